package fenredor.fengyangts.com.fenredor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import fenredor.fengyangts.com.fenredor.Activity.OrderPayActivity;
import fenredor.fengyangts.com.fenredor.Activity.PayResultActivity;
import fenredor.fengyangts.com.fenredor.MyApplication;

/**
 * WeChat's callback screen for payments: opens PayResultActivity (type 2 paid, 3 failed or
 * cancelled) for the order OrderPayActivity sent, then closes. Has no layout.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MyApplication.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MyApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("type", resp.errCode == BaseResp.ErrCode.ERR_OK ? 2 : 3);
            intent.putExtra("order", OrderPayActivity.payOrder);
            intent.putExtra("index", OrderPayActivity.payIndex);
            intent.putExtra("money", OrderPayActivity.payMoney);
            startActivity(intent);
        }
        finish();
    }
}
