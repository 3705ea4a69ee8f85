/*
 * Shows one child view per adapter item and wraps them into rows like text; onMeasure and onLayout
 * walk the children with the same wrap rule so positions match the measured size. A
 * DataSetObserver rebuilds all children whenever the adapter reports a change, which also resets
 * any tapped selection to the adapter's initial one. Taps go through onTagClick, which reports the
 * click, toggles selection by the check mode and then reports every selected position.
 */
package fenredor.fengyangts.com.fenredor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局: lays the adapter's tag views out left to right, wrapping to new lines. In the
 * single/multi checked modes a tap toggles the tag's selected state.
 */
public class FlowTagLayout extends ViewGroup {
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;
    /**
     * Read by reloadData for the initial selection, so set it before setAdapter; changing it later
     * does not rebuild the children.
     */
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;
    /**
     * Registered only on the current adapter; setAdapter moves it from the old adapter to the new
     * one so an old adapter no longer rebuilds this layout.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        reloadData();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }

    public void setTagCheckedMode(int mode) {
        mTagCheckMode = mode;
    }

    /**
     * Builds one child per item; selection starts from the adapter's OnInitSelectedPosition, if any.
     */
    private void reloadData() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        boolean hasSelected = false;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own position.
            final int position = i;
            // Nothing is recycled: convertView is always null, so every child is a new view.
            View child = mAdapter.getView(i, null, this);
            // In single mode only the first position the adapter reports as selected is marked,
            // later ones are skipped once hasSelected is true; in the other modes every reported
            // position is marked.
            if (mAdapter instanceof OnInitSelectedPosition && (mTagCheckMode != FLOW_TAG_CHECKED_SINGLE || !hasSelected)
                    && ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i)) {
                child.setSelected(true);
                hasSelected = true;
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(v, position);
                }
            });
            addView(child);
        }
    }

    private void onTagClick(View v, int position) {
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onItemClick(this, v, position);
        }
        if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        // The new state is read before single mode clears all children; otherwise a tap on the
        // selected tag would select it again, while here it deselects it and leaves none selected.
        boolean select = !v.isSelected();
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        }
        v.setSelected(select);
        if (mOnTagSelectListener != null) {
            List<Integer> selected = new ArrayList<>();
            // Child index equals adapter position, since reloadData adds exactly one child per
            // item in order.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selected.add(i);
                }
            }
            mOnTagSelectListener.onItemSelect(this, selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit to wrap against, so all children stay on one
        // line.
        boolean wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int maxLine = widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 puts a child wider than the line on a line of its own instead of
            // leaving an empty line before it. Example: with 300 px free and tags 120 wide, the
            // first two fill 240 and the third, 240 + 120 > 300, starts a new line.
            if (wrap && lineWidth > 0 && lineWidth + cw > maxLine) {// 换行
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last line is never closed in the loop, so it is added here; the width is that of the
        // widest line.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same wrap rule as onMeasure, with the right limit taken from the laid-out width.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (left > getPaddingLeft() && left + cw > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Margins count in each slot's width, but the child is placed inside them.
            int cl = left + lp.leftMargin, ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams; these overrides make
     * inflated children, and children added with no or other params, get that type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other params fail this check, so addView converts them through
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }
}
