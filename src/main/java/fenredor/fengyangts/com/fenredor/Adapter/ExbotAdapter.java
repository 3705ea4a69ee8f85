/*
 * Shows a logistics trace as a list of station descriptions with their times. The first entry is
 * highlighted: a marker layout is visible and both texts are red. Every other entry hides the
 * marker and uses dark text with a lighter time.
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

import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

public class ExbotAdapter extends RecyclerView.Adapter<ExbotAdapter.ExBotHolder>{
    private final LayoutInflater inflater;
    private List<Logistic.TracesInfo> mList=new ArrayList<>();
    private Context context;
    public ExbotAdapter(Context context, List<Logistic.TracesInfo> mList){
        this.context=context;
        this.mList=mList;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public ExBotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root means the item's XML root layout_* attributes are ignored, and RecyclerView
        // applies default layout params.
        View view=inflater.inflate(R.layout.exbot_item,null);
        return new ExBotHolder(view);
    }

    @Override
    public void onBindViewHolder(ExBotHolder holder, int position) {
        if(mList!=null&&mList.size()>0){
            Logistic.TracesInfo Info=mList.get(position);
            holder.bot_name.setText(Info.getAcceptStation());
            holder.bot_time.setText(Info.getAcceptTime());
            // Both branches set all three properties because holders are recycled; a holder that
            // once showed row 0 would otherwise carry red text and the marker into a later row.
            if(position==0){
                holder.bot_shan.setVisibility(View.VISIBLE);
                holder.bot_name.setTextColor(Color.parseColor("#ff4433"));
                holder.bot_time.setTextColor(Color.parseColor("#ff4433"));
            }else{
                // INVISIBLE rather than GONE keeps the marker's space, so later rows stay aligned
                // with the first.
                holder.bot_shan.setVisibility(View.INVISIBLE);
                holder.bot_name.setTextColor(Color.parseColor("#343434"));
                holder.bot_time.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Holds the station text, the time text and the marker layout for one trace row.
     */
    class ExBotHolder extends RecyclerView.ViewHolder{
        private final TextView bot_name;
        private final TextView bot_time;
        private final RelativeLayout bot_shan;

        public ExBotHolder(View itemView) {
            super(itemView);
            bot_name= (TextView) itemView.findViewById(R.id.bot_name);
            bot_time= (TextView) itemView.findViewById(R.id.bot_time);
            bot_shan= (RelativeLayout) itemView.findViewById(R.id.bot_shan);
        }
    }
}
