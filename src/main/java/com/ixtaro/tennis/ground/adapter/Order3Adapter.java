/*
 * Fills order-list rows from Order3SM items with the same avatar, nickname, order-type label, time
 * slot and date format as the check list, but maps five status codes to their own label, text
 * colour and line drawable. Status "0" (unpaid) and "4" (processing) both use red, "1" (not yet
 * used) green, "2" (completed) orange and "3" (revoked) gray. The layout is inflated only when no
 * recycled view is given.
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

public class Order3Adapter<T> extends MyBaseAdapter {


    public Order3Adapter(Context context, ArrayList beans) {
        super(context, beans);

    }


    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order3, parent, false);
        }

        View lineView = ViewHolder.get(convertView, R.id.lineView);
        ImageView headImage = ViewHolder.get(convertView, R.id.headIV);
        TextView orderTypeText = ViewHolder.get(convertView, R.id.orderTypeTV);
        TextView statusText = ViewHolder.get(convertView, R.id.statusTV);
        TextView areaText = ViewHolder.get(convertView, R.id.areaTV);
        TextView dateText = ViewHolder.get(convertView, R.id.dateTV);
        TextView nameText = ViewHolder.get(convertView, R.id.nameTV);

        // The cast assumes every item is an Order3SM.
        Order3SM sm = (Order3SM) beans.get(position);

        ImageLoaderFactory.displayCircleImage(context, sm.userPhoto, headImage);

        nameText.setText(sm.userNickName);

        // Types "3", "1" and "2" have their own labels, and anything else, null included, shows
        // the online-booking label.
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
        // bookDate is parsed with yyyyMMdd and shown with the Chinese year-month-day pattern.
        dateText.setText(DateUtil.dateToStamp(sm.bookDate, "yyyyMMdd", "yyyy年MM月dd日"));

        // A status outside "0" to "4" matches no branch, so the status text, colour and line keep
        // what the recycled view had, or the layout defaults on a new view.
        if (sm.status.equals("0")) {
            statusText.setText("未付款");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.red));
            lineView.setBackgroundResource(R.drawable.rect_line_red);
        } else if (sm.status.equals("1")) {
            statusText.setText("未消费");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.pro_green));
            lineView.setBackgroundResource(R.drawable.rect_line_green);
        } else if (sm.status.equals("2")) {
            statusText.setText("已完成");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.tv_orange2));
            lineView.setBackgroundResource(R.drawable.rect_line_orange);
        } else if (sm.status.equals("3")) {
            statusText.setText("已撤销");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.tv_gray));
            lineView.setBackgroundResource(R.drawable.rect_line_gray);
        } else if (sm.status.equals("4")) {
            statusText.setText("处理中");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.red));
            lineView.setBackgroundResource(R.drawable.rect_line_red);
        }


        return convertView;
    }


}
