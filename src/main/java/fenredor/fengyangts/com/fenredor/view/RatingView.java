/*
 * Draws five stars along a row, each filled from the left by its share of the rating, and turns
 * touches into ratings. onSizeChanged fits the star size to the view and builds one star path,
 * which onDraw stamps five times; onTouchEvent maps the x position back to a rating and goes
 * through setStar, which clamps to 0..5 and redraws.
 */
package fenredor.fengyangts.com.fenredor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分: draws 5 stars filled up to the rating. With an OnRatingChangeListener set, touching
 * the stars sets the rating (rounded up to the step size); without one it only shows the rating.
 */
public class RatingView extends View {
    private static final int COUNT = 5;
    /**
     * Current rating, kept in 0..5 by setStar.
     */
    private float star;
    private StepSize stepSize = StepSize.Half;
    private OnRatingChangeListener listener;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int defaultSize;
    /**
     * Set in onSizeChanged; gap is a quarter of starSize.
     */
    private int starSize, gap;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 dp star size, used when the height is not exact.
        defaultSize = (int) (18 * getResources().getDisplayMetrics().density + 0.5f);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fillPaint.setColor(Color.parseColor("#FFAA00"));
    }

    public enum StepSize {
        Half, Full
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom() : defaultSize;
        // Five stars and four quarter-star gaps take 6 star widths: 18 dp stars need 108 dp plus
        // padding.
        int width = size * 6 + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int byWidth = (w - getPaddingLeft() - getPaddingRight()) / 6;// 5 stars + 4 gaps of a quarter star
        // The star takes the smaller of the inner height and a sixth of the inner width; max(0, …)
        // keeps tight padding from giving a negative size.
        starSize = Math.max(0, Math.min(h - getPaddingTop() - getPaddingBottom(), byWidth));
        gap = starSize / 4;
        // 五角星: outer points on radius r, inner points on 0.4r
        path.reset();
        float r = starSize / 2f;
        for (int i = 0; i < 10; i++) {
            // Ten points, 36 degrees apart, starting straight up at -90 degrees; even points lie
            // on the outer radius, odd ones on the inner.
            double a = Math.PI / 5 * i - Math.PI / 2;
            float len = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (r + len * Math.cos(a)), y = (float) (r + len * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2;
        for (int i = 0; i < COUNT; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * (starSize + gap), top);
            canvas.drawPath(path, emptyPaint);
            // For a rating of 2.5, stars 0 and 1 fill fully, star 2 is clipped to its left half,
            // and stars 3 and 4 stay empty.
            float fill = Math.min(1, star - i);
            if (fill > 0) {
                // The clip sits inside save/restore so it does not cut the following stars.
                canvas.clipRect(0, 0, starSize * fill, starSize);
                canvas.drawPath(path, fillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or before a size is set, touches are not taken, leaving the stars
        // read-only.
        if (listener == null || starSize == 0) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() - getPaddingLeft();
        int index = (int) (x / (starSize + gap));
        // The position inside a star's cell is clamped to 0..1, so a touch in the gap counts as
        // the whole star. Example with starSize 40, gap 10, x 75: index 1, part 25/40, value
        // 1.625; half steps round it up to 2.0.
        float value = index + Math.min(1, Math.max(0, (x - index * (starSize + gap)) / starSize));
        float step = stepSize == StepSize.Half ? 0.5f : 1f;
        // Ratings are at least one step, so a touch at the left edge gives 0.5 (or 1), and touches
        // past the last star give 5.
        float rating = Math.max(step, Math.min(COUNT, (float) Math.ceil(value / step) * step));
        // The listener hears only real changes, so a drag within one step sends nothing.
        if (rating != star) {
            setStar(rating);
            listener.onRatingChange(rating);
        }
        // Returning true keeps the following move events coming, so dragging updates the rating.
        return true;
    }
}
