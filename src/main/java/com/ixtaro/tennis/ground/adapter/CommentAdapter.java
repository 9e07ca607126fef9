/*
 * Lists comment entries from a ground detail, each drawn by a CommentView that the adapter builds
 * itself instead of inflating a layout. setData swaps in a new list and addData appends to the
 * current one, and both refresh the list afterwards. The list object handed in is kept by
 * reference, so addData writes into the caller's list.
 */
package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.ground.cellview.CommentView;
import com.ixtaro.tennis.ground.sm.GroundDetail2SM;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    private ArrayList<GroundDetail2SM.CommentListBean> mBeans;
    private Context context;

    public CommentAdapter(Context context, ArrayList<GroundDetail2SM.CommentListBean> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }


    /**
     * Replaces the list reference, so later addData calls append into this new list.
     */
    public void setData(ArrayList<GroundDetail2SM.CommentListBean> mBeans) {
        this.mBeans = mBeans;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the list from the constructor or setData must be non-null and mutable.
     */
    public void addData(ArrayList<GroundDetail2SM.CommentListBean> mBeans) {
        this.mBeans.addAll(mBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public GroundDetail2SM.CommentListBean getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when items before it shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no recycled row a fresh CommentView is made; a recycled one is rebound to the new
        // item.
        if (convertView==null){
            convertView = new CommentView(context);
        }
        GroundDetail2SM.CommentListBean sm = mBeans.get(position);
        ((CommentView)convertView).bind(sm);
        return convertView;
    }

}
