/*
 * Displays a list of image URLs, each center-cropped by Glide into an image_item view; tapping one
 * hands the whole URL list and the tapped position to ConstantUtil.showImage for viewing.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailImageAdapter extends RecyclerView.Adapter<DetailImageAdapter.ImageHolder> {
    Activity context;
    private final LayoutInflater inflater;
    ArrayList<String> urlList;
    public DetailImageAdapter(Activity context) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        urlList=new ArrayList<>();
    }

        @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.image_item, parent, false);
        return new ImageHolder(view);
    }

    /**
     * Clears and then copies, so later changes to the caller's list do not alter what is shown;
     * every item is redrawn.
     */
    public void addList(List<String> list){
        urlList.clear();
        urlList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        Glide.with(context).load(urlList.get(position)).centerCrop().into(holder.item_img);
        holder.item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder at click time rather than captured during
                // binding, so it matches the item's current place in the layout.
                int layoutPosition = holder.getLayoutPosition();
                ConstantUtil.showImage(context,urlList,layoutPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return urlList.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView item_img;

        public ImageHolder(View itemView) {
            super(itemView);
            item_img = (ImageView) itemView.findViewById(R.id.item_img);
        }

    }
}
