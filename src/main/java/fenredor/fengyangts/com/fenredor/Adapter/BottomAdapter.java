/*
 * Shows a list of strings, one row each, and binding writes only the string into the train text
 * view. The holder also looks up two image views, which binding leaves unchanged.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

public class BottomAdapter extends RecyclerView.Adapter<BottomAdapter.BottomHolder>{
    /**
     * Replaced by the constructor's list, so the rows and the item count follow that list's
     * contents.
     */
    List<String> list = new ArrayList<>();

    public BottomAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public BottomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Passing the parent with attach set to false lets the row's root layout attributes apply,
       // while RecyclerView attaches the row itself.
       View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_recycle,parent,false);
        BottomHolder bottomHolder = new BottomHolder(view);
        return bottomHolder;
    }

    @Override
    public void onBindViewHolder(BottomHolder holder, int position) {
        // Sets only the text. The row images keep whatever the layout defines.
        holder.train.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class BottomHolder extends RecyclerView.ViewHolder {

        private final ImageView mImager;
        private final ImageView mDian;
        private final TextView train;

        public BottomHolder(View itemView) {
            super(itemView);
            mImager = (ImageView) itemView.findViewById(R.id.bottom_image);
            train = (TextView) itemView.findViewById(R.id.train);
            mDian = (ImageView) itemView.findViewById(R.id.bottom_dianji);
        }
    }
}
