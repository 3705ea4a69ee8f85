/*
 * Binds a phone number to the WeChat profile held in the ConstantUtil singleton, so that profile
 * must already be set when the screen opens. Two buttons drive two server calls: ban_vailnum asks
 * for an SMS code, and ban_commit sends the number, the code and the profile fields to banPhone.
 * Both paths first pass the number through isPhone, which also shows the reason for a rejection. A
 * successful bind stores the returned User and its session in ConstantUtil, marks MyApplication as
 * logged in and closes the screen.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Bean.WXUserInfo;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.MyApplication;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.Validator;
import fenredor.fengyangts.com.fenredor.view.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 绑定手机号页面: opened by LoginActivity when no account has this WeChat unionid yet. The phone
 * is checked with an SMS code (sysType 4), then bound to the unionid, which logs the user in.
 */
public class BanPhoneActivity extends BaseAcrivity implements View.OnClickListener {
    private EditText ban_phone, ban_code;
    private TextView ban_vailnum, ban_commit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_banphone;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        setStatuusbar();
        setTitle(getString(R.string.ban_title));
        ban_phone = (EditText) findView(R.id.ban_phone);
        ban_code = (EditText) findView(R.id.ban_code);
        ban_vailnum = (TextView) findView(R.id.ban_vailnum);
        ban_commit = (TextView) findView(R.id.ban_commit);
    }

    @Override
    protected void initListener() {
        ban_vailnum.setOnClickListener(this);
        ban_commit.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ban_vailnum:
                getVailNum();
                break;
            case R.id.ban_commit:
                banPhone();
                break;
        }
    }

    private void getVailNum() {
        String phone = ban_phone.getText().toString().trim();
        // When the number is rejected, isPhone has already shown the toast and no request is sent.
        if (isPhone(phone)) {
            // The countdown starts only on success, so a rejected request leaves the button usable
            // at once.
            RetrofitHttp.create().getRetrofitAPI().vailData(phone, 4, String.valueOf(1)).enqueue(new Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    BaseTask task = response.body();
                    if (task != null) {
                        if (task.isSuccess()) {
                            // 60 s before another code can be asked for.
                            new CountDownTimerUtils(ban_vailnum, 60000, 1000).start();
                        }
                        // The server message is shown whether or not the code was sent.
                        Toast.makeText(BanPhoneActivity.this, task.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {

                }
            });
        }
    }

    private void banPhone() {
        String phone = ban_phone.getText().toString().trim();
        String code = ban_code.getText().toString().trim();
        // No toast is needed here; isPhone has already shown one.
        if (!isPhone(phone)) {
            return;
        }
        // Only emptiness is checked locally; whether the code is right is decided by the server.
        if (code.length() <= 0) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set by WXEntryActivity before LoginActivity opened this screen.
        WXUserInfo info = ConstantUtil.getIntence().getInfo();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        // unionid is always sent, while nickName and photo are added only when present, so the map
        // never holds a null value.
        map.put("unionid", info.getUnionid());
        if (info.getNickname() != null) {
            map.put("nickName", info.getNickname());
        }
        if (info.getHeadimgurl() != null) {
            map.put("photo", info.getHeadimgurl());
        }
        // The dialog is closed in both callbacks, before the body is examined.
        showProgress(true);
        RetrofitHttp.create().getRetrofitAPI().banPhone(map).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                showProgress(false);
                User user = response.body();
                if (user != null) {
                    if (user.isSuccess()) {
                        // Stored like a WeChat login in LoginActivity.
                        ConstantUtil.setUser(user);
                        // Later requests read the session through getSessionId, so it is stored
                        // here as well as inside the User.
                        ConstantUtil.getIntence().setSessionId(user.getSessionId());
                        // Records the sign-in with Umeng under the provider label "WX".
                        MobclickAgent.onProfileSignIn("WX", user.getSessionId());
                        MyApplication.isLogin = true;
                        finish();
                    }
                    // Shown for failure and for success; the success text appears as the screen
                    // closes.
                    Toast.makeText(BanPhoneActivity.this, user.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                showProgress(false);
            }
        });
    }

    /**
     * The empty check runs first, so blank input gets "请输入手机号" rather than the format message.
     * Returns true only for a non-empty number that Validator.isMobile accepts.
     */
    private boolean isPhone(String phone) {
        if (phone.length() <= 0) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!Validator.isMobile(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
