/*
 * Shows the saved prestore users and cards for one car number ("carnum" intent extra) in two
 * non-scrolling lists and lets the user delete entries or add new ones. Both lists are backing
 * lists of QuickAdapters, filled in onResume from the local database by filtering on the carnum
 * column; card rows also get the apply items whose card id matches. A list is reloaded only when
 * the query returns more rows than its tracked count, and each delete lowers that count. The
 * top-right button opens a popup that starts Pay4PrestoreAct or Pay4CardAct with the same carnum,
 * so entries added there appear when this screen resumes. The database helper is fetched lazily
 * and closed in onDestroy.
 */
package com.rennovex.carpp.ui.home;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entities.ApplyItem;
import com.rennovex.carpp.entities.SelectPayCard;
import com.rennovex.carpp.entities.SelectPayPrestoreUser;
import com.rennovex.carpp.helper.DatabaseHelper;
import com.rennovex.carpp.helper.PopupHelper;
import com.rennovex.carpp.ui.base.BaseActivity2;
import com.rennovex.carpp.ui.utils.L;
import com.rennovex.carpp.ui.utils.QuickAdapter;
import com.rennovex.carpp.ui.utils.TextUtil;
import com.rennovex.carpp.ui.utils.ViewHolder;
import com.rennovex.carpp.ui.view.QueryView;
import com.rennovex.carpp.ui.view.UnScrollListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Pay4AnotherAct extends BaseActivity2 {
	
	/**
	 * Kept as the anchor view the add popup is shown under.
	 */
	private Button btn_top_right;
	private UnScrollListView lv_prestore_p4;
	private UnScrollListView lv_card_p4;
	
	/**
	 * Replaced in initData by the intent extra, which is null if the extra is absent.
	 */
	private String carnum = "";
	/**
	 * Reassigned on every showPopup so the popup's click listener dismisses the latest popup.
	 */
	private PopupHelper pHelper;
	private QuickAdapter<SelectPayPrestoreUser> prestoreAdapter;
	private QuickAdapter<SelectPayCard> cardAdapter;
	/**
	 * Passed to the adapter at construction; the code only changes these lists in place (clear,
	 * addAll, remove) and then calls notifyDataSetChanged.
	 */
	private List<SelectPayPrestoreUser> prestoreList = new ArrayList<SelectPayPrestoreUser>();
	private List<SelectPayCard> cardList = new ArrayList<SelectPayCard>();
	/**
	 * Row counts last loaded or left after deletes; onResume compares query sizes against them,
	 * e.g. 3 cards loaded and one added elsewhere gives a query of 4 > 3, so the list is rebuilt.
	 */
	private int prestoreListCount;
	private int cardListCount;
	private DatabaseHelper databaseHelper;

	@Override
	public void onChildCreate() {
		baseSetBodyView(R.layout.act_pay4another, true);
		setLeftFinish();
		setTitleText(getString(R.string.pay_4_another));
		// Passing this as listener lets activityOnclick open the add popup for btn_topbar_right.
		setRightBtn(R.drawable.add_icon, this);
		btn_top_right = getRightBtn();
	}
	
	@Override
	public void initViews() {
		lv_prestore_p4 = find(R.id.lv_prestore_p4);
		lv_card_p4 = find(R.id.lv_card_p4);
	}

	@Override
	public void initData() {
		carnum = getIntent().getStringExtra("carnum");
		L.i(carnum);
		// onResume calls notifyDataSetChanged on both adapters without a null check, so they must
		// exist before it runs.
		lv_prestore_p4.setAdapter(getPrestoreAdapter());
		lv_card_p4.setAdapter(getCardAdapter());
	}

	private QuickAdapter<SelectPayPrestoreUser> getPrestoreAdapter() {
		// One listener serves every delete button; the row index comes from the view tag set in
		// conver.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				try {
					// The database delete runs first, so if it throws SQLException the list and
					// count are left untouched.
					getDatabaseHelper().getSelectPayPrestoreUserDao().delete(prestoreList.get(position));
					prestoreList.remove(position);
					// Keeps the count equal to the list size so onResume's growth check stays
					// correct, e.g. 3 becomes 2 and a later query of 3 triggers a reload.
					prestoreListCount = prestoreListCount - 1;
					if (prestoreAdapter != null) {
						prestoreAdapter.notifyDataSetChanged();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		};
		// Only the first call builds the adapter; the listener created on later calls goes unused.
		if (prestoreAdapter == null) {
			prestoreAdapter = new QuickAdapter<SelectPayPrestoreUser>(this, prestoreList, R.layout.item_pay4another) {
				@Override
				protected void conver(ViewHolder holder, SelectPayPrestoreUser t) {
					View btn_delete = holder.getView(R.id.btn_delete);
					// The tag is set on each bind so it matches the row the button currently
					// shows.
					btn_delete.setTag(holder.getPosition());
					btn_delete.setOnClickListener(listener);
					holder.setText(R.id.tv_position, "预存账户：" + t.getPrestoreAccount());
					
					QueryView qv_phone = holder.getView(R.id.qv_phone);
					qv_phone.setContent(t.getPhone());
					QueryView qv_user = holder.getView(R.id.qv_user);
					qv_user.setContent(t.getName());
					QueryView qv_balance = holder.getView(R.id.qv_balance);
					qv_balance.setContent(t.getPrice(), "#7DAE3D");
					// A verification status of 0 shows the unverified label; any other value shows
					// the verified one.
					holder.setText(R.id.tv_status, t.getVerificationStatus() == 0 ? "未验证" : "已验证");
					
					QueryView qv_prestore_type = holder.getView(R.id.qv_prestore_type);
					// item_pay4another is shared with the card list, so each binder sets the
					// visibility of the fields it uses.
					qv_prestore_type.setVisibility(View.VISIBLE);
					qv_prestore_type.setContent(t.getPrestoreType());
					
					QueryView qv_prestore_store_name = holder.getView(R.id.qv_prestore_store_name);
					// The store name row is hidden when the name is null or empty.
					if (!TextUtils.isEmpty(t.getStoreName())) {
						qv_prestore_store_name.setVisibility(View.VISIBLE);
						qv_prestore_store_name.setContent(t.getStoreName());
					}else {
						qv_prestore_store_name.setVisibility(View.GONE);
					}
				}
			};
		}
		return prestoreAdapter;
	}

	private QuickAdapter<SelectPayCard> getCardAdapter() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				try {
					SelectPayCard selectPayCard = cardList
							.get(position);
					// The card is deleted before its apply items, one delete call per item.
					getDatabaseHelper().getSelectPayCardDao().delete(
							selectPayCard);
					List<ApplyItem> applyItemList = selectPayCard
							.getApplyItem();
					// The apply items were attached in onResume.
					for (ApplyItem applyItem : applyItemList) {
						getDatabaseHelper().getApplyItemDao().delete(applyItem);
					}
					cardList.remove(position);
					cardListCount = cardListCount - 1;
					if (cardAdapter != null) {
						cardAdapter.notifyDataSetChanged();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		};
		if (cardAdapter == null) {
			cardAdapter = new QuickAdapter<SelectPayCard>(this, cardList,
					R.layout.item_pay4another) {
				@Override
				protected void conver(ViewHolder holder, SelectPayCard t) {
					View btn_delete = holder.getView(R.id.btn_delete);
					btn_delete.setTag(holder.getPosition());
					btn_delete.setOnClickListener(listener);
					holder.setText(R.id.tv_position, "套卡卡号：" + t.getCardAccount());
					QueryView qv_phone = holder.getView(R.id.qv_phone);
					qv_phone.setContent(t.getPhone());
					QueryView qv_user = holder.getView(R.id.qv_user);
					qv_user.setContent(t.getName());
					// Cards have no balance, so that row is hidden.
					holder.getView(R.id.qv_balance).setVisibility(View.GONE);
					holder.setText(R.id.tv_status,
							t.getVerificationStatus() == 0 ? "未验证" : "已验证");

					holder.getView(R.id.ll_project).setVisibility(View.VISIBLE);
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					List<ApplyItem> applyItemList = t.getApplyItem();
					for (ApplyItem applyItem : applyItemList) {
						// Each apply item adds "name(" plus its count in #E43811 and a suffix; a
						// count of -1 shows the unlimited label with ");", while a count of 3
						// shows 3 with "次);".
						ssb.append(TextUtil.getColorText(
								applyItem.getProjectName() + "(",
								(applyItem.getCount() == -1) ? "不限" : applyItem
										.getCount(), "#E43811",
								(applyItem.getCount() == -1) ? ");" : "次);"));
					}
					QueryView qv_project = holder.getView(R.id.qv_project);
					qv_project.setTvContent(ssb);
					
					QueryView qv_prestore_store_name = holder.getView(R.id.qv_prestore_store_name);
					if (!TextUtils.isEmpty(t.getStoreName())) {
						qv_prestore_store_name.setVisibility(View.VISIBLE);
						qv_prestore_store_name.setContent(t.getStoreName());
					}else {
						qv_prestore_store_name.setVisibility(View.GONE);
					}
					
				}
			};
		}
		return cardAdapter;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			List<SelectPayPrestoreUser> pList = getDatabaseHelper().
					getSelectPayPrestoreUserDao().queryBuilder().where().eq("carnum", carnum).query();
			// Equal or smaller result sets leave the list as it is; only growth triggers a
			// rebuild.
			if (pList.size() > prestoreListCount) {
				prestoreList.clear();
				prestoreList.addAll(pList);
				prestoreAdapter.notifyDataSetChanged();
				prestoreListCount = pList.size();
			}
			List<SelectPayCard> cList = getDatabaseHelper().
					getSelectPayCardDao().queryBuilder().where().eq("carnum", carnum).query();
			if (cList.size() > cardListCount) {
				cardList.clear();
				// All apply items are loaded once and matched to cards in memory by card id.
				List<ApplyItem> aList = getDatabaseHelper().getApplyItemDao().queryBuilder().query();
				for (SelectPayCard selectPayCard : cList) {
					// setApplyItem runs inside the inner loop, so a card is given its list only
					// when aList has at least one row.
					List<ApplyItem> cList2 = new ArrayList<ApplyItem>();
					for (ApplyItem applyItem : aList) {
						if (selectPayCard.getCardId() == applyItem.getCardId()) {
							cList2.add(applyItem);
						}
						selectPayCard.setApplyItem(cList2);
					}
				}
				// Cards are added only after their apply items are attached, because conver reads
				// them.
				cardList.addAll(cList);
				cardAdapter.notifyDataSetChanged();
				cardListCount = cList.size();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void activityOnclick(View v) {
		switch (v.getId()) {
		case R.id.btn_topbar_right:
			showPopup();
			break;
		}
	}

	private void showPopup() {
		// Chooses the target screen by the clicked entry's id; both paths forward carnum so the
		// new entry is stored under the same car.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.tv_p4_prestore:
					intent.setClass(Pay4AnotherAct.this, Pay4PrestoreAct.class);
					break;
				case R.id.tv_p4_card:
					intent.setClass(Pay4AnotherAct.this, Pay4CardAct.class);
					break;
				}
				intent.putExtra("carnum", carnum);
				startActivity(intent);
				pHelper.dismiss();
			}
		};
		// A new popup view and PopupHelper are built on each open.
		View popup_p4_item = View.inflate(this, R.layout.popup_p4_item, null);
		popup_p4_item.findViewById(R.id.tv_p4_prestore).setOnClickListener(listener);
		popup_p4_item.findViewById(R.id.tv_p4_card).setOnClickListener(listener);
		pHelper = new PopupHelper(popup_p4_item);
		pHelper.show(btn_top_right);
	}

	@Override
	protected void activityHandleData(Message msg, int action, String result) {
		
	}
	
	/**
	 * Created on first use from the application context and reused until closeDatabaseHelper
	 * clears it.
	 */
	protected DatabaseHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
		}
		return databaseHelper;
	}
	
	private void closeDatabaseHelper() {
		if (databaseHelper != null) {
			databaseHelper.close();
			// Cleared so a later getDatabaseHelper call fetches a fresh instance.
			databaseHelper = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDatabaseHelper();
	}
}
