/*
 * Builds one Retrofit client for the OAuth token and user-info endpoints and hands out its
 * generated IWX proxy. The constructor sets ten-second connect, read and write timeouts and a
 * body-level logger whose output passes through maskSecrets. create() builds the single instance
 * on first use, and later calls return the same one.
 */
package fenredor.fengyangts.com.fenredor.Http;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WXRequest {
    private IWX iwx;
    private Retrofit retrofit;
    private static WXRequest mInstance;


    private WXRequest() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间
        builder.connectTimeout(10, TimeUnit.SECONDS);       //连接时间
        builder.readTimeout(10, TimeUnit.SECONDS);          //读取时间
        builder.writeTimeout(10, TimeUnit.SECONDS);         //写入时间
        //设置拦截器
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("zcb", "OkHttp====Messages:" + maskSecrets(message));
            }
        });
        interceptor.setLevel(level);
        builder.addInterceptor(interceptor);

        //手动创建一个OkHttpClient并设置超时时间等设置
        OkHttpClient client = builder.build();
        // The system property fenredor.wx_url, if set, replaces the default base, and the IWX
        // paths resolve beneath whichever base is used.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("fenredor.wx_url", "https://api.weixin.qq.com/sns/"))  //baseUrl 尾部必须要有 "/"
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        iwx = retrofit.create(IWX.class);
    }

    // 日志中隐藏 secret 和 token 的值
    private static String maskSecrets(String message) {
        if (message == null) {
            return null;
        }
        // Masks query pairs and JSON string fields. For example, appid=a&secret=abc&code=c becomes
        // appid=a&secret=***&code=c, and "access_token":"xyz" becomes "access_token":"***". A
        // query value ends at &, whitespace or the end of the message.
        return message
                .replaceAll("(secret|access_token|refresh_token)=[^&\\s]*", "$1=***")
                .replaceAll("\"(access_token|refresh_token)\"\\s*:\\s*\"[^\"]*\"", "\"$1\":\"***\"");
    }

    public IWX getRetrofitAPI() {
        return iwx;
    }

    public static WXRequest create() {
        if (mInstance == null) {
            synchronized (RetrofitHttp.class) {
                if (mInstance == null) {
                    mInstance = new WXRequest();
                }
            }
        }
        return mInstance;
    }

    public interface IWX {
        /**
         * Both methods return ResponseBody, so the Gson converter is skipped and callers parse the
         * JSON themselves.
         */
        @GET("oauth2/access_token")
        Call<ResponseBody> accessToken
                (@Query("appid")String appID,@Query("secret")String secret,
                 @Query("code")String code,@Query("grant_type")String type);


        @GET("userinfo")
        Call<ResponseBody> userInfo
                (@Query("access_token")String accessToken,@Query("openid")String openID);


    }
}
