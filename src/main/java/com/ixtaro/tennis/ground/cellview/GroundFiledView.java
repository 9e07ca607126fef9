/*
 * Shows one court's row of slot cells. bind clears the container and creates one price cell for
 * each entry in the court's siteStatus list. Each cell gets the court index, its own position as
 * the time index, the court's binding-sale flag and the shared click listener. getAreaView then
 * reaches a cell by that same time index, for example to refresh it after a selection change.
 */
package com.ixtaro.tennis.ground.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.listener.GroundAreaClickListener;
import com.ixtaro.tennis.ground.sm.SiteUnitSM;

public class GroundFiledView extends FrameLayout {

    private LinearLayout item_filedcontent;
    private GroundAreaClickListener g_AreaSelectListener;
    private Context mContext;



    /**
     * 场地
     *
     * @param context
     * @param listener
     */
    public GroundFiledView(Context context, GroundAreaClickListener listener) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_groundfiled, this);
        mContext = context;
        g_AreaSelectListener = listener;

        init();
    }

    private void init() {

        item_filedcontent = (LinearLayout) findViewById(R.id.item_filedcontent);
    }

    public void bind(int filedIndex,SiteUnitSM siteUnitSM){
        // Clearing first stops a rebind from appending a second set of cells after the first.
        item_filedcontent.removeAllViews();
        for (int i=0;i<siteUnitSM.siteStatus.size();i++) {
            GroundArea2View g_AreaView = new GroundArea2View(mContext, g_AreaSelectListener);
            g_AreaView.bind(filedIndex, i,siteUnitSM.isBindingSales,siteUnitSM.siteStatus.get(i));
            item_filedcontent.addView(g_AreaView);
        }
    }
    /**
     * The index matches the loop position used in bind. An index out of range makes getChildAt
     * return null.
     */
    public GroundArea2View getAreaView(int index) {
        return (GroundArea2View) item_filedcontent.getChildAt(index);
    }
}
