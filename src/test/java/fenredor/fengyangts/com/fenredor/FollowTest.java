/*
 * Checks the list of followed products: following from the product page, paging ten at a time, the
 * end of paging, failures, and reloading when a product page returns. Follows are made through
 * getFollow, where, as these tests use it, flag "1" follows and "2" unfollows. The list is read
 * through the pull view's inner RecyclerView. Each test logs in first, since the calls carry the
 * user's session id.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fenredor.fengyangts.com.fenredor.Activity.FollowActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products followed on the product page, listed from the mine tab. */
public class FollowTest extends MsgTestBase {

    private static RecyclerView list(FollowActivity a) {
        // The pull view wraps the RecyclerView that holds the rows.
        return ((PullToRefreshBase<RecyclerView>) a.findViewById(R.id.fo_recycle)).getRefreshableView();
    }

    /**
     * Polls until the list shows n rows, because loads finish on their own time.
     */
    private static void rowsBecome(final RecyclerView list, final int n) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return rows(list) == n;
            }
        });
    }

    /** The user follows P1 to P11 (two pages); the list opens on the first ten. */
    private static FollowActivity elevenFollows(User user) throws Exception {
        // Eleven follows are one more than a page of ten, so a second page exists.
        for (int i = 1; i <= 11; i++) {
            api().getFollow(user.getSessionId(), "P" + i, "1").execute();
        }
        FollowActivity a = start(FollowActivity.class, null);
        rowsBecome(list(a), 10);
        return a;
    }

    @Test
    public void followedOnProductPageListedAndOpened() throws Exception {
        final User user = login();
        ShoppingDetailActivity page = start(ShoppingDetailActivity.class, new Intent().putExtra("product", "P2"));
        click(page, R.id.sd_follow);
        // The follow is sent in the background; the wait ends when the server lists one followed
        // product.
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                return api().getNotice(user.getSessionId(), "1", "10").execute().body().getList().size() == 1;
            }
        });
        FollowActivity a = start(FollowActivity.class, fromMine(R.id.guanzhu, FollowActivity.class));
        RecyclerView list = list(a);
        rowsBecome(list, 1);
        assertEquals("晨光笔记本 B5 60页", text(row(list, 0), R.id.fo_name));
        // Tapping a row opens that product's page with its id.
        row(list, 0).performClick();
        assertEquals("P2", started(a, ShoppingDetailActivity.class).getStringExtra("product"));
    }

    /** A lost page 2 stops the loading, is told and loads on the next pull; a refused list (ended session) stops the loading too. */
    @Test
    public void failedLoadsStopLoading() throws Exception {
        User user = login();
        FollowActivity a = elevenFollows(user);
        PullToRefreshBase<RecyclerView> refresh = (PullToRefreshBase<RecyclerView>) a.findViewById(R.id.fo_recycle);
        RecyclerView list = refresh.getRefreshableView();
        // Only the notice-list path fails, so the page-2 request fails.
        backend.drop("phuser/getNotice");
        startRefresh(refresh);
        pull(refresh, true);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refreshing(refresh) || loading());
        backend.drop();
        // After the failure, the next up pull asks for page 2 again and brings the eleventh row.
        pull(refresh, true);
        rowsBecome(list, 11);
        // Ending the session on the server makes the next down pull be refused; the list must
        // still stop refreshing and loading.
        api().quit(user.getSessionId()).execute();
        startRefresh(refresh);
        pull(refresh, false);
        waitFor(() -> !refreshing(refresh) && !loading());
    }

    /** Eleven follows make two pages; past the end nothing more loads; coming back from an unfollow reloads from page 1. */
    @Test
    public void pagingEndsAndReturnReloads() throws Exception {
        User user = login();
        FollowActivity a = elevenFollows(user);
        PullToRefreshBase<RecyclerView> refresh = (PullToRefreshBase<RecyclerView>) a.findViewById(R.id.fo_recycle);
        RecyclerView list = refresh.getRefreshableView();
        pull(refresh, true);
        rowsBecome(list, 11);
        // A further up pull finds nothing beyond eleven, so the count stays and the footer says
        // there is no more.
        pull(refresh, true);
        settle();
        assertEquals(11, rows(list));
        assertTrue(textShown(refresh, "没有更多数据了"));
        String name = text(row(list, 10), R.id.fo_name);
        // Opens the eleventh product, then unfollows it with flag 2 before the result comes back.
        row(list, 10).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        api().getFollow(user.getSessionId(), open.getStringExtra("product"), "2").execute();
        // Result code 1 from the product page makes the list reload from page 1, giving ten rows
        // without the unfollowed name.
        shadowOf(a).receiveResult(open, 1, new Intent());
        rowsBecome(list, 10);
        for (int i = 0; i < 10; i++) {
            assertNotEquals(name, text(row(list, i), R.id.fo_name));
        }
    }
}
