/*
 * Drives plate scanning for HomePageFragment as a loop of single preview frames. The handler owns
 * a decode thread: CameraManager delivers each requested frame there, decode runs plate
 * recognition, and the result comes back to this handler as decode_succeeded or decode_failed. A
 * failure requests the next frame at once. A success stops the loop and passes the plate text and
 * a bitmap of the frame to the fragment; the loop resumes only when restart_preview arrives. The
 * constructor's start of the preview and its first frame request do nothing unless CameraManager
 * already holds an open camera.
 */
package com.rennovex.carpp.decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.rennovex.carpp.CarppApplication;
import com.rennovex.carpp.R;
import com.rennovex.carpp.camera.CameraManager;
import com.rennovex.carpp.ui.fragment.HomePageFragment;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * 首页抽屉的车牌扫描: 预览帧在解码线程里交给车牌识别, 识别到车牌时把结果和该帧图片交给
 * HomePageFragment.handleDecode, 否则取下一帧; restart_preview 重新开始扫描
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * PREVIEW while a frame is being scanned, SUCCESS after a result or before the first start,
     * and DONE after quitSynchronously.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final HomePageFragment fragment;
    private final Vector<BarcodeFormat> decodeFormats;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Read and written on this handler's looper. Because restartPreviewAndDecode acts only from
     * SUCCESS, a duplicate restart_preview during scanning cannot start a second loop.
     */
    private State state;

    public CaptureActivityHandler(HomePageFragment fragment, Vector<BarcodeFormat> decodeFormats,
            String characterSet, Looper looper) {
        super(looper);
        this.fragment = fragment;
        this.decodeFormats = decodeFormats;
        decodeThread = new HandlerThread("PlateDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its check and
        // request the first frame.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            // decode put the bitmap in the message's Bundle under this key.
            Bitmap barcode = message.getData().getParcelable("barcode_bitmap");
            fragment.handleDecode((String) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /** 停止扫描并等解码线程结束 */
    public void quitSynchronously() {
        // DONE turns any later restart_preview into a no-op, since restartPreviewAndDecode acts
        // only from SUCCESS.
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for a decode in progress to finish; an interrupt just ends the
            // wait.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // continue
        }
        // Removes results posted by a decode that finished before the thread stopped, so the
        // fragment gets no late result.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            // Lets the fragment redraw its scanning frame each time scanning restarts.
            fragment.drawViewfinder();
        }
    }

    /** 在解码线程里识别一帧 NV21 预览数据 */
    private void decode(byte[] data, int width, int height) {
        CarppApplication app = CarppApplication.getInstance();
        String plate = null;
        // 车牌识别库未授权时(mLprSdk为null)不识别
        if (app.mLprSdk != null && (decodeFormats == null || decodeFormats.contains(BarcodeFormat.PLATE))) {
            // Recognition runs only when PLATE is allowed, meaning the list is null or contains
            // it.
            plate = app.HRLCar(data, width, height);
        }
        // A zero-length result counts as no plate, just like null.
        if (plate == null || plate.length() == 0) {
            sendEmptyMessage(R.id.decode_failed);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The frame is encoded to JPEG at quality 90 over its full area and then decoded back,
        // since BitmapFactory cannot read raw NV21 bytes.
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
        byte[] jpeg = out.toByteArray();
        // obtainMessage on this handler targets its own looper, so the result crosses from the
        // decode thread to the handler's thread.
        Message message = obtainMessage(R.id.decode_succeeded, plate);
        Bundle bundle = new Bundle();
        bundle.putParcelable("barcode_bitmap", BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        message.setData(bundle);
        message.sendToTarget();
    }
}
