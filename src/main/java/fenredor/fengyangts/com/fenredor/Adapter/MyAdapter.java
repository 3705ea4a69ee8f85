/*
 * Binds service order entries into swipeable RecyclerView rows that show the service name, pay
 * label, creation time and a styled money string. Each row's front part reports taps with its
 * current adapter position and entry. The part revealed by the swipe reports delete requests with
 * the position. Both go through the OnItemClick set via setItemClick.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import fenredor.fengyangts.com.fenredor.Bean.ServiceCo;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
    List<ServiceCo.ListInfo> mList=new ArrayList<>();
    Context context;

    public MyAdapter(Context context,List<ServiceCo.ListInfo> mList){
        this.context=context;
        this.mList=mList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_list,parent,false);
        return new MyHolder(view);
    }

    /**
     * The row root from adapter_list is cast to SwipeMenuLayout, so that layout's root must be one
     * or binding throws ClassCastException; swipe is set on every bind because holders are reused.
     */
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        ((SwipeMenuLayout)holder.itemView)
                .setIos(false)
                .setLeftSwipe(true);

        // Final so that the click listener below sends the entry this row was bound with.
        final ServiceCo.ListInfo listInfo = mList.get(position);
        holder.ser_name.setText(listInfo.getService().getName());
        holder.ser_yufu.setText(listInfo.getService().getPayName()+":");
        holder.ser_time.setText(listInfo.getServiceOrder().getCreateTime());
        double money = listInfo.getServiceOrder().getMoney();
        // The amount is formatted by ConstantUtil.getDouble and prefixed with the ￥ sign before
        // getTextSize styles it in the given color.
        holder.ser_money.setText(ConstantUtil.getTextSize(context,"￥"+ConstantUtil.getDouble(money), Color.parseColor("#FF4433")));

        holder.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClick!=null){
                    // The current adapter position, as for delete: the detail hands it back to
                    // delete this row, also after earlier rows were swiped away.
                    onItemClick.onClick(v,holder.getAdapterPosition(),listInfo);
                }
            }
        });

        holder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClick!=null){
                    // getAdapterPosition is read at click time, so after earlier rows are removed
                    // it still names this row; during a removal it can be RecyclerView.NO_POSITION
                    // (-1).
                    onItemClick.onDel(v,holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * While null, taps on either part are ignored; it may be set after binding because the
     * listeners read it at click time.
     */
    OnItemClick onItemClick;
    public void setItemClick(OnItemClick l){
        onItemClick=l;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

        private final TextView ser_yufu;
        private final RelativeLayout left;
        private final View right;
        private final TextView ser_money;
        private final TextView ser_name;
        private final TextView ser_time;

        public MyHolder(View itemView) {
            super(itemView);
            ser_money=itemView.findViewById(R.id.ser_money);
            ser_name=itemView.findViewById(R.id.ser_name);
            ser_time=itemView.findViewById(R.id.ser_time);
            ser_yufu=itemView.findViewById(R.id.ser_yufu);
            left=itemView.findViewById(R.id.left);
            right=itemView.findViewById(R.id.right);
        }
    }

    public interface OnItemClick{
        void onClick(View view, int pos, ServiceCo.ListInfo listInfo);
        void onDel(View view,int pos);
    }
}
