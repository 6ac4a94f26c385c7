/*
 * An abstract base Activity that builds each screen from an optional top-bar layout stacked above
 * a body layout, and passes click events and async data callbacks to abstract hooks that
 * subclasses implement. onCreate runs its steps in a fixed order: white window background,
 * registration with the ActivityUtil stack, ViewFinder creation, then onChildCreate, initViews and
 * initData. The inherited btnLeft, btnRight and title, along with topView, are assigned only when
 * baseSetBodyView is called with the top bar enabled. The top-bar helpers depend on those views,
 * so they are only usable after that call.
 */
package com.rennovex.carpp.ui.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader.ICallBackData;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.util.ActivityUtil;
import com.rennovex.carpp.util.TimeUtil;
import com.rennovex.carpp.util.ViewFinder;

import java.util.List;

/**
 * 基础父Activity
 * <p>
 * 封装了主要View相关操作
 */
public abstract class BaseActivity2 extends TopBarActivity implements OnClickListener, ICallBackData {

    /**
     * Inflated top bar; it stays null when the body is set without a top bar, so setTopViewColor
     * needs the top-bar path.
     */
    private View topView;
    /**
     * Body layout id, written by baseSetBodyView and read later by the private setContentView
     * instead of being passed as a parameter.
     */
    private int layoutId;
    /**
     * Stays false until setLeftFinish runs, so the left button closes the Activity only after that
     * call.
     */
    private boolean leftFinishAble;
    // 用户数据
    private UserDataHelper user = UserDataHelper.getInstance(this);
    // ViewFinder
    protected ViewFinder finder;

    //回调函数
    @Override
    public void handleData(Message msg, int action, String result) {
        // Passes the async result through unchanged, so subclasses see the same message, action
        // code and result string.
        activityHandleData(msg, action, result);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // The built-in left-button behaviour runs before the click throttle, so finish happens
        // even when a click arrives too quickly.
        switch (v.getId()) {
            case R.id.btn_topbar_left:// 左按钮
                if (leftFinishAble) {
                    finish();
                }
                break;

            default:
                break;
        }
        // Every click, including the left button after it finishes the Activity, reaches
        // activityOnclick unless TimeUtil reports it as too fast.
        if (!TimeUtil.isFastClick()) {// 防止重复点击事件
            activityOnclick(v);

        }

    }

    /**
     * 设置返回退出
     *
     * @Title: setLeftFinish
     */
    protected void setLeftFinish() {
        // The flag must be set before the listener is attached, because onClick reads it when
        // deciding whether to finish.
        leftFinishAble = true;
        setBtnLeftBackground(R.drawable.back);
        setBtnLeftOnClickListener(this);
    }

    /**
     * 设置右边btn的图标及监听器
     *
     * @param resId      图标资源id
     * @param onClickLis 监听器
     * @Title: setRightBtn
     */
    protected void setRightBtn(int resId, OnClickListener onClickLis) {
        setBtnRightBackground(resId);
        setBtnRightOnClickListener(onClickLis);
    }

    /**
     * 设置标题的监听器
     *
     * @param onClick 监听器
     * @Title: setTitleOnClickListener
     */
    public void setTitleOnClickListener(OnClickListener onClick) {
        // title is assigned only when the top bar is inflated, so this call needs
        // baseSetBodyView(…, true) to have run first.
        title.setOnClickListener(onClick);
    }

    /************************************************
     * 基础方法
     ***********************************************/
    /**
     * 子类调用初始化方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subclass hooks run last, so they can rely on finder being ready and on the Activity
        // already being pushed onto the ActivityUtil stack.
        super.onCreate(savedInstanceState);

        // 设置activity背景
        setBackground(R.color.white);
        // Activity管理类 加入
        ActivityUtil.getInstance().pushActivity(this);
        // ViewFinder
        finder = new ViewFinder(this);
        // 子类初始化数据
        onChildCreate();
        // 调用里面的View的方法
        initViews();
        // 初始化数据
        initData();
    }

    /**
     * 设置内容区域
     */
    protected void baseSetBodyView(int layoutResID, boolean isNeedTopbar) {
        // The body id must be stored before the next call, because setContentView reads layoutId
        // in both branches.
        layoutId = layoutResID;
        setContentView(R.layout.top_bar3, R.id.btn_topbar_left,
                R.id.btn_topbar_right, R.id.txt_topbar_title, isNeedTopbar);
    }

    // 设置topbar
    protected void setBodyViewWithTitle(int layoutResID) {
        baseSetBodyView(layoutResID, true);
    }
    /************************************************
     * set、get方法
     ***********************************************/

    protected UserDataHelper getUser_2() {
        return user;
    }

    @Override
    public int getUserId() {
        // Reads the user id from the UserDataHelper instance created with this Activity.
        return getUser_2().getIntUserId();
    }

    /**
     * 设置页面背景
     *
     * @Title: setBackground
     */
    @SuppressWarnings("deprecation")
    private void setBackground(int resourceID) {
        View view = this.getWindow().getDecorView();
        // For a color resource such as R.color.white, getDrawable returns a ColorDrawable, so the
        // first branch applies.
        Drawable mDrawable = this.getResources().getDrawable(resourceID);

        //  如果背景为Drawable资源,直接使用
        if (mDrawable != null) {
            view.setBackgroundDrawable(mDrawable);
        } else {
            // 如果背景为颜色资源,则直接给ColorID
            view.setBackgroundColor(resourceID);
        }
    }

    /**
     * 设置内容
     */
    private void setContentView(int topLayoutResID, int letfBtnID,
                                int rightBtnID, int titleID, boolean isNeedTopbar) {

        // Vertical container that holds the top bar above the body when the top bar is requested.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        LayoutInflater inflate = LayoutInflater.from(this);

        linearLayout.setScrollContainer(true);

        // Without a top bar, the body layout is set directly, the container goes unused, and
        // btnLeft, btnRight, title and topView are left unassigned.
        if (!isNeedTopbar) {
            setContentView(layoutId);
        } else {
            // Inflated without a parent; the container's addView call below supplies its layout
            // params.
            topView = inflate.inflate(topLayoutResID, null);

            btnLeft = (Button) (topView.findViewById(letfBtnID));
            btnRight = (Button) (topView.findViewById(rightBtnID));

            title = (TextView) topView.findViewById(titleID);

            // 不获得焦点
            btnLeft.setFocusable(false);
            // Making both buttons non-focusable keeps focus, and with it the soft keyboard target,
            // on the body views.
            btnRight.setFocusable(false);

            // topbar
            linearLayout.addView(topView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, getResources()
                    .getDimensionPixelSize(R.dimen.topbar_height)));

            // 主布局
            View bodyView = inflate.inflate(layoutId, null);
            // The body is added only if inflation returned a view; the top bar is added either
            // way.
            if (bodyView != null) {
                linearLayout.addView(bodyView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
            }
            // The container holds the top bar, sized to R.dimen.topbar_height, followed by the
            // body, which fills the remaining space.
            setContentView(linearLayout);
        }

    }

    /**
     * btnRight标记
     */
    protected void setBtnRightTag(Object tag) {
        // Does nothing when the top bar was not inflated.
        if (btnRight != null) {
            btnRight.setTag(tag);
        }
    }

    /**
     * 获得btnRight标记
     */
    protected Object getBtnRightTag() {
        // Unlike setBtnRightTag, this has no null check, so it needs the top bar to exist.
        return btnRight.getTag();
    }

    /**
     * 获得btnRight
     */
    protected Button getRightBtn() {
        return btnRight;
    }

    /**
     * 设置头部区域颜色
     */
    protected void setTopViewColor(int colorId) {
        // colorId is resolved to an actual color value with getColor before it is applied.
        topView.setBackgroundColor(getResources().getColor(colorId));
    }

    protected void setBtnLeftTextSize(int textSize) {
        if (btnLeft != null) {
            btnLeft.setTextSize(textSize);
            // Setting the text size also makes the button visible.
            btnLeft.setVisibility(View.VISIBLE);
        }
    }

    protected void setBtnRightTextSize(int textSize) {
        if (btnRight != null) {
            btnRight.setTextSize(textSize);
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    // 基础子类的方法，在具体的Activity中必须实现的
    protected abstract void activityHandleData(Message msg, int action,
                                               String result);

    /**
     * Called from onClick only for clicks that pass the TimeUtil.isFastClick check.
     */
    protected abstract void activityOnclick(View v);

    /**
     * 子类调用初始化方法
     **/
    public abstract void onChildCreate();

    /**
     * 子类初始化view，调用findViewId()
     **/
    public abstract void initViews();

    /**
     * 子类初始化数据
     **/
    public abstract void initData();

    /**
     * 退出所有Activity
     */
    public void exitAll() {
        // Passes null to ActivityUtil as the single activity to keep.
        ActivityUtil.getInstance().popAllActivityExceptOne(null);
    }


    /**
     * 弹出activity(通过类名)
     */
    protected void popActivity(Class<?> activity) {
        ActivityUtil.getInstance().popActivityClass(activity);
    }

    /**
     * 弹出activity(通过类名list)
     */
    protected void popActivityList(List<Class<?>> activitys) {
        ActivityUtil.getInstance().popActivityClassList(activitys);
    }

    /**
     * 判断list是否为空
     *
     * @param list 数据列表
     * @return true-不为空list false-空list
     */
    protected boolean isListNotNullOrEmpty(List<?> list) {
        // Returns false for both null and empty lists, and true only when there is at least one
        // element.
        return (null != list && !list.isEmpty());
    }

    /**
     * 打开或者关闭软键盘
     */
    protected void openSoftInput(boolean isOpen) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (isOpen) {
            // toggleSoftInput flips the keyboard state, so calling this while the keyboard is
            // already shown can hide it.
            if (imm.isActive()) {
                // 切换键盘显示
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            // Hiding uses the focused view's window token, so nothing happens when no view has
            // focus.
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /*********************************************
     * ViewFinder，自动添加onClickListener
     *********************************************/
    protected ViewFinder getFinder() {
        return finder;
    }

    protected <V extends View> V find(int id) {
        // finder is created in onCreate, so calls made before then find no ViewFinder.
        return getFinder().find(id);
    }

    /**
     * Registers the listener through the ViewFinder and returns the view it found.
     */
    private <V extends View> V onClick(int id, OnClickListener listener) {
        return getFinder().onClick(id, listener);
    }

    protected void onClick(OnClickListener listener, int... id) {
        // Applies the same listener to each id in turn; an empty id list does nothing.
        for (int i : id) {
            onClick(i, listener);
        }
    }

    // 显示测试框
    protected void showTest() {
        // Passes this Activity as the context to Toastor.showTest.
        Toastor.showTest(this);
    }

}
