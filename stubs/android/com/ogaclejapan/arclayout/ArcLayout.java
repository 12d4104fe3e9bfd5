/*
 * Stand-in for ArcLayout (com.ogaclejapan.arclayout), which no registry serves: a ViewGroup that
 * lays its children out on an arc. The arc is the upper half of an ellipse centred at the bottom
 * middle of the layout, as wide as the layout; the visible children are spread evenly over it,
 * from left to right in child order, each kept inside the layout. One child can be selected
 * (setSelectedChildPosition): it gets the selected state (for state-list drawables) and a disc
 * in the selection colour, a little wider than the child, is drawn behind it, growing in when the
 * selection is animated. The stand-in reads no XML attributes.
 */
package com.ogaclejapan.arclayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class ArcLayout extends ViewGroup {

    private static final long SELECTION_ANIMATION_MILLIS = 250;

    private static final float SELECTION_DISC_SCALE = 1.2f;

    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int selectedChildPosition = -1;

    /**
     * 0..1, how far the selection disc has grown in.
     */
    private float selectionProgress = 1f;

    private ValueAnimator selectionAnimator;

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectionPaint.setStyle(Paint.Style.FILL);
        selectionPaint.setColor(Color.TRANSPARENT);
        // The selection disc is drawn by this group itself.
        setWillNotDraw(false);
    }

    /**
     * Colour of the disc drawn behind the selected child.
     */
    public void setSelectionColor(int color) {
        selectionPaint.setColor(color);
        invalidate();
    }

    /**
     * Selects the child at the given index (-1: none). With animate, the disc grows in.
     */
    public void setSelectedChildPosition(int position, boolean animate) {
        if (position < -1) {
            throw new IllegalArgumentException("position must be -1 or a child index: " + position);
        }
        if (selectionAnimator != null) {
            selectionAnimator.cancel();
            selectionAnimator = null;
        }
        selectedChildPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (animate && position >= 0) {
            selectionProgress = 0f;
            selectionAnimator = ValueAnimator.ofFloat(0f, 1f);
            selectionAnimator.setDuration(SELECTION_ANIMATION_MILLIS);
            selectionAnimator.setInterpolator(new DecelerateInterpolator());
            selectionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    selectionProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            selectionAnimator.start();
        } else {
            selectionProgress = 1f;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (selectionAnimator != null) {
            selectionAnimator.cancel();
            selectionAnimator = null;
            selectionProgress = 1f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize,
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize,
                heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);

        int sumWidths = 0;
        int maxChildSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(childWidthSpec, 0, lp.width),
                    getChildMeasureSpec(childHeightSpec, 0, lp.height));
            sumWidths += child.getMeasuredWidth();
            maxChildSize = Math.max(maxChildSize, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }

        // Wanted size: the children side by side across, half of that plus one child down.
        int wantedWidth = sumWidths + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (sumWidths / 2) + maxChildSize + getPaddingTop() + getPaddingBottom();
        wantedWidth = Math.max(wantedWidth, getSuggestedMinimumWidth());
        wantedHeight = Math.max(wantedHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int visibleCount = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                visibleCount++;
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }
        if (visibleCount == 0) {
            return;
        }
        int availableWidth = (r - l) - getPaddingLeft() - getPaddingRight();
        int availableHeight = (b - t) - getPaddingTop() - getPaddingBottom();
        // Centre of the ellipse: bottom middle, raised by half a child so none is cut off below.
        // Across, it spans the whole width, so that neighbours at the top stand apart; a child
        // that would stick out at a side is moved back inside.
        float centreX = getPaddingLeft() + availableWidth / 2f;
        float centreY = getPaddingTop() + availableHeight - maxChildHeight / 2f;
        float radiusX = availableWidth / 2f;
        float radiusY = Math.max(0f, availableHeight - maxChildHeight);

        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Evenly spread over 180 degrees, leftmost first, half a step in from each end.
            double angle = Math.PI - (index + 0.5) * Math.PI / visibleCount;
            float x = centreX + (float) (radiusX * Math.cos(angle));
            float y = centreY - (float) (radiusY * Math.sin(angle));
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = Math.max(getPaddingLeft(), Math.min(Math.round(x - width / 2f), getPaddingLeft() + availableWidth - width));
            int top = Math.round(y - height / 2f);
            child.layout(left, top, left + width, top + height);
            index++;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedChildPosition < 0 || selectedChildPosition >= getChildCount()) {
            return;
        }
        View child = getChildAt(selectedChildPosition);
        if (child.getVisibility() != VISIBLE) {
            return;
        }
        float cx = (child.getLeft() + child.getRight()) / 2f;
        float cy = (child.getTop() + child.getBottom()) / 2f;
        // A little wider than the child, so the disc shows around a child with its own background.
        float radius = Math.max(child.getWidth(), child.getHeight()) / 2f * SELECTION_DISC_SCALE;
        canvas.drawCircle(cx, cy, radius * selectionProgress, selectionPaint);
    }
}
