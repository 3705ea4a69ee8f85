// Stand-in for the design library's TabLayout: a scrollable row of tabs with a coloured bar under
// the selected one, built from and kept in step with a ViewPager's adapter.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: a title text, or a custom view in its place. */
    public final class Tab {
        private final FrameLayout mView;
        private final TextView mTextView;
        private CharSequence mText;
        private View mCustomView;
        private int mPosition;

        Tab() {
            mView = new FrameLayout(getContext());
            mView.setMinimumHeight(dp(48));
            mView.setPadding(dp(12), 0, dp(12), 0);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
            mTextView = new TextView(getContext());
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setMaxLines(1);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTextView.setTextColor(textColors());
            mView.addView(mTextView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mTextView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setCustomView(View view) {
            // The custom view fully replaces the title text, so later setText calls no longer
            // show, and a TextView with id android.R.id.text1 inside it is not filled in as the
            // library does.
            mCustomView = view;
            mView.removeAllViews();
            ViewGroup.LayoutParams p = view.getLayoutParams();
            int w = p == null ? ViewGroup.LayoutParams.WRAP_CONTENT : p.width;
            int h = p == null ? ViewGroup.LayoutParams.WRAP_CONTENT : p.height;
            mView.addView(view, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            selectTab(this);
        }
    }

    /** The row of tab views; draws the indicator under the selected one. */
    private final class TabStrip extends LinearLayout {
        final Paint mPaint = new Paint();
        int mIndicatorHeight = dp(2);

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            int i = mTabs.indexOf(mSelected);
            if (i >= 0 && i < getChildCount()) {
                View tab = getChildAt(i);
                canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mPaint);
            }
        }
    }

    // Read by reflection (Util/ConstantUtil.setIndicator): keep the name.
    private final TabStrip mTabStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private Tab mSelected;
    private int mMode = MODE_FIXED;
    private int mTextColor = 0xFF757575;
    private int mSelectedTextColor = Color.BLACK;
    private OnTabSelectedListener mListener;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromAdapter();
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        // The layout's XML attributes, such as tab mode, colours or indicator height, are not
        // read; only the theme's accent colour sets the indicator, while the library applies its
        // tab attributes from the layout.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mTabStrip.mPaint.setColor(a.getColor(0, Color.BLACK));
        a.recycle();
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private ColorStateList textColors() {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{mSelectedTextColor, mTextColor});
    }

    private LinearLayout.LayoutParams tabParams() {
        return mMode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setSelectedTabIndicatorColor(int color) {
        mTabStrip.mPaint.setColor(color);
        mTabStrip.invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mTabStrip.mIndicatorHeight = height;
        mTabStrip.invalidate();
    }

    /** MODE_FIXED shares the width equally between the tabs; MODE_SCROLLABLE lets them scroll. */
    public void setTabMode(int mode) {
        mMode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : mTabs) {
            tab.mView.setLayoutParams(tabParams());
        }
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mTextColor = normalColor;
        mSelectedTextColor = selectedColor;
        for (Tab tab : mTabs) {
            tab.mTextView.setTextColor(textColors());
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    /**
     * One tab per page titled with getPageTitle; a tab click moves the pager, a page change selects
     * the tab, and the tabs are rebuilt whenever the adapter reports a data change.
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        if (mViewPager != viewPager) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Scroll offsets are ignored, so the indicator only jumps when a page is selected;
                // the library slides it along as the pager scrolls.
                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (mViewPager == viewPager && position < mTabs.size() && mTabs.get(position) != mSelected) {
                        selectTab(mTabs.get(position));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        mViewPager = viewPager;
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mAdapter = viewPager.getAdapter();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mAdapterObserver);
        }
        populateFromAdapter();
    }

    private void populateFromAdapter() {
        mTabs.clear();
        mTabStrip.removeAllViews();
        mSelected = null;
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Tab tab = new Tab();
            tab.mPosition = i;
            tab.setText(mAdapter.getPageTitle(i));
            mTabs.add(tab);
            mTabStrip.addView(tab.mView, tabParams());
        }
        int current = mViewPager.getCurrentItem();
        if (current < mTabs.size()) {
            selectTab(mTabs.get(current));
        }
    }

    private void selectTab(Tab tab) {
        if (tab == mSelected) {
            if (mListener != null) {
                mListener.onTabReselected(tab);
            }
            return;
        }
        Tab old = mSelected;
        mSelected = tab;
        for (Tab t : mTabs) {
            t.mView.setSelected(t == tab);
        }
        // In scrollable mode the row is not scrolled to bring the newly selected tab into view,
        // which the library does.
        mTabStrip.invalidate();
        if (mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
        if (mListener != null) {
            if (old != null) {
                mListener.onTabUnselected(old);
            }
            mListener.onTabSelected(tab);
        }
    }
}
