/*
 * Lists service entries by name and sends row clicks, with the row position, to an OnEnterClick
 * listener. It holds the caller's list directly without copying it, so the row count and contents
 * follow that list once the adapter is notified of a change.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Bean.ServiceList;
import fenredor.fengyangts.com.fenredor.R;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.SerHolder> {
    Context context;
       List<ServiceList> mList;
    public ServiceAdapter(Context context,List<ServiceList> mList){
        this.context=context;
        this.mList=mList;
    }

    @Override
    public SerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView without adding it yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false);
        return new SerHolder(view);
    }

    @Override
    public void onBindViewHolder(SerHolder holder, final int position) {
        ServiceList serviceList = mList.get(position);
        holder.ser_item_name.setText(serviceList.getName());
        // The listener is replaced on every bind and captures the position from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEnterClick != null) {
                    onEnterClick.click(view,position);
                }
            }
        });
    }
    public  interface OnEnterClick{
        void click(View view,int position);
    }

    /**
     * This is null until setOnEnterClick runs, and clicks are dropped before then.
     */
    OnEnterClick onEnterClick;
    public void setOnEnterClick(OnEnterClick l){
        onEnterClick=l;
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    class SerHolder extends RecyclerView.ViewHolder{
        private final TextView ser_item_name;
        private final ImageView ser_item_you;

        public SerHolder(View itemView) {
            super(itemView);
            ser_item_name = (TextView) itemView.findViewById(R.id.ser_item_name);
            ser_item_you = (ImageView) itemView.findViewById(R.id.ser_item_you);
        }


    }
}
