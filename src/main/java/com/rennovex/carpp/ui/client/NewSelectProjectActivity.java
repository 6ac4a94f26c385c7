/*
 * Lets the user build a list of services and goods for a car visit from two linked expandable
 * lists, then either returns the picks to the caller or submits them as a service registration.
 * onCreate requests the category tree (action 51), whose handler fills the left list and then
 * requests the items of one type (action 50) to fill the right list. A tap on a right-list item
 * runs a fly-to-basket animation and merges the item into transmitListData, the shared selection
 * that the popup basket adapter, the badge and the final button all read. Left-list clicks,
 * right-list group reports and search text keep the left list, the item list and the filtered
 * search list in step. The final button splits transmitListData into projects and goods and, by
 * pageType, sends them to the server or back through setResult.
 */
package com.rennovex.carpp.ui.client;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.Card;
import com.rennovex.carpp.entity.ModuleListBean;
import com.rennovex.carpp.entity.OwnersInfo;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.SelectGoods;
import com.rennovex.carpp.entity.ServiceModule;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.selectservice.ServiceBean;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.Pay4AnotherHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.client.adapter.CheckedServiceAdapter;
import com.rennovex.carpp.ui.client.adapter.ProjectExAdapter;
import com.rennovex.carpp.ui.client.adapter.ServiceExAdapter;
import com.rennovex.carpp.ui.client.bean.CommonBean;
import com.rennovex.carpp.ui.client.bean.GoodslistBean;
import com.rennovex.carpp.ui.client.bean.ResultSetBean;
import com.rennovex.carpp.ui.client.bean.TypeList;
import com.rennovex.carpp.ui.home.Pay4AnotherException;
import com.rennovex.carpp.ui.home.Prestore;
import com.rennovex.carpp.ui.home.ServiceRegisterFragment;
import com.rennovex.carpp.ui.more.AddProjectActivity;
import com.rennovex.carpp.ui.more.NewAddProjectActivity;
import com.rennovex.carpp.ui.view.CustomExpandListview;
import com.rennovex.carpp.ui.view.MoveImageView;
import com.rennovex.carpp.util.DensityUtil;
import com.rennovex.carpp.util.FlymeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, loader-callback and animator listeners itself, so one onClick, one
 * handleData and one onAnimationEnd serve every view, request and flying dot.
 */
@SuppressLint("NewApi")
public class NewSelectProjectActivity extends FragmentActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData, Animator.AnimatorListener {

    private String TAG = NewSelectProjectActivity.class.getSimpleName();

    private ExpandableListView projectExList;
    private CustomExpandListview serviceExList, sreachExList;
    /**
     * Left-list data: up to two groups, the type-1 project categories and the type-2 goods
     * categories, built in handleData case 51. It is cleared and refilled in place because
     * projectAdatper holds this list object.
     */
    private List<ModuleListBean> projectListBeans;
    private ProjectExAdapter projectAdatper;
    private ServiceExAdapter serviceExAdapter, sreachAdapter;
    /**
     * serviceBeans holds the right-list groups for the current selectType, and sreachBeans holds
     * filtered copies of them for the search list. Both are cleared and refilled, never
     * reassigned, because their adapters were built over these objects.
     */
    private List<ServiceBean> serviceBeans, sreachBeans;
    private Button backBtn, rightBtn, finalBtn;
    private EditText searchEdit;
    /**
     * Read from UserDataHelper in initData and sent with every request.
     */
    public int groupId, userId, loginId;
    private UserDataHelper userDataHelper;
    /**
     * "setting" makes the final button register the service directly; any other value (default
     * "no") returns the selection to the caller.
     */
    private String pageType;
    private LinearLayout checkView;
    private ImageView checkedImg;
    private TextView checkCount, addText, clearChecked;
    /**
     * Category entries gathered from the type-list response before they are wrapped into the
     * left-list groups: goods categories (type 2) here and top-level project categories (type 1)
     * in moduleListData.
     */
    private List<ServiceModule> goodsListBeans;
    private List<ServiceModule> moduleListData;

    private RelativeLayout container;

    private PopupWindow pop;
    private ListView checkList;
    private CheckedServiceAdapter checkedServiceAdapter;
    /**
     * 传递过来的需要修改的数据
     */
    private List<Project> transmitListData;
    /**
     * Goods list taken from ownersInfo or passed in; the final button clears it and rebuilds it
     * from transmitListData, so only goods still in the selection survive.
     */
    private List<SelectGoods> selectGoodstLists;
    private Bundle mBundle;

    /**
     * Owner and car data given in setting mode; supplies the car number, VIP type, mileage and
     * existing selection used for registration.
     */
    OwnersInfo ownersInfo;

    /**
     * 1 loads project items and 2 loads goods items. It follows the type of the left-list entry
     * last tapped and is forced when the type list offers only one kind.
     */
    private int selectType = 1;
    //记录展开位置
    private int selectedModelId = 0;
    /**
     * Type id last reported by the right-list adapter; passed with selectedModelId to the
     * add-project screens.
     */
    private int serviceTypeId = 0;
    private LinearLayout nullLayout;
    private TextView sreachText;
    private boolean isScroll = true;
    private SpringSystem springSystem;
    /**
     * Set after returning from an add screen, so the next item load jumps to the first group
     * instead of matching selectedModelId.
     */
    private boolean isResult = false;
    /**
     * VIP type id sent with the item query; it comes from ownersInfo in setting mode and from the
     * intent extra otherwise.
     */
    private int vipId = 0;

    /**
     * The order matters: initView creates the views, initData builds adapters over empty lists,
     * and only then is the type request started whose reply fills those lists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Flyme builds the soft keyboard starts hidden and the window pans instead of resizing
        // when the keyboard appears.
        if (FlymeUtil.isFlymeVersion()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        setContentView(R.layout.activity_selectproject_activity);
        // Loads project items (type 1) when the caller gives no type.
        selectType = getIntent().getIntExtra("selectType", 1);
        initView();
        initData();
        asyncSelectServiceType();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left-list model id last handled by an adapter group callback; a repeated report of the same
     * id returns early without redrawing the left list. Starts at 0.
     */
    private int tempId;

    private void initView() {
        projectExList = (ExpandableListView) findViewById(R.id.project_exlist);
        serviceExList = (CustomExpandListview) findViewById(R.id.service_exlist);
        sreachExList = (CustomExpandListview) findViewById(R.id.sreach_exlist);
        backBtn = (Button) findViewById(R.id.select_left_btn);
        backBtn.setOnClickListener(this);
        rightBtn = (Button) findViewById(R.id.select_right_btn);
        rightBtn.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        finalBtn = (Button) findViewById(R.id.final_btn);
        finalBtn.setOnClickListener(this);
        checkedImg = (ImageView) findViewById(R.id.checked_out);
        checkedImg.setOnClickListener(this);
        checkView = (LinearLayout) findViewById(R.id.check_project);
        checkView.setOnClickListener(this);
        checkCount = (TextView) findViewById(R.id.checked_count);
        container = (RelativeLayout) findViewById(R.id.container);
        nullLayout = (LinearLayout) findViewById(R.id.null_layout);
        sreachText = (TextView) findViewById(R.id.sreach_text);
        addText = (TextView) findViewById(R.id.add_text);
        addText.setOnClickListener(this);

        // The basket popup is built once, full width and 250dp tall. Being focusable and
        // outside-touchable with a background drawable, it closes on a touch outside it or on the
        // back key.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_service, null);
        pop = new PopupWindow(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(NewSelectProjectActivity.this, 250));
        pop.setContentView(view);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        //设置popwindow的动画
        pop.setAnimationStyle(R.style.add_new_style);
        checkList = (ListView) view.findViewById(R.id.checked_list);
        clearChecked = (TextView) view.findViewById(R.id.clear_checked);
        clearChecked.setOnClickListener(this);

        // Consuming group clicks keeps every left-list group expanded, because the default
        // expand/collapse toggle never runs.
        projectExList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        projectExList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stores the visible row count minus two for centring the selected child in
                // onCallBackGroupId; with two or fewer visible rows the previous value is kept.
                if (visibleItemCount > 2) {
                    NewSelectProjectActivity.this.visibleItemCount = visibleItemCount - 2;
                }
            }
        });

        projectExList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Marks only the tapped category as selected, then either scrolls the right list to
            // its group or, if the category is of the other type, empties the right list and
            // reloads items for that type.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Left-list clicks are handled only while the window's softInputMode is non-zero;
                // with mode 0 the click falls through and nothing is selected. The manifest gives
                // this activity a non-zero mode (onCreate sets one on Flyme), so the check passes.
                if (NewSelectProjectActivity.this.getWindow().getAttributes().softInputMode != 0) {
                    for (int i = 0; i < projectListBeans.size(); i++) {
                        for (int j = 0; j < projectListBeans.get(i).getDataList().size(); j++) {
                            projectListBeans.get(i).getDataList().get(j).setIsSelected(0);
                        }
                    }
                    projectListBeans.get(groupPosition).getDataList().get(childPosition).setIsSelected(1);
                    projectAdatper.notifyDataSetChanged();
                    selectedModelId = projectListBeans.get(groupPosition).getDataList().get(childPosition).getModelId();
                    // Same type: the right list already holds this type's groups, so it moves to
                    // the first group whose numeric pid equals the model id; with no match the
                    // list stays where it is.
                    if (selectType == projectListBeans.get(groupPosition).getDataList().get(childPosition).getType()) {
                        for (int i = 0; i < serviceBeans.size(); i++) {
                            if (selectedModelId == Integer.parseInt(serviceBeans.get(i).getPid())) {
                                serviceExList.setSelectedGroup(i);
                                break;
                            }
                        }
                    } else {
                        selectType = projectListBeans.get(groupPosition).getDataList().get(childPosition).getType();
                        // Clearing before the request shows an empty list while loading; isResult
                        // false makes the reply select the group matching selectedModelId.
                        serviceBeans.clear();
                        serviceExAdapter.notifyDataSetChanged();
                        isResult = false;
                        asyncSelectServiceGoods(selectType);
                    }
                    isScroll = false;
                    return false;
                }
                return false;
            }
        });

        // Filters the loaded right-list groups by item name as the user types; empty text brings
        // back the full list.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    serviceExList.setVisibility(View.VISIBLE);
                    sreachExList.setVisibility(View.GONE);
                    nullLayout.setVisibility(View.GONE);
                } else if (serviceBeans == null) {
                    return;
                } else {
                    sreachBeans.clear();
                    // Each group is rebuilt holding only the items whose name contains the typed
                    // text, a case-sensitive substring match; typing "wash" keeps a group's "car
                    // wash" item and drops groups with no such name.
                    List<ServiceBean> tempBeans = new ArrayList<>();
                    tempBeans.addAll(serviceBeans);
                    for (int i = 0; i < tempBeans.size(); i++) {
                        ServiceBean serviceBean = new ServiceBean();
                        List<ServiceBean.SviListBean> sviListBeans = new ArrayList<>();
                        for (int j = 0; j < tempBeans.get(i).getSviList().size(); j++) {
                            if (tempBeans.get(i).getSviList().get(j).getSerName().contains(s)) {
                                serviceBean.setPid(tempBeans.get(i).getPid());
                                serviceBean.setSvtId(tempBeans.get(i).getSvtId());
                                serviceBean.setSvtName(tempBeans.get(i).getSvtName());
                                sviListBeans.add(tempBeans.get(i).getSviList().get(j));
                            }
                        }
                        // Group fields are copied only when an item matches, so this check drops
                        // groups without a match; it relies on an unset id reading 0.
                        if (serviceBean.getSvtId() != 0) {
                            serviceBean.setSviList(sviListBeans);
                            sreachBeans.add(serviceBean);
                        }
                    }

                    // No match shows the empty layout with the typed text; otherwise the search
                    // list replaces the main list.
                    if (sreachBeans.size() == 0) {
                        sreachText.setText(s);
                        nullLayout.setVisibility(View.VISIBLE);
                        serviceExList.setVisibility(View.GONE);
                        sreachExList.setVisibility(View.GONE);
                    } else {
                        sreachExList.setVisibility(View.VISIBLE);
                        serviceExList.setVisibility(View.GONE);
                        nullLayout.setVisibility(View.GONE);
                    }

                    sreachAdapter.notifyDataSetChanged();
                    // Every filtered group is expanded so matches show without a tap.
                    for (int i = 0; i < sreachBeans.size(); i++) {
                        sreachExList.expandGroup(i);
                    }
                    return;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // One spring system serves every basket bounce in animateViewDirection.
        springSystem = SpringSystem.create();
    }

    /**
     * Reads the user ids and the incoming selection, then builds adapters over the still-empty
     * lists. handleData fills those lists later, so they must stay the same objects.
     */
    private void initData() {
        moduleListData = new ArrayList<ServiceModule>();
        projectListBeans = new ArrayList<ModuleListBean>();
        goodsListBeans = new ArrayList<ServiceModule>();
        serviceBeans = new ArrayList<ServiceBean>();
        sreachBeans = new ArrayList<ServiceBean>();
        userDataHelper = UserDataHelper.getInstance(NewSelectProjectActivity.this);
        userId = userDataHelper.getIntUserId();
        loginId = userDataHelper.getIntLoginId();
        groupId = userDataHelper.getIntGroupId();
        mBundle = getIntent().getExtras();
        pageType = mBundle.getString("pageType", "no");
        // In setting mode the selection comes from ownersInfo: its services as they are, and each
        // goods entry turned into a Project flagged as goods (type 1) with its warehouse id, so
        // both kinds share one list.
        if (pageType.equals("setting")) {
            ownersInfo = (OwnersInfo) mBundle.getSerializable("ownersInfo");
            if (ownersInfo == null) {
                return;
            }
            vipId = Integer.parseInt(ownersInfo.getVipTypeId());
            transmitListData = new ArrayList<>();
            if (ownersInfo.getService() != null) {
                transmitListData.addAll(ownersInfo.getService());
            }

            if (ownersInfo.getGoodList() != null) {
                selectGoodstLists = ownersInfo.getGoodList();
                for (int i = 0; i < selectGoodstLists.size(); i++) {
                    Project project = new Project();
                    project.setServiceId(selectGoodstLists.get(i).getGoodsModelId());
                    project.setServiceName(selectGoodstLists.get(i).getGoodsWhiName());
                    project.setCount(selectGoodstLists.get(i).getCount());
                    // The goods price arrives as text and must parse as a float.
                    project.setPrice(Float.parseFloat(selectGoodstLists.get(i).getGoodsModelPrice()));
                    project.setProjectGoodsType(1);
                    project.setGoodsModelId(selectGoodstLists.get(i).getGoodsModelId());
                    project.setWhid(selectGoodstLists.get(i).getWhid());
                    transmitListData.add(project);
                }
            }
        } else {
            // Otherwise the caller passes the services and the goods separately; a missing service
            // list starts empty.
            vipId = getIntent().getIntExtra("vipTypeId", 0);
            transmitListData = (List<Project>) mBundle.getSerializable("selected_project_item");
            if (transmitListData == null) {
                transmitListData = new ArrayList<>();
            }
            selectGoodstLists = (List<SelectGoods>) mBundle.getSerializable("selected_goods");
        }

        setDataState();
        projectAdatper = new ProjectExAdapter(this, projectListBeans);
        projectExList.setAdapter(projectAdatper);
        // projectListBeans is still empty here, so nothing expands; case 51 expands the groups
        // once data arrives.
        for (int i = 0; i < projectListBeans.size(); i++) {
            projectExList.expandGroup(i);
        }

        serviceExAdapter = new ServiceExAdapter(this, serviceBeans, serviceExList);
        serviceExList.setAdapter(serviceExAdapter);
        serviceExList.setHeaderView(getLayoutInflater().inflate(R.layout.layout_service_head, serviceExList, false));

        // Child clicks are consumed and do nothing here; picks arrive through the adapter's
        // OnItemPidListener instead.
        serviceExList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });
        serviceExAdapter.setOnItemPidListener(new ServiceExAdapter.OnItemPidListener() {
            // Runs when the adapter reports an item pick. It animates a dot from the tapped view
            // to the basket icon, then adds the item to transmitListData or merges it with a
            // matching line.
            @Override
            public void onCallBackService(ServiceBean.SviListBean bean, View view) {
                // 获取自定义控件的坐标位置
                int[] childCoordinate = new int[2];
                int[] parentCoordinate = new int[2];
                int[] shopCoordinate = new int[2];
                // Window coordinates minus the container's give positions inside the container,
                // which is where the dot is added.
                view.getLocationInWindow(childCoordinate);
                container.getLocationInWindow(parentCoordinate);
                checkedImg.getLocationInWindow(shopCoordinate);
                // 设置动画
                final MoveImageView img = new MoveImageView(NewSelectProjectActivity.this);
                img.setImageResource(R.drawable.bg_circle_red);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtil.dip2px(NewSelectProjectActivity.this, 10), DensityUtil.dip2px(NewSelectProjectActivity.this, 10));
                img.setLayoutParams(param);
                img.setX(childCoordinate[0] - parentCoordinate[0]);
                img.setY(childCoordinate[1] - parentCoordinate[1]);
                container.addView(img);

                PointF startP = new PointF();
                PointF endP = new PointF();
                PointF controlP = new PointF();

                startP.x = childCoordinate[0] - parentCoordinate[0];
                startP.y = childCoordinate[1] - parentCoordinate[1];
                endP.x = shopCoordinate[0] - parentCoordinate[0];
                endP.y = shopCoordinate[1] - parentCoordinate[1];

                // The control point is level with the start and in the basket's column, so the
                // path leaves sideways and bends toward the basket.
                controlP.x = endP.x;
                controlP.y = startP.y;

                // ObjectAnimator sets the MoveImageView property named mPointF with points from
                // the evaluator over 300ms; this activity hears the end, removes the dot and
                // bounces the basket.
                ObjectAnimator animator = ObjectAnimator.ofObject(img, "mPointF", new
                        PointFTypeEvaluator(controlP), startP, endP);
                animator.setDuration(300);
                animator.addListener(NewSelectProjectActivity.this);
                animator.start();

                boolean flag = false;

                // Services (whiid 0) merge with a service line of the same serId. Goods merge only when serId and
                // warehouse id both match, so one goods model from two warehouses stays two lines.
                // A merge adds one to the count and takes the item's current price.
                for (int i = 0; i < transmitListData.size(); i++) {

                    if (bean.getWhiid() == 0) {
                        if (bean.getSerId() == transmitListData.get(i).getServiceId() && transmitListData.get(i).getProjectGoodsType() != 1) {
                            flag = true;
                            transmitListData.get(i).setCount(transmitListData.get(i).getCount() + 1);
                            transmitListData.get(i).setPrice(bean.getSerPrice());
                        }
                    } else {
                        if (bean.getSerId() == transmitListData.get(i).getServiceId() && bean.getWhiid() == transmitListData.get(i).getWhid()) {
                            flag = true;
                            transmitListData.get(i).setCount(transmitListData.get(i).getCount() + 1);
                            transmitListData.get(i).setPrice(bean.getSerPrice());
                        }
                    }
                }

                // A new line starts at count 1. Goods carry the warehouse id and the goods flag;
                // services carry the handler and sale fields instead.
                if (!flag) {
                    Project project = new Project();
                    if (bean.getWhiid() == 0) {
                        project.setServiceName(bean.getSerName());
                        project.setServiceId(bean.getSerId());
                        project.setPrice(bean.getSerPrice());
                        project.setHandlerType(bean.getHandlerType());
                        project.setHandlerPrice(bean.getHandlerPrice());
                        project.setSaleType(bean.getSaleType());
                        project.setSalePrice(bean.getSalePrice());
                        project.setCount(1);
                    } else {
                        project.setServiceName(bean.getSerName());
                        project.setServiceId(bean.getSerId());
                        project.setPrice(bean.getSerPrice());
                        project.setWhid(bean.getWhiid());
                        project.setProjectGoodsType(1);
                        project.setCount(1);
                    }


                    if (transmitListData != null) {
                        transmitListData.add(project);
                        // The badge counts lines, not quantities: picking the same service twice
                        // leaves one line with count 2 and a badge of 1, and a merge never changes
                        // the badge.
                        checkCount.setText(transmitListData.size() + "");
                    }
                }
                // The basket adapter shares transmitListData, so a notify is enough to show the
                // change.
                checkedServiceAdapter.notifyDataSetChanged();
                setDataState();
            }

            // Keeps the left list in step with the right list: it marks the category whose model
            // id equals the reported group id and scrolls the left list near it.
            @Override
            public void onCallBackGroupId(int id, int groupId) {
                selectedModelId = groupId;
                serviceTypeId = id;
                if (tempId != groupId) {
                    tempId = groupId;
                    int group = 0;
                    int child = 0;
                    for (int i = 0; i < projectListBeans.size(); i++) {
                        for (int j = 0; j < projectListBeans.get(i).getDataList().size(); j++) {
                            if (selectedModelId == projectListBeans.get(i).getDataList().get(j).getModelId()) {
                                projectListBeans.get(i).getDataList().get(j).setIsSelected(1);
                                group = i;
                                child = j;
                            } else {
                                projectListBeans.get(i).getDataList().get(j).setIsSelected(0);
                            }
                        }
                    }
                    projectAdatper.notifyDataSetChanged();
                    // Example: ten visible rows give visibleItemCount 8, and child 7 gives 7 - 4 =
                    // 3, so row 3 is shown first and the selected row lands mid-list; child 3
                    // gives -1, so the group header is shown instead. If no id matches, group and
                    // child stay 0.
                    if ((child - (visibleItemCount / 2)) > 0) {
                        child -= (visibleItemCount / 2);
                        projectExList.setSelectedChild(group, child, true);
                    } else {
                        projectExList.setSelectedGroup(group);
                    }
                } else {
                    return;
                }
            }
        });

        // The search list uses the same adapter class over sreachBeans.
        sreachAdapter = new ServiceExAdapter(this, sreachBeans, sreachExList);
        sreachExList.setAdapter(sreachAdapter);
        sreachExList.setHeaderView(getLayoutInflater().inflate(R.layout.layout_service_head, sreachExList, false));
        sreachAdapter.setOnItemPidListener(new ServiceExAdapter.OnItemPidListener() {
            @Override
            public void onCallBackService(ServiceBean.SviListBean bean, View view) {
                // 获取自定义控件的坐标位置
                int[] childCoordinate = new int[2];
                int[] parentCoordinate = new int[2];
                int[] shopCoordinate = new int[2];
                view.getLocationInWindow(childCoordinate);
                container.getLocationInWindow(parentCoordinate);
                checkedImg.getLocationInWindow(shopCoordinate);
                // 设置动画
                final MoveImageView img = new MoveImageView(NewSelectProjectActivity.this);
                img.setImageResource(R.drawable.bg_circle_red);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtil.dip2px(NewSelectProjectActivity.this, 10), DensityUtil.dip2px(NewSelectProjectActivity.this, 10));
                img.setLayoutParams(param);
                img.setX(childCoordinate[0] - parentCoordinate[0]);
                img.setY(childCoordinate[1] - parentCoordinate[1]);
                container.addView(img);

                PointF startP = new PointF();
                PointF endP = new PointF();
                PointF controlP = new PointF();

                startP.x = childCoordinate[0] - parentCoordinate[0];
                startP.y = childCoordinate[1] - parentCoordinate[1];
                endP.x = shopCoordinate[0] - parentCoordinate[0];
                endP.y = shopCoordinate[1] - parentCoordinate[1];

                controlP.x = endP.x;
                controlP.y = startP.y;

                ObjectAnimator animator = ObjectAnimator.ofObject(img, "mPointF", new
                        PointFTypeEvaluator(controlP), startP, endP);
                animator.setDuration(300);
                animator.addListener(NewSelectProjectActivity.this);
                animator.start();

                boolean flag = false;

                for (int i = 0; i < transmitListData.size(); i++) {

                    if (bean.getWhiid() == 0) {
                        if (bean.getSerId() == transmitListData.get(i).getServiceId() && transmitListData.get(i).getProjectGoodsType() != 1) {
                            flag = true;
                            transmitListData.get(i).setCount(transmitListData.get(i).getCount() + 1);
                            transmitListData.get(i).setPrice(bean.getSerPrice());
                        }
                    } else {
                        if (bean.getSerId() == transmitListData.get(i).getServiceId() && bean.getWhiid() == transmitListData.get(i).getWhid()) {
                            flag = true;
                            transmitListData.get(i).setCount(transmitListData.get(i).getCount() + 1);
                            transmitListData.get(i).setPrice(bean.getSerPrice());
                        }
                    }
                }

                if (!flag) {
                    Project project = new Project();
                    if (bean.getWhiid() == 0) {
                        project.setServiceName(bean.getSerName());
                        project.setServiceId(bean.getSerId());
                        project.setPrice(bean.getSerPrice());
                        project.setHandlerType(bean.getHandlerType());
                        project.setHandlerPrice(bean.getHandlerPrice());
                        project.setSaleType(bean.getSaleType());
                        project.setSalePrice(bean.getSalePrice());
                        project.setCount(1);
                    } else {
                        project.setServiceName(bean.getSerName());
                        project.setServiceId(bean.getSerId());
                        project.setPrice(bean.getSerPrice());
                        project.setWhid(bean.getWhiid());
                        project.setProjectGoodsType(1);
                        project.setCount(1);
                    }


                    if (transmitListData != null) {
                        transmitListData.add(project);
                        checkCount.setText(transmitListData.size() + "");
                    }
                }
                checkedServiceAdapter.notifyDataSetChanged();
                setDataState();
            }

            @Override
            public void onCallBackGroupId(int id, int groupId) {
                serviceTypeId = id;
                if (tempId != groupId) {
                    tempId = groupId;
                    for (int i = 0; i < projectListBeans.size(); i++) {
                        for (int j = 0; j < projectListBeans.get(i).getDataList().size(); j++) {
                            if (groupId == projectListBeans.get(i).getDataList().get(j).getModelId()) {
                                projectListBeans.get(i).getDataList().get(j).setIsSelected(1);
                            } else {
                                projectListBeans.get(i).getDataList().get(j).setIsSelected(0);
                            }
                        }
                    }
                    projectAdatper.notifyDataSetChanged();
                } else {
                    return;
                }
            }
        });

        // The basket adapter is built over transmitListData itself, so every add, merge and clear
        // above shows in the popup after a notify.
        checkedServiceAdapter = new CheckedServiceAdapter(this, transmitListData);
        checkedServiceAdapter.setOnCallBaseListener(new CheckedServiceAdapter.OnCallBackCountListener() {
            @Override
            public void onCallBackCount(int count) {
                checkCount.setText(count + "");
                if (count != 0) {
                    checkedImg.setImageResource(R.drawable.ic_service_checked);
                    finalBtn.setBackgroundColor(Color.parseColor("#E83D38"));
                } else {
                    checkedImg.setImageResource(R.drawable.ic_service_check);
                    finalBtn.setBackgroundColor(Color.parseColor("#3d3d3d"));
                }
            }
        });

        checkList.setAdapter(checkedServiceAdapter);
        if (transmitListData != null) {
            checkCount.setText(transmitListData.size() + "");
        }
    }

    /**
     * 根据当前数据状态，设置ui
     */
    private void setDataState() {
        // A non-empty selection shows the filled basket icon and the highlighted final button; a
        // null or empty one shows the plain icon and the dark button.
        if (transmitListData != null && transmitListData.size() > 0) {
            checkedImg.setImageResource(R.drawable.ic_service_checked);
            finalBtn.setBackgroundColor(Color.parseColor("#E83D38"));
        } else {
            checkedImg.setImageResource(R.drawable.ic_service_check);
            finalBtn.setBackgroundColor(Color.parseColor("#3d3d3d"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 项目 商品
     */
    private void asyncSelectServiceGoods(int type) {

        // The reply comes back to handleData as action 50; the loader shows progress while it
        // runs.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, 50);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_SERVICE_PROJECTOR_GOODS,
                JsonEncoderHelper.getInstance().selectServiceGoods(userId, loginId, groupId, 0, type, 0, vipId));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    private void asyncSelectServiceType() {

        // The reply arrives as action 51, which in turn starts the item request.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, 51);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECT_SERVICE_PROJECTOR_TYPE,
                JsonEncoderHelper.getInstance().selectServiceTypes(userId, loginId, groupId));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    /**
     * 服务登记
     */
    private void asyncServiceRegister(int useId, int loginId, int groupId,
                                      String carnum, OwnersInfo ownersInfo,
                                      List<Project> listData, ArrayList<Prestore> prestore,
                                      ArrayList<Card> card, int settle, int reserVationRecordId,
                                      String totalPrice, List<SelectGoods> selectGoodsList) {

        // The view id doubles as the action code, so handleData can finish the activity when this
        // registration succeeds.
        AsyncDataLoader asy = new AsyncDataLoader(this, this,
                R.id.customer_register_btn);

        HttpInfo httpInfo;

        // Empty mileage is sent as 0; otherwise the mileage and the VIP type id must parse as
        // integers.
        httpInfo = new HttpInfo(HttpUrl.URL_SERVICEREGISTER, JsonEncoderHelper
                .getInstance().ownerRegisterDatas(useId, loginId, groupId,
                        carnum,
                        Integer.parseInt(TextUtils.isEmpty(ownersInfo.getMileage()) ? "0" : ownersInfo.getMileage()),
                        ownersInfo.getServiceRecordId(),
                        Integer.parseInt(ownersInfo.getVipTypeId()),
                        ownersInfo.getPhone(), ownersInfo, listData, prestore, card, settle, reserVationRecordId, totalPrice,
                        selectGoodsList));

        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_left_btn:
                NewSelectProjectActivity.this.finish();
                break;

            case R.id.select_right_btn:
                // Both add screens get the current category, the type id and the typed search
                // text; a refresh result on request code 48 reloads everything in
                // onActivityResult.
                Intent addIntent = new Intent(this, NewAddProjectActivity.class);
                addIntent.putExtra("action", "PROJECT_ADD");
                addIntent.putExtra("selectedModelId", selectedModelId);
                addIntent.putExtra("serviceTypeId", serviceTypeId);
                addIntent.putExtra("projectName", searchEdit.getText().toString());
                startActivityForResult(addIntent, 48);
                break;

            case R.id.add_text:
                Intent addintent = new Intent(this, AddProjectActivity.class);
                addintent.putExtra("action", "PROJECT_ADD");
                addintent.putExtra("selectedModelId", selectedModelId);
                addintent.putExtra("serviceTypeId", serviceTypeId);
                addintent.putExtra("projectName", searchEdit.getText().toString());
                startActivityForResult(addintent, 48);
                break;

            case R.id.final_btn:
                if (pageType.equals("setting")) {
                    List<Project> selectProjectLists = new ArrayList<>();
                    if (selectGoodstLists != null) {
                        selectGoodstLists.clear();
                    } else {
                        selectGoodstLists = new ArrayList<>();
                    }
                    // Here lines with warehouse id 0 count as services and the rest become
                    // SelectGoods, whereas the other branch splits on the goods flag.
                    for (int i = 0; i < transmitListData.size(); i++) {
                        if (transmitListData.get(i).getWhid() == 0) {
                            selectProjectLists.add(transmitListData.get(i));
                        } else {
                            SelectGoods selectGoods = new SelectGoods();
                            selectGoods.setGoodsModelId(transmitListData.get(i).getServiceId());
                            selectGoods.setGoodsModelName(transmitListData.get(i).getServiceName());
                            selectGoods.setCount(transmitListData.get(i).getCount());
                            selectGoods.setWhid(transmitListData.get(i).getWhid());
                            selectGoods.setGoodsModelPrice(transmitListData.get(i).getPrice() + "");
                            selectGoodstLists.add(selectGoods);
                        }
                    }
                    // If fetching prestore or card data fails, the error is logged and
                    // registration still goes ahead with null lists.
                    ArrayList<Prestore> prestoreList = null;
                    ArrayList<Card> cardList = null;
                    try {
                        prestoreList = Pay4AnotherHelper.getPrestore(ownersInfo.getCarnum(), NewSelectProjectActivity.this);
                        cardList = Pay4AnotherHelper.getCard(ownersInfo.getCarnum(), NewSelectProjectActivity.this);
                    } catch (Pay4AnotherException e) {
                        e.printStackTrace();
                    }
                    // The total is price times count over the services plus parsed goods price
                    // times count: a service at 50 with count 2 and a goods entry priced "30.0"
                    // with count 1 give 130.0, sent as the text "130.0".
                    float totalPricesl = 0f;
                    for (int i = 0; i < selectProjectLists.size(); i++) {
                        float f = selectProjectLists.get(i).getCount();
                        totalPricesl += (selectProjectLists.get(i).getPrice())
                                * f;
                    }
                    for (int i = 0; i < selectGoodstLists.size(); i++) {
                        float f = selectGoodstLists.get(i).getCount();
                        totalPricesl += (Float.parseFloat(selectGoodstLists.get(i).getGoodsModelPrice())) * f;
                    }
                    asyncServiceRegister(userId, loginId, groupId, ownersInfo.getCarnum(),
                            ownersInfo, selectProjectLists, prestoreList, cardList, 0,
                            ownersInfo.getReserVation(), totalPricesl + "", selectGoodstLists);
                } else {
                    // The intent only carries the bundle back to the caller through setResult with
                    // code 258; the class named in it is not started here.
                    Intent intent = new Intent(this, ServiceRegisterFragment.class);
                    Bundle mBundle = new Bundle();
                    if (selectGoodstLists != null) {
                        selectGoodstLists.clear();
                    } else {
                        selectGoodstLists = new ArrayList<>();
                    }
                    List<Project> selectProjectLists = new ArrayList<>();
                    for (int i = 0; i < transmitListData.size(); i++) {
                        if (transmitListData.get(i).getProjectGoodsType() != 1) {
                            selectProjectLists.add(transmitListData.get(i));
                        } else {
                            SelectGoods selectGoods = new SelectGoods();
                            selectGoods.setGoodsModelId(transmitListData.get(i).getServiceId());
                            selectGoods.setGoodsModelName(transmitListData.get(i).getServiceName());
                            selectGoods.setCount(transmitListData.get(i).getCount());
                            selectGoods.setWhid(transmitListData.get(i).getWhid());
                            selectGoods.setGoodsModelPrice(transmitListData.get(i).getPrice() + "");
                            selectGoodstLists.add(selectGoods);
                        }
                    }

                    mBundle.putSerializable("selected_project", (Serializable) selectProjectLists);
                    mBundle.putSerializable("selected_goods", (Serializable) selectGoodstLists);
                    intent.putExtras(mBundle);
                    this.setResult(258, intent);
                    this.finish();
                }
                break;

            case R.id.checked_out:
                // The basket icon toggles the popup, which opens at the bottom of the window.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.clear_checked:
                // Clears the shared list in place so the basket adapter sees it; the badge is set
                // to 0 here directly.
                transmitListData.clear();
                checkedServiceAdapter.notifyDataSetChanged();
                checkCount.setText("0");
                setDataState();
                break;
        }

    }

    /**
     * Routes loader replies by action code; a msg.what of -1 counts as failure and leaves the
     * lists unchanged.
     */
    @Override
    public void handleData(Message msg, int action, String result) {
        switch (action) {
            case 50:
                if (msg.what != -1) {
                    CommonBean<ServiceBean> beans = JSONObject.parseObject(result, new TypeReference<CommonBean<ServiceBean>>() {
                    });
                    serviceBeans.clear();
                    // Goods groups get their svtId as pid, so the pid-to-model-id match below and
                    // in the left-list click also works for goods categories, whose model id is
                    // their own id.
                    if (selectType == 2) {
                        for (int i = 0; i < beans.getResult().size(); i++) {
                            beans.getResult().get(i).setPid(beans.getResult().get(i).getSvtId() + "");
                        }
                    }
                    serviceBeans.addAll(beans.getResult());
                    serviceExAdapter.notifyDataSetChanged();
                    for (int i = 0; i < beans.getResult().size(); i++) {
                        serviceExList.expandGroup(i);
                    }
                    // After a refresh from an add screen the first group is shown; otherwise the
                    // group whose numeric pid equals selectedModelId, if there is one.
                    if (isResult) {
                        serviceExList.setSelectedGroup(0);
                    } else {
                        for (int i = 0; i < serviceBeans.size(); i++) {
                            if (selectedModelId == Integer.parseInt(serviceBeans.get(i).getPid())) {
                                serviceExList.setSelectedGroup(i);
                                break;
                            }
                        }
                    }
                }
                break;

            case 51:
                if (msg.what != -1) {
                    TypeList typeList = JSONObject.parseObject(result, new TypeReference<TypeList>() {
                    });
                    projectListBeans.clear();
                    moduleListData.clear();
                    goodsListBeans.clear();
                    if (typeList.getResultSet() != null) {
                        for (int i = 0; i < typeList.getResultSet().size(); i++) {
                            // Only top-level entries (parent id 0) become project categories.
                            if (typeList.getResultSet().get(i).getPId() == 0) {
                                ResultSetBean resultSetBean = typeList.getResultSet().get(i);
                                ServiceModule bean = new ServiceModule();
                                bean.setModelId(resultSetBean.getId());
                                bean.setModelName(resultSetBean.getName());
                                bean.setpId(resultSetBean.getPId());
                                bean.setType(1);
                                moduleListData.add(bean);
                            }
                        }
                    }

                    if (typeList.getGoodslist() != null) {
                        for (int i = 0; i < typeList.getGoodslist().size(); i++) {
                            GoodslistBean resultSetBean = typeList.getGoodslist().get(i);
                            ServiceModule bean = new ServiceModule();
                            bean.setModelId(resultSetBean.getId());
                            bean.setModelName(resultSetBean.getName());
                            // A goods category is its own parent, matching the pid given to goods
                            // groups in case 50.
                            bean.setpId(resultSetBean.getId());
                            bean.setType(2);
                            goodsListBeans.add(bean);
                        }
                    }

                    boolean moduleflag = false;
                    boolean goodsflag = false;
                    if (moduleListData.size() != 0) {
                        moduleflag = true;
                        projectListBeans.add(new ModuleListBean("项目", moduleListData, 1));
                    }

                    if (goodsListBeans.size() != 0) {
                        goodsflag = true;
                        projectListBeans.add(new ModuleListBean("商品", goodsListBeans, 2));
                    }

                    // Both kinds present: keep the current selectType. One kind: force selectType
                    // to it. Neither: no item request is made and the right list stays empty.
                    if (goodsflag && moduleflag) {
                        asyncSelectServiceGoods(selectType);
                    } else if (moduleflag) {
                        selectType = 1;
                        asyncSelectServiceGoods(1);
                    } else if (goodsflag) {
                        selectType = 2;
                        asyncSelectServiceGoods(2);
                    }

                    projectAdatper.notifyDataSetChanged();
                    for (int i = 0; i < projectListBeans.size(); i++) {
                        projectExList.expandGroup(i);
                    }
                }
                break;

            case R.id.customer_register_btn:
                if (msg.what != -1) {
                    finish();
                }
                break;
        }
    }


    /**
     * Evaluates a quadratic Bezier curve through the fixed control point. At t = 0.5 with start
     * (0,100), control (200,100) and end (200,500): x = 0.25*0 + 0.5*200 + 0.25*200 = 150 and y =
     * 25 + 50 + 125 = 200.
     */
    public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

        /**
         * One PointF is reused for every frame, so each returned value is overwritten by the next
         * evaluate call.
         */
        PointF mPointF = new PointF();
        PointF control;

        public PointFTypeEvaluator(PointF control) {
            this.control = control;
        }

        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            return getBezierPoint(startValue, endValue, control, fraction);
        }

        private PointF getBezierPoint(PointF start, PointF end, PointF control, float t) {
            mPointF.x = (1 - t) * (1 - t) * start.x + 2 * t * (1 - t) * control.x + t * t * end.x;
            mPointF.y = (1 - t) * (1 - t) * start.y + 2 * t * (1 - t) * control.y + t * t * end.y;
            return mPointF;
        }
    }


    /**
     * Rows visible in the left list minus two, set in its scroll listener; 0 until the first
     * scroll callback.
     */
    private int visibleItemCount;

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Removes the dot that just finished its path and bounces the basket icon from 70% to full
     * size.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // 首先拿到当前的target
        ObjectAnimator animator = (ObjectAnimator) animation;
        Object target = animator.getTarget();
        container.removeView((View) target);
        animateViewDirection(checkedImg, .7f, 1f, 40, 2);
    }

    /**
     * Creates a fresh spring at from; its listener scales v on both axes as the spring moves to
     * to. Setting the end value last starts the motion with the listener already attached, and
     * friction 2 against tension 40 lets the scale overshoot before it settles.
     */
    private void animateViewDirection(final View v, float from, float to, int tension, int friction) {
        Spring spring = springSystem.createSpring();
        spring.setCurrentValue(from);
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));

        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                v.setScaleX((float) value);
                v.setScaleY((float) value);
            }
        });
        spring.setEndValue(to);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Only result 200 for request 48 with refresh true reloads: selectType resets to 1, and
     * isResult makes the item reply jump to the first group.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200 && requestCode == 48) {
            boolean flag = data.getBooleanExtra("refresh", false);
            if (flag) {
                selectType = 1;
                isResult = true;
                asyncSelectServiceType();
            }
        }
    }
}
