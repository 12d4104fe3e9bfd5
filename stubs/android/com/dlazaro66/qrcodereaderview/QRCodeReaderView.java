/*
 * Stand-in for QRCodeReaderView 1.x (com.dlazaro66.qrcodereaderview), which no registry serves in
 * that form (only 2.x, whose members differ): a SurfaceView showing the camera preview. Its
 * CameraManager opens the device camera (android.hardware.Camera); every preview frame (NV21) is
 * decoded with ZXing core and reported to the listener: onQRCodeRead(text, the code's points in
 * frame coordinates), QRCodeNotFoundOnCamImage() for a frame without a code, cameraNotFound() when
 * there is no camera or it cannot be opened.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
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

public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {

        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    private final CameraManager cameraManager = new CameraManager(this);
    private OnQRCodeReadListener onQRCodeReadListener;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        cameraManager.setSurface(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.setSurface(null);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (onQRCodeReadListener == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            ResultPoint[] found = result.getResultPoints();
            PointF[] points = new PointF[found.length];
            for (int i = 0; i < found.length; i++) {
                points[i] = new PointF(found[i].getX(), found[i].getY());
            }
            onQRCodeReadListener.onQRCodeRead(result.getText(), points);
        } catch (ReaderException e) {
            onQRCodeReadListener.QRCodeNotFoundOnCamImage();
        }
    }

    void onCameraNotFound() {
        if (onQRCodeReadListener != null) {
            onQRCodeReadListener.cameraNotFound();
        }
    }
}
