/*
 * A multi-select list of brand names, where a check image and red text mark the chosen rows. The
 * selection lives in isCheck, a Boolean list kept parallel to mList by index and grown while rows
 * bind. A click flips one flag, repaints that row at once, and sends the listener a comma-joined
 * string of the selected ids. reSetData clears every flag, getCheckData returns the selected
 * names, and addData replaces the data and drops the whole selection.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Bean.Brand;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

public class PopAdapter extends RecyclerView.Adapter<PopAdapter.PopHolder> {
    private final LayoutInflater inflater;
    Context context;
    List<Brand.ListInfo> mList;
    /**
     * One flag per row, kept in step with mList by index; cleared when addData replaces the data.
     */
    private List<Boolean> isCheck;


    public PopAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
        isCheck = new ArrayList<Boolean>();
    }

    @Override
    public PopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pop_item, parent, false);
        return new PopHolder(view);
    }

    /**
     * isCheck is cleared together with mList, so a new data set starts with nothing selected. The
     * flags are created again as rows bind.
     */
    public void addData(List<Brand.ListInfo> list) {
        mList.clear();
        isCheck.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final PopHolder holder, final int position) {
        final Brand.ListInfo listInfo = mList.get(position);
        // 补齐到本行为止缺少的未选中状态
        for (int i = 0; i < mList.size(); i++) {
            if (i >= isCheck.size() && i <= position) {
                isCheck.add(false);
            }
        }
        if (isCheck.get(position)) {
            holder.pop_img.setVisibility(View.VISIBLE);
            holder.pop_img.setImageResource(R.mipmap.xuan);
            holder.pop_name.setTextColor(Color.parseColor("#FF4433"));
        } else {
            holder.pop_img.setVisibility(View.INVISIBLE);
            holder.pop_name.setTextColor(Color.parseColor("#343434"));
        }
        String name = listInfo.getName();
        holder.pop_name.setText(name);
        // The click toggles the flag and repaints only this holder, with no notifyDataSetChanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCheck.get(position)) {
                    isCheck.set(position, false);
                    holder.pop_img.setVisibility(View.INVISIBLE);
                    holder.pop_name.setTextColor(Color.parseColor("#343434"));
                } else {
                    isCheck.set(position, true);
                    holder.pop_img.setVisibility(View.VISIBLE);
                    holder.pop_img.setImageResource(R.mipmap.xuan);
                    holder.pop_name.setTextColor(Color.parseColor("#FF4433"));
                }
                // All flags are walked in index order. Selected rows with ids 7 and 12 give
                // "7,12," with a trailing comma, and no selection gives "". Only rows that have
                // been bound have flags, so rows never bound can't appear here.
                String ids = "";
                for (int i = 0; i < isCheck.size(); i++) {
                    if (isCheck.get(i)) {
                        ids = ids + mList.get(i).getId()+",";
                    }
                }
                if (onItemClick != null) {
                    onItemClick.onClick(view, position, ids);
                }
            }
        });
    }
    //置空数据
    public void reSetData() {
        // isCheck keeps its size and each flag becomes false. The full rebind then repaints every
        // row unchecked.
        for (int i = 0; i < isCheck.size(); i++) {
            isCheck.set(i, false);
        }
        notifyDataSetChanged();
    }
    /*
    获取选中数据
     */

    public List<String> getCheckData() {
        // Names come back in row order, and the list is empty when nothing is selected.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < isCheck.size(); i++) {
            if (isCheck.get(i)) {
                String name = mList.get(i).getName();
                list.add(name);
            }
        }
        return list;
    }

    /**
     * This is null until setOnItemClick runs. While it is null a click still toggles the flag, and
     * only the callback is skipped.
     */
    OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick l) {
        this.onItemClick = l;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class PopHolder extends RecyclerView.ViewHolder {
        private final TextView pop_name;
        private final ImageView pop_img;

        public PopHolder(View itemView) {
            super(itemView);
            pop_name = (TextView) itemView.findViewById(R.id.pop_name);
            pop_img = (ImageView) itemView.findViewById(R.id.pop_img);
        }
    }

    public interface OnItemClick {
        void onClick(View view, int position, String ids);
    }
}
