/*
 * Lets the user choose service projects, with counts and prices, and returns the choice to the
 * screen that opened it. The full project list is fetched with service type 0 and cached in shared
 * preferences under "projectlists". initProjectListData rebuilds listDatas and
 * data_all_projectList from that cache, applying the VIP price for vipTypeId and the caller's
 * earlier selection. The module and type lists narrow the view to one type's projects in
 * thirdListData. Tapping a row raises that Project's count and sets isDefault to 1, and
 * changeSelectProject then gathers every marked project into selectProjectLists, which the grid
 * shows and which is handed back on exit.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Permission;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.ServiceModule;
import com.rennovex.carpp.entity.ServiceType;
import com.rennovex.carpp.entity.VipPriceList;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.adapter.ServiceModuleAdapter;
import com.rennovex.carpp.ui.adapter.ServiceTypeAdapter;
import com.rennovex.carpp.ui.more.AddProjectActivity;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.ui.view.UnScrollGridView;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.PermissionUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click, item-click and long-click listener for its own views and the
 * AsyncDataLoader callback, so every request started here reports back through handleData, keyed
 * by the action number given to the loader.
 */
public class SelectProjectActivity1 extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AsyncDataLoader.ICallBackData {

	private String TAG = "SelectProjectActivity";
	private Logger log = new Logger(this.getClass());

	/**
	 * Result code set on exit, with the current selection under "selected_project".
	 */
	public static final int SUCCESS = 0X102;
	/** 可选的项目数据源 */
	public List<Project> listDatas = new ArrayList<Project>();
	/** 用于查询的项目 */
	private List<Project> search_date = new ArrayList<Project>();

	/**
	 * Unfiltered copy of the last rebuild of listDatas. It holds the same Project objects, so a
	 * count or price changed through a visible row is also seen here, where changeSelectProject
	 * reads it. The search watcher refills listDatas from this list.
	 */
	public List<Project> data_all_projectList = new ArrayList<Project>();
	/**
	 * Wraps listDatas itself, so listDatas is only ever cleared and refilled in place; giving the
	 * field a new list would leave the adapter showing the old one.
	 */
	private ProjectAdatper mAdapter = null;
	/** 已经选中的项目 */
	public List<Project> selectProjectLists = new ArrayList<Project>();
	private ListView all_service_project_lv;
	private EditText select_pro_input_et;
	private ImageView select_pro_input_delete, select_pro_search_iv;
	/**
	 * Trimmed search text, kept so a reload of the full list can put it back into the box and
	 * filter again.
	 */
	private String searchInput = "";
	private Button add_project_btn;
	/**权限的数据集*/
	private List<Permission> permissionListData = new ArrayList<Permission>();

	private ServiceModuleAdapter serviceModuleAdapter = null;
	private ServiceTypeAdapter serviceTypeAdapter = null;
	private List<ServiceModule> moduleListData = new ArrayList<ServiceModule>();
	private List<ServiceType> serviceTypesListData = new ArrayList<ServiceType>();
	private ListView service_module_lv, service_type_lv, third_project_lv;
	public List<Project> thirdListData = new ArrayList<Project>();
	private ThirdProjectAdatper thirdAdapter;
	/** 已选项目 */
	private UnScrollGridView selected_project_gv;
	private SelectedProjeceGVAdapter selectedProjeceGVAdapter;
	/**
	 * Selected projects with serviceId -1, which have no match in the cached list; they are merged
	 * here by name so they stay in the selection.
	 */
	private List<Project> referProListData = new ArrayList<Project>();

	/**
	 * 0 asks for the whole list and makes the project reply refresh the cache; a value above 0
	 * asks for one type and fills thirdListData instead.
	 */
	private int serviceTypeId = 0;// 服务类型id

	/**
	 * Selection passed in by the caller under "selected_project_item". In the first build it seeds
	 * the marks, and with types 1 its projects are left out of every list.
	 */
	public List<Project> transmitListData;
	/**
	 * 0 shows every cached project and marks the chosen ones; 1 hides the projects in
	 * transmitListData and only marks the rest.
	 */
	private int types;
	/** VIP类型标识 */
	private int vipTypeId;
	/** 置顶的项目id */
	private int topServiceId;
	/**
	 * Set when a type-list row opens the edit screen, so that the next full reload copies the
	 * edited name, price and hour cost into thirdListData. The flag is cleared after that reload.
	 */
	private boolean isThirdProjectEdit = false;
	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.i("onCreate");

		// Layout must be set before initView looks up its views.
		baseSetBodyView(R.layout.select_project, false);

		// Loaded once here; the search watcher loads it again if it comes back empty.
		permissionListData = PermissionUtil.getPermissionList(this);//接收权限的数据集
		mContext = this;

		// initView must run first: it reads the extras and creates the adapters and lists that the
		// replies to initData's requests update.
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		select_pro_input_et = (EditText) findViewById(R.id.select_pro_input_et);
		add_project_btn = (Button) findViewById(R.id.add_project_btn);
		add_project_btn.setOnClickListener(this);

		select_pro_search_iv = (ImageView) findViewById(R.id.select_pro_search_iv);
		select_pro_search_iv.setOnClickListener(this);

		select_pro_input_delete = (ImageView) findViewById(R.id.select_pro_input_delete);
		select_pro_input_delete.setOnClickListener(this);

		service_module_lv = (ListView) findViewById(R.id.service_module_lv);
		service_module_lv.setOnItemClickListener(this);

		service_type_lv = (ListView) findViewById(R.id.service_type_lv);
		service_type_lv.setOnItemClickListener(this);

		third_project_lv = (ListView) findViewById(R.id.third_project_lv);
		third_project_lv.setOnItemLongClickListener(this);

		all_service_project_lv = (ListView) findViewById(R.id.all_service_project_lv);
		all_service_project_lv.setOnItemLongClickListener(this);
		mAdapter = new ProjectAdatper(this, this.listDatas);
		all_service_project_lv.setAdapter(mAdapter);

		selected_project_gv = (UnScrollGridView) findViewById(R.id.selected_project_gv);

		// The caller must pass "selected_project_item" as a serializable List of Project, plus
		// "types" and "vipTypeId". The list is copied into a separate list object, so later
		// clearing of selectProjectLists does not empty transmitListData.
		Bundle mBundle = getIntent().getExtras();
		transmitListData = (List<Project>) mBundle.getSerializable("selected_project_item");
		selectProjectLists.clear();
		selectProjectLists.addAll(transmitListData);

		types = mBundle.getInt("types");
		vipTypeId = mBundle.getInt("vipTypeId");

		// Builds the rows from whatever an earlier run cached; the fresh list arrives later
		// through handleData.
		initProjectListData();

		// Replaces selectProjectLists with the marked projects from that build, so the grid and
		// the rows share the same Project objects.
		changeSelectProject();

		// The grid adapter wraps selectProjectLists itself; every later change to the selection
		// only needs notifyDataSetChanged.
		selectedProjeceGVAdapter = new SelectedProjeceGVAdapter(mContext,
				selectProjectLists);
		selected_project_gv.setAdapter(selectedProjeceGVAdapter);

		// Each text change filters the full list again from scratch, so deleting characters widens
		// the result without keeping earlier filtered state.
		this.select_pro_input_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchInput = select_pro_input_et.getText().toString().trim();
				listDatas.clear();
				listDatas.addAll(data_all_projectList);
				search_date.clear();
				// 模糊查询
				for (Project pro : listDatas) {
					if (pro.getServiceName().indexOf(searchInput) > -1) {
						search_date.add(pro);
					}
				}
				if (searchInput.equals("")) {
					listDatas.clear();
					listDatas.addAll(data_all_projectList);
					add_project_btn.setVisibility(View.GONE);
					select_pro_input_delete.setVisibility(View.GONE);
				} else {
					select_pro_input_delete.setVisibility(View.VISIBLE);
					listDatas.clear();
					listDatas.addAll(search_date);
					// The add button appears only when nothing matches and PermissionUtil reports
					// permission code 70212 in the user's permission list; it then opens the add
					// screen with the typed name.
					if (listDatas.size() > 0) {
						add_project_btn.setVisibility(View.GONE);
					} else {
						if (permissionListData.size() < 1) {
							permissionListData = PermissionUtil.getPermissionList(mContext);
						}

						if (PermissionUtil.queryPermission(permissionListData, 70212)) {
							add_project_btn.setVisibility(View.VISIBLE);
						}
					}
				}
				// The adapter wraps listDatas, so this one call redraws whichever set was just
				// copied in.
				mAdapter.notifyDataSetChanged();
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
	 * Starts two requests: the module list (action 33) and the full project list with service type
	 * 0, whose reply refreshes the cache and the rows.
	 */
	private void initData() {
		asyncSelectServiceModule(userId);
		serviceTypeId = 0;
		asyncProjectquery(true, serviceTypeId);
	}

	/**
	 * Rebuilds listDatas from the JSON array cached under "projectlists". An empty cache leaves
	 * listDatas and referProListData cleared and data_all_projectList unchanged.
	 */
	private void initProjectListData() {
		String projectLists = SharePreferencesHelper.getInstance(this).getString("projectlists", "");
		listDatas.clear();
		referProListData.clear();

		try {
			if (!projectLists.equals("")) {
				JSONArray jsonArray = new JSONArray(projectLists);

				if (types == 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						Project project = new Project();
						project.setServiceId(item.getInt("serviceId"));
						project.setServiceName(item.getString("serviceName"));
						// The list price is replaced by the vipPrice entry whose vipTypeId
						// matches; if several entries match, the last one wins. With price 100, an
						// entry {vipTypeId 2, price 80} and vipTypeId 2, the row shows 80.
						project.setPrice((float) item.getDouble("price"));
						project.setType(item.getInt("type"));
						project.setHourCost(item.getDouble("hourCost"));

						if (item.optJSONArray("vipPrice") != null) {
							JSONArray jsonArrayVipPrice = item.getJSONArray("vipPrice");
							for (int j = 0; j < jsonArrayVipPrice.length(); j++) {
								JSONObject item_price = jsonArrayVipPrice.getJSONObject(j);
								if (vipTypeId == item_price.getInt("vipTypeId")) {
									project.setPrice((float) item_price.getDouble("price"));
								}
							}
						}

						// The caller's list seeds the first build only. Later builds, such as
						// the one after a return from the search screen, take the current
						// selection, so a project removed from it is not selected again.
							for (Project pro : data_all_projectList.isEmpty() ? transmitListData : selectProjectLists) {
								// A match by serviceId carries over the earlier count, price and
								// staff, so a price already chosen for the order replaces the VIP
								// price.
								if (pro.getServiceId() == item.getInt("serviceId")) {
									project.setIsDefault(1);
									project.setHandlerMember(pro.getHandlerMember());
									project.setSaleMember(pro.getSaleMember());
									project.setCount(pro.getCount());
									project.setPrice(pro.getPrice());
								}

								// This check runs once for every cached item, so the same -1
								// project is seen many times; the name match updates the existing
								// entry and only the first pass adds it, at the front.
								if (pro.getServiceId() == -1) {
									int sign = 0;
									for (int j = 0; j < referProListData.size(); j++) {
										if (pro.getServiceName().equals(referProListData.get(j).getServiceName())) {
											referProListData.get(j).setCount(pro.getCount());
											referProListData.get(j).setPrice(pro.getPrice());
											referProListData.get(j).setIsDefault(1);
											referProListData.get(j).setHandlerMember(pro.getHandlerMember());
											referProListData.get(j).setSaleMember(pro.getSaleMember());
											sign = 1;
										}
									}
									if (sign == 0) {
										referProListData.add(0, pro);
									}
								}
							}

						// Applies the current selection last, so its counts and prices win over
						// anything copied just above.
						for (Project pro : selectProjectLists) {
							if (pro.getServiceId() ==  item.getInt("serviceId")) {
								project.setCount(pro.getCount());
								project.setPrice(pro.getPrice());
								project.setIsDefault(1);
								project.setHandlerMember(pro.getHandlerMember());
								project.setSaleMember(pro.getSaleMember());
							}
						}

						listDatas.add(project);
					}
				} else if (types == 1) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						Project project = new Project();
						project.setServiceId(item.getInt("serviceId"));
						project.setServiceName(item.getString("serviceName"));
						project.setPrice((float) item.getDouble("price"));
						project.setType(item.getInt("type"));
						project.setHourCost(item.getDouble("hourCost"));

						if (item.optJSONArray("vipPrice") != null) {
							JSONArray jsonArrayVipPrice = item.getJSONArray("vipPrice");
							for (int j = 0; j < jsonArrayVipPrice.length(); j++) {
								JSONObject item_price = jsonArrayVipPrice.getJSONObject(j);
								if (vipTypeId == item_price.getInt("vipTypeId")) {
									project.setPrice((float) item_price.getDouble("price"));
								}
							}
						}

						// Counts matches in the caller's list; any match leaves the project out.
						// If the caller passed serviceIds 5 and 9, those two rows are not shown.
						int n = 0;
						for (Project pro : transmitListData) {
							if (pro.getServiceId() ==  item.getInt("serviceId")) {
								n++;
							}
						}

						for (Project pro : selectProjectLists) {
							if (pro.getServiceId() ==  item.getInt("serviceId")) {
								project.setIsDefault(1);
							}
						}

						if (n == 0) {
							listDatas.add(project);
						}
					}
				}
				// Refreshed only after a full successful parse, holding the same objects as
				// listDatas.
				data_all_projectList.clear();
				data_all_projectList.addAll(listDatas);

				// mAdapter is already set by initView before the first call, so this normally just
				// redraws.
				if (mAdapter == null) {
					mAdapter = new ProjectAdatper(this, this.listDatas);
					all_service_project_lv.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The selection is gathered first so the search screen receives the current choice. Both
		// the caller's original list and that selection go along with types and vipTypeId, so the
		// search screen can filter and mark the same way.
		case R.id.select_pro_search_iv:
			changeSelectProject();
			Intent itn = new Intent(this, SearchProjectActivity.class);
			Bundle nBundle = new Bundle();
			nBundle.putSerializable("transmitListData", (Serializable) transmitListData);
			nBundle.putSerializable("selected_project_item", (Serializable) selectProjectLists);
			nBundle.putInt("types", types);
			nBundle.putInt("vipTypeId", vipTypeId);
			itn.putExtras(nBundle);
			startActivityForResult(itn, 264);
			break;
		// Clearing the text triggers the watcher, which restores the full list and hides the
		// delete and add buttons.
		case R.id.select_pro_input_delete:
			select_pro_input_et.setText("");
			break;
		// Opens the add screen, request 48, with the typed name filled in; a result of 200 reloads
		// the full list.
		case R.id.add_project_btn:
			Intent intent_add_project = new Intent(this,
					AddProjectActivity.class);
			intent_add_project.putExtra("action", "PROJECT_ADD");
			intent_add_project.putExtra("projectName", select_pro_input_et
					.getText().toString().trim());
			intent_add_project.putExtra("isFinish", 1);
			startActivityForResult(intent_add_project, 48);
			break;
		// The intent only carries the extras back to the caller through setResult; its target
		// class is not started.
		case R.id.btn_topbar_left:
			changeSelectProject();
			Intent intent = new Intent(this, SearchProjectActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("selected_project", (Serializable) selectProjectLists);
			intent.putExtras(mBundle);
			this.setResult(SUCCESS, intent);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the top-bar button: gather the selection, return it with SUCCESS
		// and close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			changeSelectProject();
			Intent intent = new Intent(this, ServiceRegisterFragment.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("selected_project",	(Serializable) selectProjectLists);
			intent.putExtras(mBundle);
			SelectProjectActivity1.this.setResult(SUCCESS, intent);
			finish();
		}
		return false;
	}

	/**
	 * Rows for listDatas with the name, an editable price, a pin mark for type 1, an add icon and
	 * a settings link. Tapping the row or the add icon raises the count and marks the project
	 * chosen.
	 */
	public class ProjectAdatper extends BaseAdapter {

		private Context mContext = null;

		private int showType = 0;

		private List<Project> listData;
		/**
		 * Shared by all rows and reassigned on every getView call, so click handlers use the final
		 * locals captured per call, not this field.
		 */
		ViewHolder holder = null;

		public ProjectAdatper(Context context, List<Project> listData) {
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
		 * One watcher per inflated row view; a recycled view keeps its watcher and only the
		 * position changes.
		 */
		ProPriceTextWatcher proPriceTextWatcher = null;

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {

			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(mContext).inflate(
						R.layout.item_selected_project, parent, false);
				holder.sel_project_left = contentView.findViewById(R.id.sel_project_left);
				holder.sel_project_left.setOnLongClickListener(null);
				holder.name = (TextView) contentView
						.findViewById(R.id.sel_project_name);
				holder.price = (EditText) contentView
						.findViewById(R.id.sel_project_price_et);
				holder.top_sign_iv = (ImageView) contentView
						.findViewById(R.id.top_sign_iv);

				holder.add_project_count_iv = (ImageView) contentView
						.findViewById(R.id.add_project_count_iv);
				holder.setting_tv = (TextView) contentView
						.findViewById(R.id.setting_tv);
				proPriceTextWatcher = new ProPriceTextWatcher(position, holder);
				holder.price.addTextChangedListener(proPriceTextWatcher);
				holder.priceWatcher = proPriceTextWatcher;
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
				// The position must be updated before the price text is set below; otherwise the
				// new row's text would be written into the previous row's project.
				if (holder.priceWatcher != null) {
					holder.priceWatcher.setmPosition(position);
				}
			}

			final int listIndex = position;
			final Project msg = this.listData.get(position);
			holder.name.setText(msg.getServiceName());
			// setText fires the watcher, which parses the text back; the stored price is only
			// written when it differs, so redrawing a row leaves the value unchanged.
			holder.price.setText(String.valueOf(msg.getPrice()));

			// Type 1 marks a pinned project, as the long-press dialog also treats it.
			if (msg.getType() == 1) {
				holder.top_sign_iv.setVisibility(View.VISIBLE);
			} else {
				holder.top_sign_iv.setVisibility(View.GONE);
			}

			// msg is the same object as listData.get(listIndex), so the count rises by one: a row
			// at count 0 becomes "(1)name" in the grid after changeSelectProject.
			holder.sel_project_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listData.get(listIndex).setCount(msg.getCount() + 1);
					listData.get(listIndex).setIsDefault(1);
					changeSelectProject();
					if (selectedProjeceGVAdapter == null) {
						selectedProjeceGVAdapter = new SelectedProjeceGVAdapter(
								mContext, selectProjectLists);
						selected_project_gv
								.setAdapter(selectedProjeceGVAdapter);
					} else {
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
					if (selectedProjeceGVAdapter == null) {
						selectedProjeceGVAdapter = new SelectedProjeceGVAdapter(mContext, selectProjectLists);
						selected_project_gv.setAdapter(selectedProjeceGVAdapter);
					} else {
						selectedProjeceGVAdapter.notifyDataSetChanged();
					}
				}
			});
			// Opens the edit screen, request 49, with the project's id, name and hour cost; a
			// result of 200 reloads the full list.
			holder.setting_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AddProjectActivity.class);
					intent.putExtra("projectId", msg.getServiceId());
					intent.putExtra("action", "PROJECT_EDIT");
					intent.putExtra("hourCost", msg.getHourCost());
					intent.putExtra("projectName", msg.getServiceName());
					startActivityForResult(intent, 49);
				}
			});
			return contentView;
		}

		/**
		 * 项目金额输入监听
		 * 限制小数点后最多两位
		 */
		private class ProPriceTextWatcher implements TextWatcher {
			/**
			 * Last text accepted by onTextChanged; afterTextChanged parses it into the project's
			 * price.
			 */
			private CharSequence temp;
			/**
			 * Index into listDatas, updated whenever the row view is reused.
			 */
			private int mPosition;
			private ViewHolder holder;

			public ProPriceTextWatcher(int position, ViewHolder holder) {
				mPosition = position;
				this.holder = holder;
			}

			public void setmPosition(int mPosition) {
				this.mPosition = mPosition;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/**
			 * Keeps at most two decimals: "12.345" has three digits after the point at index 2, so
			 * it is cut to "12.34". setText here re-enters the watcher with the shortened text,
			 * and that inner call sets temp.
			 */
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				if (cs.toString().contains(".")) {
					if (cs.length() - 1 - cs.toString().indexOf(".") > 2) {// 计算小数点的位置，计算小数点后面用户输入的长度
						cs = cs.toString().subSequence(0, cs.toString().indexOf(".") + 3);
						holder.price.setText(cs);
						holder.price.setSelection(cs.length());
					}
				}

				// A lone "." becomes "0." with the cursor after the point.
				if (cs.toString().trim().substring(0).equals(".")) {
					cs = "0" + cs;
					holder.price.setText(cs);
					holder.price.setSelection(2);
				}

				// A leading zero followed by anything other than a point is reset to "0", so "05"
				// becomes "0" while "0.5" is kept.
				if (cs.toString().startsWith("0") && cs.toString().trim().length() > 1
						&& !cs.toString().substring(1, 2).equals(".")) {
					holder.price.setText(cs.subSequence(0, 1));
					holder.price.setSelection(1);
				} else {
					temp = cs;
				}
			}

			/**
			 * Writes to listDatas directly; that is the adapter's list, because mAdapter was built
			 * on it. Empty text stores 0, and positions beyond the list size are ignored.
			 */
			public void afterTextChanged(Editable s) {
				if (listDatas.size() > mPosition) {
					if (!TextUtils.isEmpty(temp.toString())) {
						if (listDatas.get(mPosition).getPrice() != Float.parseFloat(temp.toString())) {
							listDatas.get(mPosition).setPrice(Float.parseFloat(temp.toString()));
						}
					} else {
						listDatas.get(mPosition).setPrice(0f);
					}
				}
			}
		}

		class ViewHolder {
			TextView name;
			EditText price;
			ProPriceTextWatcher priceWatcher;
			View sel_project_left;
			ImageView top_sign_iv;
			ImageView add_project_count_iv;
			TextView setting_tv;
		}
	}

	/**
	 * A long press on either project list opens the pin dialog for that row; returning true
	 * consumes the press so no click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.third_project_lv:
			showLongDialog(thirdListData.get(position));
			break;
		case R.id.all_service_project_lv:
			showLongDialog(listDatas.get(position));
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * The dialog sits 150 pixels above centre. Its button sends type 0 to unpin a pinned project
	 * or 1 to pin it, and the reply arrives in handleData under the button's id as action.
	 */
	private void showLongDialog(final Project msg) {
		final SelfDialog dialog = new SelfDialog(this,
				R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_long_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.y = -150;
		window.setAttributes(params);
		TextView titleTextView = (TextView) window
				.findViewById(R.id.fw_long_dialog_txt);

		TextView delete = (TextView) window
				.findViewById(R.id.fw_long_dialog_delete);

		titleTextView.setText(msg.getServiceName());
		if (msg.getType() == 1) {
			delete.setText("取消置顶");
		} else {
			delete.setText("置顶项目");
		}

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topServiceId = msg.getServiceId();
				asyncStickServiceProject(topServiceId,
						msg.getType() == 1 ? 0 : 1, true);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 将部分项目的选中状态变更为选中状态 */
	public void changeSelectProject() {
		selectProjectLists.clear();
		for (Project p : data_all_projectList) {
			if (p.getIsDefault() == 1) {
				selectProjectLists.add(p);
			}
		}

		for (Project p : referProListData) {
			if (p.getIsDefault() == 1) {
				selectProjectLists.add(p);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 200 re-queries the full list. Result 202 comes back from the search screen with
		// its selection, which the rebuild applies in place of the caller's list.
		if (resultCode == 200) {
			serviceTypeId = 0;
			asyncProjectquery(true, serviceTypeId);
		} else if (resultCode == 202) {
			// The reply must hold the selection under "selected_project".
			Bundle mBundle = data.getExtras();

			selectProjectLists.clear();
			selectProjectLists.addAll((List<Project>) mBundle
					.getSerializable("selected_project"));
			// The rebuild marks rows from the returned selection; the grid shows that list as
			// returned.
			initProjectListData();
			selectedProjeceGVAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Grid of the chosen projects, shown as "(count)name", over selectProjectLists itself, so
	 * removing an entry here removes it from the selection.
	 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			final int index = position;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gv_item_selected_project, null);
				holder.selected_projece_tv = (TextView) convertView
						.findViewById(R.id.selected_projece_tv);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.delect_count_iv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.selected_projece_tv.setText("(" + listData.get(position).getCount() + ")"
					+ listData.get(position).getServiceName());
			// The delete icon lowers the count by one; at zero the project loses its mark and
			// leaves the grid. A count of 2 becomes 1 and stays; a count of 1 becomes 0 and is
			// removed.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Project project = listData.get(index);
					if (listData.get(index).getCount() > 0) {
						listData.get(index).setCount(listData.get(index).getCount() - 1);
					}
					if (listData.get(index).getCount() == 0) {
						listData.get(index).setIsDefault(0);
						listData.remove(index);
					}

					// thirdListData holds separate objects from the network reply, so the matching
					// type-list row is lowered the same way to keep its mark in step.
					for (int i = 0; i < thirdListData.size(); i++) {
						if (project.getServiceId() == thirdListData.get(i).getServiceId()) {
							if (thirdListData.get(i).getCount() > 0) {
								thirdListData.get(i).setCount(thirdListData.get(i).getCount() - 1);
							}
							if (thirdListData.get(i).getCount() == 0) {
								thirdListData.get(i).setIsDefault(0);
							}
						}
					}

					if (selectedProjeceGVAdapter == null) {
						selectedProjeceGVAdapter = new SelectedProjeceGVAdapter(
								mContext, selectProjectLists);
						selected_project_gv.setAdapter(selectedProjeceGVAdapter);
					} else {
						selectedProjeceGVAdapter.notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}

		private class Holder {
			private TextView selected_projece_tv;
			private ImageView imageView;
		}

	}

	/**
	 * Rows for one service type's projects in thirdListData, with a read-only price. Taps are
	 * copied onto the matching project in listDatas, because only that object is read by
	 * changeSelectProject.
	 */
	public class ThirdProjectAdatper extends BaseAdapter {

		private Context mContext = null; // 上下文对象

		private List<Project> listData;
		ViewHolder holder = null;

		public ThirdProjectAdatper(Context context, List<Project> listData) {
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

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {

			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater
						.from(mContext)
						.inflate(R.layout.item_third_project, parent, false);

				holder.sel_project_left = contentView.findViewById(R.id.sel_project_left);
				holder.sel_project_left.setOnLongClickListener(null);
				holder.name = (TextView) contentView.findViewById(R.id.sel_project_name);
				holder.price = (TextView) contentView.findViewById(R.id.sel_project_price_tv);
				holder.top_sign_iv = (ImageView) contentView.findViewById(R.id.top_sign_iv);
				holder.add_project_count_iv = (ImageView) contentView.findViewById(R.id.add_project_count_iv);
				holder.setting_tv = (TextView) contentView.findViewById(R.id.setting_tv);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();

			}
			final int listIndex = position;
			final Project msg = this.listData.get(position);
			holder.name.setText(msg.getServiceName());
			holder.price.setText(String.valueOf(msg.getPrice()));

			if (msg.getType() == 1) {
				holder.top_sign_iv.setVisibility(View.VISIBLE);
			} else {
				holder.top_sign_iv.setVisibility(View.GONE);
			}
			holder.sel_project_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's count rises by one, and the listDatas project with the same
					// serviceId takes its mark and also rises by one: a type row going from 0 to 1
					// moves a listDatas count of 2 to 3.
					listData.get(listIndex).setCount(msg.getCount() + 1);
					listData.get(listIndex).setIsDefault(1);

					for (Project project : listDatas) {
						if (thirdListData.get(listIndex).getServiceId() == project.getServiceId()) {
							project.setIsDefault(thirdListData.get(listIndex).getIsDefault());
							project.setCount(project.getCount() + 1);
						}
					}

					changeSelectProject();
					if (selectedProjeceGVAdapter == null) {
						selectedProjeceGVAdapter = new SelectedProjeceGVAdapter(mContext, selectProjectLists);
						selected_project_gv.setAdapter(selectedProjeceGVAdapter);
					} else {
						selectedProjeceGVAdapter.notifyDataSetChanged();
					}
				}
			});

			holder.add_project_count_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listData.get(listIndex).setCount(msg.getCount() + 1);
					listData.get(listIndex).setIsDefault(1);

					for (Project project : listDatas) {
						if (thirdListData.get(listIndex).getServiceId() == project.getServiceId()) {
							project.setIsDefault(thirdListData.get(listIndex).getIsDefault());
							project.setCount(project.getCount() + 1);
						}
					}
					changeSelectProject();
					if (selectedProjeceGVAdapter == null) {
						selectedProjeceGVAdapter = new SelectedProjeceGVAdapter(mContext,selectProjectLists);
						selected_project_gv.setAdapter(selectedProjeceGVAdapter);
					} else {
						selectedProjeceGVAdapter.notifyDataSetChanged();
					}
				}
			});
			holder.setting_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Lets the next full reload copy the edited values into this list.
					isThirdProjectEdit = true;
					Intent intent = new Intent(mContext,AddProjectActivity.class);
					intent.putExtra("projectId", msg.getServiceId());
					intent.putExtra("action", "PROJECT_EDIT");
					intent.putExtra("hourCost", msg.getHourCost());
					intent.putExtra("projectName", msg.getServiceName());
					startActivityForResult(intent, 49);
				}
			});

			return contentView;
		}

		class ViewHolder {
			TextView name;
			TextView price;
			View sel_project_left;
			ImageView top_sign_iv;
			ImageView add_project_count_iv;
			TextView setting_tv;
		}
	}

	/* 以下为请求相关内容 */
	/**
	 * 服务项目显示接口
	 * 
	 * @param isShowLoading
	 *            是否显示等待动画
	 */
	private void asyncProjectquery(boolean isShowLoading, int serviceTypeId) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				R.id.third_project_lv);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.PROJECTQUERY,
				JsonEncoderHelper.getInstance().projectquery(userId, loginId,
						groupId, serviceTypeId));
		asy.setCallBack(this);
		if (isShowLoading) {
			asy.setShow(true);
		}

		asy.execute(httpInfo);
	}

	/**
	 * 置顶接口
	 * 
	 * @param isShowLoading
	 *            是否显示等待动画
	 */
	private void asyncStickServiceProject(int serviceId, int type, boolean isShowLoading) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this,
				R.id.fw_long_dialog_delete);
		HttpInfo httpInfo = new HttpInfo(
				HttpUrl.STICKSERVICEPROJECT,
				JsonEncoderHelper.getInstance().stickServiceProject(userId, loginId,
						groupId, serviceId, type));
		asy.setCallBack(this);
		if (isShowLoading) {
			asy.setShow(true);
		}

		asy.execute(httpInfo);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.service_module_lv:
			if (moduleListData.get(position).getIsSelected() == 1) {
				if (service_type_lv.getVisibility() == View.VISIBLE) {
					service_type_lv.setVisibility(View.GONE);
				} else {
					service_type_lv.setVisibility(View.VISIBLE);
				}
			} else {
				service_type_lv.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i < moduleListData.size(); i++) {
				if (i == position) {
					moduleListData.get(i).setIsSelected(1);
				} else {
					moduleListData.get(i).setIsSelected(0);
				}
			}
			if (serviceModuleAdapter == null) {
				serviceModuleAdapter = new ServiceModuleAdapter(this, moduleListData);
				service_module_lv.setAdapter(serviceModuleAdapter);
			} else {
				serviceModuleAdapter.notifyDataSetChanged();
			}

			// 第一个全部
			if (position == 0) {
				mAdapter.notifyDataSetChanged();
				all_service_project_lv.setVisibility(View.VISIBLE);
				service_type_lv.setVisibility(View.GONE);
				third_project_lv.setVisibility(View.GONE);
				serviceTypeId = 0;
				asyncProjectquery(true, serviceTypeId);
			} else {
				all_service_project_lv.setVisibility(View.GONE);
				third_project_lv.setVisibility(View.GONE);
				asyncSelectServiceType(userId, moduleListData.get(position).getModelId());
			}
			break;
		// Tapping the selected type again toggles its project list. The chosen type id is stored
		// before the request, and the reply reads it to fill thirdListData.
		case R.id.service_type_lv:
			if (serviceTypesListData.get(position).getIsSelected() == 1) {
				if (third_project_lv.getVisibility() == View.VISIBLE) {
					third_project_lv.setVisibility(View.GONE);
				} else {
					third_project_lv.setVisibility(View.VISIBLE);
				}
			} else {
				third_project_lv.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i < serviceTypesListData.size(); i++) {
				if (i == position) {
					serviceTypesListData.get(i).setIsSelected(1);
				} else {
					serviceTypesListData.get(i).setIsSelected(0);
				}
			}
			if (serviceTypeAdapter == null) {
				serviceTypeAdapter = new ServiceTypeAdapter(this, serviceTypesListData);
				service_type_lv.setAdapter(serviceTypeAdapter);
			} else {
				serviceTypeAdapter.notifyDataSetChanged();
			}
			serviceTypeId = serviceTypesListData.get(position).getServiceTypeId();
			asyncProjectquery(true, serviceTypeId);
			break;
		}
	}

	@Override
	public void handleData(Message msg, int action, String result) {
		switch (action) {
		case 33:
			if (msg.what != -1) {
				Type moduleType = new TypeToken<Result<List<ServiceModule>>>() {
				}.getType();
				Result<List<ServiceModule>> moduleBody = GsonHelper
						.fromJson(result, moduleType);
				if (moduleBody.getCode() == 200) {
					moduleListData.clear();

					// A synthetic "all" module with id 0 is put first and marked selected, which
					// is why position 0 means the whole list in onItemClick.
					ServiceModule serviceModule = new ServiceModule();
					serviceModule.setModelName("全部");
					serviceModule.setModelId(0);
					serviceModule.setIsSelected(1);
					moduleListData.add(serviceModule);

					moduleListData.addAll(moduleBody.getT());
					if (listDatas.size() > 0) {
						all_service_project_lv.setVisibility(View.VISIBLE);
					}
					if (serviceModuleAdapter == null) {
						serviceModuleAdapter = new ServiceModuleAdapter(mContext, moduleListData);
						service_module_lv.setAdapter(serviceModuleAdapter);
						service_module_lv.setItemChecked(1, true);
					} else {
						serviceModuleAdapter.notifyDataSetChanged();
					}

				} else if (moduleBody.getCode() == -1) {
					moduleListData.clear();
					if (serviceModuleAdapter == null) {
						serviceModuleAdapter = new ServiceModuleAdapter(mContext, moduleListData);
						service_module_lv.setAdapter(serviceModuleAdapter);
						service_module_lv.setItemChecked(1, true);
					} else {
						serviceModuleAdapter.notifyDataSetChanged();
					}
				} else {
					showTips(moduleBody.getDesc());
				}
			}

			break;
		case 34:
			if (msg.what != -1) {
				Type serviceType = new TypeToken<Result<List<ServiceType>>>() {
				}.getType();
				Result<List<ServiceType>> serviceBody = GsonHelper
						.fromJson(result, serviceType);
				if (serviceBody.getCode() == 200) {
					serviceTypesListData.clear();
					serviceTypesListData.addAll(serviceBody.getT());
					if (serviceTypeAdapter == null) {
						serviceTypeAdapter = new ServiceTypeAdapter(mContext, serviceTypesListData);
						service_type_lv.setAdapter(serviceTypeAdapter);
						service_type_lv.setSelection(0);
					} else {
						serviceTypeAdapter.notifyDataSetChanged();
					}
				} else if (serviceBody.getCode() == -1) {
					serviceTypesListData.clear();
					if (serviceTypeAdapter == null) {
						serviceTypeAdapter = new ServiceTypeAdapter(mContext, serviceTypesListData);
						service_type_lv.setAdapter(serviceTypeAdapter);
						service_type_lv.setSelection(0);
					} else {
						serviceTypeAdapter.notifyDataSetChanged();
					}
				} else {
					showTips(serviceBody.getDesc());
				}
			}

			break;
		case R.id.third_project_lv:
			if (msg.what != -1) {
				Type iType = new TypeToken<Result<List<Project>>>() {
				}.getType();
				Result<List<Project>> iBody = GsonHelper
						.fromJson(result, iType);
				if (iBody.getCode() == 200) {
					// serviceTypeId is read when the reply arrives, so the reply is treated
					// according to the latest request.
					if (serviceTypeId > 0) {
						thirdListData.clear();

						// 取要显示项目的vip价格
						if (iBody.getT() != null) {
							List<Project> tempProjectList = iBody.getT();
							for (int i = 0; i < tempProjectList.size(); i++) {
								// The price string of the vipPrice entry matching vipTypeId
								// replaces the list price; the last match wins.
								if (tempProjectList.get(i).getVipPrice() != null) {
									for (VipPriceList vipPrice : tempProjectList.get(i).getVipPrice()) {
										if (vipTypeId == vipPrice.getVipTypeId()) {
											tempProjectList.get(i).setPrice(Float.parseFloat(vipPrice.getPrice()));
										}
									}
								}
							}

							if (types == 1) {
								for (Project project : tempProjectList) {
									int sign = 0;
									for (int i = 0; i < transmitListData.size(); i++) {
										if (project.getServiceId() == transmitListData.get(i).getServiceId()) {
											sign++;
										}
									}
									if (sign == 0) {
										thirdListData.add(project);
									}
								}
							} else {
								thirdListData.addAll(iBody.getT());
							}

							// A project already chosen keeps the price set for it; only the first
							// row with that serviceId is updated.
							for (Project selectPro : selectProjectLists) {
								for (int j = 0; j < thirdListData.size(); j++) {
									if (selectPro.getServiceId() == thirdListData.get(j).getServiceId()) {
										thirdListData.get(j).setPrice(selectPro.getPrice());
										break;
									}
								}
							}
						}

						// Marks are copied from listDatas by serviceId so the type list shows the
						// same chosen state.
						for (int i = 0; i < thirdListData.size(); i++) {
							for (int j = 0; j < listDatas.size(); j++) {
								if (thirdListData.get(i).getServiceId() == listDatas.get(j).getServiceId()) {
									thirdListData.get(i).setIsDefault(listDatas.get(j).getIsDefault());
									break;
								}
							}
						}

						if (thirdAdapter == null) {
							thirdAdapter = new ThirdProjectAdatper(this, thirdListData);
							third_project_lv.setAdapter(thirdAdapter);
						} else {
							thirdAdapter.notifyDataSetChanged();
						}
					}
					try {
						if (serviceTypeId == 0) {
							// The cache must be written before initProjectListData, which reads it
							// back. If the reply has no "result" array, the exception skips both
							// steps and the old cache stays.
							SharePreferencesHelper.getInstance(this).saveString("projectlists", getResuitProject(result));
							initProjectListData();

							// 若有搜索项，则保持输入框内有数据
							if (!TextUtils.isEmpty(searchInput)) {
								select_pro_input_et.setText(searchInput);
								select_pro_input_et.setSelection(searchInput.length());
							}

							if (isThirdProjectEdit) {
								for (int i = 0; i < thirdListData.size(); i++) {
									for (Project project : listDatas) {
										if (thirdListData.get(i).getServiceId() == project.getServiceId()) {
											thirdListData.get(i).setServiceName(project.getServiceName());
											thirdListData.get(i).setPrice(project.getPrice());
											thirdListData.get(i).setHourCost(project.getHourCost());
											break;
										}
									}
								}
								isThirdProjectEdit = false;
								if (thirdAdapter == null) {
									thirdAdapter = new ThirdProjectAdatper(this, thirdListData);
									third_project_lv.setAdapter(thirdAdapter);
								} else {
									thirdAdapter.notifyDataSetChanged();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}


				} else if (iBody.getCode() == -1) {
					// With a type request, a -1 reply empties the type list.
					if (serviceTypeId > 0) {
						thirdListData.clear();
						if (thirdAdapter == null) {
							thirdAdapter = new ThirdProjectAdatper(this, thirdListData);
							third_project_lv.setAdapter(thirdAdapter);
						} else {
							thirdAdapter.notifyDataSetChanged();
						}
					}
				} else {
					showTips(iBody.getDesc());
				}
			}

			break;
		case R.id.fw_long_dialog_delete:
			if (msg.what != -1) {
				Type stickType = new TypeToken<Result<List<Project>>>() {
				}.getType();
				Result<List<Project>> stickBody = GsonHelper.fromJson(result, stickType);
				// After pinning succeeds, the list for the current serviceTypeId is fetched again
				// so the pin marks refresh.
				if (stickBody.getCode() == 200) {
					asyncProjectquery(true, serviceTypeId);
				} else {
					showTips(stickBody.getDesc());
				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 服务项目下拉接口
	 */
	private void asyncSelectServiceModule(int userId) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 33);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICE_MODULE,
				JsonEncoderHelper.getInstance().selectServiceModule(userId,
						loginId, this.groupId));
		asy.setCallBack(this);
		asy.setShow(true);

		asy.execute(httpInfo);
	}

	/**
	 * 服务类型下拉接口
	 */
	private void asyncSelectServiceType(int userId, int modelId) {
		AsyncDataLoader asy = new AsyncDataLoader(this, this, 34);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_SERVICE_TYPE,
				JsonEncoderHelper.getInstance().selectServiceType(userId,
						loginId, this.groupId, modelId));
		asy.setCallBack(this);
		asy.setShow(true);

		asy.execute(httpInfo);
	}

	/**
	 * Returns the reply's "result" array as a JSON string, the format initProjectListData parses
	 * from the cache; a reply without that array throws JSONException.
	 */
	private String getResuitProject(String result)
			throws JSONException {
		String rst = null;
		JSONObject jsonobject = new JSONObject(result);
		JSONArray jsonObj = jsonobject.getJSONArray("result");
		rst = jsonObj.toString();
		return rst;
	}
}
