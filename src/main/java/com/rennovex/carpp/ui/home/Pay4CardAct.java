/*
 * Activity screen that searches the server for cards by phone, car plate or card account, lists
 * the hits with one row highlighted, and saves the highlighted card with its apply items to the
 * local database. query builds a JSON request and sends it with code 515. activityHandleData
 * routes that reply to selectPayCard, which refills the list behind cardsAapter and selects the
 * first row. A row click changes selectItem and selectPayCard, and giveFatherInfo then pushes the
 * car number, phone and status into the base class. The two add actions differ only in the
 * verification status they store.
 */
package com.rennovex.carpp.ui.home;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entities.ApplyItem;
import com.rennovex.carpp.entities.SelectPayCard;
import com.rennovex.carpp.entity.Card;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.AsyccDataLoaderHelper;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.helper.Pay4AnotherHelper;
import com.rennovex.carpp.ui.utils.QuickAdapter;
import com.rennovex.carpp.ui.utils.TextUtil;
import com.rennovex.carpp.ui.utils.ViewHolder;
import com.rennovex.carpp.ui.view.QueryView;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Pay4CardAct extends Pay4AnotherBaseAct {

	/**
	 * Index of the highlighted row in selectPayCards; conver compares it with each row's position
	 * to pick the background, and selectPayCard resets it to 0.
	 */
	private int selectItem;

	private SelectPayCard selectPayCard;
	/**
	 * The same list instance is handed to cardsAapter, so selectPayCard changes it in place and
	 * then only needs notifyDataSetChanged.
	 */
	private List<SelectPayCard> selectPayCards = new ArrayList<>();
	private QuickAdapter<SelectPayCard> cardsAapter;

	public SelectPayCard getSelectPayCard() {
		return selectPayCard;
	}

	@Override
	protected String getMyTitle() {
		return getString(R.string.pay_4_card);
	}

	/**
	 * Requires a non-null selectPayCard: stamps it with the current car number so the saved record
	 * carries it, and passes its phone and status up to the base class.
	 */
	private void giveFatherInfo() {
		selectPayCard.setCarnum(getCarnum());
		setPhone(selectPayCard.getPhone());
		setStatus(selectPayCard.getStatus());
	}

	@Override
	protected BaseAdapter getQueryAdapter() {

		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag was set in conver to the row position, so an Integer 2 becomes the
				// string 2 and parses back to index 2.
				int position = Integer.parseInt(v.getTag().toString());
				selectItem = position;
				selectPayCard = selectPayCards.get(selectItem);
				giveFatherInfo();
				// Redraw so the old row turns white and the clicked one gets the bg_query colour.
				cardsAapter.notifyDataSetChanged();
			}
		};

		cardsAapter = new QuickAdapter<SelectPayCard>(this, selectPayCards, R.layout.layout_card_query_p4) {

			@Override
			protected void conver(ViewHolder holder, SelectPayCard t) {

				View ll_item = holder.getView(R.id.ll_item);
				ll_item.setOnClickListener(l);
				// Tag and background are set on each bind so the view always matches the position
				// it now shows.
				ll_item.setTag(holder.getPosition());

				if (holder.getPosition() == selectItem) {
					ll_item.setBackgroundResource(R.color.bg_query);
				} else {
					ll_item.setBackgroundResource(R.color.white);
				}

				QueryView qv_account_p4_card = (QueryView) holder.getView(R.id.qv_account_p4_card);
				QueryView qv_user_p4_card = (QueryView) holder.getView(R.id.qv_user_p4_card);
				QueryView qv_phone_p4_card = (QueryView) holder.getView(R.id.qv_phone_p4_card);
				QueryView qv_project_p4_card = (QueryView) holder.getView(R.id.qv_project_p4_card);
				QueryView qv_validity_p4_card = (QueryView) holder.getView(R.id.qv_validity_p4_card);
				QueryView qv_status_p4_card = (QueryView) holder.getView(R.id.qv_status_p4_card);
				QueryView qv_type_p4_card = (QueryView) holder.getView(R.id.qv_type_p4_card);
				QueryView qv_store_name_p4_card = (QueryView) holder.getView(R.id.qv_store_name_p4_card);

				qv_account_p4_card.setTagText("套卡卡号");
				// The store-name row is hidden when the name is null or empty.
				if (!TextUtils.isEmpty(t.getStoreName())) {
					qv_store_name_p4_card.setVisibility(View.VISIBLE);
					qv_store_name_p4_card.setContent(t.getStoreName());
				} else {
					qv_store_name_p4_card.setVisibility(View.GONE);
				}
				qv_account_p4_card.setContent(t.getCardAccount());
				qv_user_p4_card.setContent(t.getName());
				qv_phone_p4_card.setContent(t.getPhone());

				List<ApplyItem> applyItem = t.getApplyItem();
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				// Each item adds name(count次); with the count coloured #E43811, or name(不限); when
				// count is -1, so a count of 3 for Wash gives Wash(3次);.
				for (ApplyItem item : applyItem) {
					ssb.append(TextUtil.getColorText(item.getProjectName() + "(", item.getCount() == -1 ? "不限"
							: item.getCount(), "#E43811", item.getCount() == -1 ? ");" : "次);"));
				}
				qv_project_p4_card.setTvContent(ssb);

				qv_validity_p4_card.setContent(t.getValidity());
				qv_status_p4_card.setContent(getStatus(t.getStatus()));
				qv_type_p4_card.setContent(t.getCardType());
			}
		};

		return cardsAapter;
	}

	@Override
	public void skipVerificationAndAdd() {
		// Both add actions refuse to save without a car number or a selection and show an error
		// tip instead.
		if (isCarnumEmpty() || selectPayCard == null) {
			showTips("程序出错，请退出重试");
			return;
		}

		// 0 is stored as the verification status when verification is skipped; verificationAndAdd
		// stores 1.
		addDatabase(0);
	}

	@Override
	public void verificationAndAdd() {
		if (isCarnumEmpty() || selectPayCard == null) {
			showTips("程序出错，请退出重试");
			return;
		}

		addDatabase(1);
	}

	/**
	 * 插入到数据库
	 */
	private void addDatabase(int verificationStatus) {
		try {
			// If any card already linked to this car number has the same card id, a tip is shown
			// and nothing is saved; if the lookup throws Pay4AnotherException, it is only printed
			// and saving goes ahead.
			ArrayList<Card> cards = Pay4AnotherHelper.getCard(getCarnum(), this);
			for (Card card : cards) {
				if (selectPayCard.getCardId() == card.getCardId()) {
					showTips("已存在该套卡，不能重复添加");
					return;
				}
			}
		} catch (Pay4AnotherException e1) {
			e1.printStackTrace();
		}

		selectPayCard.setVerificationStatus(verificationStatus);
		try {
			getDatabaseHelper().getSelectPayCardDao().createOrUpdate(selectPayCard);
			// Each apply item gets the parent card id before it is saved, so the stored items
			// carry the card they belong to.
			for (ApplyItem applyItem : selectPayCard.getApplyItem()) {
				applyItem.setCardId(selectPayCard.getCardId());
				getDatabaseHelper().getApplyItemDao().createOrUpdate(applyItem);
			}

			showTips("添加成功");
			// The screen closes only on success; on SQLException it stays open with a retry tip.
			finish();
		} catch (SQLException e) {
			e.printStackTrace();
			showTips("失败，请重试");
		}
	}

	@Override
	public void query() {

		int groupId = getUser_2().getIntGroupId();
		int userId = getUser_2().getIntUserId();
		int loginId = getUser_2().getIntLoginId();

		String accountOrPhone = getAccountOrPhone();
		// A null value means there is nothing to search, so no request is sent.
		if (accountOrPhone == null) {
			showTips("请输入查询信息");
			return;
		}

		String cardAccount = null;
		String phone = null;
		// Only one of the three criteria is filled; carPlate defaults to an empty string while the
		// other two stay null.
		String carPlate = "";

		if (getSelectId() == 0) {
			phone = accountOrPhone;
		} else if (getSelectId() == 1) {
			// Plates are upper-cased with the default locale before sending, so ab123 becomes
			// AB123.
			carPlate = accountOrPhone.toUpperCase(Locale.getDefault());
		} else {
			// 2表示套卡卡号
			cardAccount = accountOrPhone;
		}

		String json = JsonEncoderHelper.getInstance().selectPayCard(groupId, userId, loginId, getCarnum(), cardAccount,
				phone, carPlate);
		// Request code 515 is how activityHandleData recognises the reply to this call.
		AsyccDataLoaderHelper.request(this, this, 515, HttpUrl.SELECTPAYCARD, json);
	}

	@Override
	protected String getSpinnerFirstItemContent() {
		return getString(R.string.pay_4_cardnum);
	}

	@Override
	protected void activityHandleData(Message msg, int action, String result) {
		super.activityHandleData(msg, action, result);
		switch (action) {
		case 515:
			selectPayCard(result);
			break;

		default:
			break;
		}
	}

	/**
	 * Parses the reply into a Result holding a list; it uses cardsAapter, which getQueryAdapter
	 * creates, so that method must have run first.
	 */
	private void selectPayCard(String result) {
		Type type = new TypeToken<Result<List<SelectPayCard>>>() {
		}.getType();
		Result<List<SelectPayCard>> r = GsonHelper.fromJson(result, type);
		if (r.getCode() == 200) {
			List<SelectPayCard> t = r.getT();
			selectPayCards.clear();
			selectPayCards.addAll(t);

			selectItem = 0;
			// With no hits the selection is cleared so both add actions refuse, the emptied list
			// is redrawn and the result view is hidden.
			if (t.isEmpty()) {
				selectPayCard = null;
				cardsAapter.notifyDataSetChanged();
				hideQueryView();
				return;
			}
			// Otherwise the first hit becomes the selection, matching selectItem 0.
			selectPayCard = t.get(0);
			giveFatherInfo();

			cardsAapter.notifyDataSetChanged();

			showQueryView();
		} else {
			// Any code other than 200 shows the server description and hides the results;
			// selectPayCards is left as it was.
			showTips(r.getDesc());
			hideQueryView();
		}
	}

	@Override
	protected String getTips() {
		return "套卡";
	}
}
