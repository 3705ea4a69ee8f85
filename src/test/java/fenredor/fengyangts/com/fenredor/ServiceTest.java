/*
 * Tests the services tab in MainActivity, a service's page (TrainActivity) and its order form
 * (TrainDetailActivity), and the user's service orders (ServiceActivity, ServiceDetailActivity).
 * The screens are checked against what api() reports for the same session. Orders are placed
 * through orderService from the base class or through the form itself, then read back with
 * setService for page 1 of size 10, and ids() joins those order ids. Several tests drop named
 * endpoints and then expect the network toast with the pull or the loading dialog ended;
 * backend.drop() with no names is called before the loads that must succeed.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderPayActivity;
import fenredor.fengyangts.com.fenredor.Activity.ServiceActivity;
import fenredor.fengyangts.com.fenredor.Activity.ServiceDetailActivity;
import fenredor.fengyangts.com.fenredor.Activity.TrainActivity;
import fenredor.fengyangts.com.fenredor.Activity.TrainDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.ServiceCo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services tab, a service's page and order form, my service orders. */
public class ServiceTest extends AddrTestBase {

    @Test
    public void servicesTab() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_service);
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.serr_tab);
        ViewPager pager = (ViewPager) main.findViewById(R.id.ser_pager);
        // The tab row is filled from the server; four tabs are expected.
        waitFor(new Cond() {
            public boolean ok() {
                return tabs.getTabCount() == 4;
            }
        });
        // texts() output here ends each value with |, so one field reads as 印刷设计|.
        assertEquals("印刷设计|", texts(tabs.getTabAt(1).getCustomView(), R.id.item_name));
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        // Gets the page fragment at position 1 to reach its pull list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        PullToRefreshBase<RecyclerView> refresh = (PullToRefreshBase<RecyclerView>) page.getView().findViewById(R.id.item_recycle);
        RecyclerView list = refresh.getRefreshableView();
        waitRows(list, 2);
        // The category has one page, so a pull up shows the no-more text, and a pull down reloads
        // before row 0 is read.
        pull(refresh, true);
        assertTrue(allTexts(refresh).contains("没有更多数据了"));
        pull(refresh, false);
        settle();
        assertEquals("名片设计印刷|", texts(row(list, 0), R.id.ser_item_name));
        row(list, 0).performClick();
        Intent toTrain = next(main, TrainActivity.class);
        // Row 0 starts TrainActivity with id SV3 and name 名片设计印刷.
        assertEquals("SV3 名片设计印刷", toTrain.getStringExtra("id") + " " + toTrain.getStringExtra("name"));
        // A reload lost on the network ends the pull and says so.
        backend.drop("phproduct/getServiceList");
        // The refresh is started before the failing pull, so the wait for it to end proves that
        // the failure stops it.
        startRefresh(refresh);
        pull(refresh, false);
        waitFor(() -> !refreshing(refresh));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceOrderedAndOnToPay() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("id", "SV1");
        intent.putExtra("name", "快递员培训");
        TrainActivity train = start(TrainActivity.class, intent);
        View page = train.getWindow().getDecorView();
        waitText(page, R.id.train_monery, "￥100.00");
        assertEquals("预付款|", texts(page, R.id.train_yufu));
        // The page body goes through loadDataWithBaseURL, and the data must carry a style block
        // and the service text.
        String html = shadowOf((WebView) train.findViewById(R.id.train_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<style") && html.contains("快递"));
        // Logged out, ordering asks to log in first.
        click(train, R.id.train_xiadan);
        // The login popup is confirmed with config, which leads to LoginActivity; the test then
        // logs in through login() instead of that screen.
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                return "您还未登录".equals(popText());
            }
        });
        pop(R.id.config);
        next(train, LoginActivity.class);
        String session = login().getSessionId();
        // Sharing goes to WeChat, which this host lacks.
        train.getImage().performClick();
        tapPopup(R.id.weixin);
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        click(train, R.id.train_xiadan);
        // With a session, the order button opens the form, which is started from the captured
        // intent.
        TrainDetailActivity form = start(TrainDetailActivity.class, next(train, TrainDetailActivity.class));
        assertEquals("快递员培训|￥100.00|", texts(form.getWindow().getDecorView(), R.id.tr_title, R.id.tr_monery));
        type(form, R.id.tr_edit, "希望安排两天的集中培训课程，内容包括派件流程和客户服务");
        type(form, R.id.tr_name, "张三");
        type(form, R.id.tr_phone, "13912345678");
        // A valid form starts OrderPayActivity and finishes; the server then lists one order with
        // the contact, the phone and pay status 1.
        click(form, R.id.tr_xiadan);
        Intent toPay = next(form, OrderPayActivity.class);
        assertTrue(form.isFinishing());
        ServiceCo mine = api().setService(session, "1", "10").execute().body();
        ServiceCo.ListInfo.ServiceOrderInfo o = mine.getList().get(0).getServiceOrder();
        assertEquals("1 张三 13912345678 1", mine.getList().size() + " " + o.getConnector() + " " + o.getPhone() + " " + o.getPayStatus());
        // The pay intent carries the action service, the new order id, and the money as a double:
        // 100.0 for the ￥100.00 service. The pay screen shows the same id.
        assertEquals("service " + o.getId() + " 100.0", toPay.getAction() + " " + toPay.getStringExtra("order")
                + " " + toPay.getDoubleExtra("money", 0));
        assertEquals(o.getId() + "|", texts(start(OrderPayActivity.class, toPay).getWindow().getDecorView(), R.id.op_order));
    }

    @Test
    public void myServiceOrders() throws Exception {
        String session = login().getSessionId();
        // Eleven orders: the first for SV2, the other ten for SV5. The list shows newest first, so
        // the single SV2 order (客户1) ends up as row 10, on the second page of 10.
        for (int i = 1; i <= 11; i++) {
            orderService(session, i == 1 ? "SV2" : "SV5", "客户" + i);
        }
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_mine);
        click(main, R.id.fuwu);
        ServiceActivity orders = start(ServiceActivity.class, next(main, ServiceActivity.class));
        PullToRefreshBase<RecyclerView> refresh = (PullToRefreshBase<RecyclerView>) orders.findViewById(R.id.service_recycle);
        RecyclerView list = refresh.getRefreshableView();
        // Ten rows fill the first page, and a pull up loads the eleventh, the oldest order.
        waitRows(list, 10);
        pull(refresh, true);
        waitRows(list, 11);
        assertEquals("同城配送|服务费:|￥30.00|", texts(row(list, 10), R.id.ser_name, R.id.ser_yufu, R.id.ser_money));
        // Detail of the oldest, then on to pay it.
        row(list, 10).findViewById(R.id.left).performClick();
        Intent toDetail = next(orders, ServiceDetailActivity.class);
        String id = toDetail.getStringExtra("service");
        ServiceDetailActivity detail = start(ServiceDetailActivity.class, toDetail);
        View page = detail.getWindow().getDecorView();
        waitText(page, R.id.sd_name, "客户1");
        assertEquals("同城配送|服务费:|￥30.00|13912345678|需要在周末上门服务，请提前电话联系确认时间地点|",
                texts(page, R.id.sd_title, R.id.sd_yufu, R.id.sd_monery, R.id.sd_phone, R.id.sd_edit));
        // An unpaid order shows the bottom bar with its pay button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sd_bot).getVisibility());
        click(detail, R.id.sd_pay);
        Intent toPay = next(detail, OrderPayActivity.class);
        assertEquals("service " + id + " 30.0", toPay.getAction() + " " + toPay.getStringExtra("order") + " " + toPay.getDoubleExtra("money", 0));
        // Once the billing side reports it paid, the detail has nothing left to pay.
        api().cheshi("30.00", id).execute();
        // A new detail screen from the same intent reloads the order, and the bar must hide once
        // the order reads as paid.
        final View bar = start(ServiceDetailActivity.class, toDetail).findViewById(R.id.sd_bot);
        waitFor(new Cond() {
            public boolean ok() {
                return bar.getVisibility() == View.GONE;
            }
        });
    }

    /** Deleting: the swiped row's menu (cancel keeps it) and the detail's 删除订单 remove that order only. */
    @Test
    public void deleteServiceOrder() throws Exception {
        String session = login().getSessionId();
        String a = orderService(session, "SV1", "甲");
        orderService(session, "SV3", "乙");
        String c = orderService(session, "SV4", "丙");
        ServiceActivity orders = start(ServiceActivity.class, null);
        RecyclerView list = ((PullToRefreshBase<RecyclerView>) orders.findViewById(R.id.service_recycle)).getRefreshableView();
        waitRows(list, 3);
        View swiped = row(list, 1);
        // Row 1 gets a left swipe: down at x 600, moves from 560 to 320 in steps of 40, then up at
        // 300. The row must scroll to show its right-hand delete button.
        swiped.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 20, 0));
        for (int x = 560; x >= 300; x -= 40) {
            swiped.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 22, 0));
        }
        swiped.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 22, 0));
        assertTrue(swiped.getScrollX() > 0);
        swiped.findViewById(R.id.right).performClick();
        assertEquals("删除订单", popText());
        // Cancel keeps all three rows. The second attempt is confirmed after a toast reset, the
        // row goes at once, and the success toast follows.
        pop(R.id.cancle);
        assertEquals(3, count(list));
        swiped.findViewById(R.id.right).performClick();
        ShadowToast.reset();
        pop(R.id.config);
        assertEquals(2, count(list));
        waitFor(new Cond() {
            public boolean ok() {
                return "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Newest first on the server: c, then a; the 乙 order is gone.
        assertEquals(c + " " + a, ids(session));
        // From the detail of the oldest, now row 1.
        row(list, 1).findViewById(R.id.left).performClick();
        Intent toDetail = next(orders, ServiceDetailActivity.class);
        ServiceDetailActivity detail = start(ServiceDetailActivity.class, toDetail);
        // Deleting from the detail (sd_quxiao, then confirm) sets result code 1; back() hands that
        // result to the list, which then holds only 丙's 宣传册设计 order.
        click(detail, R.id.sd_quxiao);
        pop(R.id.config);
        assertEquals(1, shadowOf(detail).getResultCode());
        back(orders, toDetail, detail);
        settle();
        assertEquals("1 宣传册设计|", count(list) + " " + texts(row(list, 0), R.id.ser_name));
        assertEquals(c, ids(session));
    }

    /** A lost page 2 stops the loading and is loaded by the next pull; back from a detail reloads from page 1. */
    @Test
    public void myServiceOrdersFailedPageAndReturn() throws Exception {
        String session = login().getSessionId();
        for (int i = 1; i <= 11; i++) {
            orderService(session, "SV5", "客户" + i);
        }
        ServiceActivity orders = start(ServiceActivity.class, null);
        PullToRefreshBase<RecyclerView> refresh = (PullToRefreshBase<RecyclerView>) orders.findViewById(R.id.service_recycle);
        RecyclerView list = refresh.getRefreshableView();
        waitRows(list, 10);
        // With getServiceOrder dropped, a pull for page 2 must end both the refresh and the
        // loading dialog with the network toast. After drop() the next pull still reaches row 11.
        backend.drop("phproduct/getServiceOrder");
        startRefresh(refresh);
        pull(refresh, true);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refreshing(refresh) || loading());
        backend.drop();
        pull(refresh, true);
        waitRows(list, 11);
        row(list, 0).findViewById(R.id.left).performClick();
        // A result from the detail, even code 0, makes the list reload from page 1, so it is back
        // to 10 rows.
        shadowOf(orders).receiveResult(next(orders, ServiceDetailActivity.class), 0, new Intent());
        waitRows(list, 10);
    }

    /** A lost service page or order is told: the order form does not open empty, the form's loading dialog hides. */
    @Test
    public void serviceLostNetworkTold() throws Exception {
        login();
        // With the detail and order endpoints dropped, the page reports the failure and its order
        // button starts nothing. The form, opened directly with an id and a price, shows the toast
        // and stays open.
        backend.drop("phproduct/getServiceDetails", "phproduct/addServiceOrder");
        TrainActivity train = start(TrainActivity.class, new Intent().putExtra("id", "SV1").putExtra("name", "快递员培训"));
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        click(train, R.id.train_xiadan);
        settle();
        assertNull(shadowOf(train).getNextStartedActivity());
        TrainDetailActivity form = start(TrainDetailActivity.class, new Intent().putExtra("id", "SV1").putExtra("monery", 100.0));
        type(form, R.id.tr_edit, "希望安排两天的集中培训课程，内容包括派件流程和客户服务");
        type(form, R.id.tr_name, "张三");
        type(form, R.id.tr_phone, "13912345678");
        tapToast(form, R.id.tr_xiadan, "网络异常");
        assertFalse(loading() || form.isFinishing());
    }

    private static String ids(String session) throws Exception {
        // Joins the ids of the first page of up to 10 orders with single spaces, in the server's
        // order; an empty list gives "".
        String out = "";
        for (ServiceCo.ListInfo i : api().setService(session, "1", "10").execute().body().getList()) {
            out += (out.isEmpty() ? "" : " ") + i.getServiceOrder().getId();
        }
        return out;
    }

    /** The order form: requirement of 21-199 characters, a contact, a valid mobile; emoji are removed as typed. */
    @Test
    public void serviceOrderFormChecks() throws Exception {
        String session = login().getSessionId();
        Intent intent = new Intent();
        intent.putExtra("id", "SV1");
        intent.putExtra("name", "快递员培训");
        intent.putExtra("monery", 100.0);
        TrainDetailActivity form = start(TrainDetailActivity.class, intent);
        tapToast(form, R.id.tr_xiadan, "请输入你的要求");
        // Twenty characters are too few and 200 too many, so accepted lengths run from 21 to 199;
        // the 200-character text is 200 copies of 字.
        type(form, R.id.tr_edit, "12345678901234567890");
        tapToast(form, R.id.tr_xiadan, "您输入的字数小于20");
        type(form, R.id.tr_edit, new String(new char[200]).replace('\0', '字'));
        tapToast(form, R.id.tr_xiadan, "您输入的字数大于200");
        // type() returns the field it filled; the surrogate pair is removed as it is typed, and
        // U+2764 is removed from the name in the same way.
        assertEquals("需要在周末上门服务，请提前电话联系确认时间地点",
                type(form, R.id.tr_edit, "需要在周末上门服务\uD83D\uDE00，请提前电话联系确认时间地点").getText().toString());
        tapToast(form, R.id.tr_xiadan, "请输入联系人");
        assertEquals("张三", type(form, R.id.tr_name, "张\u2764三").getText().toString());
        tapToast(form, R.id.tr_xiadan, "请输入手机号");
        type(form, R.id.tr_phone, "1391234567a");
        tapToast(form, R.id.tr_xiadan, "请输入正确的手机号");
        // None of the refused attempts created an order on the server.
        assertEquals(0, api().setService(session, "1", "10").execute().body().getList().size());
    }
}
