/*
 * Shows ShopList.ListInfo products as grid cells in a RecyclerView. Each click goes to an optional
 * listener with the cell's position and product id. It uses the same row data type as
 * ShopListAdapter, but with type_detail_item and no sold count. The constructor creates the
 * inflater once from its context, and the caller's list is kept by reference.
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
 * Product grid cells: picture, name and price. A click reports the product id of the cell.
 */
public class TypeDetailAdapter extends RecyclerView.Adapter<TypeDetailAdapter.TypeDetailHolder> {
    private final LayoutInflater inflater;
    List<ShopList.ListInfo> mList = new ArrayList<>();
    Context context;
    OnItemClick onItemClick;

    public TypeDetailAdapter(Context context, List<ShopList.ListInfo> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TypeDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.type_detail_item, parent, false);
        return new TypeDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(TypeDetailHolder holder, final int position) {
        // Declared final so the click listener below can capture this item, which makes the id it
        // sends the one bound here.
        final ShopList.ListInfo listInfo = mList.get(position);
        holder.tdetail_name.setText(listInfo.getName());
        // The price text comes from ConstantUtil.getText with the same colour string the product
        // list uses.
        holder.tdetail_money.setText(ConstantUtil.getText(context, listInfo.getNewPrice(), "#FF4433"));
        Glide.with(context).load(listInfo.getUrl()).placeholder(R.mipmap.bkd).error(R.mipmap.bkd).centerCrop().into(holder.tdetail_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClick != null) {
                    // Passing the id spares the receiver from indexing the list: tapping a cell
                    // bound to id "17" yields product "17".
                    onItemClick.onClick(view, position, listInfo.getId());
                }
            }
        });
    }

    /**
     * One listener at a time: a new call replaces the old one, and null disables clicks.
     */
    public void setOnItemClick(OnItemClick l) {
        this.onItemClick = l;
    }

    public interface OnItemClick {
        void onClick(View v, int pos, String product);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class TypeDetailHolder extends RecyclerView.ViewHolder {
        private final ImageView tdetail_img;
        private final TextView tdetail_name;
        private final TextView tdetail_money;

        /**
         * Finds the three views once per holder, and each bind reuses them.
         */
        public TypeDetailHolder(View itemView) {
            super(itemView);
            tdetail_img = (ImageView) itemView.findViewById(R.id.tdetail_img);
            tdetail_name = (TextView) itemView.findViewById(R.id.tdetail_name);
            tdetail_money = (TextView) itemView.findViewById(R.id.tdetail_money);
        }
    }
}
