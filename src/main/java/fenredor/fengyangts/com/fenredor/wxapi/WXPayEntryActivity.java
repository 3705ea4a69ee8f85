package fenredor.fengyangts.com.fenredor.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import fenredor.fengyangts.com.fenredor.Activity.OrderPayActivity;
import fenredor.fengyangts.com.fenredor.Activity.PayResultActivity;

/**
 * WeChat's callback screen for payments: opens PayResultActivity (type 2 paid, 3 failed or
 * cancelled) for the order OrderPayActivity sent, then closes. Has no layout.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    /**
     * Reuses WXEntryActivity's intent handling; only the answer handling differs.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(this, PayResultActivity.class);
            // Only ERR_OK counts as paid (2); a cancel or any other code gives 3.
            intent.putExtra("type", resp.errCode == BaseResp.ErrCode.ERR_OK ? 2 : 3);
            // Static fields that OrderPayActivity set before it started the payment.
            intent.putExtra("order", OrderPayActivity.payOrder);
            intent.putExtra("index", OrderPayActivity.payIndex);
            intent.putExtra("money", OrderPayActivity.payMoney);
            startActivity(intent);
        }
        // Answers that are not payments close the screen with nothing started.
        finish();
    }
}
