/*
 * Shows a device control list that mixes lamp and lock entries from ControlDataSM2, each row
 * labelled with the device index and name. A status of "1" selects the icon and "-1" shows the
 * warning icon; lamps get a switch image while locks get a text button. Taps on the warning icon,
 * the switch or the lock button reach the listener as action codes 1, 0 and 2, with the position
 * and the item. Clicks do nothing until setOnClickListener has been called.
 */
package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.listener.onClickControlListener;
import com.ixtaro.tennis.ground.sm.ControlDataSM2;

import java.util.ArrayList;
import java.util.Locale;

public class ControlLampAdapter<T> extends MyBaseAdapter {

    /**
     * Raw listener type; it stays null until setOnClickListener, and every click handler checks
     * for null before calling it.
     */
    private onClickControlListener onClickListener;

    public ControlLampAdapter(Context context, ArrayList beans) {
        super(context, beans);

    }

    public void setOnClickListener(onClickControlListener<T> onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_controllamp, parent, false);
        }


        TextView lampNameText = ViewHolder.get(convertView, R.id.lampNameTV);
        ImageView lampImage = ViewHolder.get(convertView, R.id.lampIV);
        ImageView warningImage = ViewHolder.get(convertView, R.id.woringIV);
        ImageView switchImage = ViewHolder.get(convertView, R.id.switchIV);
        TextView lockSumbit = ViewHolder.get(convertView, R.id.lockSumbit);

        // Any item that is not a LampArrayBean is treated as a LockArrayBean, so an item of a
        // third type throws ClassCastException at the cast below.
        if (beans.get(position) instanceof ControlDataSM2.LampArrayBean) {
            ControlDataSM2.LampArrayBean bean = (ControlDataSM2.LampArrayBean) beans.get(position);

            // Example: index 2 and name "A" render as 灯2(A).
            lampNameText.setText(String.format(Locale.CHINA, "灯%s(%s)", bean.index, bean.name));
            warningImage.setVisibility("-1".equals(bean.status) ? View.VISIBLE : View.GONE);
            switchImage.setSelected("1".equals(bean.status));
            lampImage.setSelected("1".equals(bean.status));
            // The lamp drawable is set on every bind because a recycled row may still hold the
            // lock drawable; the selected state set above decides which selector state is drawn.
            lampImage.setImageResource(R.drawable.lamp_selector);
            // Lamp rows hide the lock button and show the switch, and the lock branch does the
            // reverse, so a recycled row never shows both.
            lockSumbit.setVisibility(View.GONE);
            switchImage.setVisibility(View.VISIBLE);

        } else {
            ControlDataSM2.LockArrayBean bean = (ControlDataSM2.LockArrayBean) beans.get(position);

            lampNameText.setText(String.format(Locale.CHINA, "锁%s(%s)", bean.index, bean.name));
            warningImage.setVisibility("-1".equals(bean.status) ? View.VISIBLE : View.GONE);
            lampImage.setSelected("1".equals(bean.status));
            lampImage.setImageResource(R.drawable.lock_selector);

            // A lock in warning state ("-1") gets a gray outlined button, and any other status
            // gets a green one.
            if ("-1".equals(bean.status)) {
                lockSumbit.setTextColor(ContextCompat.getColor(context, R.color.bt_encor));
                lockSumbit.setBackgroundResource(R.drawable.oval_line_gray);
            } else {
                lockSumbit.setTextColor(ContextCompat.getColor(context, R.color.pro_green));
                lockSumbit.setBackgroundResource(R.drawable.oval_line_green);
            }


            lockSumbit.setVisibility(View.VISIBLE);
            // Status "1" labels the button 关锁, any other value 开锁.
            lockSumbit.setText("1".equals(bean.status) ? "关锁" : "开锁");

            switchImage.setVisibility(View.GONE);
        }


        // Handlers are set again on each bind so the captured position matches the item a recycled
        // row now shows; the item is read from beans at click time.
        warningImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBack(1, position, beans.get(position), null);
                }
            }
        });
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBack(0, position, beans.get(position), null);
                }
            }
        });
        lockSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Only the lock button passes itself as the fourth argument, giving the
                    // listener that view; the other actions pass null.
                    onClickListener.onBack(2, position, beans.get(position), lockSumbit);
                }
            }
        });


        return convertView;
    }


}
