/*
 * Lists the products of an order, one row per detail entry. Each row shows the product name, the
 * format, the count prefixed with "x", and a money text built by ConstantUtil.getText in black. It
 * also shows a picture that Glide loads center-cropped. The list passed to the constructor is used
 * directly.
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

import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class ExTopAdapter extends RecyclerView.Adapter<ExTopAdapter.ExTopHolder>{
    private final LayoutInflater inflater;
    private List<ListInfo.OrderDetailListInfo> mList=new ArrayList<>();
    private Context context;
    /**
     * Keeps the context for ConstantUtil and Glide, and creates the inflater once from it.
     */
    public ExTopAdapter(Context context, List<ListInfo.OrderDetailListInfo> mList){
        this.context=context;
        this.mList=mList;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public ExTopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout_width and layout_height of the XML root, so
        // RecyclerView supplies default layout params.
        View view=inflater.inflate(R.layout.extop_item,null);
        return new ExTopHolder(view);
    }

    @Override
    public void onBindViewHolder(ExTopHolder holder, int position) {
        if(mList!=null&&mList.size()>0){
            // Each row reads product data through getOrderDetail(), and the picture comes from the
            // entry itself.
            ListInfo.OrderDetailListInfo detailListInfo = mList.get(position);
            holder.extop_name.setText(detailListInfo.getOrderDetail().getProductId().getName());
            holder.extop_size.setText(detailListInfo.getOrderDetail().getFormat());
            // Builds the text by string concatenation; a count of 2 shows "x2".
            holder.extop_num.setText("x"+detailListInfo.getOrderDetail().getCount());
            holder.extop_monery.setText(ConstantUtil.getText(
                    context,detailListInfo.getOrderDetail().getMoney(),
                    "#000000"));
            // into() on a recycled ImageView replaces its earlier Glide request, so an old picture
            // does not land on a reused row.
            Glide.with(context).load(detailListInfo.getPic()).centerCrop().into(holder.extop_img);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Looks up the five row views once, when the holder is created.
     */
    class ExTopHolder extends RecyclerView.ViewHolder{
        private final ImageView extop_img;
        private final TextView extop_name;
        private final TextView extop_size;
        private final TextView extop_num;
        private final TextView extop_monery;
        public ExTopHolder(View itemView) {
            super(itemView);
            extop_img= (ImageView) itemView.findViewById(R.id.extop_img);
            extop_name= (TextView) itemView.findViewById(R.id.extop_name);
            extop_size= (TextView) itemView.findViewById(R.id.extop_size);
            extop_num= (TextView) itemView.findViewById(R.id.extop_num);
            extop_monery= (TextView) itemView.findViewById(R.id.extop_monery);
        }
    }
}
