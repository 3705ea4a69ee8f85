/*
 * Lists category names from a list of Type in a RecyclerView and highlights the selected row. A
 * parallel list of Boolean flags, filled lazily as rows are bound, holds which row is selected. A
 * click clears every flag, sets its own flag, redraws all rows and then passes the position and
 * list to the OnitemClick listener.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Bean.Type;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.LeftHolder>  {

    private List<Type> list=new ArrayList<>();
    /**
     * Index-matched to list, and it may be shorter until later rows are bound; the first flag
     * added is true.
     */
    private List<Boolean> isClick=new ArrayList<>();

    public LeftAdapter(List<Type> list){
        this.list=list;
    }

    @Override
    public LeftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item,parent,false);
        return new LeftHolder(view);
    }

    @Override
    public void onBindViewHolder(LeftHolder holder, final int position) {
        // Fills isClick up to this row with the flags still missing, first row selected.
        for (int i=0;i<list.size();i++){
            if(i>=isClick.size()&&i<=position){
                if(i==0){
                    isClick.add(true);
                }else{
                    isClick.add(false);
                }
            }
        }
        holder.mName.setText(list.get(position).getName());
        // Example: binding position 0 first gives [true], and binding position 3 next appends
        // false for 1, 2 and 3, so this lookup at position 3 is in range.
        if(isClick.get(position)){
            holder.itemView.setBackgroundColor(Color.parseColor("#f0eff5"));
            holder.mName.setTextColor(Color.parseColor("#FF4433"));
        }else{
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.mName.setTextColor(Color.parseColor("#000000"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i=0;i<isClick.size();i++){
                    isClick.set(i,false);
                }
                isClick.set(position,true);
                // notifyDataSetChanged rebinds every visible row, so the earlier highlight is
                // cleared and not just the tapped row redrawn.
                notifyDataSetChanged();
                // This call has no null check, so setOnitemClick must be called before the first
                // row is clicked.
                mOnitemClick.click(v,position,list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class LeftHolder extends RecyclerView.ViewHolder{


        private final TextView mName;
        private final RelativeLayout item;

        public LeftHolder(View itemView) {
            super(itemView);
            mName=itemView.findViewById(R.id.left_name);
            item=itemView.findViewById(R.id.item);
        }
    }

    OnitemClick mOnitemClick;

    public void setOnitemClick(OnitemClick l){
        mOnitemClick=l;
    }

    public interface OnitemClick{
        void click(View view, int pos, List<Type> list);
    }
}
