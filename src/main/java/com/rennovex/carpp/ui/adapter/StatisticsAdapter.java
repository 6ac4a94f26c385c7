/*
 * Builds bar-chart rows for four kinds of shop statistics, chosen by status: 1 is member types, 2
 * is discount-card items, 3 is prepaid cards and 4 is credit accounts. Each constructor stores one
 * statistics object and the status. The member and discount constructors also merge the new and
 * outdated detail lists into list, which holds the row labels. getCount and getView both branch on
 * status. For statuses 1 and 2, each row looks up its label in both detail lists to fill a new
 * count and an overdue count, each with a progress bar scaled to the matching total.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.CountArrears;
import com.rennovex.carpp.entity.CountDisCount;
import com.rennovex.carpp.entity.CountMember;
import com.rennovex.carpp.entity.CountStoredCard;
import com.rennovex.carpp.entity.NewCardDetail;
import com.rennovex.carpp.entity.NewMemberDetail;
import com.rennovex.carpp.entity.OutdatedCardDetail;
import com.rennovex.carpp.entity.OutdatedMemberDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StatisticsAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Member and discount totals start as empty objects. The stored-card and arrears fields stay
	 * null unless their own constructor is used, and getCount and getView test those two for null.
	 */
	private CountMember countMember = new CountMember();
	private CountDisCount countDisCount = new CountDisCount();
	private CountStoredCard countStoredCard;
	private CountArrears countArrears;
	/**
	 * Distinct row labels for status 1 or 2, rebuilt by getMemberType or getCardType. Its size is
	 * the row count.
	 */
	private List<String> list = new ArrayList<String>();
	private List<NewMemberDetail> newMemberDetailData = new ArrayList<NewMemberDetail>();
	private List<OutdatedMemberDetail> outdatedMemberDetailData = new ArrayList<OutdatedMemberDetail>();
	private List<NewCardDetail> newCardDetailData = new ArrayList<NewCardDetail>();
	private List<OutdatedCardDetail> outdatedCardDetailData = new ArrayList<OutdatedCardDetail>();
	private float proportionFloat;
	private float totalPrice = 0;
	private int status;

	public StatisticsAdapter(Context mContext, CountStoredCard countStoredCard,
			int status) {
		super();
		this.mContext = mContext;
		this.countStoredCard = countStoredCard;
		this.status = status;
	}

	public StatisticsAdapter(Context mContext, CountMember countMember,
			int status) {
		super();
		this.mContext = mContext;
		this.countMember = countMember;
		this.newMemberDetailData = countMember.getNewDetail();
		this.outdatedMemberDetailData = countMember.getOutdatedDetail();
		this.status = status;
		// This runs after the detail fields are set, so the labels come from the same lists that
		// getView later searches.
		getMemberType(newMemberDetailData, outdatedMemberDetailData);
	}

	public StatisticsAdapter(Context mContext, CountArrears countArrears,
			int status) {
		super();
		this.mContext = mContext;
		this.countArrears = countArrears;
		this.status = status;
	}

	public StatisticsAdapter(Context mContext, CountDisCount countDisCount,
			int status) {
		super();
		this.mContext = mContext;
		this.countDisCount = countDisCount;
		this.newCardDetailData = countDisCount.getNewDetail();
		this.outdatedCardDetailData = countDisCount.getOutdatedDetail();
		this.status = status;
		getCardType(newCardDetailData, outdatedCardDetailData);
	}

	@Override
	public int getCount() {
		int i = 0;

		// Statuses 1 and 2 have one row per distinct label and status 3 has a single row. Status 4
		// has two rows, but none while countArrears is null. Any other status gives an empty list.
		if (status == 1) {
			i = list.size() + 0;
		} else if (status == 2) {
			i = list.size() + 0;
		} else if (status == 3) {
			i = 1;// 预储卡的视图长度
		} else if (status == 4) {
			if (countArrears != null) {
				i = 2;// 挂账金额的视图长度
			}
		}

		return i;
	}

	@Override
	public Object getItem(int position) {
		// For status 1 the first labels come from newMemberDetailData in order, so a position
		// inside that list maps straight to its entry. Later positions are found in the outdated
		// list by label. Null is returned for other statuses or when nothing matches.
		if (status == 1) {
			if (newMemberDetailData != null && position < newMemberDetailData.size()) {
				return newMemberDetailData.get(position);
			}
			for (OutdatedMemberDetail e : outdatedMemberDetailData) {
				if (list.get(position).equals(e.getMemberType())) {
					return e;
				}
			}
			return null;
		} else if (status == 2) {
			if (newCardDetailData != null && position < newCardDetailData.size()) {
				return newCardDetailData.get(position);
			}
			for (OutdatedCardDetail e : outdatedCardDetailData) {
				if (list.get(position).equals(e.getDiscountItem())) {
					return e;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.statistics_item, parent, false);

			holder.name = (TextView) convertView
					.findViewById(R.id.statistics_name_tv);
			holder.new_add = (TextView) convertView
					.findViewById(R.id.new_add_tv);
			holder.overdue_tv = (TextView) convertView
					.findViewById(R.id.overdue_tv);
			holder.new_add_pb = (ProgressBar) convertView
					.findViewById(R.id.new_add_pb);
			holder.overdue_pb = (ProgressBar) convertView
					.findViewById(R.id.overdue_pb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DecimalFormat df = new DecimalFormat("0.##");
		// Member rows scale their bars to the total new and total outdated members. With 10 new
		// members in all and 3 of this row's type, the new bar is 30% full.
		if (status == 1) {
			holder.new_add_pb.setMax(countMember.getNewMember().intValue());
			holder.overdue_pb.setMax(countMember.getOutdatedMember().intValue());
			holder.name.setText(list.get(position));
			// Zeroes are written first because a recycled row may still hold old values, and a
			// label may appear in only one of the two lists. The loops then overwrite them with
			// the first matching entry.
			holder.new_add.setText("0");
			holder.new_add_pb.setProgress(0);
			holder.overdue_tv.setText("0");
			holder.overdue_pb.setProgress(0);
			if (newMemberDetailData != null) {
				for (int i = 0; i < newMemberDetailData.size(); i++) {
					if (list.get(position).equals(
							newMemberDetailData.get(i).getMemberType())) {
						// 设置具体值
						holder.new_add.setText(newMemberDetailData.get(i)
								.getMemberCount() + "");
						// 设置柱状图占比
						holder.new_add_pb.setProgress(newMemberDetailData.get(
								i).getMemberCount());
						break;
					}
				}
			}

			if (outdatedMemberDetailData != null) {
				for (int i = 0; i < outdatedMemberDetailData.size(); i++) {
					if (list.get(position).equals(
							outdatedMemberDetailData.get(i).getMemberType())) {
						holder.overdue_tv.setText(outdatedMemberDetailData
								.get(i).getMemberCount() + "");
						holder.overdue_pb
								.setProgress(outdatedMemberDetailData.get(i)
										.getMemberCount());
						break;
					}
				}
			}

		}

		// Discount rows follow the same steps. The maxima are the totals of new and outdated
		// discounts, and counts are converted to int for the bars.
		if (status == 2) {
			holder.new_add_pb.setMax(countDisCount.getNewDiscount().intValue());
			holder.overdue_pb.setMax(countDisCount.getOutdatedDiscount().intValue());
			holder.name.setText(list.get(position));
			holder.new_add.setText("0");
			holder.new_add_pb.setProgress(0);
			holder.overdue_tv.setText("0");
			holder.overdue_pb.setProgress(0);
			if (newCardDetailData != null) {
				for (int i = 0; i < newCardDetailData.size(); i++) {
					if (list.get(position).equals(
							newCardDetailData.get(i).getDiscountItem())) {
						// 设置具体值
						holder.new_add.setText(newCardDetailData.get(i)
								.getDiscountCount() + "");
						// 设置柱状图占比
						holder.new_add_pb.setProgress(newCardDetailData.get(i)
								.getDiscountCount().intValue());
						break;
					}
				}
			}

			if (outdatedCardDetailData != null) {
				for (int i = 0; i < outdatedCardDetailData.size(); i++) {
					if (list.get(position).equals(
							outdatedCardDetailData.get(i).getDiscountItem())) {
						holder.overdue_tv.setText(outdatedCardDetailData.get(i)
								.getDiscountCount() + "");
						holder.overdue_pb.setProgress(outdatedCardDetailData
								.get(i).getDiscountCount().intValue());
						break;
					}
				}
			}

		}

		if (status == 3) {

			// Both bars share a maximum of new plus outdated cards: 6 new and 4 outdated give a
			// max of 10, with bars at 6 and 4. Positions 0 and 1 fill the same numbers and differ
			// only in the label.
			if (countStoredCard != null) {
				if (position == 0) {
					holder.name.setText("预付卡新增");
					holder.new_add.setText(countStoredCard.getNewCard() + "");

					holder.overdue_tv.setText(countStoredCard.getOutdatedCord()
							+ "");
					holder.new_add_pb.setMax((int) (countStoredCard.getNewCard()
							+ countStoredCard.getOutdatedCord()));
					holder.new_add_pb.setProgress(countStoredCard.getNewCard().intValue());
					holder.overdue_pb.setMax((int) (countStoredCard.getNewCard()
							+ countStoredCard.getOutdatedCord()));
					holder.overdue_pb.setProgress(countStoredCard
							.getOutdatedCord().intValue());
				}
				if (position == 1) {
					holder.name.setText("预付卡过期");
					holder.new_add.setText(countStoredCard.getNewCard() + "");

					holder.overdue_tv.setText(countStoredCard.getOutdatedCord()
							+ "");
					holder.new_add_pb.setMax((int) (countStoredCard.getNewCard()
							+ countStoredCard.getOutdatedCord()));
					holder.new_add_pb.setProgress(countStoredCard.getNewCard().intValue());
					holder.overdue_pb.setMax((int) (countStoredCard.getNewCard()
							+ countStoredCard.getOutdatedCord()));
					holder.overdue_pb.setProgress(countStoredCard
							.getOutdatedCord().intValue());
				}
			} else {
				// With no stored-card data the row shows a placeholder label, zero counts and
				// empty bars.
				holder.name.setText("预付卡(新增/过期)");
				holder.new_add.setText("0");
				holder.overdue_tv.setText("0");
				holder.new_add_pb.setProgress(0);
				holder.overdue_pb.setProgress(0);
				holder.new_add_pb.setMax(0);
				holder.overdue_pb.setMax(0);
			}

		}
		if (status == 4) {
			if (countArrears != null) {
				// Row 0 shows only the new-account count, so both bars are hidden.
				if (position == 0) {

					holder.name.setText("新增挂账账号");
					holder.new_add.setText(countArrears.getNewAccount() + "");
					holder.overdue_tv.setText("");
					holder.new_add_pb.setVisibility(View.GONE);
					holder.overdue_pb.setVisibility(View.GONE);
				}
				if (position == 1) {
					holder.name.setText("挂账账户(消费/还款)");
					// The bars are made visible again because a recycled view may come from row 0,
					// where they were hidden.
					holder.new_add_pb.setVisibility(View.VISIBLE);
					holder.overdue_pb.setVisibility(View.VISIBLE);
					holder.new_add.setText("￥" + countArrears.getUsed());
					holder.overdue_tv.setText("￥" + countArrears.getRecharge()
							+ "");
					// Spending and repayment share a maximum equal to their sum: 120 spent and 80
					// repaid give a max of 200, with bars at 120 and 80. Both amounts carry a ￥
					// prefix.
					holder.new_add_pb.setMax((int) (countArrears.getUsed() + countArrears
							.getRecharge()));
					holder.new_add_pb.setProgress((int) countArrears.getUsed());
					holder.overdue_pb.setMax((int) (countArrears.getUsed() + countArrears
							.getRecharge()));
					holder.overdue_pb.setProgress((int) countArrears
							.getRecharge());
				}
			}

		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView new_add;
		TextView overdue_tv;
		ProgressBar new_add_pb;
		ProgressBar overdue_pb;
	}

	/**
	 * Merges labels in order: new types come first, including any repeats within that list,
	 * followed by each outdated type not yet present. New [A, B] and outdated [B, C] give [A, B,
	 * C]. Null lists are skipped. The method only clears and refills list and does not notify the
	 * view.
	 */
	public void getMemberType(List<NewMemberDetail> newMemberDetailData,
			List<OutdatedMemberDetail> outdatedMemberDetailData) {
		list.clear();
		if (newMemberDetailData != null) {
			for (NewMemberDetail e : newMemberDetailData) {
				list.add(e.getMemberType());
			}
		}
		if (outdatedMemberDetailData != null) {
			for (OutdatedMemberDetail e : outdatedMemberDetailData) {
				if (!list.contains(e.getMemberType())) {
					list.add(e.getMemberType());
				}
			}
		}
	}

	/**
	 * Same merge as getMemberType, keyed on the discount item of the new and outdated card
	 * details.
	 */
	public void getCardType(List<NewCardDetail> newCardDetailData,
			List<OutdatedCardDetail> outdatedCardDetailData) {
		list.clear();
		if (newCardDetailData != null) {
			for (NewCardDetail e : newCardDetailData) {
				list.add(e.getDiscountItem());
			}
		}
		if (outdatedCardDetailData != null) {
			for (OutdatedCardDetail e : outdatedCardDetailData) {
				if (!list.contains(e.getDiscountItem())) {
					list.add(e.getDiscountItem());
				}
			}
		}
	}
}
