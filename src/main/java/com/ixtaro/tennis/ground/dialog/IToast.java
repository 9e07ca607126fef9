package com.ixtaro.tennis.ground.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short text as a toast.
 */
public class IToast {

    public static void showText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
