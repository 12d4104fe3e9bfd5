/*
 * Stand-in for QRCodeReaderView 1.x (com.dlazaro66.qrcodereaderview), which no registry serves in
 * that form: the camera side of a QRCodeReaderView. startPreview() opens the device's first
 * camera and shows its preview, with frames going to the view, as soon as the view's surface
 * exists; stopPreview() stops and releases it. No camera, or one that won't open, is reported to
 * the view's listener as cameraNotFound().
 */
package com.dlazaro66.qrcodereaderview;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {

    private final QRCodeReaderView view;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private boolean previewRequested;

    CameraManager(QRCodeReaderView view) {
        this.view = view;
    }

    public void startPreview() {
        previewRequested = true;
        if (camera == null) {
            try {
                camera = Camera.getNumberOfCameras() > 0 ? Camera.open(0) : null;
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                previewRequested = false;
                view.onCameraNotFound();
                return;
            }
        }
        if (surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.setPreviewCallback(view);
                camera.startPreview();
            } catch (IOException e) {
                stopPreview();
                view.onCameraNotFound();
            }
        }
    }

    public void stopPreview() {
        previewRequested = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void setSurface(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (holder != null && previewRequested) {
            startPreview();
        }
    }
}
