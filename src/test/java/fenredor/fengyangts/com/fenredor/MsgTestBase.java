package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the message, follow, help, suggestion and push tests. */
public abstract class MsgTestBase extends AppTestBase {

    /** The row the screen's own adapter builds and binds for position pos. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int pos) {
        // Builds and binds a new holder instead of reading laid-out children, so any position can
        // be read without layout or scrolling.
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Pulls the list up (load the next page) or down (refresh) through the listener the screen set. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshBase<?> view, boolean up) throws Exception {
        // Reads the library's private field "listener2" by name. The screen must have set an
        // OnRefreshListener2, or l is null.
        Field f = PullToRefreshBase.class.getDeclaredField("listener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
        if (up) {
            l.onPullUpToRefresh(view);
        } else {
            l.onPullDownToRefresh(view);
        }
    }

    /** Waits for the activity to start another one and checks its class. */
    static Intent started(final Activity from, Class<?> type) throws Exception {
        // An array, so the anonymous class can store the intent it finds.
        final Intent[] next = new Intent[1];
        waitFor(new Cond() {
            public boolean ok() {
                // Each call takes the intent off the queue, so one start can be checked only once.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Main screen on the mine tab, with the row clicked; gives the screen it starts. */
    static Intent fromMine(int rowId, Class<?> type) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_mine);
        click(main, rowId);
        return started(main, type);
    }

    /** Whether a shown TextView under v reads s. */
    static boolean textShown(View v, String s) {
        // A hidden view hides its whole subtree, so its children are never searched.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (textShown(((ViewGroup) v).getChildAt(i), s)) {
                return true;
            }
        }
        return false;
    }

    /** First line of the login popup when it shows, else null. */
    static String loginPopup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // This is null when no popup was ever shown or the latest one is dismissed.
        return w != null && w.isShowing() ? text(w.getContentView(), R.id.quit_one) : null;
    }
}
