/*
 * Shows recommended products as tiles with an image, a name and a sales count. Text comes from one
 * list and image URLs from a parallel list at the same position. At most six tiles are shown, and
 * a tap opens ShoppingDetailActivity with the product's id.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.Commend;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

public class CommendAdapter extends RecyclerView.Adapter<CommendAdapter.CommendHolder> {
    List<Commend> list = new ArrayList<>();
    /**
     * Holds image URLs indexed like list. Its size, not list's, sets the item count.
     */
    List<String> filelist = new ArrayList<>();
    Context context;

    public CommendAdapter(Context context, List<Commend> list,List<String> filelist) {
        this.context = context;
        this.list = list;
        this.filelist = filelist;
    }

    @Override
    public CommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commend_item, parent, false);
        CommendHolder commendHolder = new CommendHolder(view);
        return commendHolder;
    }

    @Override
    public void onBindViewHolder(CommendHolder holder, int position) {
        if(list!=null&&list.size()>0){
            final Commend commend = list.get(position);
            // Both lists are read at the same position, so list needs at least as many entries as
            // the tiles shown.
            String imageUrl= filelist.get(position);
            if(commend!=null){
                holder.commend_name.setText(""+commend.getName());
                // Shows the sales count followed by 人购买, so 12 gives 12人购买.
                holder.commend_num.setText(commend.getSellNum()+"人购买");
            }

           // A null or empty URL skips the Glide load, leaving the image view as it was.
           if(imageUrl!=null&&imageUrl.length()>0){

               Glide.with(context).load(imageUrl).error(R.mipmap.bkd).centerCrop().into(holder.commend_img);
           }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, ShoppingDetailActivity.class);
                    // The detail screen receives the product id under the key product.
                    intent.putExtra("product",commend.getId());
                    context.startActivity(intent);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Caps the count at six, so 10 URLs show 6 tiles while 4 URLs show 4.
        return filelist.size()<=6?filelist.size():6;
    }

    class CommendHolder extends RecyclerView.ViewHolder {
        private final ImageView commend_img;
        private final TextView commend_name;
        private final TextView commend_num;

        public CommendHolder(View itemView) {
            super(itemView);
            commend_img = (ImageView) itemView.findViewById(R.id.commend_img);
            commend_name = (TextView) itemView.findViewById(R.id.commend_name);
            commend_num = (TextView) itemView.findViewById(R.id.commend_num);
        }
    }
}
