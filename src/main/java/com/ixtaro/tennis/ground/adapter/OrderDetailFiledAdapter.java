/*
 * Draws the single text line of each row in a list of booked court slots. A row can hold one of
 * two kinds of object. An order-detail bean shows its area and time strings joined by two spaces.
 * A slot sale record shows its court name and a one-hour range built from its hour. A row of any
 * other type keeps whatever text the reused view already had.
 */
package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.sm.OrderDetail2SM;
import com.ixtaro.tennis.ground.sm.SiteUnitSaleSM;
import com.ixtaro.tennis.ground.utils.StringUtil;

import java.util.ArrayList;

public class OrderDetailFiledAdapter<T> extends MyBaseAdapter {

    public OrderDetailFiledAdapter(Context context, ArrayList beans) {
        super(context, beans);
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as it is, so the layout is inflated only for a new row.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_orderdetail, parent, false);
        }

        TextView filedsites = ViewHolder.get(convertView, R.id.filedsites);
        if(beans.get(position) instanceof OrderDetail2SM.OrderDetailBean) {
            OrderDetail2SM.OrderDetailBean detail = (OrderDetail2SM.OrderDetailBean) beans.get(position);
            filedsites.setText(detail.field_area + "  " + detail.field_time);
        } else if(beans.get(position) instanceof SiteUnitSaleSM) {
            SiteUnitSaleSM slot = (SiteUnitSaleSM) beans.get(position);
            // The hour string becomes both ends of the range, so a time of "9" prints as the court
            // name followed by 9:00-10:00.
            int time = StringUtil.string2int(slot.time);
            filedsites.setText(String.format("%1$s %2$d:00-%3$d:00", slot.fieldName, time, (time+1)));
        }

        return convertView;
    }

}
