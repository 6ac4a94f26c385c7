/*
 * Lets the operator build the list of plate numbers bound to a card, taken either from the
 * InputButtonView picker or from a free-text field, and shows them in a list where each row can be
 * deleted. The list arrives in the "bindingCars" extra and is handed back with result code SUCCESS
 * by both the back button and OK, so leaving either way keeps the edits. The ListView adapter
 * holds the same list object as bindingCarsList, so adding or removing a car only needs
 * notifyDataSetChanged.
 */
package com.rennovex.carpp.ui.home.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.Cars;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.InputButtonView;
import com.rennovex.carpp.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 绑定车辆界面
 *
 */
public class BindingCarsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Result code that AddPrestoreUser.onActivityResult checks before it reads the returned list.
	 */
	public static final int SUCCESS = 302;
	private Context mContext;
	private ListView binding_cards_lv;
	private Button binding_btn;
	private Button ok_btn;
	private InputButtonView plate_num_ll;
	private LinearLayout manual_input_ll;
	private RelativeLayout manual_input_rl;
	private ImageButton back_select_input_ib;
	private RelativeLayout plate_select_input_rl;
	private ImageButton plate_input_ok_ib;
	private EditText plate_input_et;
	
	private List<Cars> bindingCarsList = new ArrayList<Cars>();
	private BindingListAdapter bindingListAdapter = null;
	private String carNum = "";
	/**
	 * The manual_input_ll and back_select_input_ib cases set this and swap the two input panels
	 * together.
	 */
	private int inputMode = 1; // 1是选择输入,2是手动输入
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_binding_cars, true);
		this.setBtnLeftBackground(R.drawable.back);
		this.setBtnLeftOnClickListener(this);
		this.setBtnLeftVisiable(true);
		this.setTitleText("绑定车辆");
		initView();
		initData();
	}

	
	private void initView(){
		binding_cards_lv = (ListView) findViewById(R.id.binding_cards_lv);
		binding_btn = (Button) findViewById(R.id.binding_btn);
		binding_btn.setOnClickListener(this);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		plate_num_ll = (InputButtonView) findViewById(R.id.plate_num_ll);
		manual_input_ll = (LinearLayout) findViewById(R.id.manual_input_ll);
		manual_input_ll.setOnClickListener(this);
		manual_input_rl = (RelativeLayout) findViewById(R.id.manual_input_rl);
		back_select_input_ib = (ImageButton) findViewById(R.id.back_select_input_ib);
		back_select_input_ib.setOnClickListener(this);
		plate_select_input_rl = (RelativeLayout) findViewById(R.id.plate_select_input_rl);
		plate_input_ok_ib = (ImageButton) findViewById(R.id.plate_input_ok_ib);
		plate_input_ok_ib.setOnClickListener(this);
		plate_input_et = (EditText) findViewById(R.id.plate_input_et);
	}
	
	private void initData(){
		mContext = this;
		// Replaces the empty default list with the caller's list. If the extra is absent the list
		// becomes null, the adapter shows no rows, and both add buttons do nothing.
		bindingCarsList = (List<Cars>) getIntent().getSerializableExtra("bindingCars");
		bindingListAdapter = new BindingListAdapter(this, bindingCarsList);
		binding_cards_lv.setAdapter(bindingListAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_left:
			// The Intent only carries the extra; setResult returns it to whichever activity
			// started this one for a result.
			Intent intent_cars = new Intent(this, CoverCardActivity.class);
			intent_cars.putExtra("bindingCars", (Serializable) bindingCarsList);
			setResult(BindingCarsActivity.SUCCESS, intent_cars);
			finish();
			break;
		case R.id.ok_btn:
			Intent intent_binding = new Intent(this, CoverCardActivity.class);
			intent_binding.putExtra("bindingCars", (Serializable) bindingCarsList);
			setResult(BindingCarsActivity.SUCCESS, intent_binding);
			finish();
			break;
		case R.id.binding_btn:
			// Duplicates are rejected before the length check. A picker plate shorter than 7
			// characters is refused, so a 6-character entry only shows a tip.
			carNum  = plate_num_ll.getText();
			if(bindingCarsList != null){
				for (Cars cars : bindingCarsList) {
					if(cars.getCarnum().equals(carNum)){
						showTips("车辆已绑定");
						return;
					}
				}
				if (carNum.length() < 7) {
					showTips("请输入完整的车牌");
					return;
				}
				Cars car = new Cars();
				car.setCarnum(carNum);
				bindingCarsList.add(car);
				// initData normally sets the adapter already; the null branch builds one only if
				// it was never created.
				if(bindingListAdapter == null){
					bindingListAdapter = new BindingListAdapter(this, bindingCarsList);
					binding_cards_lv.setAdapter(bindingListAdapter);
				}else{
					bindingListAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.manual_input_ll:
			inputMode = 2;
			plate_select_input_rl.setVisibility(View.GONE);
			manual_input_rl.setVisibility(View.VISIBLE);
			break;
		case R.id.back_select_input_ib:
			inputMode = 1;
			plate_select_input_rl.setVisibility(View.VISIBLE);
			manual_input_rl.setVisibility(View.GONE);
			break;
		case R.id.plate_input_ok_ib:
			// The manual text is trimmed and passed through StringUtil.exChangeCapital before the
			// duplicate check, so the compared and stored strings take the same form. Unlike the
			// picker path, only emptiness is checked, not length.
			carNum = plate_input_et.getText().toString().trim();
			carNum = StringUtil.exChangeCapital(carNum);
			if(bindingCarsList != null){
				for (Cars cars : bindingCarsList) {
					if(cars.getCarnum().equals(carNum)){
						showTips("车辆已绑定");
						return;
					}
				}
				if (TextUtils.isEmpty(carNum)) {
					showTips("请输入车牌号");
					return;
				}
				Cars car = new Cars();
				car.setCarnum(carNum);
				bindingCarsList.add(car);
				if(bindingListAdapter == null){
					bindingListAdapter = new BindingListAdapter(this, bindingCarsList);
					binding_cards_lv.setAdapter(bindingListAdapter);
				}else{
					bindingListAdapter.notifyDataSetChanged();
				}
				// The field is cleared after a successful add so the next plate can be typed.
				plate_input_et.setText("");
			}
			break;
		default:
			break;
		}
	}
	
	
	public class BindingListAdapter extends BaseAdapter{
		
		private List<Cars> data;
		private Context mContext = null;
		
		public BindingListAdapter(Context context, List<Cars> data) {
            this.mContext = context;
            this.data = data;
        }

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.binding_cars_list_item, parent, false);
				holder.carNum = (TextView) convertView.findViewById(R.id.binding_car_tv);
				holder.delete = (TextView) convertView.findViewById(R.id.delete_binding_car_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.carNum.setText(data.get(position).getCarnum());
			// The listener captures this row's position. After a removal, notifyDataSetChanged
			// rebinds the visible rows, so each listener gets its current position again.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes from the outer list, which is the same object this adapter was given
					// in initData, so the adapter sees the change.
					bindingCarsList.remove(position);
					if(bindingListAdapter == null){
						bindingListAdapter = new BindingListAdapter(mContext, bindingCarsList);
						binding_cards_lv.setAdapter(bindingListAdapter);
					}else{
						bindingListAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
		
		public class ViewHolder {
			TextView carNum;
			TextView delete;
		}
	}
	
}
