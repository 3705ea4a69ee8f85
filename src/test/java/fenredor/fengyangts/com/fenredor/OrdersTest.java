package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelpay.PayResp;

import fenredor.fengyangts.com.fenredor.Activity.AddressActivity;
import fenredor.fengyangts.com.fenredor.Activity.NowAddressActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderDetailActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderDetailListActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderPayActivity;
import fenredor.fengyangts.com.fenredor.Activity.PayResultActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShopingActivity;
import fenredor.fengyangts.com.fenredor.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 11 and 13: confirming an order, paying it through WeChat's SDK, the order's detail page. */
public class OrdersTest extends OrdersTestBase {

    private static Intent next(final Activity a, Class<?> type) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void confirmOrderWithChosenAddressCreatesIt() throws Exception {
        login();
        addAddress("张三");
        addAddress("李四");
        addToCart("P2", "S5,", 2);
        Intent intent = new Intent();
        intent.putExtra("over", new ArrayList<>(cart()));
        final OrderDetailListActivity confirm = start(OrderDetailListActivity.class, intent);
        waitFor(new Cond() {
            public boolean ok() {
                return text(confirm.findViewById(R.id.ord_name)).equals("张三");
            }
        });
        assertEquals("￥13.00", text(confirm.findViewById(R.id.ord_money)));
        assertEquals(1, ((RecyclerView) confirm.findViewById(R.id.ord_recycle)).getAdapter().getItemCount());

        click(confirm, R.id.ll_address);
        Intent choose = next(confirm, AddressActivity.class);
        assertEquals(1, choose.getIntExtra("index", 0));
        final AddressActivity addresses = start(AddressActivity.class, choose);
        final RecyclerView rows = (RecyclerView) addresses.findViewById(R.id.addr_recycle);
        waitFor(new Cond() {
            public boolean ok() {
                return rows.getAdapter().getItemCount() == 2;
            }
        });
        int li = text(row(rows, 0).findViewById(R.id.add_name)).equals("李四") ? 0 : 1;
        row(rows, li).performClick();
        waitFor(new Cond() {
            public boolean ok() {
                return addresses.isFinishing();
            }
        });
        shadowOf(confirm).receiveResult(choose, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        waitFor(new Cond() {
            public boolean ok() {
                return text(confirm.findViewById(R.id.ord_name)).equals("李四");
            }
        });

        ((EditText) confirm.findViewById(R.id.ord_words)).setText("请尽快发货");
        click(confirm, R.id.ord_over);
        Intent pay = next(confirm, OrderPayActivity.class);
        assertEquals("shop", pay.getAction());
        assertEquals(13.0, pay.getDoubleExtra("money", 0), 0.001);
        String id = pay.getStringExtra("order");
        assertEquals("1", orderState(id).getIstatus());
        assertEquals(13.0, orderState(id).getMoney(), 0.001);
        assertTrue(cart().isEmpty());
        assertEquals(1, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void checkoutWithNoAddressOffersToAddOne() throws Exception {
        login();
        addToCart("P2", "S5,", 1);
        Intent intent = new Intent();
        intent.putExtra("over", new ArrayList<>(cart()));
        final OrderDetailListActivity confirm = start(OrderDetailListActivity.class, intent);
        waitFor(new Cond() {
            public boolean ok() {
                return popup(confirm, R.id.config) != null;
            }
        });
        tap(popup(confirm, R.id.cancle).getRootView(), R.id.cancle);
        click(confirm, R.id.ord_over);
        settle();
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        assertEquals(1, cart().size());
        tap(popup(confirm, R.id.config).getRootView(), R.id.config);
        next(confirm, NowAddressActivity.class);
    }

    @Test
    public void payHandsOverToWeChatAndResultRoutesOn() throws Exception {
        login();
        addAddress("张三");
        String id = order(1);
        Intent intent = new Intent("shop");
        intent.putExtra("order", id);
        intent.putExtra("money", 6.5);
        intent.putExtra("type", 1);
        OrderPayActivity pay = start(OrderPayActivity.class, intent);
        assertEquals("￥6.50", text(pay.findViewById(R.id.op_money)));
        click(pay, R.id.op_wx);
        waitFor(new Cond() {
            public boolean ok() {
                return "您还未安装微信客户端！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("1", orderState(id).getIstatus());

        // WeChat's part: a failed payment, then a paid one that the billing side reports.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        wx.onResp(resp);
        Intent failed = next(wx, PayResultActivity.class);
        assertEquals(3, failed.getIntExtra("type", 0));
        PayResultActivity result = start(PayResultActivity.class, failed);
        assertEquals("支付失败", text(result.findViewById(R.id.pay_suess)));
        click(result, R.id.pay_right);
        Intent again = next(result, OrderPayActivity.class);
        assertEquals(id, again.getStringExtra("order"));
        assertEquals("pay", again.getAction());

        resp.errCode = 0;
        wx.onResp(resp);
        pay(id, 6.5);
        Intent paid = next(wx, PayResultActivity.class);
        result = start(PayResultActivity.class, paid);
        assertEquals("支付成功", text(result.findViewById(R.id.pay_suess)));
        click(result, R.id.pay_right);
        Intent orders = next(result, ShopingActivity.class);
        assertEquals(1, orders.getIntExtra("pay", 0));
        assertEquals("2", orderState(id).getIstatus());
    }

    @Test
    public void orderDetailShowsOrderAndCancelsIt() throws Exception {
        login();
        addAddress("张三");
        String id = order(2);
        Intent intent = new Intent();
        intent.putExtra("order", id);
        final OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        waitFor(new Cond() {
            public boolean ok() {
                return text(detail.findViewById(R.id.ord_state)).equals("待付款");
            }
        });
        assertEquals("张三", text(detail.findViewById(R.id.ord_name)));
        assertTrue(text(detail.findViewById(R.id.ord_address)).contains("长安街1号"));
        assertEquals("￥13.00", text(detail.findViewById(R.id.pay_totalmoney)));
        assertEquals("共2件商品", text(detail.findViewById(R.id.pay_total_num)));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.ord_recycle)).getAdapter().getItemCount());
        click(detail, R.id.ord_pay);
        Intent pay = next(detail, OrderPayActivity.class);
        assertEquals(13.0, pay.getDoubleExtra("money", 0), 0.001);
        assertEquals("pay", pay.getAction());
        click(detail, R.id.ord_cancel);
        waitFor(new Cond() {
            public boolean ok() {
                return detail.isFinishing();
            }
        });
        assertEquals(2, shadowOf(detail).getResultCode());
        assertEquals("1", orderState(id).getIsCancel());
    }
}
