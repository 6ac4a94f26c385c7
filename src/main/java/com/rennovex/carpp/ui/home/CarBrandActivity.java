/*
 * Lets the user pick a car in three steps: brand, then series, then model. Each list is filled by
 * its own AsyncDataLoader request, which passes the target list view's id as the action.
 * handleData switches on that id to parse the response and refresh the matching list. A tap on a
 * brand or series records its id and name and requests the next level. A tap on a model, or the
 * confirm button, returns the recorded ids and names with result code SUCCESS.
 */
package com.rennovex.carpp.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.CarBrand;
import com.rennovex.carpp.entity.CarModel;
import com.rennovex.carpp.entity.CarSet;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Mapping;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.adapter.CarBrandAdapter;
import com.rennovex.carpp.ui.adapter.CarSetAdapter;
import com.rennovex.carpp.ui.adapter.CommonAdapter;
import com.rennovex.carpp.ui.view.SideBar;
import com.rennovex.carpp.util.DataTypeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarBrandActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Result code passed to setResult on both the model-tap path and the confirm path.
	 */
	public static final int SUCCESS = 0x101;
    public static final int FAIL=0x102;
    
    /**
     * Current picks for brand, series and model. They are narrowed from the entities' ids with an
     * int cast before being put in the result.
     */
    private int cabid =0 ,casid =0,modelId = 0;
    private String cabName = "",casName = "",carModelName = "";
    private ListView car_brand_lv,  car_set_lv,  car_model_lv;
    private CarBrandAdapter carBrandAdapter;
    private CarSetAdapter carSetAdapter;
    private CommonAdapter modelAdapter;
    private SideBar search_car_sb;
    /**
     * Rows backing the model list, keyed "Content", "Id" and "Select". The list is refilled in
     * place so that the adapter holding it sees new rows on notifyDataSetChanged.
     */
    private List<Map<String, Object>> modelDatas = new ArrayList<Map<String, Object>>();
    private List<CarBrand> brandList = new ArrayList<CarBrand>();
    private List<CarSet> setList =new ArrayList<CarSet>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetBodyView(R.layout.car_brand, true);
        setTitleText("选择品牌");
        setBtnLeftBackground(R.drawable.back);
        setBtnLeftVisiable(true);
        setBtnLeftOnClickListener(this);
        setBtnRightText("确定");
        setBtnRightVisiable(true);
        setBtnRightOnClickListener(this);
        initViews();
        initData();
    }
    
    private void initViews(){
		car_brand_lv = (ListView) findViewById(R.id.car_brand_lv);
		car_brand_lv.setOnItemClickListener(this);
		car_brand_lv.setOnScrollListener(this);
		car_set_lv = (ListView) findViewById(R.id.car_set_lv);
		car_set_lv.setOnItemClickListener(this);
		car_model_lv = (ListView) findViewById(R.id.car_model_lv);
		car_model_lv.setOnItemClickListener(this);
        search_car_sb = (SideBar) findViewById(R.id.car_brand_sb);
        // Jumps the brand list to the first brand filed under the touched letter. A result of -1
        // leaves the list where it is.
        search_car_sb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = getPositionForSection(s.charAt(0));
                if (position != -1) {
                	car_brand_lv.setSelection(position);
                }
            }
        });
	}
	
	private void initData(){
		// An exception while starting the brand request is printed and swallowed, leaving the
		// brand list empty.
		try {
			asyncSelectCarBrands();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;
		case R.id.btn_topbar_right:
			// The confirm button returns whatever has been picked so far. An unpicked level keeps
			// its default of 0 or "", unless an earlier pick under the current brand set it.
			Intent intent = new Intent();
			intent.putExtra("brandId", cabid);
			intent.putExtra("seriesId", casid);
			intent.putExtra("modelId", modelId);
			intent.putExtra("cabName", cabName);
			intent.putExtra("casName", casName);
			intent.putExtra("carModelName", carModelName);
			setResult(SUCCESS, intent);
			finish();
		break;
		default:
			break;
		}
	}

    /**
     * 返回首字母等于section的第一个品牌的位置，没有则返回-1
     */
    @SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
        // Compares the upper-cased first character of each nav letter with section as a char code.
        // For nav letters "a", "b", "b", section 'B' gives 1, and 'C' gives -1.
        for (int i = 0; i < brandList.size(); i++) {
            String sortStr = brandList.get(i).getNavLetter().toString();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
	
	/**
	 * The field names must match the keys that doModelResult puts in each row, or the row views
	 * stay unfilled.
	 */
	private List<Mapping> getModelMapings(){
		List<Mapping> mappings = new ArrayList<Mapping>();
		
		Mapping m = new Mapping();
		m.FieldName = "Content";
		m.ResId = R.id.car_model_list_item_content;
		mappings.add(m);
		
		m = new Mapping();
		m.FieldName = "Select";
		m.ResId = R.id.car_model_list_item_select;
		mappings.add(m);
		
		return mappings;
	}

	private void asyncSelectCarBrands(){
		String brandName = "";
		// The action id passed here is the key handleData switches on; the three loaders differ
		// only in this id, the URL and the request body.
		AsyncDataLoader asy=new AsyncDataLoader(this, this, R.id.car_brand_lv);
		HttpInfo httpInfo=new HttpInfo(HttpUrl.URL_SELECT_CAR_BRANDS, JsonEncoderHelper.getInstance().selectCarBrands(groupId,userId,loginId,brandName));
		asy.setCallBack(CarBrandActivity.this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	private void asyncSelectCarSeries(long brandId){
		String carSeriesName = "";
		AsyncDataLoader asy=new AsyncDataLoader(this, this, R.id.car_set_lv);
		HttpInfo httpInfo=new HttpInfo(HttpUrl.URL_SELECT_CAR_SERIES, JsonEncoderHelper.getInstance().selectCarSeries(groupId,userId,loginId,carSeriesName,brandId));
		asy.setCallBack(CarBrandActivity.this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	private void asyncSelectCarModel(long seriesId){
		String carModelName = "";
		AsyncDataLoader asy=new AsyncDataLoader(this, this, R.id.car_model_lv);
		HttpInfo httpInfo=new HttpInfo(HttpUrl.URL_SELECT_CAR_MODEL, JsonEncoderHelper.getInstance().selectCarModel(groupId,userId,loginId,carModelName,seriesId));
		asy.setCallBack(CarBrandActivity.this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	
	private void doModelResult(List<CarModel> modelList){
		// Cleared before the null check, so a null model list empties the shown list rather than
		// keeping the old series' models.
		modelDatas.clear();
		if(modelList != null){
			Map<String,Object> itemMap = null;
			for (CarModel model : modelList) {
				itemMap = new HashMap<String, Object>();
				itemMap.put("Content", model.getName());
				itemMap.put("Id", model.getId());
				itemMap.put("Select", "#null");
				modelDatas.add(itemMap);
			}
		}
		
		// The adapter is created on the first result and reused after that, since it holds
		// modelDatas itself.
		if(modelAdapter==null){
			modelAdapter = new CommonAdapter(car_model_lv, R.layout.car_model_list_item, getModelMapings(), modelDatas);
			car_model_lv.setAdapter(modelAdapter);
		}else {
			modelAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void handleData(Message msg, int action, String result) {
		
		switch (action) {
		case R.id.car_brand_lv:
	        // A message with what equal to -1 ends handling before any parsing, so the current
	        // brands stay on screen.
	        if (msg.what == -1) {
	            return;
	        }
	        Type brandJsonType = new TypeToken<Result<List<CarBrand>>>() {}.getType();
	        Result<List<CarBrand>> brandBody = GsonHelper.fromJson(result, brandJsonType);
	        // On code 200 the brands replace the old ones inside the same list object the adapter
	        // holds. On any other code the server's desc is shown and the list is kept.
	        if(brandBody.getCode()==200){
	        	brandList.clear();
	        	brandList.addAll(brandBody.getT());
	            
	        	if(carBrandAdapter == null){
					carBrandAdapter = new CarBrandAdapter(this, brandList);
					car_brand_lv.setAdapter(carBrandAdapter);
				}else {
					carBrandAdapter.notifyDataSetChanged();
				}
	        	
	        }else{
	        	showTips(brandBody.getDesc());
	        }
			break;

		case R.id.car_set_lv:
	        if (msg.what == -1) {
	            return;
	        }
	        // Same flow as the brand case, for series.
	        Type setJsonType = new TypeToken<Result<List<CarSet>>>() {}.getType();
	        Result<List<CarSet>> setBody = GsonHelper.fromJson(result, setJsonType);
	        if(setBody.getCode()==200){
	        	setList.clear();
		        setList.addAll(setBody.getT());
        		if(carSetAdapter == null){
					carSetAdapter = new CarSetAdapter(this, setList);
					car_set_lv.setAdapter(carSetAdapter);
				}else {
					carSetAdapter.notifyDataSetChanged();
				}
	        }else{
	        	showTips(setBody.getDesc());
	        }
			break;
			
		case R.id.car_model_lv:
	        if (msg.what == -1) {
	            return;
	        }
	        Type modelJsonType = new TypeToken<Result<List<CarModel>>>() {}.getType();
	        Result<List<CarModel>> modelBody = GsonHelper.fromJson(result, modelJsonType);
	        if(modelBody.getCode()==200){
	        	// May be null; doModelResult then shows an empty list.
	        	List<CarModel> modelList = modelBody.getT();
        		doModelResult(modelList);
	        }else{
	        	showTips(modelBody.getDesc());
	        }
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		//此处的id并不是所保存的ID
		switch (parent.getId()) {
		case R.id.car_brand_lv:
			// Flags exactly the tapped brand as selected. For a tap at position 2 of 5, item 2
			// gets 1 and the other four get 0.
			for (int i = 0; i < brandList.size(); i++) {
				if(i== position){
					brandList.get(i).setIsSelected(1);
				}else{
					brandList.get(i).setIsSelected(0);
				}
			}
			if(carBrandAdapter == null){
				carBrandAdapter = new CarBrandAdapter(this, brandList);
				car_brand_lv.setAdapter(carBrandAdapter);
			}else {
				carBrandAdapter.notifyDataSetChanged();
			}
			cabid = (int) brandList.get(position).getId();
			cabName = brandList.get(position).getName();
			// Picking a brand resets the series and model picks before its series load, and hides
			// the model list of the earlier series.
			casid =0;
			casName = "";
			modelId = 0;
			carModelName = "";
			car_model_lv.setVisibility(View.GONE);
			car_set_lv.setVisibility(View.VISIBLE);
			// Requests the series of the brand just picked; the series list was made visible above
			// so it can show the result.
			asyncSelectCarSeries(cabid);
			break;
		case R.id.car_set_lv:
			// Same single-selection marking as for brands, applied to the series list.
			for (int i = 0; i < setList.size(); i++) {
				if(i== position){
					setList.get(i).setIsSelected(1);
				}else{
					setList.get(i).setIsSelected(0);
				}
			}
			if(carSetAdapter == null){
				carSetAdapter = new CarSetAdapter(this, setList);
				car_set_lv.setAdapter(carSetAdapter);
			}else {
				carSetAdapter.notifyDataSetChanged();
			}
			casid = (int) setList.get(position).getId();
			casName = setList.get(position).getName();
			// The model list is shown before its rows arrive, so it briefly holds the earlier
			// series' models until handleData refills it.
			car_model_lv.setVisibility(View.VISIBLE);
			asyncSelectCarModel(casid);
			break;
		case R.id.car_model_lv:
			// The row is one of the maps built in doModelResult, so "Id" and "Content" are always
			// present.
			Map<String, Object> modelItem  = (Map<String, Object>) ((Adapter)parent.getAdapter()).getItem(position);
			
			modelId = DataTypeUtil.getInteger(modelItem.get("Id"));
			carModelName = modelItem.get("Content").toString();
			// Returns the same six extras as the confirm button, now with the tapped model's id
			// and name.
			Intent intent = new Intent();
			intent.putExtra("brandId", cabid);
			intent.putExtra("seriesId", casid);
			intent.putExtra("modelId", modelId);
			intent.putExtra("cabName", cabName);
			intent.putExtra("casName", casName);
			intent.putExtra("carModelName", carModelName);
			setResult(SUCCESS, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Any change of scroll state on the brand list, including the start of a drag, hides the
		// series and model lists. Tapping a brand shows the series list again.
		switch (view.getId()) {
		
			case R.id.car_brand_lv:
				car_set_lv.setVisibility(View.GONE);
				car_model_lv.setVisibility(View.GONE);
				break;
	
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
