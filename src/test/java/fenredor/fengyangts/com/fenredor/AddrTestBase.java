package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import fenredor.fengyangts.com.fenredor.Util.PopUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the address and service tests. */
public abstract class AddrTestBase extends AppTestBase {

    /** The next activity a started, once it has started one. */
    static Intent next(final Activity a) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps the confirm button of PopUtil's two-button popup. */
    static void confirmPop() throws Exception {
        Field f = PopUtil.class.getDeclaredField("wind");
        f.setAccessible(true);
        ((PopupWindow) f.get(null)).getContentView().findViewById(R.id.config).performClick();
        ShadowLooper.idleMainLooper();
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
}
