/*
 * Callback interface through which ZXing ResultPoint candidates are reported one at a time.
 */
package com.rennovex.carpp.decoding;

import com.google.zxing.ResultPoint;

public interface ResultPointCallback {
    void foundPossibleResultPoint(ResultPoint point);
}
