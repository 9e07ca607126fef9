/*
 * Lists field names from ControlDataSM2 field entries, colouring green the row whose position
 * equals the one given at construction and the rest gray. The chosen position stays fixed for the
 * adapter's life, since no setter changes it.
 */
package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.sm.ControlDataSM2;

import java.util.ArrayList;

public class FiledAdapter<T> extends MyBaseAdapter {
    /**
     * -1 matches no row, so nothing would be highlighted, but the constructor always overwrites
     * it.
     */
    private int selectPosition = -1;


    public FiledAdapter(Context context, int selectPosition, ArrayList<T> beans) {
        super(context, beans);
        this.selectPosition = selectPosition;
    }


    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_filed, parent, false);
        }

        // Items that are not FieldListBean get no text or colour here.
        if (beans.get(position) instanceof ControlDataSM2.FieldListBean) {
            ControlDataSM2.FieldListBean sm = (ControlDataSM2.FieldListBean) beans.get(position);

            TextView nameText = ViewHolder.get(convertView, R.id.nameTV);
            nameText.setText(sm.fieldName);
            // The colour is set in both cases so a recycled row that was highlighted goes back to
            // gray.
            nameText.setTextColor(ContextCompat.getColor(context, selectPosition == position ? R.color.pro_green : R.color.tv_gray2));


        }


        return convertView;
    }


}
