/*
 * Feeds turnover, project, goods and financial report figures into count_turn_over_item rows, each
 * with a name, an amount, a percentage and a progress bar. The status set by the constructor
 * chooses which data getCount, getItem and getView read. Statuses 1, 2 and 5 read lists, while 3
 * and 4 split a single CountStoredCard or CountArrears object into fixed rows. Project and goods
 * shares are measured against totalPrice, which their constructors sum once; arrears rows
 * recompute totalPrice from their object on every getView.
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
import com.rennovex.carpp.entity.Business;
import com.rennovex.carpp.entity.CountArrears;
import com.rennovex.carpp.entity.CountStoredCard;
import com.rennovex.carpp.entity.Goods;
import com.rennovex.carpp.entity.TurnOver;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 销售汇总和财务报表的Adapter
 */
public class MoneyFormAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<TurnOver> turnOverData;
	private List<Goods> goodsData;
	private List<Business> businessData;
	/**
	 * Sum of item prices for statuses 2 and 5, used as the denominator of their percentages and
	 * the progress bar maximum; status 4 overwrites it in getView.
	 */
	private float totalPrice = 0;
	// 财务报表
	private CountStoredCard countStoredCard;
	private CountArrears countArrears;
	// 状态 1：营业额 2：项目 3：财务报表预付卡统计 4：财务报表挂账统计 5:商品汇总
	private int status;

	/**
	 * Holds the percentage currently being formatted; no value is carried from one getView call to
	 * the next.
	 */
	private float proportionFloat;

	/**
	 * 财务报表挂账统计
	 * 
	 * @param context
	 * @param countArrears
	 * @param status
	 */
	public MoneyFormAdapter(Context context, CountArrears countArrears,
			int status) {
		this.mContext = context;
		this.countArrears = countArrears;
		this.status = status;
	}

	/**
	 * 财务报表预付卡统计
	 * 
	 * @param context
	 * @param countStoredCard
	 * @param status
	 */
	public MoneyFormAdapter(Context context,
			CountStoredCard countStoredCard, int status) {
		this.mContext = context;
		this.countStoredCard = countStoredCard;
		this.status = status;
	}

	/**
	 * 营业额
	 * 
	 * @param context
	 * @param turnOverData
	 * @param status
	 */
	public MoneyFormAdapter(Context context, List<TurnOver> turnOverData,
			int status) {
		this.mContext = context;
		this.turnOverData = turnOverData;
		this.status = status;
	}

	/**
	 *商品汇总
	 * @param goodsData
	 * @param status
	 * @param mContext
	 */
	public MoneyFormAdapter(List<Goods> goodsData, int status,
			Context mContext) {
		// The parameter order differs from the other list constructors because List<Goods>,
		// List<Business> and List<TurnOver> erase to the same List type, so these overloads are
		// told apart only by where Context and int sit.
		this.mContext = mContext;
		this.status = status;
		this.goodsData = goodsData;
		// Summing here requires goodsData to be non-null, and items added to the list later are
		// not counted in totalPrice.
		for (Goods good : this.goodsData) {
			float p = good.getPrice();
			totalPrice += p;
		}
	}

	// 项目
	public MoneyFormAdapter(List<Business> businessData, Context context,
			int status) {
		this.mContext = context;
		this.businessData = businessData;
		this.status = status;
		// For example, prices 30 and 70 give totalPrice 100, so getView shows 30% and 70%.
		for (Business business : businessData) {
			float p = business.getPrice();
			totalPrice += p;
		}
	}

	@Override
	public int getCount() {
		int size = 0;
		// Statuses 1 and 2 need their list non-null. Status 3 always reports two rows, even
		// without data, and status 4 reports three rows only when countArrears is set. An unknown
		// status gives no rows.
		if (status == 1) {
			size = turnOverData.size();
		} else if (status == 2) {
			size = businessData.size();
		} else if (status == 3) {
			size = 2;// 两种
		} else if (status == 4) {
			if (countArrears != null) {
				// 新增，消费，还款
				size = 3;
			}
		} else if (status == 5) {
			if (goodsData != null)
				size = goodsData.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Statuses 3 and 4 have no item object, so null is returned for them.
		if (status == 1) {
			return turnOverData.get(position);
		} else if (status == 2) {
			return businessData.get(position);
		}
		if (status == 5) {
			return goodsData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflated against the parent without attaching, so the row keeps its layout params; the
		// holder caches the four views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.count_turn_over_item, parent, false);
			holder.name = (TextView) convertView
					.findViewById(R.id.count_name_tv);
			holder.proportion = (TextView) convertView
					.findViewById(R.id.proportion_tv);
			holder.income = (TextView) convertView
					.findViewById(R.id.total_income_tv);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 占比数据的格式转换
		DecimalFormat floatFormat = new DecimalFormat("0.##");
		if (status == 1) {
			TurnOver turnOver = turnOverData.get(position);
			holder.name.setText(turnOver.getName());
			holder.income.setText("￥" + turnOver.getIncome());

			// A zero total or zero income shows "0%" without dividing. Otherwise income 250 of
			// total 1000 gives 25 and "25%". The bar uses both values truncated to int.
			if (turnOver.getTotalTurnOver() == 0
					|| turnOver.getIncome() == 0) {
				proportionFloat = 0;
				holder.proportion.setText(0 + "%");
			} else {
				proportionFloat = (turnOver.getIncome() * 100 / turnOver.getTotalTurnOver());
				holder.proportion.setText(""
						+ floatFormat.format(proportionFloat) + "%");
			}
			holder.progressBar.setMax((int) turnOver.getTotalTurnOver());
			holder.progressBar.setProgress((int) turnOver.getIncome());
		}
		if (status == 2) {
			Business business = businessData.get(position);
			holder.name.setText(business.getItem());
			holder.income.setText("￥" + business.getPrice());

			// Share of the summed project prices; a zero price skips the division.
			if (business.getPrice() == 0) {
				proportionFloat = 0;
				holder.proportion.setText(0 + "%");
			} else {
				proportionFloat = (business.getPrice() * 100 / totalPrice);
				holder.proportion.setText(""
						+ floatFormat.format(proportionFloat) + "%");
			}
			holder.progressBar.setMax((int) totalPrice);
			holder.progressBar.setProgress((int) business.getPrice());
		}
		if (status == 5) {
			Goods goods = goodsData.get(position);
			holder.name.setText(goods.getItem());
			holder.income.setText("￥" + goods.getPrice());

			// Same share calculation as projects, against the goods total.
			if (goods.getPrice() == 0) {
				proportionFloat = 0;
				holder.proportion.setText(0 + "%");
			} else {
				proportionFloat = (goods.getPrice() * 100 / totalPrice);
				holder.proportion.setText(""
						+ floatFormat.format(proportionFloat) + "%");
			}

			holder.progressBar.setMax((int) totalPrice);
			holder.progressBar.setProgress((int) goods.getPrice());
		}

		// Two fixed rows, position 0 for new cards and position 1 for expired cards, each on a bar
		// whose maximum is their sum. Without data, only the labels are set and the bar is
		// emptied.
		if (status == 3) {// 预付卡统计
			if (countStoredCard!= null) {
				if (position == 0) {
					holder.name.setText("预付卡新增");
					holder.income.setText(""+countStoredCard.getNewCard());
					holder.proportion.setVisibility(View.GONE);
					holder.progressBar.setMax(countStoredCard.getNewCard().intValue()+ countStoredCard.getOutdatedCord().intValue());
					holder.progressBar.setProgress(countStoredCard.getNewCard().intValue());
				}
				if (position == 1) {
					holder.name.setText("预付卡过期");
					holder.income.setText(""	+ countStoredCard.getOutdatedCord());
					holder.proportion.setVisibility(View.GONE);
					holder.progressBar.setMax(countStoredCard.getNewCard().intValue()+ countStoredCard.getOutdatedCord().intValue());
					holder.progressBar.setProgress(countStoredCard.getOutdatedCord().intValue());
				}
			} else {
				if (position == 0) {
					holder.name.setText("预付卡新增");
				}
				if (position == 1) {
					holder.name.setText("预付卡过期");
				}
				holder.proportion.setVisibility(View.GONE);
				holder.progressBar.setProgress(0);
				holder.progressBar.setMax(0);
			}
		}
		// totalPrice is replaced by used plus recharge here; used 300 and recharge 100 give 400,
		// so the rows show 75% and 25%.
		if (status == 4 && countArrears != null) {// 挂账统计
			totalPrice = countArrears.getUsed() + countArrears.getRecharge();
			// Both views are made visible first because row 0 hides them, and a view last used for
			// row 0 may now be bound to row 1 or 2.
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.proportion.setVisibility(View.VISIBLE);
			if (position == 0) {
				holder.name.setText("新增挂账账号");
				holder.income.setText(""+ countArrears.getNewAccount());
				holder.progressBar.setVisibility(View.GONE);
				holder.proportion.setVisibility(View.GONE);

			}
			if (position == 1) {
				holder.name.setText("消费金额");
				holder.income.setText("￥" + countArrears.getUsed());
				if (countArrears.getUsed() == 0) {
					proportionFloat = 0;
					holder.proportion.setText(0 + "%");
				} else {
					proportionFloat = (countArrears.getUsed() * 100 / totalPrice);
					holder.proportion.setText(""+ floatFormat.format(proportionFloat) + "%");

				}

				holder.progressBar.setMax((int) (countArrears.getUsed() + countArrears.getRecharge()));
				holder.progressBar.setProgress((int) countArrears.getUsed());
			}
			if (position == 2) {
				holder.name.setText("还款金额");
				holder.income.setText("￥" + countArrears.getRecharge());

				if (countArrears.getRecharge() == 0) {
					proportionFloat = 0;
					holder.proportion.setText(0 + "%");
				} else {
					proportionFloat = (countArrears.getRecharge() * 100 / totalPrice);
					holder.proportion.setText(""+ floatFormat.format(proportionFloat) + "%");
				}

				holder.progressBar.setMax((int) (countArrears.getUsed() + countArrears.getRecharge()));
				holder.progressBar.setProgress((int) countArrears.getRecharge());
			}
		}
		return convertView;
	}

	/**
	 * Cached views of one row, stored as the row's tag.
	 */
	class ViewHolder {
		TextView name;// 标题
		TextView proportion;// 占比
		TextView income;// 金额
		ProgressBar progressBar;
	}

}
