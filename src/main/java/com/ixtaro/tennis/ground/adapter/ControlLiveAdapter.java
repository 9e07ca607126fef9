/*
 * Lists monitor entries from ControlDataSM2, labelling each row with its index and name, with the
 * warning icon hidden and the icon always selected. A tap anywhere on the row layout sends action
 * code 0, the position and the item to the listener set through setOnClickListener, if there is
 * one.
 */
package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.listener.onClickControlListener;
import com.ixtaro.tennis.ground.sm.ControlDataSM2;

import java.util.ArrayList;
import java.util.Locale;

public class ControlLiveAdapter<T> extends MyBaseAdapter {

    private onClickControlListener onClickListener;

    public ControlLiveAdapter(Context context, ArrayList beans) {
        super(context, beans);

    }

    public void setOnClickListener(onClickControlListener<T> onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_controllive, parent, false);
        }


        TextView lampNameText = ViewHolder.get(convertView, R.id.lampNameTV);
        ImageView lampImage = ViewHolder.get(convertView, R.id.lampIV);
        ImageView warningImage = ViewHolder.get(convertView, R.id.woringIV);
        LinearLayout itemLayout = ViewHolder.get(convertView, R.id.itemll);

        // Items of any other type skip this block and only get the click handler below.
        if (beans.get(position) instanceof ControlDataSM2.LiveArrayBean) {
            ControlDataSM2.LiveArrayBean bean = (ControlDataSM2.LiveArrayBean) beans.get(position);

            // Example: index 1 and name "East" show as 监控1(East).
            lampNameText.setText(String.format(Locale.CHINA, "监控%s(%s)", bean.index, bean.name));

            warningImage.setVisibility(View.GONE);
            lampImage.setSelected(true);
        }

        // The handler is replaced on every bind so the captured position follows row recycling;
        // the item is looked up from beans when clicked.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBack(0, position, beans.get(position), null);
                }
            }
        });

        return convertView;
    }


}
