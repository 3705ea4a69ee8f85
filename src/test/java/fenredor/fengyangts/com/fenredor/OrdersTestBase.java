package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import static org.junit.Assert.assertTrue;

/** Cart and order helpers: goods put in the cart, an address and orders made through the app's own RetrofitAPI. */
public abstract class OrdersTestBase extends AppTestBase {

    protected static String sid() {
        return ConstantUtil.getIntence().getSessionId();
    }

    protected static void addToCart(String product, String style, int num) throws Exception {
        assertTrue(api().addShopCar(sid(), product, String.valueOf(num), style).execute().body().isSuccess());
    }

    protected static List<ShopingCar.ListAllInfo> cart() throws Exception {
        return api().getShopCar(sid()).execute().body().getListAll();
    }

    protected static void addAddress(String connector) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sid());
        map.put("connector", connector);
        map.put("phone", "13912345678");
        map.put("province", "北京市");
        map.put("city", "北京市");
        map.put("area", "东城区");
        map.put("details", "长安街1号");
        map.put("code", "100000");
        assertTrue(api().addAddress(map).execute().body().isSuccess());
    }

    /** An order of num P2 (blue) at the user's default address, as the confirm screen sends it. */
    protected static String order(int num) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sid());
        map.put("address_id", defaultAddressId());
        map.put("remarks", "");
        String body = "[{\"product_id\":\"P2\",\"count\":\"" + num + "\",\"style\":\"S5,\",\"cartId\":\"\"}]";
        return api().shoppingOrder(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body), map)
                .execute().body().getOrder_id();
    }

    protected static String defaultAddressId() throws Exception {
        return api().getDefaultAddress(sid()).execute().body().getAddrress().getId();
    }

    protected static ListInfo.OrderInfo orderState(String id) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sid());
        map.put("pageNo", "1");
        map.put("pageSize", "100");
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

    protected static void pay(String id, double money) throws Exception {
        assertTrue(api().cheshi(ConstantUtil.getDouble(money), id).execute().body().string().contains("true"));
    }

    /** Row i of a list, laid out on a phone screen (rows further down stay unbound). */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(i);
    }

    protected static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
    }

    /** The newest popup window's view holding id, or null. */
    protected static View popup(Activity a, int id) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null && views.get(i) != a.getWindow().getDecorView()) {
                return v;
            }
        }
        return null;
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static boolean showsText(View v, String s) {
        if (v instanceof TextView && text(v).contains(s)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Plays a pull-down (or pull-up) by calling the listener the screen registered. */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshBase<RecyclerView> p, boolean down) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("listener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<RecyclerView> l = (PullToRefreshBase.OnRefreshListener2<RecyclerView>) f.get(p);
        if (down) {
            l.onPullDownToRefresh(p);
        } else {
            l.onPullUpToRefresh(p);
        }
    }

    /** The order list of tab i (0 unpaid, 1 to receive, 2 finished) in ShopingActivity. */
    protected static PullToRefreshRecyclerView tab(FragmentActivity a, int i) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
        return (PullToRefreshRecyclerView) f.getView().findViewById(R.id.pay_refresh);
    }

    protected static void waitRows(final RecyclerView list, final int n) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return list.getAdapter().getItemCount() == n;
            }
        });
    }
}
