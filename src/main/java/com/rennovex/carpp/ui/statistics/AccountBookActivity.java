/*
 * Shows an account book of income and expense records for one year and month, with that month's
 * totals. Records are fetched page by page from the server through AsyncDataLoader, and each
 * response comes back to handleData, which reads the action index to tell record lists from delete
 * results. The fields page, year, month, isRefresh and listLock are shared by pull-to-refresh,
 * scroll-to-bottom paging, the date picker, the add/edit screen and long-press delete. Each of
 * these resets or advances page before it asks for records.
 */
package com.rennovex.carpp.ui.statistics;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.RememberRecords;
import com.rennovex.carpp.entity.RememberRecordsInfo;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.adapter.RememberRecordsAdapt;
import com.rennovex.carpp.ui.view.MDatePickerDialog;
import com.rennovex.carpp.ui.view.MyListView;
import com.rennovex.carpp.ui.view.SelfDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @类名称: AccountBookActivity
 * @功能描述: 记账本
 */
public class AccountBookActivity extends BaseActivity implements View.OnClickListener, AsyncDataLoader.ICallBackData, AbsListView.OnScrollListener
        , DatePickerDialog.OnDateSetListener, AdapterView.OnItemLongClickListener {
    private Context mContext;
    /**
     * Page numbers are 1-based and count is the page size; year and month are only defaults until
     * initData sets them to today.
     */
    private int page = 1;
    private int count = 10;
    private int year = 2016;
    /**
     * Holds a 1-based month (1 to 12), while Time.month and the DatePicker monthOfYear are 0-based
     * and are converted before they are stored here.
     */
    private int month = 1;

    private LinearLayout account_book_time_ll;//年月
    private TextView income_tv;//收入
    private TextView expenditure_tv;//支出

    /**
     * Sent as the "action" extra so AddAccountNoteActivity can tell adding a record from editing
     * one.
     */
    public static int ACTION_ADDREMEMBERRECORD = 1;
    public static int ACTION_UPDATEREMEMBERRECORD = 2;
    private Button keep_accounts_btn;

    private MyListView account_book_lv;
    private TextView year_tv;
    private TextView month_tv;
    /**
     * Index one past the last visible row; onScroll keeps it current and onScrollStateChanged
     * compares it with the adapter count to spot the bottom.
     */
    private int lastItem;
    private List<RememberRecords> rememberRecordsList = new ArrayList<RememberRecords>();
    private RememberRecordsAdapt rememberRecordsAdapt = null;
    /**
     * Decides whether a request shows the loader's progress indicator; scroll paging and date
     * picking set it true, pull-to-refresh sets it false, and delete and reloads read whatever
     * value it last had.
     */
    public boolean isshow = false;
    /**
     * Volatile because the refresh watchdog AsyncTask polls it on a background thread while
     * handleData clears it on the main thread.
     */
    private volatile boolean isRefresh = false;
    /**
     * While true, reaching the list bottom does not request another page; handleData sets it back
     * to false after every parsed record response.
     */
    public boolean listLock = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the Umeng analytics
        // page session pairs up.
        MobclickAgent.onPageStart("记账本"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("记账本");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body layout must be set before initView, because the findViewById calls below look
        // up views inside it.
        baseSetBodyView(R.layout.activity_account_book, true);
        setBtnLeftBackground(R.drawable.back);
        setBtnLeftVisiable(true);
        setBtnLeftOnClickListener(this);

        setTitleText("记账本");
        mContext = this;

        // initView must run first, because initData writes to the views it looks up and attaches
        // the adapter to the list.
        initView();
        initData();
    }

    private void initView() {
        year_tv = (TextView) findViewById(R.id.year_tv);
        month_tv = (TextView) findViewById(R.id.month_tv);
        income_tv = (TextView) findViewById(R.id.income_tv);
        expenditure_tv = (TextView) findViewById(R.id.expenditure_tv);

        keep_accounts_btn = (Button) findViewById(R.id.keep_accounts_btn);
        keep_accounts_btn.setOnClickListener(this);

        account_book_lv = (MyListView) findViewById(R.id.account_book_lv);

        account_book_lv.setOnItemLongClickListener(this);
        account_book_lv.setOnScrollListener(this);
        account_book_time_ll = (LinearLayout) findViewById(R.id.account_book_time_ll);
        account_book_time_ll.setOnClickListener(this);
    }

    private void initData() {
        Time t = new Time();
        t.setToNow();
        year = t.year;
        // Time.month is 0-based, so for example a value of 0 becomes month 1.
        month = t.month + 1;
        year_tv.setText(year + "年");
        // Pads to two digits: 3 shows "03" and 11 shows "11".
        if (month > 9) {
            month_tv.setText(month + "");
        } else {
            month_tv.setText("0" + month);
        }
        // The adapter wraps the same list object that handleData clears and refills, so
        // notifyDataSetChanged is enough to show new data.
        rememberRecordsAdapt = new RememberRecordsAdapt(mContext, rememberRecordsList);
        account_book_lv.setAdapter(rememberRecordsAdapt);
        // A pull-to-refresh reloads page 1 without a progress indicator and starts a watchdog that
        // closes the refresh header.
        account_book_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isshow = false;
                isRefresh = true;
                page = 1;
                asyncSelectRememberRecords(userId, loginId, groupId, year, month, page, count, isshow);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // Polls every 200 ms up to 50 times, so the header closes about 10
                            // seconds after the refresh at most, or soon after handleData clears
                            // isRefresh.
                            for (int i = 0; i < 50; i++) {
                                if (isRefresh) {
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Runs on the UI thread, so touching the list view here is allowed.
                        account_book_lv.onRefreshComplete();
                    }
                }.execute();
            }
        });
        page = 1;
        // The first load of the current month shows the progress indicator.
        asyncSelectRememberRecords(userId, loginId, groupId, year, month, page, count, true);
    }

    /**
     * 记账本的获取
     *
     * @param page   页码
     * @param count  数量
     * @param isshow 是否显示加载提示
     */
    private void asyncSelectRememberRecords(int userId, int loginId, int groupId, int year, int month, int page, int count, boolean isshow) {
        // A new loader is made per request; the index passed here is the action that handleData
        // later switches on.
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_SELECTREMEMBERRECORDS);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_SELECTREMEMBERRECORDS,
                JsonEncoderHelper.getInstance().selectRememberRecords(userId, loginId, groupId, year, month, page, count));
        asy.setCallBack(this);
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(httpInfo);
    }

    /**
     * 记账本删除
     *
     * @param id 记录id
     */
    private void asyncDeleteRememberRecord(int userId, int loginId, int groupId, int id) {
        AsyncDataLoader asy = new AsyncDataLoader(this, this, HttpUrl.INDEX_DELETEREMEMBERRECORD);
        HttpInfo httpInfo = new HttpInfo(HttpUrl.URL_DELETEREMEMBERRECORD,
                JsonEncoderHelper.getInstance().deleteRememberRecord(userId, loginId, groupId, id));
        asy.setCallBack(this);
        // Unlike the select call, this reads the isshow field, so the indicator depends on the
        // last paging, date or refresh action.
        if (isshow) {
            asy.setShow(true);
        }
        asy.execute(httpInfo);
    }

    @Override
    public void handleData(Message msg, int action, String result) {
        switch (action) {
            case HttpUrl.INDEX_SELECTREMEMBERRECORDS://记账本
                // A what of -1 means the request failed; the refresh header is closed, the refresh
                // ends, a next-page advance is taken back and nothing is parsed.
                if (msg.what == -1) {
                    account_book_lv.onRefreshComplete();
                    if (page > 1) {
                        page--;
                    }
                    isRefresh = false;
                } else {
                    // The TypeToken keeps the generic type for Gson. Only element 0 of the
                    // returned list is used; it carries both the totals and the page of records.
                    Type mType = new TypeToken<Result<List<RememberRecordsInfo>>>() {
                    }.getType();
                    Result<List<RememberRecordsInfo>> mBody = GsonHelper.fromJson(result, mType);
                    if (mBody.getCode() == 200) {
                        if (mBody.getT() != null) {
                            income_tv.setText(mBody.getT().get(0).getTotalIncome());
                            expenditure_tv.setText(mBody.getT().get(0).getTotalExpend());
                            // Page 1 or a refresh replaces the list, while later pages append. For
                            // example, page 3 adds its records after the 20 already held.
                            if (page == 1 || isRefresh) {
                                rememberRecordsList.clear();
                            }
                            rememberRecordsList.addAll(mBody.getT().get(0).getRememberRecords());
                            if (rememberRecordsAdapt == null) {
                                rememberRecordsAdapt = new RememberRecordsAdapt(mContext, rememberRecordsList);
                                account_book_lv.setAdapter(rememberRecordsAdapt);
                            } else {
                                rememberRecordsAdapt.notifyDataSetChanged();
                                account_book_lv.setAdapter(rememberRecordsAdapt);
                            }
                            // Scrolls to the first row of the page just loaded: page 3 gives
                            // position 20. The 10 here equals count.
                            account_book_lv.setSelection((page - 1) * 10);
                        }
                    } else if (mBody.getCode() == -1) {
                        income_tv.setText("0");
                        expenditure_tv.setText("0");
                        showTips(mBody.getDesc());
                        if (page == 1) {
                            rememberRecordsList.clear();
                            if (rememberRecordsAdapt == null) {
                                rememberRecordsAdapt = new RememberRecordsAdapt(mContext, rememberRecordsList);
                                account_book_lv.setAdapter(rememberRecordsAdapt);
                            } else {
                                rememberRecordsAdapt.notifyDataSetChanged();
                                account_book_lv.setAdapter(rememberRecordsAdapt);
                            }
                        } else if (page > 1) {
                            account_book_lv.setSelection((page - 1) * 10);
                        }
                    } else {
                        showTips(mBody.getDesc());
                    }
                    // Clearing the flag lets the watchdog loop stop so the refresh header closes.
                    if (isRefresh) {
                        isRefresh = false;
                    }
                    listLock = false;
                }
                break;
            case HttpUrl.INDEX_DELETEREMEMBERRECORD://记账本删除
                // A failed delete shows nothing. A delete with code 200 reloads page 1, so the
                // list and totals no longer include the record.
                if (msg.what != -1) {
                    Type mDelectType = new TypeToken<Result<List<RememberRecordsInfo>>>() {
                    }.getType();
                    Result<List<RememberRecordsInfo>> mDelectBody = GsonHelper.fromJson(result, mDelectType);
                    showTips(mDelectBody.getDesc());
                    if (mDelectBody.getCode() == 200) {
                        page = 1;
                        asyncSelectRememberRecords(userId, loginId, groupId, year, month, page, count, isshow);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_book_time_ll:
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Opens the picker on the shown year and the 1-based month; the chosen date
                // returns through onDateSet.
                MDatePickerDialog mDatePickerDialog = new MDatePickerDialog(this, this, year, month);
                mDatePickerDialog.show();
                break;
            case R.id.keep_accounts_btn://记账点击
                Intent intent_account = new Intent(this, AddAccountNoteActivity.class);
                intent_account.putExtra("action", ACTION_ADDREMEMBERRECORD);
                // Request code 200 is used for both add and edit; onActivityResult decides by the
                // result code alone.
                startActivityForResult(intent_account, 200);
                break;
            case R.id.btn_topbar_left:
                finish();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1664 triggers a reload, and it reloads from page 1. The request
        // code is not checked.
        switch (resultCode) {
            case 1664:
                page = 1;
                asyncSelectRememberRecords(userId, loginId, groupId, year, month, page, count, isshow);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible row 5 with 6 rows visible gives 11.
        lastItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getAdapter() != null) {
            // Paging only starts once scrolling has stopped with the last adapter row in view.
            if (lastItem == view.getAdapter().getCount() && scrollState == SCROLL_STATE_IDLE) {
                // Only asks for another page while every loaded page was full: page 2 with count
                // 10 needs at least 20 records, so 17 means no more data.
                if (page * count <= rememberRecordsList.size()) {
                    isshow = true;
                    if(!listLock) {
                        // page is advanced before the request; on a failed request handleData
                        // moves it back by one.
                        asyncSelectRememberRecords(userId, loginId, groupId, year, month, ++page, count, isshow);
                    }
                }
            }
        }
    }

    /**
     * 选择年月日
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The year parameter shadows the field, so this.year is needed to store it.
        this.year = year;
        isshow = true;
        year_tv.setText(year + "年");
        // monthOfYear is 0-based, so values below 9 are months 1 to 9 and get a leading zero: 8
        // shows "09" and 9 shows "10".
        if(monthOfYear < 9) {
            month_tv.setText("0" + (monthOfYear + 1));
            month = monthOfYear + 1;
        }else{
            month_tv.setText((monthOfYear + 1) + "");
            month = monthOfYear + 1;
        }
        // A new month always restarts at page 1, so handleData replaces the list instead of adding
        // to it.
        page = 1;
        asyncSelectRememberRecords(userId, loginId, groupId, year, month, page, count, isshow);
    }

    /**
     * 长按点击事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifts the list position down by one before indexing rememberRecordsList, so position 1
        // maps to record 0. Returning false reports the long press as not consumed.
        showLongDialog(position - 1);
        return false;
    }

    /**
     * 弹出的长按对话框
     */
    private void showLongDialog(final int index) {
        // The dialog's content is replaced with the edit/delete layout, and its buttons are looked
        // up from that window.
        final SelfDialog dialog = new SelfDialog(this, R.style.SelfDialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_edit_delete);
        WindowManager.LayoutParams params = window.getAttributes();
        // Moves the dialog 150 pixels in the negative y direction from the position its gravity
        // gives it.
        params.y = -150;
        window.setAttributes(params);
        TextView titleTextView = (TextView) window.findViewById(R.id.dialog_title_tv);
        Button delete = (Button) window.findViewById(R.id.dialog_delect_btn);
        Button edit = (Button) window.findViewById(R.id.dialog_edit_btn);
        // The title shows the pressed record's type name; both buttons use the same captured
        // index.
        titleTextView.setText(rememberRecordsList.get(index).getTypeName());
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑 对应点击监听事件
                Intent intent_account = new Intent(mContext, AddAccountNoteActivity.class);
                intent_account.putExtra("action", ACTION_UPDATEREMEMBERRECORD);
                intent_account.putExtra("id", rememberRecordsList.get(index).getId());
                intent_account.putExtra("accountType", rememberRecordsList.get(index).getTypeName());
                intent_account.putExtra("price", rememberRecordsList.get(index).getPrice());
                intent_account.putExtra("type", rememberRecordsList.get(index).getType());
                intent_account.putExtra("recordDate", rememberRecordsList.get(index).getRecordDate());
                intent_account.putExtra("payType", rememberRecordsList.get(index).getPayType());
                intent_account.putExtra("remark", rememberRecordsList.get(index).getRemark());
                startActivityForResult(intent_account, 200);
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除 对应点击监听事件
                asyncDeleteRememberRecord(userId, loginId, groupId, rememberRecordsList.get(index).getId());
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
