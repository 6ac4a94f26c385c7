/*
 * Binds a list of CarBrand entries to list rows that show a group letter header, the brand name, a
 * logo and a selection background. The constructor initialises the process-wide ImageLoader
 * singleton with its default configuration and builds the rounded display options. getView then
 * loads each logo with those options and with a listener that fades a logo in only the first time
 * its URI loads. A letter header is drawn only where the nav letter differs from the previous
 * entry, so each run of equal letters gets one header, and an unsorted list would repeat headers.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.CarBrand;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * @功能描述:品牌列表查询EntryView树
 * 
 * @File name: CarBrandAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class CarBrandAdapter extends BaseAdapter {
	/**
	 * Held by reference as passed in; getCount and getView read it directly, so changes made by
	 * the caller appear on the next redraw.
	 */
	private List<CarBrand> listData;
	private Context mContext = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Shown when a logo URI is empty or loading or decoding fails; loadImgId is shown while a
	 * download is in progress.
	 */
	private int defImgId = R.drawable.common_def_icon;
	private int loadImgId = R.drawable.common_loading_icon;

	public CarBrandAdapter(Context context, List<CarBrand> listData) {
		this.mContext = context;
		this.listData = listData;
		imageLoader = ImageLoader.getInstance();
		// Runs on the shared singleton each time an adapter is constructed, so every adapter uses
		// the same loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		setDisplayImageOptions(true);
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned; rows are bound straight from listData by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the four looked-up child views on a row through setTag, so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView letter;
		TextView name;
		ImageView logo;
		RelativeLayout relativeLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_brand_list_item, parent, false);
			holder.letter = (TextView) convertView.findViewById(R.id.search_brand_list_item_letter);
			holder.name = (TextView) convertView.findViewById(R.id.search_brand_list_item_content);
			holder.logo = (ImageView) convertView.findViewById(R.id.search_brand_list_item_logo);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.brand_list_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarBrand carBrand = listData.get(position);

		// Example with letters A, A, B: position 0 shows A because it has no predecessor, position
		// 1 hides its header, and position 2 shows B.
		if(position > 0){
			if(!carBrand.getNavLetter().equals(listData.get(position - 1).getNavLetter())){
				holder.letter.setText(carBrand.getNavLetter());
				holder.letter.setVisibility(View.VISIBLE);
			}else{
				// Must hide explicitly, because a recycled row may still carry a visible header
				// from its earlier position.
				holder.letter.setVisibility(View.GONE);
			}
		}else{
			holder.letter.setText(carBrand.getNavLetter());
			holder.letter.setVisibility(View.VISIBLE);
		}

		holder.name.setText(carBrand.getName());
		String logoUrl = carBrand.getLogo();
		// The null test comes first so trim is never called on null; a blank or whitespace-only
		// logo is replaced so the loader gets a non-empty URI.
		if (logoUrl == null || "".equals(logoUrl) || logoUrl.trim().length() <= 0) {
			logoUrl = "http://";
		}
		imageLoader.displayImage(logoUrl, holder.logo, options, animateFirstListener);
		
		// Both branches set a colour, so a recycled row never keeps the background of a previously
		// selected brand.
		if(carBrand.getIsSelected() == 1){
			holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));
		}else{
			holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}

		return convertView;
	}

	/** 设置图片显示属性 */
	public void setDisplayImageOptions(boolean whether) {
		// true gives exact scaling with corners rounded at radius 20; false gives unscaled images
		// with the default displayer. The constructor passes true, and a later call only affects
		// rows bound afterwards.
		if (whether) {
			options = new DisplayImageOptions.Builder().showImageOnLoading(loadImgId) /** 设置图片在下载期间显示的图片 */
					.showImageForEmptyUri(defImgId)/** 设置图片Uri为空的时候显示的图片 */
					.showImageOnFail(defImgId)/** 设置图片加载/解码过程中错误时候显示的图片 */
					.cacheInMemory(true)/** 设置下载的图片是否缓存在内存中 */
					.cacheOnDisk(true)/** 设置下载的图片是否缓存在SD卡中 */
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(20)).build();/** 设置成圆角图片 **/
		} else {
			options = new DisplayImageOptions.Builder().showImageOnLoading(loadImgId) /** 设置图片在下载期间显示的图片 */
					.showImageForEmptyUri(defImgId)/** 设置图片Uri为空的时候显示的图片 */
					.showImageOnFail(defImgId)/** 设置图片加载/解码过程中错误时候显示的图片 */
					.cacheInMemory(true)/** 设置下载的图片是否缓存在内存中 */
					.cacheOnDisk(true)/** 设置下载的图片是否缓存在SD卡中 */
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.NONE)
					.build();
		}
	}

	/** 图片加载第一次显示监听器 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * One entry per distinct URI that has faded in; it grows for the adapter's lifetime, and
		 * contains scans the list linearly.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is not recorded, so a later successful load of the same URI still
			// fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// Only the first successful display of a URI fades over 500 ms; when a row is
				// scrolled back to, the logo appears without animation.
				if (firstDisplay) {
					/** 图片淡入效果 */
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
