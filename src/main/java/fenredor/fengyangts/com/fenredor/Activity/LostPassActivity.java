/*
 * Lets a user reset a forgotten password by phone. One button asks the server to text a
 * verification code to the entered number, and the other submits phone, code and new password.
 * Both actions validate input first and send nothing if a field fails. Only the first failing
 * field gets a toast. Server replies arrive through Retrofit callbacks: their message is toasted,
 * and a successful reset closes the screen.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.Validator;
import fenredor.fengyangts.com.fenredor.view.CountDownTimerUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码
 */

public class LostPassActivity extends BaseAcrivity implements View.OnClickListener{

    /**
     * The input fields and the two tappable labels are bound in initViews, which must run before
     * initListener attaches the click handlers.
     */
    private EditText lost_pass;
    private EditText lost_confim;
    private EditText lost_number;
    private EditText lost_phone;
    private TextView lost_vailnum;
    private TextView lost_tijiao;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lost;
    }

    @Override
    protected void initViews() {
        hidEditText();
        setStatuusbar();//设置沉侵状态栏
        hidMeaag();//防止虚拟按键遮挡住view
        hideActionbarElevation();//隐藏阴影
        setTitle(getString(R.string.wangjimima));

        lost_phone=(EditText)findView(R.id.lost_phone);
        lost_number=(EditText)findView(R.id.lost_number);
        lost_vailnum=(TextView)findView(R.id.lost_vailnum);
        lost_pass=(EditText)findView(R.id.lost_pass);
        lost_confim=(EditText)findView(R.id.lost_confim);
        lost_tijiao=(TextView)findView(R.id.lost_tijiao);

    }

    @Override
    protected void initListener() {
        lost_vailnum.setOnClickListener(this);
        lost_tijiao.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lost_vailnum:
                getVailNum();
                break;
            case R.id.lost_tijiao:
                lostPassword();
        }
    }

    private void lostPassword() {
        String phone = lost_phone.getText().toString();
        String code = lost_number.getText().toString();
        String pass = lost_pass.getText().toString();
        String confim = lost_confim.getText().toString();
        // The checks short-circuit left to right, so only the first invalid field gets a toast; an
        // empty phone, for example, stops before the code is looked at. The confirmation is
        // compared only after all three checks pass.
        if (isPhone(phone)&&isCode(code)&&isPass(pass)){
            if (TextUtils.equals(pass,confim)){
                RetrofitHttp.create().getRetrofitAPI().lostPass(phone,code,pass).enqueue(new Callback<BaseTask>() {
                    @Override
                    public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                        // body() is null for a non-successful HTTP status, so such a reply shows
                        // nothing.
                        BaseTask base = response.body();
                        if (base != null) {
                            // The server message is toasted whether or not the reset succeeded;
                            // only success closes the screen.
                            if (base.isSuccess()) {
                                LostPassActivity.this.finish();
                            }
                            Toast.makeText(LostPassActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseTask> call, Throwable t) {

                    }
                });
            }else {
                Toast.makeText(this,"密码不一致",Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Follows the same pattern as isPhone: an empty password and one rejected by
     * Validator.isPassword each get their own toast and return false.
     */
    private boolean isPass(String password) {
        boolean ret = false;
        if (password == null || password.equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return ret;
        }
        if (!Validator.isPassword(password)) {
            Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
            return ret;
        }
        return ret = true;
    }
    /**
     * Checks only emptiness and length: "1234" passes, while "123" or "12345" gets the four-digit
     * prompt.
     */
    private boolean isCode(String code) {
        boolean ret = false;
        if (code == null || code.equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return ret;
        }
        if (code.length()!=4){
            Toast.makeText(this, "请输入4位数字验证码", Toast.LENGTH_SHORT).show();
            return ret;
        }
        return ret = true;
    }
    public void getVailNum() {
        String phone = lost_phone.getText().toString();
        if (isPhone(phone)){
            // Apart from the phone, the arguments of the code request are fixed values passed
            // straight to the API.
            RetrofitHttp.create().getRetrofitAPI().vailData(phone,2,String.valueOf(1)).enqueue(new Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    BaseTask base = response.body();
                    if (base!=null){
                        if (base.isSuccess()){
                            // The countdown is bound to the code button and starts only after the
                            // server reports success; a refused request starts no countdown.
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(lost_vailnum, 60000, 1000);
                            //开启倒计时
                            mCountDownTimerUtils.start();
                        }
                        Toast.makeText(LostPassActivity.this,base.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {

                }
            });
        }
    }
    /**
     * Returns true only for a non-empty number that Validator.isMobile accepts. Each failure shows
     * its own toast, so callers don't report the error again.
     */
    public boolean isPhone(String phone) {
        boolean ret = false;
        if (phone == null || phone.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return ret;
        }

        if (!Validator.isMobile(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return ret;
        }
        return ret = true;
    }

}
