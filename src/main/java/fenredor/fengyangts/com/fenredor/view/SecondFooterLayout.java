/*
 * A pull-up footer built in code: a 50 dp row with a small spinner and a grey label that the load
 * callbacks change. The noData flag keeps the no-more-data label across reset until the next
 * pullToRefresh clears it, so the label set by setNoData stays after a load finishes.
 */
package fenredor.fengyangts.com.fenredor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.LoadingLayoutBase;

/**
 * Pull-up footer: a spinner and a text that follows the load state. After setNoData() it reads
 * 没有更多数据了 until the user starts the next pull.
 */
public class SecondFooterLayout extends LoadingLayoutBase {
    private static final String NO_DATA = "没有更多数据了";
    private final int contentSize;
    private final ProgressBar progress;
    private final TextView text;
    /**
     * Set by setNoData, cleared by pullToRefresh, read by reset.
     */
    private boolean noData;

    public SecondFooterLayout(Context context) {
        super(context);
        contentSize = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // GONE removes the spinner's space so the label alone stays centred; the spinner takes
        // space again while loading.
        progress.setVisibility(View.GONE);
        row.addView(progress);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setPadding(contentSize / 5, 0, 0, 0);
        row.addView(text);
        // The row is pinned to the top of this layout.
        addView(row, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentSize, Gravity.TOP));
        // Runs with noData false, so the first label is the pull-up one.
        reset();
    }

    /**
     * Called when the last page is already shown.
     */
    public void setNoData() {
        noData = true;
        progress.setVisibility(View.GONE);
        text.setText(NO_DATA);
    }

    @Override
    public int getContentSize() {
        return contentSize;
    }

    @Override
    public void pullToRefresh() {
        // A new pull clears the flag, so the label changes back even after the last page was
        // reached.
        noData = false;
        text.setText("上拉加载更多");
    }

    @Override
    public void releaseToRefresh() {
        text.setText("松开加载");
    }

    @Override
    public void onPull(float scaleOfLayout) {
        // the text alone shows the pull state
    }

    @Override
    public void refreshing() {
        progress.setVisibility(View.VISIBLE);
        text.setText("正在加载...");
    }

    @Override
    public void reset() {
        progress.setVisibility(View.GONE);
        // Keeps the no-data label once loading has stopped.
        text.setText(noData ? NO_DATA : "上拉加载更多");
    }
}
