/*
 * Builds one Retrofit client with 10-second connect, read and write timeouts and body logging that
 * masks passwords, and exposes its RetrofitAPI proxy; every caller of create() shares that
 * instance and its settings.
 */
package fenredor.fengyangts.com.fenredor.Http;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton Retrofit client for the app's backend. The base URL is ConstantURL.BASE_URL unless the
 * system property fenredor.base_url names another one.
 */
public class RetrofitHttp {
    private RetrofitAPI retrofitAPI;
    /**
     * Null until the first call to create(), which sets it once.
     */
    private static RetrofitHttp mInstance;

    private RetrofitHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        //设置拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // 日志中隐藏密码
                Log.d("zcb", "OkHttp====Messages:" + message.replaceAll("password=[^&\\s]*", "password=***"));
            }
        });
        // BODY logs request and response lines, headers and bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
        retrofitAPI = retrofit.create(RetrofitAPI.class);
    }

    public static String getBaseUrl() {
        // The property is read on every call, but the client fixes its base URL when the singleton
        // is built, so a later change to the property does not reach the client.
        return System.getProperty("fenredor.base_url", ConstantURL.BASE_URL);
    }

    public RetrofitAPI getRetrofitAPI() {
        return retrofitAPI;
    }

    public static RetrofitHttp create() {
        if (mInstance == null) {
            synchronized (RetrofitHttp.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitHttp();
                }
            }
        }
        return mInstance;
    }
}
