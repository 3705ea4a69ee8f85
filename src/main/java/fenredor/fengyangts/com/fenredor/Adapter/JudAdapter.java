/*
 * Shows up to five image URLs from the list as thumbnail rows, followed by one trailing "add" row,
 * in a RecyclerView. getItemCount caps the image rows at five and adds one, getItemViewType marks
 * the last position as the footer, and onCreateViewHolder picks the holder and layout from that
 * type. Clicks are not handled here: each row reports a delete, image or add tap with a position
 * to the OnItemClick set through setOnitemClick.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;

public class JudAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private ArrayList<String> mList=new ArrayList<>();
    /**
     * View-type codes returned by getItemViewType; any type other than FOOT_ITEM gets an image row
     * layout.
     */
    public static final int COMM_ITEM=1;
    public static final int FOOT_ITEM=2;
    private int layoutPosition;
    private Context context;

    public JudAdapter(Context context,ArrayList<String> mList) {
        this.context=context;
        this.mList=mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if(viewType==FOOT_ITEM) {
            View view=inflater.inflate(R.layout.judde1_item,null);
            holder=new FootHolder(view);
        }else{
            View view=inflater.inflate(R.layout.judde_item,null);
            holder=new JudHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        layoutPosition = holder.getLayoutPosition();

        // The type comes from the position rather than from the holder, so with three URLs
        // positions 0 to 2 are COMM_ITEM and position 3 is FOOT_ITEM.
        int type=getItemViewType(position);

        switch (type){
            case COMM_ITEM:
                JudHolder mJudHolder= (JudHolder) holder;
                // With an empty list the count is 1 and position 0 is the footer, so this branch
                // only runs when URLs are present.
                if(mList!=null&&mList.size()>0) {
                    Glide.with(context)
                            .load(mList.get(position))
                            .centerCrop()
                            .into(mJudHolder.jud_img);
                    mJudHolder.jud_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onItemClick!=null){
                                // The position is the one captured at bind time, so the listener
                                // reports the mList index this row showed when it was last bound.
                                onItemClick.onDelClick(position);
                            }
                        }
                    });
                    mJudHolder.jud_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onItemClick!=null){
                                onItemClick.onImgClick(position);
                            }
                        }
                    });
                }
                break;

            case FOOT_ITEM:
                FootHolder mFootHolder= (FootHolder) holder;
                mFootHolder.jud_foot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClick!=null){
                            // getItemCount()-1 is the number of image rows shown, so the receiver
                            // gets the index where a new image would go: with two URLs it gets 2,
                            // and with seven it gets 5.
                            onItemClick.onAddClick(getItemCount()-1);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Image rows are capped at five, plus one footer: two URLs give 3 and seven give 6, and
        // URLs past the fifth are never shown.
        return (mList.size()<=5?mList.size():5)+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, and it follows the cap, so with seven URLs
        // position 5 is the footer and mList index 5 is not shown.
        return position==getItemCount()-1?FOOT_ITEM:COMM_ITEM;
    }

    class JudHolder extends RecyclerView.ViewHolder{

        private final ImageView jud_img;
        private final ImageView jud_del;

        public JudHolder(View itemView) {
            super(itemView);
            jud_img=itemView.findViewById(R.id.jud_img);
            jud_del=itemView.findViewById(R.id.jud_del);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder{

        private RelativeLayout jud_foot;

        public FootHolder(View itemView) {
            super(itemView);
            jud_foot=itemView.findViewById(R.id.jud_foot);
        }
    }

    /**
     * Every listener reads this at click time, so it may be set after rows are bound; while it is
     * null, taps do nothing.
     */
    OnItemClick onItemClick;

    public void setOnitemClick(OnItemClick l){
        onItemClick=l;
    }

    public interface OnItemClick{
        void onDelClick(int pos);
        void onImgClick(int pos);
        void onAddClick(int pos);
    }

}
