/*
 * Shows one user comment on a ground: a round avatar, nickname, comment text, the posting day and
 * a star rating. A reply block appears only when the comment carries a reply. The constructor
 * inflates the row layout into this view and then looks up its children, so bind can run any time
 * after construction and can be called again for another comment.
 */
package com.ixtaro.tennis.ground.cellview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fuzzproductions.ratingbar.RatingBar;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.sm.GroundDetail2SM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.ImageLoaderFactory;
import com.ixtaro.tennis.ground.utils.StringUtil;

public class CommentView extends FrameLayout implements View.OnClickListener {

    private ImageView comUserIV;
    private TextView comUserNameTV;
    private RatingBar rating_bar;
    private TextView comTimeTV;
    private TextView commentTV;
    private LinearLayout replyll;
    private TextView replyTV;
    private TextView replyTimeTV;

    public CommentView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_ground_comment, this);

        // The lookups in init search the children that were just inflated, so init must run after
        // inflate or every field would be null.
        init();
    }

    private void init() {

        comUserIV = (ImageView) findViewById(R.id.comUserIV);
        comUserNameTV = (TextView) findViewById(R.id.comUserNameTV);

        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        comTimeTV = (TextView) findViewById(R.id.comTimeTV);
        commentTV = (TextView) findViewById(R.id.commentTV);
        replyll =(LinearLayout) findViewById(R.id.replyll);
        replyTV =(TextView) findViewById(R.id.replyTV);
        replyTimeTV =(TextView) findViewById(R.id.replyTimeTV);
    }

    public void bind(GroundDetail2SM.CommentListBean commentSM) {

        // The avatar comes from the userPhoto URL and is shown cropped to a circle.
        ImageLoaderFactory.displayCircleImage(this.getContext(), commentSM.userPhoto, comUserIV);

        comUserNameTV.setText(commentSM.userNickName);
        commentTV.setText(commentSM.commentContent);
        // Uses the full timestamp pattern as the stored format and the year-month-day pattern as
        // the display format, so the row shows only the day.
        comTimeTV.setText(DateUtil.dateToStamp(commentSM.createTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
        // The star count is taken from the status string, parsed to an int.
        int rating = StringUtil.string2int(commentSM.status);
        rating_bar.setRating(rating);

        // The reply block is hidden again when there is no reply text, so a view rebound to
        // another comment never shows a stale reply.
        if(!TextUtils.isEmpty(commentSM.replyContent)) {
            replyll.setVisibility(VISIBLE);
            replyTV.setText(commentSM.replyContent);
        } else {
            replyll.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }
}
