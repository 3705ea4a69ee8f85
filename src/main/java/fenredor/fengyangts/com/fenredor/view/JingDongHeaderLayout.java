/*
 * A pull-to-refresh header built in code: a 50 dp row with a small spinner and a grey label whose
 * text the refresh callbacks set by state. The spinner shows only while refreshing, and reset
 * hides it and returns to the pull label.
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
 * Pull-down header: a spinner and a text that follows the pull state.
 */
public class JingDongHeaderLayout extends LoadingLayoutBase {
    private final int contentSize;
    private final ProgressBar progress;
    private final TextView text;

    public JingDongHeaderLayout(Context context) {
        super(context);
        // 50 dp to px, rounded by the + 0.5: at density 3 it is 150 px; getContentSize reports it.
        contentSize = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // INVISIBLE rather than GONE keeps the spinner's space, so the label does not move when
        // refreshing starts.
        progress.setVisibility(View.INVISIBLE);
        row.addView(progress);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        // A fifth of the content size, 10 dp, between spinner and label.
        text.setPadding(contentSize / 5, 0, 0, 0);
        row.addView(text);
        // The row is pinned to the bottom of this layout.
        addView(row, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentSize, Gravity.BOTTOM));
        // Sets the first label and hides the spinner.
        reset();
    }

    @Override
    public int getContentSize() {
        return contentSize;
    }

    @Override
    public void pullToRefresh() {
        text.setText("下拉刷新");
    }

    @Override
    public void releaseToRefresh() {
        text.setText("松开刷新");
    }

    @Override
    public void onPull(float scaleOfLayout) {
        // the text alone shows the pull state
    }

    @Override
    public void refreshing() {
        progress.setVisibility(View.VISIBLE);
        text.setText("正在刷新...");
    }

    @Override
    public void reset() {
        progress.setVisibility(View.INVISIBLE);
        text.setText("下拉刷新");
    }
}
