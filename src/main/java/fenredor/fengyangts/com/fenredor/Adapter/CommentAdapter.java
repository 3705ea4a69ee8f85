/*
 * Feeds a RecyclerView of shop reviews in which position 0 is a summary header and each later
 * position shows one review from the list, shifted down by one. getItemViewType picks the header
 * type only for position 0, and onCreateViewHolder inflates the matching layout for each type.
 * onBindViewHolder fills the header from score and num, and fills review rows from mList. setData
 * replaces only the two summary values. The review list is the caller's own list object, held by
 * reference.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import fenredor.fengyangts.com.fenredor.Activity.DetailImageAdapter;
import fenredor.fengyangts.com.fenredor.Bean.ShopComm;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.view.RatingView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final LayoutInflater inflater;
    /**
     * View type for review rows; TOP_ITEM is the single header, and the two values only need to
     * differ.
     */
    private static final int NOT_ITEM = 1;
    private static final int TOP_ITEM=0;
    /**
     * Shown twice in the header: as text with a "分" suffix and as the star bar.
     */
    private double score=0;
    /**
     * Total review count shown in the header; it is independent of mList.size().
     */
    private int num=0;
    Activity context;
    List<ShopComm.ListInfo> mList=new ArrayList<>();

    /**
     * 评价条目适配器
     * @param activity 上下文环境
     * @param list 数据
     * @param score 评价分数
     * @param pingNum 总共评价条数
     */
    public CommentAdapter(Activity activity, List<ShopComm.ListInfo> list,double score,int pingNum){
        this.context=activity;
        this.mList=list;
        this.score=score;
        this.num=pingNum;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType other than TOP_ITEM takes the else branch, so this is never returned as
        // null.
        RecyclerView.ViewHolder holder=null;
        if(viewType==TOP_ITEM){
            View view=inflater.inflate(R.layout.assess_top,parent,false);
            holder=new TopHolder(view);
        }else{
            View view=inflater.inflate(R.layout.comment_item,parent,false);
            holder=new CommentHolder(view);
        }

        return holder;
    }

    /**
     * Replaces the header values and rebinds every row, although only position 0 reads score and
     * num.
     */
    public void setData(double score,int pingNum){
        this.score=score;        this.num=pingNum;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With an empty list nothing is bound, so the single header row from getItemCount keeps
        // its layout defaults instead of the score and count.
        if(mList!=null&&mList.size()>0){
            if(position==0){
                // The instanceof checks keep a holder of the other type from being cast and filled
                // with the wrong fields.
                if(holder instanceof TopHolder){
                    TopHolder topHolder= (TopHolder) holder;
                    topHolder.assess_num.setText(score+"分");
                    topHolder.assess_comment.setText(num+"人评论");
                    topHolder.assess_xing.setStar((float) score);
                }
            }else{
                if(holder instanceof CommentHolder){
                    CommentHolder comHolder= (CommentHolder) holder;
                    // Subtracts one because the header occupies slot 0; for example, position 3
                    // shows mList.get(2).
                    ShopComm.ListInfo listInfo = mList.get(position - 1);
                    List<String> urlList =listInfo.getUrlList();
                    String nickName=listInfo.getUser().getNickName();
                    String userName=listInfo.getUser().getUserName();
                    // Runs on every bind, so a recycled row's inner image list is always replaced
                    // by this review's images.
                    comHolder.addData(urlList);
                    String anonymityType = listInfo.getAnonymityType();
                    // No name for a comment without type 1 or 2, so a recycled row drops the old one.
                    comHolder.comment_name.setText("");
                    if(anonymityType!=null&&anonymityType.length()>0){
                        // The type must be numeric text; a non-numeric value makes parseInt throw
                        // NumberFormatException.
                        int anon=Integer.parseInt(anonymityType);
                        // The nickname is preferred, the user name is the fallback, and the name
                        // stays empty if both are missing.
                        String name="";
                        if(nickName!=null&&nickName.length()>0){
                            name=nickName;
                        }else if(userName!=null&&userName.length()>0){
                            name=userName;
                        }
                        // Type 1 masks the name to its first and last characters: "Alice" becomes
                        // "A***e", a one-character "A" becomes "A***A", and an empty name becomes
                        // "***".
                        if(anon==1){
                           if(name.length()>=2){
                               String lastName = name.substring(0, 1);
                               String lastTwo=name.substring(name.length()-1, name.length());
                               comHolder.comment_name.setText(lastName+"***"+lastTwo);
                           }else{
                               comHolder.comment_name.setText(name+"***"+name);
                           }
                        }else if(anon==2){
                            comHolder.comment_name.setText(name);
                        }
                    }
                    comHolder.comment_title.setText(listInfo.getContent());
                    comHolder.comment_img.setImageURI(listInfo.getUser().getPhoto());
                    comHolder.comment_time.setText(listInfo.getCreateTime());
                     // The reply line is shown with a shopkeeper prefix only when the reply is
                     // non-empty; otherwise it is GONE, so recycled rows never keep an old reply
                     // and the layout collapses.
                     if(listInfo.getReply()!=null&&listInfo.getReply().length()>0){
                         comHolder.comment_hui.setVisibility(View.VISIBLE);
                         comHolder.comment_hui.setText("掌柜回复:"+listInfo.getReply());
                     }else{
                         comHolder.comment_hui.setVisibility(View.GONE);
                     }
                    // Half-star steps let a level such as 3.5 draw half a star; the step is set
                    // before the star value on each bind.
                    comHolder.comment_xing.setStepSize(RatingView.StepSize.Half);
                    comHolder.comment_xing.setStar(listInfo.getLevel());
                }
            }
        }
    }

    /**
     * Looks up the three header views once, when the holder is created.
     */
    class TopHolder extends RecyclerView.ViewHolder{
        private TextView assess_num,assess_comment;
        private RatingView assess_xing;
        public TopHolder(View itemView) {
            super(itemView);
            assess_xing= (RatingView) itemView.findViewById(R.id.assess_xing);
            assess_num= (TextView) itemView.findViewById(R.id.assess_num);
            assess_comment= (TextView) itemView.findViewById(R.id.assess_comment);
        }
    }
    /**
     * Each review row owns a horizontal inner RecyclerView with its own DetailImageAdapter, built
     * once per holder with the activity, so recycling reuses it and only its data changes.
     */
    class CommentHolder extends  RecyclerView.ViewHolder{
        private final SimpleDraweeView comment_img;
        private final TextView comment_name;
        private final TextView comment_title;
        private final RatingView comment_xing;
        private final TextView comment_time;
        private final TextView comment_hui;
        private final RecyclerView comment_recycle;
        private final DetailImageAdapter adapter;

        List<String> urlList = new ArrayList<>();
        public CommentHolder(View itemView) {
            super(itemView);
            comment_img= (SimpleDraweeView) itemView.findViewById(R.id.comment_img);
            comment_name= (TextView) itemView.findViewById(R.id.comment_name);
            comment_title= (TextView) itemView.findViewById(R.id.comment_title);
            comment_xing= (RatingView) itemView.findViewById(R.id.comment_xing);
            comment_time= (TextView) itemView.findViewById(R.id.comment_time);
            comment_hui= (TextView) itemView.findViewById(R.id.comment_hui);
            comment_recycle= (RecyclerView) itemView.findViewById(R.id.comment_recycle);
            comment_recycle.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
            adapter = new DetailImageAdapter(context);
            comment_recycle.setAdapter(adapter);
        }

        /**
         * Replaces the inner images; a comment without images empties the row's image list.
         */
        public void addData(List<String> urlList){
            adapter.addList(urlList!=null?urlList:new ArrayList<String>());
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a review row.
        return position==0?TOP_ITEM:NOT_ITEM;
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty list still yields one row.
        return mList.size()+1;
    }
}
