/*
 * Shows one service order fetched from the server and lets the user cancel it or go on to pay.
 * initViews reads "index", "service" and the action from the launching intent. getDetail then
 * requests the order with the session id, and a successful reply goes to setViewData, which fills
 * the text views and keeps the money for the pay button. The bottom bar starts hidden when the
 * action is "orderpay", and the reply's pay status can then show or hide it. Cancelling returns
 * result code 1 to the caller, while paying starts OrderPayActivity with action "service" and
 * closes this screen.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Adapter.SerDel;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.PopUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务订单详情
 */

public class ServiceDetailActivity extends BaseAcrivity implements View.OnClickListener {

    private TextView sd_title;
    private TextView sd_edit;
    private TextView sd_name;
    private TextView sd_phone;
    private TextView sd_yufu;
    private TextView sd_monery;
    private TextView sd_quxiao;
    private TextView sd_pay;

    /**
     * Bottom bar whose visibility is decided first by the launching action and then by the order's
     * pay status.
     */
    private RelativeLayout sd_bot;

    /**
     * Order id from the "service" extra; it is the key for the detail request and is forwarded as
     * "order" when paying.
     */
    private String serviceOrder;
    /**
     * Caller's position for this order, -1 when the extra is absent.
     */
    private int index;
    private String action;
    /**
     * Filled only by a successful reply; until then it stays 0.0, and that is the amount the pay
     * button would send.
     */
    private double money;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_servicedetail;
    }

    @Override
    protected void initViews() {

        hidEditText();
        hidMeaag();
        setStatuusbar();
        hideActionbarElevation();
        Intent intent = getIntent();
        setTitle(getString(R.string.fuwudingdan));
        intView();
        if (intent != null) {
            index = intent.getIntExtra("index", -1);
            serviceOrder = intent.getStringExtra("service");
            action = intent.getAction();
            if (action != null) {
                // Hides the bar before any reply arrives; a later pay status of 1 in setViewData
                // makes it visible again.
                if (action.equals("orderpay")) {
                    sd_bot.setVisibility(View.GONE);
                }
            }
        }

        // Runs after intView so the reply's callback finds the text views already bound.
        getDetail();
    }

    /**
     * 服务订单详情
     */
    public void getDetail() {
        // A null or empty order id sends no request and shows no progress, leaving the views
        // empty.
        if (serviceOrder != null) {
            if (serviceOrder.length() > 0) {
                String sessionId = ConstantUtil.getIntence().getSessionId();
                showProgress(true);
                RetrofitHttp.create().getRetrofitAPI().setServiceDetail(sessionId, serviceOrder)
                        .enqueue(new Callback<SerDel>() {
                            @Override
                            public void onResponse(Call<SerDel> call, Response<SerDel> response) {

                                // Closed before the body is checked so the progress dialog goes
                                // away on every reply, including error bodies.
                                showProgress(false);
                                SerDel body = response.body();

                                if (body != null) {
                                    if (body.isSuccess()) {
                                        setViewData(body);
                                    } else {
                                        // Only code -5 gets a reaction, a ConstantUtil popup
                                        // anchored on sd_title; other failure codes leave the
                                        // screen unchanged.
                                        if (body.getCode() == -5) {
                                            ConstantUtil.showPopWindow(ServiceDetailActivity.this, sd_title);
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onFailure(Call<SerDel> call, Throwable t) {
                                // A network failure only closes the progress dialog; nothing is
                                // retried or shown.
                                showProgress(false);
                            }
                        });
            }
        }
    }

    /**
     * 把数据显示到控件
     *
     * @param body
     */
    private void setViewData(SerDel body) {


        sd_title.setText(body.getService().getName());

        sd_yufu.setText(body.getService().getPayName());

        sd_edit.setText(body.getServiceOrder().getCommend());

        sd_name.setText(body.getServiceOrder().getConnector());

        sd_phone.setText(body.getServiceOrder().getPhone());

        money = body.getServiceOrder().getMoney();
        // Price text is "￥" plus ConstantUtil.getDouble(money), styled by getTextSize with colour
        // #FF4433.
        sd_monery.setText(ConstantUtil.getTextSize(this, "￥" + ConstantUtil.getDouble(money), Color.parseColor("#FF4433")));

        // Label rule: a non-empty pay name gets a colon, e.g. "定金" becomes "定金:", and a null or
        // empty one falls back to "预付款:".
        String payName = body.getService().getPayName();
        if (payName != null) {
            if (payName.length() > 0) {
                sd_yufu.setText(payName + ":");
            } else {
                sd_yufu.setText("预付款:");
            }
        } else {
            sd_yufu.setText("预付款:");
        }

        // Status 2 hides the bar and 1 shows it; null, empty or any other number keeps the state
        // set in initViews.
        String payStatus = body.getServiceOrder().getPayStatus();
        if (payStatus != null) {
            if (payStatus.length() > 0) {
                int i = Integer.parseInt(payStatus);
                if (i == 2) {
                    sd_bot.setVisibility(View.GONE);
                } else if (i == 1) {
                    sd_bot.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    private void intView() {

        sd_bot = (RelativeLayout) findView(R.id.sd_bot);

        sd_title = (TextView) findView(R.id.sd_title);
        sd_edit = (TextView) findView(R.id.sd_edit);
        sd_name = (TextView) findView(R.id.sd_name);
        sd_phone = (TextView) findView(R.id.sd_phone);
        sd_yufu = (TextView) findView(R.id.sd_yufu);
        sd_monery = (TextView) findView(R.id.sd_monery);

        sd_quxiao = (TextView) findView(R.id.sd_quxiao);
        sd_pay = (TextView) findView(R.id.sd_pay);

    }

    @Override
    protected void initListener() {

        sd_quxiao.setOnClickListener(this);
        sd_pay.setOnClickListener(this);
    }

    @Override
    protected void initData() {


    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.sd_quxiao:
                String one = getString(R.string.sc);
                String two = getString(R.string.sccdd);
                // Asks for confirmation with the sc and sccdd strings; only Success ends the
                // screen, Fail keeps it open.
                PopUtil.showPopWindow(ServiceDetailActivity.this, sd_quxiao, one, two, new PopUtil.IClick() {
                    @Override
                    public void Success() {
                        Intent intent = new Intent();
                        // The "index" extra is added only when the caller supplied one, so a
                        // screen opened without it returns no index.
                        if (index >= 0) {
                            intent.putExtra("index", index);
                        }

                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public void Fail() {

                    }
                });
                break;

            case R.id.sd_pay:
                // Hands the order id and loaded amount to the payment screen, then finishes so
                // Back does not return to this detail.
                Intent intent = new Intent(ServiceDetailActivity.this, OrderPayActivity.class);
                intent.putExtra("order", serviceOrder);
                intent.putExtra("money", money);
                intent.setAction("service");
                startActivity(intent);
                finish();

                break;

        }

    }
}
