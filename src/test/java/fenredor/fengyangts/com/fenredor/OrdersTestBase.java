/*
 * Helpers for the order tests come in two kinds. The server helpers call RetrofitAPI through api()
 * with the session id held by ConstantUtil, so login() must run first; they assert success where
 * the response has a flag and return the ids or lists the tests check. The view helpers work on
 * Robolectric screens. They lay out lists to reach their rows, find views in popup windows through
 * the shadow window manager, wait for and check the next started activity, and call
 * pull-to-refresh listeners directly.
 */
package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Adapter.ListInfo;
import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart goods, an address and orders through the app's own RetrofitAPI; rows and popups. */
public abstract class OrdersTestBase extends AppTestBase {

    /**
     * Reads the session id on each call, so it follows a later login.
     */
    protected static String sid() {
        return ConstantUtil.getIntence().getSessionId();
    }

    protected static void addToCart(String product, String style, int num) throws Exception {
        // The quantity goes as a string, and the style is passed in the form the app sends, such
        // as "S5,".
        assertTrue(api().addShopCar(sid(), product, String.valueOf(num), style).execute().body().isSuccess());
    }

    protected static List<ShopingCar.ListAllInfo> cart() throws Exception {
        return api().getShopCar(sid()).execute().body().getListAll();
    }

    protected static void addAddress(String connector) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Keys and values alternate, and the loop steps by two to fill the map, so the array must
        // have an even length.
        String[] kv = {"sessionId", sid(), "connector", connector, "phone", "13912345678", "province", "北京市",
                "city", "北京市", "area", "东城区", "details", "长安街1号", "code", "100000"};
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        assertTrue(api().addAddress(map).execute().body().isSuccess());
    }

    protected static String order(int num) throws Exception {
        return order(num, 1);
    }

    /** An order of lines lines of num P2 (blue, 6.50) to the default address, as the confirm screen sends it. */
    protected static String order(int num, int lines) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sid());
        // The order goes to whatever address the server returns as default, so an address must
        // exist first.
        map.put("address_id", api().getDefaultAddress(sid()).execute().body().getAddrress().getId());
        map.put("remarks", "");
        // Every line is the same JSON object; for example, order(1, 2) sends "[" + line + "," +
        // line + "]".
        String line = "{\"product_id\":\"P2\",\"count\":\"" + num + "\",\"style\":\"S5,\",\"cartId\":\"\"}";
        String body = "[" + line;
        for (int i = 1; i < lines; i++) {
            body += "," + line;
        }
        body += "]";
        // The JSON array is the request body and the other fields go as parameters, and the
        // returned order id is what the tests pass on.
        return api().shoppingOrder(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body), map)
                .execute().body().getOrder_id();
    }

    /** The order as the stand-in lists it, or null. */
    protected static ListInfo.OrderInfo orderState(String id) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sid());
        map.put("pageSize", "100");
        // Order types 1, 3 and 4 are searched in turn, 100 per page, in one map whose order_type
        // each put replaces; the first matching id wins.
        for (String type : new String[]{"1", "3", "4"}) {
            map.put("order_type", type);
            for (ListInfo info : api().setOrder(map).execute().body().getList()) {
                if (info.getOrder().getId().equals(id)) {
                    return info.getOrder();
                }
            }
        }
        return null;
    }

    /** The billing side's "paid" report, which only a test makes. */
    protected static void pay(String id, double money) throws Exception {
        // The amount is formatted by ConstantUtil.getDouble, and success is judged only by "true"
        // appearing in the raw body text.
        assertTrue(api().cheshi(ConstantUtil.getDouble(money), id).execute().body().string().contains("true"));
    }

    /** Row i of a list laid out on a phone screen (rows further down stay unbound). */
    protected static View row(RecyclerView list, int i) {
        // Measuring and laying out at 720 by 1280 makes the layout manager bind the rows that fit,
        // and findViewByPosition returns null for rows that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(i);
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The view id in the newest popup window, or null. */
    protected static View popup(Activity a, int id) {
        // The shadow window manager lists the views added to the activity's window manager.
        // Walking from the end finds the newest first, and skipping the activity's decor view
        // keeps views on the main screen from matching.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i) != a.getWindow().getDecorView() && views.get(i).findViewById(id) != null) {
                return views.get(i).findViewById(id);
            }
        }
        return null;
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    protected static Intent next(Activity a, Class<?> type) throws Exception {
        // Waits until a start is queued, then pops it, so each started screen is used up once and
        // a second call sees the next one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void waitRows(RecyclerView list, int n) throws Exception {
        // Waits on the adapter's item count, not on laid-out rows.
        waitFor(() -> list.getAdapter().getItemCount() == n);
    }

    protected static RecyclerView list(Activity a, int id) {
        return ((PullToRefreshRecyclerView) a.findViewById(id)).getRefreshableView();
    }

    /** The order list of tab i (0 unpaid, 1 to receive, 2 finished) of ShopingActivity. */
    protected static PullToRefreshRecyclerView tab(FragmentActivity a, int i) {
        // The fragment is found by the tag FragmentPagerAdapter gives page i of R.id.viewPager, so
        // that page must already have been created.
        return (PullToRefreshRecyclerView) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView().findViewById(R.id.pay_refresh);
    }

    /** A pull-down (or pull-up), by calling the listener the screen registered. */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshBase<RecyclerView> p, boolean down) throws Exception {
        // The private field listener2 holds the screen's two-way listener; if none was set, l is
        // null and the call below throws.
        Field f = PullToRefreshBase.class.getDeclaredField("listener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<RecyclerView> l = (PullToRefreshBase.OnRefreshListener2<RecyclerView>) f.get(p);
        if (down) {
            l.onPullDownToRefresh(p);
        } else {
            l.onPullUpToRefresh(p);
        }
    }
}
