/*
 * Lists people as name rows, each with a second contact line, and accepts two record types in the
 * same list. Member records show phone and member number on two lines, while the other type shows
 * only a mobile number. Each row view is inflated once and keeps its two text views in a holder
 * stored as the view's tag, so recycled rows skip the lookups.
 */
package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.sm.NoViperSM;
import com.ixtaro.tennis.ground.sm.ViperSM;

import java.util.ArrayList;

public class ViperAdapter<T> extends BaseAdapter {
    private Context context;
    /**
     * The empty list here is replaced by the constructor argument, so a null list passed in makes
     * getCount throw NullPointerException.
     */
    private ArrayList<T> vipers = new ArrayList<>();
    private LayoutInflater inflater;

    public ViperAdapter(Context context, ArrayList<T> vipers) {
        this.context = context;
        this.vipers = vipers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return vipers.size();
    }

    @Override
    public Object getItem(int position) {
        return vipers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ui_item_viper, parent, false);
            holder.viperNameTV = (TextView) convertView.findViewById(R.id.viperNameTV);
            holder.viperTelTV = (TextView) convertView.findViewById(R.id.viperTelTV);
            // The holder is stored as the tag so that the else branch below can get it back from a
            // recycled view without calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items of neither type leave the recycled row showing the previous item's text.
        if (vipers.get(position) instanceof ViperSM){
            ViperSM viper =(ViperSM) vipers.get(position);
            holder.viperNameTV.setText(viper.realname);
            holder.viperTelTV.setText("手机号："+viper.mobile+"\n会员号："+viper.cardnumber);
        }else if (vipers.get(position) instanceof  NoViperSM){
            NoViperSM noViper = (NoViperSM)vipers.get(position);
            holder.viperNameTV.setText(noViper.name);
            holder.viperTelTV.setText(noViper.mobile);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView viperNameTV;
        TextView viperTelTV;
    }
}
