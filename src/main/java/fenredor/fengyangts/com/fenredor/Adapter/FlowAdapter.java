package fenredor.fengyangts.com.fenredor.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search words shown as rounded tags in a FlowTagLayout (history and hot searches).
 */
public class FlowAdapter extends BaseAdapter {
    /**
     * This list belongs to the adapter. Callers change it only through cleanList and addList,
     * which both notify.
     */
    private List<String> mList = new ArrayList<>();

    /**
     * Empties the tags; the layout redraws at once.
     */
    public void cleanList() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a copy of the words, so later changes to the caller's list are not shown.
     */
    public void addList(List<String> list) {
        // A null list throws here, and the tags already shown are kept.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new tag view is inflated on every call, and convertView is never reused.
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_item, parent, false);
        textView.setText(mList.get(position));
        return textView;
    }
}
