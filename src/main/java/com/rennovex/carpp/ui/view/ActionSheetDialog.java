package com.rennovex.carpp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rennovex.carpp.R;

/**
 * @ClassName: ActionSheetDialog
 * @Description: 从底部弹出、占满屏宽的对话框，内容为调用者给出的布局
 */
public class ActionSheetDialog extends Dialog {

	private int layoutId;

	public ActionSheetDialog(Context context, int layoutId) {
		super(context, R.style.ActionSheetDialogStyle);
		this.layoutId = layoutId;
	}

	/**
	 * Inflates the layout, sets it as content and returns it, so the caller can look up its views.
	 */
	public View builder() {
		View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		return view;
	}
}
