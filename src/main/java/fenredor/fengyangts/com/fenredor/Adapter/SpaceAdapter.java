/*
 * Shows product parameters as RecyclerView rows, one per Param in the caller's list, which is kept
 * by reference. The constructor builds the inflater once from the activity, and every row reuses
 * it.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Product parameter rows, each the parameter name followed by its value.
 */
public class SpaceAdapter extends RecyclerView.Adapter<SpaceAdapter.SpaceHolder> {
    private final LayoutInflater inflater;
    List<Param> mList = new ArrayList<>();
    Activity activity;

    public SpaceAdapter(Activity activity, List<Param> list) {
        this.activity = activity;
        this.mList = list;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public SpaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView add the row itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.space_item, parent, false);
        return new SpaceHolder(view);
    }

    @Override
    public void onBindViewHolder(SpaceHolder holder, int position) {
        Param param = mList.get(position);
        // Name and value are set as given, and a null name or value shows as empty text in the
        // TextView.
        holder.space_name.setText(param.getName());
        holder.space_value.setText(param.getValue());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class SpaceHolder extends RecyclerView.ViewHolder {
        private final TextView space_name;
        private final TextView space_value;

        public SpaceHolder(View itemView) {
            super(itemView);
            space_name = (TextView) itemView.findViewById(R.id.space_name);
            space_value = (TextView) itemView.findViewById(R.id.space_value);
        }
    }
}
