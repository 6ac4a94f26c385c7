/*
 * Shows a surface view that handles its own holder callbacks, logging lifecycle events and
 * tracking whether the surface exists. The constructor checks device autofocus support and
 * publishes the holder through a static field and a getter.
 */
package com.rennovex.carpp.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

	private static final String TAG = "CameraSurfaceView";
	private Camera mCamera;
	private Context mContext;
	/**
	 * Set once at construction from the package manager's autofocus feature flag.
	 */
	private Boolean isSupportAutoFocus = false;
	
	/**
	 * True from surfaceCreated until surfaceDestroyed.
	 */
	private boolean isPreview = false;
	
	/**
	 * Static, so it holds the holder of the most recently constructed view, and each new instance
	 * overwrites it.
	 */
	public static  SurfaceHolder mSurfaceHolder;
	
	public CameraSurfaceView(Context context, AttributeSet attrs) { 
	    super(context, attrs); 
	    mContext = context;
	    isSupportAutoFocus = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	    mSurfaceHolder = getHolder();
	    if (Build.VERSION.SDK_INT < 11) {
	    	mSurfaceHolder.setType(3);
	    } 
	    mSurfaceHolder.addCallback(this);
	    
	}
	
	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated...");
		
		if(!isPreview){
			isPreview = true;
			
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(TAG, "surfaceChanged...");
		
		if (mSurfaceHolder.getSurface() == null){
            // preview surface does not exist
          return;
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed...");
		
		isPreview = false;
	
	}
	
	public SurfaceHolder getSurfaceHolder(){
		return mSurfaceHolder;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	public void reAutoFocus(){
	}

	
}
