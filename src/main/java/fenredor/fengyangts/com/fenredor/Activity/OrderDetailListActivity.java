/*
 * Confirms a cart checkout before an order is created. The selected cart items arrive in the
 * "over" extra. upDataList shows them, sums their price and builds one parameter map per item in
 * paraList. getDeforAddress loads the default address into the header and stores its id; when
 * there is none, a full-screen popup offers to add an address. Submitting sends paraList as a JSON
 * body along with the session, address id and remark, and on success opens OrderPayActivity and
 * closes. Returning from an address screen with data reloads the default address.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import fenredor.fengyangts.com.fenredor.Adapter.OrderAdapter;
import fenredor.fengyangts.com.fenredor.Bean.Address;
import fenredor.fengyangts.com.fenredor.Bean.MessBus;
import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.EditUtil;
import fenredor.fengyangts.com.fenredor.view.ScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

//订单详情页面
public class OrderDetailListActivity extends BaseAcrivity implements View.OnClickListener {
    private LinearLayout ord_ll, ll_address, ord_bot;
    private TextView ord_name, ord_phone, ord_address, ord_code, ord_money;
    private RecyclerView ord_recycle;
    private Intent intent;
    private EditText ord_words;
    private Button ord_over;
    /**
     * Cart items from the "over" extra; they are read again when the order succeeds, to compute
     * the pay amount.
     */
    private ArrayList<ShopingCar.ListAllInfo> over;
    /**
     * One map per cart item, sent as the JSON request body; it is filled only in upDataList.
     */
    private ArrayList<Map<String, String>> paraList;
    /**
     * Popup offering to add an address; showPop creates it and its two buttons dismiss it.
     */
    private PopupWindow window;
    private OrderAdapter adapter;
    /**
     * Backing list shared with OrderAdapter, so changes appear after notifyDataSetChanged.
     */
    private ArrayList<ShopingCar.ListAllInfo> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderdetaillist;
    }

    @Override
    protected void initViews() {
        hidEditText();
        setStatuusbar();
        hidMeaag();
        hideActionbarElevation();
        setTitle(getString(R.string.orderdetail));
        Intent intent = getIntent();
        mList = new ArrayList<>();
        paraList = new ArrayList<>();
        // initView runs first so that the adapter and text views exist before the address request
        // and the list load use them.
        initView();
        getDeforAddress();
        upDataList(intent);
    }

    //加载数据
    private void upDataList(Intent intent) {
        if (intent != null) {
            over = (ArrayList<ShopingCar.ListAllInfo>) intent.getSerializableExtra("over");
            if (over != null && over.size() > 0) {
                mList.clear();//清空当前数据
                mList.addAll(over);
                adapter.notifyDataSetChanged();
            }
            double money = 0;//记录价格
            //遍历产品的数量，并且记录价格
            for (int i = 0; over != null && i < over.size(); i++) {
                ShopingCar.ListAllInfo listAllInfo = over.get(i);
                String cartId = listAllInfo.getCartId();
                // A missing cart id is sent as an empty string rather than null.
                if (cartId == null || cartId.length() <= 0) {
                    cartId = "";
                }
                List<ShopingCar.ListAllInfo.ListInfo> list = listAllInfo.getList();
                // Spec ids are joined with a trailing comma; for example, ids 7 and 9 give "7,9,".
                // Each item's list is expected to be non-null.
                String id = "";
                for (int j = 0; j < list.size(); j++) {
                    ShopingCar.ListAllInfo.ListInfo listInfo = list.get(j);
                    String s = listInfo.getId();
                    id += s + ",";
                }
                Map<String, String> map = new HashMap<>();
                map.put("product_id", listAllInfo.getProduct().getId());
                map.put("count", String.valueOf(listAllInfo.getNum()));
                // style carries the joined spec ids, and count carries the quantity as text.
                map.put("style", id);
                map.put("cartId",cartId);
                paraList.add(map);
                double newPrice = listAllInfo.getProduct().getNewPrice() * listAllInfo.getNum();//商品价格
                money += newPrice;
            }
            ord_money.setText(ConstantUtil.getText(OrderDetailListActivity.this, money, "#FF4433"));//总价格
        }
    }

    private void initView() {
        ord_ll = (LinearLayout) findView(R.id.ord_ll);
        ord_name = (TextView) findView(R.id.ord_name);//联系人
        ord_phone = (TextView) findView(R.id.ord_phone);//电话
        ord_address = (TextView) findView(R.id.ord_address);//地址
        ord_code = (TextView) findView(R.id.ord_code);//邮编
        ord_recycle = (RecyclerView) findView(R.id.ord_recycle);
        ord_words = (EditText) findView(R.id.ord_words);//留言
        ord_money = (TextView) findView(R.id.ord_money);//钱数
        ll_address = (LinearLayout) findView(R.id.ll_address);//地址选择
        ord_over = (Button) findView(R.id.ord_over);//提交订单
        ord_bot = (LinearLayout) findView(R.id.ord_bot);//底部布局

        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(this);
        // The custom layout manager is told not to scroll, so the list itself does not scroll.
        layoutManager.setScrollEnabled(false);
        ord_recycle.setLayoutManager(layoutManager);
        ord_recycle.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new OrderAdapter(this, mList);
        ord_recycle.setAdapter(adapter);
        //edittext设置监听 多次点击可使用
        ord_words.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Makes the box focusable on every touch. Returning false lets the normal touch
                // handling still run afterwards.
                ord_words.setFocusable(true);
                ord_words.setFocusableInTouchMode(true);
                return false;
            }
        });
        //软键盘回车事件
        ord_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, not only Done.
                if (actionId == EditorInfo.IME_ACTION_DONE) {//键盘点击Done
                    // On Done the cursor is hidden and the keyboard is closed using the focused
                    // view's window token.
                    ord_words.setCursorVisible(false);
                    //隐藏软键盘
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });

        ord_words.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // When EditUtil detects emoji, the text is replaced by the stripped version and
                // the cursor moves to its end.
                if (EditUtil.isEmojiCharacter(charSequence)) {
                    ord_words.setText(EditUtil.removeEmoji(charSequence));//设置edittext的text
                    //设置光标位置
                    ord_words.setSelection(EditUtil.removeEmoji(charSequence).length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initListener() {
        ll_address.setOnClickListener(this);
        ord_over.setOnClickListener(this);
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected void initData() {
    }

    /**
     * Chosen address id; it stays empty until a default address arrives, and genteOrder will not
     * submit while it is empty.
     */
    String id = "";

    //加载默认地址
    public void getDeforAddress() {
        showProgress(true);
        // Fetches the user's default address using the current session id.
        retrofit2.Call<BaseTask> call = RetrofitHttp.create().getRetrofitAPI().getDefaultAddress(ConstantUtil.getUser().getSessionId());
        call.enqueue(new retrofit2.Callback<BaseTask>() {
            @Override
            public void onResponse(retrofit2.Call<BaseTask> call, Response<BaseTask> response) {
                showProgress(false);
                BaseTask body = response.body();
                if (body != null) {
                    // A successful result with an address fills the header and stores its id; a
                    // failed result shows the add-address popup.
                    if (body.isSuccess()) {
                        Address addrress = body.getAddrress();
                        if (addrress != null) {
                            setAddressData(addrress);
                            String id = addrress.getId();
                            setId(id);
                        }
                    } else {//没有地址时 显示添加地址的pop
                        // The popup is skipped once the activity is finishing.
                        if (!OrderDetailListActivity.this.isFinishing()) {
                            showPop();
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseTask> call, Throwable t) {
                showProgress(false);
                Toast.makeText(OrderDetailListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //pop
    private void showPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_address, null);
        // Both buttons send their clicks to this activity's onClick, which tells them apart by the
        // ids cancle and config.
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        TextView config = (TextView) view.findViewById(R.id.config);
        cancle.setOnClickListener(this);
        config.setOnClickListener(this);
        // The popup covers the whole display, takes focus and does not close on outside touches.
        window = new PopupWindow(view,
                getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        // A fully transparent background is set, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        window.update();
        window.showAtLocation(findViewById(R.id.ord_bot), Gravity.CENTER, 0, 0);
    }

    private void setAddressData(Address addrress) {
        ord_name.setText(addrress.getConnector());
        ord_phone.setText(addrress.getPhone());
        ord_address.setText(addrress.getAddress());
        String code = addrress.getCode();
        // An empty code clears the postcode line so that an earlier value does not linger.
        if (code != null && code.length() > 0) {
            ord_code.setText("邮编：" + code);
        } else {
            ord_code.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_address://跳转到地址页面
                Intent addressIntent = new Intent(this, AddressActivity.class);
                // Both address screens are started with request code 1; any result with data
                // reloads the default address.
                addressIntent.putExtra("index", 1);
                startActivityForResult(addressIntent, 1);
                break;
            case R.id.ord_over:
                genteOrder();
                break;
            case R.id.cancle:
                //响应Pop
                window.dismiss();
                break;
            case R.id.config:
                window.dismiss();
                //确认按钮跳转的页面
                Intent nowAddressIntent = new Intent(this, NowAddressActivity.class);
                startActivityForResult(nowAddressIntent, 1);
                break;
        }
    }

    //创建订单
    public void genteOrder() {
        // Without an address id, the add-address popup is shown instead of submitting.
        if (getId() != null && getId().length() > 0) {
            String s = ord_words.getText().toString();//备注信息
            Gson gson = new Gson();
            // paraList becomes the JSON array body, while the session, address id and remark
            // travel separately in the map.
            String list = gson.toJson(paraList);
            Map<String, String> map = new HashMap<>();
            map.put("sessionId", ConstantUtil.getIntence().getSessionId());
            map.put("address_id", getId());
            map.put("remarks", s);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), list);
            retrofit2.Call<BaseTask> call = RetrofitHttp.create().getRetrofitAPI().shoppingOrder(body, map);

            call.enqueue(new retrofit2.Callback<BaseTask>() {

                @Override
                public void onResponse(retrofit2.Call<BaseTask> call, Response<BaseTask> response) {
                    BaseTask task = response.body();
                    if (task != null) {
                        if (task.isSuccess()) {
                            // The pay amount is recomputed from the same items, so it matches the
                            // total shown on screen.
                            double money = 0;//记录价格
                            for (int i = 0; i < over.size(); i++) {
                                ShopingCar.ListAllInfo listAllInfo = over.get(i);
                                double newPrice = listAllInfo.getProduct().getNewPrice() * listAllInfo.getNum();//商品价格
                                money += newPrice;
                            }
                            //页面跳转
                            Intent intent = new Intent();
                            // Result code 1 is set and a MessBus with index 1 is posted on
                            // EventBus before moving on to payment.
                            OrderDetailListActivity.this.setResult(1, intent);
                            //同步页面数据
                            MessBus bus = new MessBus();
                            bus.setIndex(1);
                            EventBus.getDefault().post(bus);
                            Intent payIntent = new Intent(OrderDetailListActivity.this, OrderPayActivity.class);
                            // The pay screen gets the new order id, the amount, type 1 and the
                            // action "shop", and then this screen closes.
                            payIntent.putExtra("order", task.getOrder_id());//order订单id   money支付金额 type订单类型
                            payIntent.putExtra("money", money);
                            payIntent.putExtra("type", 1);
                            payIntent.setAction("shop");
                            OrderDetailListActivity.this.startActivity(payIntent);
                            OrderDetailListActivity.this.finish();
                        } else {
                            // Any unsuccessful result opens ConstantUtil's popup, anchored on the
                            // submit button.
                            ConstantUtil.showPopWindow(OrderDetailListActivity.this,ord_over);
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<BaseTask> call, Throwable t) {

                }
            });
        } else {
            showPop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data, whatever the request or result code, triggers a new fetch of the
        // default address rather than reading an address from data.
        if (data != null) {
            getDeforAddress();
        }
    }


}
