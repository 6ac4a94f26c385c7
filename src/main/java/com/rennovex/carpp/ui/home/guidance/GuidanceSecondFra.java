/*
 * Supplies the second guide page. It inflates the same layout as the other guide pages, sets the
 * second guide image as the background, and hides the row holding the closing button. onCreate
 * only logs.
 */
package com.rennovex.carpp.ui.home.guidance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennovex.carpp.R;
import com.rennovex.carpp.util.Logger;

/**
 * 新手指导
 */
public class GuidanceSecondFra extends Fragment{
	private static final String TAG = "GuidanceSecondFra";
	private Logger log = new Logger(getClass());

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.i(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View containerView = inflater.inflate(R.layout.fragment_guidance1, container,
				false);
		ImageView iv = (ImageView) containerView.findViewById(R.id.guidance_iv);
		iv.setBackgroundResource(R.drawable.guidance2);

		LinearLayout experience_ll = (LinearLayout) containerView.findViewById(R.id.experience_ll);
		// Only the last page keeps this row visible.
		experience_ll.setVisibility(View.GONE);
		
		return containerView;
	}
		
		

	
	
}
