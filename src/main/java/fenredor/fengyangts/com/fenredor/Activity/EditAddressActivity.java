/*
 * Lets the user edit or delete one saved shipping address that is passed in through the intent.
 * initViews fills the form from that Address and seeds the province, city and area fields, and the
 * three-level region picker later overwrites them. keepAddres validates the form and posts those
 * fields with the address id, while the 删除 action asks for confirmation and then posts a delete.
 * When the server reports success, either request ends the screen with result code 1 so the caller
 * can refresh. The region lists come from MyApplication and must be filled before the picker
 * opens.
 */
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

import fenredor.fengyangts.com.fenredor.Bean.Address;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.MyApplication;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.EditUtil;
import fenredor.fengyangts.com.fenredor.Util.PopUtil;
import fenredor.fengyangts.com.fenredor.Util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能:编辑地址
 */

public class EditAddressActivity extends BaseAcrivity implements View.OnClickListener{

    /**
     * The action bar's right text 删除; it opens the delete confirmation (setright).
     */
    private TextView rightText;
    private EditText edName;
    private EditText edPhone;
    private EditText edAddress;
    private TextView edKeep;
    private TextView edCity;
    private EditText edNum;

    /**
     * The address being edited; its id and defaultType go unchanged into both the save and the
     * delete requests.
     */
    private Address address;
    private MyApplication myApplication;
    /**
     * Shared region tables from MyApplication, indexed in parallel: city_list.get(p) holds the
     * cities of province_list.get(p), and area_list.get(p).get(c) holds the areas of that city.
     */
    private List<List<String>> city_list;
    private List<String> province_list;
    private List<List<List<String>>> area_list;

    /**
     * The region parts actually sent on save. They start as the stored address's values and change
     * only when the picker confirms a choice, so the edCity text is used just for the empty check.
     */
    private String province="";
    private String city="";
    private String area="";

    @Override
    protected int getLayoutId() {
        return R.layout.action_editaddrss;
    }

    @Override
    protected void initViews() {

        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        setStatuusbar();

        // The "address" extra is read here and used below to fill the form, so this screen expects
        // to be started with an Address under that key.
        Intent intent = getIntent();
        if (intent != null) {
            address = (Address) intent.getSerializableExtra("address");
        }

        edName = (EditText) findView(R.id.ed_name);
        edPhone = (EditText) findView(R.id.ed_phone);
        edCity = (TextView) findView(R.id.ed_city);
        edAddress = (EditText) findView(R.id.ed_address);
        edKeep = (TextView) findView(R.id.ed_keep);
        edNum = (EditText) findView(R.id.ed_num);

        setTitle(getString(R.string.mine_bianjiaddress));
        rightText = getRightText();
        rightText.setText("删除");
        rightText.setOnClickListener(this);

        if (myApplication == null) {
            myApplication = (MyApplication) getApplication();
        }

        city_list = myApplication.getCity_list();
        province_list = myApplication.getProvince_list();
        area_list = myApplication.getArea_list();

        edName.setText(address.getConnector());
        edPhone.setText(address.getPhone());
        // Shows the region as one string by joining province, city and area with no separator,
        // which matches the text the picker writes.
        edCity.setText(address.getProvince()+address.getCity()+address.getArea());
        edAddress.setText(address.getDetails());
        edNum.setText(address.getCode());

        // Because these fields are seeded here, saving without reopening the picker keeps the old
        // province, city and area.
        province = address.getProvince();
        city = address.getCity();
        area = address.getArea();
        // The watchers are attached after the setText calls above, so the initial filling does not
        // pass through the emoji filter.
        setEmionData();
    }

    /**
     * 文本编辑框设置表情符过滤
     */
    private void setEmionData() {
        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Calling setText here fires this watcher again with the stripped text;
                // setSelection then puts the cursor at the end of that text.
                if (EditUtil.isEmojiCharacter(charSequence)) {
                    edName.setText(EditUtil.removeEmoji(charSequence));
                    edName.setSelection(EditUtil.removeEmoji(charSequence).length());
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (EditUtil.isEmojiCharacter(charSequence)) {
                    edAddress.setText(EditUtil.removeEmoji(charSequence));
                    edAddress.setSelection(EditUtil.removeEmoji(charSequence).length());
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

    @Override
    protected void initListener() {

        edKeep.setOnClickListener(this);
        edCity.setOnClickListener(this);
    }

    /**
     * 点击删除按钮
     */
    public void setright(){
        PopUtil.showPopWindow(this, rightText, "是否确认删除？", "", new PopUtil.IClick()
        {
            @Override
            public void Success() {
                deleteAddress();
            }
            @Override
            public void Fail() {
            }
        });
    }

    /**
     * 删除地址
     */
    private void deleteAddress() {
        showProgress(true);
        // The delete sends the session id from ConstantUtil.getIntence(), while keepAddres takes
        // it from ConstantUtil.getUser().
        RetrofitHttp.create().getRetrofitAPI().getAddDelete(ConstantUtil.getIntence().getSessionId(),address.getId(),address.getDefaultType())
                .enqueue(new retrofit2.Callback<BaseTask>() {
                    @Override
                    public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                        showProgress(false);
                        BaseTask baseTask = response.body();
                        if(baseTask != null){
                            // On success the result is set and finish is requested, but the toast
                            // below still runs for every non-null body, success or not; a null
                            // body only hides the progress.
                            if(baseTask.isSuccess()){
                                Intent intent = new Intent();
                              setResult(1, intent);
                                EditAddressActivity.this.finish();
                            }
                            Toast.makeText(EditAddressActivity.this,baseTask.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseTask> call, Throwable t) {
                        showProgress(false);
                        Toast.makeText(EditAddressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.bar_right:
                // The bar_right id routes here, to the delete confirmation.
                setright();
                break;
            case R.id.ed_keep:

                keepAddres();
                break;
            case R.id.ed_city:
                // Closes the soft keyboard before the picker opens so the keyboard does not cover
                // the picker wheels.
                InputMethodManager imm = (InputMethodManager) find.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                ShowPickerView();
                break;
        }

    }

    /**
     * 保存地址
     */
    private void keepAddres() {

        // The map is filled before validation but is only sent when every check below passes.
        Map<String, String> map = new HashMap<>();
        String session = ConstantUtil.getUser().getSessionId();
        String name = edName.getText().toString().trim();
        String phone = edPhone.getText().toString().trim();
        String citys = edCity.getText().toString().trim();
        String addres = edAddress.getText().toString().trim();
        String num= edNum.getText().toString().trim();

        map.put("sessionId", session);
        map.put("connector", name);
        map.put("phone", phone);
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("details", addres);
        map.put("code", num);
        map.put("defaultType", address.getDefaultType());
        map.put("id", address.getId());

        // The checks run left to right and && stops at the first failure, so each tap shows at
        // most one toast: with an empty name and a bad phone the user sees only 请输入收货人.
        if(isName(name) && isPhone(phone) && isCity(citys) && isAddress(addres) && isNum(num)){
            showProgress(true);
            RetrofitHttp.create().getRetrofitAPI().getComAdd(map).enqueue(new retrofit2.Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    showProgress(false);
                    BaseTask baseTask = response.body();
                    // Any parsed body shows the server message; only a saved address closes the
                    // screen with result 1.
                    if(baseTask != null){
                        Toast.makeText(EditAddressActivity.this, baseTask.getMsg(),Toast.LENGTH_SHORT).show();
                        if(baseTask.isSuccess()){
                            Intent intent = new Intent();
                            setResult(1, intent);
                            EditAddressActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {
                    showProgress(false);
                    Toast.makeText(EditAddressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });


        }

    }

    /**
     * 验证地址
     * @param address
     */
    public boolean isAddress(String address){
        boolean isTrue=false;
        if(!(address==null||address.equals(""))){
            isTrue=true;
        }else{
            Toast.makeText(this,"请输入详细地址",Toast.LENGTH_SHORT).show();
        }
        return  isTrue;
    }

    /**
     * 验证市
     * @param city
     */
    public boolean isCity(String city){
        boolean isTrue=false;
        if(!(city==null||city.equals(""))){
            isTrue=true;
        }else{
            Toast.makeText(this,"请选择地区",Toast.LENGTH_SHORT).show();
        }
        return  isTrue;
    }

    /**
     * 验证邮编
     * @param zip
     * @return
     */
    public boolean isNum(String zip)
    {
        // The postcode is optional: null or empty passes, and only a non-empty value is checked
        // with Validator.isZipNO.
        boolean isTrue=true;
        if (zip != null&& zip.length()>0){
            if (!Validator.isZipNO(zip)) {

                // Unlike the other checks, this toast uses the application context rather than the
                // activity.
                Toast.makeText(myApplication,"请正确的邮编",Toast.LENGTH_SHORT).show();

                isTrue = false;
            }
        }

        return isTrue ;
    }


    /**
     * 验证手机号码
     *
     * @param mobile
     * @return 验证成功返回true，验证失败返回false
     */
    public boolean isPhone(String mobile){
        // There are two distinct messages: an empty number gets 请输入手机号, and a non-empty one that
        // Validator.isMobile rejects gets 请输入正确的手机号.
        boolean isTrue=false;
        if(!(mobile==null||mobile.equals(""))){
            if (!Validator.isMobile(mobile))
                Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            else
                isTrue=true;
        }else{
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
        }
        return isTrue;
    }

    /**
     * 验证收货人
     * @param name
     */
    public boolean isName(String name){
        boolean isTrue=false;
        if(!(name==null||name.equals(""))){
            isTrue=true;
        }else{
            Toast.makeText(this,"请输入收货人",Toast.LENGTH_SHORT).show();
        }
        return  isTrue;
    }

    /**
     * 选择市
     */
    private void ShowPickerView() {// 弹出选择器

        // A new picker is built on each tap. The three indices pick a province, a city within it
        // and an area within that city; for example, options 0, 1, 2 show province_list[0] +
        // city_list[0][1] + area_list[0][1][2].
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = province_list.get(options1)
                        + city_list.get(options1).get(options2)
                        + area_list.get(options1).get(options2).get(options3);

                edCity.setText(tx);

                // The parts are stored separately so the save sends them as three fields rather
                // than as the joined display text.
                province = province_list.get(options1);
                city = city_list.get(options1).get(options2);
                area = area_list.get(options1).get(options2).get(options3);

            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        // The three tables must have the nested shape the listener indexes, or its get calls go
        // out of range.
        pvOptions.setPicker(province_list, city_list, area_list);//三级选择器
        pvOptions.show();
    }


}
