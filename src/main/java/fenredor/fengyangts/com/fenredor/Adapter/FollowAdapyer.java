/*
 * Shows followed items, one per row. Each row shows the target's name, its comment count with a
 * "人评论" suffix and a "￥" price styled by ConstantUtil in red, plus an image. The image URL comes
 * from a separate urlList at the same position, so urlList must have at least as many entries as
 * mList; otherwise urlList.get throws IndexOutOfBoundsException. A tap reports the row position
 * through OnNameClick.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.Bean.Notice;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapyer extends RecyclerView.Adapter<FollowAdapyer.FollowHolder> {
    List<Notice.ListInfo> mList=new ArrayList<>();
    List<String>urlList=new ArrayList<>();
    Context context;
    public FollowAdapyer(Context context,List<Notice.ListInfo> list,List<String> urlList){
        this.context=context;
        this.mList=list;
        this.urlList=urlList;
    }
    @Override
    public FollowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the XML root's layout params
        // and leaves attaching to RecyclerView.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_item,parent,false);
        return new FollowHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowHolder holder,final int position) {
        Notice.ListInfo listInfo = mList.get(position);
        holder.fo_name.setText(listInfo.getTargetId().getName());
        holder.fo_ping.setText(listInfo.getTargetId().getCommentCount()+"人评论");
        // The price value goes through ConstantUtil.getDouble before "￥" is prepended, and the
        // whole text is styled in red.
        holder.fo_money.setText(ConstantUtil.getTextSize(context,"￥"+
                        ConstantUtil.getDouble(listInfo.getTargetId().getNewPrice()),
                        Color.parseColor("#FF4433")));
        // error() shows the bkd mipmap when the load fails; centerCrop fills the ImageView.
        Glide.with(context).load(urlList.get(position)).error(R.mipmap.bkd).centerCrop().into(holder.fo_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnNameClick!=null){
                    mOnNameClick.click(view,position);
                }
            }
        });
    }

    /**
     * Set at any time; it is checked for null on each click.
     */
    OnNameClick mOnNameClick;
    public void setOnClick(OnNameClick l){
        this.mOnNameClick=l;
    }

    /**
     * Click callback that gives only the view and the adapter position.
     */
    public interface OnNameClick{
        void click(View view,int i);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    class FollowHolder extends RecyclerView.ViewHolder{
        private final ImageView fo_image;
        private final TextView fo_name;
        private final TextView fo_money;
        private final TextView fo_ping;

        public FollowHolder(View itemView) {
            super(itemView);
            fo_image= (ImageView) itemView.findViewById(R.id.fo_img);
            fo_name= (TextView) itemView.findViewById(R.id.fo_name);
            fo_money= (TextView) itemView.findViewById(R.id.fo_money);
            fo_ping= (TextView) itemView.findViewById(R.id.fo_toke);
        }
    }
}
