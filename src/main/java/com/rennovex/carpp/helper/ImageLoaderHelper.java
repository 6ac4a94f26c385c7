/*
 * Builds and shares Universal Image Loader display settings for the app. One lazily created
 * instance holds a rounded-corner options set and a listener that fades an image in the first time
 * its URI finishes loading. Callers read both from the shared instance. The static
 * getDisplayImageOptions can also build a plain, unrounded options set without using the instance.
 */
package com.rennovex.carpp.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.rennovex.carpp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderHelper {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ImageLoaderHelper instance = null;
    public DisplayImageOptions options;
    public ImageLoadingListener animateFirstListener;

    private ImageLoaderHelper(Context context) {
        options = getDisplayImageOptions(true);
        animateFirstListener = new AnimateFirstDisplayListener();
    }

    /**
     * Checks once without the lock for speed, then again inside it, so two threads racing on the
     * first call still create only one instance.
     */
    public static ImageLoaderHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoaderHelper.class) {
                if (instance == null) {
                    instance = new ImageLoaderHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 构造图片显示配置项
     *
     * @return DisplayImageOptions
     */
    public static DisplayImageOptions getDisplayImageOptions(boolean isRounded) {
        int loadImgId = R.drawable.common_loading_icon;
        int defImgId = R.drawable.common_def_icon;
        DisplayImageOptions options;
        if (isRounded) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(loadImgId) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(defImgId) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(defImgId) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                    .displayer(new RoundedBitmapDisplayer(20)).build(); // 是否显示圆角,弧度为多少
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(loadImgId) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(defImgId) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(defImgId) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .imageScaleType(ImageScaleType.NONE) // 设置图片以如何的编码方式显示
                    .build();
        }
        return options;
    }

    /**
     * 图片加载第一次显示监听器
     */
    public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized because loading callbacks can reach this listener from more than one image
         * request.
         */
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap means there is nothing to animate, so the URI is not recorded and may
            // still fade in on a later successful load.
            if (loadedImage != null) {
                // The cast assumes the listener is attached only to ImageView targets; any other
                // view type throws ClassCastException.
                ImageView imageView = (ImageView) view;
                // The fade plays only the first time a URI completes. For example, a URI loaded
                // twice animates over 500 ms once and then appears without a fade. Since the
                // singleton holds one listener, that memory spans every caller that shares it.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    /**
     * Replaces the options on the shared instance, so every later caller of getOptions gets the
     * new set.
     */
    public void setOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public ImageLoadingListener getAnimateFirstListener() {
        return animateFirstListener;
    }

    public void setAnimateFirstListener(ImageLoadingListener animateFirstListener) {
        this.animateFirstListener = animateFirstListener;
    }
}
