/*
 * Drives the message centre and its three lists, which are notices, recommendations and system
 * messages, through Robolectric. Each test starts a screen, polls with waitFor until its data has
 * arrived, and then checks what it shows, what it starts, and which toasts it raises. The seen
 * record held through ConstantUtil links the centre's badges to the rows already opened, so tests
 * clear it or seed it before they open the centre. Dropping a backend path before a pull lets a
 * test watch the failure path, which shows a toast and stops the spinner.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fenredor.fengyangts.com.fenredor.Activity.BaseAcrivity;
import fenredor.fengyangts.com.fenredor.Activity.InformActivity;
import fenredor.fengyangts.com.fenredor.Activity.MessageActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShopCommendActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShopingActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Activity.SysActivity;
import fenredor.fengyangts.com.fenredor.Bean.MeId;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The message centre and its three lists. */
public class MessageTest extends MsgTestBase {

    /**
     * Returns the centre only after the third row's detail text is filled, so callers read rows
     * and badges after the screen's data has arrived and not while it is loading.
     */
    private static MessageActivity centre() throws Exception {
        final MessageActivity m = start(MessageActivity.class, null);
        waitFor(new Cond() {
            public boolean ok() {
                return ((TextView) m.findViewById(R.id.mess_detial3)).length() > 0;
            }
        });
        return m;
    }

    /**
     * Counts the visible badges among the three rows, a value from 0 to 3; 3 means every kind is
     * unread and 0 means all have been seen.
     */
    private static int badges(MessageActivity m) {
        int n = 0;
        for (int id : new int[]{R.id.mess_mes, R.id.mess_mes2, R.id.mess_mes3}) {
            n += m.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** The icon opens the centre; rows show the newest of each kind, open their lists, and opened rows lose their badge. */
    @Test
    public void centreOpensItsListsAndRemembersWhatWasSeen() throws Exception {
        // Clearing the seen record makes every kind count as unread, and the later check for three
        // badges depends on that.
        ConstantUtil.setMeid(null);
        login();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.bar_messg);
        started(main, MessageActivity.class);
        MessageActivity m = centre();
        assertEquals("客服服务时间：每天 9:00-18:00。", ((TextView) m.findViewById(R.id.mess_detial3)).getText().toString());
        assertEquals(3, badges(m));
        // Rows are clicked in the order 2, 3, 1, and each click is matched to its screen before
        // the next one, because started takes the next started intent off the queue.
        click(m, R.id.mess_lv2);
        started(m, ShopCommendActivity.class);
        click(m, R.id.mess_lv3);
        started(m, SysActivity.class);
        click(m, R.id.mess_lv1);
        started(m, InformActivity.class);
        // The badges are checked on this screen and again on a freshly started centre, so the seen
        // state must outlive the activity.
        assertEquals(0, badges(m));
        assertEquals(0, badges(centre()));
    }

    /** A refused session check keeps the seen times; lost system messages and notices stop the spinner and are told. */
    @Test
    public void seenTimesKeptAndLostListsTold() throws Exception {
        // Three distinct markers let the check after the click tell whether any single one of them
        // was overwritten.
        MeId seen = new MeId();
        seen.setMessid1("t1");
        seen.setMessid2("t2");
        seen.setMessid3("t3");
        ConstantUtil.setMeid(seen);
        // The user is not logged in yet, so this click meets a refused session check, and the
        // markers must come back unchanged.
        click(centre(), R.id.mess_lv1);
        settle();
        MeId kept = ConstantUtil.getMeid();
        assertEquals("t1 t2 t3", kept.getMessid1() + " " + kept.getMessid2() + " " + kept.getMessid3());
        login();
        // Repeats the same failure check on both screens, and each one keeps its pull-to-refresh
        // view under a different id.
        for (Class<? extends BaseAcrivity> c : new Class[]{SysActivity.class, InformActivity.class}) {
            BaseAcrivity a = start(c, null);
            settle();
            PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) a.findViewById(c == SysActivity.class ? R.id.sys_recycle : R.id.inf_refresh);
            // The path is dropped only after the first load has settled, so the list arrives and
            // only the pull below is lost.
            backend.drop("phsys/getMessageDetail.action");
            // Resetting the toasts makes the wait match a toast raised by this pull and not one
            // left over from the previous screen.
            ShadowToast.reset();
            // Putting the view into its refreshing state first means the final assertion shows
            // that the failure path ended it.
            startRefresh(refresh);
            pull(refresh, false);
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(refreshing(refresh));
        }
    }

    /** The notices row and the notices list ask for a login. */
    @Test
    public void noticesNeedLogin() throws Exception {
        MessageActivity m = centre();
        click(m, R.id.mess_lv1);
        settle();
        // No login happens in this test, so the notices row starts nothing and shows the login
        // popup in its place.
        assertNull(shadowOf(m).getNextStartedActivity());
        assertEquals("您还未登录", loginPopup());
        // Opening the list directly asks for a login again, so the gate sits on the list screen as
        // well as on the centre's row.
        start(InformActivity.class, null);
        settle();
        assertEquals("您还未登录", loginPopup());
    }

    /** Notices list the user's messages and open the orders on the 待收货 tab. */
    @Test
    public void noticesOpenOrders() throws Exception {
        login();
        InformActivity a = start(InformActivity.class, null);
        final RecyclerView list = ((PullToRefreshBase<RecyclerView>) a.findViewById(R.id.inf_refresh)).getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                return rows(list) > 0;
            }
        });
        assertEquals("欢迎使用本商城，下单后订单动态会在这里通知您。", text(row(list, 0), R.id.inform_name));
        row(list, 0).performClick();
        // The default of 0 passed to getIntExtra makes a missing pay extra fail this check.
        assertEquals(1, started(a, ShopingActivity.class).getIntExtra("pay", 0));
    }

    /** Recommendations open their product; the end of the list is told, and a new visit starts at page 1 again. */
    @Test
    public void recommendationsOpenProductAndPagingEnds() throws Exception {
        ShopCommendActivity a = start(ShopCommendActivity.class, null);
        PullToRefreshBase<RecyclerView> refresh = (PullToRefreshBase<RecyclerView>) a.findViewById(R.id.shop_refresh);
        final RecyclerView list = refresh.getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                // The wait asks for exactly 3 rows, which also rules out a doubled first load.
                return rows(list) == 3;
            }
        });
        assertEquals("节日礼品", text(row(list, 0), R.id.shop_name));
        row(list, 1).performClick();
        Intent product = started(a, ShoppingDetailActivity.class);
        assertEquals("P3", product.getStringExtra("product"));
        // A pull up asks for the next page, but the count stays at 3 and the end-of-data text
        // shows, so no further page exists.
        pull(refresh, true);
        settle();
        assertEquals(3, rows(list));
        assertEquals(true, textShown(refresh, "没有更多数据了"));
        // A second start must show 3 rows again, which shows that each visit starts its paging
        // afresh.
        final RecyclerView again = ((PullToRefreshBase<RecyclerView>) start(ShopCommendActivity.class, null)
                .findViewById(R.id.shop_refresh)).getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                return rows(again) == 3;
            }
        });
    }

    /** A recommendations request lost on a pull ends the pull and says so. */
    @Test
    public void lostRecommendationsRequestEndsThePull() throws Exception {
        // The path is dropped before the screen starts, so in this test the first load is lost as
        // well as the pull.
        backend.drop("phsys/getMessageDetail.action");
        PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) start(ShopCommendActivity.class, null).findViewById(R.id.shop_refresh);
        startRefresh(refresh);
        pull(refresh, false);
        settle();
        assertFalse(refreshing(refresh));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    /** System messages list, and pulling past the last page loads nothing more. */
    @Test
    public void systemMessagesEnd() throws Exception {
        SysActivity a = start(SysActivity.class, null);
        PullToRefreshBase<RecyclerView> refresh = (PullToRefreshBase<RecyclerView>) a.findViewById(R.id.sys_recycle);
        final RecyclerView list = refresh.getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                return rows(list) == 2;
            }
        });
        assertEquals("服务公告", text(row(list, 0), R.id.sys_title));
        // Calls the API directly with a null first argument and "3" and expects two entries, the
        // same count the screen shows.
        assertEquals(2, api().getMessageList(null, "3").execute().body().getList().size());
        pull(refresh, true);
        settle();
        assertEquals(2, rows(list));
        assertEquals(true, textShown(refresh, "没有更多数据了"));
    }
}
