/*
 * Lists messages, each row showing the headline, content, creation time and picture of its inner
 * message. A tap goes to OnItemClick with the id of the product the message refers to. Rows are
 * bound from the list passed to the constructor, and the item count follows its size.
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

public class ComDetailAdapter extends RecyclerView.Adapter<ComDetailAdapter.ShopCommHolder> {
    OnItemClick onItemClick;
    List<Messages> mList = new ArrayList<>();
    Context context;

    public ComDetailAdapter(Context context,List<Messages> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public ShopCommHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item, parent, false);
        ShopCommHolder shopCommHolder = new ShopCommHolder(view);
        return shopCommHolder;
    }

    @Override
    public void onBindViewHolder(ShopCommHolder holder, final int position) {
        // Fills the row only when the list holds data, while the click listener below is attached
        // either way.
        if(mList!=null&&mList.size()>0){
            Messages listInfo = mList.get(position);
            holder.shop_name.setText(listInfo.getMessage().getHeadline());
            holder.shop_des.setText(listInfo.getMessage().getContent());
            holder.shop_time.setText(listInfo.getMessage().getCreateTime());
            // The picture is centre-cropped, and a failed load shows R.mipmap.bkd.
            Glide.with(context).load(listInfo.getMessage().getPic()).error(R.mipmap.bkd).centerCrop().into(holder.shop_img);
        }
        // The click reads mList at the bound position when tapped, so the id follows the list's
        // contents at that moment. Taps do nothing until setOnClick supplies a listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(onItemClick!=null){
                    onItemClick.onClick(view, mList.get(position).getMessage().getProductId().getId());

                }

            }
        });
    }

    public void setOnClick(OnItemClick onItemClick){

        this.onItemClick=onItemClick;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ShopCommHolder extends RecyclerView.ViewHolder {
        private final ImageView shop_img;
        private final TextView shop_des;
        private final TextView shop_time;
        private final TextView shop_name;

        public ShopCommHolder(View itemView) {
            super(itemView);
            shop_img = (ImageView) itemView.findViewById(R.id.shop_img);
            shop_des = (TextView) itemView.findViewById(R.id.shop_des);
            shop_time = (TextView) itemView.findViewById(R.id.shop_time);
            shop_name = (TextView) itemView.findViewById(R.id.shop_name);
        }
    }
    /**
     * Receives the tapped row view and the id from getMessage().getProductId().getId().
     */
    public interface OnItemClick{
        void onClick(View view,String id);
    }
}
