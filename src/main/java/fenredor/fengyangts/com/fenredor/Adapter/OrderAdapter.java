/*
 * Shows the products of a shopping list as RecyclerView rows with name, joined spec values, styled
 * price, quantity and image. Each row is bound straight from the ListAllInfo at its position, with
 * no click handling, and all rows share one layout.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private ArrayList<ShopingCar.ListAllInfo> mList=new ArrayList<>();
    Context context;

    public OrderAdapter(Context context,ArrayList<ShopingCar.ListAllInfo> mList) {
        this.context=context;
        this.mList=mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        // There is only one view type, so viewType is ignored and every row uses item_orde.
        View view=inflater.inflate(R.layout.item_orde,null);
        holder=new OrdHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OrdHolder ordHolder= (OrdHolder) holder;
        ShopingCar.ListAllInfo listAllInfo = mList.get(position);
        ordHolder.orl_name.setText(listAllInfo.getProduct().getName());
        List<ShopingCar.ListAllInfo.ListInfo> list=listAllInfo.getList();
        // Each value is followed by a comma, so values Red and L give "Red,L,", and an empty list
        // leaves the text empty.
        String s="";
        for(int i=0;i<list.size();i++){
            ShopingCar.ListAllInfo.ListInfo listInfo=list.get(i);
            String value=listInfo.getValue();
            s += value+",";
        }
        ordHolder.orl_size.setText(s);
        ordHolder.orl_money.setText(ConstantUtil.getText(context,listAllInfo.getProduct().getNewPrice(),"#FF4433"));
        // The quantity is shown as x followed by the count, so 2 displays as x2.
        ordHolder.orl_num.setText("x"+listAllInfo.getNum());
        // The bkd image is shown in the ImageView while the product image loads, and it is
        // center-cropped like the loaded image.
        Glide.with(context)
                .load(listAllInfo.getProduct().getUrl())
                .centerCrop()
                .placeholder(R.mipmap.bkd)
                .into(ordHolder.orl_img);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class OrdHolder extends RecyclerView.ViewHolder{

        private ImageView orl_img;
        private TextView orl_name;
        private TextView orl_size;
        private TextView orl_money;
        private TextView orl_num;

        public OrdHolder(View itemView) {
            super(itemView);
            orl_img=itemView.findViewById(R.id.orl_img);
            orl_name=itemView.findViewById(R.id.orl_name);
            orl_size=itemView.findViewById(R.id.orl_size);
            orl_money=itemView.findViewById(R.id.orl_money);
            orl_num=itemView.findViewById(R.id.orl_num);
        }
    }
}
