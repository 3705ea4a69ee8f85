/*
 * Shows the line items of one order in a RecyclerView: product picture, name, format, count and
 * money text. A caller hands the whole list to allData, which replaces the adapter's own copy and
 * rebinds every row. onBindViewHolder then reads each entry's nested order detail and sends row
 * clicks, with the row position, to the listener set through setOnClick.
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

/**
 * 订单详情
 */

public class PayDetailAdapter extends RecyclerView.Adapter<PayDetailAdapter.PaItemHolder> {
    private final LayoutInflater inflater;
    Context context;
    /**
     * The adapter owns this list and allData copies entries into it, so later changes to the
     * caller's list do not show until allData runs again.
     */
    List<OrderDetail.OrderDetailInfoX> list;
    private int index=0;
    public PayDetailAdapter(Context context){
        this.context=context;
        inflater= LayoutInflater.from(context);
        list =new ArrayList<>();
    }

    @Override
    public PaItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =inflater.inflate(R.layout.pay_shoping,null);
        return new PaItemHolder(view);
    }
    /**
     * The list is cleared before adding, so only ordList is shown and an empty ordList leaves zero
     * rows. A null ordList makes ArrayList.addAll throw NullPointerException.
     */
    public void allData(List<OrderDetail.OrderDetailInfoX>ordList){
        list.clear();
        list.addAll(ordList);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PaItemHolder holder, final int position) {
        // Each getter chain below expects getOrderDetail() and getProductId() to return a non-null
        // object for every entry.
        OrderDetail.OrderDetailInfoX ordInfo = list.get(position);
        holder.pay_name.setText(ordInfo.getOrderDetail().getProductId().getName());
        holder.pay_size.setText(ordInfo.getOrderDetail().getFormat());
        // The count gets an "x" prefix, so a count of 3 shows as "x3".
        holder.pay_size_num.setText("x"+ordInfo.getOrderDetail().getCount());
        // ConstantUtil.getText builds the money text from the amount and the colour string
        // "#000000".
        holder.pay_monery.setText(ConstantUtil.getText(context,ordInfo.getOrderDetail().getMoney(),"#000000"));

        // If the picture fails to load, the bkd mipmap is shown in its place, and centerCrop fills
        // the image view.
        Glide.with(context).load(ordInfo.getPic()).centerCrop().error(R.mipmap.bkd).into(holder.pay_img);
        // A new listener is set on every bind and captures that bind's position. It looks up
        // onItemClick only at click time, so a listener set after binding still gets clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClick != null) {
                    onItemClick.onClick(view,position);
                }
            }
        });

    }
    //定义监听事件
    public interface OnItemClick {
        /**
         * position is the adapter index the row was bound at.
         */
        void onClick(View view, int position);
    }

    /**
     * This is null until setOnClick runs, and clicks are ignored while it is null.
     */
    OnItemClick onItemClick;
    public void setOnClick(OnItemClick click){
        this.onItemClick  = click ;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class PaItemHolder extends RecyclerView.ViewHolder {

        private final ImageView pay_img;
        private final TextView pay_name;
        private final TextView pay_size;
        private final TextView pay_size_num;
        private final TextView pay_monery;

        public PaItemHolder(View itemView) {
            super(itemView);
            pay_img= (ImageView) itemView.findViewById(R.id.pay_img);
            pay_name= (TextView) itemView.findViewById(R.id.pay_name);
            pay_size = (TextView)itemView.findViewById(R.id.pay_size);
            pay_size_num = (TextView)itemView.findViewById(R.id.pay_size_num);
            pay_monery = (TextView)itemView.findViewById(R.id.pay_monery);
        }
    }


}
