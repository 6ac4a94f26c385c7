package com.rennovex.carpp.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.core.AsyncDataLoader.ICallBackData;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.ServiceModule;
import com.rennovex.carpp.entity.ServiceType;
import com.rennovex.carpp.entity.VipPriceList;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.ui.adapter.ServiceModuleAdapter;
import com.rennovex.carpp.ui.adapter.ServiceTypeAdapter;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.ui.more.AddProjectActivity;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.rennovex.carpp.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProjectFrag extends BaseFragment implements
		OnItemClickListener, ICallBackData, OnItemLongClickListener {

	private static final String TAG = "SelectProjectFrag";
	private Logger log = new Logger(getClass());
	private SelectProjectActivity parentActivity;
	private ListView service_module_lv, service_type_lv,
			all_service_project_lv;
	/**
	 * List passed in by the host bundle under "selected_project_item"; with types 0 it pre-selects
	 * matching projects, with types 1 it hides them.
	 */
	public List<Project> transmitListData;
	/**
	 * Current selection; changeSelectProject clears and refills it from entries whose isDefault is
	 * 1, and the getter hands out this live list.
	 */
	public List<Project> selectProjectLists = new ArrayList<Project>();
	/**
	 * Backs mAdapter, which is created once and afterwards only notified, so this list is cleared
	 * and refilled in place rather than replaced.
	 */
	public List<Project> listDatas = new ArrayList<Project>();// 查询全部后的项目列表
	/**
	 * Entries carrying serviceId -1 taken from the passed list; they are matched by name, not id,
	 * and also count towards the selection.
	 */
	private List<Project> referProListData = new ArrayList<Project>();// 推荐项目列表
	/**
	 * Copy of listDatas that holds the same Project objects, so toggles made on listDatas are
	 * visible here when changeSelectProject reads it.
	 */
	public List<Project> data_all_projectList = new ArrayList<Project>();// 查询数据库的全部项目列表
	public List<Project> thirdListData = new ArrayList<Project>();// 查询服务模块类型后的项目列表
	private Context mContext;
	/**
	 * While false, initProjectListData merges the passed list's counts, prices, members and
	 * recommended entries into the built list.
	 */
	private boolean searchProjectActivity = false;
	private ThirdProjectAdatper mAdapter = null;
	/**
	 * Build mode read from the bundle: 0 lists every cached project with passed ones pre-selected,
	 * 1 leaves out projects already in the passed list.
	 */
	private int types;
	/**
	 * Member price tier; a project's vipPrice entry with this id replaces its base price.
	 */
	private int vipTypeId;
	/**
	 * 0 means the full query; handleData also reads this field to decide how to treat a project
	 * response, so it is set before asyncProjectquery.
	 */
	private int serviceTypeId = 0;  // 项目类型编号
	/**
	 * Written back into select_pro_input_et after a full refresh when it is not empty.
	 */
	private String searchInput = "";// 添加项目屏幕中用户输入的项目名称
	/**
	 * When true, the next full refresh copies name, price and hour cost from listDatas into
	 * thirdListData, then resets it to false.
	 */
	private boolean isThirdProjectEdit = false;
	private EditText select_pro_input_et;// 用户输入文本域

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Every list reports item clicks to this fragment, and onItemClick tells them apart by view
	 * id; only the type-project and full lists also get long clicks. initDatas runs last because
	 * it may set the adapter on all_service_project_lv.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View secondLevelView = inflater.inflate(R.layout.fragment_project,
				container, false);
		service_module_lv = (ListView) secondLevelView
				.findViewById(R.id.service_module_lv);
		service_module_lv.setOnItemClickListener(this);

		service_type_lv = (ListView) secondLevelView
				.findViewById(R.id.service_type_lv);
		service_type_lv.setOnItemClickListener(this);

		third_project_lv = (ListView) secondLevelView
				.findViewById(R.id.third_project_lv);
		third_project_lv.setOnItemClickListener(this);
		third_project_lv.setOnItemLongClickListener(this);

		all_service_project_lv = (ListView) secondLevelView
				.findViewById(R.id.all_service_project_lv);
		all_service_project_lv.setOnItemClickListener(this);
		all_service_project_lv.setOnItemLongClickListener(this);
		initDatas();

		return secondLevelView;
	}

	/**
	 * Casts the host to SelectProjectActivity, so any other host throws ClassCastException; this
	 * runs before onCreateView, which lets initDatas read the host's bundle.
	 */
	public void onAttach(Activity activity) {
		log.i(TAG, "onAttach");
		parentActivity = (SelectProjectActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Seeds selectProjectLists from the passed list before building, so initProjectListData can
	 * copy those selections. changeSelectProject then rebuilds the selection from the built lists;
	 * with an empty cache it ends up empty even though the passed list was not. Finally the module
	 * list and the full project list (type 0) are requested.
	 */
	private void initDatas() {
		isThirdProjectEdit = false;
		Bundle mBundle = parentActivity.getmBundle();
		// A missing key yields null here, and addAll below then throws NullPointerException.
		transmitListData = (List<Project>) mBundle
				.getSerializable("selected_project_item");
		selectProjectLists.clear();
		selectProjectLists.addAll(transmitListData);
		types = mBundle.getInt("types");
		vipTypeId = mBundle.getInt("vipTypeId");

		// 初始化listDatas和referProListData列表
		initProjectListData();
		changeSelectProject();//设置默认选中项
		asyncSelectServiceModule(userId);
		serviceTypeId = 0;
		asyncProjectquery(true, serviceTypeId);

	}

	/** 初始化项目列表 */
	private void initProjectListData() {
		// An empty cache skips all parsing, leaving listDatas and referProListData empty and
		// creating no adapter.
		String projectLists = SharePreferencesHelper.getInstance(mContext)
				.getString("projectlists", "");
		listDatas.clear();
		referProListData.clear();
		try {
			if (!projectLists.equals("")) {
				JSONArray jsonArray = new JSONArray(projectLists);
				if (types == 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each item needs serviceId, serviceName, price, type and hourCost; a
						// missing key throws JSONException, caught at the end, leaving the lists
						// partly built.
						JSONObject item = jsonArray.getJSONObject(i);
						Project project = new Project();
						project.setServiceId(item.getInt("serviceId"));
						project.setServiceName(item.getString("serviceName"));
						project.setPrice((float) item.getDouble("price"));
						project.setType(item.getInt("type"));
						project.setHourCost(item.getDouble("hourCost"));
						// Every vipPrice entry is checked and the last match wins; e.g. base price
						// 100 with vipPrice [{vipTypeId 2, price 80}] and vipTypeId 2 gives 80.
						if (item.optJSONArray("vipPrice") != null) {
							JSONArray jsonArrayVipPrice = item
									.getJSONArray("vipPrice");
							for (int j = 0; j < jsonArrayVipPrice.length(); j++) {
								JSONObject item_price = jsonArrayVipPrice
										.getJSONObject(j);
								if (vipTypeId == item_price
										.getInt("vipTypeId")) {
									project.setPrice((float) item_price
											.getDouble("price"));
								}
							}
						}
						// 迭代查询全部的项目，如果有项目在传递列表中，则设默成选中项
						if (!searchProjectActivity) {
							// A matching passed project marks this one selected and copies its
							// members, count and price, overriding any vip price.
							for (Project pro : transmitListData) {
								if (pro.getServiceId() == item
										.getInt("serviceId")) {
									project.setIsDefault(1);
									project.setHandlerMember(pro
											.getHandlerMember());
									project.setSaleMember(pro.getSaleMember());
									project.setCount(pro.getCount());
									project.setPrice(pro.getPrice());
								}
								// 推荐项目ID为-1,将推荐项目的进行存储，如果和现有列表重复则不进行存储
								if (pro.getServiceId() == -1) {
									int n = 0;
									for (int j = 0; j < referProListData.size(); j++) {
										// 判断推荐的项目是否在推荐列表中
										if (pro.getServiceName().equals(
												referProListData.get(j)
														.getServiceName())) {
											referProListData.get(j).setCount(
													pro.getCount());
											referProListData.get(j).setPrice(
													pro.getPrice());

											referProListData.get(j)
													.setIsDefault(1);

											referProListData.get(j)
													.setHandlerMember(
															pro.getHandlerMember());

											referProListData.get(j)
													.setSaleMember(
															pro.getSaleMember());

											n = 1;
										}
									}
									if (n == 0) {
										// 推荐的项目不在推荐列表就进行添加
										referProListData.add(0, pro);
									}
								}
							}
						}
						// Applied after the passed-list merge, so the current selection's count,
						// price and members win when both lists contain the project.
						for (Project pro : selectProjectLists) {
							if (pro.getServiceId() == item.getInt("serviceId")) {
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
							JSONArray jsonArrayVipPrice = item
									.getJSONArray("vipPrice");
							for (int j = 0; j < jsonArrayVipPrice.length(); j++) {
								JSONObject item_price = jsonArrayVipPrice
										.getJSONObject(j);
								if (vipTypeId == item_price
										.getInt("vipTypeId")) {
									project.setPrice((float) item_price
											.getDouble("price"));
								}
							}
						}
						// 迭代查询全部的项目
						int n = 0;
						for (Project pro : transmitListData) {
							if (pro.getServiceId() == item.getInt("serviceId")) {
								n += 1;
							}
						}
						for (Project pro : selectProjectLists) {
							if (pro.getServiceId() == item.getInt("serviceId")) {
								project.setIsDefault(1);
							}
						}

						if (n == 0) {
							listDatas.add(project);
						}
					}
				}
				// Refresh the snapshot that changeSelectProject scans.
				data_all_projectList.clear();
				data_all_projectList.addAll(listDatas);
				if (mAdapter == null) {
					mAdapter = new ThirdProjectAdatper(mContext, listDatas);
					all_service_project_lv.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 遍历所有项目，将选中的项目复制给selectProjectLists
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

	/** 查询服务模块类型 */
	private void asyncSelectServiceModule(int userId) {
		// Action key 33 routes the response to the matching case in handleData.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				33);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SERVICE_MODULE,
				JsonEncoderHelper.getInstance().selectServiceModule(userId,
						loginId, groupId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	// 查询项目
	private void asyncProjectquery(boolean isShowLoading, int serviceTypeId) {
		// R.id.third_project_lv serves only as the action key for handleData; isShowLoading only
		// decides whether setShow(true) is called.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				R.id.third_project_lv);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.PROJECTQUERY,
				JsonEncoderHelper.getInstance().projectquery(userId, loginId,
						groupId, serviceTypeId));
		asy.setCallBack(this);
		if (isShowLoading) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	// 查询服务模块下项目类型
	private void asyncSelectServiceType(int userId, int moduleId) {
		// Action key 34 routes the service-type response in handleData; the request carries the
		// module id chosen in onItemClick.
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				34);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_SERVICE_TYPE,
				JsonEncoderHelper.getInstance().selectServiceType(userId,
						loginId, groupId, moduleId));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	// 置顶或者取消置顶
	private void asyncStickServiceProject(int projectId, int isTopDown,
			boolean isShowLoading) {
		AsyncDataLoader asy = new AsyncDataLoader(mContext, this,
				R.id.fw_long_dialog_delete);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.STICKSERVICEPROJECT,
				JsonEncoderHelper.getInstance().stickServiceProject(userId,
						loginId, groupId, projectId, isTopDown));
		asy.setCallBack(this);
		if (isShowLoading) {
			asy.setShow(true);
		}
		asy.execute(httpInfo);
	}

	private List<ServiceModule> moduleListData = new ArrayList<ServiceModule>();// 服务模块列表
	private ServiceModuleAdapter serviceModuleAdapter = null;
	private List<ServiceType> serviceTypesListData = new ArrayList<ServiceType>();// 服务类型列表
	private ServiceTypeAdapter serviceTypeAdapter = null;

	/**
	 * A message with what == -1 is ignored in every case. Each case parses a Result with Gson:
	 * code 200 fills the list, -1 clears it, and any other code shows the response's desc.
	 */
	@Override
	public void handleData(Message msg, int action, String result) {

		switch (action) {
			case 33:
				if (msg.what != -1) {
					Type type = new TypeToken<Result<List<ServiceModule>>>() {
					}.getType();
					Result<List<ServiceModule>> body = GsonHelper.fromJson(
							result, type);
					if (body.getCode() == 200) {
						moduleListData.clear();
						// Synthetic module with id 0 placed at index 0, which onItemClick treats
						// as the show-all position.
						ServiceModule serviceModule = new ServiceModule();
						serviceModule.setModelName("全部");
						serviceModule.setModelId(0);
						serviceModule.setIsSelected(1);
						moduleListData.add(serviceModule);
						moduleListData.addAll(body.getT());

						// The full list is shown again only if the cache build produced rows.
						if (listDatas.size() > 0) {
							all_service_project_lv.setVisibility(View.VISIBLE);
						}
						if (serviceModuleAdapter == null) {
							serviceModuleAdapter = new ServiceModuleAdapter(
									mContext, moduleListData);
							service_module_lv.setAdapter(serviceModuleAdapter);
							service_module_lv.setItemChecked(1, true);
						} else {
							serviceModuleAdapter.notifyDataSetChanged();
						}
					} else if (body.getCode() == -1) {
						moduleListData.clear();
						if (serviceModuleAdapter == null) {
							serviceModuleAdapter = new ServiceModuleAdapter(
									mContext, moduleListData);
							service_module_lv.setAdapter(serviceModuleAdapter);
						} else {
							serviceModuleAdapter.notifyDataSetChanged();
						}
					} else {
						showTips(body.getDesc());
					}
				}
				break;
			case 34:
				if (msg.what != -1) {
					Type type = new TypeToken<Result<List<ServiceType>>>() {
					}.getType();

					Result<List<ServiceType>> body = GsonHelper.fromJson(
							result, type);
					// Types are replaced in place because serviceTypeAdapter holds this list.
					if (body.getCode() == 200) {
						serviceTypesListData.clear();
						serviceTypesListData.addAll(body.getT());

						if (serviceTypeAdapter == null) {
							serviceTypeAdapter = new ServiceTypeAdapter(
									mContext, serviceTypesListData);
							service_type_lv.setAdapter(serviceTypeAdapter);
							service_type_lv.setSelection(0);
						} else {
							serviceTypeAdapter.notifyDataSetChanged();
						}
					} else if (body.getCode() == -1) {
						serviceTypesListData.clear();
						if (serviceTypeAdapter == null) {
							serviceTypeAdapter = new ServiceTypeAdapter(
									mContext, serviceTypesListData);
							service_type_lv.setAdapter(serviceTypeAdapter);
							service_type_lv.setSelection(0);
						} else {
							serviceTypeAdapter.notifyDataSetChanged();
						}
					} else {
						showTips(body.getDesc());
					}
				}
				break;
			case R.id.third_project_lv:
				// The branch depends on serviceTypeId at the moment the response arrives: positive
				// fills the type list, 0 refreshes the cache and the full list.
				if (msg.what != -1) {
					Type iType = new TypeToken<Result<List<Project>>>() {
					}.getType();
					Result<List<Project>> iBody = GsonHelper.fromJson(result,
							iType);
					if (iBody.getCode() == 200) {
						if (serviceTypeId > 0) {
							thirdListData.clear();
							if (iBody.getT() != null) {
								// 将vip项目的价格数据做处理
								List<Project> tempProjectList = iBody.getT();
								for (int i = 0; i < tempProjectList.size(); i++) {
									// Here the vip price arrives as a string and is parsed; a
									// non-numeric value throws NumberFormatException, which is not
									// caught here.
									if (tempProjectList.get(i).getVipPrice() != null) {
										for (VipPriceList vipPrice : tempProjectList
												.get(i).getVipPrice()) {
											if (vipTypeId == vipPrice
													.getVipTypeId()) {
												tempProjectList
														.get(i)
														.setPrice(
																Float.parseFloat(vipPrice
																		.getPrice()));
											}
										}
									}
								}
								// 将查询的项目列表与现有列表比对，筛除相同的项目
								if (types == 1) {
									for (Project project : tempProjectList) {
										int n = 0;
										for (int k = 0; k < transmitListData
												.size(); k++) {
											if (project.getServiceId() == transmitListData
													.get(k).getServiceId()) {
												n += 1;
											}
										}
										if (n == 0) {
											thirdListData.add(project);
										}
									}
								} else {
									thirdListData.addAll(iBody.getT());
								}
								// 遍历已经选过的项目，取最新的价格做默认选项
								for (Project selectPro : selectProjectLists) {
									for (int j = 0; j < thirdListData.size(); j++) {
										if (selectPro.getServiceId() == thirdListData
												.get(j).getServiceId()) {
											thirdListData.get(j).setPrice(
													selectPro.getPrice());
											break;
										}
									}
								}
							}
							// Copies selection state from the full list, so a project chosen under
							// "all" shows as chosen in its type list too.
							for (int i = 0; i < thirdListData.size(); i++) {
								for (int j = 0; j < listDatas.size(); j++) {
									if (thirdListData.get(i).getServiceId() == listDatas
											.get(j).getServiceId()) {
										thirdListData.get(i).setIsDefault(
												listDatas.get(j).getIsDefault());
										break;
									}
								}
							}
							if (thirdAdapter == null) {
								thirdAdapter = new ThirdProjectAdatper(mContext,
										thirdListData);
								third_project_lv.setAdapter(thirdAdapter);
							} else {
								thirdAdapter.notifyDataSetChanged();
							}
						}
						try {
							// The response's "result" array replaces the cache and the full list
							// is rebuilt from it, which also reapplies the selection and vip
							// prices.
							if (serviceTypeId == 0) {
								// 将查询的结果存入xml中
								SharePreferencesHelper.getInstance(mContext)
										.saveString("projectlists",
												getResuitProject(result));
								// 初始化列表
								initProjectListData();

								if (!TextUtils.isEmpty(searchInput)) {
									select_pro_input_et.setText(searchInput);
									select_pro_input_et.setSelection(searchInput
											.length());
								}
								// After an edit, rows already shown in the type list take the
								// refreshed name, price and hour cost from the rebuilt full list.
								if (isThirdProjectEdit) {

									for (int i = 0; i < thirdListData.size(); i++) {
										for (Project project : listDatas) {
											if (thirdListData.get(i)
													.getServiceId() == project
													.getServiceId()) {
												thirdListData.get(i)
														.setServiceName(
																project.getServiceName());
												thirdListData
														.get(i)
														.setPrice(
																project.getPrice());
												thirdListData.get(i).setHourCost(
														project.getHourCost());
												break;
											}
										}
									}
									isThirdProjectEdit = false;
									if (thirdAdapter == null) {
										thirdAdapter = new ThirdProjectAdatper(
												mContext, thirdListData);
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
						// An empty result clears the type list only when a type query is active;
						// for the full query the cache is left unchanged.
						if (serviceTypeId > 0) {
							thirdListData.clear();
							if (thirdAdapter == null) {
								thirdAdapter = new ThirdProjectAdatper(mContext,
										thirdListData);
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
					Result<List<Project>> stickBody = GsonHelper.fromJson(
							result, stickType);
					// After a successful pin change, the current view is re-queried so the new
					// order and top markers appear.
					if (stickBody.getCode() == 200) {
						// 重新查询项目列表
						asyncProjectquery(true, serviceTypeId);

					} else {
						showTips(stickBody.getDesc());
					}
				}
				break;
		}
	}

	/** 取出返回结果中的result数组并转为JSON字符串 */
	private String getResuitProject(String result) throws JSONException {
		JSONObject jsonObj = new JSONObject(result);
		JSONArray jsonObj_2 = jsonObj.getJSONArray("result");
		String jsonArray = jsonObj_2.toString();
		return jsonArray;
	}

	/**
	 * Clicking the module that is already selected toggles the type list; any other module shows
	 * it. Exactly one module and one type are then marked selected before the adapter is notified.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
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
					serviceModuleAdapter = new ServiceModuleAdapter(mContext,
							moduleListData);
					service_module_lv.setAdapter(serviceModuleAdapter);
				} else {
					serviceModuleAdapter.notifyDataSetChanged();
				}

				// Position 0 is the synthetic show-all module: only the full list stays visible
				// and a type-0 query refreshes it.
				if (position == 0) {// 全部
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					all_service_project_lv.setVisibility(View.VISIBLE);
					service_type_lv.setVisibility(View.GONE);
					third_project_lv.setVisibility(View.GONE);
					serviceTypeId = 0;
					asyncProjectquery(true, serviceTypeId);
				} else {
					all_service_project_lv.setVisibility(View.GONE);
					third_project_lv.setVisibility(View.GONE);
					// Any other module hides both project lists until its types load; the
					// type-project list appears once a type is clicked.
					asyncSelectServiceType(userId, moduleListData.get(position)
							.getModelId());
				}
				break;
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
					serviceTypeAdapter = new ServiceTypeAdapter(mContext,
							serviceTypesListData);
					service_type_lv.setAdapter(serviceTypeAdapter);
				} else {
					serviceTypeAdapter.notifyDataSetChanged();
				}
				// The chosen type becomes the active filter before the query, so handleData fills
				// thirdListData.
				serviceTypeId = serviceTypesListData.get(position)
						.getServiceTypeId();
				asyncProjectquery(true, serviceTypeId);
				break;
			case R.id.third_project_lv:
				// Toggles between unselected (count 0) and selected (count 1).
				if (thirdListData.get(position).getIsDefault() == 1) {
					thirdListData.get(position).setCount(0);
					thirdListData.get(position).setIsDefault(0);
				} else {
					thirdListData.get(position).setCount(1);
					thirdListData.get(position).setIsDefault(1);
				}

				// thirdListData holds separate objects from the response, so the state is mirrored
				// by serviceId into listDatas before changeSelectProject reads it.
				for (Project project : listDatas) {
					if (thirdListData.get(position).getServiceId() == project
							.getServiceId()) {
						project.setIsDefault(thirdListData.get(position)
								.getIsDefault());
						project.setCount(thirdListData.get(position).getCount());
					}
				}

				changeSelectProject();
				thirdAdapter.notifyDataSetChanged();
				break;
			case R.id.all_service_project_lv:

				// Toggles in place; listDatas shares its objects with data_all_projectList, so
				// changeSelectProject sees the change directly.
				if (listDatas.get(position).getIsDefault() == 1) {
					listDatas.get(position).setCount(0);
					listDatas.get(position).setIsDefault(0);
				} else {
					listDatas.get(position).setCount(1);
					listDatas.get(position).setIsDefault(1);
				}
				changeSelectProject();
				mAdapter.notifyDataSetChanged();
				break;
		}
	}

	// 长按项目弹出置顶对话框
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
			case R.id.third_project_lv:
				showLongDialog(thirdListData.get(position));
				break;
			case R.id.all_service_project_lv:
				showLongDialog(listDatas.get(position));
				break;

		}

		return true;
	}

	/**
	 * The project's type decides both the button label and the request: type 1 means pinned, so
	 * the button offers to unpin.
	 */
	private void showLongDialog(final Project msg) {
		final SelfDialog dialog = new SelfDialog(mContext, R.style.SelfDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.fw_long_dialog);

		WindowManager.LayoutParams params = window.getAttributes();
		params.y = -150;
		window.setAttributes(params);

		TextView txt = (TextView) window.findViewById(R.id.fw_long_dialog_txt);
		TextView delete = (TextView) window
				.findViewById(R.id.fw_long_dialog_delete);
		txt.setText(msg.getServiceName());
		if (msg.getType() == 1) {
			delete.setText("取消置顶");
		} else {
			delete.setText("置顶项目");
		}

		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Type 1 sends 0 (unpin); any other type sends 1 (pin). The dialog closes without
				// waiting for the response.
				asyncStickServiceProject(msg.getServiceId(),
						msg.getType() == 1 ? 0 : 1, true);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Binds the list it is given by reference, so notifyDataSetChanged shows in-place edits.
	 * getItem returns null, and click handlers index the fragment's lists directly instead.
	 */
	public class ThirdProjectAdatper extends BaseAdapter {
		private Context mContext = null;
		ViewHolder holder = null;
		private List<Project> listData;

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
		public long getItemId(int arg0) {
			return arg0;
		}

		class ViewHolder {
			TextView name;
			TextView price;
			View sel_project_left;// 左侧是否选中
			ImageView top_sign_iv;
			ImageView selected_sign_iv;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_third_project, parent, false);

				holder.sel_project_left = convertView
						.findViewById(R.id.sel_project_left);
				holder.name = (TextView) convertView
						.findViewById(R.id.sel_project_name);
				holder.price = (TextView) convertView
						.findViewById(R.id.sel_project_price_tv);
				holder.top_sign_iv = (ImageView) convertView
						.findViewById(R.id.top_sign_iv);
				holder.selected_sign_iv = (ImageView) convertView
						.findViewById(R.id.selected_sign_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int listIndex = position;
			final Project msg = listData.get(position);
			holder.name.setText(msg.getServiceName());
			// The price is shown with a currency prefix, in the float's default string form.
			holder.price.setText("￥" + String.valueOf(msg.getPrice()));
			if (msg.getType() == 1) {
				holder.top_sign_iv.setVisibility(View.VISIBLE);
			} else {
				holder.top_sign_iv.setVisibility(View.GONE);
			}
			// isDefault drives both the check marker and the gray left strip, so the row reflects
			// the selection after each notify.
			if (listData.get(listIndex).getIsDefault() == 1) {
				holder.selected_sign_iv.setVisibility(View.VISIBLE);
				holder.sel_project_left
						.setBackgroundColor(mContext.getResources().getColor(
								R.color.bg_gray));
			} else {
				holder.selected_sign_iv.setVisibility(View.GONE);
				holder.sel_project_left.setBackgroundColor(mContext
						.getResources().getColor(R.color.white));
			}

			return convertView;
		}
	}

	private ThirdProjectAdatper thirdAdapter = null;

	private ListView third_project_lv;

	/**
	 * Row adapter with an editable price. Tapping the left area or the plus icon raises the count
	 * by one and selects the project, and the setting text opens AddProjectActivity for editing.
	 */
	public class ProjectAdatper extends BaseAdapter {
		private Context mContext = null;
		private int showType = 0;
		ViewHolder holder = null;
		private List<Project> listData;
		ProPriceTextWatcher proPriceTextWatcher = null;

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
		public long getItemId(int arg0) {
			return arg0;
		}

		class ViewHolder {
			TextView name, setting_tv;
			EditText price;
			View sel_project_left;// 左侧是否选中
			ImageView add_project_count_iv, top_sign_iv;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_selected_project, parent, false);

				holder.sel_project_left = convertView
						.findViewById(R.id.sel_project_left);
				holder.sel_project_left.setOnLongClickListener(null);
				holder.name = (TextView) convertView
						.findViewById(R.id.sel_project_name);
				holder.price = (EditText) convertView
						.findViewById(R.id.sel_project_price_et);
				holder.top_sign_iv = (ImageView) convertView
						.findViewById(R.id.top_sign_iv);
				holder.add_project_count_iv = (ImageView) convertView
						.findViewById(R.id.add_project_count_iv);
				holder.setting_tv = (TextView) convertView
						.findViewById(R.id.setting_tv);

				// A watcher is attached only when a row view is first inflated; the field keeps
				// the most recent one, and on reuse that watcher's position is updated.
				proPriceTextWatcher = new ProPriceTextWatcher(position, holder);
				holder.price.addTextChangedListener(proPriceTextWatcher);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				if (proPriceTextWatcher != null) {
					proPriceTextWatcher.setmPosition(position);
				}
			}

			final int listIndex = position;
			final Project msg = listData.get(position);
			holder.name.setText(msg.getServiceName());
			holder.price.setText(String.valueOf(msg.getPrice()));
			if (msg.getType() == 1) {
				holder.top_sign_iv.setVisibility(View.VISIBLE);
			} else {
				holder.top_sign_iv.setVisibility(View.GONE);
			}
			holder.sel_project_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// msg is the same object as listData.get(listIndex), so the count goes up by
					// one, e.g. 2 to 3, and the project is selected.
					listData.get(listIndex).setCount(msg.getCount() + 1);
					listData.get(listIndex).setIsDefault(1);
					changeSelectProject();
				}
			});
			holder.add_project_count_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listData.get(listIndex).setCount(msg.getCount() + 1);
					listData.get(listIndex).setIsDefault(1);
					changeSelectProject();
				}
			});

			holder.setting_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the edit screen with the project's id, name and hour cost, using
					// request code 49.
					Intent intent = new Intent(mContext, AddProjectActivity.class);
					intent.putExtra("projectId", msg.getServiceId());
					intent.putExtra("action", "PROJECT_EDIT");
					intent.putExtra("hourCost", msg.getHourCost());
					intent.putExtra("projectName", msg.getServiceName());
					startActivityForResult(intent, 49);
				}
			});

			return convertView;
		}

		/**
		 * Keeps the price text in a simple decimal form, and stores the accepted text in temp for
		 * afterTextChanged to write into the price.
		 */
		private class ProPriceTextWatcher implements TextWatcher {
			private CharSequence temp;
			private int mPosition;
			private ViewHolder holder;

			public ProPriceTextWatcher(int position, ViewHolder holder) {
				this.mPosition = position;
				this.holder = holder;
			}

			public void setmPosition(int mPosition) {
				this.mPosition = mPosition;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {

				// 小数点后最多输入两位
				if (cs.toString().contains(".")) {
					// Truncates to two decimals; e.g. "12.345" has 6 - 1 - 2 = 3 digits after the
					// dot, so it becomes "12.34". setText fires this watcher again with the
					// shorter text.
					if ((cs.length() - 1 - cs.toString().indexOf(".")) > 2) {
						cs = cs.toString().subSequence(0,
								cs.toString().indexOf(".") + 3);
						holder.price.setText(cs);
						holder.price.setSelection(cs.length());
					}
				}
				// 如果第一个是点，自动添加“0”
				if (cs.toString().trim().substring(0).equals(".")) {
					cs = "0" + cs;
					holder.price.setText(cs);
					holder.price.setSelection(2);
				}
				// 首位零判断
				if (cs.toString().startsWith("0")
						&& cs.toString().trim().length() > 1) {
					if (!cs.toString().substring(1, 2).equals(".")) {
						holder.price.setText(cs.subSequence(0, 1));
						holder.price.setSelection(1);
						return;
					} else {
						temp = cs;
					}
				} else {
					temp = cs;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Writes into the fragment's listDatas at mPosition, but only if that index
				// exists; empty text sets the price to 0, and the price is only rewritten when the
				// parsed value differs.
				if (listDatas.size() > mPosition) {
					if (!TextUtils.isEmpty(temp.toString())) {
						if (listDatas.get(mPosition).getPrice() != Float
								.parseFloat(temp.toString())) {
							listDatas.get(mPosition).setPrice(
									Float.parseFloat(temp.toString()));
						}
					} else {
						listDatas.get(mPosition).setPrice(0);
					}
				}
			}

		}
	}

	/**
	 * Returns the live list, which changes whenever changeSelectProject runs.
	 */
	public List<Project> getSelectProjectLists() {
		return selectProjectLists;
	}

	/**
	 * Replaces the reference; the next changeSelectProject clears and refills the list passed in
	 * here.
	 */
	public void setSelectProjectLists(List<Project> selectProjectLists) {
		this.selectProjectLists = selectProjectLists;
	}
}
