package com.rennovex.carpp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennovex.carpp.R;
import com.rennovex.carpp.adapter.InputBtnAdapter;

import java.util.ArrayList;

/**
 * Plate input: province and city buttons plus five tail buttons, all filled from one shared popup
 * grid. getText() joins all seven, and a seven-character result counts as a complete plate.
 */
public class InputButtonView extends LinearLayout implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	private String carNumString = "";
	private Button input_btn1;//车牌extra第一个按钮
	private Button input_btn2;//车牌extra第二个按钮
	private Button input_btn3;//车牌extra第三个按钮
	private Button input_btn4;//车牌extra第四个按钮
	private Button input_btn5;//车牌extra第五个按钮
	private Button plate_province_btn;//车牌省
	private Button plate_city_btn;//车牌城市

	private ArrayList<Button> btnArrayList = new ArrayList<Button>();//车牌extra按钮集合
	/**
	 * Count of filled tail buttons, 0 to 5. While below 5 it is also the position the next pick is
	 * written to.
	 */
	private int index = 0;//代表最后一个车牌extra按钮的位置
	/**
	 * Only used to pick the button to overwrite once all five are filled. While filling, it
	 * advances together with index.
	 */
	private int editIndex = 0;//代表正在编辑的车牌extra按钮位置

	private GridView mGridView;
	private PopupWindow mSelectors;
	private Context context;
	
	private int[] mIcons;//车牌extra数字、字母资源
	private int[] mIconsProvince;//车牌省份资源
	private int[] mIconsLetters;//车牌城市资源
	
	private String[] mPlateProvinceStr = { "京", "沪", "粤", "浙", "津", "渝",//车牌省份
			"川", "苏", "鄂", "皖", "湘", "闽", "黑", "吉", "辽", "鲁", "冀", "甘", "陕", "宁",
			"豫", "晋", "赣", "琼", "贵", "黔", "云", "桂", "", "青", "新", "蒙", "藏",
			"使", "临" };
	
	private String[] mLettersStr = { "A", "B", "C", "D", "E", "F", "G",//车牌城市
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "", "V", "W", "X", "Y", "Z", "" };
	
	/**
	 * Shown in 10 columns. Position 29 holds " " and gets the delete icon in initData;
	 * OnItemClickStern checks both, so all three must stay in step. "" cells are ignored when
	 * tapped.
	 */
	private String[] mCarNumStr = { "1","2","3", "4", "5", "6", "7", "8",//车牌extra
			"9","0","Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S",
			"D", "F", "G", "H", "J", "K", "L", " ", "", "", "Z", "X", "C", "V", "B",
			"N", "M" ,"","","","学","澳","港","警","领","","",""};
	
	/**
	 * Parallel to mPlateProvinceStr by index (35 entries each). setProvinceText maps a full name
	 * here to the abbreviation at the same index.
	 */
	private String[] mProvinceStr = { "北京市", "上海市", "广东省", "浙江省", "天津市",//各省份代码
			"重庆市", "四川省", "江苏省", "湖北省", "安徽省", "湖南省", "福建省",
			"黑龙江省", "吉林省", "辽宁省", "山东省", "河北省", "甘肃省", "陕西省",
			"宁夏回族自治区", "河南省", "山西省", "江西省", "海南省", "贵州省", "贵州省",
			"云南省", "广西省", " ", "青海省", "新疆维吾尔自治区", "内蒙古自治区",
			"西藏自治区", " ", " " };
	
	private InputBtnOKEvent inputOKEvent = null;//车牌输入完成事件
	private InputInsufficientEvent inputInsufficientEvent = null;//车牌输入不足事件
	/**
	 * Tells onItemClick which button the next grid pick is written to.
	 */
	private int PROVINCETYPE = 1;
	private int CITYTYPE = 2;
	private int STERNTYPE = 3;
	public int inputPlateType = 0;//当前正在编辑的车牌属性类型

	@SuppressLint("NewApi")
	public InputButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initData();
	}

	public InputButtonView(Context context){
		this(context,null);
	}
	
	public InputButtonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onFinishInflate() {
		// 这里是所有子View都被填充得到后会被自动调用的
		super.onFinishInflate();
		// Children are created here, not in the constructor, so every button field stays null
		// until this view is inflated from XML.
		View.inflate(getContext(), R.layout.input_button, this);
		input_btn1 = (Button) findViewById(R.id.input_btn1);
		input_btn2 = (Button) findViewById(R.id.input_btn2);
		input_btn3 = (Button) findViewById(R.id.input_btn3);
		input_btn4 = (Button) findViewById(R.id.input_btn4);
		input_btn5 = (Button) findViewById(R.id.input_btn5);
		plate_province_btn = (Button) findViewById(R.id.plate_province_btn);
		plate_city_btn = (Button) findViewById(R.id.plate_city_btn);
		
		plate_province_btn.setOnClickListener(handlerTouchEvent);
		plate_city_btn.setOnClickListener(handlerTouchEvent);

		// List order defines the positions that index and editIndex refer to.
		btnArrayList.add(input_btn1);
		btnArrayList.add(input_btn2);
		btnArrayList.add(input_btn3);
		btnArrayList.add(input_btn4);
		btnArrayList.add(input_btn5);
		
		input_btn1.setOnClickListener(handlerTouchEvent);
		input_btn2.setOnClickListener(handlerTouchEvent);
		input_btn3.setOnClickListener(handlerTouchEvent);
		input_btn4.setOnClickListener(handlerTouchEvent);
		input_btn5.setOnClickListener(handlerTouchEvent);
		View popupView = inflate(context, R.layout.popup_window, null);
		RelativeLayout popuplayout = (RelativeLayout) popupView
				.findViewById(R.id.popupLayout);
		mGridView = (GridView) popupView.findViewById(R.id.popupLayout_gv);
		mGridView.setNumColumns(10);
		mGridView.setOnItemClickListener(this);
		// Focusable, so the popup takes the touches. Setting a non-null background lets outside
		// taps and Back dismiss it on older platform versions.
		mSelectors = new PopupWindow(popuplayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT,true);
		mSelectors.setBackgroundDrawable(new BitmapDrawable());
		// Dismissing by any route resets every tail highlight.
		mSelectors.setOnDismissListener(this);
	}

	/**
	 * 加载图片和要显示的文字
	 */
	private void initData() {
		// Same length as mCarNumStr, so the adapter gets one icon per label.
		mIcons = new int[mCarNumStr.length];
		for (int i = 0; i < mIcons.length; i++) {
			if(i == 29)
				mIcons[i] = R.drawable.delete_btn_input;//第30格为删除图标
			else
				mIcons[i] = R.drawable.item_image;
		}
		
		mIconsProvince = new int[mPlateProvinceStr.length];
		for (int i = 0; i < mIconsProvince.length; i++) {
			mIconsProvince[i] = R.drawable.item_image;
		}
		
		mIconsLetters = new int[mLettersStr.length];
		for (int i = 0; i < mIconsLetters.length; i++) {
			mIconsLetters[i] = R.drawable.item_image;
		}
	}

	/**
	 * 高亮当前要输入的车牌extra按钮，其余按钮恢复普通背景
	 * @param btnArrayList 车牌extra按钮集合
	 * @param editIndex 正在编辑的按钮位置
	 * @param indexBtn 已输入的按钮个数
	 */
	private void positioningInput(ArrayList<Button> btnArrayList,int editIndex,int indexBtn){
		// Below 5 filled, the next empty slot (indexBtn) is highlighted and editIndex is ignored.
		// At 5, the tapped slot (editIndex) is highlighted.
		if(indexBtn == 0){
			for (int i = 0; i < btnArrayList.size(); i++) {
				if(i == 0){
					btnArrayList.get(i).setBackgroundResource(R.drawable.input_btn_edit_bg);
				}else{
					btnArrayList.get(i).setBackgroundResource(R.drawable.input_btn_sleep_bg);
				}
			}
			return;
		}
		if(indexBtn < 5){
			for (int i = 0; i < btnArrayList.size(); i++) {
				if(i == indexBtn){
					btnArrayList.get(i).setBackgroundResource(R.drawable.input_btn_edit_bg);
				}else{
					btnArrayList.get(i).setBackgroundResource(R.drawable.input_btn_sleep_bg);
				}
			}
		}else{
			for (int i = 0; i < btnArrayList.size(); i++) {
				if(i == editIndex){
					btnArrayList.get(i).setBackgroundResource(R.drawable.input_btn_edit_bg);
				}else{
					btnArrayList.get(i).setBackgroundResource(R.drawable.input_btn_sleep_bg);
				}
			}
		}
	}

	private void showPopup() {
		mSelectors.showAsDropDown(input_btn1,10,10);
	}
	
	private InputBtnAdapter getGridViewAdapter(int[] a_icons,String[] a_names){
		InputBtnAdapter l_InputBtnAdapter = new InputBtnAdapter(context.getApplicationContext(), a_icons, a_names);
		return l_InputBtnAdapter;
	}
	
	private OnClickListener handlerTouchEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.plate_province_btn://省份按钮点击
				inputPlateType = PROVINCETYPE;
				mGridView.setNumColumns(7);
				mGridView.setAdapter(getGridViewAdapter(mIconsProvince,mPlateProvinceStr));
				showPopup();
				break;
			case R.id.plate_city_btn://城市按钮点击
				inputPlateType = CITYTYPE;
				mGridView.setNumColumns(7);
				mGridView.setAdapter(getGridViewAdapter(mIconsLetters,mLettersStr));
				showPopup();
				break;
			case R.id.input_btn1://extra第一个按钮点击
			case R.id.input_btn2://extra第二个按钮点击
			case R.id.input_btn3://extra第三个按钮点击
			case R.id.input_btn4://extra第四个按钮点击
			case R.id.input_btn5://extra第五个按钮点击
				inputPlateType = STERNTYPE;
				carNumString = getText();
				mGridView.setNumColumns(10);
				mGridView.setAdapter(getGridViewAdapter(mIcons, mCarNumStr));
				showPopup();
				// editIndex becomes the tapped button's position in btnArrayList.
				for (int i = 0; i < btnArrayList.size(); i++) {
					if(btnArrayList.get(i).getId() == v.getId())
						editIndex = i;
				}
				positioningInput(btnArrayList, editIndex, index);
				break;
			default:
				break;
			}
		}
	};

	public String getText() {//获得完整的车牌号
		return plate_province_btn.getText().toString()
				+ plate_city_btn.getText().toString()
				+ input_btn1.getText().toString() + input_btn2.getText().toString()
				+ input_btn3.getText().toString() + input_btn4.getText().toString()
				+ input_btn5.getText().toString();
	}
	
	public void setText(String string) {//设置完整的车牌号
		// First char goes to province, second to city, then up to five to the tails. Extra chars
		// are dropped, and a one-char string leaves the city text as it was.
		if (string!= null&&string.length()>0) {
			plate_province_btn.setText(""+string.charAt(0));
			if(string.length() >= 2){
				plate_city_btn.setText(""+string.charAt(1));
			}
			for (int i = 0; i < btnArrayList.size(); i++) {
				if(string.length() -2 > i){
					btnArrayList.get(i).setText(""+string.charAt(i + 2));
				}else{
					btnArrayList.get(i).setText("");
				}
				// Ends at the number of tail chars set, e.g. "京A12" gives 2. Later picks then
				// fill the next blank.
				index = Math.max(0, Math.min(5, string.length() - 2));
			}
			
		}else{
			// Null or empty clears only the tails; province and city keep their text.
			input_btn1.setText("");
			input_btn2.setText("");
			input_btn3.setText("");
			input_btn4.setText("");
			input_btn5.setText("");
			index = 0;
			for (int i = 0; i < btnArrayList.size(); i++) {
					btnArrayList.get(i).setBackgroundResource(R.drawable.input_btn_sleep_bg);
			}
		}
		// Fires only for exactly seven chars, e.g. "京A12345".
		if(string != null&&string.length() == 7&&inputOKEvent!=null)
			inputOKEvent.onInputOK();
	}
	/**
	 * 车牌extra
	 */
	public String getTextPlateStern() {//获得车牌extra
		return input_btn1.getText().toString() + input_btn2.getText().toString()
				+ input_btn3.getText().toString() + input_btn4.getText().toString()
				+ input_btn5.getText().toString() ;
	}
	
	public void setButtonEnabled(boolean flag){
		plate_province_btn.setEnabled(flag);
		plate_city_btn.setEnabled(flag);
		input_btn1.setEnabled(flag);
		input_btn2.setEnabled(flag);
		input_btn3.setEnabled(flag);
		input_btn4.setEnabled(flag);
		input_btn5.setEnabled(flag);
	}
	public void setTextPlateStern(String string) {//设置车牌extra
		
		if (string!= null&&string.length()>0) {
			// Input longer than 5 throws on btnArrayList.get(5). Positions past the input length
			// keep their old text.
			for (int i = 0; i < string.length(); i++) {
				btnArrayList.get(i).setText(""+string.charAt(i));
				// Ends at length, e.g. "123" leaves index at 3.
				index = i + 1;
			}
			
		}else{
			input_btn1.setText("");
			input_btn2.setText("");
			input_btn3.setText("");
			input_btn4.setText("");
			input_btn5.setText("");
			index = 0;
			for (int i = 0; i < btnArrayList.size(); i++) {
				btnArrayList.get(i).setBackgroundResource(R.drawable.input_btn_sleep_bg);
			}
		}
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The label is read from the tapped cell's view, not looked up by position.
		TextView popupitem_name = (TextView) view
				.findViewById(R.id.popupitem_name);
		String select_str = popupitem_name.getText().toString();
		if(inputPlateType == STERNTYPE){//车牌号按钮被编辑
			OnItemClickStern(select_str,position);
		}else
		if(inputPlateType == PROVINCETYPE){//省份按钮被编辑
			plate_province_btn.setText(select_str);
			if (getText().length() == 7&&inputOKEvent!=null)
				inputOKEvent.onInputOK();
			mSelectors.dismiss();
		}else if(inputPlateType == CITYTYPE){//城市按钮被编辑
			plate_city_btn.setText(select_str);
			if (getText().length() == 7&&inputOKEvent!=null)
				inputOKEvent.onInputOK();
			mSelectors.dismiss();
		}
	}
	/**
	 * @param select_str 选中的车牌extra
	 * @param position 每格gridview的编号
	 */
	private void OnItemClickStern(String select_str,int position){
		// Empty cells do nothing. " " passes this check, so delete is recognised by text and
		// position together.
		if (select_str  != null && select_str.length() > 0) {
			// Rejected with a toast; the popup stays open and nothing changes.
			if (select_str.equals("I") || select_str.equals("O")) {
				Toast toast = Toast.makeText(context, "目前的车牌号不包含I和O，请对应输入1或0", Toast.LENGTH_SHORT);
				toast.show();
			} else if (" ".equals(select_str) && position == 29) {//选中删除按钮
				// Fires only when deleting from a full set of five, before the count drops.
				if (index == 5&&inputInsufficientEvent!=null) {
					inputInsufficientEvent.onInputInsufficient();
				}
				// Delete always clears the last filled button, whichever one was tapped.
				if (index > 0) {
					btnArrayList.get(index - 1).setText("");
					index--;
				}
				if(editIndex > 0)
					editIndex--;
				positioningInput(btnArrayList, editIndex, index);
			} else {
				if (index < 5) {
					btnArrayList.get(index).setText(select_str);
					index++;
					editIndex++;
					positioningInput(btnArrayList, editIndex, index);
					// Completing the fifth tail fires onInputOK without checking province or city.
					if (index == 5) {//如果校验完成则设定提交按钮可用
						mSelectors.dismiss();
						if(inputOKEvent!=null)
							inputOKEvent.onInputOK();
					}

				}else{
					// When full, the pick replaces the tapped button.
					btnArrayList.get(editIndex).setText(select_str);
					mSelectors.dismiss();
					if(inputOKEvent!=null)
						inputOKEvent.onInputOK();
				}
			}
		}
	}
	
	public void setProvinceText(String province) {
		// The loop stops at the first match, so for a name listed twice the earlier index wins. An
		// unmatched name leaves the text unchanged.
		for (int i = 0; i < mProvinceStr.length; i++) {
			if(mProvinceStr[i].equals(province)) {
			plate_province_btn.setText(mPlateProvinceStr[i]);
			break;
			}
		}
		
	}

	@Override
	public void onDismiss() {
		for (int i = 0; i < btnArrayList.size(); i++) {
			btnArrayList.get(i).setBackgroundResource(R.drawable.input_btn_sleep_bg);
		}
	}
	
	//设置车牌输入完成事件对象
	public void setInputOKEvent(InputBtnOKEvent a_InputOKEvent){
		inputOKEvent = a_InputOKEvent;
	}
	
	public void setInputInsufficientEvent(InputInsufficientEvent a_InputInsufficientEvent){
		inputInsufficientEvent = a_InputInsufficientEvent;
	}
	//定义车牌输入完成事件接口对象
	public interface InputBtnOKEvent{
		public void onInputOK();
	}
	//定义车牌输入不足事件接口对象
	public interface InputInsufficientEvent{
		public void onInputInsufficient();
	}
}
