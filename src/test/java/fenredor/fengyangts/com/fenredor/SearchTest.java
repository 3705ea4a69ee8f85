package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import fenredor.fengyangts.com.fenredor.Activity.FindActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShopListActivity;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: search (FindActivity) and the product list (ShopListActivity). */
public class SearchTest extends BrowseTestBase {

    @Test
    public void searchShowsLiveResultsAndKeepsHistory() throws Exception {
        login();
        final FindActivity find = start(FindActivity.class, null);
        final ViewGroup hot = (ViewGroup) find.findViewById(R.id.find_host);
        waitFor(new Cond() {
            public boolean ok() {
                return hot.getChildCount() == 5;
            }
        });
        EditText box = (EditText) find.findViewById(R.id.bar_find);
        shadowOf(find).setCurrentFocus(box);   // Robolectric keeps its own focus for the activity
        box.setText("笔");
        final RecyclerView live = (RecyclerView) find.findViewById(R.id.find_recycle);
        waitFor(new Cond() {
            public boolean ok() {
                return count(live) == 3;
            }
        });
        click(find, R.id.bar_right);
        ShadowActivity shadow = shadowOf(find);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(ShopListActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("shopName", next.intent.getAction());
        assertEquals("笔", next.intent.getStringExtra("shopname"));
        shadow.receiveResult(next.intent, 1, new Intent());
        assertEquals("", box.getText().toString());
        hot.getChildAt(2).performClick();   // 硒鼓
        assertEquals("硒鼓", shadow.getNextStartedActivityForResult().intent.getStringExtra("shopname"));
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
        click(find, R.id.find_delete);
        click(find, R.id.bar_right);
        assertEquals("请输入您要搜索的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(find).getNextStartedActivity());
        search(find, "纸");
        find = start(FindActivity.class, null);
        click(find, R.id.find_delete);
        assertEquals(0, ((ViewGroup) find.findViewById(R.id.find_flow)).getChildCount());
        search(find, "笔");
        assertEquals(Arrays.asList("笔"), ConstantUtil.getUser().getList());
    }

    static void search(FindActivity find, String word) {
        EditText box = (EditText) find.findViewById(R.id.bar_find);
        shadowOf(find).setCurrentFocus(box);   // Robolectric keeps its own focus for the activity
        box.setText(word);
        click(find, R.id.bar_right);
    }
}
