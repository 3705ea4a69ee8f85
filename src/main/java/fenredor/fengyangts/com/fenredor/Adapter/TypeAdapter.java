/*
 * Shows TypeDetail.Detail categories in a RecyclerView. A click goes to an optional listener with
 * the position and the adapter's own list. The list is kept by reference, so the list handed to
 * the listener is the same object the caller passed in. Pictures load through Glide tied to the
 * activity.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.Bean.TypeDetail;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Second-level category grid: picture and name. A click hands back the whole list with the position.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeHolder> {
    List<TypeDetail.Detail> mList = new ArrayList<>();
    Activity activity;
    OnItemClick onItemClick;

    public TypeAdapter(List<TypeDetail.Detail> list, Activity activity) {
        this.mList = list;
        this.activity = activity;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.type_item, parent, false);
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, final int position) {
        TypeDetail.Detail detail = mList.get(position);
        holder.typeitem_name.setText(detail.getName());
        // Glide.with(activity) ties the load to the activity's lifecycle, so its requests stop
        // when the activity is destroyed. bkd covers both loading and failure.
        Glide.with(activity).load(detail.getPhoto()).placeholder(R.mipmap.bkd).error(R.mipmap.bkd).centerCrop().into(holder.typeitem_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClick != null) {
                    // Handing back mList lets the receiver read list.get(pos) without keeping its
                    // own reference. A click on the third cell gives pos 2, and list.get(2) is
                    // that cell's detail.
                    onItemClick.onClick(view, position, mList);
                }
            }
        });
    }

    /**
     * Only one listener is held: a second call replaces the first, and null turns clicks off,
     * since onClick checks for it.
     */
    public void setOnItemClick(OnItemClick l) {
        this.onItemClick = l;
    }

    public interface OnItemClick {
        void onClick(View view, int pos, List<TypeDetail.Detail> list);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class TypeHolder extends RecyclerView.ViewHolder {
        private final ImageView typeitem_img;
        private final TextView typeitem_name;

        public TypeHolder(View itemView) {
            super(itemView);
            typeitem_img = (ImageView) itemView.findViewById(R.id.typeitem_img);
            typeitem_name = (TextView) itemView.findViewById(R.id.typeitem_name);
        }
    }
}
