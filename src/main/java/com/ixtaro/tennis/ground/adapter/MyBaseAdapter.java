package com.ixtaro.tennis.ground.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList. Subclasses only build the row in getExView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected ArrayList<T> beans;
    protected LayoutInflater mInflater;

    public MyBaseAdapter(Context context, ArrayList<T> beans) {
        this.context = context;
        this.beans = beans;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and redraws the rows.
     */
    public void setData(ArrayList<T> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public T getItem(int position) {
        return beans.get(position);
    }

    /**
     * The id is the position, so click handlers index getData() with it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getExView(position, convertView, parent);
    }

    protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
