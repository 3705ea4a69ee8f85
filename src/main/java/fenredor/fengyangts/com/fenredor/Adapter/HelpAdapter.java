/*
 * Shows a numbered list of help questions and reports which row was tapped. Each row's text is its
 * one-based position, the "、" separator and the question. A tap sends the view and the zero-based
 * position to the OnItemClick listener, if one has been set.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Bean.Help;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpHolder>{
    private final LayoutInflater inflater;
    private List<Help> mList=new ArrayList<>();
    OnItemClick onItemClick;
    private Context context;
    public HelpAdapter(Context context,List<Help> mList){
        this.context=context;
        this.mList=mList;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public HelpHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root means the help_item root's layout_* attributes are not applied.
        View view=inflater.inflate(R.layout.help_item,null);
        return new HelpHolder(view);
    }

    @Override
    public void onBindViewHolder(HelpHolder holder, final int position) {
        Help help = mList.get(position);
        // A null entry skips setting the text but still gets a click handler.
        if(help!=null){
            // Java adds position+1 as integers before concatenating; position 0 gives "1、"
            // followed by the question.
            holder.help_wenti.setText(position+1+"、"+help.getQuestion());
        }
        // The handler is replaced on every bind, so it always reports the row's current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClick!=null){
                    onItemClick.onClick(view,position);
                }
            }
        });
    }

    public void setOnItem(OnItemClick l){
        this.onItemClick=l;
    }

    /**
     * Click callback that gives the clicked view and its zero-based position.
     */
    public interface OnItemClick{
        void onClick(View view,int position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    class HelpHolder extends RecyclerView.ViewHolder{
        private final TextView help_wenti;

        public HelpHolder(View itemView) {
            super(itemView);
            help_wenti= (TextView) itemView.findViewById(R.id.help_wenti);
        }
    }
}
