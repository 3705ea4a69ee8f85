/*
 * Binds ShopList.ListInfo products to RecyclerView rows and forwards row clicks to an optional
 * listener. The adapter keeps the caller's list reference, so the caller changes that list and
 * then calls a notify method to update the rows. onCreateViewHolder inflates shoplist_item once
 * per holder, and onBindViewHolder fills that holder each time a row is shown.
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

import fenredor.fengyangts.com.fenredor.Bean.ShopList;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Product list rows: picture, name, price and how many bought it. A click reports the row position.
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopListHolder> {
    /**
     * The constructor replaces this initial empty list with its argument, so a null argument makes
     * getItemCount throw.
     */
    List<ShopList.ListInfo> mList = new ArrayList<>();
    Context context;
    OnItemClick onItemClick;

    public ShopListAdapter(Context context, List<ShopList.ListInfo> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public ShopListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoplist_item, parent, false);
        return new ShopListHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopListHolder holder, final int position) {
        ShopList.ListInfo listInfo = mList.get(position);
        holder.shoplist_name.setText(listInfo.getName());
        holder.shoplist_money.setText(ConstantUtil.getText(context, listInfo.getNewPrice(), "#FF4433"));
        // String concatenation makes a sellNum of 12 read as 12人购买.
        holder.shoplist_num.setText(listInfo.getSellNum() + "人购买");
        // The bkd image shows while the picture loads and again if loading fails, and Glide
        // cancels the holder's earlier request, so a recycled row does not keep the previous row's
        // picture.
        Glide.with(context).load(listInfo.getUrl()).placeholder(R.mipmap.bkd).error(R.mipmap.bkd).centerCrop().into(holder.shoplist_img);
        // Each bind sets a new listener, replacing the one from the holder's earlier use; it
        // captures the position passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until setOnItemClick is called. The field is read at click
                // time, so a listener set after binding still works.
                if (onItemClick != null) {
                    onItemClick.onClick(view, position);
                }
            }
        });
    }

    public void setOnItemClick(OnItemClick l) {
        this.onItemClick = l;
    }

    public interface OnItemClick {
        void onClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the four views once per holder, so binds do not repeat findViewById.
     */
    class ShopListHolder extends RecyclerView.ViewHolder {
        private final ImageView shoplist_img;
        private final TextView shoplist_name;
        private final TextView shoplist_money;
        private final TextView shoplist_num;

        public ShopListHolder(View itemView) {
            super(itemView);
            shoplist_img = (ImageView) itemView.findViewById(R.id.shoplist_img);
            shoplist_name = (TextView) itemView.findViewById(R.id.shoplist_name);
            shoplist_money = (TextView) itemView.findViewById(R.id.shoplist_money);
            shoplist_num = (TextView) itemView.findViewById(R.id.shoplist_num);
        }
    }
}
