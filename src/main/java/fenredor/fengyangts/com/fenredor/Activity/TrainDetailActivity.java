/*
 * Collects an order for a service. The title and price come from Intent extras, and the user types
 * a requirements text, a contact name and a phone number. The order button runs getSess and then
 * minePay, which checks the fields in turn and posts them with the session id to getServiceOrder.
 * A successful reply opens OrderPayActivity with the returned service id and the price, then
 * closes this screen. Text watchers strip emoji from the requirements and contact fields, and the
 * phone icon offers to dial the support number.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.EditUtil;
import fenredor.fengyangts.com.fenredor.Util.PopUtil;
import fenredor.fengyangts.com.fenredor.Util.Validator;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainDetailActivity extends BaseAcrivity implements View.OnClickListener,TextWatcher{
    private EditText tr_edit,tr_name,tr_phone;
    private TextView tr_xiadan, tr_yufu,tr_title,tr_monery;
    private String id;
    /**
     * Price from the "monery" extra, 0 if the extra is missing. It is shown here and passed on
     * unchanged to the payment screen.
     */
    private double monery;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_traindetail;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidMeaag();
        showPhone();
        setStatuusbar();
        hidEditText();
        setPhoneColor(R.mipmap.kefu2,0xFF000000);
        Intent intent = getIntent();
        tr_title = findView(R.id.tr_title);
        tr_edit = findView(R.id.tr_edit);
        tr_name = findView(R.id.tr_name);
        tr_phone = findView(R.id.tr_phone);
        tr_yufu = findView(R.id.tr_yufu);
        tr_monery = findView(R.id.tr_monery);
        tr_xiadan = findView(R.id.tr_xiadan);
        if (intent != null){
            String name = intent.getStringExtra("name");
            id = intent.getStringExtra("id");
            monery = intent.getDoubleExtra("monery",0);
            tr_title.setText(name);
            tr_monery.setText(ConstantUtil.getTextSize(this,"￥"+ConstantUtil.getDouble(monery),Color.parseColor("#ff4433")));
            setTitle(name);
        }else {
            // Without an Intent the title comes from a string resource and id stays null, so
            // minePay never submits.
            setTitle(getString(R.string.peixun));
        }
        // Swallow the Enter key so the requirements field stays on one line
        tr_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            }
        });
        // phone is a view from the base activity; its clicks reach the R.id.phone case in onClick.
        phone.setOnClickListener(this);
    }

    public void minePay() {

        String remark = tr_edit.getText().toString().trim();
        remark = remark + "";
        String name = tr_name.getText().toString().trim();
        String phoneStr = tr_phone.getText().toString().trim();
        String sessionId = ConstantUtil.getUser().getSessionId();
        // The map is built before any check runs, but it is only sent if every check below passes.
        Map<String,String> map = new HashMap<>();
        map.put("sessionId",sessionId);
        map.put("connector",name);
        map.put("phone",phoneStr);
        map.put("id",id);
        map.put("commend",remark);
        // Checks run in order: remark, then contact name, then phone and id, so only the first
        // failure shows a toast. Example: a 25-character remark with an empty name shows just the
        // contact toast.
        if (isAsk(remark)){
            if (name != null && name.length() > 0){
                // isPhone shows its own toast when it fails; an empty id adds no toast.
                if (isPhone(phoneStr) && id != null && id.length() > 0){
                    // The progress indicator is cleared again in both callbacks.
                    showProgress(true);
                    RetrofitHttp.create().getRetrofitAPI().
                            getServiceOrder(map).
                            enqueue(new Callback<BaseTask>() {
                                @Override
                                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                                    showProgress(false);
                                    BaseTask task = response.body();
                                    if (task != null && task.isSuccess()){
                                        Intent intent = new Intent(TrainDetailActivity.this, OrderPayActivity.class);
                                        // Passes the order id returned by the server, not this
                                        // screen's service id.
                                        intent.putExtra("order", task.getService_id());
                                        intent.putExtra("money",monery);
                                        intent.putExtra("type",1);
                                        intent.setAction("service");
                                        startActivity(intent);
                                        // Closing this form means going back from the payment
                                        // screen does not return to it.
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseTask> call, Throwable t) {
                                    showProgress(false);
                                    Toast.makeText(TrainDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }else {
                Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void initListener() {
        tr_xiadan.setOnClickListener(this);
        tr_edit.addTextChangedListener(this);
        tr_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Replacing the text fires this watcher again, and that stops once
                // isEmojiCharacter is false for the stripped text. The cursor is then moved to the
                // end of the new text.
                if (EditUtil.isEmojiCharacter(charSequence)) {
                    tr_name.setText(EditUtil.removeEmoji(charSequence));
                    tr_name.setSelection(EditUtil.removeEmoji(charSequence).length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Returns true only for non-empty input that Validator.isMobile accepts; each failure shows
     * its own toast.
     */
    public boolean isPhone(String str) {
        boolean flag = false;
        if (str == null || str.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            if (!Validator.isMobile(str)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                flag = true;
            }
        }
        return flag;

    }

    /**
     * Accepts trimmed lengths from 21 to 199 only. Example: 20 characters gives the too-short
     * toast, 200 gives the too-long toast, and 21 passes. Length counts UTF-16 chars, not visible
     * characters.
     */
    public boolean isAsk(String str) {
        boolean flag = false;
        if (str == null || str.equals("")) {
            Toast.makeText(this, "请输入你的要求", Toast.LENGTH_SHORT).show();
        } else {
            if (str.length() <= 20) {
                Toast.makeText(this, "您输入的字数小于20", Toast.LENGTH_SHORT).show();
            } else {
                if (str.length() >= 200) {
                    Toast.makeText(this, "您输入的字数大于200", Toast.LENGTH_SHORT).show();
                } else {
                    flag = true;
                }
            }
        }
        return flag;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tr_xiadan:
                // Login is checked before minePay, so the session id it reads comes from a
                // confirmed session.
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        minePay();
                    }

                    @Override
                    public void Fail() {
                        ConstantUtil.showPopWindow(TrainDetailActivity.this,tr_xiadan);
                    }
                });

                break;
            case R.id.phone:
                // Shows a confirm popup with the support number. Success opens the dialer with
                // that number, which lets the user place the call but does not place it.
                PopUtil.showPopWindow(this, phone, "客服电话", ConstantUtil.getIntence().getPhone(), new PopUtil.IClick() {
                    @Override
                    public void Success() {
                        String phone = ConstantUtil.getIntence().getPhone();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    }

                    @Override
                    public void Fail() {

                    }
                });
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Same emoji stripping as the contact field, applied to the requirements text through this
        // activity's own watcher.
        if (EditUtil.isEmojiCharacter(charSequence)) {
            tr_edit.setText(EditUtil.removeEmoji(charSequence));
            tr_edit.setSelection(EditUtil.removeEmoji(charSequence).length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
