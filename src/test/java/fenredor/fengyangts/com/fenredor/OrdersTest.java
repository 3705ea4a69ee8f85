/*
 * Drives the order flow through Robolectric: cart contents go to the confirm screen, the confirm
 * screen creates an order, the pay screen hands over to WeChat, and the order page shows or
 * cancels the order. Each test logs in first and then sets up addresses, cart lines or orders
 * through the API helpers in OrdersTestBase before it starts any screen. Screens are not chained
 * automatically. Each test reads the Intent a screen started with next(), starts the following
 * screen itself, and hands results back with receiveResult where a screen returns one.
 */
package fenredor.fengyangts.com.fenredor;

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
import fenredor.fengyangts.com.fenredor.Adapter.OrderDetail;
import fenredor.fengyangts.com.fenredor.Adapter.PayDetailAdapter;
import fenredor.fengyangts.com.fenredor.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming an order, paying it through WeChat's SDK, the order's page. */
public class OrdersTest extends OrdersTestBase {

    /**
     * Packs the current server-side cart into the "over" extra as an ArrayList and starts the
     * confirm screen with it, so callers must fill the cart first.
     */
    private static OrderDetailListActivity confirmCart() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("over", new ArrayList<>(cart()));
        return start(OrderDetailListActivity.class, intent);
    }

    @Test
    public void confirmOrderWithChosenAddressCreatesIt() throws Exception {
        login();
        addAddress("张三");
        addAddress("李四");
        addToCart("P2", "S5,", 2);
        OrderDetailListActivity confirm = confirmCart();
        // The confirm screen fetches the default address asynchronously, and 张三, the first address
        // added, is the one it shows.
        waitFor(() -> text(confirm, R.id.ord_name).equals("张三"));
        // One line of two P2 at 6.50 each gives 2 × 6.50 = 13.00.
        assertEquals("￥13.00", text(confirm, R.id.ord_money));

        click(confirm, R.id.ll_address);
        Intent choose = next(confirm, AddressActivity.class);
        // The confirm screen asks the address list for a choice by passing index 1, and the same
        // Intent is then used to start that list.
        assertEquals(1, choose.getIntExtra("index", 0));
        AddressActivity addresses = start(AddressActivity.class, choose);
        RecyclerView rows = (RecyclerView) addresses.findViewById(R.id.addr_recycle);
        waitRows(rows, 2);
        // The order of the two rows is not fixed here, so the row named 李四 is looked up before it
        // is tapped.
        row(rows, text(row(rows, 0).findViewById(R.id.add_name)).equals("李四") ? 0 : 1).performClick();
        waitFor(addresses::isFinishing);
        // Robolectric does not pass results between activities, so the list's result code and
        // Intent are handed back to the confirm screen by hand, under the original request Intent.
        shadowOf(confirm).receiveResult(choose, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        waitFor(() -> text(confirm, R.id.ord_name).equals("李四"));

        ((EditText) confirm.findViewById(R.id.ord_words)).setText("请尽快发货");
        // Submitting creates the order on the server and opens the pay screen with action "shop",
        // the order id and the amount.
        click(confirm, R.id.ord_over);
        Intent pay = next(confirm, OrderPayActivity.class);
        assertEquals("shop", pay.getAction());
        assertEquals(13.0, pay.getDoubleExtra("money", 0), 0.001);
        // The order is read back through the API to check what the screen sent: status "1", the
        // 13.00 total, the chosen address and the remark.
        OrderDetail.OrderInfo o = api().getOrderDetail(sid(), pay.getStringExtra("order")).execute().body().getList().getOrder();
        assertEquals("1", o.getIstatus());
        assertEquals(13.0, o.getMoney(), 0.001);
        assertEquals("李四", o.getAddressId().getConnector());
        assertEquals("请尽快发货", o.getRemarks());
        // Ordering empties the cart, and the confirm screen finishes with result code 1.
        assertTrue(cart().isEmpty());
        assertEquals(1, shadowOf(confirm).getResultCode());
    }

    @Test
    public void checkoutWithNoAddressOffersToAddOne() throws Exception {
        login();
        addToCart("P2", "S5,", 1);
        OrderDetailListActivity confirm = confirmCart();
        // With no address on the account the screen shows a popup, and the test waits for its
        // confirm button before dismissing the popup with cancel.
        waitFor(() -> popup(confirm, R.id.config) != null);
        popup(confirm, R.id.cancle).performClick();
        // Submitting without an address starts no screen and leaves the single cart line in place;
        // settle() lets pending work run before that is checked.
        click(confirm, R.id.ord_over);
        settle();
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        assertEquals(1, cart().size());
        // A popup with a confirm button is found again after the failed submit, and that button
        // opens NowAddressActivity.
        popup(confirm, R.id.config).performClick();
        next(confirm, NowAddressActivity.class);
    }

    @Test
    public void payHandsOverToWeChatAndResultRoutesOn() throws Exception {
        login();
        addAddress("张三");
        // order(1) creates one line of one P2, so the pay screen is started directly with its id
        // and 6.50.
        String id = order(1);
        Intent intent = new Intent("shop");
        intent.putExtra("order", id);
        intent.putExtra("money", 6.5);
        OrderPayActivity pay = start(OrderPayActivity.class, intent);
        assertEquals("￥6.50", text(pay, R.id.op_money));
        // Tapping WeChat pay ends in the "client not installed" toast, and the order stays at
        // status "1".
        click(pay, R.id.op_wx);
        waitFor(() -> "您还未安装微信客户端！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", orderState(id).getIstatus());

        // WeChat's part: a failed payment, then a paid one that the billing side reports.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        // The same PayResp is reused: errCode -2 leads to the failure screen, and errCode 0 below
        // leads to the success screen.
        PayResp resp = new PayResp();
        resp.errCode = -2;
        wx.onResp(resp);
        PayResultActivity result = start(PayResultActivity.class, next(wx, PayResultActivity.class));
        assertEquals("支付失败", text(result, R.id.pay_suess));
        click(result, R.id.pay_right);
        // Retrying from the failure screen reopens pay for the same order, with action "pay"
        // rather than "shop".
        Intent again = next(result, OrderPayActivity.class);
        assertEquals(id, again.getStringExtra("order"));
        assertEquals("pay", again.getAction());

        resp.errCode = 0;
        wx.onResp(resp);
        // pay() posts the billing report that moves the order to status "2", which is checked at
        // the end.
        pay(id, 6.5);
        result = start(PayResultActivity.class, next(wx, PayResultActivity.class));
        assertEquals("支付成功", text(result, R.id.pay_suess));
        click(result, R.id.pay_right);
        // Continuing from the success screen opens ShopingActivity with pay=1.
        assertEquals(1, next(result, ShopingActivity.class).getIntExtra("pay", 0));
        assertEquals("2", orderState(id).getIstatus());
    }

    @Test
    public void orderDetailShowsOrderAndCancelsIt() throws Exception {
        login();
        addAddress("张三");
        // Two units of P2 give the 13.00 total and the 共2件商品 count on the order page.
        String id = order(2);
        Intent intent = new Intent();
        intent.putExtra("order", id);
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        waitFor(() -> text(detail, R.id.ord_state).equals("待付款"));
        assertEquals("张三", text(detail, R.id.ord_name));
        assertEquals("￥13.00", text(detail, R.id.pay_totalmoney));
        assertEquals("共2件商品", text(detail, R.id.pay_total_num));
        // Paying from the order page passes the full amount with action "pay", and the page stays
        // open, so cancel can be tapped next.
        click(detail, R.id.ord_pay);
        Intent pay = next(detail, OrderPayActivity.class);
        assertEquals(13.0, pay.getDoubleExtra("money", 0), 0.001);
        assertEquals("pay", pay.getAction());
        // Cancelling finishes the page with result code 2 and sets isCancel to "1" on the server.
        click(detail, R.id.ord_cancel);
        waitFor(detail::isFinishing);
        assertEquals(2, shadowOf(detail).getResultCode());
        assertEquals("1", orderState(id).getIsCancel());
    }

    /** A tap on a line of the order page reports that line. */
    @Test
    public void orderDetailLineReportsItsRow() throws Exception {
        login();
        addAddress("张三");
        Intent intent = new Intent();
        // order(1, 2) makes one order with two identical lines, so the list has two rows.
        intent.putExtra("order", order(1, 2));
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        RecyclerView lines = (RecyclerView) detail.findViewById(R.id.ord_recycle);
        waitRows(lines, 2);
        int[] tapped = {-1};
        ((PayDetailAdapter) lines.getAdapter()).setOnClick((v, pos) -> tapped[0] = pos);
        row(lines, 1).performClick();
        assertEquals(1, tapped[0]);
    }

    @Test
    public void paidOrderCannotBeCancelled() throws Exception {
        login();
        addAddress("张三");
        String id = order(1);
        pay(id, 6.5);
        Intent intent = new Intent();
        intent.putExtra("order", id);
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        // Once paid, the order shows 待发货 and the page hides ord_bot; its row on tab 1 of
        // ShopingActivity also hides pay_delete.
        waitFor(() -> text(detail, R.id.ord_state).equals("待发货"));
        assertEquals(View.GONE, detail.findViewById(R.id.ord_bot).getVisibility());
        ShopingActivity shop = start(ShopingActivity.class, null);
        RecyclerView toReceive = tab(shop, 1).getRefreshableView();
        waitRows(toReceive, 1);
        assertEquals(View.GONE, row(toReceive, 0).findViewById(R.id.pay_delete).getVisibility());
    }

    /** A request lost on the confirm and order pages ends the loading and says so; the order stays. */
    @Test
    public void lostOrderRequestsEndLoading() throws Exception {
        login();
        addAddress("张三");
        String id = order(1);
        addToCart("P2", "S5,", 1);
        // Three requests are dropped: the default address for the confirm screen, and the order
        // details and the cancel call for the order page.
        backend.drop("phuser/getDefaultAddress", "phproduct/getProductOrderDetails", "phproduct/cancelProductOrder");
        confirmCart();
        settle();
        assertFalse(loading());
        // Only the confirm screen has run so far, and its lost address request gives the first
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
        Intent intent = new Intent();
        intent.putExtra("order", id);
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        settle();
        assertFalse(loading());
        click(detail, R.id.ord_cancel);
        settle();
        assertFalse(loading());
        assertFalse(detail.isFinishing());
        // There is one toast for each dropped request, ending with 网络异常, and the failed cancel
        // leaves the page open and isCancel at "0".
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals("0", orderState(id).getIsCancel());
    }
}
