package com.rennovex.carpp.ui.view;

import android.content.Context;

/**
 * @ClassName: SelfDialog
 * @Description: 空白对话框，调用者在其Window上设置布局
 */
public class SelfDialog extends CustomDialog {

	public SelfDialog(Context context, int theme) {
		super(context, theme);
	}
}
