/*
 * Wraps LinearLayoutManager with a switch for vertical scrolling.
 */
package fenredor.fengyangts.com.fenredor.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose vertical scrolling can be switched off.
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled = true;

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling needs both the switch and a vertical orientation;
        // setScrollEnabled(false) stops it without changing the layout.
        return isScrollEnabled && super.canScrollVertically();
    }
}
