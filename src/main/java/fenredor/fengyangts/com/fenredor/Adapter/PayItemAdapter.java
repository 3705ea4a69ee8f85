/*
 * Lists the products of one order that sits inside a larger list of orders, and adds an evaluate
 * button to each row. allData supplies the items together with the order's index in the outer list
 * and two numeric strings, the order status and a cancel flag. setAssessData parses these strings
 * on every bind to show, hide or restyle the button. A row click reports the outer order index,
 * while a button click reports both that index and the item's row position, through the two
 * methods of OnItemClick.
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

public class PayItemAdapter extends RecyclerView.Adapter<PayItemAdapter.PaItemHolder> {
    private final LayoutInflater inflater;
    Context context;
    List<ListInfo.OrderDetailListInfo> list;
    /**
     * This is the order's index in the enclosing list, set by allData. Row clicks report it in
     * place of the row position.
     */
    private int index=0;
    /**
     * The cancel flag is a numeric string: "0" lets the evaluate button show and "1" hides it.
     */
    private  String cancle = "";
    /**
     * The order status is a numeric string, and only 4 lets the evaluate button appear.
     */
    private  String istatus = "";
    public PayItemAdapter(Context context){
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
     * pos, cancle and istatus are stored before notifyDataSetChanged, so the rebind that follows
     * reads the new values. A non-numeric status or cancel string makes Integer.parseInt throw
     * NumberFormatException when the rows bind.
     */
    public void allData(List<ListInfo.OrderDetailListInfo>ordList,int pos,String cancle,String istatus){
        index = pos;
        this.cancle = cancle;
        this.istatus = istatus;
        list.clear();
        list.addAll(ordList);
        this.notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(PaItemHolder holder, final int position) {
        // This guards list.get. With an empty list getItemCount is 0, so no row binds at all.
        if(list!=null&&list.size()>0){
            ListInfo.OrderDetailListInfo ordInfo = list.get(position);
            // setAssessData touches only pay_assess, so running it before the text is filled does
            // not affect the other views.
            setAssessData(holder, ordInfo);
            holder.pay_name.setText(ordInfo.getOrderDetail().getProductId().getName());
            holder.pay_size.setText(ordInfo.getOrderDetail().getFormat());
            holder.pay_size_num.setText("x"+ordInfo.getOrderDetail().getCount());
            holder.pay_monery.setText(ConstantUtil.getText(context,ordInfo.getOrderDetail().getMoney(),"#000000"));
            // The bkd mipmap stands in while the picture loads.
            Glide.with(context).load(ordInfo.getPic()).placeholder(R.mipmap.bkd).centerCrop().into(holder.pay_img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null) {
                        onItemClick.onClick(view,index);
                    }
                }
            });

        }
        // This listener is attached on every bind, outside the list check. It reports index for
        // the order and position for the item, so the third item of order 5 calls onAssClick(view,
        // 5, 2).
        holder.pay_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClick != null) {
                    onItemClick.onAssClick(view,index,position);
                }
            }
        });


    }

    // 受订单是否加工完成控制
    private void setAssessData(PaItemHolder holder, ListInfo.OrderDetailListInfo ordInfo) {
        // A null or empty status leaves pay_assess untouched, so it keeps whatever visibility,
        // text and style the view already had from the layout or an earlier bind.
        if(istatus!=null&&istatus.length()>0){
            // 整体订单的完成状态
            if(Integer.parseInt(istatus)==4){
                if(cancle!=null&&cancle.length()>0){
                    int i = Integer.parseInt(cancle);
                    // A cancel flag of 0 makes the button visible, and its text then follows
                    // hasComment. Values other than 0 and 1 leave its visibility as it was.
                    if(i==0){
                        holder.pay_assess.setVisibility(View.VISIBLE);
                        String hasComment = ordInfo.getOrderDetail().getHasComment();
                        // hasComment 1 gives an enabled "评价" button, and 2 gives a disabled "已评价"
                        // button with the other colour and shape. Any other value keeps the
                        // previous text and enabled state.
                        if(hasComment!=null&&hasComment.length()>0){
                            int j = Integer.parseInt(hasComment);
                            // 商品的评价状态
                            if(j==1){
                                holder.pay_assess.setText("评价");
                                holder.pay_assess.setEnabled(true);
                                holder.pay_assess.setTextColor(context.getResources().getColor(R.color.selector));
                                holder.pay_assess.setBackground(context.getResources().getDrawable(R.drawable.button2_shape));
                            }else if(j==2){
                                holder.pay_assess.setText("已评价");
                                // A disabled view does not take touch clicks, so onAssClick is not
                                // reached for an item whose hasComment is 2.
                                holder.pay_assess.setEnabled(false);
                                holder.pay_assess.setTextColor(context.getResources().getColor(R.color.minecolor));
                                holder.pay_assess.setBackground(context.getResources().getDrawable(R.drawable.button_shape));
                            }
                        }
                    }else if(i==1){
                        holder.pay_assess.setVisibility(View.GONE);
                    }
                }
            }else{
                holder.pay_assess.setVisibility(View.GONE);
            }
        }
    }

    //定义监听事件
    public interface OnItemClick {
        /**
         * position is the order index passed to allData, not the row.
         */
        void onClick(View view, int position);
        /**
         * position is the order index, and assPos is the item's row position within that order.
         */
        void onAssClick(View view,int position,int assPos);
    }
    /**
     * This is null until setOnClick runs, and both click paths check it before calling.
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
        private final TextView pay_assess;

        public PaItemHolder(View itemView) {
            super(itemView);
            pay_img= (ImageView) itemView.findViewById(R.id.pay_img);
            pay_name= (TextView) itemView.findViewById(R.id.pay_name);
            pay_size = (TextView)itemView.findViewById(R.id.pay_size);
            pay_size_num = (TextView)itemView.findViewById(R.id.pay_size_num);
            pay_monery = (TextView)itemView.findViewById(R.id.pay_monery);
            pay_assess = (TextView)itemView.findViewById(R.id.pay_assess);
        }
    }


}
