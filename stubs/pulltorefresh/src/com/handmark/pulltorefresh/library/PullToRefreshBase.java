// Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh): lays out
// [header][refreshable view][footer] with header and footer hidden outside its bounds, and scrolls
// them into sight when the refreshable view is dragged past its top (pull down) or end (pull up).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayoutBase;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final boolean built;
    private final int touchSlop;
    private LoadingLayoutBase header;
    private LoadingLayoutBase footer;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private float downX, downY;
    /** Layout being pulled (header or footer), null when not pulling. */
    private LoadingLayoutBase pulling;
    private boolean released;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        built = true;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Children declared in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built && refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setHeaderLayout(LoadingLayoutBase layout) {
        if (header != null) {
            removeView(header);
        }
        header = layout;
        super.addView(layout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterLayout(LoadingLayoutBase layout) {
        if (footer != null) {
            removeView(footer);
        }
        footer = layout;
        super.addView(layout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    /** Ends a running refresh (or a pull) and hides header and footer again. */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        // Header and footer jump out of sight at once in this stub; the library scrolls them back
        // with an animation.
        scrollTo(0, 0);
        if (header != null) {
            header.reset();
        }
        if (footer != null) {
            footer.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        int childWidth = getChildMeasureSpec(widthMeasureSpec, padW, LayoutParams.MATCH_PARENT);
        refreshableView.measure(childWidth,
                getChildMeasureSpec(heightMeasureSpec, padH, LayoutParams.MATCH_PARENT));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.measure(childWidth, unspecified);
        }
        if (footer != null) {
            footer.measure(childWidth, unspecified);
        }
        setMeasuredDimension(resolveSize(refreshableView.getMeasuredWidth() + padW, widthMeasureSpec),
                resolveSize(refreshableView.getMeasuredHeight() + padH, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        refreshableView.layout(left, top, right, bottom);
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), right, top);
        }
        if (footer != null) {
            footer.layout(left, bottom, right, bottom + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh this stub lets touches through to the refreshable view, so its content
        // can still scroll; the library by default intercepts them until the refresh completes.
        if (refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null) {
                    startPull(ev);
                } else {
                    pull(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        pulling = null;
        released = false;
    }

    /** Starts pulling when a vertical drag leaves the refreshable view's top (down) or end (up). */
    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
            return false;
        }
        // No mode is consulted: pull up is allowed whenever a footer and an OnRefreshListener2 are
        // set, whereas the library only pulls down unless its mode is changed.
        if (dy > 0 && header != null && (listener != null || listener2 != null)
                && !refreshableView.canScrollVertically(-1)) {
            pulling = header;
        } else if (dy < 0 && footer != null && listener2 != null
                && !refreshableView.canScrollVertically(1)) {
            pulling = footer;
        } else {
            return false;
        }
        downY = ev.getY();
        pulling.pullToRefresh();
        return true;
    }

    private void pull(float y) {
        float distance = (y - downY) / FRICTION;
        int offset = (int) (pulling == header ? Math.max(0, distance) : Math.max(0, -distance));
        scrollTo(0, pulling == header ? -offset : offset);
        int size = size(pulling);
        pulling.onPull(size == 0 ? 0 : offset / (float) size);
        boolean far = offset >= size;
        if (far != released) {
            released = far;
            if (far) {
                pulling.releaseToRefresh();
            } else {
                pulling.pullToRefresh();
            }
        }
    }

    private void release() {
        LoadingLayoutBase layout = pulling;
        pulling = null;
        if (!released) {
            onRefreshComplete();
            return;
        }
        refreshing = true;
        // The view jumps to the holding position and the listener runs at once, while the library
        // animates there first and calls the listener when the animation ends.
        scrollTo(0, layout == header ? -size(layout) : size(layout));
        layout.refreshing();
        // A pull up always goes to OnRefreshListener2 here; the library calls OnRefreshListener
        // for either direction whenever one is set.
        if (layout == footer) {
            listener2.onPullUpToRefresh(this);
        } else if (listener != null) {
            listener.onRefresh(this);
        } else {
            listener2.onPullDownToRefresh(this);
        }
    }

    private static int size(LoadingLayoutBase layout) {
        int size = layout.getContentSize();
        return size > 0 ? size : layout.getMeasuredHeight();
    }
}
