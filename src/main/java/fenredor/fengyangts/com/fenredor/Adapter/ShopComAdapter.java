/*
 * Renders product reviews: avatar, a reviewer name masked or shown according to the anonymity
 * type, the review text, the time, an optional shop reply, a star rating and a horizontal strip of
 * review pictures. Each CommentHolder builds its own DetailImageAdapter once, when the holder is
 * created. onBindViewHolder passes each entry's URL list into it through addData, so a recycled
 * holder reuses its nested list. The reviews list is the caller's own object, not a copy.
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

//商品评论列表
public class ShopComAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    Activity context;
    List<ShopComm.ListInfo>mList;
    public ShopComAdapter(Activity context,List<ShopComm.ListInfo>list){
        this.context=context;
        mList=new ArrayList<>();
        // mList becomes the caller's list itself, so getItemCount follows that list.
        mList=list;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.comment_item,parent,false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CommentHolder.
        CommentHolder comHolder= (CommentHolder) holder;
        ShopComm.ListInfo listInfo = mList.get(position);
        List<String> urlList = listInfo.getUrlList();
        String nickName = listInfo.getUser().getNickName();
        String userName = listInfo.getUser().getUserName();
        // addData turns a null URL list into an empty one before handing it to the nested adapter.
        comHolder.addData(urlList);
        String anonymityType = listInfo.getAnonymityType();
        // With no anonymity type, or one other than 1 or 2, the name stays empty.
        comHolder.comment_name.setText("");
        if(anonymityType!=null&&anonymityType.length()>0){
           // Integer.parseInt throws NumberFormatException for a non-numeric anonymity type.
           final int i = Integer.parseInt(anonymityType);
            String s= "";
            // The nickname is used first, the username when the nickname is null or empty, and
            // otherwise an empty string.
            if(nickName!=null&&nickName.length()>0){
                s=nickName;
            }else if(userName!=null&&userName.length()>0){
                s=userName;
            }

            // Type 1 masks the name: length 0 or 1 gives "***", "Li" gives "L***", and "Alice"
            // gives "A***e". Type 2 shows the name as it is.
            if(i==1){
                if(s.length()<=1){
                    comHolder.comment_name.setText("***");
                }
                if(s.length()==2){
                    String substring = s.substring(0, 1);
                    comHolder.comment_name.setText(substring+"***");
                }
                if(s.length()>2){
                    String substring = s.substring(0,1);
                    String substring2 = s.substring(s.length()-1,s.length());
                    comHolder.comment_name.setText(substring+"***"+substring2);
                }
            }else if(i == 2){
                comHolder.comment_name.setText(s);
            }
        }
        comHolder.comment_title.setText(listInfo.getContent());
        comHolder.comment_img.setImageURI(listInfo.getUser().getPhoto());
        comHolder.comment_time.setText(listInfo.getCreateTime());
        // The reply shows with the "掌柜回复:" prefix only when it is non-empty. Otherwise the view is
        // GONE and takes no space. Both branches set the visibility, so a recycled holder never
        // keeps an earlier review's reply.
        if(listInfo.getReply()!=null&&listInfo.getReply().length()>0){
            comHolder.comment_hui.setVisibility(View.VISIBLE);
            comHolder.comment_hui.setText("掌柜回复:"+listInfo.getReply());
        }else{
            comHolder.comment_hui.setVisibility(View.GONE);
        }
        // The step size is set before setStar on every bind.
        comHolder.comment_xing.setStepSize(RatingView.StepSize.Half);
        comHolder.comment_xing.setStar(listInfo.getLevel());
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    class CommentHolder extends RecyclerView.ViewHolder{

        private final SimpleDraweeView comment_img;
        private final TextView comment_name;
        private final TextView comment_title;
        private final RatingView comment_xing;
        private final TextView comment_time;
        private final TextView comment_hui;
        private final RecyclerView comment_recycle;
        List<String> urlList =new ArrayList<>();
        private final DetailImageAdapter adapter;
        public CommentHolder(View itemView) {
            super(itemView);
            comment_img= (SimpleDraweeView) itemView.findViewById(R.id.comment_img);
            comment_name = (TextView) itemView.findViewById(R.id.comment_name);
            comment_title = (TextView) itemView.findViewById(R.id.comment_title);
            comment_xing = (RatingView)itemView.findViewById(R.id.comment_xing);
            comment_time = (TextView) itemView.findViewById(R.id.comment_time);
            comment_hui = (TextView)itemView.findViewById(R.id.comment_hui);
            comment_recycle = (RecyclerView)itemView.findViewById(R.id.comment_recycle);
            //水平布局
             comment_recycle.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
            // The nested adapter is created once per holder with the outer Activity as its
            // context. Later binds only change its data through addData.
            adapter = new DetailImageAdapter(context);
            comment_recycle.setAdapter(adapter);
        }
        public void addData(List<String>list){
            adapter.addList(list !=null?list:new ArrayList<String>());

        }
    }
}
