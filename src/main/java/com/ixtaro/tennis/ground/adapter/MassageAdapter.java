/*
 * Shows message rows from MassageSM items: the title, creation time and content as given, with the
 * title colour set by the read flag.
 */
package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.sm.MassageSM;

import java.util.ArrayList;

public class  MassageAdapter<T> extends MyBaseAdapter {

    public MassageAdapter(Context context, ArrayList beans) {
        super(context, beans);

    }


    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_massage, parent, false);
        }

        TextView title = ViewHolder.get(convertView, R.id.item_title);
        TextView time = ViewHolder.get(convertView, R.id.item_time);
        TextView msg = ViewHolder.get(convertView, R.id.item_content);

        // The cast assumes every item is a MassageSM; any other type throws ClassCastException.
        MassageSM sm = (MassageSM) beans.get(position);

        title.setText(sm.title);
        time.setText(sm.createtime);
        msg.setText(sm.content);

        // A readflag of "1" gives a black title, and any other value, null included, gives gray.
        // Both cases set the colour so recycled rows don't keep the old one.
        if("1".equals(sm.readflag)){
            title.setTextColor(ContextCompat.getColor(context, R.color.black));
        }else {
            title.setTextColor(ContextCompat.getColor(context, R.color.tv_gray2));
        }


        return convertView;
    }


}
