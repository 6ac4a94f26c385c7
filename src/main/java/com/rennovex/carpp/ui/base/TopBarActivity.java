/*
 * Sets up a portrait window without a title bar, runs a top bar of two optional buttons and a
 * title, and offers short helpers to start activities and show toasts. The bar fields start null
 * and every bar setter checks its field first, so calls made before they are assigned change
 * nothing. On destroy the activity is popped from ActivityUtil's stack.
 */
package com.rennovex.carpp.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rennovex.carpp.util.ActivityUtil;

/**
 * 两个基础Activity(BaseActivity、BaseActivity2)共用的部分：
 * 无标题栏竖屏、顶部栏(top_bar3)按钮与标题、跳转、提示、出栈
 */
public abstract class TopBarActivity extends Activity {

    /**
     * Bar buttons: giving one text or an icon also makes it visible, and only the Visiable setters
     * hide it.
     */
    protected Button btnLeft, btnRight;
    protected TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 禁止自动切换横竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The no-title feature must be requested before any content is set, so this comes ahead of
        // super.onCreate and before a subclass can call baseSetBodyView.
        super.onCreate(savedInstanceState);
    }

    /**
     * BtnLeft监听
     */
    protected void setBtnLeftOnClickListener(OnClickListener onClickListener) {
        if (btnLeft != null) {
            btnLeft.setOnClickListener(onClickListener);
        }
    }

    /**
     * BtnRight监听
     */
    protected void setBtnRightOnClickListener(OnClickListener onClickListener) {
        if (btnRight != null) {
            btnRight.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置标题
     */
    protected void setTitleText(String titleText) {
        if (title != null) {
            // Fake bold thickens the strokes through the paint instead of switching to a bold
            // typeface, and it is set again on every call.
            title.getPaint().setFakeBoldText(true);
            title.setText(titleText);
        }
    }

    /**
     * 设置左按钮文字
     */
    protected void setBtnLeftText(String leftBtnText) {
        // Setting text always shows the button, undoing an earlier setBtnLeftVisiable(false).
        if (btnLeft != null) {
            btnLeft.setText(leftBtnText);
            btnLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右按钮文字
     */
    protected void setBtnRightText(String rightBtnText) {
        if (btnRight != null) {
            btnRight.setText(rightBtnText);
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左按钮是否Visiable
     */
    protected void setBtnLeftVisiable(boolean isVisiable) {
        if (btnLeft != null) {
            // GONE rather than INVISIBLE, so a hidden button frees its space in the bar.
            btnLeft.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 设置右按钮是否Visiable
     */
    protected void setBtnRightVisiable(boolean isVisiable) {
        if (btnRight != null) {
            btnRight.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 设置左按钮背景
     */
    protected void setBtnLeftBackground(int backgroundResID) {
        if (btnLeft != null) {
            // -1 means clear: only the button's own background is removed, and its visibility
            // stays as it was.
            if (backgroundResID == -1) {
                btnLeft.setBackgroundDrawable(null);
            } else {
                // Any other value must be a drawable resource id; an unknown id makes getDrawable
                // throw Resources.NotFoundException.
                Drawable mDrawable = this.getResources().getDrawable(backgroundResID);

                //  如果背景为Drawable资源,直接使用
                if (mDrawable != null) {
                    // The drawable becomes the left compound icon at its intrinsic size, beside
                    // the text rather than behind it, and the button is shown.
                    btnLeft.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                    btnLeft.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * 设置右按钮背景
     */
    protected void setBtnRightBackground(int backgroundResID) {
        if (btnRight != null) {
            if (backgroundResID == -1) {
                btnRight.setBackgroundDrawable(null);
            } else {
                Drawable mDrawable = this.getResources().getDrawable(backgroundResID);

                //  如果背景为Drawable资源,直接使用
                if (mDrawable != null) {
                    // As for the left button, except that the icon sits to the right of the text.
                    btnRight.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
                    btnRight.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 显示弹出框
     */
    public void showTips(Object obj) {
        Toastor.showShort(this, obj);
    }

    /**
     * 跳转到
     */
    protected void toActivity(Class<?> cls) {
        // An explicit intent with no extras; use the Intent overload of toActivityForResult when
        // data must be passed.
        startActivity(new Intent(this, cls));
    }

    /**
     * 跳转并且获取返回数据
     */
    protected void toActivityForResult(Class<?> cls, int key_requestcode) {
        // The request code comes back in onActivityResult, so the caller can tell which launch a
        // result belongs to.
        startActivityForResult(new Intent(this, cls), key_requestcode);
    }

    protected void toActivityForResult(Intent intent, int key_requestcode) {
        startActivityForResult(intent, key_requestcode);
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        // Framework teardown runs first, and the pop then keeps ActivityUtil's stack from holding
        // this destroyed activity.
        super.onDestroy();
        // 移除栈
        ActivityUtil.getInstance().popActivity(this);
    }
}
