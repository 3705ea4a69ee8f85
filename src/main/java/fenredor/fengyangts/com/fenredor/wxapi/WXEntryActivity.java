/*
 * Handles the answers WeChat sends back to this app: MyApplication.api.handleIntent parses the
 * launching intent and calls onReq or onResp on this handler. A granted sign-in starts two chained
 * asynchronous Retrofit calls, first for a token and then for the user info. Each result is stored
 * in ConstantUtil before the next step runs. Every branch of the response handling ends in
 * finish(), so the screen never stays open waiting for input.
 */
package fenredor.fengyangts.com.fenredor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import fenredor.fengyangts.com.fenredor.Bean.MessBus;
import fenredor.fengyangts.com.fenredor.Bean.WXAccessTokenInfo;
import fenredor.fengyangts.com.fenredor.Bean.WXUserInfo;
import fenredor.fengyangts.com.fenredor.Http.WXRequest;
import fenredor.fengyangts.com.fenredor.MyApplication;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeChat's callback screen for sign-in and share. A granted sign-in code is exchanged for a
 * token and the user info; the unionid then goes out on EventBus (MessBus) to LoginActivity or
 * MeActivity. Has no layout and closes itself.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When handleIntent does not recognise the intent it returns false and the screen closes
        // at once. Otherwise the screen stays open until onReq or onResp finishes it.
        if (!MyApplication.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent() in step with the newest WeChat answer when this
        // same screen instance is reused.
        setIntent(intent);
        MyApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that WeChat starts are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a sign-in answer with ERR_OK goes on. The cast to SendAuth.Resp is valid only
        // because the type is checked first.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getToken(((SendAuth.Resp) resp).code);
        } else {
            // Share results, refused or cancelled sign-in.
            finish();
        }
    }

    private void getToken(String code) {
        // The one-time code is sent with the app id, the secret and grant type
        // "authorization_code". enqueue returns at once, so the screen stays open until one of the
        // callbacks finishes it.
        WXRequest.create().getRetrofitAPI().accessToken(ConstantUtil.WX_APP_ID, ConstantUtil.WX_APP_SECRET,
                code, "authorization_code").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body or JSON that does not parse throws into the catch. That closes
                    // the screen without asking for user info.
                    WXAccessTokenInfo token = new Gson().fromJson(response.body().string(), WXAccessTokenInfo.class);
                    // The token is kept in ConstantUtil before the second call, so code elsewhere
                    // can read it.
                    ConstantUtil.setToken(token);
                    // The user-info call is made only after the token answer parses, and it uses
                    // that answer's access token and openid.
                    getUserInfo(token.getAccess_token(), token.getOpenid());
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the screen closes quietly and no MessBus is posted.
                finish();
            }
        });
    }

    private void getUserInfo(String accessToken, String openid) {
        WXRequest.create().getRetrofitAPI().userInfo(accessToken, openid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    WXUserInfo info = new Gson().fromJson(response.body().string(), WXUserInfo.class);
                    // The info is stored before the event is posted, so a MessBus subscriber can
                    // already read it from ConstantUtil.
                    ConstantUtil.getIntence().setInfo(info);
                    MessBus bus = new MessBus();
                    bus.setUniond(info.getUnionid());
                    // This is a plain (non-sticky) post, so only subscribers registered at this
                    // moment receive the unionid.
                    EventBus.getDefault().post(bus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // finish() comes after the try, so the screen closes whether or not parsing
                // succeeded.
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed user-info request closes the screen without posting any event.
                finish();
            }
        });
    }
}
