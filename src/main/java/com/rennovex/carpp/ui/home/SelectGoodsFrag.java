/*
 * Lets the user pick parts in two levels: a category list fed by one request, and a parts list for
 * the tapped category fed by a second request. Both requests run through AsyncDataLoader and come
 * back in handleData, which tells them apart by the action code each loader was built with. The
 * running selection lives in selectGoodsLists. It is seeded from the host activity's bundle under
 * "selected_goods", grows or shrinks as parts are tapped, and is read back by the host through
 * getSelectGoodsLists, which it only does once isCreate is true.
 */
package com.rennovex.carpp.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.SelectGoods;
import com.rennovex.carpp.entity.SelectGoodsType;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.adapter.GoodsModuleAdapter;
import com.rennovex.carpp.ui.fragment.BaseFragment;
import com.rennovex.carpp.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @description 选择配件类
 */
public class SelectGoodsFrag extends BaseFragment implements AdapterView.OnItemClickListener, AsyncDataLoader.ICallBackData {

    private static final String TAG = "SelectGoodsFrag";
    private Logger log = new Logger(getClass());

    private ListView goods_module_lv, goods_lv;

    private Context mContext;

    private GoodsModuleAdapter goodsModuleAdapter = null;// 模块适配器
    private GoodsAdatper goodsAdatper = null;// 子类适配器

    /**
     * Replaced in initDatas by the list stored in the host's bundle, so it may be null when the
     * host passed no goods.
     */
    public List<SelectGoods> transmitGoodsList = new ArrayList<SelectGoods>();// 传递过来的商品列表
    /**
     * Holds the current selection, and the host receives this same object from the getter, not a
     * copy. Entries are matched to fetched parts by goodsModelId, not by object identity.
     */
    public List<SelectGoods> selectGoodsLists = new ArrayList<SelectGoods>();// 已选择的商品列表
    /**
     * This one list object is handed to GoodsAdatper, so it is always cleared and refilled in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    public List<SelectGoods> secondListData = new ArrayList<SelectGoods>();// 次级数据

    /**
     * Shared in the same way with GoodsModuleAdapter, so it too is only cleared and refilled,
     * never reassigned.
     */
    private List<SelectGoodsType> moduleListData = new ArrayList<SelectGoodsType>();// 配件类数据


    /**
     * Becomes true only in onCreate; SelectProjectActivity checks it so that, if this tab was
     * never opened, it returns its own incoming goods list instead of this fragment's empty one.
     */
    private boolean isCreate = false;

    private SelectProjectActivity parentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.i(TAG, "onCreate");
        isCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set here before initDatas, because the loaders and adapters built later all
        // take it.
        this.mContext = getActivity();
        View secondLevelView = inflater.inflate(R.layout.fragment_goods, container, false);
        goods_module_lv = (ListView) secondLevelView.findViewById(R.id.goods_module_lv);
        goods_module_lv.setOnItemClickListener(this);
        // 二级列表初始化
        goods_lv = (ListView) secondLevelView.findViewById(R.id.goods_lv);
        goods_lv.setOnItemClickListener(this);
        // Called after both list views are found, because the category result it requests is bound
        // to goods_module_lv when it returns.
        initDatas();
        return secondLevelView;
    }

    public void onAttach(Activity activity) {
        log.i(TAG, "onAttach");
        // The cast means this fragment can only be hosted by SelectProjectActivity; any other host
        // throws ClassCastException. parentActivity is needed in initDatas to read the bundle.
        parentActivity = (SelectProjectActivity) activity;
        super.onAttach(activity);
    }

    private void initDatas() {
        // 初始化上级界面传递过来的数据
        transmitGoodsList = (List<SelectGoods>) parentActivity.getmBundle().getSerializable("selected_goods");
        // Clearing first makes each rebuilt view start again from the bundle's list, and addAll
        // copies the references, so later adds and removes do not change the size of the bundle's
        // list.
        selectGoodsLists.clear();
        if (transmitGoodsList != null)
            selectGoodsLists.addAll(transmitGoodsList);
        // 填充列表数据
        initGoodsListData();// 先不加载数据
        // The category list is requested again every time the view is created.
        asyncSelectGoodsModule(userId);
    }

    private void initGoodsListData() {
    }

    /**
     * 异步获得商品配件分类列表
     */
    private void asyncSelectGoodsModule(int userId) {
        // The INDEX_SELECTGOODTYPE action code is the key handleData switches on to parse this
        // reply as categories.
        AsyncDataLoader asy = new AsyncDataLoader(mContext, this, HttpUrl.INDEX_SELECTGOODTYPE);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTGOODTYPE, JsonEncoderHelper.getInstance().selectGoodType(userId, loginId, groupId));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    /**
     * 异步获得商品配件列表
     */
    private void asyncSelectGoodsList(int userId, int goodTypeId) {
        // This action code must equal the second case in handleData, or the parts reply is
        // silently ignored.
        AsyncDataLoader asy = new AsyncDataLoader(mContext, this, 0x1004);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTGOODMODEL, JsonEncoderHelper.getInstance().selectGoodModel(userId, loginId, groupId, goodTypeId));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists, so the clicked list's view id picks the branch.
        switch (parent.getId()) {
            case R.id.goods_module_lv:
                goods_lv.setVisibility(ListView.VISIBLE);
                // Exactly one category ends up flagged: tapping position 2 of four gives flags 0,
                // 0, 1, 0.
                for (int i = 0; i < moduleListData.size(); i++) {
                    if (i == position) {
                        moduleListData.get(i).setIsSelected(1);
                    } else {
                        moduleListData.get(i).setIsSelected(0);
                    }
                }
                // Creates the adapter on first use; otherwise it redraws the rows so the new flags
                // show.
                if (goodsModuleAdapter == null) {
                    goodsModuleAdapter = new GoodsModuleAdapter(mContext, moduleListData);
                    goods_module_lv.setAdapter(goodsModuleAdapter);
                } else {
                    goodsModuleAdapter.notifyDataSetChanged();
                }
                // The reply replaces secondListData in handleData, so the parts shown always
                // belong to the last tapped category.
                asyncSelectGoodsList(userId, moduleListData.get(position).getGoodsTypeId());

                break;
            case R.id.goods_lv:
                // isDefault serves as the selected flag. A selected part is cleared (count 0, flag
                // 0) and its first entry with the same goodsModelId is removed from the selection.
                // The match is by id because selection entries may be the bundle's objects rather
                // than this list's.
                if (secondListData.get(position).getIsDefault() == 1) {
                    secondListData.get(position).setCount(0);
                    secondListData.get(position).setIsDefault(0);

                    // 利用下标将其从集合里删除
                    for (int i = 0; i < selectGoodsLists.size(); i++) {
                        if (selectGoodsLists.get(i).getGoodsModelId() == secondListData.get(position).getGoodsModelId()) {
                            selectGoodsLists.remove(i);
                            // Stopping at the first match removes only one entry even if the same
                            // id appears twice.
                            break;
                        }
                    }

                } else {
                    // On selection the same object is put into both lists, so later changes to its
                    // count or flag show in both.
                    secondListData.get(position).setCount(1);
                    secondListData.get(position).setIsDefault(1);
                    // 将选中的数据传递过去
                    selectGoodsLists.add(secondListData.get(position));
                }
                // The adapter exists here, since parts rows can only be tapped after handleData
                // has set it on goods_lv.
                goodsAdatper.notifyDataSetChanged();

                break;

            default:
                break;
        }

    }

    @Override
    public void handleData(Message msg, int action, String result) {
        Type type;
        Result<?> body;
        switch (action) {
            case HttpUrl.INDEX_SELECTGOODTYPE:
                if (msg.what != -1) {
                    type = new TypeToken<Result<List<SelectGoodsType>>>() {
                    }.getType();// 配件分类
                    body = GsonHelper.fromJson(result, type);
                    if (body.getCode() == 200) {
                        moduleListData.clear();
                        // Refilled in place so the existing GoodsModuleAdapter sees the new rows
                        // after notifyDataSetChanged.
                        moduleListData.addAll((Collection<? extends SelectGoodsType>) body.getT());
                        if (goodsModuleAdapter == null) {
                            goodsModuleAdapter = new GoodsModuleAdapter(mContext, moduleListData);
                            goods_module_lv.setAdapter(goodsModuleAdapter);
                            goods_module_lv.setItemChecked(1, true);
                        } else {
                            goodsModuleAdapter.notifyDataSetChanged();
                        }

                    } else if (body.getCode() == -1) {
                        moduleListData.clear();
                        if (goodsModuleAdapter == null) {
                            goodsModuleAdapter = new GoodsModuleAdapter(mContext, moduleListData);
                            goods_module_lv.setAdapter(goodsModuleAdapter);
                        } else {
                            goodsModuleAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showTips(body.getDesc());
                    }
                }
                break;
            case 0x1004:
                if (msg.what != -1) {
                    type = new TypeToken<Result<List<SelectGoods>>>() {
                    }.getType();// 配件列表
                    body = GsonHelper.fromJson(result, type);
                    if (body.getCode() == 200) {
                        secondListData.clear();
                        // A 200 reply with a null payload leaves the parts list empty.
                        if (body.getT() != null) {
                            secondListData.addAll((Collection<? extends SelectGoods>) body.getT());
                            // 当从上级界面传递数据后遍历对比，防止下次进入破坏上次的状态
                            for (int i = 0; i < secondListData.size(); i++) {
                                for (SelectGoods selectGoods : selectGoodsLists) {
                                    if (selectGoods.getGoodsModelId() == secondListData.get(i).getGoodsModelId()) {
                                        secondListData.get(i).setIsDefault(selectGoods.getIsDefault());
                                        break;
                                    }
                                }
                            }
                        }
                        // The adapter is built on the first parts reply and stays bound to
                        // secondListData from then on.
                        if (goodsAdatper == null) {
                            goodsAdatper = new GoodsAdatper(mContext, secondListData);
                            goods_lv.setAdapter(goodsAdatper);

                        } else {
                            goodsAdatper.notifyDataSetChanged();

                        }
                    } else if (body.getCode() == -1) {
                        secondListData.clear();
                        if (goodsAdatper == null) {
                            goodsAdatper = new GoodsAdatper(mContext, secondListData);
                            goods_lv.setAdapter(goodsAdatper);
                        } else {
                            goodsAdatper.notifyDataSetChanged();
                        }
                    } else {
                        showTips(body.getDesc());
                    }
                }
                break;
        }

    }

    /**
     * 商品类适配器
     */
    public class GoodsAdatper extends BaseAdapter {
        private Context mContext = null;
        ViewHolder holder = null;
        private List<SelectGoods> listData;

        public GoodsAdatper(Context context, List<SelectGoods> listData) {
            mContext = context;
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated and its views are cached in the tag; a recycled row reuses the
            // cached holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_goods, parent, false);
                holder.select_goods_rl = (RelativeLayout) convertView.findViewById(R.id.select_goods_rl);
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.storage_num_tv = (TextView) convertView.findViewById(R.id.storage_num_tv);
                holder.inventory_tv = (TextView) convertView.findViewById(R.id.inventory_tv);
                holder.selected_sign_iv = (ImageView) convertView.findViewById(R.id.selected_sign_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final int listIndex = position;
            SelectGoods selectGoods = listData.get(position);
            holder.name_tv.setText(selectGoods.getGoodsModelName());// 商品描述
            holder.storage_num_tv.setText(selectGoods.getWhName());// 仓库名
            // Shows the stock count after the "库存剩余:" prefix.
            holder.inventory_tv.setText("库存剩余:" + selectGoods.getWhCount());// 剩余数量

            // Both branches set the mark and the background, because a recycled row would
            // otherwise keep the look of the last part it showed.
            if (listData.get(listIndex).getIsDefault() == 1) {// 显示选中标记
                holder.selected_sign_iv.setVisibility(ImageView.VISIBLE);
                holder.select_goods_rl.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));
            } else {
                holder.selected_sign_iv.setVisibility(ImageView.GONE);
                holder.select_goods_rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            return convertView;
        }


        class ViewHolder {
            RelativeLayout select_goods_rl;
            TextView name_tv;
            TextView storage_num_tv;
            TextView inventory_tv;
            ImageView selected_sign_iv;

        }
    }

    /**
     * Returns the live selection list, so the caller sees later taps too.
     */
    public List<SelectGoods> getSelectGoodsLists() {
        return selectGoodsLists;
    }

    /**
     * Replaces the reference used by later taps and reads; the adapters do not hold this list.
     */
    public void setSelectGoodsLists(List<SelectGoods> selectGoodsLists) {
        this.selectGoodsLists = selectGoodsLists;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

}
