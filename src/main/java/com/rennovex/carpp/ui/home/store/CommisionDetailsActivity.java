/*
 * Shows a list of commission schemes that the launching screen passes in the Intent. It reads the
 * type, the inviter and the scheme ids as int extras, and the scheme list from the "CmpList"
 * extra. Each row shows a rule name and the rule text split into lines. Tapping a row's related
 * goods view opens ThresholdGoodsActivity with the stored ids and that row's own cspId.
 */
package com.rennovex.carpp.ui.home.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.CommissionScheme;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*****************************************************
 * describe:   车店提成方案
 *****************************************************/
public class CommisionDetailsActivity extends BaseActivity implements View.OnClickListener{
	private ListView details_lv;
	private UserDataHelper userDataHelper;
	private int userId, loginId, groupId; 
	private List<CommissionScheme> listData = new ArrayList<CommissionScheme>();
	private CommisionAdapter mAdapter;
	/**
	 * Read from the launching Intent, defaulting to 0; type and cspId are read but not sent on,
	 * since the click handler sends a fixed type and each row's cspId.
	 */
	private int type, inviterId, mspId, cppId, cmpId, cspId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_commision_details, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		
		setTitleText("提成方案");
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("提成方案");
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("提成方案");
		MobclickAgent.onPause(this);
	}
	
	private void initView(){
		details_lv = (ListView)findViewById(R.id.details_lv);
	}
	
	private void initData(){
		userDataHelper = UserDataHelper.getInstance(this);
		userId = userDataHelper.getIntUserId();
		loginId = userDataHelper.getIntLoginId();
		groupId = userDataHelper.getIntGroupId();
		
		Intent intent_relate = getIntent();
		type = intent_relate.getIntExtra("type", 0);
		inviterId = intent_relate.getIntExtra("inviterId", 0);
		cppId = intent_relate.getIntExtra("cppId", 0);
		cmpId = intent_relate.getIntExtra("cmpId", 0);
		mspId = intent_relate.getIntExtra("mspId", 0);
		cspId = intent_relate.getIntExtra("cspId", 0);
		// The list comes from the serializable "CmpList" extra, and the adapter draws this same
		// list.
		listData = (List<CommissionScheme>) intent_relate.getSerializableExtra("CmpList");
		mAdapter = new CommisionAdapter(this, listData);
		details_lv.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_topbar_left:
			finish();
			break;
		}
	}
	
	public class CommisionAdapter extends BaseAdapter{
		private Context mContext = null;
		private List<CommissionScheme> data;

		public CommisionAdapter(Context context, List<CommissionScheme> data) {
			this.mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_commision_details, parent,false); 
                holder.rule_name_tv = (TextView)convertView.findViewById(R.id.rule_name_tv);
                holder.relate_goods_tv = (TextView)convertView.findViewById(R.id.relate_goods_tv);
                holder.commission_scheme_tv = (TextView)convertView.findViewById(R.id.commission_scheme_tv);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            
            final CommissionScheme commissionScheme = data.get(position);
            holder.rule_name_tv.setText(commissionScheme.getRuleName());
            
            String commissionStr = "";
            // The rule text is split on ";" and the parts are joined with newlines, e.g. "A;B"
            // becomes "A", a newline, then "B"; an empty or null rule text shows "无".
            if(commissionScheme != null){
            	if(!TextUtils.isEmpty(commissionScheme.getRuleMsg())){
                	String[] sourceStrArray = commissionScheme.getRuleMsg().split(";");
    				for (int i = 0; i < sourceStrArray.length; i++) {
    					if(i  == 0){
    						commissionStr = sourceStrArray[i];
    					}else{
    						commissionStr = commissionStr + "\n" + sourceStrArray[i];
    					}
    				}
                }else{
                	commissionStr = "无";
                }
            }
            
            holder.commission_scheme_tv.setText(commissionStr);
            
            holder.relate_goods_tv.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Opens the next screen only when TimeUtil.isFastClick() returns false, so
    				// rapid repeat taps are ignored.
    				if(!TimeUtil.isFastClick()){
    					Intent intent_relate = new Intent(mContext, ThresholdGoodsActivity.class);

    					// type is fixed at 2 here; inviterId, cppId, cmpId and mspId come from
    					// this activity's extras, while cspId comes from the tapped row's scheme.
    					intent_relate.putExtra("type", 2);
    			    	intent_relate.putExtra("inviterId", inviterId);
    			    	intent_relate.putExtra("cppId", cppId);
    			    	intent_relate.putExtra("cmpId", cmpId);
    			    	intent_relate.putExtra("mspId", mspId);
    			    	intent_relate.putExtra("cspId", commissionScheme.getCspId());
    			    	
    					startActivity(intent_relate);
    				}
    			}
    		});
			return convertView;
			
		}
		
		class ViewHolder {
			TextView rule_name_tv;
        	TextView relate_goods_tv;
        	TextView commission_scheme_tv;
        }  
	}

}
