/*
 * Fills each row of a check-in list from an Order3SM: the booker's round avatar and nickname, a
 * label chosen by orderType, the field time slot, the booking date in a new format, and the price
 * after a yuan sign. The status field picks one of two looks for the status text and the line
 * view, so each row is shown as either verified or pending. The row layout is inflated only when
 * the list offers no recycled view, so each row must set everything it shows.
 */
package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.sm.Order3SM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class CheckAdapter<T> extends MyBaseAdapter {


    public CheckAdapter(Context context, ArrayList beans) {
        super(context, beans);

    }


    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_check, parent, false);
        }

        View lineView = ViewHolder.get(convertView, R.id.lineView);
        ImageView headImage = ViewHolder.get(convertView, R.id.headIV);
        TextView orderTypeText = ViewHolder.get(convertView, R.id.orderTypeTV);
        TextView statusText = ViewHolder.get(convertView, R.id.statusTV);
        TextView areaText = ViewHolder.get(convertView, R.id.areaTV);
        TextView dateText = ViewHolder.get(convertView, R.id.dateTV);
        TextView nameText = ViewHolder.get(convertView, R.id.nameTV);
        TextView priceText = ViewHolder.get(convertView, R.id.priceTV);


        // The cast assumes every item given to the constructor is an Order3SM; any other type
        // throws ClassCastException here.
        Order3SM sm = (Order3SM) beans.get(position);

        ImageLoaderFactory.displayCircleImage(context, sm.userPhoto, headImage);

        nameText.setText(sm.userNickName);

        // Order types "3", "1" and "2" get their own labels (free booking, booking for a guest,
        // long-term order); any other value, null included, falls through to the online-booking
        // label.
        if ("3".equals(sm.orderType)) {
            orderTypeText.setText("免费订场");
        } else if ("1".equals(sm.orderType)) {
            orderTypeText.setText("代客订场");
        } else if ("2".equals(sm.orderType)) {
            orderTypeText.setText("长定订单");
        } else {
            orderTypeText.setText("线上预订");
        }
        areaText.setText(sm.fieldTimebucket);
        // bookDate is read with the pattern yyyyMMdd and shown with a year-month-day pattern that
        // carries Chinese unit characters.
        dateText.setText(DateUtil.dateToStamp(sm.bookDate, "yyyyMMdd", "yyyy年MM月dd日"));
        // The yuan sign is put directly in front of expense, so an expense of 30 shows as ¥30.
        priceText.setText("¥".concat(sm.expense));

        // Only status "2" counts as verified, with orange text and line; every other value shows
        // as pending in red. Both branches set text, colour and background because a recycled row
        // keeps whatever the previous item left.
        if (sm.status.equals("2")) {
            statusText.setText("已核销");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.tv_orange2));
            lineView.setBackgroundResource(R.drawable.rect_line_orange);
        } else {
            statusText.setText("待核销");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.red));
            lineView.setBackgroundResource(R.drawable.rect_line_red);
        }


        return convertView;
    }


}
