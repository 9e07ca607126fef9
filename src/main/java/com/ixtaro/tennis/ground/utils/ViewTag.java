/*
 * Fills a FlowLayout with one inflated tag TextView per non-empty string, replacing whatever the
 * layout held.
 */
package com.ixtaro.tennis.ground.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.garrotor.api.controls.FlowLayout;

import java.util.ArrayList;

public class ViewTag {

    public static void addTagView(Context context, FlowLayout flowLayout, ArrayList<String> arrayList){
        // A null layout or list returns before removeAllViews, so existing tags stay on screen.
        if(flowLayout==null)
            return;
        if(arrayList==null)
            return;
        flowLayout.removeAllViews();
        for (int i=0;i<arrayList.size();i++){
            if(!TextUtils.isEmpty(arrayList.get(i))){
                // Inflated with a null parent, so layout_* attributes on the tag layout's root are
                // not applied.
                TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_view_tag, null);
                tagView.setText(arrayList.get(i));
                flowLayout.addView(tagView);
            }
        }

    }
}
