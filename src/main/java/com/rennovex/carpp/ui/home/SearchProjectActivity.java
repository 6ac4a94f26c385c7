/*
 * Lets the user search a list of service projects, pick some into a "selected" grid, and send that
 * selection back to the calling screen. onCreate wires the views and the search watcher in
 * initView, then initData reads the intent extras and calls initProjectListData. That method
 * parses cached JSON into listData (main list) and referProListData (linked list), then copies
 * both into the data_all_projectList and all_refer_projectList snapshots. Each keystroke refilters
 * from those snapshots into the adapter-backed lists. Selection is the isDefault flag on shared
 * Project objects, and changeSelectProject rebuilds selectProjectLists from it. Server calls go
 * through AsyncDataLoader and come back in handleData, which re-caches and re-parses.
 */
package com.rennovex.carpp.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.rennovex.carpp.ui.more.AddProjectActivity;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.ui.view.UnScrollGridView;
import com.rennovex.carpp.ui.view.UnScrollListView;
import com.rennovex.carpp.util.InputWatcherUtil;
import com.rennovex.carpp.util.ListUtil;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click, long-click and AsyncDataLoader callback handler, so the
 * listeners and loaders set up below all route back into onClick, onItemClick, onItemLongClick or
 * handleData of this instance.
 */
public class SearchProjectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,AsyncDataLoader.ICallBackData,AdapterView.OnItemLongClickListener{
	private static final String TAG = "SearchProjectActivity";	
	/**
	 * Result code passed to setResult on both exit paths, the top-left button and the hardware
	 * back key.
	 */
	public static final int SUCCESS = 202;
	/**
	 * 日志类
	 */
	private Logger logger = new Logger(getClass());
	private ListView search_project_lv;//服务项目列表
	private EditText search_pro_input_et;//输入框
	private ImageView input_delete_ib;//删除按钮
	private Context mContext;	
	private ProjectAdatper mAdapter;
	private Button search_add_project_btn; // 添加服务项目
	/**
	 * Rebuilt in place by changeSelectProject; SelectedProjeceGVAdapter holds this same list
	 * instance, so notifyDataSetChanged is enough to redraw the grid after a rebuild.
	 */
	public List<Project> selectProjectLists = new ArrayList<Project>();
	private UnScrollGridView selected_project_gv;//已选择的项目
	/**
	 * ProjectAdatper keeps a reference to this list, so it is always refilled with clear and
	 * addAll rather than reassigned.
	 */
	public List<Project>listData=new ArrayList<Project>();//全部服务项目列表
	/**
	 * Snapshot of the full main list, taken at the end of initProjectListData; it holds the same
	 * Project objects as listData, so isDefault and count changes made through either list are
	 * seen by both.
	 */
	public List<Project>data_all_projectList=new ArrayList<Project>();//全部服务项目列表(listData的副本)
	/**
	 * Snapshot of the full linked list; row clicks in ReferProjectAdatper can append ad hoc
	 * projects to it so that changeSelectProject finds them.
	 */
	public List<Project> all_refer_projectList=new ArrayList<Project>();
	private List<Project>search_date=new ArrayList<Project>();//搜索筛选出来的数据
	private List<Project>search_refer_date=new ArrayList<Project>();
	/**
	 * Projects passed in under "selected_project_item"; initProjectListData copies their counts,
	 * prices and staff onto matching catalogue items, and the search watcher checks it for an
	 * exact name.
	 */
	public List<Project>transmitListData =new ArrayList<Project>();//接收的项目列表
	private List<Permission> permissionListData=new ArrayList<Permission>();// 集合权限
	private TextView vip_type_tv;//会员类型
	/**
	 * ReferProjectAdatper and its price watcher both read and write this list, so it must be the
	 * instance given to that adapter.
	 */
	private List<Project> referProListData=new ArrayList<Project>();//关联添加后的项目数据
	/**
	 * Time of the last accepted tap on the right title button; taps within 500 ms of it are
	 * ignored.
	 */
	private long lastKeyTime = 0;
	/**
	 * Trimmed search text, kept so it can be typed back into the box after a reload in
	 * onActivityResult.
	 */
	private String searchInput="";
	/**
	 * Only ever assigned 0 in this class, so the serviceTypeId==0 branch in handleData caches
	 * every successful list query.
	 */
	private int serviceTypeId=0; //项目分类id
	/**
	 * 关联添加的服务项目
	 */
	private UnScrollListView search_refer_project_lv;
	private LinearLayout refer_ll;
	private ReferProjectAdatper referProjectAdatper=null;
	/**
	 * Read from the intent; 0 keeps already-passed projects in the main list with their counts,
	 * and any other value hides them.
	 */
	private int types;
	/**
	 * Chooses which entry of each project's vipPrice array overrides its base price during
	 * parsing.
	 */
	private int vipTypeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData binds adapters to the views that
		// initView looks up.
		super.onCreate(savedInstanceState);
		logger.i(TAG, "onCreate");
		baseSetBodyView(R.layout.activity_search_project,true);
		setTitleText("服务项目");
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		//设置右边按钮
		setBtnRightBackground(R.drawable.classification_project);
		setBtnRightVisiable(true);
		setBtnRightOnClickListener(this);
		permissionListData = PermissionUtil.getPermissionList(this);
		mContext = this;	
		initView();
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Recalculates the main list's height once the window has focus and layout is done, using
		// the same -1 argument as the empty-search case in the watcher.
		ListUtil.setListViewHeight(search_project_lv,-1);
	}
	
    /**
     * 初始化组件
     */
	private void initView() {
		search_project_lv=(ListView)findViewById(R.id.search_project_lv);
		search_project_lv.setOnItemClickListener(this);
		search_project_lv.setOnItemLongClickListener(this);
		search_pro_input_et=(EditText)this.findViewById(R.id.search_pro_input_et);
		input_delete_ib=(ImageView)this.findViewById(R.id.input_delete_ib);
		input_delete_ib.setOnClickListener(this);
		search_add_project_btn = (Button)this.findViewById(R.id.search_add_project_btn); // 添加项目
		search_add_project_btn.setOnClickListener(this);		
		selected_project_gv=(UnScrollGridView)findViewById(R.id.selected_project_gv);
		vip_type_tv=(TextView)findViewById(R.id.vip_type_tv);
		search_refer_project_lv=(UnScrollListView) findViewById(R.id.search_refer_project_lv);
		search_refer_project_lv.setOnItemClickListener(this);
		refer_ll=(LinearLayout)findViewById(R.id.refer_ll);
		// Each change rebuilds the filtered lists from the snapshots instead of the current list,
		// so deleting characters widens the results again. For example, with snapshot [Wash, Wax,
		// Polish], "Wa" gives [Wash, Wax], and going back to "W" starts again from all three.
		search_pro_input_et.addTextChangedListener(new TextWatcher(){			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchInput =  search_pro_input_et.getText().toString().trim();
				listData.clear();
				listData.addAll(data_all_projectList); // 每次清空重新赋值
				search_date.clear();
				for (Project pro : listData) {
					// Substring match through indexOf; an empty input matches every project.
					if(pro.getServiceName().indexOf(searchInput)>-1){
						search_date.add(pro);
					}
				}			
				referProListData.clear();
				referProListData.addAll(all_refer_projectList);
				search_refer_date.clear();
				for(Project referPro:referProListData){
					if(referPro.getServiceName().indexOf(searchInput)>-1){
						search_refer_date.add(referPro);
					}
				}
				 //将search_refer_date中与search_data中相同内容的数据删除掉
                for(int i=0;i<search_date.size();i++){
                	 for(int j=0;j<search_refer_date.size();j++){               		 
                		 if(search_refer_date.get(j).getServiceName().equals(search_date.get(i).getServiceName())){
                			 search_refer_date.remove(j);
                			 j--;
                		 }
                	 }
                }
				// Stays true for any non-empty input; on empty input the linked section is hidden,
				// so its adapter is not refreshed.
				boolean isRefresh= true; // 按键删除刷新prolistData
				int equalNum = 0;
				// Empty input restores both full lists and hides the add button, the clear icon
				// and the linked section.
				if(searchInput.equals("")){
					isRefresh= false;
					listData.clear();
					listData.addAll(data_all_projectList); // 每次清空重新赋值
					referProListData.clear();
					referProListData.addAll(all_refer_projectList);
					search_add_project_btn.setVisibility(View.GONE); // 隐藏添加项目
					input_delete_ib.setVisibility(View.GONE);// 隐藏删除图像 
					refer_ll.setVisibility(View.GONE);// 隐藏关联添加
					
                    }else{
                    	refer_ll.setVisibility(View.VISIBLE);	
					input_delete_ib.setVisibility(View.VISIBLE);// 显示删除图像 
					listData.clear();
					listData.addAll(search_date);
					//关联添加
					referProListData.clear();
					referProListData.addAll(search_refer_date);
					//判断选择的项目是否是空 
				    if(listData.size()>0){						    		 
				    	 // 既要满足权限要求又要判断是否已添加相同项目							    
	                       for(Project project:listData){	                    	   
	                        if (project.getServiceName().equals(searchInput)){	                     
	                        	equalNum=equalNum+1 ;
	                        }
	                       }                               	                     
	                    if(equalNum==0){
	                        if (PermissionUtil.queryPermission(permissionListData,70212)){
	                        search_add_project_btn.setVisibility(View.VISIBLE);	                    
	                        }
	                        }else{	                    
	                        	refer_ll.setVisibility(View.GONE);
	                        	search_add_project_btn.setVisibility(View.GONE);
	                        }
					    		   
					}else{	
						
						// With no main results, the permission list is reloaded if it is still
						// empty, and the exact-name check runs against the passed-in projects
						// instead.
						if (permissionListData.size()<1){
							permissionListData = PermissionUtil
									.getPermissionList(mContext);
						}
						equalNum=0;
						for(Project project:transmitListData){
						if (project.getServiceName().equals(searchInput)){							
							equalNum++;
						}
					}											
						
						if(equalNum==0){
							if (PermissionUtil.queryPermission(permissionListData,70212)){
								search_add_project_btn.setVisibility(View.VISIBLE);	
							}
						}else{
							search_add_project_btn.setVisibility(View.GONE);
						}
						
						}
						// If nothing matched exactly so far, the linked list is checked too; if it
						// also has no exact match, a placeholder is put first in the linked list
						// with serviceId -1, the typed name and price 0. Typing "Tyre" with no
						// match gives [Tyre(-1, 0.0), ...], so the typed name can be picked
						// directly. The -1 id is what initProjectListData uses to recognise such
						// entries.
						if(equalNum==0){
							for(Project project:referProListData){
				    	 if(project.getServiceName().equals(searchInput)){
				    		 equalNum++;
				    	 } 
				     }	
							if(equalNum==0){
							Project project=new Project();	
							project.setServiceId(-1);
							project.setServiceName(searchInput);
							project.setPrice(0.0f);
							referProListData.add(0, project);
							}
						}
					
                    }
				// The adapter is created on first use; after that referProListData is the same
				// instance, so notifying it is enough.
				if(isRefresh){
                    if(referProjectAdatper==null){
                    	referProjectAdatper=new ReferProjectAdatper(mContext,referProListData);
                    	search_refer_project_lv.setAdapter(referProjectAdatper);                    	
                    }else{
                    	referProjectAdatper.notifyDataSetChanged();
                    }	
					}
		        if(mAdapter!=null){
		        mAdapter.notifyDataSetChanged();		      
		        }
                // Empty input uses the -1 height variant, as onWindowFocusChanged does; filtered
                // results use the default overload.
                if(searchInput.equals("")){			
	                ListUtil.setListViewHeight(search_project_lv,-1);
                }else{
	                ListUtil.setListViewHeight(search_project_lv);	               	                				                				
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
	 * 取得当前时间(毫秒级)
	 * @return 时间
	 */
	private String getTime1()
	{	            
		// Builds a new SimpleDateFormat on each call and formats the current time down to
		// milliseconds, for example 2000-01-01 08:30:15:042.
		long time = System.currentTimeMillis();                   
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");          
		Date d1 = new Date(time);          
		String t1 = format.format(d1);            
		return t1;    
	}
	private void initData() {
		// transmitListData, types and vipTypeId must be filled before initProjectListData, because
		// parsing reads all three. changeSelectProject then collects the isDefault flags that
		// parsing set, and the grid is bound to the result.
		Bundle mBundle = getIntent().getExtras();
		//接收项目列表
		transmitListData.clear();
		// Unchecked cast: the extra must be a List of Project, or this line throws.
		transmitListData.addAll((List<Project>) mBundle.getSerializable("selected_project_item"));
		//接收全部项目类型
		types=mBundle.getInt("types");
		//接收VIP价格id
		vipTypeId=mBundle.getInt("vipTypeId");
		//接收会员类型
		String vipType=mBundle.getString("vipType");
		vip_type_tv.setText(vipType);
		//初始化台面服务项目		
		initProjectListData();
		
		changeSelectProject();
		selectedProjeceGVAdapter=new SelectedProjeceGVAdapter(mContext,selectProjectLists);
		selected_project_gv.setAdapter(selectedProjeceGVAdapter);	//添加服务项目	
	}
		
	/**
	 * Reads the two cached JSON strings "projectlists" and "ReferProjectLists" and builds fresh
	 * Project objects from them. A JSONException stops the parse and prints a stack trace, so
	 * lists filled before the failure stay as they are and the snapshots and adapters are not
	 * updated.
	 */
	private void initProjectListData() {
		String projectLists=SharePreferencesHelper.getInstance(this).getString("projectlists", "");
		String referProjectLists = SharePreferencesHelper.getInstance(this).getString("ReferProjectLists", "");
		listData.clear();
		referProListData.clear();
		try {
			// 添加添加项目的数据
			if (!referProjectLists.equals("")){
				JSONArray referJsonArray = new JSONArray(referProjectLists);
				for (int i = 0; i < referJsonArray.length(); i++) {
					JSONObject referItem = referJsonArray.getJSONObject(i);
					Project referProject = new Project();
					referProject.setServiceId(referItem.getInt("serviceId"));
					referProject.setServiceName(referItem.getString("serviceName"));
					referProject.setPrice((float) referItem.getDouble("price"));
					referProListData.add(referProject);
				}
			}
			
			
			if(!projectLists.equals("")){
				JSONArray jsonArray=new JSONArray(projectLists);
				// types==0: every catalogue item is kept, and items already chosen are marked and
				// carry their counts.
				if(types==0){
				for(int i=0;i<jsonArray.length();i++){
					JSONObject item=jsonArray.getJSONObject(i);
					Project project=new Project();
					project.setServiceId(item.getInt("serviceId"));
					project.setServiceName(item.getString("serviceName"));
					project.setPrice((float) item.getDouble("price"));
					project.setType(item.getInt("type"));
					project.setHourCost(item.getDouble("hourCost"));
					// The base price is replaced by the vipPrice entry whose vipTypeId matches; if
					// several match, the last one wins. Example: price 100, vipPrice [{vipTypeId
					// 2, price 80}] and vipTypeId 2 give 80.
					if(item.optJSONArray("vipPrice")!=null){
						JSONArray jsonArrayVipPrice=item.getJSONArray("vipPrice");
						for(int j=0;j<jsonArrayVipPrice.length();j++){
							JSONObject item_price=jsonArrayVipPrice.getJSONObject(j);
							if(vipTypeId==item_price.getInt("vipTypeId")){
								project.setPrice((float) item_price.getDouble("price"));
							}
						}						
					}					
					// A passed-in project with the same serviceId overrides count, price and staff
					// and marks the item selected. A passed-in -1 entry is merged into the linked
					// list by name, or put first if no name matches. After that insertion the name
					// is found on later items, so each -1 entry is inserted at most once per call.
					for(Project pro:transmitListData){
						if(pro.getServiceId()==item.getInt("serviceId")){
							project.setCount(pro.getCount());
							project.setPrice(pro.getPrice());
							project.setIsDefault(1);		
							project.setHandlerMember(pro.getHandlerMember());
							project.setSaleMember(pro.getSaleMember());
						}
						if(pro.getServiceId()==-1){
							int sign=0;
							for(int j=0;j<referProListData.size();j++){
								if(pro.getServiceName().equals(referProListData.get(j).getServiceName())){
									referProListData.get(j).setCount(pro.getCount());
									referProListData.get(j).setPrice(pro.getPrice());
									referProListData.get(j).setHourCost(pro.getHourCost());
									referProListData.get(j).setIsDefault(1);
									referProListData.get(j).setHandlerMember(pro.getHandlerMember());
									referProListData.get(j).setSaleMember(pro.getSaleMember());
									sign=1;
								}
							}
							if(sign==0){
								referProListData.add(0, pro);
							}
						}
					}
					// The current selection, which onActivityResult can replace, is applied the
					// same way. The loop stops at the first id match, so -1 entries after that
					// match are not merged for this item.
					for(Project pro:selectProjectLists){
						if(pro.getServiceId()==item.getInt("serviceId")){
							project.setCount(pro.getCount());
							project.setPrice(pro.getPrice());
							project.setIsDefault(1);
							project.setHandlerMember(pro.getHandlerMember());
							project.setSaleMember(pro.getSaleMember());
							break;
						}else{
							if(pro.getServiceId()==-1){
								int sign=0;
								for(int j=0;j<referProListData.size();j++){
									if(pro.getServiceName().equals(referProListData.get(j).getServiceName())){
										referProListData.get(j).setCount(pro.getCount());
										referProListData.get(j).setPrice(pro.getPrice());
										referProListData.get(j).setHourCost(pro.getHourCost());
										referProListData.get(j).setIsDefault(1);
										referProListData.get(j).setHandlerMember(pro.getHandlerMember());
										referProListData.get(j).setSaleMember(pro.getSaleMember());
										sign=1;
									}
								}
								if(sign==0){
									referProListData.add(0, pro);
								}
							}
						}
					}
					
					listData.add(project);
				}
			}else{
				// Any other types value: items whose id is in transmitListData are left out, and
				// items in the current selection are only flagged. hourCost is not read in this
				// branch.
				for(int i=0;i<jsonArray.length();i++){
					JSONObject item=jsonArray.getJSONObject(i);
					Project project=new Project();
					project.setServiceId(item.getInt("serviceId"));
					project.setServiceName(item.getString("serviceName"));
					project.setPrice((float) item.getDouble("price"));
					project.setType(item.getInt("type"));
					if(item.optJSONArray("vipPrice")!=null){
						JSONArray jsonArrayVipPrice=item.getJSONArray("vipPrice");
						for(int j=0;j<jsonArrayVipPrice.length();j++){
							JSONObject item_price=jsonArrayVipPrice.getJSONObject(j);
							if(vipTypeId==item_price.getInt("vipTypeId")){
								project.setPrice((float) item_price.getDouble("price"));
							}
						}						
					}				
				   //不显示选中的项目
					int n=0;
					for(Project project2:transmitListData){
						if(project2.getServiceId()==item.getInt("serviceId")){
							n++;
						}
					}
					
					for(Project project3:selectProjectLists){
						if(project3.getServiceId()==item.getInt("serviceId")){
							project.setIsDefault(1);
						} 
					}
					if(n==0){
					   listData.add(project);
					}
				}
			}
			// A new linked adapter replaces any earlier one and is bound to referProListData.
			referProjectAdatper =new ReferProjectAdatper(mContext,referProListData);
			search_refer_project_lv.setAdapter(referProjectAdatper);
			
			// Snapshots are taken only after both lists are parsed; the search watcher and
			// changeSelectProject work from these copies.
			data_all_projectList.clear();
			data_all_projectList.addAll(listData);
			all_refer_projectList.clear();
			all_refer_projectList.addAll(referProListData);
			// The main adapter is created once; later calls refill listData in place and only
			// notify it.
			if(mAdapter==null){
			//绑定适配器
			mAdapter=new ProjectAdatper(this, listData);	
			search_project_lv.setAdapter(mAdapter);	
			}else{
			mAdapter.notifyDataSetChanged();	
			}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

    /**
     * 页面控件的点击事件
     */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.input_delete_ib://清空输入框
			// Setting empty text fires the search watcher, which restores the full lists and hides
			// the add controls.
			search_pro_input_et.setText("");
			break;
		case R.id.search_add_project_btn://添加项目
			// Opens the add screen with request code 48 and the trimmed search text as the name;
			// onActivityResult acts on the result code, not on this request code.
			Intent intent_add_project = new Intent(SearchProjectActivity.this, AddProjectActivity.class);
			intent_add_project.putExtra("action", "PROJECT_ADD");
			//将文本值点击时设为参数传过去
			intent_add_project.putExtra("projectName", search_pro_input_et.getText().toString().trim());
			intent_add_project.putExtra("isFinish", 1);
			startActivityForResult(intent_add_project, 48);
			break;
		case R.id.btn_topbar_left://返回按钮
			// Rebuilds the selection from the snapshots before returning it under
			// "selected_project" with SUCCESS.
			changeSelectProject();
			Intent intent = new Intent(this, ServiceRegisterFragment.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("selected_project", (Serializable) selectProjectLists);	
			intent.putExtras(mBundle);
			setResult(SUCCESS, intent);
			finish();
			break;
		case R.id.btn_topbar_right:
			// Debounce: a second tap 300 ms after an accepted one is ignored, and a tap 500 ms or
			// more later goes through.
			if (System.currentTimeMillis() - lastKeyTime >= 500) {
				lastKeyTime = System.currentTimeMillis();
			changeSelectProject();
			//跳到服务项目选择类目里
			Intent itn = new Intent(this,SelectProjectActivity.class);
			Bundle nBundle = new Bundle();
			// Passes the original projects, the current selection, types and vipTypeId; a result
			// code of 258 is handled in onActivityResult.
			nBundle.putSerializable("transmitListData", (Serializable) transmitListData);
			nBundle.putSerializable( "selected_project_item",(Serializable) selectProjectLists);
			nBundle.putInt("types", types);
			nBundle.putInt("vipTypeId", vipTypeId);
			itn.putExtras(nBundle);
			startActivityForResult(itn, 0x108);
			}
			break;
			default:
			break;			
			}
	}
    /**
     * 页面的返回键点击事件
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key returns the selection the same way as the top-left button; other key codes
	    // are not handled here and fall through to return false.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {	    	
			changeSelectProject();
			//返回选中的项目并关闭页面
			Intent intent = new Intent(this, SelectProjectActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("selected_project", (Serializable) selectProjectLists);
			intent.putExtras(mBundle);
			setResult(SUCCESS, intent);
			finish();			
	     }
	  return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		logger.i(TAG, "onItemClick position="+position);
		int id_item = parent.getId();
		switch (id_item) {
		case R.id.search_project_lv:
			
			break;

		default:
			break;
		}
	}
		
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch(parent.getId()) {
		case R.id.search_project_lv:
			showLongDialog(listData.get(position));
			break;
		default:
			break;
		}
		return true;
	}

    /**
     * 设置服务项目的长点击事件
     */
	private void showLongDialog(final Project msg) {
		final SelfDialog dialog = new SelfDialog(this, R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_long_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		// Offsets the dialog window by -150 on the y axis before it is shown.
		params.y = -150;
		window.setAttributes(params);
		TextView titleTextView = (TextView) window.findViewById(R.id.fw_long_dialog_txt);
		TextView delete = (TextView) window.findViewById(R.id.fw_long_dialog_delete);
		titleTextView.setText(msg.getServiceName());
		if(msg.getType()==1){
			delete.setText("取消置顶");
		}else {
			delete.setText("置顶项目");
		}
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				int topServiceId=msg.getServiceId();
				asyncStickServiceProject(topServiceId, msg.getType()==1?0:1,true);
				dialog.dismiss();					
			}
		});
		dialog.show();
	}
    /**
     * 选择项目,把isDefault==1的项目重新赋值给selectProjectLists
     */
	public void changeSelectProject() {
		// Works from the snapshots rather than the filtered lists, so projects hidden by the
		// current search stay selected. Main-list projects come first, then linked ones; a Wash
		// with count 2 and a -1 "Tyre" with count 1 give [Wash, Tyre].
		selectProjectLists.clear();
		for(Project p : data_all_projectList){
			if(p.getIsDefault()==1){
				selectProjectLists.add(p);
			}
		}
		for(Project p : all_refer_projectList){
			if(p.getIsDefault()==1){
				selectProjectLists.add(p);
			}
		}
	}
	
	/**
	 * 每个项目的适配器
	 */
	private class ProjectAdatper extends BaseAdapter {
		private List<Project>listData;		
		private Context mContext = null;	
		private int showType=0;		
		public ProjectAdatper(Context context,
				List<Project> listData) {
			super();
			this.mContext = context;
			this.listData = listData;	
			
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * One holder field shared by all rows and overwritten on each getView call.
		 */
		private ViewHolder holder=null;
		ProPriceTextWatcher proPriceTextWatcher=null;
		/**
		 * One price watcher per position, reused across getView calls; setHolder points it at the
		 * newly inflated row's views.
		 */
		private List<ProPriceTextWatcher> proPriceTextWatcherList=new ArrayList<ProPriceTextWatcher>();
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {			
				// A new row is inflated on every call and contentView is not reused, so each call
				// attaches fresh click listeners and reattaches that position's watcher.
				holder=new ViewHolder();
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_selected_project, parent, false);
				holder.sel_project_left = (View)view.findViewById(R.id.sel_project_left);
				holder.sel_project_left.setOnLongClickListener(null);	
				holder.name = (TextView)view.findViewById(R.id.sel_project_name);
				holder.price=(EditText)view.findViewById(R.id.sel_project_price_et);
				holder.top_sign_iv=(ImageView)view.findViewById(R.id.top_sign_iv);
				holder.add_project_count_iv = (ImageView)view.findViewById(R.id.add_project_count_iv); // 增加项目数
				holder.setting_tv = (TextView)view.findViewById(R.id.setting_tv);				
				if(proPriceTextWatcherList.size()>position){
					proPriceTextWatcherList.get(position).setHolder(holder);
					holder.price.addTextChangedListener(proPriceTextWatcherList.get(position));
				}else{
					ProPriceTextWatcher proPriceTextWatcher=new ProPriceTextWatcher(position,holder);
					proPriceTextWatcherList.add(proPriceTextWatcher);
					holder.price.addTextChangedListener(proPriceTextWatcherList.get(position));
				}
				
				view.setTag(holder);				
				holder=(ViewHolder)view.getTag();
			final int listIndex = position;	
			final Project msg = listData.get(position);
			holder.name.setText(msg.getServiceName());	
			// The watcher is already attached, so this setText runs it, which parses the shown
			// price back into the same project.
			holder.price.setText(String.valueOf(msg.getPrice()));
			if(msg.getType()==1){
				holder.top_sign_iv.setVisibility(View.VISIBLE);
			}else{
				holder.top_sign_iv.setVisibility(View.GONE);
			}
			InputWatcherUtil.setPricePointWatcher(holder.price);
			// Tapping the row's left area or the plus icon adds one to the count, marks the
			// project selected, rebuilds the selection and refreshes the grid; a count of 0
			// becomes 1 and the project appears in the grid.
			holder.sel_project_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {						
					listData.get(listIndex).setCount(msg.getCount() + 1);
					listData.get(listIndex).setIsDefault(1);
					changeSelectProject();
					if(selectedProjeceGVAdapter==null){
						selectedProjeceGVAdapter=new SelectedProjeceGVAdapter(mContext,selectProjectLists);
						selected_project_gv.setAdapter(selectedProjeceGVAdapter);	//添加服务项目	
					}else{
						selectedProjeceGVAdapter.notifyDataSetChanged();
					}
				}
			});       
			
			holder.add_project_count_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {			
					listData.get(listIndex).setCount(msg.getCount() + 1);					
					listData.get(listIndex).setIsDefault(1);
					changeSelectProject();
					if(selectedProjeceGVAdapter==null){
						selectedProjeceGVAdapter=new SelectedProjeceGVAdapter(mContext,selectProjectLists);
						selected_project_gv.setAdapter(selectedProjeceGVAdapter);	//添加服务项目	
					}else{
						selectedProjeceGVAdapter.notifyDataSetChanged();
					}
				}
			});
			// Opens the editor for this project with request code 49, passing its id, hourCost and
			// name.
			holder.setting_tv.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AddProjectActivity.class);
					intent.putExtra("projectId", msg.getServiceId());
					intent.putExtra("action", "PROJECT_EDIT");
					intent.putExtra("hourCost",msg.getHourCost());
					intent.putExtra("projectName", msg.getServiceName());
					startActivityForResult(intent, 49);
				}
			});
			return view;
		}
		//输入金额的监听器
		private class ProPriceTextWatcher implements TextWatcher{
			private ViewHolder holder;
			private int mPosition;
			private CharSequence temp;
			public ProPriceTextWatcher(int position,ViewHolder holder){
				this.mPosition=position;
				this.holder=holder;
			}
			public void setHolder(ViewHolder holder) {
				this.holder = holder;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				if(cs.toString().contains(".")){
						// Counts the digits after the dot: for "12.345", length 6 minus 1 minus
						// dot index 2 gives 3, which is more than 2, so the text is cut at index 5
						// to "12.34".
						if(cs.length()-1-cs.toString().indexOf(".")>2){
							cs = cs.toString().subSequence(0, 
									cs.toString().indexOf(".")+3);
							holder.price.setText(cs);
							holder.price.setSelection(cs.length());
						}
					}
					// substring(0) is the whole string, so this tests whether the trimmed text is
					// just ".".
					if(cs.toString().trim().substring(0).equals(".")){
						cs = "0"+cs;
						holder.price.setText(cs);
						holder.price.setSelection(2);
					}					
					// A leading 0 followed by anything other than a dot is cut to "0"; the early
					// return leaves temp as it was, and the nested call from setText updates it.
					if(cs.toString().startsWith("0") 
							&& cs.toString().trim().length()>1){
						if(!cs.toString().substring(1, 2).equals(".")){
							holder.price.setText(cs.subSequence(0, 1));
							holder.price.setSelection(1);
							return;
						}
					}			
					temp = cs;				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Skips positions past the end of listData, which can happen after a search
				// shrinks it; empty text stores price 0.
				if(listData.size() > mPosition)
					if (!TextUtils.isEmpty(temp.toString())) {
						if(listData.get(mPosition).getPrice() !=
								Float.parseFloat(temp.toString())){
							listData.get(mPosition).setPrice(Float.parseFloat(temp.toString()));
						}
					} else {
						listData.get(mPosition).setPrice(0);
				}
			}
		}
		class ViewHolder{
			View sel_project_left;
			TextView name;
			EditText price;
			ImageView top_sign_iv;
			ImageView add_project_count_iv;
			TextView setting_tv;
		}
			}
	/**
	 * 关联添加项目适配器 
	 */
	 public class ReferProjectAdatper extends BaseAdapter {
		private Context mContext = null;
		private List<Project> referListData; 
		public ReferProjectAdatper(Context context,List<Project> listData) {
			super();
			this.mContext = context;
			this.referListData = listData;
		}

		@Override
		public int getCount() {
			return referListData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			final int listIndex = position;
			// The first inflation creates the holder and a watcher bound to it; on reuse only the
			// watcher's position changes, so each row has exactly one price watcher.
			if (contentView == null) {
				contentView = LayoutInflater.from(mContext).inflate(
						R.layout.item_selected_project, parent, false);
				holder = new ViewHolder();
				holder.sel_project_left = (View) contentView.findViewById(R.id.sel_project_left);
				holder.sel_project_left.setOnLongClickListener(null);
				holder.name = (TextView) contentView.findViewById(R.id.sel_project_name);
				holder.price = (EditText) contentView.findViewById(R.id.sel_project_price_et);
				holder.top_sign_iv=(ImageView)contentView.findViewById(R.id.top_sign_iv);
				holder.add_project_count_iv = (ImageView) contentView.findViewById(R.id.add_project_count_iv); // 增加项目数
				holder.setting_tv = (TextView) contentView.findViewById(R.id.setting_tv);
				contentView.setTag(holder);
				proPriceTextWatcher=new ProPriceTextWatcher(position, holder);
				holder.price.addTextChangedListener(proPriceTextWatcher);
				holder.priceWatcher=proPriceTextWatcher;
			} else {
				holder = (ViewHolder) contentView.getTag();
				if(holder.priceWatcher!=null){
					holder.priceWatcher.setmPosition(position);
				}
			}
			final Project msg = referListData.get(position);
			holder.name.setText(msg.getServiceName());
			holder.price.setText(String.valueOf(msg.getPrice()));
			if(msg.getType()==1){
				holder.top_sign_iv.setVisibility(View.VISIBLE);
			}else{
				holder.top_sign_iv.setVisibility(View.GONE);
			}
			// Besides counting and selecting, this adds the project to all_refer_projectList if no
			// entry there has the same name. A -1 placeholder from the search watcher exists only
			// in referProListData, so without this step changeSelectProject would not find it.
			holder.sel_project_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					referListData.get(listIndex).setCount(msg.getCount() + 1);
					referListData.get(listIndex).setIsDefault(1);
					int equalsSign=0;
					for(Project pro:all_refer_projectList){
						if(pro.getServiceName().equals(msg.getServiceName())){
							equalsSign++;
						}
					}
					if(equalsSign==0){
						all_refer_projectList.add(referListData.get(listIndex));
					}
					changeSelectProject();
					if(selectedProjeceGVAdapter==null){
						selectedProjeceGVAdapter=new SelectedProjeceGVAdapter(mContext,selectProjectLists);
						selected_project_gv.setAdapter(selectedProjeceGVAdapter);
					}else{
						selectedProjeceGVAdapter.notifyDataSetChanged();
					}
				}
			});       
			
			holder.add_project_count_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {			
					referListData.get(listIndex).setCount(msg.getCount() + 1);					
					referListData.get(listIndex).setIsDefault(1);
					int equalsSign=0;
					for(Project pro:all_refer_projectList){
						if(pro.getServiceName().equals(msg.getServiceName())){
							equalsSign++;
						}
					}
					if(equalsSign==0){
						all_refer_projectList.add(referListData.get(listIndex));
					}
					changeSelectProject();
					if(selectedProjeceGVAdapter==null){
						selectedProjeceGVAdapter=new SelectedProjeceGVAdapter(mContext,selectProjectLists);
						selected_project_gv.setAdapter(selectedProjeceGVAdapter);
					}else{
						selectedProjeceGVAdapter.notifyDataSetChanged();
					}
				}
			});
			// Opens the add screen prefilled with this row's name, selectedModelId 0 and
			// serviceTypeId, with request code 48; a result code of 0x0C8 reloads the list.
			holder.setting_tv.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					int selectedModelId = 0;
					Intent intent_add_project = new Intent(mContext, AddProjectActivity.class);
					intent_add_project.putExtra("action", "PROJECT_ADD");
					intent_add_project.putExtra("isFinish", 1);
					//将文本值点击时设为参数传过去
					intent_add_project.putExtra("projectName", msg.getServiceName());
					intent_add_project.putExtra("selectedModelId", selectedModelId);
					intent_add_project.putExtra("serviceTypeId", serviceTypeId);
					startActivityForResult(intent_add_project, 48);
				}
			});
			return contentView;
		}
		ViewHolder holder=null;
		ProPriceTextWatcher proPriceTextWatcher=null;
		class ViewHolder {
			ProPriceTextWatcher priceWatcher;
			View sel_project_left;
			TextView name;
			EditText price;
			ImageView top_sign_iv;
			ImageView add_project_count_iv;
			TextView setting_tv;
		}
		
		/**
		 * Same formatting rules as the main list's watcher. setmPosition lets a reused row
		 * redirect its writes to the row it now shows.
		 */
		private class ProPriceTextWatcher implements TextWatcher{
			private ViewHolder holder;
			private int mPosition;
			CharSequence temp;
			public ProPriceTextWatcher(int position,ViewHolder holder){
				this.mPosition=position;
				this.holder=holder;
			}
			public void setmPosition(int mPosition) {
				this.mPosition = mPosition;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
			if(cs.toString().contains(".")){
					if(cs.length()-1-cs.toString().indexOf(".")>2){
						cs = cs.toString().subSequence(0, 
								cs.toString().indexOf(".")+3);
						holder.price.setText(cs);
						holder.price.setSelection(cs.length());
					}
				}
				if(cs.toString().trim().substring(0).equals(".")){
					cs = "0"+cs;
					holder.price.setText(cs);
					holder.price.setSelection(2);
				}
				if(cs.toString().startsWith("0") 
						&& cs.toString().trim().length()>1){
					if(!cs.toString().substring(1, 2).equals(".")){
						holder.price.setText(cs.subSequence(0, 1));
						holder.price.setSelection(1);
						return;
					}
				}				
				temp = cs;
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Writes into referProListData at the current position, skipping positions past its
			// end; empty text stores price 0.
			if(referProListData.size() > mPosition)
				if (!TextUtils.isEmpty(temp.toString())) {
					if(referProListData.get(mPosition).getPrice() !=
							Float.parseFloat(temp.toString())){
						referProListData.get(mPosition).setPrice(Float.parseFloat(temp.toString()));
					}
				} else {
					referProListData.get(mPosition).setPrice(0);
			}
		}
	}
}
	// 已选择服务项目适配器
	public class SelectedProjeceGVAdapter extends BaseAdapter {
		private Context context;
		private List<Project> listData;
		
		 
		public SelectedProjeceGVAdapter(Context context, List<Project> listData) {
			this.context = context;
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			final int index = position;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gv_item_selected_project, null);
				holder.selected_projece_tv = (TextView) convertView
						.findViewById(R.id.selected_projece_tv);
				holder.delect_count_iv = (ImageView) convertView.findViewById(R.id.delect_count_iv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.selected_projece_tv.setText("("
					+ listData.get(position).getCount() + ")" 
					+ listData.get(position).getServiceName());

			holder.delect_count_iv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The count never goes below 0; at 0 the project is unselected, and
				// changeSelectProject then drops it. For example, count 1 goes to 0 and the chip
				// disappears. The same Project objects sit in the snapshots, so the main lists see
				// the change too.
				if(listData.get(index).getCount()>0){
				listData.get(index).setCount(
						listData.get(index).getCount() - 1);
				}
				if(listData.get(index).getCount()==0){
					listData.get(index).setIsDefault(0);
				}
				changeSelectProject();
				
				if(selectedProjeceGVAdapter==null){
					selectedProjeceGVAdapter=new SelectedProjeceGVAdapter(mContext,selectProjectLists);
					selected_project_gv.setAdapter(selectedProjeceGVAdapter);
				}else{
					selectedProjeceGVAdapter.notifyDataSetChanged();
				}
			}
});
			return convertView;
		}
		private class Holder {
			private TextView selected_projece_tv;
			private ImageView delect_count_iv;
		}
	}	
	/**
	 * Created in initData; the click handlers recreate it if it is null.
	 */
	private SelectedProjeceGVAdapter selectedProjeceGVAdapter;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0x0C8 from the add or edit screen reloads the list from the server with
		// serviceTypeId reset to 0.
		if(resultCode == 0x0C8){
			serviceTypeId = 0;
			asyncProjectquery(true, serviceTypeId); // 刷新服务项目列表
		}
		// Result code 258 replaces the selection with the returned list and parses the cache
		// again, which copies counts onto fresh Project objects. The search text is then typed
		// back in so the watcher refilters over the new snapshots.
		if (resultCode==258) {
			Bundle mBundle = data.getExtras();
			selectProjectLists.clear();
			selectProjectLists.addAll((List<Project>) mBundle
					.getSerializable("selected_project"));
			initProjectListData();
			if (!TextUtils.isEmpty(searchInput)) {
				search_pro_input_et.setText(searchInput);
				search_pro_input_et.setSelection(searchInput.length());
			}				
			// The grid adapter holds selectProjectLists, which was refilled just above.
			selectedProjeceGVAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 置顶服务项目
	 * @param isShowLoading
	 */
	private void asyncStickServiceProject(int serviceId,int type,boolean isShowLoading){
		// The action id fw_long_dialog_delete tags the response so handleData can tell it apart;
		// userId, loginId and groupId are inherited from BaseActivity.
		AsyncDataLoader asy = new AsyncDataLoader(this,this,R.id.fw_long_dialog_delete);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.STICKSERVICEPROJECT, 
				JsonEncoderHelper.getInstance().stickServiceProject(userId,
						loginId, groupId,serviceId,type));
		asy.setCallBack(this);
		if(isShowLoading){
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}
	
	  /**
     * 查询服务项目列表
     */
	private void asyncProjectquery(boolean isShowLoading,int serviceTypeId) {
    	// Tags the response with third_project_lv so handleData caches and reloads the list.
    	AsyncDataLoader asy = new AsyncDataLoader(this,this,R.id.third_project_lv);
    	HttpInfo httpInfo = new HttpInfo(HttpUrl.PROJECTQUERY, 
    			JsonEncoderHelper.getInstance().projectquery(userId,
						loginId, groupId,serviceTypeId));
		asy.setCallBack(this);
		if(isShowLoading){
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}
	
	@Override
	public void handleData(Message msg, int action, String result) {
		Result<List<Project>> iBody = null;
		Type iType = null;
		switch(action){
		case R.id.third_project_lv://服务项目列表
			if(msg.what != -1){
				iType = new TypeToken<Result<List<Project>>>(){}.getType();
				iBody = GsonHelper.fromJson(result, iType);
				if(iBody.getCode() == 200){ 
					// 刷新数据
					try {
						if(serviceTypeId==0){
							// Stores only the "result" array under "projectlists", the key
							// initProjectListData reads, before parsing again.
							SharePreferencesHelper.getInstance(this).saveString("projectlists", getResuitProject(result));

							// The keywords are read before reloading and typed back in afterwards,
							// so the watcher reapplies the filter over the new snapshots.
							String searchKeywords = search_pro_input_et.getText().toString().trim();
							initProjectListData();
							if (!TextUtils.isEmpty(searchKeywords)) {
								search_pro_input_et.setText(searchKeywords);
								search_pro_input_et.setSelection(searchKeywords.length());
							}
						}
						
					    }catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showTips(iBody.getDesc());
			}
		}
			break;
		case R.id.fw_long_dialog_delete://服务项目置顶
			if(msg.what != -1){
				iType = new TypeToken<Result<List<Project>>>(){}.getType();
				iBody = GsonHelper.fromJson(result, iType);
				if(iBody.getCode() == 200){	
						// 重新查询服务项目
						asyncProjectquery(true,serviceTypeId);					
					}else{
				showTips(iBody.getDesc());
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取项目存储的项目格式
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	private String getResuitProject(String result) throws JSONException {
		   // Returns the "result" array as a JSON string; a missing or non-array "result" throws
		   // JSONException, which the caller catches.
		   JSONObject jsonObj = new JSONObject(result);
		   JSONArray jsonObj2 = jsonObj.getJSONArray("result");			
			return  jsonObj2.toString();
		}  	
		
}
