/*
 * Stand-in for QRCodeReaderView 1.x (com.dlazaro66.qrcodereaderview), which no registry serves in
 * that form: the camera side of a QRCodeReaderView. startPreview() opens the device camera (the
 * first back-facing one, else the first one) and shows its preview on the view's surface as soon
 * as the surface exists; stopPreview() stops the preview and releases the camera so that other
 * screens and apps can use it. No camera, or a camera that cannot be opened or started, is
 * reported as cameraNotFound(). Main thread only.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

public class CameraManager {

    /**
     * Largest preview decoded; bigger frames cost decoding time without helping to read a code.
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final QRCodeReaderView view;

    private Camera camera;
    private boolean facingFront;

    /**
     * Non-null while the view's surface exists.
     */
    private SurfaceHolder surfaceHolder;
    private int surfaceWidth;
    private int surfaceHeight;

    private boolean previewRequested;
    private boolean previewing;

    private int previewWidth;
    private int previewHeight;
    private int displayOrientation;

    /**
     * Grows whenever a preview stops, so frames of an older preview can be told apart.
     */
    private int generation;

    CameraManager(QRCodeReaderView view) {
        this.view = view;
    }

    /**
     * Opens the camera and starts its preview (at once, or when the view's surface is ready).
     */
    public void startPreview() {
        previewRequested = true;
        if (camera == null && !openCamera()) {
            previewRequested = false;
            view.onCameraNotFound();
            return;
        }
        startIfReady();
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void stopPreview() {
        previewRequested = false;
        releaseCamera();
    }

    boolean isPreviewing() {
        return previewing;
    }

    int getPreviewWidth() {
        return previewWidth;
    }

    int getPreviewHeight() {
        return previewHeight;
    }

    int getDisplayOrientation() {
        return displayOrientation;
    }

    boolean isFacingFront() {
        return facingFront;
    }

    int getGeneration() {
        return generation;
    }

    void onSurfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (previewRequested) {
            if (camera == null && !openCamera()) {
                previewRequested = false;
                view.onCameraNotFound();
                return;
            }
            startIfReady();
        }
    }

    void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
        surfaceHolder = holder;
        surfaceWidth = width;
        surfaceHeight = height;
        if (camera != null && previewing) {
            // Restart with a preview fitted to the new size.
            stopCameraPreview();
        }
        startIfReady();
    }

    void onSurfaceDestroyed() {
        surfaceHolder = null;
        // The request stays: a new surface starts the preview again.
        releaseCamera();
    }

    private boolean openCamera() {
        int count;
        try {
            count = Camera.getNumberOfCameras();
        } catch (RuntimeException e) {
            return false;
        }
        if (count <= 0) {
            return false;
        }
        int cameraId = 0;
        boolean front = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        Camera.getCameraInfo(cameraId, info);
        front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera opened;
        try {
            opened = Camera.open(cameraId);
        } catch (RuntimeException e) {
            return false;
        }
        if (opened == null) {
            return false;
        }
        camera = opened;
        facingFront = front;
        displayOrientation = computeDisplayOrientation(info);
        return true;
    }

    private void startIfReady() {
        if (camera == null || !previewRequested || previewing || surfaceHolder == null) {
            return;
        }
        try {
            configure();
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(view);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            previewRequested = false;
            view.onCameraNotFound();
        }
    }

    private void configure() {
        camera.setDisplayOrientation(displayOrientation);
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // Some devices refuse parameters; their defaults still give NV21 frames.
        }
        Camera.Size actual = camera.getParameters().getPreviewSize();
        previewWidth = actual.width;
        previewHeight = actual.height;
    }

    /**
     * The supported size closest in shape to the surface (turned like the preview), then closest
     * in area, up to MAX_PREVIEW_PIXELS.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        boolean sideways = displayOrientation == 90 || displayOrientation == 270;
        int targetWidth = sideways ? surfaceHeight : surfaceWidth;
        int targetHeight = sideways ? surfaceWidth : surfaceHeight;
        if (targetWidth <= 0 || targetHeight <= 0) {
            targetWidth = 1280;
            targetHeight = 720;
        }
        double targetRatio = (double) targetWidth / targetHeight;
        double targetArea = Math.min((double) targetWidth * targetHeight, MAX_PREVIEW_PIXELS);
        Camera.Size best = null;
        double bestScore = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double area = (double) size.width * size.height;
            if (area > MAX_PREVIEW_PIXELS || size.height <= 0) {
                continue;
            }
            double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
            double score = ratioDiff * 10 + Math.abs(area - targetArea) / targetArea;
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }

    /**
     * Clockwise degrees that turn the camera image upright on the current display.
     */
    private int computeDisplayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            // The front preview is mirrored.
            return (360 - result) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void stopCameraPreview() {
        generation++;
        if (camera != null && previewing) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                // Already stopped by the system.
            }
        }
        previewing = false;
    }

    private void releaseCamera() {
        stopCameraPreview();
        if (camera != null) {
            try {
                camera.release();
            } catch (RuntimeException e) {
                // Released already.
            }
            camera = null;
        }
    }
}
