package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;

/** Helpers of the browse tests: rows of laid-out lists, pulls, fields the screens keep. */
public abstract class BrowseTestBase extends AppTestBase {

    /** Lays the screen out at 720x1280 and gives the row at pos of the list. */
    protected static View row(Activity activity, RecyclerView list, int pos) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("no row " + pos, holder);
        return holder.itemView;
    }

    /** Plays a pull: down (refresh) or up (next page), through the listener the screen registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
        Object l = field(view, "listener2");
        if (l == null) {
            ((PullToRefreshBase.OnRefreshListener) field(view, "listener")).onRefresh(view);
        } else if (up) {
            ((PullToRefreshBase.OnRefreshListener2) l).onPullUpToRefresh(view);
        } else {
            ((PullToRefreshBase.OnRefreshListener2) l).onPullDownToRefresh(view);
        }
    }

    /** A private field of o (or of its classes above). */
    protected static Object field(Object o, String name) throws Exception {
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
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
