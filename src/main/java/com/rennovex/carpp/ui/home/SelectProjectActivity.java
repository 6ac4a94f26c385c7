/*
 * Hosts the project and goods pickers as two fragments switched by a radio group through
 * ClientPageTabAdapter, and hands both selections back to the caller. onCreate builds the views
 * and fragments, then keeps the intent extras in mBundle, which SelectGoodsFrag reads through
 * getmBundle. The right button packs the current selections into a result intent with code SUCCESS
 * and finishes; the left button finishes with no result set.
 */
package com.rennovex.carpp.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.SelectGoods;
import com.rennovex.carpp.ui.adapter.ClientPageTabAdapter;
import com.rennovex.carpp.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 选择服务的项目/配件
 */
@SuppressLint("NewApi")
public class SelectProjectActivity extends FragmentActivity implements View.OnClickListener {

    private String TAG = "SelectProjectActivity";
    private Logger log = new Logger(getClass());

    private Context mContext;
    private Button select_left_btn;
    private Button select_right_btn;

    private RadioButton project_rb, goods_rb;// 单选按钮
    private RadioGroup radioGroup;

    /**
     * Result code the caller receives when the selections are confirmed.
     */
    public static final int SUCCESS = 0x0102;

    // 需要传递的项目列表和配件列表
    public List<Project> transmitListData;
    /**
     * Starts as the goods list from the intent and is replaced by the fragment's list only if the
     * goods fragment was created.
     */
    public List<SelectGoods> selectGoodstLists;

    public Bundle mBundle;
    public List<Fragment> fragments = new ArrayList<Fragment>();// fragment集合

    public SelectProjectFrag selectProjectFrag;
    public SelectGoodsFrag selectGoodsFrag;

    private ClientPageTabAdapter tabAdapter;

    /**
     * Initial tab index passed to ClientPageTabAdapter; it stays 0 here.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.i("onCreate");
        setContentView(R.layout.select_project);
        this.mContext = this;
        initView();
        // initData runs after initView, so mBundle is still null while the views and fragments are
        // being set up.
        initData();
    }

    private void initView() {
        // 返回键
        select_left_btn = (Button) findViewById(R.id.select_left_btn);
        select_left_btn.setOnClickListener(this);

        select_right_btn = (Button) findViewById(R.id.select_right_btn);
        select_right_btn.setOnClickListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.service_goods_rg);

        project_rb = (RadioButton) findViewById(R.id.project_rb);
        goods_rb = (RadioButton) findViewById(R.id.goods_rb);

        // The list holds the project fragment first and the goods fragment second.
        fragments.clear();
        selectProjectFrag = new SelectProjectFrag();
        selectGoodsFrag = new SelectGoodsFrag();

        // 添加fragment
        fragments.add(selectProjectFrag);
        fragments.add(selectGoodsFrag);

        // 初始化项目/配件切换的tab
        tabAdapter = new ClientPageTabAdapter(this, fragments, R.id.project_goods_fl, radioGroup, index);

    }

    private void initData() {
        mBundle = getIntent().getExtras();
        transmitListData = (List<Project>) mBundle.getSerializable("selected_project_item");
        // Kept so that confirming without ever opening the goods tab still returns the goods
        // selection that came in.
        selectGoodstLists = (List<SelectGoods>) mBundle.getSerializable("selected_goods");
    }

    public Bundle getmBundle() {
        return mBundle;
    }

    public void setmBundle(Bundle mBundle) {
        this.mBundle = mBundle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_left_btn:
                finish();
                break;
            case R.id.select_right_btn:
                Intent intent = new Intent(SelectProjectActivity.this, ServiceRegisterFragment.class);
                Bundle mBundle = new Bundle();
                List<Project> selectProjectLists = selectProjectFrag.getSelectProjectLists();
                // If the goods fragment was never created, the list from the intent is sent back
                // unchanged.
                if (selectGoodsFrag.isCreate()) {
                    selectGoodstLists = selectGoodsFrag.getSelectGoodsLists();
                }
                // The project list is always taken from the project fragment, whether or not its
                // tab was opened.
                mBundle.putSerializable("selected_project", (Serializable) selectProjectLists);
                mBundle.putSerializable("selected_goods", (Serializable) selectGoodstLists);

                intent.putExtras(mBundle);
                // The caller gets SUCCESS together with both lists under "selected_project" and
                // "selected_goods".
                setResult(SUCCESS, intent);
                finish();
                break;

            default:
                break;
        }

    }
}
