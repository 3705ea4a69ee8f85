package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the browse tests: rows of laid-out lists, pulls, texts, started screens, fields. */
public abstract class BrowseTestBase extends AppTestBase {

    /** Lays view out at 720x1280 and gives the row at pos of its list. */
    protected static View row(View view, RecyclerView list, int pos) {
        // RecyclerView creates view holders only during layout, so without measure and layout
        // findViewHolderForAdapterPosition returns null. Only rows that fit in the 1280 pixel
        // height get holders, and a row further down fails the assert.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("no row " + pos, holder);
        return holder.itemView;
    }

    /**
     * Lays out the whole window, so the list takes its size from its parents as it does on screen.
     */
    protected static View row(Activity activity, RecyclerView list, int pos) {
        return row(activity.getWindow().getDecorView(), list, pos);
    }

    /** Plays a pull: down (refresh) or up (next page), through the listener the screen registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(View view, boolean up) throws Exception {
        PullToRefreshBase p = (PullToRefreshBase) view;
        // A screen that registered an OnRefreshListener2 keeps it in listener2. Otherwise the
        // single listener gets onRefresh, and up is ignored.
        Object l = field(p, "listener2");
        if (l == null) {
            ((PullToRefreshBase.OnRefreshListener) field(p, "listener")).onRefresh(p);
        } else if (up) {
            ((PullToRefreshBase.OnRefreshListener2) l).onPullUpToRefresh(p);
        } else {
            ((PullToRefreshBase.OnRefreshListener2) l).onPullDownToRefresh(p);
        }
    }

    /** A private field of o (or of its classes above). */
    protected static Object field(Object o, String name) throws Exception {
        // Searches from the runtime class upward, and the first declaration found wins. A subclass
        // field therefore hides one of the same name above it, and the method throws only after
        // passing Object.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    protected static int count(RecyclerView list) {
        // No adapter yet counts as zero, so waits can poll before the screen sets one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static void waitCount(final RecyclerView list, final int n) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return count(list) == n;
            }
        });
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The screen activity started last, which must be of the given type. */
    protected static Intent next(Activity activity, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // start. With nothing started it returns null and getComponent fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
