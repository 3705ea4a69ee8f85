/*
 * Covers the search screen and the product list it opens. List contents are read straight from
 * ShopListActivity's private fields (mList, window, TAGER, and footer on the pull view) through
 * the base class's field() helper. list() opens a ShopListActivity from an intent and waits for a
 * row count, and the helpers below it drive the brand popup and check the row order. Two intent
 * shapes reach the list: the action shopName with a shopname extra for a keyword, and the action
 * shopid with one and two extras for a category.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Activity.FindActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShopListActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Adapter.PopAdapter;
import fenredor.fengyangts.com.fenredor.Bean.ShopList;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (FindActivity) and the product list (ShopListActivity). */
public class SearchTest extends BrowseTestBase {

    @Test
    public void searchShowsLiveResultsAndKeepsHistory() throws Exception {
        login();
        final FindActivity find = start(FindActivity.class, null);
        // The hot-word area counts as loaded when it holds five children; one of them is later
        // clicked by its position.
        final ViewGroup hot = (ViewGroup) find.findViewById(R.id.find_host);
        waitFor(new Cond() {
            public boolean ok() {
                return hot.getChildCount() == 5;
            }
        });
        EditText box = (EditText) find.findViewById(R.id.bar_find);
        shadowOf(find).setCurrentFocus(box);   // Robolectric keeps its own focus for the activity
        box.setText("笔");
        // Typing alone brings live results, three rows for 笔, before any button is pressed.
        waitCount((RecyclerView) find.findViewById(R.id.find_recycle), 3);
        click(find, R.id.bar_right);
        ShadowActivity shadow = shadowOf(find);
        // The search button starts ShopListActivity for a result, with the action shopName and the
        // word in shopname; a result code of 1 back from it empties the box.
        Intent list = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("shopName 笔", list.getAction() + " " + list.getStringExtra("shopname"));
        shadow.receiveResult(list, 1, new Intent());
        assertEquals("", box.getText().toString());
        hot.getChildAt(2).performClick();   // 硒鼓
        assertEquals("硒鼓", shadow.getNextStartedActivityForResult().intent.getStringExtra("shopname"));
        // History puts the newest word first, so 硒鼓 searched after 笔 comes before it, and a new
        // FindActivity shows both entries in find_flow.
        assertEquals(Arrays.asList("硒鼓", "笔"), ConstantUtil.getUser().getList());
        FindActivity again = start(FindActivity.class, null);
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.find_flow)).getChildCount());
    }

    /** An empty box searches nothing; clearing history works with none stored yet, and what was
     *  cleared stays cleared after the next search. */
    @Test
    public void emptySearchAndClearedHistory() throws Exception {
        login();
        FindActivity find = start(FindActivity.class, null);
        // Clearing an empty history must not fail; an empty box then gives the enter-a-product
        // toast and starts nothing.
        click(find, R.id.find_delete);
        click(find, R.id.bar_right);
        assertEquals("请输入您要搜索的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(find).getNextStartedActivity());
        // 纸 is stored, then cleared on a new screen; the next search leaves only 笔, so the cleared
        // word did not come back.
        search(find, "纸");
        find = start(FindActivity.class, null);
        click(find, R.id.find_delete);
        assertEquals(0, ((ViewGroup) find.findViewById(R.id.find_flow)).getChildCount());
        search(find, "笔");
        assertEquals(Arrays.asList("笔"), ConstantUtil.getUser().getList());
    }

    /**
     * Types a word into the search box and presses the search button, setting shadow focus on the
     * box first as the first test does.
     */
    static void search(FindActivity find, String word) {
        EditText box = (EditText) find.findViewById(R.id.bar_find);
        shadowOf(find).setCurrentFocus(box);
        box.setText(word);
        click(find, R.id.bar_right);
    }

    @Test
    public void productListByKeywordOpensAProduct() throws Exception {
        ShopListActivity list = list(new Intent("shopName").putExtra("shopname", "盒"), 5);
        assertTrue(sorted(list, 1, true));   // price, ascending at first
        // Clicking row 0 must start ShoppingDetailActivity with that row's id as the product
        // extra.
        row(list, recycler(list), 0).performClick();
        assertEquals(rows(list).get(0).getId(), next(list, ShoppingDetailActivity.class).getStringExtra("product"));
    }

    /** Price toggles descending/ascending, sales and rating sort descending; brands filter. */
    @Test
    public void sortsAndBrandFilter() throws Exception {
        final ShopListActivity list = list(new Intent("shopName").putExtra("shopname", "得力"), 5);
        // Each step is {button, sort key, ascending flag}. The list starts ascending by price, so
        // the first price click gives descending, the second gives ascending, and sales and rating
        // then sort descending. The wait also needs the id order to change, so a list that was
        // already sorted cannot pass a step.
        int[][] steps = {{R.id.shop_price, 1, 0}, {R.id.shop_price, 1, 1}, {R.id.shop_num, 2, 0}, {R.id.shop_good, 3, 0}};
        for (final int[] step : steps) {
            final List<String> before = ids(list);
            click(list, step[0]);
            waitFor(new Cond() {
                public boolean ok() throws Exception {
                    return !ids(list).equals(before) && sorted(list, step[1], step[2] == 1);
                }
            });
        }
        ShopListActivity boxes = list(new Intent("shopName").putExtra("shopname", "盒"), 5);
        filter(boxes, 3);   // 齐心
        // Brand 3 leaves P11 and P13, compared as sets so that their order does not matter;
        // pop_clean then brings back all five rows and the 品牌 label.
        waitRows(boxes, 2);
        assertEquals(new HashSet<>(Arrays.asList("P11", "P13")), new HashSet<>(ids(boxes)));
        assertEquals("齐心", text(boxes, R.id.shop_brand));
        brands(boxes).findViewById(R.id.pop_clean).performClick();
        waitRows(boxes, 5);
        assertEquals("品牌", text(boxes, R.id.shop_brand));
    }

    /** A new, shorter brand list drops the selections made on the old one. */
    @Test
    public void newBrandListDropsOldSelections() throws Exception {
        ShopListActivity boxes = list(new Intent("shopName").putExtra("shopname", "盒"), 5);
        View pop = brands(boxes);
        RecyclerView brands = (RecyclerView) pop.findViewById(R.id.pop_recycle);
        // Row 3 is checked on the full list, then addData puts in the first two brands from
        // getBrand; after row 1 is clicked, only 晨光 is checked, so the earlier pick did not carry
        // over.
        row(pop, brands, 3).performClick();   // 齐心
        PopAdapter adapter = (PopAdapter) brands.getAdapter();
        adapter.addData(api().getBrand().execute().body().getList().subList(0, 2));
        row(pop, brands, 1).performClick();
        assertEquals(Arrays.asList("晨光"), adapter.getCheckData());
    }

    /** Past the last page nothing is added (search) or asked (category); an empty result empties the
     *  list; the category path lists its goods by price. */
    @Test
    public void pagingEndsAndEmptyResults() throws Exception {
        ShopListActivity byWord = list(new Intent("shopName").putExtra("shopname", "笔"), 3);
        List<String> first = ids(byWord);
        // Pulling up past the last page of a search adds nothing; brand 2 gives no rows, and a
        // word with no goods opens an empty list.
        pull(byWord.findViewById(R.id.shoplist_recycle), true);
        settle();
        assertEquals(first, ids(byWord));
        filter(byWord, 2);   // 惠普
        waitRows(byWord, 0);
        list(new Intent("shopName").putExtra("shopname", "没有这种商品"), 0);

        ShopListActivity byType = list(new Intent("shopid").putExtra("one", "C1").putExtra("two", "C12"), 2);
        // Category C1/C12 lists P4 before P3 by price. A pull up shows the no-more text in the
        // private footer's text view, and a pull down reloads the same two rows.
        assertEquals(Arrays.asList("P4", "P3"), ids(byType));
        View refresh = byType.findViewById(R.id.shoplist_recycle);
        pull(refresh, true);
        assertEquals("没有更多数据了", ((TextView) field(field(refresh, "footer"), "text")).getText().toString());
        pull(refresh, false);
        settle();
        assertEquals(2, rows(byType).size());
    }

    /** Live results follow the text: a word with no goods lists none, and replies for earlier text
     *  are dropped. */
    @Test
    public void liveResultsFollowTheText() throws Exception {
        login();
        FindActivity find = start(FindActivity.class, null);
        EditText box = (EditText) find.findViewById(R.id.bar_find);
        RecyclerView results = (RecyclerView) find.findViewById(R.id.find_recycle);
        box.setText("笔");
        waitCount(results, 3);
        // Two texts are set one after the other; whatever replies arrive for 盒, the list must end
        // at the count for the last text, which is zero.
        box.setText("盒");
        box.setText("没有这种商品");
        settle();
        assertEquals(0, count(results));
    }

    /** A list request lost on a pull ends the pull, says so, and keeps the page to ask again. */
    @Test
    public void lostListRequestsEndThePull() throws Exception {
        ShopListActivity byWord = list(new Intent("shopName").putExtra("shopname", "笔"), 3);
        ShopListActivity byType = list(new Intent("shopid").putExtra("one", "C1").putExtra("two", "C12"), 2);
        // Both list endpoints are dropped after the first load. For each list a refresh is started
        // and then pulled (up for byWord, down for byType), and it must end with the network
        // toast.
        backend.drop("phproduct/getSearchNameSort", "phproduct/getProductList");
        for (ShopListActivity list : new ShopListActivity[]{byWord, byType}) {
            PullToRefreshBase<?> pull = (PullToRefreshBase<?>) list.findViewById(R.id.shoplist_recycle);
            startRefresh(pull);
            pull(pull, list == byWord);
            settle();
            assertFalse(refreshing(pull));
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        }
        // After the failed pull the private TAGER field is still 0 and the three rows remain.
        assertEquals(0, field(byWord, "TAGER"));
        assertEquals(3, rows(byWord).size());
    }

    /**
     * Starts the list from the intent and returns only after waitRows has seen the given row
     * count, zero included.
     */
    static ShopListActivity list(Intent intent, int rows) throws Exception {
        ShopListActivity list = start(ShopListActivity.class, intent);
        waitRows(list, rows);
        return list;
    }

    static void waitRows(ShopListActivity list, int n) throws Exception {
        // settle() runs pending work first, so the count is taken after queued replies have been
        // handled.
        settle();
        waitCount(recycler(list), n);
    }

    /** Opens the brand popup and gives its content, with the brands in. */
    static View brands(ShopListActivity list) throws Exception {
        click(list, R.id.shop_brand);
        // The popup is reached through the activity's private window field; the brand list here
        // holds four entries, so the wait for four rows ensures the brands have loaded.
        View pop = ((PopupWindow) field(list, "window")).getContentView();
        waitCount((RecyclerView) pop.findViewById(R.id.pop_recycle), 4);
        return pop;
    }

    /** Picks brand i alone in the popup and confirms. */
    static void filter(ShopListActivity list, int i) throws Exception {
        View pop = brands(list);
        // Clicks one row only, so brand i is picked alone only if nothing was checked before;
        // pop_check then confirms the choice.
        row(pop, (RecyclerView) pop.findViewById(R.id.pop_recycle), i).performClick();
        pop.findViewById(R.id.pop_check).performClick();
    }

    @SuppressWarnings("unchecked")
    static List<ShopList.ListInfo> rows(ShopListActivity list) throws Exception {
        return (List<ShopList.ListInfo>) field(list, "mList");
    }

    static RecyclerView recycler(ShopListActivity list) {
        // Row counts and clicks go to the RecyclerView inside the pull-to-refresh wrapper.
        return ((PullToRefreshRecyclerView) list.findViewById(R.id.shoplist_recycle)).getRefreshableView();
    }

    static List<String> ids(ShopListActivity list) throws Exception {
        List<String> ids = new ArrayList<>();
        for (ShopList.ListInfo info : rows(list)) {
            ids.add(info.getId());
        }
        return ids;
    }

    /** Whether the rows go by sort key (1 price, 2 sales, 3 rating), ascending or descending. */
    static boolean sorted(ShopListActivity list, int sort, boolean ascending) throws Exception {
        // Compares each neighbouring pair, and one pair out of order fails. Equal keys pass, and
        // lists of 0 or 1 rows count as sorted. For example, prices 1.0, 2.0, 2.0 pass as
        // ascending, while 2.0, 1.0 fail because a > b.
        List<ShopList.ListInfo> rows = rows(list);
        for (int i = 1; i < rows.size(); i++) {
            double a = key(rows.get(i - 1), sort), b = key(rows.get(i), sort);
            if (ascending ? a > b : a < b) {
                return false;
            }
        }
        return true;
    }

    static double key(ShopList.ListInfo info, int sort) {
        // Sort 1 uses getNewPrice, sort 2 getSellNum, and any other value the score field.
        return sort == 1 ? info.getNewPrice() : sort == 2 ? info.getSellNum() : info.score;
    }
}
