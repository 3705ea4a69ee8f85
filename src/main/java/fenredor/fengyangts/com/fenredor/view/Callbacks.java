/*
 * Retrofit callback base that turns transport results into two hooks: status 200 goes to
 * onResponse(Response), and every other status or thrown failure goes to onFail with a readable
 * message.
 */
package fenredor.fengyangts.com.fenredor.view;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class: 主要重写Callback方法
 */

public abstract class Callbacks<T> implements Callback<T> {
    public static final String TAG = "BaseCallBack";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Log.d(TAG, "onResponse: code:" + response.code());
        int code = response.code();
        // 200 goes to onResponse; any other status, such as 404 or 500, goes to onFail.
        switch (code) {
            case 200: {
                onResponse(response);
                break;
            }
            default: {
                onFail("检查服务器，服务器响应失败！");
                break;
            }
        }
    }

    public abstract void onResponse(Response<T> response);

    /**
     * Connect errors, timeouts and all other throwables each get their own message; the throwable
     * is logged after onFail returns.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof ConnectException) {
            onFail("连接服务器异常！");
        } else if (t instanceof SocketTimeoutException) {
            onFail("服务器响应超时！");
        } else
            onFail("请检查网络！");
        Log.d(TAG, "onFailure: " + t);
    }

    public abstract void onFail(String msg);
}
