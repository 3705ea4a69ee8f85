package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fenredor.fengyangts.com.fenredor.Util.PopUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the address and service tests. */
public abstract class AddrTestBase extends AppTestBase {

    /** The next activity a started, once it has started one; it must be of the given type. */
    static Intent next(final Activity a, Class<?> type) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                // peek leaves the intent queued; getNextStartedActivity then takes it, so each
                // call consumes one started screen.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until child closes, then hands its result to from, which started it with request. */
    static void back(Activity from, Intent request, final Activity child) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return child.isFinishing();
            }
        });
        // Calls from's onActivityResult with the code and data child set before it finished.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void waitText(final View root, final int id, final String prefix) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return ((TextView) root.findViewById(id)).getText().toString().startsWith(prefix);
            }
        });
    }

    static void waitRows(final RecyclerView list, final int n) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                // Counts the adapter's items, not rows laid out on screen.
                return count(list) == n;
            }
        });
    }

    /** Taps view id of a and waits for the toast. */
    static void tapToast(Activity a, int id, final String toast) throws Exception {
        // Cleared first, so an equal toast from before the tap cannot satisfy the wait.
        ShadowToast.reset();
        click(a, id);
        waitFor(new Cond() {
            public boolean ok() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static EditText type(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        e.setText(text);
        return e;
    }

    static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // Reads a private static field by name; the name must match PopUtil's field.
        f.setAccessible(true);
        return f.get(null);
    }

    /** Taps a button (config or cancle) of PopUtil's two-button popup. */
    static void pop(int id) throws Exception {
        ((PopupWindow) getStatic(PopUtil.class, "wind")).getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of PopUtil's popup (first line). */
    static String popText() throws Exception {
        PopupWindow w = (PopupWindow) getStatic(PopUtil.class, "wind");
        // Null when no popup was made or it is no longer showing.
        return w != null && w.isShowing() ? ((TextView) w.getContentView().findViewById(R.id.quit_one)).getText().toString() : null;
    }

    /** The newest window on screen (a popup's content). */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        // The window manager's private list of attached views; the last one is the newest window.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field f = global.getClass().getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(global);
        return views.get(views.size() - 1);
    }

    /** Taps view id in the newest popup once it shows. */
    static void tapPopup(final int id) throws Exception {
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                // Polls because the popup may show only after a request answers.
                return topWindow().findViewById(id) != null;
            }
        });
        topWindow().findViewById(id).performClick();
    }

    /** Plays a pull-up (more = true) or pull-down on a pull-to-refresh list. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshBase<RecyclerView> list, boolean more) throws Exception {
        // Calls the list's private listener directly. The refreshing flag is not set here;
        // startRefresh does that.
        Field f = PullToRefreshBase.class.getDeclaredField("listener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<RecyclerView> l = (PullToRefreshBase.OnRefreshListener2<RecyclerView>) f.get(list);
        if (more) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    /** The texts of the given TextViews under root, each followed by "|". */
    static String texts(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(((TextView) root.findViewById(id)).getText()).append('|');
        }
        return sb.toString();
    }

    /** All texts shown in a view tree. */
    static String allTexts(View v) {
        // Depth-first: a view's text comes before its children's texts.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        // The loop only runs for view groups; other views end the recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(allTexts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Lays out the list and gives row i's view. */
    static View row(RecyclerView list, int i) {
        // A fixed 720 by 4000 frame, so the test's rows all get laid out; findViewByPosition gives
        // null for a row that was not.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The ticks of the address rows, e.g. "-x-". */
    static String ticks(RecyclerView list) {
        String s = "";
        for (int i = 0; i < count(list); i++) {
            s += ((CheckBox) row(list, i).findViewById(R.id.add_check)).isChecked() ? "x" : "-";
        }
        return s;
    }

    static Map<String, String> map(String session, String name, String... kv) {
        Map<String, String> m = new HashMap<>();
        m.put("sessionId", session);
        m.put("connector", name);
        // Every address gets this phone number unless kv sets "phone" again.
        m.put("phone", "13912345678");
        // kv holds key, value pairs; a later key replaces an earlier one, and an odd length
        // throws.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Adds an address on the stand-in as NowAddressActivity sends it. */
    static void addAddress(String session, String name) throws Exception {
        // The postal code is sent empty.
        api().addAddress(map(session, name, "province", "浙江省", "city", "杭州市", "area", "西湖区",
                "details", name + "路1号", "code", "")).execute();
    }

    /** Orders service id on the stand-in as TrainDetailActivity sends it; gives the order id. */
    static String orderService(String session, String id, String name) throws Exception {
        // getService_id carries the new order's id.
        return api().getServiceOrder(map(session, name, "id", id, "commend", "需要在周末上门服务，请提前电话联系确认时间地点"))
                .execute().body().getService_id();
    }
}
