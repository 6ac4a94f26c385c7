package com.rennovex.carpp.util;

/**
 * 商城页面之间共用的状态
 */
public class ConstData {
	/** 当前选中的供应商, 0 为"我的商品" */
	public static int SUPPLIER_ID = 0;
	/** 回到我的商品页时要打开的标签, 0 为不指定 */
	public static int MY_GOODS_PAGE = 0;
}
