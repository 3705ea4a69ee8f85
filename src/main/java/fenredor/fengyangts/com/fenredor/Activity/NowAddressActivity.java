package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;

import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.MyApplication;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.EditUtil;
import fenredor.fengyangts.com.fenredor.Util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *文件描述：新建地址页面
 */
public class NowAddressActivity extends BaseAcrivity implements View.OnClickListener {
    private EditText now_name,now_phone,now_address,now_num;
    private TextView now_keep;
    private TextView now_city;
    private MyApplication myApplication;
    private List<List<String>> city_list;
    private List<String> province_list;
    private List<List<List<String>>> area_list;
    /**
     * These stay "" until the picker sets them. Saving requires the now_city text, which the
     * picker sets together with these three.
     */
    private String province="";
    private String city="";
    private String area="";
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_now;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidMeaag();
        hidEditText();
        setStatuusbar();
        setTitle(getString(R.string.xingjianshouhuo));
        now_name= (EditText) findView(R.id.now_name);
        now_phone= (EditText) findView(R.id.now_phone);
        now_city = (TextView) findView(R.id.now_city);
        now_address= (EditText) findView(R.id.now_address);
        now_num= (EditText) findView(R.id.now_num);
        now_keep= (TextView) findView(R.id.now_keep);
        // The region lists come from the application object and are not loaded here.
        if(myApplication==null) {
            myApplication = (MyApplication) getApplication();
        }
        city_list=myApplication.getCity_list();
        province_list=myApplication.getProvince_list();
        area_list=myApplication.getArea_list();
        setEmjonData();
    }

    /**
     * Both fields strip emoji as they are typed. Each setText runs the watcher once more, and that
     * pass finds no emoji.
     */
    private void setEmjonData() {
        now_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (EditUtil.isEmojiCharacter(charSequence) ) {
                    now_name.setText(EditUtil.removeEmoji(charSequence));// 设置重新过滤的内容
                    now_name.setSelection(EditUtil.removeEmoji(charSequence).length());// 设置光标在最后
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        now_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (EditUtil.isEmojiCharacter(charSequence) ) {
                    now_address.setText(EditUtil.removeEmoji(charSequence));// 设置重新过滤的内容
                    now_address.setSelection(EditUtil.removeEmoji(charSequence).length());// 设置光标在最后
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The checks run in this order: receiver name, phone present, mobile format, region, detailed
     * address, then postcode. The first failure shows a toast and stops, so nothing is sent.
     */
    private void setAddress() {
        Map<String,String> map=new HashMap<>();
        String sessionId = ConstantUtil.getUser().getSessionId();
        String name = now_name.getText().toString();
        String phone = now_phone.getText().toString();
        String citys = now_city.getText().toString();
        String address = now_address.getText().toString();
        String num = now_num.getText().toString();
        if(name!=null&&!name.equals("")){
            if(phone!=null&&!phone.equals("")){
                if(!Validator.isMobile(phone)){
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }else {
                    if(citys!=null&&!citys.equals("")){
                        if(address==null||address.equals("")){
                            Toast.makeText(this,"请输入详细地址",Toast.LENGTH_SHORT).show();
                        }else {
                            map.put("sessionId",sessionId);
                            map.put("connector",name);
                            map.put("phone",phone);
                            map.put("province",province);
                            map.put("city",city);
                            map.put("area",area);
                            map.put("details",address);
                            map.put("code",num);
                            // The postcode is optional. An empty value passes and is sent as "".
                            if(isNum(num)){
                                RetrofitHttp.create().getRetrofitAPI().addAddress(map).enqueue(new Callback<BaseTask>() {
                                    @Override
                                    public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                                        BaseTask body = response.body();
                                        if(body!=null){
                                            if(body.isSuccess()){
                                                Intent intent=new Intent();
                                                // Result code 1 is returned only on success. The
                                                // server message is shown as a toast either way.
                                                setResult(1,intent);
                                                finish();
                                            }
                                            Toast.makeText(NowAddressActivity.this,body.getMsg(),Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseTask> call, Throwable t) {

                                    }
                                });
                            }

                        }
                    }else {
                        Toast.makeText(this,"请输入地区",Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
            }
        }  else {
            Toast.makeText(this,"请输入收货人",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Returns true for a null or empty value. Only a non-empty value that fails the postcode
     * format shows a toast and returns false.
     */
    public boolean isNum(String s) {

        if (s != null && s.length() > 0) {
            if (!Validator.isZipNO(s)) {
                // The toast uses the application context rather than the activity.
                Toast.makeText(myApplication, "请正确的邮编", Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        return true;
    }
    @Override
    protected void initListener() {
        now_address.setOnClickListener(this);
        now_city.setOnClickListener(this);
        now_keep.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.now_city:
                // The soft keyboard is hidden first so the picker is not drawn beneath it.
                InputMethodManager imm =(InputMethodManager)find.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                showPickerView();
                break;
            case R.id.now_keep:
                // The session is checked before saving. If the check fails, the login pop window
                // is anchored on the save button.
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        setAddress();
                    }

                    @Override
                    public void Fail() {
                        ConstantUtil.showPopWindow( NowAddressActivity.this,now_keep);
                    }
                });

                break;
        }
    }

    private void showPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three lists share indices. options1 picks the province,
                // city_list.get(options1) lists that province's cities, and
                // area_list.get(options1).get(options2) lists that city's areas. The shown text
                // joins the names with no separator: province "A", city "B" and area "C" display
                // as "ABC".
                String tx = province_list.get(options1)
                        +city_list.get(options1).get(options2)
                        +area_list.get(options1).get(options2).get(options3);
                now_city.setText(tx);
                city=city_list.get(options1).get(options2);
                area=area_list.get(options1).get(options2).get(options3);
                province=province_list.get(options1);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        // Province, city and area lists linked into a three-level picker.
        pvOptions.setPicker(province_list, city_list, area_list);//三级选择器
        pvOptions.show();
    }

}
