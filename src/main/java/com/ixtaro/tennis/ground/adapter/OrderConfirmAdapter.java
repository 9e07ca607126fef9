/*
 * Shows the sub-orders (SonArrayBean) of one order for confirmation: start and end times, field
 * name, duration in hours, the booker's avatar, nickname and mobile, and the price. Status "0"
 * marks a sub-order as still pending: its row gets a green background, dark text and a visible
 * confirm button. Verified and cancelled rows are grayed and hide the button. Pressing confirm
 * sends action code 1, the position and the item to the listener set through setOnClickListener.
 */
package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.listener.onClickControlListener;
import com.ixtaro.tennis.ground.sm.OrdernormalDetailSM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class OrderConfirmAdapter<T> extends MyBaseAdapter {

    /**
     * Stays null until setOnClickListener; the confirm handler checks for null before calling it.
     */
    private onClickControlListener onClickListener;

    public OrderConfirmAdapter(Context context, ArrayList beans) {
        super(context, beans);

    }

    public void setOnClickListener(onClickControlListener<T> onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_confirm, parent, false);
        }

        LinearLayout fieldLayout = ViewHolder.get(convertView, R.id.fieldLay);
        TextView startText = ViewHolder.get(convertView, R.id.startTV);
        TextView endText = ViewHolder.get(convertView, R.id.endTV);
        TextView fieldText = ViewHolder.get(convertView, R.id.fieldTV);
        TextView durationText = ViewHolder.get(convertView, R.id.durationTV);
        ImageView headImage = ViewHolder.get(convertView, R.id.headerIV);
        TextView nameText = ViewHolder.get(convertView, R.id.nameTV);
        TextView priceText = ViewHolder.get(convertView, R.id.priceTV);
        TextView statusText = ViewHolder.get(convertView, R.id.statusTV);
        Button confirmButton = ViewHolder.get(convertView, R.id.confirmBtn);


        OrdernormalDetailSM.SonArrayBean bean = (OrdernormalDetailSM.SonArrayBean) beans.get(position);

        // Both times go through the HH:mm pattern, giving hours and minutes such as 09:30.
        startText.setText(DateUtil.dateToStamp(bean.validstarttime, "HH:mm"));
        endText.setText(DateUtil.dateToStamp(bean.validendtime, "HH:mm"));
        fieldText.setText(bean.fieldName);
        // Example: a duration of 2 shows as 2小时.
        durationText.setText(bean.duration + "小时");
        ImageLoaderFactory.displayCircleImage(context, bean.headImg, headImage);
        // Nickname and mobile share one line, joined by two spaces.
        nameText.setText(bean.nickName + "  " + bean.mobile);
        priceText.setText("¥" + bean.expense);

        // Status "0" is pending (待核销), "1" is verified (已核销), and any other value, null included,
        // is cancelled (已取消).
        if ("0".equals(bean.status)) {
            statusText.setText("待核销");

        } else if ("1".equals(bean.status)) {
            statusText.setText("已核销");
        } else {
            statusText.setText("已取消");
        }


        // Only pending rows show the confirm button; the else branch resets the colours and hides
        // the button so a recycled row that showed a pending item doesn't keep them.
        if ("0".equals(bean.status)) {
            fieldLayout.setBackgroundResource(R.drawable.rect_green2);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.pro_green));
            nameText.setTextColor(ContextCompat.getColor(context, R.color.tv_black));
            priceText.setTextColor(ContextCompat.getColor(context, R.color.tv_black));
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            fieldLayout.setBackgroundResource(R.drawable.rect_gray4);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.tv_gray));
            nameText.setTextColor(ContextCompat.getColor(context, R.color.tv_gray));
            priceText.setTextColor(ContextCompat.getColor(context, R.color.tv_gray));
            confirmButton.setVisibility(View.GONE);
        }


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Clicks send action 1 with the position and the item read from beans at click time; the
        // handler is set on each bind so the position follows recycling.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBack(1, position, beans.get(position), null);
                }
            }
        });


        return convertView;
    }


}
