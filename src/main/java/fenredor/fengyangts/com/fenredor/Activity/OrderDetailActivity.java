/*
 * Shows one order fetched by the id passed in the "order" extra. initViews wires the views, then
 * getDataDetail asks the server for the detail; on success, setData fills the header, address and
 * totals while PayDetailAdapter lists the item lines. The bottom bar with the cancel and pay
 * buttons is shown only for unpaid orders that were not opened with the "ordpay" action.
 * Cancelling calls the server and closes the screen with result code 2, and paying opens
 * OrderPayActivity. A returned result code 1 reloads the detail.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Adapter.ListInfo;
import fenredor.fengyangts.com.fenredor.Adapter.OrderDetail;
import fenredor.fengyangts.com.fenredor.Adapter.PayDetailAdapter;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OrderDetailActivity extends BaseAcrivity implements View.OnClickListener {
    private TextView ord_num, ord_state, ord_time, ord_address, ord_phone, ord_cancel, ord_pay,
            ord_name, ord_code, ord_content, pay_totalmoney, pay_total_num;//订单编号、状态，时间，地址，电话，取消,支付, 联系人,编码，备注，商品价钱
    private RecyclerView ord_recycle;//recyclerView
    private RelativeLayout ord_bot;
    /**
     * Order id from the "order" extra; the same value is reused for reloading, cancelling and
     * paying.
     */
    private String order;
    private PayDetailAdapter adapter;
    private List<ListInfo.OrderDetailListInfo> mList;
    /**
     * Last detail returned by the server; the pay button reads the amount from it.
     */
    private OrderDetail orderData;
    private ListInfo list;
    /**
     * Intent action; "ordpay" hides the bottom bar even when the order is unpaid.
     */
    private String action;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderdetail;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();//去掉阴影
        hidMeaag();//隐藏消息图标与消息标题
        setStatuusbar();
        hidEditText();
        setTitle(getString(R.string.orderdetail));
        mList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            order = intent.getStringExtra("order");
            action = intent.getAction();
        }
        initView();
        getDataDetail(order);//加载界面数据
    }


    private void setData(OrderDetail list) {
        if (list != null) {
            ord_num.setText(list.getOrder().getOrderNum());
            // istatus must be a numeric string, since it is parsed again in each branch; values
            // outside 1 to 4 leave the state text and the bar unchanged.
            String istatus = list.getOrder().getIstatus();
            //订单状态：1待付款 2待发货 3待收货 4完成
            if (Integer.parseInt(istatus) == 1) {
                // Unpaid order: the cancel/pay bar shows unless the screen was opened with the
                // action "ordpay".
                if (action != null && action.equals("ordpay")) {
                    ord_bot.setVisibility(View.GONE);
                } else {
                    ord_bot.setVisibility(View.VISIBLE);
                }
                ord_state.setText("待付款");
            } else if (Integer.parseInt(istatus) == 2) {
                ord_state.setText("待发货");
                ord_bot.setVisibility(View.GONE);
            } else if (Integer.parseInt(istatus) == 3) {
                ord_state.setText("待收货");
                ord_bot.setVisibility(View.GONE);

            } else if (Integer.parseInt(istatus) == 4) {
                // Status 4 covers both finished and cancelled orders. isCancel "0" shows 已完成 and
                // "1" shows 已取消, while empty or other values leave the state text as it was.
                String isCancel = list.getOrder().getIsCancel();
                if (isCancel != null && isCancel.length() > 0) {
                    int i = Integer.parseInt(isCancel);
                    if (i == 0) {
                        ord_state.setText("已完成");
                    } else if (i == 1) {
                        ord_state.setText("已取消");
                    }
                }
                ord_bot.setVisibility(View.GONE);
            }
            // A missing order clears the address fields, but a missing address keeps whatever text
            // the views already held. The postcode line is set only when a code is present.
            OrderDetail.OrderInfo order = list.getOrder();
            if (order != null) {
                ord_time.setText(list.getOrder().getCreateTime());//时间
                OrderDetail.OrderInfo.AddressIdInfo addressId = list.getOrder().getAddressId();
                if (addressId != null) {
                    ord_name.setText(addressId.getConnector());//联系人
                    ord_phone.setText(addressId.getPhone());//电话
                    ord_address.setText(addressId.getAddress());//地址
                    String code = addressId.getCode();
                    if (code != null && code.length() > 0) {
                        ord_code.setText("邮编：" + code);
                    }
                }
            } else {
                ord_time.setText("");
                ord_name.setText("");
                ord_phone.setText("");
                ord_address.setText("");
                ord_code.setText("");
            }
            // The amount is passed to ConstantUtil.getText with the colour "#343434" to build the
            // shown total.
            pay_totalmoney.setText(ConstantUtil.getText(OrderDetailActivity.this, list.getOrder().getMoney(), "#343434"));//价钱

            //遍历订单的数量
            List<OrderDetail.OrderDetailInfoX> ordList = list.getOrderDetail();
            // Adds up the count of each item line. For example, lines of 2 and 3 pieces give 5,
            // which shows as 共5件商品.
            int num = 0;
            if (ordList != null && ordList.size() > 0) {
                for (int i = 0; i < ordList.size(); i++) {
                    OrderDetail.OrderDetailInfoX ordInfo = ordList.get(i);
                    int count=ordInfo.getOrderDetail().getCount();
                    num+=count;
                }
            }
            pay_total_num.setText(getTatalNum(num));//数量
            ord_content.setText(list.getOrder().getRemarks());//内容
        }
    }

    /**
     * Wraps the piece count in the summary label; for example, 3 becomes 共3件商品.
     */
    public String getTatalNum(int num) {
        String s = "共" + num + "件商品";
        return s;
    }

    private void initView() {
        //加载顶部视图
        ord_num = (TextView) findView(R.id.ord_num);//订单号
        ord_bot = (RelativeLayout) findView(R.id.ord_bot);//下面的布局
        ord_state = (TextView) findView(R.id.ord_state);//状态
        ord_time = (TextView) findView(R.id.ord_time);//时间
        ord_content = (TextView) findView(R.id.ord_content);//备注
        ord_name = (TextView) findView(R.id.ord_name);//联系人
        ord_phone = (TextView) findView(R.id.ord_phone);//电话
        ord_address = (TextView) findView(R.id.ord_address);//地址
        ord_code = (TextView) findView(R.id.ord_code);//邮编
        ord_cancel = (TextView) findView(R.id.ord_cancel);//取消按钮
        //加载item合计
        pay_totalmoney = (TextView) findView(R.id.pay_totalmoney);//金钱
        pay_total_num = (TextView) findView(R.id.pay_total_num);//数量
        ord_pay = (TextView) findView(R.id.ord_pay);//支付按钮
        //加载recycleview
        ord_recycle = (RecyclerView) findView(R.id.ord_recycle);
        ord_recycle.setLayoutManager(new LinearLayoutManager(this));
        ord_recycle.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is attached empty and is filled later through allData once the detail
        // arrives.
        adapter = new PayDetailAdapter(this);
        ord_recycle.setAdapter(adapter);
    }

    //加载视图中的数据
    public void getDataDetail(String order) {
        // A null or empty id sends no request, so the screen stays unfilled.
        if (order != null && order.length() > 0) {
            showProgress(true);
            // The request carries the session id from ConstantUtil's shared instance together with
            // the order id.
            Call<BaseTask<OrderDetail>> call = RetrofitHttp.create().getRetrofitAPI().getOrderDetail(ConstantUtil.getIntence().getSessionId(), order);
            call.enqueue(new retrofit2.Callback<BaseTask<OrderDetail>>() {
                @Override
                public void onResponse(Call<BaseTask<OrderDetail>> call, Response<BaseTask<OrderDetail>> response) {
                    // The spinner is hidden before the body is checked, so it closes on every
                    // response.
                    showProgress(false);
                    BaseTask<OrderDetail> body = response.body();
                    if (body != null) {
                        if (body.isSuccess()) {
                            orderData = body.getList();
                            List<OrderDetail.OrderDetailInfoX> orderDetail = orderData.getOrderDetail();
                            // A detail with no item lines is not shown at all; setData and the
                            // adapter run only together.
                            if (orderDetail != null && orderDetail.size() > 0) {
                                setData(orderData);
                                adapter.allData(orderDetail);
                            }
                        }else if (body.getCode()==-5){
                            ConstantUtil.showPopWindow(OrderDetailActivity.this,ord_recycle);
                        }
                    }

                }

                @Override
                public void onFailure(Call<BaseTask<OrderDetail>> call, Throwable t) {
                    showProgress(false);
                    Toast.makeText(OrderDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with non-null data triggers a fresh fetch of the same order.
        if (data != null && resultCode == 1) {
            getDataDetail(order);

        }
    }

    @Override
    protected void initListener() {
        ord_cancel.setOnClickListener(this);
        ord_pay.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ord_cancel:
                setCancle(order);
                break;
            case R.id.ord_pay:
                // The pay screen gets the order id, the amount from the loaded detail, and the
                // action "pay".
                Intent intent = new Intent(OrderDetailActivity.this, OrderPayActivity.class);//去支付页面
                intent.putExtra("order", order);
                intent.putExtra("money", orderData.getOrder().getMoney());
                intent.setAction("pay");
                startActivity(intent);
                break;
        }
    }

    //取消订单
    public void setCancle(String id) {
        // An empty id skips the request; the id is expected to be non-null here.
        if (!id.isEmpty()) {
            showProgress(true);
            Call<BaseTask> call = RetrofitHttp.create().getRetrofitAPI().cancleOrder(ConstantUtil.getUser().getSessionId(), id);
            call.enqueue(new retrofit2.Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    showProgress(false);
                    BaseTask body = response.body();
                    if (body != null) {
                        if (body.isSuccess()) {
                            Intent intent = new Intent();
                            // Result code 2 is handed back to the starting activity, and then this
                            // screen closes.
                            OrderDetailActivity.this.setResult(2, intent);
                            OrderDetailActivity.this.finish();//关闭这个页面
                        }
                        // The server's message is toasted whether or not the cancel succeeded.
                        Toast.makeText(OrderDetailActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {
                    showProgress(false);
                    Toast.makeText(OrderDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


}
