/*
 * Logs a user in with a phone number and a verification code requested for that phone. The code
 * button checks the phone, asks the server for a code and, on success, runs a 60-second countdown
 * on the button. The login button checks the phone and then the code, and sends both. On success
 * it stores the user and session id, reports the sign-in to analytics, sets the global login flag
 * and opens the main screen.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VailEnterActivity extends BaseAcrivity implements View.OnClickListener {
    private EditText vail_number, vail_phone;
    private TextView vail_vailnum, vail_register;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vail;
    }

    @Override
    protected void initViews() {
        hidEditText();
        hidMeaag();
        setStatuusbar();
        hideActionbarElevation();
        setTitle(getString(R.string.yanzhengdenlu));
        vail_number = findView(R.id.vail_number);
        vail_phone = findView(R.id.vail_phone);
        vail_vailnum = findView(R.id.vail_vailnum);
        vail_register = findView(R.id.vail_register);
    }

    @Override
    protected void initListener() {
        vail_vailnum.setOnClickListener(this);
        vail_register.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this activity as their click listener, so the switch sends each view
        // id to its handler.
        switch (v.getId()) {
            case R.id.vail_vailnum:  //验证码
                getVailNum();
                break;
            case R.id.vail_register:  //登陆
                vailLogin();
                break;
        }
    }

    public void vailLogin() {
        String number = vail_number.getText().toString();
        String phone = vail_phone.getText().toString();
        // With && short-circuiting, the code is not checked when the phone fails, so only the
        // phone toast appears.
        if (isPhone(phone) && isCode(number)) {
            // The code goes first and the phone second, the reverse of the order in which they are
            // checked.
            RetrofitHttp.create().getRetrofitAPI().yanLogIn(number, phone).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    showProgress(false);
                    User user = response.body();
                    if (user != null) {
                        if (user.isSuccess()) {
                            // The user, the session id and the login flag are all set before
                            // MainActivity starts.
                            ConstantUtil.setUser(user);
                            ConstantUtil.getIntence().setSessionId(user.getSessionId());
                            MobclickAgent.onProfileSignIn(user.getSessionId());
                            MyApplication.isLogin = true;
                            Intent intent = new Intent(VailEnterActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        // The server message is shown on success and on failure. A null body shows
                        // nothing.
                        Toast.makeText(VailEnterActivity.this, user.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {

                }
            });
        }
    }

    public void getVailNum() {
        String phone = vail_phone.getText().toString();
        if (isPhone(phone)) {
            RetrofitHttp.create().getRetrofitAPI().vailData(phone, 3, String.valueOf(1)).enqueue(new Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    BaseTask body = response.body();
                    if (body != null) {
                        if (body.isSuccess()) {
                            // 60000 ms with 1000 ms ticks gives a 60-second countdown on the
                            // button. It starts only after the server reports success.
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(vail_vailnum, 60000, 1000);
                            mCountDownTimerUtils.start();
                        }
                        Toast.makeText(VailEnterActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 验证手机
     */
    public boolean isPhone(String phone) {
        // Returns false and shows a toast in both failure cases: null or empty input gets the
        // "enter number" message, and input that Validator.isMobile rejects gets the "correct
        // number" message.
        Boolean boo = false;
        if (phone != null && !phone.equals("")) {
            if (!Validator.isMobile(phone)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

            } else
                boo = true;
        } else
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        return boo;
    }

    /**
     * 验证 验证码
     */
    private boolean isCode(String code) {
        Boolean boo = false;
        if (code != null && !code.equals("")) {
            // Only the length is checked. "1234" passes, while "123" or "12345" is rejected with
            // the four-digit hint.
            if (code.length() != 4) {
                Toast.makeText(this, "请输入4位数字验证码", Toast.LENGTH_SHORT).show();
            } else
                boo = true;
        } else
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        return boo;
    }
}
