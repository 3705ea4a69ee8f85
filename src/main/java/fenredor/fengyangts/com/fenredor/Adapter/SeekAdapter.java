/*
 * Shows industries as picture-and-name tiles, capped at six rows however long the list is. The
 * constructor keeps the caller's list object itself, so the caller's changes show once a refresh
 * is triggered. Clicks pass the row position to the listener set through setOnItemClick.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.Bean.Industry;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最多显示6个行业
 */

public class SeekAdapter extends RecyclerView.Adapter<SeekAdapter.SeekHolder> {
    private final LayoutInflater inflater;
    Context context;
    /**
     * The empty list is replaced by the constructor argument. A null argument would make
     * getItemCount throw NullPointerException.
     */
    List<Industry> list = new ArrayList<>();
    public SeekAdapter(Context context, List<Industry> list){
        this.context=context;
        this.list = list;
        inflater= LayoutInflater.from(context);


    }

    @Override
    public SeekHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =inflater.inflate(R.layout.se_item,parent,false);
        return new SeekHolder(view);
    }

    @Override
    public void onBindViewHolder(SeekHolder holder, final int position) {
        // With an empty list nothing binds. A null Industry entry keeps the holder's old text and
        // picture but still gets a click listener.
        if (list != null&&list.size()>0){
           final Industry industry = list.get(position);
            if (industry != null){
                holder.seek_name.setText(industry.getName());
                // A failed load shows the bkd mipmap, and centerCrop fills the view.
                Glide.with(context).load(industry.getPhoto()).error(R.mipmap.bkd).centerCrop().into(holder.seek_img);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null) {
                        onItemClick.onClick(view,position);
                    }
                }
            });

        }
    }
    public interface OnItemClick {
        void onClick(View view, int position);
    }
    OnItemClick onItemClick;
    public void setOnItemClick(OnItemClick l) {
        onItemClick = l ;
    }
    @Override
    public int getItemCount() {
        // The count is the list size capped at 6, so 4 items give 4 rows and 10 items give 6.
        // Items from index 6 on are never bound.
        return  list.size()<=6 ?list.size():6;
    }
    class SeekHolder extends RecyclerView.ViewHolder{

        private final ImageView seek_img;
        private final TextView seek_name;

        public SeekHolder(View itemView) {
            super(itemView);
            seek_img = (ImageView) itemView.findViewById(R.id.seek_img);
            seek_name = (TextView) itemView.findViewById(R.id.seek_name);
        }
    }
}
