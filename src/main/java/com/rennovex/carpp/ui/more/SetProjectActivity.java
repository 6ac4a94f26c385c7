/*
 * Shows the user's service projects so they can be browsed by module and service type, searched by
 * name, pinned or unpinned, deleted, and opened for editing. onCreate first shows the project list
 * cached in shared preferences under "projectlists", then asks the server for all projects and for
 * the module list. Every request goes through AsyncDataLoader, and the id given to it comes back
 * as the action that handleData switches on. The field serviceTypeId decides where project results
 * go: 0 fills the all-projects list and rewrites the cache, and a positive id fills the per-type
 * list. The search box filters the displayed list from the full unfiltered copy.
 */
package com.rennovex.carpp.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.ServiceModule;
import com.rennovex.carpp.entity.ServiceType;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.adapter.ServiceModuleAdapter;
import com.rennovex.carpp.ui.adapter.ServiceTypeAdapter;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.ui.view.SwipeListView;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetProjectActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private final static String TAG = SetProjectActivity.class.getSimpleName();
	private ImageView search_iv,set_pro_input_delete;
	private EditText set_project_et;
	private Logger log = new Logger(this.getClass());
	private SwipeListView all_service_project_lv;
	/**
	 * Adapter of the all-projects list; it is bound to the same list object as data, so clearing
	 * and refilling data and then notifying updates the screen.
	 */
	private SwipeAdapter mAdapter ;
	/**
	 * Service id of the project whose pin button was last pressed in the dialog.
	 */
	private int topServiceId;
	private SelfDialog dialog;
	/**
	 * Rows shown in the all-projects list: the full list when the search is empty, otherwise only
	 * the matches.
	 */
	private List<Project> data = new ArrayList<Project>();
	/**
	 * Scratch list the search watcher fills with matching projects before they are copied into
	 * data.
	 */
	private List<Project> search_date = new ArrayList<Project>();
	/**
	 * Full, unfiltered all-projects list that the search is applied to; it is refilled by doResult
	 * and shrunk on delete.
	 */
	private List<Project> data_all_projectList =new ArrayList<Project>();
	/**
	 * Service id of the row whose delete button was last tapped; the delete response uses it to
	 * drop that project from the lists and the cache.
	 */
	private int sel_serid = 0;
	private List<Permission> permissionListData = new ArrayList<Permission>();
	private List<ServiceModule> moduleListData = new ArrayList<ServiceModule>();
	private List<ServiceType> serviceTypesListData = new ArrayList<ServiceType>();
	/**
	 * Projects of the currently selected service type, shown in third_project_lv.
	 */
	public List<Project> thirdListData = new ArrayList<Project>();
	private ListView service_module_lv,service_type_lv;
	/** 服务类别下的项目列表 */
	private SwipeListView third_project_lv;
	private ServiceModuleAdapter serviceModuleAdapter = null;
	private ServiceTypeAdapter serviceTypeAdapter = null;
	private SwipeAdapter thirdAdapter = null;
	/**
	 * Last trimmed search text, kept so the filter can be applied again after the all-projects
	 * list is reloaded.
	 */
	private String searchInput = "";
	private Context mContext;
	/**
	 * Model id of the selected module, 0 for the synthetic "all" entry; passed to the add screen.
	 */
	private int selectedModelId = 0;
	/**
	 * 0 means all-projects mode; a positive value is the selected service type and sends project
	 * results to the per-type list.
	 */
	private int serviceTypeId = 0;
	/** 按 isDefault 从大到小排序 */
	Comparator comp = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			// Example: isDefault 2 against 1 gives -1, so the first project sorts ahead; equal
			// values give 0 and keep their order.
			int i = 0;
			Project p1 = (Project) o1;
			Project p2 = (Project) o2;
			if (p1.getIsDefault() < p2.getIsDefault()) {
				i = 1;
			} else if (p1.getIsDefault() != p2.getIsDefault() && p1.getIsDefault() > p2.getIsDefault()) {
				i = -1;
			}
			return i;
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// The same page title is ended in onPause, so the analytics page start and end stay
		// paired.
		MobclickAgent.onPageStart("服务项目设置");
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("服务项目设置");
		MobclickAgent.onPause(this);
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.baseSetBodyView(R.layout.set_project, true);
		this.setBtnLeftBackground(R.drawable.back);
		this.setBtnLeftVisiable(true);
		this.setBtnLeftOnClickListener(this);
		this.setTitleText("服务项目设置");
		this.setBtnRightBackground(R.drawable.add_icon);
		this.setBtnRightVisiable(true);
		this.setBtnRightOnClickListener(this);
		mContext = this;
		// The permission list is fetched a second time if the first call returned nothing.
		permissionListData = PermissionUtil.getPermissionList(mContext);
		if(permissionListData.size()<1){
			permissionListData = PermissionUtil.getPermissionList(mContext);
		}
		// Without permission 70212 the add button in the top bar is hidden.
		if(!PermissionUtil.queryPermission(permissionListData, 70212)){
			this.setBtnRightVisiable(false);
		}
		// initView must run first because initProjectListData binds its adapter to
		// all_service_project_lv; the cached list appears before the network results replace it.
		initView();
		initProjectListData();
		initData();
	}


	/**
	 * Looks up the views and wires listeners; all four lists report taps to this activity's
	 * onItemClick, which tells them apart by the parent view id.
	 */
	private void initView(){
		this.set_project_et = (EditText)this.findViewById(R.id.set_project_et);
		this.set_project_et.addTextChangedListener(queryProjectWatcher);
		this.search_iv = (ImageView)this.findViewById(R.id.set_pro_search_iv);
		this.search_iv.setOnClickListener(this);
		this.set_pro_input_delete = (ImageView)this.findViewById(R.id.set_pro_input_delete);
		this.set_pro_input_delete.setOnClickListener(this);
		this.all_service_project_lv=(SwipeListView) this.findViewById(R.id.listview);
		this.all_service_project_lv.setOnItemClickListener(this);
		this.all_service_project_lv.setOnItemLongClickListener(this);
		service_module_lv = (ListView) this.findViewById(R.id.service_module_lv);
		this.service_module_lv.setOnItemClickListener(this);
		service_type_lv = (ListView) findViewById(R.id.service_type_lv);
		this.service_type_lv.setOnItemClickListener(this);
		this.third_project_lv =(SwipeListView) this.findViewById(R.id.third_project_lv);
		this.third_project_lv.setOnItemClickListener(this);
		this.third_project_lv.setOnItemLongClickListener(this);
	}	
	private void initData(){
		//查询所有项目
		this.asyncProjectquery(true, this.serviceTypeId);
		asyncSelectServiceModule(userId);
	}
	/**
	 * 读取缓存项目数据
	 */
	private void initProjectListData(){
		// Each cached entry yields only serviceId, serviceName and price; for example
		// [{"serviceId":5,"serviceName":"Wax","price":30}] becomes one Project with id 5 and price
		// 30.0.
		String projectLists = SharePreferencesHelper.getInstance(this).getString("projectlists", "");
		this.data.clear();
		try {
			if(!projectLists.equals("")){
				JSONArray jsonArray = new JSONArray(projectLists);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					Project project = new Project();
					project.setServiceId(item.getInt("serviceId"));
					project.setServiceName(item.getString("serviceName"));
					project.setPrice((float) item.getDouble("price"));

					this.data.add(project);
				}
				// A new adapter over data replaces any earlier one each time the cache holds text.
				this.mAdapter = new SwipeAdapter(this, this.data, this.all_service_project_lv.getRightViewWidth());
				this.all_service_project_lv.setAdapter(this.mAdapter);
				mAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onClick(View v) {
		// Clearing the text fires queryProjectWatcher, which restores the full list and hides the
		// clear icon.
		switch (v.getId()) {
		case R.id.set_pro_search_iv:
			this.search_iv.setVisibility(View.GONE);
			this.set_project_et.setVisibility(View.VISIBLE);
			break;
		case R.id.set_pro_input_delete:
			this.set_project_et.setText("");
			break;
		case R.id.btn_topbar_left:
			this.finish();
			break;
		case R.id.btn_topbar_right:
			// Opens the add screen with the current module and type; onActivityResult reloads on
			// result code 200 whatever the request code.
			Intent intent = new Intent(this, NewAddProjectActivity.class);
			intent.putExtra("action", "PROJECT_ADD");
			intent.putExtra("selectedModelId", selectedModelId);
			intent.putExtra("serviceTypeId",serviceTypeId);
			this.startActivityForResult(intent,48);
			break;

		default:
			break;
		}
	}
	/**
	 * @param isShowLoading 是否显示加载数据
	 * 查询项目列表
	 */
	private void asyncProjectquery(boolean isShowLoading,int serviceTypeId){
		// R.id.third_project_lv is only the action tag that handleData uses to pick the
		// project-list branch.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.third_project_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.PROJECTQUERY,JsonEncoderHelper.getInstance().projectquery(this.userId,this.loginId,this.groupId,serviceTypeId));
		asy.setCallBack(this);
		if (isShowLoading) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}
	
	/**
	 * @param uid 用户ID
	 * @param loginId 登陆ID
	 * @param sid 项目ID
	 * 删除项目
	 */
	private void asyncDeleteProject(int uid,int loginId,int sid){
		// The delete response is handled under R.id.item_right_txt_delete, and sel_serid tells it
		// which project to remove.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.item_right_txt_delete);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.DELETEPROJECT,JsonEncoderHelper.getInstance().DeleteProject(uid, loginId, this.groupId,sid));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}
	/**
	 * @param serviceId 项目ID
	 * @param type 1 置顶 0 取消置顶
	 * @param isShowLoading 是否显示加载数据
	 * 置顶服务项目
	 */
	private void asyncStickServiceProject(int serviceId,int type,boolean isShowLoading){
		// The pin response arrives under R.id.fw_long_dialog_delete, and on success the current
		// list is queried again.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, R.id.fw_long_dialog_delete);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.STICKSERVICEPROJECT,JsonEncoderHelper.getInstance().stickServiceProject(this.userId,this.loginId,this.groupId,serviceId, type));
		asy.setCallBack(this);
		if (isShowLoading) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	private void asyncSelectServiceModule(int userId){

		// 33 is only the action tag of the module response in handleData.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 33);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICE_MODULE,JsonEncoderHelper.getInstance().selectServiceModule(userId, loginId,groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);

	}
	
	private void asyncSelectServiceType(int userId,int modelId) {
		// 34 tags the service-type response; this call asks for no loading indicator.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 34);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_SERVICE_TYPE,JsonEncoderHelper.getInstance().selectServiceType(userId, loginId,groupId,modelId));
		asy.setCallBack(this);
		asy.setShow(false);
		asy.execute(httpInfo);
	}
	/**
	 * @param msg
	 * 显示项目置顶
	 */
	private void showLongDialog(final Project msg){
		// The dialog offers a single toggle: a project with type 1 shows the unpin label and sends
		// 0, anything else shows the pin label and sends 1.
		this.dialog = new SelfDialog(this, R.style.SelfDialog);
		Window window = this.dialog.getWindow();
		window.setContentView(R.layout.fw_long_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.y = -150; // 新位置Y坐标
		window.setAttributes(params);
		TextView titleTextView = (TextView) window.findViewById(R.id.fw_long_dialog_txt);
		TextView delete = (TextView) window.findViewById(R.id.fw_long_dialog_delete);
		titleTextView.setText(msg.getServiceName());
		if (msg.getType()==1) {
			delete.setText("取消置顶");
		}else {
			delete.setText("置顶项目");
		}
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topServiceId = msg.getServiceId();
				// The dialog is closed without waiting for the response; the list refreshes later
				// in handleData.
				asyncStickServiceProject(topServiceId,msg.getType()==1?0:1, false);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	@SuppressWarnings("unchecked")
	public void handleData(Message msg, int action, String result) {
		// A response with msg.what of -1 is dropped without any message; server code 200 updates
		// the lists, -1 empties them, and any other code shows the returned description.
		switch (action) {
		case 33:
			if(msg.what !=-1){
				Type moduleType = new TypeToken<Result<List<ServiceModule>>>(){}.getType();
				Result<List<ServiceModule>> moduleBody = GsonHelper.fromJson(result, moduleType);
				if(moduleBody.getCode()==200){
					moduleListData.clear();
					// A synthetic "全部" entry with model id 0 is put first and marked selected;
					// onItemClick treats position 0 as all-projects mode.
					ServiceModule serviceModule=new ServiceModule();
					serviceModule.setModelName("全部");
					serviceModule.setModelId(0);
					serviceModule.setIsSelected(1);
					moduleListData.add(serviceModule);
					this.moduleListData.addAll(moduleBody.getT());
					// The all-projects list is made visible again whenever the modules load.
					this.all_service_project_lv.setVisibility(View.VISIBLE);
					if (serviceModuleAdapter == null) {
						serviceModuleAdapter = new ServiceModuleAdapter(mContext, moduleListData);
						service_module_lv.setAdapter(serviceModuleAdapter);
						service_module_lv.setItemChecked(1, true);
					} else {
						serviceModuleAdapter.notifyDataSetChanged();
					}
				}else if(moduleBody.getCode()== -1){
					moduleListData.clear();
					if (serviceModuleAdapter == null) {
						serviceModuleAdapter = new ServiceModuleAdapter(mContext, moduleListData);
						service_module_lv.setAdapter(serviceModuleAdapter);
						service_module_lv.setItemChecked(1, true);
					} else {
						serviceModuleAdapter.notifyDataSetChanged();
					}
				}else{
					this.showTips(moduleBody.getDesc());
				}
			}
			break;
		case 34:
			if(msg.what !=-1){
				Type serviceType = new TypeToken<Result<List<ServiceType>>>(){}.getType();
				Result<List<ServiceType>> serviceBody = GsonHelper.fromJson(result, serviceType);
				if(serviceBody.getCode()==200){
					serviceTypesListData.clear();
					// The type list is replaced completely with the new service types.
					this.serviceTypesListData.addAll(serviceBody.getT());
					if (serviceTypeAdapter == null) {
						this.serviceTypeAdapter = new ServiceTypeAdapter(mContext, this.serviceTypesListData);
						this.service_type_lv.setAdapter(this.serviceTypeAdapter);
						this.service_type_lv.setSelection(0);
					} else {
						this.serviceTypeAdapter.notifyDataSetChanged();
					}
				}else if(serviceBody.getCode()== -1){
					serviceTypesListData.clear();
					if (serviceTypeAdapter == null) {
						this.serviceTypeAdapter = new ServiceTypeAdapter(mContext, this.serviceTypesListData);
						this.service_type_lv.setAdapter(this.serviceTypeAdapter);
						this.service_type_lv.setSelection(0);
					} else {
						this.serviceTypeAdapter.notifyDataSetChanged();
					}

				}else{
					this.showTips(serviceBody.getDesc());
				}
			}
			break;
		case R.id.item_right_txt_delete:
			if(msg.what !=-1){
				Type dType = new TypeToken<Result<List<Project>>>(){}.getType();
				Result<List<Project>> dBody = GsonHelper.fromJson(result, dType);
				if(dBody.getCode()==200){
					// In type mode only the per-type list loses the deleted project; the cache is
					// not touched.
					if(this.serviceTypeId >0){
						for (int i = 0; i < this.thirdListData.size(); i++) {
							if(this.thirdListData.get(i).getServiceId()==this.sel_serid){
								this.thirdListData.remove(i);
							}
						}
						if (this.thirdAdapter == null) {
							this.thirdAdapter = new SwipeAdapter(this, this.thirdListData, this.third_project_lv.getRightViewWidth());
							this.third_project_lv.setAdapter(this.thirdAdapter);
						} else {
							this.thirdAdapter.notifyDataSetChanged();
						}
					}else if(this.serviceTypeId == 0){
						// In all-projects mode the project leaves both the shown and the full
						// list, so a later search cannot bring it back.
						for (int i = 0; i < this.data.size(); i++) {
							if(this.data.get(i).getServiceId()==this.sel_serid){
								this.data.remove(i);
							}
						}
						for (int i = 0; i < this.data_all_projectList.size(); i++) {
							if(this.data_all_projectList.get(i).getServiceId()==this.sel_serid){
								this.data_all_projectList.remove(i);
							}
						}
						if (this.mAdapter == null) {
							this.mAdapter = new SwipeAdapter(this, this.data, this.all_service_project_lv.getRightViewWidth());
							this.all_service_project_lv.setAdapter(this.mAdapter);
						} else {
							this.mAdapter.notifyDataSetChanged();
						}
						// The cache is rewritten without the deleted project so that the next
						// launch does not show it.
						String prolist = deleteProject(this.sel_serid);
						SharePreferencesHelper.getInstance(this).saveString("projectlists",prolist);
					}

				}else{
					this.showTips(dBody.getDesc());
				}
			}
			break;
		case R.id.third_project_lv:
			if(msg.what !=-1){
				Type thirdProjectType = new TypeToken<Result<List<Project>>>(){}.getType();
				Result<List<Project>> thirdProjectBody = GsonHelper.fromJson(result, thirdProjectType);
				if(thirdProjectBody.getCode()==200){
					// In type mode the per-type list is replaced with the result; a null result
					// leaves it empty.
					if(this.serviceTypeId >0){
						this.thirdListData.clear();
						if (thirdProjectBody.getT()!=null) {
							this.thirdListData.addAll(thirdProjectBody.getT());
						}
						if (this.thirdAdapter == null) {
							this.thirdAdapter = new SwipeAdapter(this, this.thirdListData, this.third_project_lv.getRightViewWidth());
							this.third_project_lv.setAdapter(this.thirdAdapter);
						} else {
							this.thirdAdapter.notifyDataSetChanged();
						}
					}
					try {
						if(this.serviceTypeId == 0){
							// In all-projects mode the raw "result" array becomes the new cache,
							// and initProjectListData redraws from it with a new adapter.
							String prolist = getResuitProject(result);
							SharePreferencesHelper.getInstance(this).saveString("projectlists",prolist);
							initProjectListData();
							// doResult must fill data_all_projectList before setText below,
							// because setText fires the search watcher, which filters that list
							// with searchInput.
							doResult(thirdProjectBody.getT());
							this.set_project_et.setText(this.searchInput);
							if (searchInput!= null&&searchInput.length()>0){
								// Puts the cursor after the restored search text.
								this.set_project_et.setSelection(this.searchInput.length());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(thirdProjectBody.getCode()== -1){
					if(this.serviceTypeId >0){
						this.thirdListData.clear();
						if (this.thirdAdapter == null) {
							this.thirdAdapter = new SwipeAdapter(this, this.thirdListData, this.third_project_lv.getRightViewWidth());
							this.third_project_lv.setAdapter(this.thirdAdapter);
						} else {
							this.thirdAdapter.notifyDataSetChanged();
						}
					}else if(this.serviceTypeId == 0){
						// A -1 code in all-projects mode clears both the shown and the full list.
						doResult(null);
					}
				}else{
					this.showTips(thirdProjectBody.getDesc());
				}
			}
			break;

		case R.id.fw_long_dialog_delete:
			if(msg.what !=-1){
				Type stickType = new TypeToken<Result<List<Project>>>(){}.getType();
				Result<List<Project>> stickBody = GsonHelper.fromJson(result, stickType);
				if(stickBody.getCode()==200){
					// After a pin change the list of the current mode is reloaded without a
					// loading indicator.
					this.asyncProjectquery(false,this.serviceTypeId);
				}else{
					this.showTips(stickBody.getDesc());
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Returns the cached project JSON without the entries whose serviceId equals serid; for ids
	 * [3,5,7] and serid 5 it returns the array for [3,7]. An empty cache or a parse error gives an
	 * empty string, and that string is then stored as the cache.
	 */
	private String deleteProject(int serid){
		String lts = SharePreferencesHelper.getInstance(this).getString("projectlists", "");
		String rString = "";
		try {
			if (!lts.equals("")) {
				JSONArray jsonArray = new JSONArray(lts);
				JSONArray newjsoArray = new JSONArray();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					if(item.getInt("serviceId")!=serid){
						newjsoArray.put(item);
					}
				}				
				rString = newjsoArray.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rString;
	}
	/**
	 * Pulls the "result" array out of the raw response as text; if the key is missing the
	 * JSONException reaches handleData and the rest of the all-projects refresh is skipped.
	 */
	private String getResuitProject(String result) throws JSONException{
		JSONObject jsonObj = new JSONObject(result);
		JSONArray jsonObj1 = jsonObj.getJSONArray("result");
		return jsonObj1.toString();
		
	}
	/**
	 * Copies the projects into both the shown list and the full list; null or an empty list clears
	 * both. An adapter is made only if none exists yet.
	 */
	private void doResult(List<Project> lists){
		if (lists!= null&&lists.size()>0) {
			this.data.clear();
			this.data.addAll(lists);
			this.data_all_projectList.clear();
			this.data_all_projectList.addAll(this.data);
			if (this.mAdapter == null) {
				this.mAdapter = new SwipeAdapter(this, this.data, this.all_service_project_lv.getRightViewWidth());
				this.all_service_project_lv.setAdapter(this.mAdapter);
			} else {
				this.mAdapter.notifyDataSetChanged();
			}
		}else {
			this.data.clear();
			this.data_all_projectList.clear();
			if (this.mAdapter == null) {
				this.mAdapter = new SwipeAdapter(this, this.data, this.all_service_project_lv.getRightViewWidth());
				this.all_service_project_lv.setAdapter(this.mAdapter);
			} else {
				this.mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//adapter
	public class SwipeAdapter extends BaseAdapter {
		private Context mContext = null;
		private  int mRightWidth=0;
		private List<Project> data ;
		public SwipeAdapter( Context ctx,List<Project> data, int rightWidth) {
			mContext = ctx;
			this.data = data;
			mRightWidth = rightWidth;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			// Row objects are read straight from data by position, never through getItem.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("ViewHolder") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so convertView is never reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.addproject_lv_item,parent, false);
			ViewHolder holder = new ViewHolder();
			holder.item_left = (LinearLayout) view.findViewById(R.id.addproject_left);
			holder.item_right = (LinearLayout) view.findViewById(R.id.addproject_right);
			holder.name =(TextView) view.findViewById(R.id.addproject_name);
			holder.price =(TextView) view.findViewById(R.id.addproject_price);
			holder.edit = (TextView) view.findViewById(R.id.item_right_txt_edit);
			holder.delete = (TextView) view.findViewById(R.id.item_right_txt_delete);
			holder.add_pro_top_sign_iv = (ImageView)view.findViewById(R.id.add_pro_top_sign_iv);
			view.setTag(holder);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			holder.item_left.setLayoutParams(lp1);
			// The right panel holding edit and delete gets the width the SwipeListView reports, so
			// a swipe of that width uncovers it.
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					mRightWidth,
					LinearLayout.LayoutParams.MATCH_PARENT);
			holder.item_right.setLayoutParams(lp2);
			final Project msg = data.get(position);
			holder.name.setText(msg.getServiceName());
			holder.price.setText(String.valueOf(msg.getPrice()));
			// Type 1 marks a pinned project and shows the pin badge.
			if (msg.getType()==1) {
				holder.add_pro_top_sign_iv.setVisibility(View.VISIBLE);
			}else {
				holder.add_pro_top_sign_iv.setVisibility(View.GONE);
			}
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// sel_serid is set before the permission check, so it reflects the last tapped
					// row even when the delete is refused.
					sel_serid = msg.getServiceId();
					if(permissionListData.size()<1){
						permissionListData = PermissionUtil.getPermissionList(mContext);
					}
					// Deleting needs permission 70211, otherwise a no-permission toast is shown.
					if(PermissionUtil.queryPermission(permissionListData, 70211)){
						asyncDeleteProject(userId, loginId, msg.getServiceId());
					}else{
						Toast.makeText(mContext.getApplicationContext(), R.string.no_permissions, Toast.LENGTH_SHORT).show();
					}
				}
			});

			holder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(permissionListData.size()<1){
						permissionListData = PermissionUtil.getPermissionList(mContext);
					}
					// Editing needs permission 70210; the edit screen gets the project id, name
					// and hour cost, uses request code 49, and onActivityResult reloads on result
					// code 200.
					if(PermissionUtil.queryPermission(permissionListData, 70210)){
						Intent intent = new Intent(mContext, NewAddProjectActivity.class);
						intent.putExtra("projectId", msg.getServiceId());
						intent.putExtra("action", "PROJECT_EDIT");
						intent.putExtra("hourCost", msg.getHourCost());
						intent.putExtra("projectName", msg.getServiceName());
						startActivityForResult(intent,49);
					}else{
						Toast.makeText(mContext.getApplicationContext(), R.string.no_permissions, Toast.LENGTH_SHORT).show();
					}

				}
			});
			return view;
		}

		class ViewHolder {
			LinearLayout item_left;
			LinearLayout item_right;
			TextView name,price;
			ImageView add_pro_top_sign_iv;
			TextView edit;
			TextView delete;
		} 
	}  
	TextWatcher queryProjectWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The match is case-sensitive substring search on the service name: names "Car wash"
			// and "Wax" with query "Wa" keep only "Wax".
			searchInput =	set_project_et.getText().toString().trim();
			data.clear();
			data.addAll(data_all_projectList);
			search_date.clear();
			for (Project pro : data) {
				if(pro.getServiceName().indexOf(searchInput)>-1){
					search_date.add(pro);
				}
			}
			// An empty query restores the full list and hides the clear icon; otherwise only the
			// matches remain.
			if (searchInput.equals("")) {
				data.clear();
				data.addAll(data_all_projectList);
				set_pro_input_delete.setVisibility(View.GONE);
			}else{
				data.clear();
				data.addAll(search_date);
				set_pro_input_delete.setVisibility(View.VISIBLE);
			}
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
		}};


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		log.i("onItemLongClick");
		// Returning true consumes the long press, so it does not also count as a click.
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		log.i("onItemClick");
		// Module taps drive the type list and type taps drive the per-type project list, while a
		// tap on a project row opens the pin dialog.
		switch (parent.getId()) {
		case  R.id.service_module_lv:
			// Tapping the module that is already selected toggles the type list; tapping another
			// module always shows it.
			if(moduleListData.get(position).getIsSelected()==1){
				if(service_type_lv.getVisibility()==View.VISIBLE){
					this.service_type_lv.setVisibility(View.GONE);
				} else{
					this.service_type_lv.setVisibility(View.VISIBLE);
				}
			}else{
				this.service_type_lv.setVisibility(View.VISIBLE);
			}
			// Only the tapped module keeps isSelected 1, which the module adapter uses to
			// highlight it.
			for(int i =0 ;i<moduleListData.size() ;i++){
					if(i==position){
						moduleListData.get(i).setIsSelected(1);
					}else{
						moduleListData.get(i).setIsSelected(0);
					}
			}

			if (serviceModuleAdapter == null) {
				this.serviceModuleAdapter = new ServiceModuleAdapter(this, this.moduleListData);
				this.service_module_lv.setAdapter(this.serviceModuleAdapter);
			}else {
				this.serviceModuleAdapter.notifyDataSetChanged();
			}
			// Position 0 is the synthetic "all" module: it switches back to all-projects mode,
			// sets serviceTypeId to 0 and queries every project.
			if(position==0){
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				this.all_service_project_lv.setVisibility(View.VISIBLE);
				this.service_type_lv.setVisibility(View.GONE);
				this.third_project_lv.setVisibility(View.GONE);
				this.serviceTypeId = 0;
				this.asyncProjectquery(true, serviceTypeId);
				selectedModelId = 0;
			}else{
				// For a real module both project lists are hidden until a type is chosen;
				// serviceTypeId keeps its earlier value until then.
				this.all_service_project_lv.setVisibility(View.GONE);
				this.third_project_lv.setVisibility(View.GONE);
				asyncSelectServiceType(userId,moduleListData.get(position).getModelId());
				selectedModelId = moduleListData.get(position).getModelId();
			}
			break;
		case  R.id.service_type_lv:
			// Tapping the type that is already selected toggles the per-type project list; another
			// type always shows it.
			if(serviceTypesListData.get(position).getIsSelected()==1){
				if(this.third_project_lv.getVisibility()==View.VISIBLE){
					this.third_project_lv.setVisibility(View.GONE);
				} else{
					this.third_project_lv.setVisibility(View.VISIBLE);
				}
			}else{
				this.third_project_lv.setVisibility(View.VISIBLE);
			}
			for(int i =0 ;i<serviceTypesListData.size() ;i++){
					if(i==position){
						serviceTypesListData.get(i).setIsSelected(1);
					}else{
						serviceTypesListData.get(i).setIsSelected(0);
					}
			}

			if (serviceTypeAdapter == null) {
				this.serviceTypeAdapter = new ServiceTypeAdapter(this, this.serviceTypesListData);
				this.service_type_lv.setAdapter(this.serviceTypeAdapter);
			}else {
				this.serviceTypeAdapter.notifyDataSetChanged();
			}
			// The chosen type becomes the current mode, so later deletes, pin changes and reloads
			// use the per-type list.
			this.serviceTypeId = this.serviceTypesListData.get(position).getServiceTypeId();
			this.asyncProjectquery(true, this.serviceTypeId);
			break;
		case  R.id.third_project_lv:
			this.showLongDialog(thirdListData.get(position));
			break;	
		case R.id.listview:
			this.showLongDialog(this.data.get(position));
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 from the add or edit screen reloads the modules and the projects of the
		// current mode.
		if(resultCode == 200){
			asyncSelectServiceModule(userId);
			asyncProjectquery(true, this.serviceTypeId);
		}
	}
}
