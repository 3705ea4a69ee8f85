/*
 * Signs up a new account and then logs it in straight away. The user types a phone number and
 * requests a code, which vailData sends with a numeric type of 1. Register validates the phone,
 * code, password and confirmation before calling the register endpoint. On success, onLogin
 * re-reads the phone and password fields and posts them with the device token to logIn. A
 * successful login stores the user and session in ConstantUtil, records the analytics sign-in,
 * sets MyApplication.isLogin and opens MainActivity.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.MainActivity;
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

public class RegisterActivity extends BaseAcrivity implements View.OnClickListener {
    /**
     * These views are bound once in initViews; register, onLogin and getVailNum all read their
     * current text rather than cached values.
     */
    EditText regPhone;
    EditText regNumber;
    TextView regVailnum;
    EditText regPass;
    EditText regConfim;
    TextView regRegister;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        setStatuusbar();

        setTitle(getString(R.string.register));
        regPhone = (EditText) findView(R.id.reg_phone);
        regNumber = (EditText) findView(R.id.reg_number);
        regVailnum = (TextView) findView(R.id.reg_vailnum);
        regPass = (EditText) findView(R.id.reg_pass);
        regConfim = (EditText) findView(R.id.reg_confim);
        regRegister = (TextView) findView(R.id.reg_register);

    }

    @Override
    protected void initListener() {
        regRegister.setOnClickListener(this);
        regVailnum.setOnClickListener(this);


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_vailnum:
                getVailNum();
                break;
            case R.id.reg_register:
                register();
                break;

        }

    }

    private void register() {
        String phone = regPhone.getText().toString();
        String password = regPass.getText().toString();
        String vailnum = regNumber.getText().toString();
        String config = regConfim.getText().toString();
        // The checks run left to right and short-circuit, so only the first failing field produces
        // a toast.
        if(isPhone(phone)&&isCode(vailnum)&&isPass(password)) {
            if (TextUtils.equals(password, config)) {
                // The endpoint takes the password, code and phone in this order, which differs
                // from the order of the inputs on screen.
                RetrofitHttp.create().getRetrofitAPI().register
                        (password, vailnum, phone).enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        User user = response.body();
                        if (user != null) {
                            if (user.isSuccess()) {
                                // Registration success is not toasted here; the message the user
                                // sees comes from the login response instead.
                                onLogin();
                            } else {
                                Toast.makeText(RegisterActivity.this, user.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        // Only a transport failure reaches here; a response with an empty body
                        // shows nothing.
                        Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, "密码不一致",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Reads the fields again, so text edited between the register tap and its response is what
     * gets logged in.
     */
    private void onLogin() {
        String phone = regPhone.getText().toString();
        String password = regPass.getText().toString();
        // Both "type" and "device_type" are sent as "1", and "user_name" carries the phone number.
        String deviceToken = ConstantUtil.getIntence().getRegistrationID();
        Map<String, String> param = new HashMap<>();
        param.put("password", password);
        param.put("type", String.valueOf(1));
        param.put("user_name", phone);
        param.put("device_token", deviceToken);
        param.put("device_type", String.valueOf(1));
        // If revalidation fails, a toast appears and no login request is made, so the account
        // exists but the user stays logged out.
        if(isPhone(phone)&&isPass(password)) {
            // The progress indicator is cleared in both callbacks; a null body clears it without
            // any toast.
            showProgress(true);
            RetrofitHttp.create().getRetrofitAPI().logIn(param).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    showProgress(false);
                    User user = response.body();
                    if (user != null) {
                        if (user.isSuccess()) {
                            // The user object and session id are stored before the analytics
                            // sign-in and the global login flag are set. The session id also
                            // serves as the analytics account id.
                            ConstantUtil.setUser(user);
                            ConstantUtil.getIntence().setSessionId(user.getSessionId());
                            MobclickAgent.onProfileSignIn(user.getSessionId());
                            MyApplication.isLogin = true;
                            // MainActivity is opened without finishing this activity, so the
                            // registration screen remains below it on the back stack.
                            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        }
                        Toast.makeText(RegisterActivity.this, user.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    showProgress(false);
                    Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void getVailNum() {
        String phone = regPhone.getText().toString();
        // Unlike the password-reset screen, the phone number is typed here, so it is validated
        // before any code request is sent.
        if(isPhone(phone)) {
            String VAILREG = String.valueOf(1);
            RetrofitHttp.create().getRetrofitAPI().vailData(phone, 1, VAILREG).enqueue(new Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {

                    BaseTask task = response.body();
                    if (task != null) {
                        if (task.isSuccess()) {
                            // The countdown lasts 60000 ms with 1000 ms ticks on the code button,
                            // and it starts only after the server reports success.
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(regVailnum, 60000, 1000);
                            mCountDownTimerUtils.start();
                        }
                        Toast.makeText(RegisterActivity.this, task.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Blank input gets one toast, and a value rejected by Validator.isPassword gets a different
     * one.
     */
    private boolean isPass(String password) {
        if (password == null || password.equals("")) {
            Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!Validator.isPassword(password)) {
                Toast.makeText(RegisterActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Validator.isMobile decides the format; null or empty input is caught first with its own
     * toast.
     */
    public boolean isPhone(String phone) {
        if (phone == null || phone.equals("")) {
            Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!Validator.isMobile(phone)) {
                Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    /**
     * Requires exactly four characters without checking that they are digits, so "12ab" is
     * accepted.
     */
    private boolean isCode(String code) {
        if (code == null || code.equals("")) {
            Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (code.length() != 4) {
                Toast.makeText(RegisterActivity.this, "请输入4位数字验证码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
