/*
 * A QR-code scanning screen that returns the code's text to its caller. Once the preview surface
 * exists, the camera is opened through CameraManager and one preview frame is requested for the
 * decode thread. decode runs there and posts success or failure to mainHandler. A failure requests
 * the next frame, so scanning is a loop of one frame at a time, while a success sets the result
 * and finishes. onPause stops the loop and closes the camera, and onResume restarts it either
 * directly or once the surface is created.
 */
package com.rennovex.carpp.camera.richscan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.rennovex.carpp.R;
import com.rennovex.carpp.camera.CameraManager;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: 相机预览帧在解码线程里识别二维码, 识别到后以 RESULT_OK 和 "result"(二维码文字)返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

    /**
     * Whether the preview surface currently exists; the SurfaceHolder callbacks set it, and
     * onResume reads it to choose between opening the camera now and waiting.
     */
    private boolean hasSurface;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Used only on the decode thread; its hints are set once in onCreate.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Bound to the main looper, so handling results and calling finish happen on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.decode_succeeded) {
                handleDecode((String) msg.obj);
            } else if (msg.what == R.id.decode_failed) {
                // A frame without a code triggers the next request; this is what keeps scanning
                // going.
                requestFrame();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);
        // init creates the manager only on first use, so calling it from every onCreate keeps the
        // existing one.
        CameraManager.init(getApplication());
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Limiting formats to QR code stops the reader from trying every barcode type on each
        // frame; the code's text is read as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        // Decoding runs on its own thread so frame processing never blocks the UI thread.
        decodeThread = new HandlerThread("QrDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        findViewById(R.id.capture_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // If the surface survived the pause, surfaceCreated will not fire again, so the camera
        // must be opened here; otherwise surfaceCreated opens it.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a queued failure message so it does not ask for a frame while the camera is being
        // closed.
        mainHandler.removeMessages(R.id.decode_failed);
        // The preview is stopped before the camera is released, and both calls reset
        // CameraManager's flags, so the next onResume starts from a closed camera.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // quit stops the decode thread's looper, dropping any frame still queued there.
        decodeThread.quit();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        CameraManager.get().startPreview();
        // Only the first frame is requested here; later frames are requested after each
        // decode_failed.
        requestFrame();
    }

    private void requestFrame() {
        CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
    }

    /** 识别一帧 NV21 预览数据(在解码线程里), 结果交给主线程 */
    void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        try {
            // The whole frame is the scan area, with no crop and no horizontal flip; the reader
            // needs only the luminance plane at the start of the NV21 data.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧没有二维码
        } finally {
            // The reader is reset after every attempt, found or not, so no state from this frame
            // carries into the next.
            reader.reset();
        }
        // Exactly one message is posted per frame, so the main thread either finishes or asks for
        // one more frame.
        if (rawResult != null) {
            mainHandler.obtainMessage(R.id.decode_succeeded, rawResult.getText()).sendToTarget();
        } else {
            mainHandler.sendEmptyMessage(R.id.decode_failed);
        }
    }

    private void handleDecode(String resultString) {
        Intent resultIntent = new Intent();
        // Callers read the code's text from the "result" extra.
        resultIntent.putExtra("result", resultString);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening and starting the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface instead of using the destroyed one.
        hasSurface = false;
    }
}
