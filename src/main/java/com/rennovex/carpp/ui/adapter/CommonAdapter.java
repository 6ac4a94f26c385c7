/*
 * Binds rows of string-keyed maps to a list item layout by following a list of Mapping entries,
 * each pairing a view id with a map key. For each row, getView reads every mapped value with
 * getValue. Image resource ids and styled text are applied directly; anything else goes through
 * getString and then setText. setText reads marker prefixes such as "#null", "#logo-" and "@" to
 * hide views, load resources or render HTML. URL images go through the shared ImageLoader with the
 * options from setDisplayImageOptions, and AnimateFirstDisplayListener fades each URI in on its
 * first completed load.
 */
package com.rennovex.carpp.ui.adapter;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.other.Mapping;
import com.rennovex.carpp.util.DataTypeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommonAdapter extends BaseAdapter
{
	private List<Mapping> mappings = new ArrayList<Mapping>();
	/**
	 * Row data is held by reference, not copied; getCount treats null as zero rows, while getItem
	 * needs it non-null.
	 */
	private List<Map<String, Object>> datas = null;
	private LayoutInflater inflater = null;
	private int list_item_layout_id = 0;
	/**
	 * These placeholder ids are built into options, so changing them later must go through
	 * setDefImgId or setLoadImgId, which rebuild the options.
	 */
	private int defImgId = R.drawable.common_def_icon;
	private int loadImgId = R.drawable.common_loading_icon;
	private DisplayImageOptions options;
	/**
	 * Used only to reach a Context for the white background colour in setText; the local variable
	 * of the same name in getView shadows it.
	 */
	private View view = null;
	private ImageLoadingListener animateFirstListener;
	private ImageLoader imageLoader;

	public <T extends View> CommonAdapter(T view, int list_item_layout_id, List<Mapping> mappings, List<Map<String, Object>> datas)
	{
		this.view = view;
		this.datas = datas;
		this.mappings = mappings;
		this.list_item_layout_id = list_item_layout_id;
		this.inflater = LayoutInflater.from(view.getContext());
		this.imageLoader = ImageLoader.getInstance();
		// Initialises the process-wide ImageLoader singleton with a default configuration from
		// this context before setText calls displayImage.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(inflater.getContext()));
		// Rounded display is the default; call setDisplayImageOptions(false) after construction
		// for unrounded images.
		this.setDisplayImageOptions(true);
		animateFirstListener = new AnimateFirstDisplayListener();
	}
	
	/**
	 * Builds options from the current loadImgId and defImgId: the loading image shows while
	 * fetching, and defImgId covers an empty URI or a failed load, with memory and disk caching.
	 * Rounded mode scales to the exact view size and rounds corners with a radius of 20 pixels;
	 * the other mode leaves the bitmap unscaled.
	 */
	public void setDisplayImageOptions(boolean isRounded)
	{
		if(isRounded)
			options = new DisplayImageOptions.Builder().showImageOnLoading(loadImgId).showImageForEmptyUri(defImgId).showImageOnFail(defImgId).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(20)).build();
		else{
			options = new DisplayImageOptions.Builder().showImageOnLoading(loadImgId).showImageForEmptyUri(defImgId).showImageOnFail(defImgId).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.NONE).build();
		}
		
	}

	public int getCount() 
	{
		return datas != null ? datas.size(): 0;
	}

	public Object getItem(int position) 
	{
		return datas.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}
	

	/**
	 * Returns null without inflating when datas is null or empty, the case where getCount reports
	 * 0 rows. Rows are reused through convertView, so every mapped view is rebound on each call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = null;
		if(this.datas != null && this.datas.size() > 0)
		{
			if(convertView == null)
			{
				// Inflated without a parent, so the layout params of the item's root are not
				// resolved against the list.
				convertView = inflater.inflate(list_item_layout_id, null);
			}
			Map<String,Object> item = this.datas.get(position);
			for(Mapping m : mappings)
			{
				View v = convertView.findViewById(m.ResId);
				if(m.Click != null)
					v.setOnClickListener(m.Click);
				if(m.Check != null && v instanceof CheckBox)
					((CheckBox)v).setOnCheckedChangeListener(m.Check);
				if(!m.isVisible)
					v.setVisibility(View.GONE);
				if(m.isBold && v instanceof TextView)
					((TextView)v).getPaint().setFakeBoldText(true); 
				//首先拿到属性值
				Object val = getValue(item, m.FieldName);
				if(val != null)
				{
					// Order of the checks: an Integer in an ImageView is a drawable resource id. A
					// Spanned in a TextView is set as styled text, except a SpannableString whose
					// mapping has a movement, which takes the next branch. Everything else is
					// turned into a string for setText and its marker prefixes.
					if(v instanceof ImageView && val instanceof Integer)
					{
						((ImageView)v).setImageResource(Integer.parseInt("" + val));
					}
					else if(v instanceof TextView && getValue(item, m.FieldName) instanceof Spanned && !(m.movement != null && getValue(item, m.FieldName) instanceof SpannableString))
					{
						((TextView)v).setText((Spanned)getValue(item, m.FieldName));						
					}
					else if(m.movement != null && v instanceof TextView && getValue(item, m.FieldName) instanceof SpannableString)
					{
						((TextView)v).setText((SpannableString)getValue(item, m.FieldName));			
						// Unless the mapping asks for touch, the view is made non-focusable after
						// its SpannableString is set.
						if(!m.isNeedTouch)
							v.setFocusable(false);
					}
					else
					{
						setText(v, getString(val),position);
					}
				}
				else
				{
					// A null value still goes through setText for ImageViews. getString(null)
					// gives "", which loads defImgId and replaces a recycled row's previous image.
					// A TextView is emptied, so it does not keep a recycled row's previous text.
					if(v instanceof ImageView && !(val instanceof Integer))
					{
						setText(v, getString(val),position);
					}
					else if(v instanceof TextView)
					{
						((TextView)v).setText("");
					}
				}
			}
			view = convertView;
		}
		return view;
	}
	
	/**
	 * Converts the RatingBar text with DataTypeUtil.getFloat; null gives 0.
	 */
	private float getRating(Object val)
	{
		float rating = 0;
		if(val != null)
		{
			rating = DataTypeUtil.getFloat(val);
		}
		return rating;
	}
	
	/**
	 * Returns "" for null. Classes are compared with ==, so only an exact java.util.Date, not a
	 * subclass, is formatted by DataTypeUtil.getDateString; all other objects go through
	 * DataTypeUtil.getString.
	 */
	private String getString(Object obj)
	{
		String res = "";
		if(obj != null)
		{
	        if(obj.getClass() == new Date().getClass())
	        {
	        	res = DataTypeUtil.getDateString(obj);
	        }
	        else
	        {
	        	res = DataTypeUtil.getString(obj);
	        }
		}
		return res;
	}
	
	/**
	 * Scans every key and returns the value whose key equals name. The result is null when item is
	 * null, when name is absent or null (equals(null) is false), or when the key maps to null.
	 */
	private Object getValue(Map<String,Object> item, String name)
	{
		Object o = null;
		if(item != null)
		{
			for(String key : item.keySet())
			{
				if(key.equals(name))
				{
					o = item.get(key);
				}
			}
		}
		
		return o;
	}
	
	/**
	 * Interprets text by view type. Button and EditText are tested before TextView because both
	 * extend TextView and would otherwise take the TextView branch.
	 */
	private void setText(View v, String text, int position)
	{
		int resId;
		if(v instanceof Button)
		{
			// For a Button, "#null" hides it and "#disable" shows it disabled. "#logo-" sets a
			// background resource, and any other text is shown enabled; both of those store the
			// row position as the tag.
			if("#null".equals(text)){ //隐藏
				v.setVisibility(View.GONE);
			}
			else if("#disable".equals(text)){
				v.setEnabled(false);
				v.setVisibility(View.VISIBLE);
			}
			else if(text.startsWith("#logo-"))// 以其为一个资源去加载
			{
	            // The id is the piece after the first '-'. "#logo-12" splits to ["#logo", "12"]
	            // and gives getInteger("12"). "#logo-" splits to ["#logo"] because trailing empty
	            // strings are dropped, which leaves resId at -1.
	            String[] strArray = text.split("-");
	            resId = -1;
	            if(strArray.length > 1){
	            	resId = DataTypeUtil.getInteger(strArray[1]);
	            }
				v.setBackgroundResource(resId);
	            v.setTag(position);//记录下这一位置
	            v.setVisibility(View.VISIBLE);
			}
			else
			{
				((Button)v).setText(text);
	            v.setTag(position);//记录下这一位置
				v.setEnabled(true);
	            v.setVisibility(View.VISIBLE);
			}
		}
		else if(v instanceof EditText)
		{
			((EditText)v).setText(text);
		}
		else if(v instanceof TextView)
		{
			// "#null" is matched exactly and checked before the broader "#" prefix; otherwise it
			// would be shown as the text "null" on white.
			if("#null".equals(text)) //隐藏
			{
				v.setVisibility(View.GONE);
			}
			else if(text.startsWith("@")){
				((TextView)v).setText(Html.fromHtml(text.substring(1)));
				// An "@" value is rendered as HTML, and the raw markup without the "@" is kept as
				// the tag.
				v.setTag(text.substring(1));
	            v.setVisibility(View.VISIBLE);
			}
			else if(text.startsWith("#")){
				// A leading "#" paints the view white and shows the rest of the text.
				v.setBackgroundColor(view.getContext().getResources().getColor(R.color.white));
				((TextView)v).setText(text.substring(1));
	            v.setVisibility(View.VISIBLE);
			}
			else
			{
				((TextView)v).setText(text);
	            v.setVisibility(View.VISIBLE);
			}
		}
		else if(v instanceof RadioButton)
		{
			((RadioButton)v).setText(text);
		}
		else if(v instanceof CheckBox)
		{
			((CheckBox)v).setText(text);
		}
		else if(v instanceof RatingBar)
		{
			((RatingBar)v).setRating(this.getRating(text));
		}
		else if(v instanceof ImageView)
		{
			// For images, "#null" is a prefix test, so any text starting with it hides the view.
			if(text.startsWith("#null"))
			{
				v.setVisibility(View.GONE);
			}
			else
			{
				v.setVisibility(View.VISIBLE);//默认是可见
				if(text.startsWith("#logo-"))// 以其为一个资源去加载
				{
		            String[] strArray = text.split("-");
		            resId = -1;
		            if(strArray.length > 1){
		            	resId = DataTypeUtil.getInteger(strArray[1]);
		            }
		            ((ImageView)v).setImageResource(resId);
		            v.setTag(position);//记录下这一位置
		            v.setVisibility(View.VISIBLE);
				}
				else
				{	
					String s = text;
					if(s == null || "".equals(s) || s.trim().length() <= 0)
						s = "http://";
					// Same singleton that the constructor initialised and that the imageLoader
					// field refers to.
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(s, (ImageView) v, options, animateFirstListener);
				}
			}
		}
	}
	
	/**
	 * Both setters rebuild rounded options, replacing any earlier setDisplayImageOptions(false).
	 */
	public void setDefImgId(int defImgId)
	{
		this.defImgId = defImgId;
		this.setDisplayImageOptions(true);
	}
	
	public void setLoadImgId(int loadImgId)
	{
		this.loadImgId = loadImgId;
		this.setDisplayImageOptions(true);
	}

	
    /**
     * Fades an image in over 500 ms the first time each URI finishes loading. Later loads of that
     * URI, as when a recycled row rebinds it, appear without the fade. Seen URIs stay in a
     * synchronized list for as long as the listener exists.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener 
    {
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
