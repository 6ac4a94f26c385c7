/*
 * Supplies the last guide page. It inflates the layout the other guide pages share, shows the
 * third image and makes the experience row visible; tapping that row's text view finishes the host
 * activity. onAttach casts the host to GuidanceActivity, so attaching this fragment to any other
 * activity throws ClassCastException.
 */
package com.rennovex.carpp.ui.home.guidance;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.util.Logger;

/**
 * 新手指导
 */
public class GuidanceThirdFra extends Fragment implements View.OnClickListener{
	private static final String TAG = "GuidanceThirdFra";
	private Logger log = new Logger(getClass());

	private GuidanceActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.i(TAG, "onCreate");
	}

	@Override
	public void onAttach(Activity activity) {
		log.i(TAG, "onAttach");
		// Kept so onClick can finish the host; it is replaced on every attach.
		this.activity = (GuidanceActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View containerView = inflater.inflate(R.layout.fragment_guidance1, container,
				false);
		ImageView iv = (ImageView) containerView.findViewById(R.id.guidance_iv);
		iv.setBackgroundResource(R.drawable.guidance3);

		LinearLayout experience_ll = (LinearLayout) containerView.findViewById(R.id.experience_ll);
		experience_ll.setVisibility(View.VISIBLE);
		
		TextView experience_tv = (TextView) containerView.findViewById(R.id.experience_tv);
		// The fragment is the listener, so the tap is handled in onClick below.
		experience_tv.setOnClickListener(this);
		
		return containerView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.experience_tv:
			// Finishing the host ends the whole guide, not just this page.
			activity.finish();
			break;

		default:
			break;
		}
	}
		
		

	
	
}
