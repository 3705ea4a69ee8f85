/*
 * Lets the user set a new password for a phone number that arrives as the "phone" intent extra,
 * which is shown but cannot be edited. The code button asks the server to send a verification code
 * to that number through vailData. If the request succeeds, a 60-second countdown starts on the
 * button. The submit button checks the code and password locally, requires the confirmation to
 * match, and then calls lostPass with the phone, code and new password. A successful reset closes
 * the screen, and the server's message is toasted whether or not it succeeded.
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

public class PasswordActivity extends BaseAcrivity implements View.OnClickListener {
    private TextView pass_vailnum;
    private TextView pass_tijiao;
    private TextView pass_phone;
    /**
     * Filled once from the intent in initViews and then reused by both server requests, so it is
     * null when the extra was not supplied.
     */
    private String phone;
    private Object vailNum;
    private EditText pass_number;
    private EditText pass_password;
    private EditText pass_confim;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    protected void initViews() {
        hidEditText();
        hidPhone();
        setStatuusbar();
        hidMeaag();
        setTitle(getString(R.string.xiugai_mima));
        hideActionbarElevation();
        phone = getIntent().getStringExtra("phone");

        pass_phone = (TextView) findView(R.id.pass_phone);
        pass_number = (EditText) findView(R.id.pass_number);
        pass_vailnum = (TextView) findView(R.id.pass_vailnum);
        pass_password = (EditText) findView(R.id.pass_password);
        pass_confim = (EditText) findView(R.id.pass_confim);
        pass_tijiao = (TextView) findView(R.id.pass_tijiao);
        pass_phone.setText(phone);
    }

    @Override
    protected void initListener() {
        pass_vailnum.setOnClickListener(this);
        pass_tijiao.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        // Only the code button and the submit button are registered in initListener, so these two
        // cases cover every click this listener receives.
        switch (v.getId()) {
            case R.id.pass_vailnum:
                getVailNum();
                break;
            case R.id.pass_tijiao:
                revisePass();
                break;

        }
    }



    /**
     * Reads all three fields on every submit, so the values sent are whatever is in the inputs at
     * the moment of the tap.
     */
    private void revisePass() {
        String code = pass_number.getText().toString();
        String pass = pass_password.getText().toString();
        String config = pass_confim.getText().toString();
        // The && short-circuits, so a bad code stops before the password is checked, and at most
        // one validation toast appears per tap.
        if(isCode(code)&&isPass(pass)) {
            if (TextUtils.equals(pass, config)) {
                // Only the new password is sent; the confirmation is used solely for the local
                // equality check above.
                RetrofitHttp.create().getRetrofitAPI().lostPass(phone, code, pass).enqueue(new Callback<BaseTask>() {
                    @Override
                    public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                        BaseTask task = response.body();
                        if (task != null) {
                            // The server message is toasted on success too, so the user sees it as
                            // the screen closes.
                            if (task.isSuccess()) {
                                finish();
                            }
                            Toast.makeText(PasswordActivity.this, task.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask> call, Throwable t) {

                    }
                });
            } else {
                Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * An empty or null password gets its own toast; anything else must pass Validator.isPassword,
     * whose rule lives in that class.
     */
    private boolean isPass(String password) {
        if (password == null || password.equals("")) {
            Toast.makeText(PasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!Validator.isPassword(password)) {
                Toast.makeText(PasswordActivity.this, "密码格式错误", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    public void getVailNum() {
        // The third argument is always "1". The numeric second argument is 2 here, while the
        // registration screen passes 1 to the same call.
        String VAILFROGET = String.valueOf(1);
        RetrofitHttp.create().getRetrofitAPI().vailData(phone, 2, VAILFROGET).enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {

                BaseTask task = response.body();
                if (task != null) {
                    if(task.isSuccess()){
                        // The countdown runs on the code button for 60000 ms, ticking every 1000
                        // ms. It starts only when the server reports success, so a rejected
                        // request leaves the button as it was.
                        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(pass_vailnum, 60000, 1000);
                        mCountDownTimerUtils.start();
                    }
                    Toast.makeText(PasswordActivity.this, task.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {

            }
        });
    }
    /**
     * Checks only the length, for example "1234" and "12ab" both pass while "123" or "12345" get
     * the four-digit toast.
     */
    private boolean isCode(String code) {
        if (code == null || code.equals("")) {
            Toast.makeText(PasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (code.length() != 4) {
                Toast.makeText(PasswordActivity.this, "请输入4位数字验证码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
