/*
 * Shows one period's revenue split by settlement method as a pie chart and four text rows.
 * onCreate sets up the title bar, binds the views, then reads the period and type from the
 * launching intent and starts the request. initView has to come first, since initData already
 * writes to dateTv. The loader is given this activity as its callback, and handleData parses the
 * reply. It sums the method prices, stores each method's share of that sum on its bean, adds the
 * chart and fills the rows.
 */
package com.rennovex.carpp.ui.newstatistics;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.client.bean.CommonBean;
import com.rennovex.carpp.ui.newstatistics.bean.SettleMethodBean;
import com.rennovex.carpp.ui.newstatistics.bean.SettleMethodListBean;
import com.rennovex.carpp.ui.utils.NewChart;
import com.rennovex.carpp.yuntongxun.ToastUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ZJDetailActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData {

    private LinearLayout chartLayout, legendLayout; //图表布局,图例布局
    private TextView dateTv, priceTv, cashTv, cardTv, arrearTv, wechatTv; //时间, 总计, 现金, 刷卡, 挂账, 微信
    private String searchTime; //查询条件
    /**
     * Defaults to 1, and initData reads the intent extra "type" with the same default, so the
     * request always carries a type.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetBodyView(R.layout.activity_zjdetail, true);
        setBtnLeftBackground(R.drawable.back);
        setBtnLeftVisiable(true);
        setBtnRightVisiable(false);
        setBtnLeftOnClickListener(this);
        setTitleText("资金形态");

        initView();
        initData();
    }

    private void initData(){
        type = getIntent().getIntExtra("type", 1);
        searchTime = getIntent().getStringExtra("searchTime");
        dateTv.setText(getIntent().getStringExtra("searchTimeStr"));
        // Sent only after type and searchTime are read, because both go into the request body.
        asynSettleMethodStatistics();
    }

    private void initView(){
        chartLayout = (LinearLayout) findViewById(R.id.chart_layout);
        legendLayout = (LinearLayout) findViewById(R.id.legend_layout);
        dateTv = (TextView) findViewById(R.id.date_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        cashTv = (TextView) findViewById(R.id.cash_tv);
        cardTv = (TextView) findViewById(R.id.card_tv);
        arrearTv = (TextView) findViewById(R.id.arrear_tv);
        wechatTv = (TextView) findViewById(R.id.wechat_tv);
    }

    /** 获取结算方式统计 */
    private void asynSettleMethodStatistics(){
        // userId, loginId and groupId are not declared here, so they are inherited from
        // BaseActivity and sent along with type and searchTime.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_SETTLEMETHODSTATISTICS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SETTLEMETHODSTATISTICS,
                JsonEncoderHelper.getInstance().getReceiveStatistics(userId, loginId, groupId, type, searchTime));
        asy.setCallBack(this);
        asy.setShow(true);
        asy.execute(httpInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the top-bar back button is handled, and it closes the screen.
            case R.id.btn_topbar_left: finish();   break;
        }
    }

    @Override
    public void handleData(Message msg, int action, String result) {
        // A message with what == -1 is ignored, so the screen keeps its empty layout and shows no
        // toast.
        if (msg.what != -1){
            CommonBean<SettleMethodListBean> bean = JSONObject.parseObject(result,
                    new TypeReference<CommonBean<SettleMethodListBean>>() {});
            if (bean.getCode() == 200){
                // Only the first element of the result is read.
                List<SettleMethodBean> settleMethodBeans = bean.getResult().get(0).getSettleMethodList();
                // Float sum of all method prices, for example 300 + 100 + 100 + 0 = 500.
                float total = 0;
                for (int i = 0; i < settleMethodBeans.size(); i++) {
                    total += (float)settleMethodBeans.get(i).getPrice();
                }
                priceTv.setText("营业额：" + total);
                // Guards the division: when every price is 0, the percentages are left as the
                // beans already hold them.
                if (total != 0){
                    for (int i = 0; i < settleMethodBeans.size(); i++) {
                        // Share in percent, for example 300 / 500 * 100 = 60.
                        settleMethodBeans.get(i).setPersent(settleMethodBeans.get(i).getPrice() / total * 100);
                    }
                }


                // The chart is appended to the layout, not swapped in, so each successful reply
                // adds one more chart.
                chartLayout.addView(NewChart.getZjPieChart(this,settleMethodBeans));
                legendLayout.setVisibility(View.VISIBLE);
                // One decimal place, for example 33.333 becomes "33.3".
                DecimalFormat df = new DecimalFormat("0.0");
                // Fixed indexes 0 to 3, so the list must hold at least four methods in the order
                // the rows expect. Each label comes from the bean's own method name.
                cashTv.setText(settleMethodBeans.get(0).getSettleMethod() +":"
                        +settleMethodBeans.get(0).getPrice()
                        +" ("+ df.format(settleMethodBeans.get(0).getPersent())+"%)");
                cardTv.setText(settleMethodBeans.get(1).getSettleMethod() +":"
                        +settleMethodBeans.get(1).getPrice()
                        +" ("+ df.format(settleMethodBeans.get(1).getPersent())+"%)");
                arrearTv.setText(settleMethodBeans.get(2).getSettleMethod() +":"
                        +settleMethodBeans.get(2).getPrice()
                        +" ("+ df.format(settleMethodBeans.get(2).getPersent())+"%)");
                wechatTv.setText(settleMethodBeans.get(3).getSettleMethod() +":"
                        +settleMethodBeans.get(3).getPrice()
                        +" ("+ df.format(settleMethodBeans.get(3).getPersent())+"%)");

            }else{
                // For a code other than 200, the server's detail text is shown as a toast.
                ToastUtil.showMessage(bean.getDetail());
            }
        }
    }
}
