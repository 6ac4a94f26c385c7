/*
 * Describes how one named field maps onto a view resource id. It carries visibility, bold text,
 * click, check and movement behaviour, with visible and touchable both defaulting to true.
 */
package com.rennovex.carpp.entity.other;

import android.text.method.MovementMethod;
import android.view.View;
import android.widget.CompoundButton;

public class Mapping {
    //映射的字段名
    public String FieldName;

    //是否显示
    public boolean isVisible = true;

    //值ID
    public int ResId;

    //是否需要设置动作
    public boolean isNeedTouch = true;

    //是否加粗
    public boolean isBold;

    //选择动作
    public CompoundButton.OnCheckedChangeListener Check;

    //点击动作
    public View.OnClickListener Click;

    //移动方法
    public MovementMethod movement;


}
