/*
 * Starts an activity of the given class from a context, optionally carrying a bundle's entries as
 * extras.
 */
package com.ixtaro.tennis.ground.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtil {

    public static void startActivity(Context context, Class<?> clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    /** The bundle's entries become the intent's extras. */
    public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {
        // An explicit intent by class, so only that activity is started.
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
