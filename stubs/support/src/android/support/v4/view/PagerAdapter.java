// Stand-in for the support library's PagerAdapter: the framework's internal PagerAdapter, with its
// own list of data-set observers (the pager and a TabLayout) told in order on notifyDataSetChanged.
package android.support.v4.view;

import android.database.DataSetObserver;

import java.util.ArrayList;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
    private final ArrayList<DataSetObserver> mObservers = new ArrayList<>();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (DataSetObserver observer : new ArrayList<>(mObservers)) {
            observer.onChanged();
        }
    }
}
