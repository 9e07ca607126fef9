// Stand-in for Acp (Acp), written for this project from its callers: asks the framework for the permissions (through the RxPermissions stand-in) and calls onGranted, or onDenied with the permissions still not granted.
package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        RxPermissions.getInstance(context).request(options.permissions).subscribe(granted -> {
            if (granted) {
                listener.onGranted();
                return;
            }
            List<String> denied = new ArrayList<>();
            for (String p : options.permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
            }
            listener.onDenied(denied);
        });
    }
}
