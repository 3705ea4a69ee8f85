package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Bean.SizeBean;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sizes of one spec group as tags in a FlowTagLayout. The layout marks the chosen tag with
 * setSelected(true), which the tag background and text colour follow.
 */
public class PopSizeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<SizeBean.Size> mList = new ArrayList<>();
    Context context;

    public PopSizeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the shown sizes with the given ones.
     */
    public void onlyAddAll(List<SizeBean.Size> list) {
        // Clearing comes first, so an empty list leaves no tags. A null list throws after the old
        // sizes are already gone.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the typed Size, so callers get the chosen size without a cast.
     */
    @Override
    public SizeBean.Size getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever onlyAddAll replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new tag is inflated on every call. convertView is never reused, and no selection is
        // stored here.
        TextView textView = (TextView) inflater.inflate(R.layout.flow_item, parent, false);
        textView.setText(mList.get(position).getName());
        return textView;
    }
}
