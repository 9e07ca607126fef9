// Stand-in for RxPermissions 0.8 (rxjava 1 flavour), written for this project from its callers: asks the framework for the permissions (from a FragmentActivity through a headless Fragment) and emits whether all were granted.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        AsyncSubject<Boolean> result = AsyncSubject.create();
        boolean all = true;
        for (String p : permissions) {
            all &= ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
        }
        // If the context is not a FragmentActivity, this stub emits the current grant state
        // without asking the user, whereas RxPermissions 0.8 asks through its own activity from
        // any Context.
        if (all || !(context instanceof FragmentActivity)) {
            result.onNext(all);
            result.onCompleted();
        } else {
            Asker asker = new Asker();
            asker.permissions = permissions;
            asker.result = result;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(asker, "RxPermissions").commitNowAllowingStateLoss();
        }
        return result;
    }

    /** Makes the framework's request and takes its answer, then leaves. */
    public static class Asker extends Fragment {
        String[] permissions;
        AsyncSubject<Boolean> result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            result.onNext(all);
            result.onCompleted();
        }
    }
}
