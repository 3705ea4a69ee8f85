/*
 * Renders a list of orders as cards, each with a status label, action buttons chosen by status, a
 * nested list of its order details, an item total, the time, the order number and the amount.
 * onBindViewHolder fills a card in order. setItemData sets the status text and button visibility
 * from istatus and isCancel, PayHolder.setData hands the details to the card's own PayItemAdapter,
 * the detail counts are summed for the total, and setClick wires the buttons. Every tap, including
 * taps from the nested list, goes through one OnItemClick set via setOnClick, read at click time.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.PayHolder> {
    private final LayoutInflater inflater;
    private List<ListInfo> mList;
    private int layoutPosition;
    Context context;

    public PayAdapter(Context context,List<ListInfo> mList){
        this.context=context;
        this.mList=mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.pay_item,parent,false);
        return new PayHolder(view);
    }

    @Override
    public void onBindViewHolder(PayHolder holder, final int position) {

        // An empty or null list binds nothing, so the holder's views stay as inflated.
        if(mList!=null&&mList.size()>0) {

            ListInfo listInfo = mList.get(position);
            List<ListInfo.OrderDetailListInfo> ordList = listInfo.getOrderDetailList();

            setItemData(holder,listInfo);

            int num = 0;
            if (ordList != null && ordList.size() > 0) {
                // This runs only when the order has details, so an order with none does not
                // refresh the nested adapter.
                holder.setData(listInfo,position);

                for (int i = 0; i < ordList.size(); i++) {

                    ListInfo.OrderDetailListInfo ordInfo = ordList.get(i);
                    // Sums each detail's count, not the number of details: counts 2 and 1 give 3,
                    // shown as "共3件商品".
                    num += ordInfo.getOrderDetail().getCount();
                }
            }

            holder.pay_total_num.setText(getTatalNum(num));
            holder.pay_time.setText(listInfo.getOrder().getCreateTime());
            holder.pay_num.setText(listInfo.getOrder().getOrderNum());
            holder.pay_money.setText(ConstantUtil.getTextSize(context, "￥" + ConstantUtil.getDouble(listInfo.getOrder().getMoney()), Color.BLACK));

            layoutPosition = holder.getLayoutPosition();
            setClick(holder,position);
        }

    }

    private void setItemData(PayHolder holder, ListInfo listInfo) {
        ListInfo.OrderInfo order = listInfo.getOrder();
        // istatus is a numeric string: a value that is not a number makes parseInt throw
        // NumberFormatException, and a null or empty value skips every update.
        String istatus = order.getIstatus();
        if(istatus!=null&&istatus.length()>0) {
            int i = Integer.parseInt(istatus);
            // Cases 1 to 3 set all five buttons because holders are reused; a status outside 1 to
            // 4 changes nothing, so the card keeps what it showed before.
            switch (i) {
                // Status 1 shows only the delete and pay buttons.
                case 1:
                    holder.pay_stata.setText("待付款");
                    holder.pay_delete.setVisibility(View.VISIBLE);
                    holder.pay_pay.setVisibility(View.VISIBLE);
                    holder.pay_delorde.setVisibility(View.GONE);
                    holder.pay_look.setVisibility(View.GONE);
                    holder.pay_comfig.setVisibility(View.GONE);
                    break;

                // Status 2 hides all five buttons and changes only the label.
                case 2:
                    holder.pay_stata.setText("待发货");
                    holder.pay_delete.setVisibility(View.GONE);
                    holder.pay_pay.setVisibility(View.GONE);
                    holder.pay_delorde.setVisibility(View.GONE);
                    holder.pay_look.setVisibility(View.GONE);
                    holder.pay_comfig.setVisibility(View.GONE);
                    break;

                // Status 3 shows only the look and confirm buttons.
                case 3:
                    holder.pay_stata.setText("待收货");
                    holder.pay_delete.setVisibility(View.GONE);
                    holder.pay_pay.setVisibility(View.GONE);
                    holder.pay_delorde.setVisibility(View.GONE);
                    holder.pay_look.setVisibility(View.VISIBLE);
                    holder.pay_comfig.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    holder.pay_delete.setVisibility(View.GONE);
                    holder.pay_pay.setVisibility(View.GONE);
                    holder.pay_comfig.setVisibility(View.GONE);
                    holder.pay_delorde.setVisibility(View.VISIBLE);

                    // For status 4, isCancel picks the label and the look button: 0 shows the
                    // button and 1 hides it, while any other or empty value leaves both as last
                    // bound.
                    String cancel = order.getIsCancel();
                    if(cancel!=null&&cancel.length()>0) {
                        int cancelCode = Integer.parseInt(cancel);
                        if (cancelCode == 0) {
                            holder.pay_stata.setText("已完成");
                            holder.pay_look.setVisibility(View.VISIBLE);
                        }else if(cancelCode==1){
                            holder.pay_stata.setText("已取消");
                            holder.pay_look.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Wraps the count in the total label, so 0 gives "共0件商品".
     */
    public String getTatalNum(int num){
        String s="共"+num+"件商品";
        return s;
    }


    class PayHolder extends RecyclerView.ViewHolder{

        private final TextView pay_stata;
        private final RecyclerView pay_recycle;
        private final TextView pay_total_num;
        private final TextView pay_time;
        private final TextView pay_delete;
        private final TextView pay_num;
        private final TextView pay_money;
        private final TextView pay_delorde;
        private final TextView pay_look;
        private final TextView pay_comfig;
        private final TextView pay_pay;
        /**
         * One nested adapter per holder, created once in the constructor and refilled through
         * setData on each bind.
         */
        private PayItemAdapter adapter;

        public PayHolder(View itemView) {
            super(itemView);
            pay_num=itemView.findViewById(R.id.pay_num);
            pay_stata=itemView.findViewById(R.id.pay_stata);
            pay_recycle=itemView.findViewById(R.id.pay_recycle);
            pay_money=itemView.findViewById(R.id.pay_totalmoney);
            pay_total_num=itemView.findViewById(R.id.pay_total_num);
            pay_time=itemView.findViewById(R.id.pay_time);
            pay_delete=itemView.findViewById(R.id.pay_delete);
            pay_delorde=itemView.findViewById(R.id.pay_delorde);
            pay_look=itemView.findViewById(R.id.pay_look);
            pay_comfig=itemView.findViewById(R.id.pay_comfig);
            pay_pay=itemView.findViewById(R.id.pay_pay);

            // The nested list is set up here once per holder, not in onBindViewHolder, so repeated
            // binds do not stack divider decorations.
            pay_recycle.setLayoutManager(new LinearLayoutManager(context));
            pay_recycle.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));

            adapter=new PayItemAdapter(context);
            // Nested taps are forwarded unchanged: onClick keeps its position, and onAssClick's
            // two indexes go to onAssess in the same order. PayHolder is an inner class, so it
            // reads the outer onItemsClick at tap time.
            adapter.setOnClick(new PayItemAdapter.OnItemClick() {
                @Override
                public void onClick(View view, int pos) {
                    if(onItemsClick!=null){
                        onItemsClick.onClick(view,pos);
                    }
                }

                @Override
                public void onAssClick(View view, int poss, int pos) {
                    if(onItemsClick!=null){
                        onItemsClick.onAssess(view,poss,pos);
                    }
                }
            });

            pay_recycle.setAdapter(adapter);
        }

        public void setData(ListInfo ordList,int pos) {

             String isCancel = ordList.getOrder().getIsCancel();
             String istatus = ordList.getOrder().getIstatus();
            List<ListInfo.OrderDetailListInfo> orderDetailList = ordList.getOrderDetailList();
            // Hands the detail list, this card's position and the order's raw isCancel and istatus
            // strings to allData.
            adapter.allData(orderDetailList,pos,isCancel,istatus);
        }
    }

    /**
     * position is the bind-time index, and mList.get(position) is read at tap time, so each button
     * reports whatever order sits at that index when it is tapped.
     */
    private void setClick(PayHolder holder,final int position) {

        holder.pay_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemsClick!=null){
                    // Delete reports only the position.
                    onItemsClick.onDelete(v,position);
                }
            }
        });
        holder.pay_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemsClick!=null){
                    // onlook gets the whole ListInfo, while delete-order, confirm and pay get only
                    // the order id, and pay also gets the order money.
                    onItemsClick.onlook(v,mList.get(position));
                }
            }
        });
        holder.pay_delorde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemsClick!=null){
                    onItemsClick.onDelOrder(v,mList.get(position).getOrder().getId());
                }
            }
        });
        holder.pay_comfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(onItemsClick!=null){
                    onItemsClick.onComfig(v,mList.get(position).getOrder().getId());
                }

            }
        });
        holder.pay_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(onItemsClick!=null){
                    onItemsClick.onPay(v,mList.get(position).getOrder().getMoney(),mList.get(position).getOrder().getId());
                }
            }
        });
    }

    /**
     * While null, every tap on the cards and the nested rows is ignored.
     */
    OnItemClick onItemsClick;

    public void setOnClick(OnItemClick click){
        onItemsClick=click;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClick{
        void onClick(View view,int pos);
        void onAssess(View view,int poss,int pos);
        void onDelete(View view,int pos);
        void onlook(View view, ListInfo listInfo);
        void onDelOrder(View view, String id);
        void onComfig(View view, String id);
        void onPay(View view, double totelMoney, String id);
    }
}
