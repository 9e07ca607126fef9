/*
 * Lists deduction appeals from OrderDeductionsSM items: the avatar, user name, order-type label,
 * time slot and booking date in a new format, plus an approval status read from appStatus. It
 * extends MyBaseAdapter<T> as a typed class, but items are still cast to OrderDeductionsSM. Status
 * "0" (awaiting approval) shows in red, while "1" (deduction waived) and "2" (deduction kept) both
 * show in gray.
 */
package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.sm.OrderDeductionsSM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class OrderDeductionsAdapter<T> extends MyBaseAdapter<T> {

    public OrderDeductionsAdapter(Context context, ArrayList beans) {
        super(context, beans);

    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_orderdeductions, parent, false);
        }

        View lineView = ViewHolder.get(convertView, R.id.lineView);
        ImageView headImage = ViewHolder.get(convertView, R.id.headIV);
        TextView orderTypeText = ViewHolder.get(convertView, R.id.orderTypeTV);
        TextView statusText = ViewHolder.get(convertView, R.id.statusTV);
        TextView areaText = ViewHolder.get(convertView, R.id.areaTV);
        TextView dateText = ViewHolder.get(convertView, R.id.dateTV);
        TextView nameText = ViewHolder.get(convertView, R.id.nameTV);

        // The cast assumes every item is an OrderDeductionsSM; any other type throws
        // ClassCastException.
        OrderDeductionsSM sm = (OrderDeductionsSM) beans.get(position);

        ImageLoaderFactory.displayCircleImage(context, sm.userPhoto, headImage);

        // This list shows userName, where the other order lists show a nickname.
        nameText.setText(sm.userName);

        // Types "3", "1" and "2" get their own labels, and any other value falls back to the
        // online-booking label.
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
//0：代表待审批；1：免除扣款；2：坚持扣款
        if (sm.appStatus.equals("0")) {
            statusText.setText("待审批");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.red));
            lineView.setBackgroundResource(R.drawable.rect_line_red);
        } else if (sm.appStatus.equals("1")) {
            statusText.setText("免除扣款");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.tv_gray));
            lineView.setBackgroundResource(R.drawable.rect_line_gray);
        } else if (sm.appStatus.equals("2")) {
            statusText.setText("坚持扣款");
            statusText.setTextColor(ContextCompat.getColor(context, R.color.tv_gray));
            lineView.setBackgroundResource(R.drawable.rect_line_gray);
        }


        // An appStatus other than the three codes sets nothing above, so the status text and line
        // keep the previous item's look or the layout default.
        return convertView;
    }


}
