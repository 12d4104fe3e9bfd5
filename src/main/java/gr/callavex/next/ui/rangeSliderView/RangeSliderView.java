package gr.callavex.next.ui.rangeSliderView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

/**
 * Horizontal slider over a fixed list of choices. The choices sit at equal distances on one line,
 * each drawn as a circle with its label (the choice's toString()) below it. A touch or a drag picks
 * the nearest choice; getSelectedIndex() returns its position in the array given to setChoices.
 * <p>
 * The line and the circles up to the selected one are drawn solid in the filled colour; the rest
 * are drawn thin and hollow in the empty colour. The selected circle is the larger one, ringed in
 * the outer circle colour.
 */
public class RangeSliderView extends View {

    private static final int DEFAULT_FILLED_COLOR = Color.parseColor("#FF0099CC");
    private static final int DEFAULT_EMPTY_COLOR = Color.parseColor("#FFC8C8C8");
    private static final int DEFAULT_LABEL_COLOR = Color.parseColor("#FF757575");
    private static final long SLIDE_DURATION = 200;

    private Object[] choices = new Object[0];
    private int selectedIndex = 0;

    /**
     * Where the selected circle is drawn, in index units (1.5 is halfway between choices 1 and 2).
     * It follows the finger while dragging and slides to selectedIndex afterwards.
     */
    private float thumbPosition = 0;

    private int filledColor = DEFAULT_FILLED_COLOR;
    private int emptyColor = DEFAULT_EMPTY_COLOR;
    private int circleOuterColor = DEFAULT_FILLED_COLOR;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float filledLineHeight;
    private float emptyLineHeight;
    private float circleRadius;
    private float selectedCircleRadius;
    private float circleStrokeWidth;
    private float labelMargin;

    private boolean isDragging = false;
    private ValueAnimator slideAnimator;

    public RangeSliderView(Context context) {
        super(context);
        init();
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        filledLineHeight = dpToPx(4);
        emptyLineHeight = dpToPx(2);
        circleRadius = dpToPx(6);
        selectedCircleRadius = dpToPx(11);
        circleStrokeWidth = dpToPx(2);
        labelMargin = dpToPx(8);

        linePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        labelPaint.setColor(DEFAULT_LABEL_COLOR);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Public setters and getters

    /**
     * Sets the choices shown on the slider, labelled by their toString(). A null array counts as
     * empty. The selection goes back to the first choice.
     */
    public void setChoices(Object[] choices) {
        cancelSlideAnimation();
        this.choices = choices != null ? choices : new Object[0];
        selectedIndex = 0;
        thumbPosition = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Selects the choice at this position without animation. Out-of-range values are clamped to
     * the first or last choice.
     */
    public void setIndex(int index) {
        cancelSlideAnimation();
        selectedIndex = clampIndex(index);
        thumbPosition = selectedIndex;
        invalidate();
    }

    /**
     * Position of the selected choice in the array given to setChoices (0 when there are none).
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setFilledColor(int filledColor) {
        this.filledColor = filledColor;
        invalidate();
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        invalidate();
    }

    public void setCircleOuterColor(int circleOuterColor) {
        this.circleOuterColor = circleOuterColor;
        invalidate();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Measure and draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float labelHeight = fontMetrics.descent - fontMetrics.ascent;
        int desiredHeight = (int) Math.ceil(getPaddingTop() + 2 * selectedCircleRadius + labelMargin
                + labelHeight + getPaddingBottom());
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, (int) (4 * selectedCircleRadius)), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = choices.length;
        if (count == 0) {
            return;
        }
        float centerY = getPaddingTop() + selectedCircleRadius;
        float firstX = getFirstX();
        float lastX = getLastX();
        float thumbX = positionToX(thumbPosition);

        // Empty part of the line: thin, from the thumb to the last choice
        linePaint.setColor(emptyColor);
        canvas.drawRect(thumbX, centerY - emptyLineHeight / 2, lastX, centerY + emptyLineHeight / 2, linePaint);
        // Filled part of the line: thick, from the first choice to the thumb
        linePaint.setColor(filledColor);
        canvas.drawRect(firstX, centerY - filledLineHeight / 2, thumbX, centerY + filledLineHeight / 2, linePaint);

        // One circle per choice: solid up to the thumb, hollow after it
        for (int i = 0; i < count; i++) {
            float x = positionToX(i);
            if (i <= thumbPosition) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(filledColor);
                canvas.drawCircle(x, centerY, circleRadius, circlePaint);
            } else {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(x, centerY, circleRadius, circlePaint);
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(circleStrokeWidth);
                circlePaint.setColor(emptyColor);
                canvas.drawCircle(x, centerY, circleRadius - circleStrokeWidth / 2, circlePaint);
            }
        }

        // The thumb: outer ring, white gap, filled centre
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleOuterColor);
        canvas.drawCircle(thumbX, centerY, selectedCircleRadius, circlePaint);
        circlePaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, centerY, selectedCircleRadius - circleStrokeWidth, circlePaint);
        circlePaint.setColor(filledColor);
        canvas.drawCircle(thumbX, centerY, circleRadius, circlePaint);

        // Labels under their circles, kept inside the view's padded bounds
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float baseline = centerY + selectedCircleRadius + labelMargin - fontMetrics.ascent;
        float minX = getPaddingLeft();
        float maxX = getWidth() - getPaddingRight();
        for (int i = 0; i < count; i++) {
            String label = choices[i] != null ? choices[i].toString() : "";
            float halfWidth = labelPaint.measureText(label) / 2;
            float x = positionToX(i);
            if (x - halfWidth < minX) {
                x = minX + halfWidth;
            } else if (x + halfWidth > maxX) {
                x = maxX - halfWidth;
            }
            labelPaint.setColor(i == selectedIndex ? filledColor : DEFAULT_LABEL_COLOR);
            labelPaint.setFakeBoldText(i == selectedIndex);
            canvas.drawText(label, x, baseline, labelPaint);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Touch handling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || choices.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelSlideAnimation();
                isDragging = true;
                // Keeps a scrolling parent from taking the drag away
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveThumbTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    moveThumbTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    moveThumbTo(event.getX());
                    slideThumbTo(selectedIndex);
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    slideThumbTo(selectedIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Puts the thumb under the finger and selects the choice nearest to it.
     */
    private void moveThumbTo(float x) {
        thumbPosition = xToPosition(x);
        selectedIndex = clampIndex(Math.round(thumbPosition));
        invalidate();
    }

    /**
     * Slides the thumb from where it is to the given choice.
     */
    @AnimateMethod
    private void slideThumbTo(int index) {
        cancelSlideAnimation();
        final float target = clampIndex(index);
        if (thumbPosition == target) {
            invalidate();
            return;
        }
        slideAnimator = ValueAnimator.ofFloat(thumbPosition, target);
        slideAnimator.setDuration(SLIDE_DURATION);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        slideAnimator.start();
    }

    private void cancelSlideAnimation() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelSlideAnimation();
        thumbPosition = selectedIndex;
        super.onDetachedFromWindow();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Geometry

    private float getFirstX() {
        return getPaddingLeft() + selectedCircleRadius;
    }

    private float getLastX() {
        return getWidth() - getPaddingRight() - selectedCircleRadius;
    }

    /**
     * x of a position in index units. A single choice sits in the middle.
     */
    private float positionToX(float position) {
        int count = choices.length;
        if (count <= 1) {
            return (getFirstX() + getLastX()) / 2;
        }
        return getFirstX() + (getLastX() - getFirstX()) * position / (count - 1);
    }

    /**
     * Position in index units under x, clamped to the first and last choice.
     */
    private float xToPosition(float x) {
        int count = choices.length;
        float width = getLastX() - getFirstX();
        if (count <= 1 || width <= 0) {
            return 0;
        }
        float position = (x - getFirstX()) * (count - 1) / width;
        return Math.max(0, Math.min(count - 1, position));
    }

    private int clampIndex(int index) {
        if (choices.length == 0) {
            return 0;
        }
        return Math.max(0, Math.min(choices.length - 1, index));
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
