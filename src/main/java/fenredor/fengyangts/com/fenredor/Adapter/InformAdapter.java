/*
 * Shows message notices, one per row, with content text, creation time and a picture. Glide loads
 * the picture center-cropped and falls back to the bkd mipmap on error. Every row forwards taps to
 * one OnItemClick listener, which receives only the tapped view.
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

import fenredor.fengyangts.com.fenredor.Bean.Messages;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

public class InformAdapter extends RecyclerView.Adapter<InformAdapter.InformHolder>{
    List<Messages> mList=new ArrayList<>();
    Context context;
    public InformAdapter(Context context,List<Messages> list){
        this.context=context;
        this.mList=list;
    }
    @Override
    public InformHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the item keeps its XML layout
        // params.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.inform_item,parent,false);
        return new InformHolder(view);
    }

    @Override
    public void onBindViewHolder(InformHolder holder, int position) {
        // The list is read only when it has entries; the click handler below is attached either
        // way.
        if(mList!=null&&mList.size()>0){
            Messages listInfo = mList.get(position);
            holder.inform_name.setText(listInfo.getMessage().getContent());
            holder.inform_time.setText(listInfo.getMessage().getCreateTime());
            Glide.with(context)
                    .load(listInfo.getPic()).error(R.mipmap.bkd)
                    .centerCrop().into(holder.inform_img);
        }
        // Handlers are set on every bind, and a null listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClick!=null){
                    onItemClick.onClick(view);
                }
            }
        });
    }

    OnItemClick onItemClick;
    public void setOnClick(OnItemClick l){
        this.onItemClick=l;
    }
    /**
     * The callback carries no position, so a handler cannot tell from its argument alone which
     * message was tapped.
     */
    public interface OnItemClick{
        void onClick(View view);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Holds the picture, content and time views for one notice row.
     */
    class InformHolder extends RecyclerView.ViewHolder{
        private final ImageView inform_img;
        private final TextView inform_name;
        private final TextView inform_time;

        public InformHolder(View itemView) {
            super(itemView);
            inform_img= (ImageView) itemView.findViewById(R.id.inform_img);
            inform_name= (TextView) itemView.findViewById(R.id.inform_name);
            inform_time= (TextView) itemView.findViewById(R.id.inform_time);
        }
    }
}
