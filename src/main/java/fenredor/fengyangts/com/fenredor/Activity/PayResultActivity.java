/*
 * Shows the outcome of a payment from the intent extras "order", "type", "index" and "money". A
 * type of 2 selects the success texts and 3 the failure texts. The index picks which follow-up
 * screen each button opens. Both buttons route onward: to MainActivity with a "car" extra, to the
 * service list, to the shopping screen with a "pay" extra, or back to OrderPayActivity to retry
 * with the same order and amount.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.MainActivity;
import fenredor.fengyangts.com.fenredor.R;

public class PayResultActivity extends BaseAcrivity implements View.OnClickListener {
    /**
     * These defaults apply only when no intent extra overrides them; a missing "type" falls back
     * to 3, the failure layout.
     */
    private String order="";
    private double money = 0;
    private int type = 3;
    private int index=0;
    private TextView pay_suess;
    private TextView pay_money;
    private TextView pay_left;
    private TextView pay_right;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();

        hidEditText();
        setStatuusbar();
        hidMeaag();
        hidBack();
        Intent pay = getIntent();
        if (pay != null) {
            // getStringExtra returns null when the extra is absent, so order can become null here
            // even though it starts as "".
            order = pay.getStringExtra("order");
            type = pay.getIntExtra("type", 3);
            index=pay.getIntExtra("index", 0);
            money = pay.getDoubleExtra("money", 0);
        }
        initVIew();
    }

    private void initVIew() {
        pay_suess = (TextView) findView(R.id.pay_suess);
        pay_money = (TextView) findView(R.id.pay_money);
        pay_left = (TextView) findView(R.id.pay_left);
        pay_right = (TextView) findView(R.id.pay_right);
        // Uses Java's double-to-string conversion, so 12.5 shows as "￥12.5" and 10 as "￥10.0".
        pay_money.setText("￥"+money);
        // A type other than 2 or 3 leaves the title and the three labels at their layout defaults.
        if (type == 2) {
            setTitle(getString(R.string.zfcz));
            pay_suess.setText(getString(R.string.cg));
            // Only index 1 gets the first left label; every other index, including the default 0,
            // gets the second.
            if(index==1){
                pay_left.setText(getString(R.string.gdfw));
            }else{
                pay_left.setText(getString(R.string.jxgw));
            }
            pay_right.setText(getString(R.string.chakandingdan));
        } else if (type == 3) {
            setTitle(getString(R.string.zfsb));
            pay_suess.setText(getString(R.string.sb));
            pay_left.setText(getString(R.string.chakandingdan));
            pay_right.setText(getString(R.string.cxzf));
        }
    }

    @Override
    protected void initListener() {
        pay_left.setOnClickListener(this);
        pay_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pay_left:
                // In the success case, index 1 opens MainActivity with "car"=2 and index 2 with
                // "car"=1; any other index opens nothing, but the screen still closes below.
                if (type == 2) {
                    if(index==1){
                        Intent intent=new Intent(PayResultActivity.this, MainActivity.class);
                        intent.putExtra("car",2);
                        startActivity(intent);
                    }else if(index==2){
                        Intent intent=new Intent(PayResultActivity.this, MainActivity.class);
                        intent.putExtra("car",1);
                        startActivity(intent);
                    }
                } else if (type == 3) {
                    if(index==1){
                        Intent intent=new Intent(PayResultActivity.this, ServiceActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(PayResultActivity.this, ShopingActivity.class);
                        intent.putExtra("pay",0);
                        startActivity(intent);
                    }
                }
                // Runs for every type, so the left button always closes this screen, even when no
                // new screen was started.
                finish();
                break;
            case R.id.pay_right:
                // The right button finishes only inside the type 2 and type 3 branches; for any
                // other type a tap leaves the screen open and does nothing.
                if (type == 2) {
                    if(index==1){
                        Intent intent=new Intent(PayResultActivity.this, ServiceActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(PayResultActivity.this, ShopingActivity.class);
                        intent.putExtra("pay",1);
                        startActivity(intent);
                    }
                    finish();
                } else if (type == 3) {
                    // Retrying passes the same order id and amount back to the payment screen. The
                    // intent action is "service" for index 1 and "pay" for index 2, and it stays
                    // unset for any other index.
                    Intent order1=new Intent(PayResultActivity.this,OrderPayActivity.class);
                    order1.putExtra("order",order);
                    order1.putExtra("money",money);
                    if(index==1){
                        order1.setAction("service");
                    }else if(index==2){
                        order1.setAction("pay");
                    }
                    startActivity(order1);
                    finish();
                }
                break;
        }
    }
}
