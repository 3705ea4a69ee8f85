package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderPayActivity;
import fenredor.fengyangts.com.fenredor.Activity.ServiceActivity;
import fenredor.fengyangts.com.fenredor.Activity.ServiceDetailActivity;
import fenredor.fengyangts.com.fenredor.Activity.TrainActivity;
import fenredor.fengyangts.com.fenredor.Activity.TrainDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.ServiceCo;
import fenredor.fengyangts.com.fenredor.Bean.User;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24-26: the services tab, a service's page and order form, my service orders. */
public class ServiceTest extends AddrTestBase {

    @Test
    public void servicesTab() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_service);
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.serr_tab);
        ViewPager pager = (ViewPager) main.findViewById(R.id.ser_pager);
        waitFor(new Cond() {
            public boolean ok() {
                return tabs.getTabCount() == 4;
            }
        });
        assertEquals("印刷设计", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.item_name)).getText().toString());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        PullToRefreshBase<RecyclerView> refresh = (PullToRefreshBase<RecyclerView>) page.getView().findViewById(R.id.item_recycle);
        final RecyclerView list = refresh.getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                return count(list) == 2;
            }
        });
        pull(refresh, true);
        assertTrue(texts(refresh).contains("没有更多数据了"));
        pull(refresh, false);
        settle();
        assertEquals(2, count(list));
        assertEquals("名片设计印刷", ((TextView) row(list, 0).findViewById(R.id.ser_item_name)).getText().toString());
        row(list, 0).performClick();
        Intent toTrain = next(main, TrainActivity.class);
        assertEquals("SV3 名片设计印刷", toTrain.getStringExtra("id") + " " + toTrain.getStringExtra("name"));
    }

    @Test
    public void serviceOrderedAndOnToPay() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("id", "SV1");
        intent.putExtra("name", "快递员培训");
        final TrainActivity train = start(TrainActivity.class, intent);
        final TextView price = (TextView) train.findViewById(R.id.train_monery);
        waitFor(new Cond() {
            public boolean ok() {
                return price.getText().toString().equals("￥100.00");
            }
        });
        assertEquals("预付款", ((TextView) train.findViewById(R.id.train_yufu)).getText().toString());
        String html = shadowOf((WebView) train.findViewById(R.id.train_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<style") && html.contains("快递"));
        // Logged out, ordering asks to log in first.
        click(train, R.id.train_xiadan);
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                return "您还未登录".equals(popText());
            }
        });
        confirmPop();
        next(train, LoginActivity.class);
        User user = login();
        // Sharing goes to WeChat, which this host lacks.
        train.getImage().performClick();
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                return topWindow().findViewById(R.id.weixin) != null;
            }
        });
        topWindow().findViewById(R.id.weixin).performClick();
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        click(train, R.id.train_xiadan);
        Intent toForm = next(train, TrainDetailActivity.class);
        final TrainDetailActivity form = start(TrainDetailActivity.class, toForm);
        assertEquals("￥100.00", ((TextView) form.findViewById(R.id.tr_monery)).getText().toString());
        ((EditText) form.findViewById(R.id.tr_edit)).setText("希望安排两天的集中培训课程，内容包括派件流程和客户服务");
        ((EditText) form.findViewById(R.id.tr_name)).setText("张三");
        ((EditText) form.findViewById(R.id.tr_phone)).setText("13912345678");
        click(form, R.id.tr_xiadan);
        Intent toPay = next(form, OrderPayActivity.class);
        assertTrue(form.isFinishing());
        List<ServiceCo.ListInfo> mine = api().setService(user.getSessionId(), "1", "10").execute().body().getList();
        assertEquals(1, mine.size());
        ServiceCo.ListInfo.ServiceOrderInfo o = mine.get(0).getServiceOrder();
        assertEquals("张三 13912345678 1", o.getConnector() + " " + o.getPhone() + " " + o.getPayStatus());
        assertEquals("service " + o.getId() + " 100.0", toPay.getAction() + " " + toPay.getStringExtra("order")
                + " " + toPay.getDoubleExtra("money", 0));
        OrderPayActivity pay = start(OrderPayActivity.class, toPay);
        assertEquals(o.getId(), ((TextView) pay.findViewById(R.id.op_order)).getText().toString());
    }

    @Test
    public void myServiceOrders() throws Exception {
        User user = login();
        for (int i = 1; i <= 11; i++) {
            orderService(user.getSessionId(), i == 1 ? "SV2" : "SV5", "客户" + i);
        }
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_mine);
        click(main, R.id.fuwu);
        final ServiceActivity orders = start(ServiceActivity.class, next(main, ServiceActivity.class));
        final PullToRefreshBase<RecyclerView> refresh = (PullToRefreshBase<RecyclerView>) orders.findViewById(R.id.service_recycle);
        final RecyclerView list = refresh.getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                return count(list) == 10;
            }
        });
        pull(refresh, true);
        waitFor(new Cond() {
            public boolean ok() {
                return count(list) == 11;
            }
        });
        assertEquals("同城配送|服务费:|￥30.00|", texts(row(list, 10), R.id.ser_name, R.id.ser_yufu, R.id.ser_money));
        // Detail of the oldest, then on to pay it.
        row(list, 10).findViewById(R.id.left).performClick();
        Intent toDetail = next(orders, ServiceDetailActivity.class);
        String id = toDetail.getStringExtra("service");
        ServiceDetailActivity detail = start(ServiceDetailActivity.class, toDetail);
        final TextView name = (TextView) detail.findViewById(R.id.sd_name);
        waitFor(new Cond() {
            public boolean ok() {
                return name.getText().toString().equals("客户1");
            }
        });
        assertEquals("同城配送|服务费:|￥30.00|13912345678|需要在周末上门服务，请提前电话联系确认时间地点|", texts(detail.getWindow().getDecorView(),
                R.id.sd_title, R.id.sd_yufu, R.id.sd_monery, R.id.sd_phone, R.id.sd_edit));
        assertEquals(0, detail.findViewById(R.id.sd_bot).getVisibility());
        click(detail, R.id.sd_pay);
        Intent toPay = next(detail, OrderPayActivity.class);
        assertEquals("service " + id + " 30.0", toPay.getAction() + " " + toPay.getStringExtra("order") + " " + toPay.getDoubleExtra("money", 0));
        // Once the billing side reports it paid, the detail has nothing left to pay.
        api().cheshi("30.00", id).execute();
        ServiceDetailActivity paid = start(ServiceDetailActivity.class, toDetail);
        final android.view.View bar = paid.findViewById(R.id.sd_bot);
        waitFor(new Cond() {
            public boolean ok() {
                return bar.getVisibility() == android.view.View.GONE;
            }
        });
    }

    /** Deleting: the swiped row's menu (cancel keeps it) and the detail's 删除订单 remove that order only. */
    @Test
    public void deleteServiceOrder() throws Exception {
        User user = login();
        String a = orderService(user.getSessionId(), "SV1", "甲");
        String b = orderService(user.getSessionId(), "SV3", "乙");
        String c = orderService(user.getSessionId(), "SV4", "丙");
        ServiceActivity orders = start(ServiceActivity.class, null);
        final RecyclerView list = ((PullToRefreshBase<RecyclerView>) orders.findViewById(R.id.service_recycle)).getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                return count(list) == 3;
            }
        });
        android.view.View swiped = row(list, 1);
        swiped.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 20, 0));
        for (int x = 560; x >= 300; x -= 40) {
            swiped.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 22, 0));
        }
        swiped.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 22, 0));
        assertTrue(swiped.getScrollX() > 0);
        swiped.findViewById(R.id.right).performClick();
        assertEquals("删除订单", popText());
        ShadowToast.reset();
        ((android.widget.PopupWindow) getStatic(fenredor.fengyangts.com.fenredor.Util.PopUtil.class, "wind")).getContentView()
                .findViewById(R.id.cancle).performClick();
        assertEquals(3, count(list));
        swiped.findViewById(R.id.right).performClick();
        confirmPop();
        assertEquals(2, count(list));
        waitFor(new Cond() {
            public boolean ok() {
                return "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(c + " " + a, ids(user));
        // From the detail of the oldest (now row 1).
        row(list, 1).findViewById(R.id.left).performClick();
        Intent toDetail = next(orders, ServiceDetailActivity.class);
        ServiceDetailActivity detail = start(ServiceDetailActivity.class, toDetail);
        click(detail, R.id.sd_quxiao);
        confirmPop();
        assertEquals(1, shadowOf(detail).getResultCode());
        shadowOf(orders).receiveResult(toDetail, 1, shadowOf(detail).getResultIntent());
        settle();
        assertEquals(1, count(list));
        assertEquals("宣传册设计|", texts(row(list, 0), R.id.ser_name));
        assertEquals(c, ids(user));
    }

    private static String ids(User user) throws Exception {
        String out = "";
        for (ServiceCo.ListInfo i : api().setService(user.getSessionId(), "1", "10").execute().body().getList()) {
            out += (out.isEmpty() ? "" : " ") + i.getServiceOrder().getId();
        }
        return out;
    }

    /** The order form: requirement of 21-199 characters, a contact, a valid mobile; emoji are removed as typed. */
    @Test
    public void serviceOrderFormChecks() throws Exception {
        User user = login();
        Intent intent = new Intent();
        intent.putExtra("id", "SV1");
        intent.putExtra("name", "快递员培训");
        intent.putExtra("monery", 100.0);
        TrainDetailActivity form = start(TrainDetailActivity.class, intent);
        EditText ask = (EditText) form.findViewById(R.id.tr_edit);
        EditText name = (EditText) form.findViewById(R.id.tr_name);
        EditText phone = (EditText) form.findViewById(R.id.tr_phone);
        submit(form, "请输入你的要求");
        ask.setText("12345678901234567890");
        submit(form, "您输入的字数小于20");
        ask.setText(new String(new char[200]).replace('\0', '字'));
        submit(form, "您输入的字数大于200");
        ask.setText("需要在周末上门服务\uD83D\uDE00，请提前电话联系确认时间地点");
        assertEquals("需要在周末上门服务，请提前电话联系确认时间地点", ask.getText().toString());
        submit(form, "请输入联系人");
        name.setText("张\u2764三");
        assertEquals("张三", name.getText().toString());
        submit(form, "请输入手机号");
        phone.setText("1391234567a");
        submit(form, "请输入正确的手机号");
        assertEquals(0, api().setService(user.getSessionId(), "1", "10").execute().body().getList().size());
    }

    private static void submit(TrainDetailActivity form, final String toast) throws Exception {
        ShadowToast.reset();
        click(form, R.id.tr_xiadan);
        waitFor(new Cond() {
            public boolean ok() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
