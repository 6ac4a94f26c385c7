/*
 * Holds the app-wide state and startup wiring for a single process. onCreate stores the instance
 * in a static field, reads the screen size, sets up plate recognition through HRLprSdk, then
 * starts crash reporting, push, the CrashHandler and the CCPAppManager context. Last, it
 * configures the shared image loader and builds the default display options. The class also gives
 * a picture folder under external storage, created on first request, and two plate-recognition
 * calls that each overwrite plateResultStr with their latest result.
 */
package com.rennovex.carpp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.rennovex.carpp.handler.CrashHandler;
import com.rennovex.carpp.hrlprsdk.HRLprSdk;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.yuntongxun.CCPAppManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

/**
 * 全局Application处理
 */
public class CarppApplication extends Application {

    private static final String TAG = "CarppApplication";

    /**
     * Assigned only in onCreate, so getInstance returns null before the application object is
     * created.
     */
    public static CarppApplication instance;
    // 图片下载库ImageLoader
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built at the end of onCreate and null before that; the same loading_bg drawable serves as
     * the loading, empty-URI and failure image.
     */
    public static DisplayImageOptions options;

    private Logger log = new Logger(getClass());
    
    /**
     * Pixel size of the display, read once in onCreate; nothing here updates it afterwards.
     */
    public int mWidth;
    public int mHeight;

    // 存储目录是否已初始化
    public static boolean isDirectoryInit = false;
    
    /**
     * Shared by both HRLCar overloads, so it holds whichever recognition ran most recently.
     */
    public String plateResultStr;	//存放车牌识别结果
    
    /**
     * Non-null only when the key check in initCar returned 1; onDestroy uses that to decide
     * whether to call HRLprFree.
     */
    public HRLprSdk mLprSdk;		// 海润车牌识别实例对象
    
    public static CarppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log.i("CarppApplication onCreate");
        instance = this;
        
        //获取屏幕信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        
        initCar();
        //初始化全局异常捕获
    	CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JPushInterface.setDebugMode(false); // 设置为false关闭调试模式
        JPushInterface.init(this);
        CrashHandler handler = CrashHandler.getInstance();
        // 注册crashHandler
        handler.init(getApplicationContext());

        // 云通信app端管理类初始化
        CCPAppManager.setContext(instance);
        
      //初始化UNI加载控件
        initImageLoader(this);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_bg) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading_bg)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loading_bg)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中  
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .build();//创建配置过得DisplayImageOption对象

    }
    

    /**
     * Must run before the static imageLoader displays anything, because that field holds the same
     * singleton this call configures. Thread priority is NORM_PRIORITY - 2, which is 5 - 2 = 3.
     * LIFO order loads the most recently requested image first.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2) //设置线程的优先级 
                .denyCacheImageMultipleSizesInMemory() //设置内存缓存中不保持同一个图片的多尺寸版本，防止发生OOM错误
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//设置磁盘缓存文件名称  
                .tasksProcessingOrder(QueueProcessingType.LIFO) //设置后进先出
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 返回应用的存储路径
     * @return
     */
    public String getAppStoreDirectory() {
        // Gives the same path as getSdCardAbsolutePath, so the folder is created on the first
        // call.
        return getSdCardAbsolutePath();
    }

    /**
     * 获取SD卡的绝对路径
     * @return
     */
    public static String getSdCardAbsolutePath() {
        // After the first call, the exists/mkdir step is skipped for the rest of the process.
        if (!isDirectoryInit) {
            initDirectory();
        }
        return getStoreDirectory();
    }

    /**
     * 初始化存储文件夹
     */
    public static void initDirectory() {
        File file = new File(getStoreDirectory());
        if (!file.exists()) {
            // mkdir creates only the last path segment, so the external storage root must already
            // exist.
            file.mkdir();
        }
        isDirectoryInit = true;
    }

    /**
     * Gives "<external storage root>/carppPicture/" with a trailing slash, so callers can append a
     * file name directly.
     */
    private static String getStoreDirectory() {
        return new StringBuilder(Environment.getExternalStorageDirectory()
                .getAbsolutePath()).append("/").append("carppPicture").append("/").toString();
    }
    

	// 海润车牌识别
	private void initCar() {
		// Only a return value of exactly 1 leads to the init and setter calls below; any other
		// value leaves mLprSdk null.
		int ckeyres = HRLprSdk.HRLprKeyVaild("YOUR_HRLPR_KEY");

		if (1 == ckeyres) {
			// 创建SDK对象实例
			mLprSdk = new HRLprSdk();
			HRLprSdk.HRLprInit();
			// The province and credit setters run after HRLprInit, inside the same successful-key
			// branch.
			HRLprSdk.HRLprSetProvince("粤");
			// 设置车牌置信度
			HRLprSdk.HRLprSetCredit(900);
		}
		
	}
	
	// 调用库函数实现车牌识别
	public String HRLCar(String imgPath) {
		// The full string from HRLprProcEx is stored and returned unchanged; the substrings only
		// build the toast.
		plateResultStr = HRLprSdk.HRLprProcEx(imgPath);
		if (plateResultStr != "" && plateResultStr.length() > 0) {
			// 获取车牌识别结果
			String Province = plateResultStr.substring(1, 2);
			String City = plateResultStr.substring(2, 3);
			String Num = plateResultStr.substring(3, 8);
			Toast.makeText(this, "识别结果:" + Province + City + Num, Toast.LENGTH_SHORT).show();

		} else {
			Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
		}
		return plateResultStr;
	}
	
	// 用于摄像头识别的库函数
	public String HRLCar(byte[] pImgBuffer, int m_lImgWidth, int m_lImgHeight) {
		// Takes a raw frame plus its width and height; unlike the path overload it shows no toast
		// and only logs the result.
		plateResultStr = HRLprSdk.HRLprProcVideo(pImgBuffer, m_lImgWidth, m_lImgHeight);

		log.i(TAG, "识别结果:" + plateResultStr);
		return plateResultStr;
	}

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        log.i( "CarppApplication onLowMemory");
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the TRIM_MEMORY_COMPLETE level is logged; every other level goes to the superclass
        // alone.
        if(level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE){
            log.i( "TRIM_MEMORY_COMPLETE");
        }
    }

    public void onDestroy() {
        log.i("CarppApplication onDestroy");
        // 释放车牌识别资源
		if (mLprSdk != null) {
			// Frees only when initCar created mLprSdk, which pairs the release with the HRLprInit
			// call.
			HRLprSdk.HRLprFree();
		}
    }
}
