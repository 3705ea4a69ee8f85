/*
 * Signs a user in by phone and password or through WeChat, and links to the registration,
 * password-recovery and code-entry screens. A password login checks the phone and password locally
 * and posts them with the push registration id. On success it stores the user and session id in
 * ConstantUtil, sets MyApplication.isLogin and finishes with result code 1. The WeChat path starts
 * with WXUtils, and a MessBus event carrying a unionid later triggers getWxLog. Both the system
 * back and the toolbar back also finish with result code 1.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import fenredor.fengyangts.com.fenredor.Bean.MessBus;
import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.MyApplication;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.Validator;
import fenredor.fengyangts.com.fenredor.Util.WXUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseAcrivity implements View.OnClickListener {

    EditText loginPassword,loginPhone;
    TextView loginValidate,loginLost,loginRegis,loginEnter,loginName,loginWeienter;
    ImageView loginImg;
    private String unionid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Receives MessBus events posted on the default EventBus. A null or empty unionid is ignored;
     * any other value starts the WeChat login.
     */
    @Subscribe
    public void onEventMainThread(MessBus event) {
        String s = event.getUniond();
        if ( s != null && s.length()>0){
            getWxLog(s);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so events are handled for the whole life
        // of the screen.
        EventBus.getDefault().register(this);
        hideActionbarElevation();
        hidMeaag();
        setStatuusbar();
        hidEditText();
        setTitle(getString(R.string.dengru));
        Intent intent = getIntent();
        if (intent!=null){
            unionid = intent.getStringExtra("unionid");
            if (unionid!=null && unionid.length()>0){

            }
        }

        loginImg = (ImageView) findView(R.id.login_img);
        loginName = (TextView) findView(R.id.login_name);
        loginPhone = (EditText) findView(R.id.login_phone);
        loginPassword = (EditText) findView(R.id.login_password);
        loginEnter = (TextView) findView(R.id.login_enter);
        loginRegis = (TextView) findView(R.id.login_regis);
        loginLost = (TextView) findView(R.id.login_lost);
        loginValidate = (TextView) findView(R.id.login_validate);
        loginWeienter = (TextView) findView(R.id.login_weienter);
        // The toolbar back acts like the system back: it sets result code 1, then finishes.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    @Override
    protected void initListener() {
        loginEnter.setOnClickListener(this);
        loginRegis.setOnClickListener(this);
        loginValidate.setOnClickListener(this);
        loginLost.setOnClickListener(this);
        loginWeienter.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_enter:
                //登陆操作
                onLogin();
                break;
            case R.id.login_regis:
                goneActivity(RegisterActivity.class);
                break;
            case R.id.login_lost:
                goneActivity(LostPassActivity.class);
                break;
            case R.id.login_validate:
                goneActivity(VailEnterActivity.class);
                break;
            case R.id.login_weienter:
                // Only starts the WeChat authorization; the login itself continues in
                // onEventMainThread when a MessBus event arrives.
                WXUtils.getInstance().loginWeixin(this);
                break;
        }
    }

    public void getWxLog(String unionid) {
        if (unionid!=null && unionid.length()>0){
            // Sends the unionid, the push registration id and a device type of 1.
            RetrofitHttp.create().getRetrofitAPI().wxLogin(unionid, ConstantUtil.getIntence().getRegistrationID(), String.valueOf(1)).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    User body = response.body();
                    if (body != null) {
                        if (body.isSuccess()) {
                            String sessionId = body.getSessionId();
                            // Stores the user and the session, records a sign-in under the "WX"
                            // provider with Umeng, and finishes with result code 1.
                            ConstantUtil.setUser(body);
                            ConstantUtil.getIntence().setSessionId(sessionId);
                            MobclickAgent.onProfileSignIn("WX",sessionId);
                            MyApplication.isLogin = true;
                            Intent intent = new Intent();
                            setResult(1, intent);
                            finish();
                        } else {
                            // An unsuccessful WeChat login opens BanPhoneActivity and closes this
                            // screen without setting a result.
                            startActivity(new Intent(LoginActivity.this,BanPhoneActivity.class));
                            finish();
                        }
                        // The server message is shown in both branches; a null body shows nothing.
                        Toast.makeText(LoginActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {

                }
            });

        }else {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void onLogin() {
        String phone = loginPhone.getText().toString();
        String password = loginPassword.getText().toString();
        String registrationID = ConstantUtil.getIntence().getRegistrationID();
        // The request map is built before validation but is sent only when both checks pass.
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("type",String.valueOf(1));
        map.put("user_name", phone);
        map.put("device_token",registrationID);
        map.put("device_type",String.valueOf(1));
        // The && stops at a bad phone before the password is checked, so only one toast shows.
        if (isPhone(phone)&&isPass(password)){
            showProgress(true);
            RetrofitHttp.create().getRetrofitAPI().logIn(map).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    showProgress(false);
                    User user = response.body();
                    if (user != null) {
                        // Only a success stores the user. A refused login keeps the screen open
                        // and shows the server message.
                        if (user.isSuccess()) {
                            ConstantUtil.setUser(user);
                            ConstantUtil.getIntence().setSessionId(user.getSessionId());
                            MobclickAgent.onProfileSignIn(user.getSessionId());
                            MyApplication.isLogin = true;
                            Intent intent = new Intent();
                            setResult(1, intent);
                            finish();
                        }
                        Toast.makeText(LoginActivity.this, user.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    showProgress(false);
                    Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private boolean isPass(String password) {
        // Returns true only for a non-empty password that Validator.isPassword accepts; every
        // false result has already shown a toast.
        boolean ispass =false;
        if (password!=null && !password.equals("")){
            if (!Validator.isPassword(password)){
                Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();
            }else {
                ispass = true;
            }
        }else {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        }
        return ispass;
    }

    public boolean isPhone(String phone) {
        // Returns true only for a non-empty number that Validator.isMobile accepts; empty and
        // malformed input each get their own toast.
        boolean isphone = false;
        if (phone != null && !phone.equals("")) {
            if (!Validator.isMobile(phone)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                isphone = true;
            }
        } else {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
        return isphone;
    }

    /**
     * Starts the given screen without finishing this one, so going back returns here.
     */
    public void goneActivity(Class clas) {
        startActivity(new Intent(this, clas));
    }
}
