/*
 * Shows one name per row from a ShopList.ListInfo list and reports taps to an optional listener.
 * The listener receives the row view, the position and the item's name. Each bind installs a fresh
 * click handler, so a recycled row reports the item it currently shows.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Bean.ShopList;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends RecyclerView.Adapter<FindAdapter.FindHolder>{
    private final LayoutInflater inflater;
    List<ShopList.ListInfo> lists = new ArrayList<>();
    Context context;
    public FindAdapter(Context context,List<ShopList.ListInfo> lists){
        this.context=context;
        this.lists=lists;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public FindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.find_item,parent,false);
        return new FindHolder(view);
    }

    @Override
    public void onBindViewHolder(final FindHolder holder,final int position) {
        // The item and the position are captured as finals for the click closure created below.
        final ShopList.ListInfo listInfo = lists.get(position);
       holder.find_text.setText(listInfo.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Clicks that arrive before setOnClick has been called are ignored.
               if(onItemClick!=null){
                   onItemClick.onClicl(view,position,listInfo.getName());
                }
            }
        });
    }

    /**
     * Read at click time, so a listener set after binding still applies to rows already shown.
     */
    OnItemClick onItemClick;
    public void setOnClick(OnItemClick l){
           this.onItemClick=l;
    }

    /**
     * Click callback that passes the clicked view, the adapter position and the item's name.
     */
    public interface OnItemClick{
        void onClicl(View view,int i, String name);
    }
    @Override
    public int getItemCount() {
        return lists.size();
    }
    class FindHolder extends RecyclerView.ViewHolder{
        private final TextView find_text;

        public FindHolder(View itemView) {
            super(itemView);
            find_text= (TextView) itemView.findViewById(R.id.find_text);
        }
    }
}
