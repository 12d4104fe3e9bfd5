/*
 * Stand-in for QRCodeReaderView 1.x (com.dlazaro66.qrcodereaderview), which no registry serves in
 * that form (only 2.x, whose members differ): a SurfaceView showing the camera preview. Its
 * CameraManager opens the device camera (android.hardware.Camera); every preview frame (NV21) is
 * decoded with ZXing core on a background thread, and the outcome reaches the listener on the
 * main thread: onQRCodeRead(text, points in view coordinates), QRCodeNotFoundOnCamImage() for a
 * frame without a code, cameraNotFound() when there is no camera or it cannot be opened.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {

        /**
         * A QR code was decoded; points are its result points in this view's coordinates.
         */
        void onQRCodeRead(String text, PointF[] points);

        /**
         * The device has no camera, or it could not be opened (e.g. no permission, in use).
         */
        void cameraNotFound();

        /**
         * A preview frame held no readable QR code.
         */
        void QRCodeNotFoundOnCamImage();
    }

    /**
     * One decoder thread for all views: frames arriving while it is busy are dropped.
     */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "qrcode-decoder");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final CameraManager cameraManager;

    private OnQRCodeReadListener onQRCodeReadListener;

    /**
     * True while a frame is being decoded (main thread only).
     */
    private boolean decoding;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraManager = new CameraManager(this);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener onQRCodeReadListener) {
        this.onQRCodeReadListener = onQRCodeReadListener;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraManager.onSurfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        cameraManager.onSurfaceChanged(holder, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.onSurfaceDestroyed();
    }

    @Override
    protected void onDetachedFromWindow() {
        cameraManager.stopPreview();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (data == null || decoding || !cameraManager.isPreviewing()) {
            return;
        }
        final int frameWidth = cameraManager.getPreviewWidth();
        final int frameHeight = cameraManager.getPreviewHeight();
        final int orientation = cameraManager.getDisplayOrientation();
        final boolean mirrored = cameraManager.isFacingFront();
        final int generation = cameraManager.getGeneration();
        decoding = true;
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = decodeFrame(data, frameWidth, frameHeight);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        // A frame of a preview that has since stopped is not reported.
                        if (generation != cameraManager.getGeneration() || !cameraManager.isPreviewing()
                                || onQRCodeReadListener == null) {
                            return;
                        }
                        if (result != null && result.getText() != null) {
                            onQRCodeReadListener.onQRCodeRead(result.getText(),
                                    toViewPoints(result.getResultPoints(), frameWidth, frameHeight,
                                            orientation, mirrored, getWidth(), getHeight()));
                        } else {
                            onQRCodeReadListener.QRCodeNotFoundOnCamImage();
                        }
                    }
                });
            }
        });
    }

    void onCameraNotFound() {
        if (onQRCodeReadListener != null) {
            onQRCodeReadListener.cameraNotFound();
        }
    }

    /**
     * Decodes a QR code from the luminance (Y) plane of an NV21 frame; null when there is none.
     */
    static Result decodeFrame(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            return new QRCodeReader().decode(bitmap);
        } catch (ReaderException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Maps points of the camera frame to this view: the frame is mirrored for a front camera,
     * turned by the display orientation (clockwise degrees), then scaled to the view.
     */
    static PointF[] toViewPoints(ResultPoint[] points, int frameWidth, int frameHeight,
                                 int orientation, boolean mirrored, int viewWidth, int viewHeight) {
        if (points == null) {
            return new PointF[0];
        }
        boolean sideways = orientation == 90 || orientation == 270;
        float rotatedWidth = sideways ? frameHeight : frameWidth;
        float rotatedHeight = sideways ? frameWidth : frameHeight;
        float scaleX = viewWidth > 0 && rotatedWidth > 0 ? viewWidth / rotatedWidth : 1f;
        float scaleY = viewHeight > 0 && rotatedHeight > 0 ? viewHeight / rotatedHeight : 1f;
        PointF[] result = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            // A front camera's preview is mirrored along the sensor's vertical axis before it is
            // turned.
            float x = mirrored ? frameWidth - points[i].getX() : points[i].getX();
            float y = points[i].getY();
            float rx;
            float ry;
            switch (orientation) {
                case 90:
                    rx = frameHeight - y;
                    ry = x;
                    break;
                case 180:
                    rx = frameWidth - x;
                    ry = frameHeight - y;
                    break;
                case 270:
                    rx = y;
                    ry = frameWidth - x;
                    break;
                default:
                    rx = x;
                    ry = y;
                    break;
            }
            result[i] = new PointF(rx * scaleX, ry * scaleY);
        }
        return result;
    }
}
