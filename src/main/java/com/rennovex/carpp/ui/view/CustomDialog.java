/*
 * A themed dialog built from the custom_dialog layout. Each setter fills one part and makes it
 * visible, so a caller shows only what it sets, and getters read back the edit fields and the
 * check box. By default both buttons just dismiss the dialog.
 */
package com.rennovex.carpp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.util.ScreenUtil;

/**
 * @ClassName: CustomDialog
 * @Description:自定义对话框
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	
	private TextView custom_dialog_title_tv;// 标题
	private TextView custom_dialog_content_tv;// 内容
	private TextView custom_dialog_content_tv1;// 内容
	private EditText custom_dialog_content_et;//编辑文本字段
	private EditText custom_dialog_content_et1;//编辑文本字段
	private Button custom_dialog_sure_btn;// 确定按钮
	private Button custom_dialog_cancel_btn;// 取消按钮
	
	private LinearLayout custom_dialog_layout;//内容view
	
	private CheckBox custom_dialog_cb;//多选框
	
	public CustomDialog(Context context) {
		super(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
		setContentView(view);
		// 标题
		custom_dialog_title_tv = (TextView) view.findViewById(R.id.custom_dialog_title_tv);
		//内容
		custom_dialog_content_tv = (TextView) view.findViewById(R.id.custom_dialog_content_tv);
		//内容1
		custom_dialog_content_tv1 = (TextView) view.findViewById(R.id.custom_dialog_content_tv1);
		//编辑文本字段
		custom_dialog_content_et = (EditText) view.findViewById(R.id.custom_dialog_content_et);
		custom_dialog_content_et1 = (EditText) view.findViewById(R.id.custom_dialog_content_et1);
		// 确定按钮
		custom_dialog_sure_btn = (Button) view.findViewById(R.id.custom_dialog_sure_btn);
		// 取消按钮
		custom_dialog_cancel_btn = (Button) view.findViewById(R.id.custom_dialog_cancel_btn);
		
		//内容view
		custom_dialog_layout = (LinearLayout) view.findViewById(R.id.custom_dialog_layout);
		
		//多选框
		custom_dialog_cb = (CheckBox) view.findViewById(R.id.custom_dialog_cb);
		
		// The dialog is the first listener for both buttons, so either one closes it until a
		// caller installs its own listener.
		setBtnSureOnClickListener(this);
		setBtnCancelOnClickListener(this);
	}

	/**
	 * This constructor skips inflation, so every view field stays null. The null-checked setters
	 * then do nothing, while setContentEditText, setCheckBox, addContentView and the getters throw
	 * NullPointerException.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Inserts an extra view into the content layout at index and shifts later children down. This
	 * overloads Dialog's addContentView(View, LayoutParams) rather than overriding it.
	 */
	public void addContentView(View view,int index){
		custom_dialog_layout.addView(view, index);
	}
	
	/**
	 * @Title: setTitleText
	 * @Description:设置标题
	 * @param titleText
	 * @return void
	 */
	public void setTitleText(String titleText){
		if(custom_dialog_title_tv != null){
			// Fake bold makes the title draw bold through its paint without changing the typeface.
			custom_dialog_title_tv.getPaint().setFakeBoldText(true); 
			custom_dialog_title_tv.setText(titleText);
			custom_dialog_title_tv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @Title: setContentText
	 * @Description:设置文本字段
	 * @param contentText
	 * @return void
	 */
	public void setContentText(String contentText){ 
		if(custom_dialog_content_tv != null){
			custom_dialog_content_tv.setText(contentText);
			custom_dialog_content_tv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @Title: setContentText1
	 * @Description:设置文本字段
	 * @param contentText
	 * @return void
	 */
	public void setContentText1(String contentText){ 
		if(custom_dialog_content_tv1 != null){
			custom_dialog_content_tv1.setText(contentText);
			custom_dialog_content_tv1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @Title: setContentEditText
	 * @Description:设置编辑文本字段
	 * @param contentText
	 * @return void
	 */
	public void setContentEditText(String contentText){ 
			// Unlike the text setters, this one has no null check.
			custom_dialog_content_et.setText(contentText);
			custom_dialog_content_et.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @Title: setContentEditText1
	 * @Description:设置编辑文本字段
	 * @param contentText
	 * @return void
	 */
	public void setContentEditText1(String contentText){ 
		custom_dialog_content_et1.setText(contentText);
		custom_dialog_content_et1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @Title: setBtnSureText
	 * @Description:设置确定按钮
	 * @param btnText
	 * @return void
	 */
	public void setBtnSureText(String btnText){ 
		if(custom_dialog_sure_btn != null){
			// The cancel button's visibility is read at call time, so later showing or hiding it
			// does not update this margin. For example, with dipTopx 2.75 the gap is (int)27.5 =
			// 27 px.
			if(custom_dialog_cancel_btn.getVisibility() == View.VISIBLE){
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)custom_dialog_sure_btn.getLayoutParams();
				lp.leftMargin = (int)(10*ScreenUtil.dipTopx);
				custom_dialog_sure_btn.setLayoutParams(lp);
			}else{
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)custom_dialog_sure_btn.getLayoutParams();
				lp.leftMargin = 0;
				custom_dialog_sure_btn.setLayoutParams(lp);
			}
			custom_dialog_sure_btn.setText(btnText);
			custom_dialog_sure_btn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @Title: setBtnCancelText
	 * @Description: 设置取消按钮
	 * @param btnText
	 * @return void
	 */
	public void setBtnCancelText(String btnText){ 
		if(custom_dialog_cancel_btn != null){
			// Mirrors setBtnSureText: the gap goes on the cancel button's right side when the sure
			// button is visible at this moment. With dipTopx 3.0 that is 30 px.
			if(custom_dialog_sure_btn.getVisibility() == View.VISIBLE){
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)custom_dialog_cancel_btn.getLayoutParams();
				lp.rightMargin = (int)(10*ScreenUtil.dipTopx);
				custom_dialog_cancel_btn.setLayoutParams(lp);
			}else{
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)custom_dialog_cancel_btn.getLayoutParams();
				lp.rightMargin = 0;
				custom_dialog_cancel_btn.setLayoutParams(lp);
			}
			custom_dialog_cancel_btn.setText(btnText);
			custom_dialog_cancel_btn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @Title: setBtnSureOnClickListener
	 * @Description: 为按钮添加监听器
	 * @param onClickListener
	 * @return void
	 */
	public void setBtnSureOnClickListener(View.OnClickListener onClickListener){
		// Replaces the default dismissing listener, so the new listener must call dismiss itself
		// if the dialog should close.
		if(custom_dialog_sure_btn != null){
			custom_dialog_sure_btn.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * @Title: setBtnCancelOnClickListener
	 * @Description:为取消按钮添加监听器
	 * @param onClickListener
	 * @return void
	 */
	public void setBtnCancelOnClickListener(View.OnClickListener onClickListener){
		if(custom_dialog_cancel_btn != null){
			custom_dialog_cancel_btn.setOnClickListener(onClickListener);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The default action for both buttons closes the dialog with no result.
		dismiss();
	}
	
	/**
	 * @Title: getCheckBoxState
	 * @Description: 多选框是否选中
	 * @return boolean
	 */
	public boolean getCheckBoxState(){
		// Returns the box's state whether or not setCheckBox has made it visible.
		return custom_dialog_cb.isChecked();
	}
	
	/**
	 * @Title: getInputEditText
	 * @Description:返回编辑框文本内容
	 * @return String
	 */
	public  String  getInputEditText() {
		// Surrounding whitespace is trimmed, so "  12 " returns "12" and an all-space entry
		// returns an empty string.
		return  custom_dialog_content_et.getText().toString().trim();
	}
	
	/**
	 * @Title: getInputEditText1
	 * @Description:返回编辑框文本内容
	 * @return String
	 */
	public  String  getInputEditText1() {
		return  custom_dialog_content_et1.getText().toString().trim();
	}
	
	/**
	 * @Title: setCheckBox
	 * @Description: 设置多选框
	 * @param cbText
	 */
	public void setCheckBox(String cbText){
		custom_dialog_cb.setText(cbText);
		custom_dialog_cb.setVisibility(View.VISIBLE);
	}
}
