package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;

import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.MyApplication;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单支付页面: shows the amount and pays the order ("order", "money") with WeChat. The intent
 * action tells the flow: "service" is a service order, "pay"/"shop" a product order.
 */
public class OrderPayActivity extends BaseAcrivity {
    /**
     * The order being paid, kept for WXPayEntryActivity, which opens PayResultActivity with them.
     * payIndex is 1 for the service flow and 2 for the shop flow.
     */
    public static String payOrder;
    public static double payMoney;
    public static int payIndex;

    private TextView op_money, op_order, op_wx;
    private String order;
    private double money;
    private boolean isService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderpay;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        setStatuusbar();
        setTitle(getString(R.string.op_title));
        Intent intent = getIntent();
        order = intent.getStringExtra("order");
        // 0 when the extra is missing.
        money = intent.getDoubleExtra("money", 0);
        // Any other action, or none at all, counts as a product order.
        isService = "service".equals(intent.getAction());
        op_money = (TextView) findView(R.id.op_money);
        op_order = (TextView) findView(R.id.op_order);
        op_wx = (TextView) findView(R.id.op_wx);
        op_money.setText(ConstantUtil.getText(this, money, "#FF4433"));
        op_order.setText(ConstantUtil.isNull(order));
    }

    @Override
    protected void initListener() {
        op_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxPay();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Gets the payment parameters for the order and hands them to WeChat. The order stays unpaid
     * until the billing side reports the payment.
     */
    private void wxPay() {
        Map<String, String> map = new HashMap<>();
        // A missing session goes as "" (a null map value would fail the call); the server then
        // answers code -5.
        map.put("sessionId", ConstantUtil.isNull(ConstantUtil.getIntence().getSessionId()));
        map.put("order_id", order);
        // The server is asked to charge the amount from the intent extra, the same one shown on
        // screen.
        map.put("allMoney", ConstantUtil.getDouble(money));
        // "1" product order, "2" service order.
        map.put("type", isService ? "2" : "1");
        showProgress(true);
        RetrofitHttp.create().getRetrofitAPI().getWxPay(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                showProgress(false);
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        // The body can be read only once. Parse errors are only logged, and the
                        // user sees nothing.
                        JSONObject json = new JSONObject(body.string());
                        // optBoolean gives false when "success" is missing, so such an answer
                        // falls through to the code check.
                        if (json.optBoolean("success")) {
                            sendPay(json);
                        } else if (json.optInt("code") == -5) {
                            // Code -5, the session case, opens the shared popup anchored on the
                            // pay button.
                            ConstantUtil.showPopWindow(OrderPayActivity.this, op_wx);
                        } else {
                            Toast.makeText(OrderPayActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showProgress(false);
                Toast.makeText(OrderPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendPay(JSONObject json) {
        // These are stored before the install check and before sendReq, because the result arrives
        // in WXPayEntryActivity after this screen has closed.
        payOrder = order;
        payMoney = money;
        // The numbering is reversed here: a service order is 1 in payIndex but "2" in the request
        // type above.
        payIndex = isService ? 1 : 2;
        if (!MyApplication.api.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        // The keys are the lowercase names used in the server's answer. A missing one becomes an
        // empty string.
        req.appId = json.optString("appid");
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepayid");
        req.packageValue = json.optString("package");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        req.sign = json.optString("sign");
        // sendReq's return value is not checked, and the screen closes either way.
        MyApplication.api.sendReq(req);
        // WXPayEntryActivity shows the result page, which also offers to pay again.
        finish();
    }
}
