/*
 * Builds a picker for option groups such as sizes. Each row has a title and a FlowTagLayout whose
 * tags come from a per-holder PopSizeAdapter in single-check mode. addData copies the caller's
 * groups into the adapter's own list and redraws. When a tag selection changes, the row position
 * and the chosen SizeBean.Size go to the OnClick listener.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Bean.SizeBean;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.view.FlowTagLayout;
import fenredor.fengyangts.com.fenredor.view.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class HaAdapter extends RecyclerView.Adapter<HaAdapter.HaHolder> {
    private final LayoutInflater inflater;
    Context context;
    List<SizeBean> list;

    public HaAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }
    /**
     * Clears, then copies, so the adapter owns its list and later changes to listBean don't show
     * up; passing null makes addAll throw NullPointerException.
     */
    public void addData(List<SizeBean> listBean){
        list.clear();
        list.addAll(listBean);
        notifyDataSetChanged();
    }

    @Override
    public HaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root means the row's XML root layout_* attributes are not applied.
        View view = inflater.inflate(R.layout.item, null);
        return new HaHolder(view);
    }

    @Override
    public void onBindViewHolder(final HaHolder holder, final int position) {
        SizeBean sizeBean = list.get(position);
        holder.titles.setText(sizeBean.getTitle());
        List<SizeBean.Size> lists = sizeBean.getList();
        // When a group has no sub-list, the holder keeps whatever tags and listener a previous
        // bind gave it.
        if (lists != null) {
            holder.setData(lists);
            // A fresh listener is set on every bind so it reports this row's position and holder.
            holder.flow.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    SizeBean.Size item = null;
                    // Keeps the last entry of selectedList, which in single-check mode is the only
                    // one; with an empty list, item stays null and null is passed on.
                    for (int i = 0; i < selectedList.size(); i++) {
                        Integer integer = selectedList.get(i);
                        item = (SizeBean.Size) parent.getAdapter().getItem(integer);
                    }
                    if(onClick!=null){
                        // Reports the tag layout as the view, along with the row position captured
                        // at bind time.
                        onClick.click(holder.flow,position,item);
                    }
                }
            });
        }
    }

    OnClick onClick;
    public void setClick(OnClick l){
        this.onClick=l;
    }

    public interface OnClick{
        void click(View view,int position,SizeBean.Size bean);
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each holder creates its PopSizeAdapter once and attaches it to the FlowTagLayout, so later
     * binds only hand over new data through setData.
     */
    class HaHolder extends RecyclerView.ViewHolder {
        private final TextView titles;
        private final FlowTagLayout flow;
        private final PopSizeAdapter adapter;

        public HaHolder(View itemView) {
            super(itemView);
            titles = (TextView) itemView.findViewById(R.id.titles);
            flow = (FlowTagLayout) itemView.findViewById(R.id.flow);
            adapter = new PopSizeAdapter(context);
            flow.setAdapter(adapter);
            // Single-check mode is what lets the loop above treat the selection as one item.
            flow.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        }
        public void setData(List<SizeBean.Size> list){
            adapter.onlyAddAll(list);
        }
    }
}
