/*
 * Shows an expandable list of ZPGroupBean groups whose children are ZPMemberBean members. Each
 * child has a check mark and a commission field, and the value typed there is written back into
 * the member bean as the user types. setConfig chooses the mode: type 1 labels and validates by
 * the handler fields and handlerType, and any other type uses the sale fields and saleType. In
 * either mode, a kind of 1 means a percentage capped at 100, while 0 or 2 means an amount shown
 * with ￥ and kept below ten million. Tapping a child toggles its check, and an unchecked child has
 * its commission cleared to 0 when it is bound.
 */
package com.rennovex.carpp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.ZPGroupBean;
import com.rennovex.carpp.entity.ZPMemberBean;
import com.rennovex.carpp.util.InputWatcherUtil;
import com.rennovex.carpp.yuntongxun.ToastUtil;

import java.util.List;

public class YGZPExAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ZPGroupBean> mDataList;
    /**
     * The config fields are public and are read on every bind and keystroke, so a change takes
     * effect from the next bind or edit. setConfig does not refresh the list itself.
     */
    public int handlerType;
    public float handlerPrice;
    public int saleType;
    public float salePrice;
    /**
     * 1 selects the handler mode and any other value selects the sale mode; the default is 1.
     */
    private int type = 1;

    public YGZPExAdapter(Context context, List<ZPGroupBean> data) {
        this.context = context;
        this.mDataList = data;
    }

    public void setConfig(int handlerType, float handlerPrice, int saleType, float salePrice, int type) {
        this.handlerType = handlerType;
        this.handlerPrice = handlerPrice;
        this.saleType = saleType;
        this.salePrice = salePrice;
        this.type = type;
    }

    @Override
    public int getGroupCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // A null data list, or a group with a null member list, counts as having no children.
        return mDataList != null ? mDataList.get(groupPosition).getList() != null ? mDataList.get(groupPosition).getList().size() : 0 : 0;
    }

    /**
     * Groups, children and ids are placeholders, so listeners must look items up in the data list
     * by position.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zp_group, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        if (type == 1) {
            name.setText(mDataList.get(groupPosition).getHandlerType());
        } else {
            name.setText(mDataList.get(groupPosition).getSaleType());
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zp_child, null);
        }
        final TextView memberName = (TextView) convertView.findViewById(R.id.member_name);
        final EditText priceEd = (EditText) convertView.findViewById(R.id.price_et);
        final View checkView = convertView.findViewById(R.id.check_view);
        final ZPMemberBean bean = mDataList.get(groupPosition).getList().get(childPosition);
        final TextView unitTv = (TextView) convertView.findViewById(R.id.unit_tv);
        // The plain tag holds the bean of the row now bound, and the keyed tag R.id.price_et holds
        // this row's watcher, so the two tags never overwrite each other.
        priceEd.setTag(bean);
        // Each bind replaces the previous watcher on the same EditText. It reads the bean from the
        // tag, so it updates the current row's bean.
        TextWatcher oldWatcher = (TextWatcher) priceEd.getTag(R.id.price_et);
        if (oldWatcher != null) {
            priceEd.removeTextChangedListener(oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ZPMemberBean bean = (ZPMemberBean) priceEd.getTag();
                // Clearing the field stores 0. This also runs when the code empties the field
                // itself, so a rejected value or an unchecked row ends with a commission of 0.
                if (TextUtils.isEmpty(s)) {
                    bean.setComissionPrice(0f);
                } else {
                    if (type == 1) {
                        if (handlerType == 1) {
                            // The percentage limit includes 100 and the amount limit excludes ten
                            // million. So 100 is kept but 100.5 is rejected, and 9999999 is kept
                            // but 10000000 is rejected. A rejection shows a toast and clears the
                            // field, which calls this method again with empty text.
                            if (Float.parseFloat(String.valueOf(s)) <= 100) {
                                bean.setComissionPrice(Float.parseFloat(String.valueOf(s)));
                            } else {
                                ToastUtil.showMessage("百分比不能超过100%");
                                priceEd.setText("");
                            }
                        } else {
                            if (Float.parseFloat(String.valueOf(s)) < 10000000) {
                                bean.setComissionPrice(Float.parseFloat(String.valueOf(s)));
                            } else {
                                ToastUtil.showMessage("金额不能超过1千万");
                                priceEd.setText("");
                            }
                        }
                    } else {
                        if (saleType == 1) {
                            if (Float.parseFloat(String.valueOf(s)) <= 100) {
                                bean.setComissionPrice(Float.parseFloat(String.valueOf(s)));
                            } else {
                                ToastUtil.showMessage("百分比不能超过100%");
                                priceEd.setText("");
                            }
                        } else {
                            if (Float.parseFloat(String.valueOf(s)) < 10000000) {
                                bean.setComissionPrice(Float.parseFloat(String.valueOf(s)));
                            } else {
                                ToastUtil.showMessage("金额不能超过1千万");
                                priceEd.setText("");
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The watcher is attached before the text is filled in below, so that fill passes through
        // it and rewrites the bean's commission from the shown text.
        priceEd.setTag(R.id.price_et, watcher);
        priceEd.addTextChangedListener(watcher);

        // A zero commission shows an empty field rather than "0", while 12.5 shows "12.5".
        if (bean.getComissionPrice() == 0) {
            priceEd.setText("");
        } else {
            priceEd.setText(new StringBuilder(String.valueOf(bean.getComissionPrice())).toString());
        }
        if (bean != null) {
            if (type == 1) {
                switch (handlerType) {
                    case 0:
                        InputWatcherUtil.setPricePointWatcher(priceEd);
                        unitTv.setText("￥");
                        break;
                    // Percentage mode shows only the whole part. With the watcher attached, a
                    // stored 12.7 is displayed as "12" and stored back as 12.
                    case 1://比例
                        // Plain number input allows digits without a decimal point, which matches
                        // the whole-number display.
                        priceEd.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                        priceEd.setMaxEms(3);
                        if (bean.getComissionPrice() == 0) {
                            priceEd.setText("");
                        } else {
                            priceEd.setText(new StringBuilder(String.valueOf((int) bean.getComissionPrice())).toString());
                        }
                        unitTv.setText("%");
                        break;
                    case 2:
                        InputWatcherUtil.setPricePointWatcher(priceEd);
                        unitTv.setText("￥");
                        break;
                    default:
                        break;
                }
                memberName.setText(bean.getHandlerMember());
            } else {
                switch (saleType) {
                    case 0:
                        InputWatcherUtil.setPricePointWatcher(priceEd);
                        unitTv.setText("￥");
                        break;
                    case 1://比例
                        unitTv.setText("%");
                        priceEd.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                        priceEd.setMaxEms(3);
                        if (bean.getComissionPrice() == 0) {
                            priceEd.setText("");
                        } else {
                            priceEd.setText(new StringBuilder(String.valueOf((int) bean.getComissionPrice())).toString());
                        }
                        break;
                    case 2:
                        unitTv.setText("￥");
                        InputWatcherUtil.setPricePointWatcher(priceEd);
                        break;
                    default:
                        break;
                }
                memberName.setText(bean.getSaleMemberName());
            }
        }

        // Only checked members show the price field, the check mark and the unit. For an unchecked
        // row the field is emptied, which also drops any commission typed before unchecking.
        if (bean.isCheck()) {
            priceEd.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.VISIBLE);
            unitTv.setVisibility(View.VISIBLE);
        } else {
            priceEd.setVisibility(View.INVISIBLE);
            checkView.setVisibility(View.INVISIBLE);
            unitTv.setVisibility(View.INVISIBLE);
            priceEd.setText("");
        }
        // A new listener is set on each bind and captures that bind's bean and field, so a click
        // acts on the member bound last.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean.isCheck()) {
                    bean.setCheck(false);
                } else {
                    bean.setCheck(true);
                    // When a member is checked and its field already holds text, a kind of 0 is
                    // switched to "2" on the bean. Both the handler and the sale settings are
                    // tested, whatever the current mode.
                    if (handlerType == 0) {
                        if (!TextUtils.isEmpty(priceEd.getText().toString())) {
                            bean.setHandlerType("2");
                        }
                    }
                    if (saleType == 0) {
                        if (!TextUtils.isEmpty(priceEd.getText().toString())) {
                            bean.setSaleType("2");
                        }
                    }
                }
                // Refreshing rebinds the rows, which applies the new check state to visibility and
                // clears the commission of a row just unchecked.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
