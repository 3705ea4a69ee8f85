package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fenredor.fengyangts.com.fenredor.Util.PopUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the address and service tests. */
public abstract class AddrTestBase extends AppTestBase {

    /** The next activity a started, once it has started one; it must be of the given type. */
    static Intent next(final Activity a, Class<?> type) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Taps the confirm button of PopUtil's two-button popup. */
    static void confirmPop() throws Exception {
        ((PopupWindow) getStatic(PopUtil.class, "wind")).getContentView().findViewById(R.id.config).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of PopUtil's popup (first line). */
    static String popText() throws Exception {
        PopupWindow w = (PopupWindow) getStatic(PopUtil.class, "wind");
        return w != null && w.isShowing() ? ((TextView) w.getContentView().findViewById(R.id.quit_one)).getText().toString() : null;
    }

    /** The newest window on screen (a popup's content). */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field f = global.getClass().getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(global);
        return views.get(views.size() - 1);
    }

    /** Plays a pull-up (more = true) or pull-down on a pull-to-refresh list. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshBase<RecyclerView> list, boolean more) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("listener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<RecyclerView> l = (PullToRefreshBase.OnRefreshListener2<RecyclerView>) f.get(list);
        if (more) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    /** The texts of the given TextViews under root, joined by "|". */
    static String texts(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(((TextView) root.findViewById(id)).getText()).append('|');
        }
        return sb.toString();
    }

    /** All texts shown in a view tree, joined by "|". */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Lays out the list and gives row i's view. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Adds an address on the stand-in as NowAddressActivity sends it. */
    static void addAddress(String session, String name) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("sessionId", session);
        m.put("connector", name);
        m.put("phone", "13912345678");
        m.put("province", "浙江省");
        m.put("city", "杭州市");
        m.put("area", "西湖区");
        m.put("details", name + "路1号");
        m.put("code", "");
        api().addAddress(m).execute();
    }

    /** Orders service id on the stand-in as TrainDetailActivity sends it; gives the order id. */
    static String orderService(String session, String id, String name) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("sessionId", session);
        m.put("connector", name);
        m.put("phone", "13912345678");
        m.put("id", id);
        m.put("commend", "需要在周末上门服务，请提前电话联系确认时间地点");
        return api().getServiceOrder(m).execute().body().getService_id();
    }
}
