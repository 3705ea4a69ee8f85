/*
 * Lists system messages in a RecyclerView. Each row is filled from the Message object that a
 * Messages entry wraps. The caller's list is kept by reference, sys_item is inflated once per
 * holder, and onBindViewHolder sets the headline, time and content.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Bean.Messages;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * System messages: headline, time and content of each message. Rows are not clickable.
 */
public class SysAdapter extends RecyclerView.Adapter<SysAdapter.SysHolder> {
    List<Messages> mList = new ArrayList<>();
    Context context;

    public SysAdapter(Context context, List<Messages> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public SysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sys_item, parent, false);
        return new SysHolder(view);
    }

    @Override
    public void onBindViewHolder(SysHolder holder, int position) {
        // Each entry must carry a non-null message, because all three fields are read through
        // getMessage() with no null check.
        Messages listInfo = mList.get(position);
        holder.sys_title.setText(listInfo.getMessage().getHeadline());
        // createTime is shown as the string received, with no date formatting here.
        holder.sys_time.setText(listInfo.getMessage().getCreateTime());
        holder.sys_content.setText(listInfo.getMessage().getContent());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the three TextViews once when the holder is created, and each bind reuses them.
     */
    class SysHolder extends RecyclerView.ViewHolder {
        private final TextView sys_title;
        private final TextView sys_time;
        private final TextView sys_content;

        public SysHolder(View itemView) {
            super(itemView);
            sys_title = (TextView) itemView.findViewById(R.id.sys_title);
            sys_time = (TextView) itemView.findViewById(R.id.sys_time);
            sys_content = (TextView) itemView.findViewById(R.id.sys_content);
        }
    }
}
