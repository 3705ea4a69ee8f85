package fenredor.fengyangts.com.fenredor.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * For a RecyclerView inside a ScrollView: it measures to the height of all its items
 * (auto-measure) and leaves vertical scrolling to the outer ScrollView.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // The RecyclerView's measured height then follows its items, and touch scrolling is left
        // to the parent.
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
