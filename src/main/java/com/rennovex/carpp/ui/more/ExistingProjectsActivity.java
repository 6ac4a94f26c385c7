/*
 * Lets the user search the cached project list and hand a new, not-yet-existing project name back
 * to the caller. initProjectListData parses the "projectlists" JSON from SharedPreferences into
 * listData, which backs the adapter, and copies it into data_all_projectList as the unfiltered
 * snapshot. The TextWatcher refilters listData from that snapshot on every edit. It also counts
 * exact name matches in existingProSign, which colours and gates the confirm button. Confirm
 * returns the name with result code SUCCESS. Back rebuilds selectProjectLists from the isDefault
 * flags and closes without a result.
 */
package com.rennovex.carpp.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.adapter.ProjectAdatper;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已有项目
 */
public class ExistingProjectsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AsyncDataLoader.ICallBackData {
	/**
	 * Result code passed to setResult when a new project name is returned.
	 */
	public static final int SUCCESS = 203;
	private static final String TAG = "ExistingProjectsActivity";
	private Logger log = new Logger(getClass());
	private EditText search_pro_input_et;// 搜索
	private ImageView input_delete_ib;// 取消搜索框
	/**
	 * Projects whose serviceId appears here are flagged isDefault=1 during parsing.
	 * changeSelectProject rebuilds this list on exit.
	 */
	public List<Project> selectProjectLists = new ArrayList<Project>();
	/**
	 * Backs the adapter. It is always cleared and refilled in place, so the adapter keeps the same
	 * list reference.
	 */
	public List<Project> listData = new ArrayList<Project>();
	/**
	 * Unfiltered copy of the parsed list; every filter pass starts from it.
	 */
	public List<Project> data_all_projectList = new ArrayList<Project>();
	private List<Project> search_date = new ArrayList<Project>();
	/**
	 * With types 0, matching projects are flagged as default; otherwise they are left out of the
	 * list. When no cached name contains the input, it is also checked for exact name matches.
	 */
	public List<Project> transmitListData = new ArrayList<Project>();
	private ProjectAdatper mAdapter;
	private Button search_project_ok_btn;
	private ListView existing_project_lv;
	private List<Permission> permissionListData = new ArrayList<Permission>();
	private Context mContext;
	/**
	 * 0 keeps every parsed project; any other value drops those already in transmitListData.
	 */
	private int types = 0;
	/**
	 * Compared with each vipPrice entry's vipTypeId to choose a member price.
	 */
	private  int  vipTypeId = 0;
	private  String searchInput="";
	private int serviceTypeId = 0;
	/**
	 * Number of exact name matches for the current input; a value above 0 blocks confirm.
	 */
	private int existingProSign = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_existing_projects, true);
		setTitleText("添加项目");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		permissionListData = PermissionUtil.getPermissionList(this);
		mContext = this;
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		existing_project_lv = (ListView) findViewById(R.id.existing_project_lv);
		existing_project_lv.setOnItemClickListener(this);
		search_pro_input_et = (EditText) findViewById(R.id.search_pro_input_et);
		input_delete_ib = (ImageView) findViewById(R.id.input_delete_ib);
		input_delete_ib.setOnClickListener(this);
		search_project_ok_btn = (Button) findViewById(R.id.search_project_ok_btn);
		search_project_ok_btn.setOnClickListener(this);
		search_project_ok_btn.setBackgroundResource(R.color.bg_gray);
		search_pro_input_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed, so " Wash " is searched as "Wash".
				searchInput = search_pro_input_et.getText().toString().trim();
				// Reset from the snapshot first, so each keystroke filters the full list and not
				// the previous result.
				listData.clear();
				listData.addAll(data_all_projectList);
				search_date.clear();
				for (Project pro : listData) {
					// Case-sensitive substring test; an empty input matches every project.
					if (pro.getServiceName().indexOf(searchInput) > -1) {
						search_date.add(pro);
					}
				}
				// 如果输入框不为空，显示搜索系列
				if (!searchInput.equals("")) {
					input_delete_ib.setVisibility(View.VISIBLE);
					listData.clear();
					listData.addAll(search_date);
					// Example: with "Wash" and "Car Wash" cached, input "Wash" keeps both and
					// finds one exact match, so the sign is 1 and the button is gray. Input "Was"
					// keeps both, finds no exact match, and turns the button to the theme colour.
					if(listData.size()>0){
					existingProSign = 0;
					for(Project project : listData){
						if(project.getServiceName().equals(searchInput))
							existingProSign++;
					}
					if(existingProSign==0){
						search_project_ok_btn.setBackgroundResource(R.color.common_theme_color);
					}else{
						search_project_ok_btn.setBackgroundResource(R.color.bg_gray);
					}
					}else{
						// No cached name contains the input; the permission list is reloaded only
						// if it is empty.
						if(permissionListData.size()<1){
							permissionListData = PermissionUtil.getPermissionList(mContext);
						}
							existingProSign = 0;
							// With nothing matched, the exact-name check runs against
							// transmitListData instead.
							for(Project project : transmitListData){
								if(project.getServiceName().equals(searchInput))
									existingProSign++;
							}
							if(existingProSign==0){
								search_project_ok_btn.setBackgroundResource(R.color.common_theme_color);
							}else{
								search_project_ok_btn.setBackgroundResource(R.color.bg_gray);
							}
					}
				} else {
					// Clearing the input restores the full list, hides the clear icon and grays
					// the button; existingProSign keeps its last value.
					listData.clear();
					listData.addAll(data_all_projectList);
					input_delete_ib.setVisibility(View.GONE);
					search_project_ok_btn.setBackgroundResource(R.color.bg_gray);
				}
				// mAdapter is still null when the cache was empty, since no adapter was created.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Must run before setText below, because setText fires onTextChanged, which filters
		// data_all_projectList.
		initProjectListData();
		String projectName = getIntent().getStringExtra("projectName");
		if(!TextUtils.isEmpty(projectName)){
			search_pro_input_et.setText(projectName);
			// Puts the cursor after the prefilled name.
			search_pro_input_et.setSelection(projectName.length());
		}
	}

	private void initProjectListData() {
			SharePreferencesHelper spHelper = SharePreferencesHelper
					.getInstance(this);
			// An empty cache returns early: listData stays empty and no adapter is set.
			String projectLists = spHelper.getString("projectlists", "");
			listData.clear();
			try {
				if (projectLists.equals("")) {
					return;
				}
				JSONArray jsonArray = new JSONArray(projectLists);
				Project project;
				if (types == 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						project = new Project();
						project.setServiceId(item.getInt("serviceId"));
						project.setServiceName(item.getString("serviceName"));
						// The JSON double is narrowed to float; a matching vipPrice entry may
						// overwrite it below.
						project.setPrice((float) item.getDouble("price"));
						project.setType(item.getInt("type"));
						// The branch is entered only when the item holds a vipPrice
						// array. A matching vipTypeId overrides the
						// base price, and the last match wins.
						if(item.optJSONArray("vipPrice") != null){
							JSONArray jsonArrayVipPrice = item.getJSONArray("vipPrice");
							for( int j = 0 ;j<jsonArrayVipPrice.length();j++){
							JSONObject item_price = jsonArrayVipPrice.getJSONObject(j);
								if(vipTypeId == item_price.getInt("vipTypeId")){
									project.setPrice((float)item_price.getDouble("price"));
								}	
							}							
						}
						// isDefault is only ever set to 1 here, never reset, so a project in
						// either list stays flagged.
						for(Project pro : transmitListData){
							if(pro.getServiceId() == item.getInt("serviceId")){
								project.setIsDefault(1);
							}
						}
						for(Project pro : selectProjectLists){
							if(pro.getServiceId() == item.getInt("serviceId")){
								project.setIsDefault(1);
							}
						}
						
						listData.add(project);
					}

				} else {
					// Non-zero types: projects already in transmitListData are skipped entirely,
					// and projects in selectProjectLists are still flagged.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						project = new Project();
						project.setServiceId(item.getInt("serviceId"));
						project.setServiceName(item.getString("serviceName"));
						project.setPrice((float) item.getDouble("price"));
						project.setType(item.getInt("type"));
						if(item.optJSONArray("vipPrice") != null){
							JSONArray jsonArrayVipPrice = item.getJSONArray("vipPrice");
							for( int j = 0 ;j<jsonArrayVipPrice.length();j++){
							JSONObject item_price = jsonArrayVipPrice.getJSONObject(j);
								if(vipTypeId == item_price.getInt("vipTypeId")){
									project.setPrice((float)item_price.getDouble("price"));
								}	
							}							
						}
						// Counts occurrences of this serviceId in transmitListData; only n == 0 is
						// added.
						int n=0;
						for(Project pro : transmitListData){
							if(pro.getServiceId() == item.getInt("serviceId")){
								n++;
							}
						}
						for(Project pro : selectProjectLists){
							if(pro.getServiceId() == item.getInt("serviceId")){
								project.setIsDefault(1);
							}
						}
						if (n == 0) {
							listData.add(project);
						}

					}
				}
				// The snapshot is taken only after a full parse, so a JSONException partway leaves
				// the old snapshot and adapter untouched.
				data_all_projectList.clear();
				data_all_projectList.addAll(listData);
				// The adapter is created once around listData; later parses only notify it.
				if (mAdapter == null) {
					mAdapter = new ProjectAdatper(this, listData,1);
					existing_project_lv.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_delete_ib:
			// 项目名输入框-清空
			search_pro_input_et.setText("");
			break;
		case R.id.search_project_ok_btn:
			String projectName = search_pro_input_et.getText().toString().trim();
			if(TextUtils.isEmpty(projectName)){
				showTips("请输入项目名");
				return;
			}
			// The value comes from the last text change, so it matches the text now shown.
			if(existingProSign >0){
				showTips("项目名已存在");
				return;
			}
			// The intent only carries the name back through setResult; it is not started.
			Intent intent_add_project = new Intent(this,AddProjectActivity.class);
			intent_add_project.putExtra("projectName", projectName);
			setResult(SUCCESS, intent_add_project);
			openSoftInput(false);
			finish();
			break;
		case R.id.btn_topbar_left:
			// Records the current isDefault selections before closing; no result is set on this
			// path.
			changeSelectProject();
			openSoftInput(false);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same exit path as the top-bar button. The method returns false
		// for every key and does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			changeSelectProject();
			openSoftInput(false);
			finish();
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// Row clicks take no action in this class.
		case R.id.existing_project_lv:
			break;
		default:
			break;
		}
	}
	
	/*
	 * 页面销毁前更改选中的项目
	 */
	public void changeSelectProject(){
		selectProjectLists.clear();
		// Reads the full snapshot, not the filtered listData, so selected projects hidden by the
		// current search are kept.
		for(Project p : data_all_projectList){
			if(p.getIsDefault()==1){
				selectProjectLists.add(p);
			}
		}
	}

	/**
	 * 项目查询
	 */
	private void asyncProjectquery(boolean isShowLoading,int serviceTypeId) {
		// The action id R.id.third_project_lv is the case handleData switches on. The
		// serviceTypeId parameter goes into the request, while handleData checks the field of the
		// same name.
		AsyncDataLoader asy = new AsyncDataLoader(this, this,R.id.third_project_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.PROJECTQUERY,JsonEncoderHelper.getInstance().projectquery(userId, loginId, groupId, serviceTypeId));
		asy.setCallBack(this);
	 	if(isShowLoading){
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case R.id.third_project_lv:
			 if(msg.what!=-1){
					Type iType = new TypeToken<Result<List<Project>>>(){}.getType();
					Result<List<Project>> iBody = GsonHelper.fromJson(result, iType);
					if(iBody.getCode() == 200){
						try {
							// Only when the field serviceTypeId is 0 is the reply cached and the
							// list reparsed from it.
							if(serviceTypeId ==0){
								SharePreferencesHelper.getInstance(this).saveString("projectlists",getResuitProject(result));
								initProjectListData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						showTips(iBody.getDesc());
					}
				}
			break;
		default:
			break;
		}
	}
	
	private String getResuitProject(String result) throws JSONException{
		// Returns the reply's "result" array as JSON text, which is the format initProjectListData
		// parses. It throws JSONException if the reply is not an object or has no such array.
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonObj = jsonObject.getJSONArray("result");
		return jsonObj.toString();
	}
}
