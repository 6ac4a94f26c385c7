/*
 * Stand-in for the plate-recognition vendor's native library (HRLprSdk), which needs a licence key.
 * The library is not here, so its key check always refuses (no key passes it) and its
 * recognition calls find no plate, as an unlicensed library does.
 */
package com.rennovex.carpp.hrlprsdk;

public class HRLprSdk {

    /** Returns 1 for a valid key; this stand-in refuses every key. */
    public static int HRLprKeyVaild(String key) {
        return 0;
    }

    public static void HRLprInit() {
    }

    public static void HRLprSetProvince(String province) {
    }

    public static void HRLprSetCredit(int credit) {
    }

    public static void HRLprSetScale(int scale) {
    }

    /** Recognises the plate in the picture file; "" when none is found. */
    public static String HRLprProcEx(String imgPath) {
        return "";
    }

    /** Recognises the plate in a camera frame; "" when none is found. */
    public static String HRLprProcVideo(byte[] imgBuffer, int width, int height) {
        return "";
    }

    public static void HRLprFree() {
    }
}
