// Stand-in for lib_zxing (ZXingLibrary), written for this project from its callers: there is no camera view to size, so the start-up call has nothing to do.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
