package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Activity.ShopListActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Activity.TypeDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the categories tab and the category goods grid. */
public class CategoryTest extends BrowseTestBase {

    @Test
    public void categoriesTabShowsSecondLevelAndOpensTheProductList() throws Exception {
        final MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_type);
        final RecyclerView first = (RecyclerView) main.findViewById(R.id.left_recycle);
        final RecyclerView second = (RecyclerView) main.findViewById(R.id.type_recycle);
        waitFor(new Cond() {
            public boolean ok() {
                return count(first) == 3 && count(second) == 3;
            }
        });
        row(main, first, 1).performClick();   // 打印耗材: 硒鼓墨盒, 色带碳粉
        waitFor(new Cond() {
            public boolean ok() {
                return count(second) == 2;
            }
        });
        ShadowActivity shadow = shadowOf(main);
        click(main, R.id.type_image);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ShoppingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(api().typeDetail("C2").execute().body().getFile().getTargetId(), next.getStringExtra("product"));
        row(main, second, 0).performClick();
        next = shadow.getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shopid", next.getAction());
        assertEquals("C2", next.getStringExtra("one"));
        assertEquals("C21", next.getStringExtra("two"));
    }

    /** A home category's goods: refresh replaces, a pull past the last page asks nothing more. */
    @Test
    public void categoryGridRefreshesPagesAndOpensAProduct() throws Exception {
        final TypeDetailActivity grid = start(TypeDetailActivity.class,
                new Intent().putExtra("one", "C1").putExtra("two", "C11").putExtra("type", 0));
        PullToRefreshRecyclerView pull = (PullToRefreshRecyclerView) grid.findViewById(R.id.pull);
        final RecyclerView list = pull.getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                return count(list) == 2;
            }
        });
        pull((PullToRefreshBase) pull, false);
        settle();
        assertEquals(2, count(list));
        pull((PullToRefreshBase) pull, true);
        assertEquals("没有更多数据了", ((TextView) field(field(pull, "footer"), "text")).getText().toString());
        settle();
        assertEquals(2, count(list));
        row(grid, list, 1).performClick();
        assertEquals("P2", shadowOf(grid).getNextStartedActivity().getStringExtra("product"));

        final TypeDetailActivity more = start(TypeDetailActivity.class, new Intent().putExtra("type", 1));
        final int recommended = api().upCommend("1", "1", "10").execute().body().getList().size();
        final RecyclerView moreList = ((PullToRefreshRecyclerView) more.findViewById(R.id.pull)).getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                return count(moreList) == recommended;
            }
        });
        assertEquals("耗材推荐", ((TextView) more.findViewById(R.id.type_top)).getText().toString());
    }
}
