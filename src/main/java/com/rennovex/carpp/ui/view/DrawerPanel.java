/*
 * A vertical drawer view that sits above its parent with a negative top margin, so only a handle
 * strip shows, and slides down to reveal a camera preview layout. The layout params' top margin is
 * the one shared piece of state: drags on the handle button go through mGestureDetector to
 * onScroll, which moves it directly, while releases, taps, openPanel and closePanel start an
 * AsynVerticalMove task that steps it to 0 (open) or -mTopMargin (closed). Registered open/closed
 * listeners are called whenever the margin lands on either limit. The handle also launches a
 * registration screen and toggles the torch through CameraManager, and a separate helper cycles
 * the camera flash mode.
 */
package com.rennovex.carpp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennovex.carpp.CarppApplication;
import com.rennovex.carpp.R;
import com.rennovex.carpp.camera.CameraInterface;
import com.rennovex.carpp.camera.CameraManager;
import com.rennovex.carpp.camera.CameraSurfaceView;
import com.rennovex.carpp.hrlprsdk.HRLprSdk;
import com.rennovex.carpp.ui.home.ServiceRegisterActivtiy;
import com.rennovex.carpp.util.DateUtil;
import com.rennovex.carpp.util.DisplayUtil;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.ScreenUtil;

import java.util.List;

/**
 * Gesture callbacks arrive only through mGestureDetector, which is fed by the handle button's
 * touch listener, so touches elsewhere on the drawer do not drag it.
 */
public class DrawerPanel extends LinearLayout implements
		GestureDetector.OnGestureListener {
	private static final String TAG = "DrawerPanel";
	
	Logger log = new Logger();
	
	// Step value passed to AsynVerticalMove; its sign selects opening or closing
	private static final int MOVE_HEIGHT = 20;

	/*
	 * It's necessary to keep these gesture variables to calculate the actual
	 * margin to move Drawer when user use flick up/down
	 */
	private final GestureDetector mGestureDetector;
	/**
	 * Running totals of scroll distance since the last onDown, which resets both to zero.
	 */
	private float mScrollX, mScrollY;

	private int mRightMargin = 0;
	/**
	 * Travel distance kept as a positive number; closed means topMargin == -mTopMargin and open
	 * means topMargin == 0. Example: height 1000 and handleHeight 120 give an initial margin of
	 * -880, so this is 880.
	 */
	private int mTopMargin = 0;
	/**
	 * Set by onScroll and cleared by onDown; the handle's ACTION_UP snap runs only when it is
	 * true, so a plain tap is left to onSingleTapUp.
	 */
	private boolean mIsScrolling = false;

	/**
	 * Both listeners stay null until set, and every call site checks for null first.
	 */
	private PanelClosedEvent panelClosedEvent = null;
	private PanelOpenedEvent panelOpenedEvent = null;

	/**
	 * Last child, placed below the handle and filled by fillPanelContainer.
	 */
	private LinearLayout panelContainer;

	private Context mContext;

	public interface PanelOpenedEvent {
		public void onPanelOpened(View panelView);
	}

	public interface PanelClosedEvent {
		public void onPanelClosed(View panelView);
	}
	
	private CameraSurfaceView surfaceView = null;
	private MaskView maskView = null;
	private int DST_CENTER_RECT_WIDTH = 224;
	private int DST_CENTER_RECT_HEIGHT = 180;
	private Point rectPictureSize = null;
	float previewRate = -1f;
	/**
	 * Handle height in pixels as passed to the constructor.
	 */
	private int handle_height_px = 0;

	private Button drawer_handler_btn;
	private ImageButton shutterBtn;
    private ImageView flashModeBtn;
    private TextView seek_bar_tx;
    private ImageView back_iv;
    private ImageView light_iv;
    private RelativeLayout drawer_handler_rl;
    private ImageView photograph_logo_iv,input_plate_iv,dropDown;
    private TextView top_text;
    private RelativeLayout input_plate_rl;
    private ViewfinderView viewfinderView;
    public  MarqueeTextView marqueeTextView;
    public OnTouchListener handlerTouchEvent1;
    /**
     * Cleared by tackPictureCompleted once a capture finishes.
     */
    private Boolean isTackPicture = false;
    private FrameLayout preview;
    
    
    /**
     * Time of the last registration launch, used for a 500 ms click debounce.
     */
    private long lastKeyTime = 0;
    
    
    
    

	/**
	 * 
	 * @param context
	 * @param width
	 *            DrawerPanel's width
	 * @param height
	 *            DrawerPanel's height
	 * @param handleHeight
	 *            handle height which will be visible to user
	 */
	public DrawerPanel(Context context, int width, int height, int handleHeight) {
		super(context);
		mContext = context;
		handle_height_px = handleHeight;
		mGestureDetector = new GestureDetector(mContext, (GestureDetector.OnGestureListener) this);
		// We don't want the long click event
		mGestureDetector.setIsLongpressEnabled(false);

		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(width, height);
		// The margin starts at 0, so this sets it to handleHeight - height, which pushes
		// everything but the handle above the parent's top edge.
		lp.topMargin += -lp.height + handleHeight;
		mTopMargin = Math.abs(lp.topMargin);
		setLayoutParams(lp);
		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// 效果预览控制器
		View contentView = layoutInflater.inflate(R.layout.home_photograph, null);
		// The content takes exactly the hidden height, so when closed it is fully off-screen and
		// only the handle shows.
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height
				- handleHeight));
		this.addView(contentView);
		
		marqueeTextView = new MarqueeTextView(mContext);
		marqueeTextView.setBackgroundColor(getResources().getColor(R.color.today_income_bg_color));
		marqueeTextView.setTextColor(getResources().getColor(R.color.white));
		marqueeTextView.setGravity(Gravity.CENTER);
		marqueeTextView.setVisibility(View.GONE);
		this.addView(marqueeTextView);
		
		surfaceView = (CameraSurfaceView) contentView.findViewById(R.id.camera_surfaceview);
		// The preview surface is sized to the full screen and centred horizontally inside its
		// FrameLayout.
		surfaceView.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(),ScreenUtil.getScreenHeight(),Gravity.CENTER_HORIZONTAL));

		View contentView_handler = layoutInflater.inflate(R.layout.home_drawer_handler, null);
		// 触屏控制器
		drawer_handler_btn = (Button) contentView_handler.findViewById(R.id.drawer_handler_btn);
		drawer_handler_rl = (RelativeLayout) contentView_handler.findViewById(R.id.drawer_handler_rl);
		photograph_logo_iv = (ImageView) contentView_handler.findViewById(R.id.photograph_logo_iv);
		top_text = (TextView) contentView_handler.findViewById(R.id.top_text);
		input_plate_iv = (ImageView) contentView_handler.findViewById(R.id.input_plate_iv);
		input_plate_rl = (RelativeLayout) contentView_handler.findViewById(R.id.input_plate_rl);
		dropDown = (ImageView) contentView_handler.findViewById(R.id.drop_down);
		// Field initializers run before the constructor body, so onClickListener and
		// handlerTouchEvent are already set here even though they are declared further down.
		input_plate_rl.setOnClickListener(onClickListener);
		
		//节日赋予不同的背景样式
		if (DateUtil.isOldTime()) {
			drawer_handler_rl.setBackgroundResource(R.drawable.home_top_bg);
			input_plate_iv.setImageResource(R.drawable.input_plate_icon_year);
			photograph_logo_iv.setVisibility(View.INVISIBLE);
			dropDown.setImageResource(R.drawable.drop_down_year);
			top_text.setTextColor(Color.parseColor("#fdc060"));
		} else {
			drawer_handler_rl.setBackgroundResource(R.color.home_drawer_handler_color);
			input_plate_iv.setImageResource(R.drawable.input_plate_icon);
			photograph_logo_iv.setVisibility(View.VISIBLE);
			dropDown.setImageResource(R.drawable.drop_down);
			top_text.setTextColor(Color.parseColor("#ffffff"));
		}
		drawer_handler_btn.setOnTouchListener(handlerTouchEvent);
		// The same drag listener is exposed publicly so other views can forward touches into the
		// drawer's gesture handling.
		handlerTouchEvent1 = handlerTouchEvent;
		this.addView(contentView_handler);

		panelContainer = new LinearLayout(context);
		panelContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
		addView(panelContainer);
		
		// Must run before any CameraManager.get() call, such as the torch toggle in
		// onClickListener.
		CameraManager.init(mContext);
        // findViewById on this searches every child, so ids from both the content layout and the
        // handle layout resolve here.
        viewfinderView = (ViewfinderView) this.findViewById(R.id.viewfinder_view);
        back_iv = (ImageView) this.findViewById(R.id.back_iv);
        back_iv.setOnClickListener(onClickListener);
        // Replaces the listener set on the line above; either way the back button ends in
        // closePanel.
        back_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePanel();
			}
		});
        light_iv = (ImageView) this.findViewById(R.id.light);
        light_iv.setOnClickListener(onClickListener);
        flashModeBtn = (ImageView) this.findViewById(R.id.camera_flash);
	}
	
	/**
	 * Shared by the registration row and the torch icon; it dispatches on the clicked view's id.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.input_plate_rl:
					// Clicks within 500 ms of the last launch are ignored. lastKeyTime starts at
					// 0, so the first click always passes; a second click 300 ms later is dropped.
					if (System.currentTimeMillis() - lastKeyTime >= 500) {
						Intent intent_register = new Intent(mContext, ServiceRegisterActivtiy.class);
						intent_register.putExtra("type", 2);
						intent_register.putExtra("carnum", "");
						mContext.startActivity(intent_register);
						lastKeyTime = System.currentTimeMillis();
					}
					break;
				case R.id.light:
					// Toggles the torch and swaps the icon to match the new state.
					if (CameraManager.get().isLight()) {
						CameraManager.get().closeLight();
						light_iv.setImageResource(R.drawable.icon_light_up);
					} else {
						CameraManager.get().openLight();
						light_iv.setImageResource(R.drawable.icon_light_down);
					}
					break;
				case R.id.back_iv:
					closePanel();
					break;
			}
		}
	};

	/**
	 * Cycles the flash mode auto to off, off to on, and on to auto, each step only if the target
	 * mode is supported. nowFlashMode is read once before any change, so at most one branch
	 * matches per call. A null camera or a null list of flash modes leaves everything unchanged.
	 */
	public void changeCameraFlashMode(Camera mCamera) {
        if(mCamera != null){
            Camera.Parameters myParam = mCamera.getParameters();
            List<String> flashModes = myParam.getSupportedFlashModes();
            if(flashModes != null){
                String nowFlashMode = myParam.getFlashMode();
                if(Camera.Parameters.FLASH_MODE_AUTO.equals(nowFlashMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)){//自动变关闭
                    myParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(myParam);
                    flashModeBtn.setImageDrawable(getResources().getDrawable(R.drawable.camera_flash_off));
                }
                if(Camera.Parameters.FLASH_MODE_ON.equals(nowFlashMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)){//开启变自动
                    myParam.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    mCamera.setParameters(myParam);
                    flashModeBtn.setImageDrawable(getResources().getDrawable(R.drawable.camera_flash_auto));
                }
                if(Camera.Parameters.FLASH_MODE_OFF.equals(nowFlashMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)){//关闭变开启
                    myParam.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    mCamera.setParameters(myParam);
                    flashModeBtn.setImageDrawable(getResources().getDrawable(R.drawable.camera_flash_on));
                }
                // Runs whenever flash modes are reported, even if no branch above changed the
                // mode.
                mCamera.startPreview();
            }
        }      
    }
	
	/**
	 * Builds a w-by-h rectangle centred horizontally and centred vertically on the first quarter
	 * of the screen height. Example: a 1080x1920 screen with 224x180 gives x1 = 540 - 112 = 428
	 * and y1 = 480 - 90 = 390, so the rect is (428, 390, 652, 570).
	 */
	private Rect createCenterScreenRect(int w, int h){
	    Rect rect = null;
	    int x1 = DisplayUtil.getScreenMetrics(mContext).x / 2 - w / 2;
	    int y1 = DisplayUtil.getScreenMetrics(mContext).y / 4 - h / 2;
	    int x2 = x1 + w;
	    int y2 = y1 + h;
	    rect = new Rect(x1, y1, x2, y2);
	    return rect;
	}
	
	/**
	 * Scales a screen-space size into picture pixels, taking the picture's y as its width and its
	 * x as its height. Example: screen 1080x1920 and picture size (3264, 2448) give wRate =
	 * 2448/1080 ≈ 2.267 and hRate = 3264/1920 = 1.7, so 224x180 becomes (507, 306) after
	 * truncation.
	 */
	private Point createCenterPictureRect(int w, int h){
	    Point rect = null;
	    int wScreen = DisplayUtil.getScreenMetrics(mContext).x;
	    int hScreen = DisplayUtil.getScreenMetrics(mContext).y;
	    int wSavePicture = CameraInterface.getInstance(mContext).doGetPrictureSize().y;
	    int hSavePicture = CameraInterface.getInstance(mContext).doGetPrictureSize().x;
	    float wRate = (float) (wSavePicture) / (float) (wScreen);
	    float hRate = (float) (hSavePicture) / (float) (hScreen);    
	    int wRectPicture = (int) ((float) w * wRate);
	    int hRectPicture = (int) ((float) h * hRate);
	    rect = new Point(wRectPicture, hRectPicture);
	    return rect;
	}
	
	CameraInterface.TakePictureCompletedCallback tackPictureCompleted = new CameraInterface.TakePictureCompletedCallback() {
		
		@Override
		public void takePictureCompleted() {
			log.i(TAG, "takePictureCompleted");
			isTackPicture = false;
		}
	};

	public void setPanelClosedEvent(PanelClosedEvent event) {
		this.panelClosedEvent = event;
	}

	public void setPanelOpenedEvent(PanelOpenedEvent event) {
		this.panelOpenedEvent = event;
	}

	/**
	 * Appends the view below the handle; each call adds another child.
	 */
	public void fillPanelContainer(View v) {
		this.panelContainer.addView(v);
	}

	/**
	 * Resets the per-gesture state at the start of every touch sequence on the handle.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		mScrollX = 0;
		mScrollY = 0;
		mIsScrolling = false;

		return false;
	}

	/**
	 * A tap toggles the drawer: any negative margin, whether fully closed or partly open, opens
	 * it, and a margin of 0 closes it. The margin is clamped to at most 0 everywhere it is set, so
	 * the second branch only ever sees 0.
	 */
	@SuppressLint("NewApi")
	public boolean onSingleTapUp(MotionEvent e) {
		log.i(TAG, "onSingleTapUp");
		LayoutParams lp = (LayoutParams) getLayoutParams();
		if (lp.topMargin < 0) {
			new AsynVerticalMove().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(MOVE_HEIGHT));
		} else if (lp.topMargin >= 0) {
			new AsynVerticalMove().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(-MOVE_HEIGHT));
		}

		return false;
	}

	@SuppressLint("NewApi")
	public void openPanel() {
		new AsynVerticalMove().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(MOVE_HEIGHT));
	}

	@SuppressLint("NewApi")
	public void closePanel() {
		new AsynVerticalMove().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(-MOVE_HEIGHT));
	}
	
	private OnTouchListener handlerTouchEvent = new OnTouchListener() {
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			log.i(TAG, "handlerTouchEvent onTouch");
			// On release after a scroll, snap the drawer open or closed
			// depending on which half of its travel it is in
			if (event.getAction() == MotionEvent.ACTION_UP
					&& mIsScrolling) {
				LayoutParams lp = (LayoutParams) getLayoutParams();
				// The threshold is half the travel, with integer division rounding toward zero.
				// Example: with mTopMargin 880 it is -440, so a release at -300 opens and a
				// release at -600 closes.
				if (lp.topMargin >= -mTopMargin / 2) {
					log.i(TAG, "AsynVerticalMove DOWN");
					new AsynVerticalMove().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(MOVE_HEIGHT));
				} else if (lp.topMargin < -mTopMargin / 2) {
					log.i(TAG, "AsynVerticalMove UP");
					new AsynVerticalMove().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(-MOVE_HEIGHT));
				}
			}


			// Every event, including this ACTION_UP, still goes to the detector. A drag leaves the
			// touch-slop region, so the detector reports no single tap for it, and the snap above
			// and onSingleTapUp do not both run for one release.
			return mGestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Stores the latest progress; on release, if the SDK instance exists, progress is raised to at
	 * least 8 and twice that value is sent as the scale. Example: progress 3 becomes 8 and sends
	 * 16; progress 20 sends 40. The raised value stays in mProgress.
	 */
	private VerticalSeekBar.OnSeekBarChangeListener verticalSeekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
		public int mProgress = 0;

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			if(CarppApplication.getInstance().mLprSdk != null){
				final int MIN = 8;
				if(mProgress <= MIN){
					mProgress = MIN;
				}
				HRLprSdk.HRLprSetScale(mProgress*2);
			}
		}

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
			seek_bar_tx.setText(Integer.toString(progress));
			mProgress = progress;
		}
	};

	/**
	 * Only the sign of params[0] is used. The travel is split into four equal steps 20 ms apart,
	 * plus a final step for the remainder. Example: mTopMargin 882 gives four steps of 220 and one
	 * of 2. publishProgress hands each step to onProgressUpdate on the UI thread, which is the
	 * only place this task changes the layout.
	 */
	class AsynVerticalMove extends AsyncTask<Integer, Integer, Void> {

		// Moves the drawer in a fixed number of steps with a short pause between them
		@Override
		protected Void doInBackground(Integer... params) {
			final int PERIOD_MS = 20;
			final int STEPS = 4;

			if (params[0] > 0) { // open
				for (int i = 0; i < STEPS; ++i) {
					publishProgress(Integer.valueOf(mTopMargin / STEPS));
					try {
                        Thread.sleep(PERIOD_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
				}
			} else { // close
				for (int i = 0; i < STEPS; ++i) {
					publishProgress(-(mTopMargin / STEPS));
					try {
                        Thread.sleep(PERIOD_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
				}
			}

			if (mTopMargin % STEPS != 0) {
				if (params[0] > 0) {
					publishProgress(Integer.valueOf(mTopMargin % STEPS));
				} else {
					publishProgress(-(mTopMargin % STEPS));
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... params) {
			LayoutParams lp = (LayoutParams) getLayoutParams();
			if(params[0]<0){
				// Clamping lets a move that starts from a partly open position stop exactly at the
				// limit. Example: opening from -300 with steps of 220 gives -80, then 0, and the
				// remaining steps stay at 0.
				lp.topMargin = Math.max(lp.topMargin + params[0], -mTopMargin);
			} else {
				lp.topMargin = Math.min(lp.topMargin + params[0], 0);
			}
			
			// The listener is called on every update that sits at a limit, so one animation can
			// call it several times; in the example above onPanelOpened runs for each step from
			// the second on.
			if (lp.topMargin == 0 && panelOpenedEvent != null) {
				panelOpenedEvent.onPanelOpened(DrawerPanel.this);
			} else if (lp.topMargin == -mTopMargin && panelClosedEvent != null) {
				panelClosedEvent.onPanelClosed(DrawerPanel.this);
			}
			// Reapplying the modified params makes the parent lay the drawer out at its new
			// margin.
			setLayoutParams(lp);
		}

	}

	/**
	 * Flings are not handled here; release behaviour comes from the ACTION_UP snap in
	 * handlerTouchEvent.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Don't do anything here.
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		log.i(TAG, "onScroll");
		mIsScrolling = true;
		mScrollX += distanceX;
		// distanceY is the previous y minus the current y, so a negative value means the finger
		// has moved down since the last event, which opens the drawer. A positive value closes it.
		mScrollY += distanceY;
		LayoutParams lp = (LayoutParams) getLayoutParams();

		// The open branch runs only while the margin is below -1 and clamps at 0; the close branch
		// clamps at -mTopMargin. Example: at -500 with distanceY -30 the margin becomes -470.
		// Casting to int truncates, so a move of -0.8 px changes nothing.
		if (lp.topMargin < -1 && distanceY < 0) {
			lp.topMargin = Math.min(lp.topMargin - (int) distanceY, 0);
			setLayoutParams(lp);
			Log.e("onScroll -dowm", lp.topMargin+"");
			
		} else if (lp.topMargin > -mTopMargin && distanceY > 0) {
			lp.topMargin = Math.max(lp.topMargin - (int) distanceY, -mTopMargin);
			setLayoutParams(lp);
			Log.e("onScroll -up", lp.topMargin+"");
		}
		
		// The listeners fire on every scroll event that finds the margin at a limit, not only on
		// the first arrival there.
		if (lp.topMargin == 0 && panelOpenedEvent != null) {
			panelOpenedEvent.onPanelOpened(DrawerPanel.this);
		} else if (lp.topMargin == -mTopMargin && panelClosedEvent != null) {
			panelClosedEvent.onPanelClosed(DrawerPanel.this);
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// Do nothing here.
	}

	public MarqueeTextView getMarqueeTextView() {
		return marqueeTextView;
	}

	public void setMarqueeTextView(MarqueeTextView marqueeTextView) {
		this.marqueeTextView = marqueeTextView;
	}
}
