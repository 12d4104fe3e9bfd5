/*
 * Draws the view's image as a center-cropped circle. The image setters and onSizeChanged only drop
 * the cached shader and invalidate. onDraw rebuilds the shader lazily whenever the drawable or the
 * padded size differs from what it was built for. setupShader turns the drawable into a bitmap and
 * computes a center-crop matrix that includes the padding offset. Each draw then fills one circle
 * with that shader, applying the view's current color filter.
 */
package gr.callavex.next.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that shows its image center-cropped inside a circle. The circle is the largest one
 * that fits the padded view bounds. The image is painted through a BitmapShader, so anything
 * outside the circle stays transparent.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    /**
     * The drawable the shader was last built from; a new drawable or a size change rebuilds it.
     */
    private Drawable shaderDrawable;
    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    /**
     * The padded width and height the shader was built for; -1 until the first build.
     */
    private int shaderWidth = -1;
    private int shaderHeight = -1;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetShader();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        // The size check catches padding changes, which onSizeChanged does not report.
        if (bitmapShader == null || shaderDrawable != drawable
                || shaderWidth != availableWidth || shaderHeight != availableHeight) {
            setupShader(drawable, availableWidth, availableHeight);
        }
        // setupShader leaves the shader null when no bitmap could be made, for example after
        // running out of memory; then nothing is drawn.
        if (bitmapShader == null) {
            return;
        }
        // Read on every draw, so a new color filter shows without rebuilding the shader.
        bitmapPaint.setColorFilter(getColorFilter());
        // A padded area of 100x80 gives radius 40, centered in that area, so the circle touches
        // only the shorter sides.
        float radius = Math.min(availableWidth, availableHeight) / 2f;
        float centerX = getPaddingLeft() + availableWidth / 2f;
        float centerY = getPaddingTop() + availableHeight / 2f;
        canvas.drawCircle(centerX, centerY, radius, bitmapPaint);
    }

    private void resetShader() {
        shaderDrawable = null;
        bitmapShader = null;
        // The size fields are kept; the null shader alone forces the next onDraw to rebuild.
        bitmap = null;
        invalidate();
    }

    private void setupShader(Drawable drawable, int availableWidth, int availableHeight) {
        shaderDrawable = drawable;
        shaderWidth = availableWidth;
        shaderHeight = availableHeight;
        bitmap = getBitmapFromDrawable(drawable, availableWidth, availableHeight);
        if (bitmap == null) {
            bitmapShader = null;
            return;
        }
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Center crop: scale so the bitmap covers the whole area, then center it.
        float scale;
        float dx = 0;
        float dy = 0;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Compares the aspect ratios by cross-multiplying, which avoids float division. A 200x100
        // bitmap in an 80x80 area gives 16000 > 8000, so it is wider. The scale is 80/100 = 0.8,
        // the scaled width is 160, and dx = (80 - 160) * 0.5 = -40, so 40 px is cut from each
        // side.
        if (bitmapWidth * availableHeight > availableWidth * bitmapHeight) {
            scale = availableHeight / (float) bitmapHeight;
            dx = (availableWidth - bitmapWidth * scale) * 0.5f;
        } else {
            scale = availableWidth / (float) bitmapWidth;
            dy = (availableHeight - bitmapHeight * scale) * 0.5f;
        }
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // postTranslate applies after the scale, so the offsets stay in view pixels. Padding is
        // added because the circle is drawn in canvas coordinates.
        shaderMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(bitmapShader);
    }

    /**
     * Bitmap drawables give their bitmap directly; any other drawable is drawn into a new bitmap
     * of its intrinsic size (or of the view's size when it has none).
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable, int fallbackWidth, int fallbackHeight) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap drawableBitmap = ((BitmapDrawable) drawable).getBitmap();
            if (drawableBitmap != null) {
                return drawableBitmap;
            }
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A ColorDrawable always takes the view's size, so a solid colour fills the whole circle.
        if (drawable instanceof ColorDrawable || width <= 0 || height <= 0) {
            width = fallbackWidth;
            height = fallbackHeight;
        }
        try {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Sets the drawable's bounds to the new bitmap's size, so the drawing covers the whole
            // bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
