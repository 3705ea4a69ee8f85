/*
 * Checks the categories tab and TypeDetailActivity. On the tab, picking a first-level category
 * reloads the second-level list and its banner. TypeDetailActivity is the goods grid opened by a
 * category or a "more" link, and is checked through its pulls and failures. Pulls go through the
 * screen's own listener by way of pull(), and failures come from backend.drop.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Activity.ShopListActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Activity.TypeDetailActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The categories tab and the category goods grid. */
public class CategoryTest extends BrowseTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void categoriesTabShowsSecondLevelAndOpensTheProductList() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_type);
        RecyclerView first = (RecyclerView) main.findViewById(R.id.left_recycle);
        RecyclerView second = (RecyclerView) main.findViewById(R.id.type_recycle);
        // The first level has three categories, and the first of them shows three second-level
        // ones.
        waitCount(first, 3);
        waitCount(second, 3);
        RecyclerView.Adapter left = first.getAdapter();
        left.bindViewHolder(left.createViewHolder(first, 0), 2);   // row 2 bound first, as after a jump
        row(main, first, 1).performClick();   // 打印耗材: 硒鼓墨盒, 色带碳粉
        // Picking the second first-level row reloads the second level with that category's two
        // children.
        waitCount(second, 2);
        assertEquals(3, ((List<?>) field(left, "isClick")).size());   // rebinds add no flags
        // The banner image of C2 opens the product named by its file's target id, read from the
        // same API for comparison.
        click(main, R.id.type_image);
        assertEquals(api().typeDetail("C2").execute().body().getFile().getTargetId(),
                next(main, ShoppingDetailActivity.class).getStringExtra("product"));
        row(main, second, 0).performClick();
        Intent next = next(main, ShopListActivity.class);
        // The intent carries the action shopid and both category ids, C2 and its first child C21.
        assertEquals("shopid C2 C21", next.getAction() + " " + next.getStringExtra("one") + " " + next.getStringExtra("two"));
    }

    /** A home category's goods: refresh replaces, a pull past the last page asks nothing more; "more". */
    @Test
    public void categoryGridRefreshesPagesAndOpensAProduct() throws Exception {
        TypeDetailActivity grid = start(TypeDetailActivity.class,
                new Intent().putExtra("one", "C1").putExtra("two", "C11").putExtra("type", 0));
        PullToRefreshRecyclerView pull = (PullToRefreshRecyclerView) grid.findViewById(R.id.pull);
        RecyclerView list = pull.getRefreshableView();
        waitCount(list, 2);
        // A down pull reloads page 1, so the count stays at 2 instead of doubling.
        pull(pull, false);
        settle();
        assertEquals(2, count(list));
        pull(pull, true);
        // With only two goods there is no next page, so the footer says so at once, and the settle
        // that follows adds no rows.
        assertEquals("没有更多数据了", ((TextView) field(field(pull, "footer"), "text")).getText().toString());
        settle();
        assertEquals(2, count(list));
        row(grid, list, 1).performClick();
        assertEquals("P2", next(grid, ShoppingDetailActivity.class).getStringExtra("product"));

        // Type 1 takes no category extras; its grid holds as many goods as the recommendation API
        // returns for the same call, and its title comes from the type.
        TypeDetailActivity more = start(TypeDetailActivity.class, new Intent().putExtra("type", 1));
        waitCount(((PullToRefreshRecyclerView) more.findViewById(R.id.pull)).getRefreshableView(),
                api().upCommend("1", "1", "10").execute().body().getList().size());
        assertEquals("耗材推荐", text(more, R.id.type_top));
    }

    /** A grid request lost on a pull ends the pull and says so, on both kinds of grid. */
    @Test
    public void lostGridRequestsEndThePull() throws Exception {
        // Both list paths fail, so the loop covers each kind of grid.
        backend.drop("phproduct/getProductList", "phproduct/getRecommendList");
        for (int type = 0; type < 2; type++) {
            TypeDetailActivity grid = start(TypeDetailActivity.class,
                    new Intent().putExtra("one", "C1").putExtra("two", "C11").putExtra("type", type));
            PullToRefreshRecyclerView pull = (PullToRefreshRecyclerView) grid.findViewById(R.id.pull);
            // The pull view is put into its refreshing state first, so the test can see the
            // failure end it.
            startRefresh(pull);
            pull(pull, false);
            settle();
            assertFalse(refreshing(pull));
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        }
    }
}
