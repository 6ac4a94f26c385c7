package com.rennovex.carpp.decoding;

/**
 * 扫描识别的类型; CaptureActivityHandler 的类型列表为null时全部识别
 */
public enum BarcodeFormat {
    /** 车牌 */
    PLATE
}
