/*
 * Lets the user split a card payment across rows, where each row has an account type picked from a
 * dialog and an editable amount. setAllList supplies the selectable types and setCardPrice sets
 * the total. getView binds each mDataList row and writes the typed amount into that row's bean on
 * every text change. It cuts off any edit that pushes the sum of all rows past the card amount.
 * The first row's button adds a row and every other row's button removes its own, then all rows
 * are redrawn. setAllList must run before a type dialog opens or a row is added, since items, ids
 * and totalList are built there.
 */
package com.rennovex.carpp.ui.client.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.AccountTypeBean;
import com.rennovex.carpp.ui.base.CBaseAdapter;
import com.rennovex.carpp.yuntongxun.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CardAssignAdapter extends CBaseAdapter<AccountTypeBean> {

	/**
	 * Type names and ids at matching indexes, both filled from totalList, so the dialog's chosen
	 * index gives a name and id that belong together.
	 */
	private String[] items;
	private int[] ids;
	private float cardPrice;
	private List<AccountTypeBean> totalList;
	/**
	 * Drops trailing zeros and keeps at most two decimals, so 12.0 shows "12", 12.5 shows "12.5"
	 * and 3.456 shows "3.46".
	 */
	DecimalFormat floatFormat = new DecimalFormat("0.##");

	public CardAssignAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Copies the entries into a new list, then fills items and ids in that same order.
	 */
	public void setAllList(List<AccountTypeBean> allList) {
		totalList = new ArrayList<>();
		totalList.addAll(allList);
		items = new String[totalList.size()];
		ids = new int[totalList.size()];
		for (int i = 0; i < allList.size(); i++) {
			items[i] = totalList.get(i).getAccountTypeName();
			ids[i] = totalList.get(i).getAccountTypeId();
		}
	}

	/**
	 * 设置刷卡金额
	 * 
	 * @param cardPrice
	 */
	public void setCardPrice(float cardPrice) {
		this.cardPrice = cardPrice;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is ignored, so the TextWatcher
		// added below is the only one on this EditText.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_card_assign, null);
		LinearLayout typeLayout = (LinearLayout) view
				.findViewById(R.id.type_layout);
		final TextView typeSp = (TextView) view.findViewById(R.id.type_sp);
		final EditText priceEd = (EditText) view.findViewById(R.id.price_ed);
		ImageView operationImg = (ImageView) view
				.findViewById(R.id.operation_img);
		priceEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps at most two digits after the point, so "3.456" becomes "3.45"; the setText
				// fires this callback again with the shorter text.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						priceEd.setText(s);
						priceEd.setSelection(s.length());
					}
				}
				// A lone "." is turned into "0." with the cursor placed after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					priceEd.setText(s);
					priceEd.setSelection(2);
				}

				// A leading zero followed by a digit is cut back to "0" and this pass stops, so
				// "05" becomes "0" and the nested callback from setText stores a price of 0.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						priceEd.setText(s.subSequence(0, 1));
						priceEd.setSelection(1);
						return;
					}
				}
				// Empty text stores 0, so a cleared field adds nothing to the sums below.
				if (!TextUtils.isEmpty(s))
					mDataList.get(position).setPrice(
							Float.parseFloat(String.valueOf(s)));
				else
					mDataList.get(position).setPrice(0f);

				// checkPrice sums every row including this one, and checkedPrice sums only the
				// other rows, which gives the amount still free for this row in the message.
				float checkPrice = 0;//检查是否超过刷卡金额总和
				float checkedPrice = 0;//其他项已指定的金额
				for (int i = 0; i < mDataList.size(); i++) {
					checkPrice += mDataList.get(i).getPrice();
				}
				for (int i = 0; i < mDataList.size(); i++) {
					if (i != position) {
						checkedPrice += mDataList.get(i).getPrice();
					}
				}
				// The difference is compared in rounded cents to absorb float error. With
				// cardPrice 100, other rows 60 and this row "45", (105-100)*100 = 500 > 0, so the
				// field drops its last character to "4" and the toast reports 40 remaining.
				if (Math.round((checkPrice - cardPrice) * 100) > 0) {
					priceEd.setText(("" + s).substring(0, ("" + s).length() - 1));
					priceEd.setSelection(priceEd.getText().length());
					ToastUtil.showMessage("超过刷卡金额了，剩余"
							+ floatFormat.format(cardPrice - checkedPrice)
							+ "可指定");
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
		// A zero price shows as an empty field; this setText also runs the watcher, which parses
		// the text back into the bean.
		if (mDataList.get(position).getPrice() == 0)
			priceEd.setText("");
		else
			priceEd.setText(floatFormat.format(mDataList.get(position)
					.getPrice()));
		typeSp.setText(mDataList.get(position).getAccountTypeName());
		typeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// 指定列表的显示数据
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int index) {
						typeSp.setText(items[index]);
						mDataList.get(position).setAccountTypeName(
								items[index]);
						mDataList.get(position).setAccountTypeId(ids[index]);
					}
				});
				builder.show();

			}
		});
		// Row 0 always holds the add button and every later row a remove button, so the first row
		// can never be removed.
		if (position == 0)
			operationImg.setImageResource(R.drawable.ic_add_black);
		else
			operationImg.setImageResource(R.drawable.ic_less_white);
		// The row index travels in the tag and is read back when the button is clicked.
		operationImg.setTag(position);
		operationImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				if (pos == 0) {
					// While there are fewer rows than types, each new row takes the type whose
					// index equals the current row count, so the types are used in order. After
					// that, new rows fall back to the first type.
					if (mDataList.size() >= totalList.size()) {
						AccountTypeBean dao = new AccountTypeBean();
						dao.setAccountTypeId(totalList.get(0).getAccountTypeId());
						dao.setAccountTypeName(totalList.get(0).getAccountTypeName());
						dao.setPrice(0f);
						mDataList.add(dao);
					} else {
						// The new row copies the type of the totalList entry at the current row
						// count and is its own object.
						AccountTypeBean dao = new AccountTypeBean();
						dao.setAccountTypeId(totalList.get(mDataList.size()).getAccountTypeId());
						dao.setAccountTypeName(totalList.get(mDataList.size()).getAccountTypeName());
						dao.setPrice(0f);
						mDataList.add(dao);
					}
				} else
					mDataList.remove(pos);
				// Redrawing rebuilds every row, so the positions captured in listeners and tags
				// match the list after an add or remove.
				notifyDataSetChanged();
			}
		});
		priceEd.clearFocus();
		return view;
	}
}
