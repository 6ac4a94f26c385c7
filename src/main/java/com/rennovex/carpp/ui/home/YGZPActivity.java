/*
 * Lets the user pick which handler members and sale members take part in a job, and what
 * commission each one gets, across two tabs, then hands the picks back to the screen that opened
 * it. initData copies the earlier selection and the two commission modes from the Intent, then
 * asks for the first tab's groups through AsyncDataLoader. Each reply lands in handleData, which
 * marks members from the earlier selection as checked and restores their commission before binding
 * the YGZPExAdapter. The confirm button adds up the checked commissions on each side, runs limit
 * checks and confirmation dialogs, and ends in comfigData, which rebuilds both selection lists and
 * returns them with RESULT_OK.
 */
package com.rennovex.carpp.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.rennovex.carpp.R;
import com.rennovex.carpp.adapter.YGZPExAdapter;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.HandlerMember;
import com.rennovex.carpp.entity.SaleMember;
import com.rennovex.carpp.entity.ZPGroupBean;
import com.rennovex.carpp.entity.ZPMemberBean;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.client.bean.CommonBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 员工指派
 * 
 */
public class YGZPActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {

	/**
	 * 1 selects the handler tab (sgBeans) and 2 the sale tab (xsBeans). It is sent with each
	 * request and read again in handleData to choose which list a reply fills, so it must be set
	 * before asynGetSalesHandlersInfo is called.
	 */
	private int type = 1;
	private TextView sg_tab;
	private TextView xs_tab;
	private View sg_line;
	private View xs_line;

	/**
	 * Each list stays null until its tab's reply arrives. While one is null, comfigData keeps that
	 * side's incoming selection instead of rebuilding it.
	 */
	private List<ZPGroupBean> sgBeans;
	private List<ZPGroupBean> xsBeans;

	private ExpandableListView customExpandListview;
	private YGZPExAdapter adapter;
	/**
	 * 已选具体操作人
	 */
	private List<HandlerMember> selectHandlerMemberList = new ArrayList<HandlerMember>();
	/**
	 * 已选具体操作销售
	 */
	private List<SaleMember> selectSaleMemberList = new ArrayList<SaleMember>();

	/**
	 * Commission modes from the caller: 0 is "not set" by the dialog text and is stored as 2 on
	 * return, 1 caps the checked total at 100 (a percentage), and 2 compares the total against
	 * handlerPrice or salePrice.
	 */
	public int handlerType;
	public float handlerPrice;
	public int saleType;
	public float salePrice;
	/**
	 * Recomputed on every confirm click: each sum is the total commission of the checked rows on
	 * one side, and each count is how many rows are checked.
	 */
	float sgNum = 0;
	float xsNum = 0;
	int sgCheckNum = 0;
	int xsCheckNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.activity_ygzp, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnRightText("确定");
		setBtnLeftVisiable(true);
		setBtnRightVisiable(true);
		setBtnLeftOnClickListener(this);
		setBtnRightOnClickListener(this);
		setTitleText("员工指派");

		// initView must run first, because handleData binds to customExpandListview once the
		// request started in initData replies.
		initView();
		initData();
	}

	private void initView() {

		sg_tab = (TextView) findViewById(R.id.sg_tab);
		sg_tab.setOnClickListener(this);
		xs_tab = (TextView) findViewById(R.id.xs_tab);
		xs_tab.setOnClickListener(this);

		sg_line = findViewById(R.id.sg_line);
		xs_line = findViewById(R.id.xs_line);

		customExpandListview = (ExpandableListView) findViewById(R.id.member_exlist);

		// Styles the tabs for the default type 1 before any data arrives.
		selectTab();

	}

	private void initData() {
		// Both list extras must be present, or addAll throws NullPointerException. Copying them
		// into this screen's own lists lets handleData match against them and comfigData clear and
		// refill them.
		selectHandlerMemberList.addAll((List<HandlerMember>) getIntent().getSerializableExtra("selectHandlerMemberList"));
		selectSaleMemberList.addAll((List<SaleMember>) getIntent().getSerializableExtra("selectSaleMemberList"));
		// A missing mode defaults to 0 and a missing price to 0, so an absent mode is treated as
		// "not set".
		handlerType = getIntent().getIntExtra("handlerType", 0);
		handlerPrice = getIntent().getFloatExtra("handlerPrice", 0);
		saleType = getIntent().getIntExtra("saleType", 0);
		salePrice = getIntent().getFloatExtra("salePrice", 0);

		// type is still 1 here, so the handler tab loads first.
		asynGetSalesHandlersInfo();
	}

	private void selectTab() {
		if (type == 1) {
			sg_tab.setBackgroundColor(Color.WHITE);
			sg_tab.setTextColor(Color.parseColor("#e83d27"));
			sg_line.setVisibility(View.VISIBLE);

			xs_tab.setBackgroundColor(Color.parseColor("#e3e3e3"));
			xs_tab.setTextColor(Color.parseColor("#000000"));
			xs_line.setVisibility(View.INVISIBLE);
		} else {
			xs_tab.setBackgroundColor(Color.WHITE);
			xs_tab.setTextColor(Color.parseColor("#e83d27"));
			xs_line.setVisibility(View.VISIBLE);

			sg_tab.setBackgroundColor(Color.parseColor("#e3e3e3"));
			sg_tab.setTextColor(Color.parseColor("#000000"));
			sg_line.setVisibility(View.INVISIBLE);
		}
	}

	private void asynGetSalesHandlersInfo() {
		// The INDEX_GETSALESHANDLERSINFO action id comes back to handleData and routes the reply.
		// The request body carries userId, loginId and groupId from BaseActivity plus the current
		// type.
		AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_GETSALESHANDLERSINFO);
		HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_GETSALESHANDLERSINFO, JsonEncoderHelper.getInstance()
				.getSalesHandlersInfo(userId, loginId, groupId, type));
		asy.setCallBack(this);
		asy.setShow(true);
		asy.execute(httpInfo);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_topbar_left:
			finish();
			break;
		case R.id.btn_topbar_right:
			// If neither tab has loaded there is nothing to total, so comfigData runs at once and
			// keeps the incoming lists.
			if (sgBeans==null && xsBeans==null) {
				comfigData();
			}else {
				// Reset before summing so repeated confirm clicks don't add up totals from earlier
				// clicks.
				sgNum=0;
				xsNum=0;
				sgCheckNum=0;
				xsCheckNum=0;
				// Only loaded tabs are summed. A tab that never loaded contributes 0 and 0
				// checked, so none of its checks below fire.
				if (sgBeans!=null) {
					for (int j = 0; j < sgBeans.size(); j++) {
						for (int i = 0; i < sgBeans.get(j).getList().size(); i++) {
							if (sgBeans.get(j).getList().get(i).isCheck()) {
								sgNum+=sgBeans.get(j).getList().get(i).getComissionPrice();
								sgCheckNum++;
							}
						}
					}
				}
				if (xsBeans!=null) {
					for (int j = 0; j < xsBeans.size(); j++) {
						for (int i = 0; i < xsBeans.get(j).getList().size(); i++) {
							if (xsBeans.get(j).getList().get(i).isCheck()) {
								xsNum+=xsBeans.get(j).getList().get(i).getComissionPrice();
								xsCheckNum++;
							}
						}
					}
				}
				// Only the first matching branch runs. The hard limits come first (10,000,000 for
				// a total, then 100 for a percentage mode) and only show a message. For example,
				// handlerType 1 with sgNum 150 shows the percentage error and returns nothing.
				if (sgNum>10000000) {
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("施工提成总额不能超过1千万，请返回修改！");
					builder.setPositiveButton("确定", null);
					builder.show();
				} else if (xsNum>10000000) {
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("销售提成总额不能超过1千万，请返回修改！");
					builder.setPositiveButton("确定", null);
					builder.show();
				} else if (handlerType==1 && sgNum>100) {
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("施工提成百分比能不超过100%，请返回修改！");
					builder.setPositiveButton("确定", null);
					builder.show();
				} else if (saleType==1 && xsNum>100) {
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("销售提成百分比能不超过100%，请返回修改！");
					builder.setPositiveButton("确定", null);
					builder.show();
				} else if (handlerType==2 &&(sgNum>handlerPrice)) {
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("施工提成总额超过了项目施工提成总额"+handlerPrice+",是否确定？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (saleType==0 && xsCheckNum>0 && xsNum>0) {
								AlertDialog.Builder builder=new AlertDialog.Builder(YGZPActivity.this);
								builder.setMessage("该项目未设置销售提成分配，是否确定分配？");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										comfigData();
									}
								});
								builder.setNegativeButton("取消",null);
								builder.show();
							}else if (saleType==2 && xsNum>salePrice) {
								AlertDialog.Builder builder=new AlertDialog.Builder(YGZPActivity.this);
								builder.setMessage("销售提成总额超过了项目销售提成总额"+salePrice+",是否确定？");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										comfigData();
									}
								});
								builder.setNegativeButton("取消",null);
								builder.show();
							}else {
								comfigData();
							}
						}
					});
					builder.setNegativeButton("取消",null);
					builder.show();
				}else if (saleType==2 && xsNum>salePrice) {
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("销售提成总额超过了项目销售提成总额"+salePrice+",是否确定？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (handlerType==0 && sgCheckNum>0 && sgNum>0) {
								AlertDialog.Builder builder=new AlertDialog.Builder(YGZPActivity.this);
								builder.setMessage("该项目未设置施工提成分配，是否确定分配？");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										comfigData();
									}
								});
								builder.setNegativeButton("取消",null);
								builder.show();
							}else if (handlerType==2 && sgNum>handlerPrice) {
								AlertDialog.Builder builder=new AlertDialog.Builder(YGZPActivity.this);
								builder.setMessage("施工提成总额超过了项目施工提成总额"+handlerPrice+",是否确定？");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										comfigData();
									}
								});
								builder.setNegativeButton("取消",null);
								builder.show();
							}else {
								comfigData();
							}
						}
					});
					builder.setNegativeButton("取消",null);
					builder.show();
				} else if (handlerType==0 && sgNum>0) {
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("该项目未设置施工提成分配，是否确定分配？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (saleType==0 && xsCheckNum>0 && xsNum>0) {
								AlertDialog.Builder builder=new AlertDialog.Builder(YGZPActivity.this);
								builder.setMessage("该项目未设置销售提成分配，是否确定分配？");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										comfigData();
									}
								});
								builder.setNegativeButton("取消",null);
								builder.show();
							}else if (saleType==2 && xsNum>salePrice) {
								AlertDialog.Builder builder=new AlertDialog.Builder(YGZPActivity.this);
								builder.setMessage("销售提成总额超过了项目销售提成总额"+salePrice+",是否确定？");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										comfigData();
									}
								});
								builder.setNegativeButton("取消",null);
								builder.show();
							}else {
								comfigData();
							}
						}
					});
					builder.setNegativeButton("取消",null);
					builder.show();
				} else if (saleType==0 && xsNum>0) {
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("该项目未设置销售提成分配，是否确定分配？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (handlerType==0 && sgCheckNum>0 && sgNum>0) {
								AlertDialog.Builder builder=new AlertDialog.Builder(YGZPActivity.this);
								builder.setMessage("该项目未设置施工提成分配，是否确定分配？");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										comfigData();
									}
								});
								builder.setNegativeButton("取消",null);
								builder.show();
							}else if (handlerType==2 && sgNum>handlerPrice) {
								AlertDialog.Builder builder=new AlertDialog.Builder(YGZPActivity.this);
								builder.setMessage("施工提成总额超过了项目施工提成总额"+handlerPrice+",是否确定？");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										comfigData();
									}
								});
								builder.setNegativeButton("取消",null);
								builder.show();
							}else {
								comfigData();
							}
						}
					});
					builder.setNegativeButton("取消",null);
					builder.show();
				}else {
					comfigData();
				}
			}
			break;
		case R.id.sg_tab:
			// The first visit to a tab fetches its data. Later visits rebind the cached list, so
			// check marks and entered commissions survive switching tabs.
			type = 1;
			selectTab();
			if (sgBeans == null) {
				asynGetSalesHandlersInfo();
			} else {
				adapter = new YGZPExAdapter(this, sgBeans);
				adapter.setConfig(handlerType, handlerPrice, saleType, salePrice, type);
				customExpandListview.setAdapter(adapter);
				// Every group is expanded so the members show without tapping each header.
				for (int i = 0; i < sgBeans.size(); i++)
					customExpandListview.expandGroup(i);
			}

			break;
		case R.id.xs_tab:
			type = 2;
			selectTab();
			if (xsBeans == null) {
				asynGetSalesHandlersInfo();
			} else {
				adapter = new YGZPExAdapter(this, xsBeans);
				adapter.setConfig(handlerType, handlerPrice, saleType, salePrice, type);
				customExpandListview.setAdapter(adapter);
				for (int i = 0; i < xsBeans.size(); i++)
					customExpandListview.expandGroup(i);
			}

			break;
		}
	}
	
	/**
	 * 数据返回
	 */
	public void comfigData() {
		// The Intent only carries the result. setResult delivers it to whoever started this
		// screen, and the target class plays no part in that.
		Intent intent = new Intent(this, EditProjectGoods.class);
		// Handler tab never loaded: the incoming members are kept and only their work money type
		// is set, with mode 0 stored as 2 (handlerType 0 gives each member type 2).
		if (sgBeans == null) {
			if (selectHandlerMemberList != null) {
				for (int i = 0; i < selectHandlerMemberList.size(); i++) {
					if (handlerType == 0)
						selectHandlerMemberList.get(i).setWorkMoneyType(2);
					else
						selectHandlerMemberList.get(i).setWorkMoneyType(handlerType);
				}
			}
		} else {
			// Handler tab loaded: the incoming list is discarded and rebuilt from the checked rows
			// only, so unchecking a member drops it. The row id is a string parsed to int, so a
			// non-numeric id throws NumberFormatException.
			selectHandlerMemberList.clear();
			for (int j = 0; j < sgBeans.size(); j++) {
				for (int i = 0; i < sgBeans.get(j).getList().size(); i++) {
					ZPMemberBean memberBean = sgBeans.get(j).getList().get(i);
					if (memberBean.isCheck()) {
						HandlerMember memberLsBean = new HandlerMember();
						memberLsBean.setHandlerMember(memberBean.getHandlerMember());
						memberLsBean.setHandlerMemberId(Integer.parseInt(memberBean.getHandlerMemberId()));
						if (handlerType == 0)
							memberLsBean.setWorkMoneyType(2);
						else
							memberLsBean.setWorkMoneyType(handlerType);
						memberLsBean.setComissionPrice(memberBean.getComissionPrice());
						memberLsBean.setIsSelected(1);
						selectHandlerMemberList.add(memberLsBean);
					}
				}
			}
		}
		// The sale side follows the same rule: it is kept as passed in when its tab never loaded,
		// otherwise it is rebuilt from the checked rows, with mode 0 stored as 2.
		if (xsBeans == null) {
			if (selectSaleMemberList != null) {
				for (int i = 0; i < selectSaleMemberList.size(); i++) {
					if (saleType == 0) {
						selectSaleMemberList.get(i).setSellMoneyType(2);
					} else
						selectSaleMemberList.get(i).setSellMoneyType(saleType);
				}
			}
		} else {
			selectSaleMemberList.clear();
			for (int j = 0; j < xsBeans.size(); j++) {
				for (int i = 0; i < xsBeans.get(j).getList().size(); i++) {
					ZPMemberBean memberBean = xsBeans.get(j).getList().get(i);
					if (memberBean.isCheck()) {
						SaleMember saleMemberBean = new SaleMember();
						saleMemberBean.setSaleMemberId(memberBean.getSaleMemberId());
						saleMemberBean.setSaleMemberName(memberBean.getSaleMemberName());
						if (saleType == 0)
							saleMemberBean.setSellMoneyType(2);
						else
							saleMemberBean.setSellMoneyType(saleType);
						saleMemberBean.setComissionPrice(memberBean.getComissionPrice());
						saleMemberBean.setIsSelected(1);
						selectSaleMemberList.add(saleMemberBean);
					}
				}
			}
		}
		// The casts work because both fields are ArrayLists created at declaration and never
		// reassigned.
		intent.putExtra("selectHandlerMemberList", (Serializable) selectHandlerMemberList);
		intent.putExtra("selectSaleMemberList", (Serializable) selectSaleMemberList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void handleData(Message msg, int action, String result) {

		switch (action) {
		case HttpUrl.INDEX_GETSALESHANDLERSINFO:
			// A reply whose what is -1 changes nothing, so that tab's list stays null and the next
			// click on the tab sends a new request.
			if (msg.what != -1) {
				CommonBean<ZPGroupBean> fromJson = JSONObject.parseObject(result,
						new TypeReference<CommonBean<ZPGroupBean>>() {
						});
				// type is read when the reply arrives, not when it was sent, so the reply fills
				// the list of whichever tab is current at that moment.
				if (type == 1) {
					sgBeans = fromJson.getResultSet();
					for (int i = 0; i < sgBeans.size(); i++) {
						for (int j = 0; j < sgBeans.get(i).getList().size(); j++) {
							// Every row is compared with every earlier selection by numeric id. A
							// match checks the row and restores its earlier commission, so earlier
							// choices show up again.
							for (int z = 0; z < selectHandlerMemberList.size(); z++) {
								if (Integer.parseInt(sgBeans.get(i).getList().get(j).getHandlerMemberId()) == selectHandlerMemberList.get(z).getHandlerMemberId()) {
									sgBeans.get(i).getList().get(j).setCheck(true);
									sgBeans.get(i).getList().get(j).setWorkMoneyType(handlerType);
									sgBeans.get(i).getList().get(j).setComissionPrice(selectHandlerMemberList.get(z).getComissionPrice());
								}
							}
						}
					}
					adapter = new YGZPExAdapter(this, sgBeans);
				} else {
					xsBeans = fromJson.getResultSet();
					for (int i = 0; i < xsBeans.size(); i++) {
						for (int j = 0; j < xsBeans.get(i).getList().size(); j++) {
							for (int z = 0; z < selectSaleMemberList.size(); z++) {
								// Sale rows are matched on getSaleMemberId directly, without the
								// string-to-int parse used for handler rows.
								if (xsBeans.get(i).getList().get(j).getSaleMemberId() == selectSaleMemberList.get(z).getSaleMemberId()) {
									xsBeans.get(i).getList().get(j).setCheck(true);
									xsBeans.get(i).getList().get(j).setWorkMoneyType(saleType);
									xsBeans.get(i).getList().get(j).setComissionPrice(selectSaleMemberList.get(z).getComissionPrice());
								}
							}
						}
					}
					adapter = new YGZPExAdapter(this, xsBeans);
				}
				// The modes, prices and type are passed to the adapter before binding, so it can
				// render the rows for the current side.
				adapter.setConfig(handlerType, handlerPrice, saleType, salePrice, type);
				customExpandListview.setAdapter(adapter);
				// The group count comes from the reply just parsed, which matches the list that
				// was bound.
				for (int i = 0; i < fromJson.getResultSet().size(); i++)
					customExpandListview.expandGroup(i);
			}
			break;

		default:
			break;
		}
	}
}
