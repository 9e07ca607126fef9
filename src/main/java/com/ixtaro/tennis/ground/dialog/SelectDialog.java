/*
 * Shows a reusable list-picker dialog: the Dialog and its layout are built on the first show call
 * and kept, and each later call only rebinds the title, cancel flag, adapter and item listener.
 * Picking a row reports it through onClickListener and dismisses the dialog.
 */
package com.ixtaro.tennis.ground.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.listener.onClickListener;

public class SelectDialog {

    private Context context;
    /**
     * Null until the first show call, then reused by every later call on this instance, so each
     * call replaces the previous adapter and click listener.
     */
    private Dialog mDialog;

    public SelectDialog(Context context) {
        this.context = context;
    }

    public void show(BaseAdapter baseAdapter, onClickListener listener) {
        // Passing an empty title means the title view keeps whatever text it already had, and the
        // dialog stays cancelable.
        show("", true, baseAdapter, listener);
    }

    public void show(String title, boolean cancleable, final BaseAdapter baseAdapter, final onClickListener listener) {
        // The content view is inflated only once, so the lookups below return the same views on
        // every call.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.app_loading);
            mDialog.setContentView(R.layout.ui_dialog_viper);
        }
        TextView titleView = mDialog.findViewById(R.id.titleName);
        // Null or empty titles are skipped, so a second call with "" still shows the title set by
        // the first call.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        mDialog.setCancelable(cancleable);
        // Touching outside never closes the dialog, even when it is cancelable; only the back key
        // can.
        mDialog.setCanceledOnTouchOutside(false);

        ListView listView = mDialog.findViewById(R.id.viperListView);
        listView.setAdapter(baseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Always sends type 0, and uses the row id cast to int both as the position and as
                // the index for getItem.
                listener.onBack(0, (int) id, baseAdapter.getItem((int) id));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
