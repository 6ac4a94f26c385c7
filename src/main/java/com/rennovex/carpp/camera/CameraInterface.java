/*
 * A process-wide singleton that reaches the camera through CameraManager rather than owning one.
 * It reads the currently open camera, holds the plate-recognition callback, and reports the
 * picture size. The size comes from the camera's parameters when CameraManager exists and holds an
 * open camera; otherwise it comes from the display metrics, taken in landscape order.
 */
package com.rennovex.carpp.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * 拍照识别车牌用的相机接口: 相机由 CameraManager 打开
 */
public class CameraInterface {

    /** 拍照完成 */
    public interface TakePictureCompletedCallback {
        void takePictureCompleted();
    }

    /** 车牌识别完成, 结果在 CarppApplication.plateResultStr */
    public interface PlateRecognition {
        void plateRecognitionOk();
    }

    private static CameraInterface mCameraInterface;
    private final Context mContext;
    private PlateRecognition mPlateRecognition;

    private CameraInterface(Context context) {
        // Keeps the application context, so the long-lived singleton never holds on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling first cannot create two instances; the context
     * passed on any later call is ignored.
     */
    public static synchronized CameraInterface getInstance(Context context) {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface(context);
        }
        return mCameraInterface;
    }

    /** 当前打开的相机, 未打开时为null */
    public Camera getmCamera() {
        CameraManager manager = CameraManager.get();
        // CameraManager.get returns null before init, so this returns null rather than throwing.
        return manager == null ? null : manager.getCamera();
    }

    /** 登记识别完成的回调(登记界面打开时设置) */
    public void setPlateRecognition(PlateRecognition plateRecognition) {
        mPlateRecognition = plateRecognition;
    }

    /**
     * 照片尺寸(横向: x为宽, y为高); 相机未打开时按屏幕横放的尺寸
     */
    public Point doGetPrictureSize() {
        Camera camera = getmCamera();
        if (camera != null) {
            Camera.Size size = camera.getParameters().getPictureSize();
            return new Point(size.width, size.height);
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The larger side becomes x and the smaller y, so a portrait screen of 1080x1920 gives
        // (1920, 1080), matching the landscape order of a picture size.
        return new Point(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
    }
}
