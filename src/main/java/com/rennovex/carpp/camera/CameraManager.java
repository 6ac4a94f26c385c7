/*
 * A process-wide holder of the single Camera used for scanning, created by init and fetched by
 * get. Callers open the camera onto a surface with openDriver, then call startPreview, then call
 * requestPreviewFrame for each frame they want; each request delivers one frame to the given
 * Handler. stopPreview and closeDriver undo these steps and reset the previewing and torch flags.
 * Every instance method that touches the camera is synchronized on the manager, so calls from
 * different threads do not interleave.
 */
package com.rennovex.carpp.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫描用的相机: 打开/关闭、预览、闪光灯, 以及把下一帧预览数据交给解码 Handler
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;
    private boolean light;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    /** init 之前为null */
    public static CameraManager get() {
        return cameraManager;
    }

    /** 已打开的相机, 未打开时为null */
    public synchronized Camera getCamera() {
        return camera;
    }

    /**
     * 打开相机并把预览显示到 holder 上(竖屏)
     * @throws IOException 没有相机或预览界面不可用时
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second openDriver is a no-op that keeps the existing camera and surface.
        if (camera != null) {
            return;
        }
        // Camera.open with no id opens the first back-facing camera and returns null when there is
        // none; that case becomes an IOException here.
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("no camera");
        }
        try {
            theCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // The camera is released before rethrowing, so a failed surface does not leave it
            // held.
            theCamera.release();
            throw e;
        }
        // Rotates only the on-screen preview 90 degrees for the portrait layout; the frame bytes
        // handed to decoders stay in sensor orientation.
        theCamera.setDisplayOrientation(90);
        Camera.Parameters parameters = theCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the device lists it, because setParameters throws on
        // an unsupported value.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            theCamera.setParameters(parameters);
        }
        // The camera is stored only after setup succeeds, so a failure partway through leaves
        // camera null.
        camera = theCamera;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Clears any pending one-shot callback, so no frame reaches a handler after release.
            camera.setOneShotPreviewCallback(null);
            camera.release();
            camera = null;
            // A released camera neither previews nor lights the torch, so both flags go back to
            // false.
            previewing = false;
            light = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 下一帧预览送到 handler: what 为 message, obj 为 YUV 数据, arg1/arg2 为宽/高
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        // Without a running preview no frame would arrive, so the request is dropped and the
        // handler gets no message.
        if (camera == null || !previewing) {
            return;
        }
        // A one-shot callback fires for a single frame only, so each decode cycle must call this
        // again; a newer request replaces one that has not yet fired.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera theCamera) {
                // The current preview size is sent along so the receiver can interpret the raw
                // bytes without knowing the camera settings.
                Camera.Size size = theCamera.getParameters().getPreviewSize();
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            }
        });
    }

    public synchronized boolean isLight() {
        return light;
    }

    public synchronized void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void closeLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            // light follows the mode actually applied: true after torch and false after off. An
            // unsupported mode leaves it unchanged.
            light = Camera.Parameters.FLASH_MODE_TORCH.equals(mode);
        }
    }
}
