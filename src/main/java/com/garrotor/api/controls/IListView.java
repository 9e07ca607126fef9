/*
 * A ListView that adds a pull-down-to-refresh header and an end-of-list load-more trigger. init
 * inflates a header, measures it, hides it with a negative top padding equal to its height, adds
 * it as a non-selectable header row, and registers the view as its own scroll listener.
 * onTouchEvent passes events to controlTopTouch when the first row shows and top refresh is on,
 * and to controlBottomTouch when isEnd holds and bottom refresh is on; both handlers share mode,
 * startY and isRecored. The top path moves mode through DONE, PULL_DOWN, RELEASE and REFRESHING,
 * changeHeadView redraws the header for each mode, and callers end either refresh with
 * stopRefresh.
 */
package com.garrotor.api.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrotor.api.R;
import com.garrotor.api.listener.OnIListViewRefreshListener;

public class IListView extends ListView implements AbsListView.OnScrollListener {
    private LinearLayout headView;

    private ImageView topIV;
    private ProgressBar topPB;
    private TextView topTV;

    private Animation iVAnimation;
    private Animation iV_Back_Animation;
    private Animation pBAnimation;

    /**
     * True once startY has been captured for the current gesture; cleared on each ACTION_DOWN in
     * onTouchEvent and on ACTION_UP.
     */
    private boolean isRecored;

    private OnIListViewRefreshListener onIListViewRefreshListener;

    /**
     * Measured header height in pixels, used both as the hiding offset and as the pull distance
     * needed to reach RELEASE.
     */
    private int headContentHeight;
    private int headContentWidth;
    /**
     * Starts true and is recomputed on every ACTION_DOWN and whenever scrolling stops.
     */
    private boolean isFirst = true;
    private boolean isEnd;
    private float startY;
    /**
     * Holds one of the five state constants below and starts at DONE; the top and bottom paths
     * share it, so REFRESHING from either path blocks both until stopRefresh.
     */
    private int mode;

    private String pull_down_str = "下拉刷新";
    private String pull_down_refresh_str = "释放立即刷新";
    /**
     * Finger travel is divided by this before it moves the header, so the header follows at half
     * speed: a 200 px drag reveals 100 px.
     */
    private static final int RATIO = 2;
    private final int RELEASE = 0;
    private final int PULL_DOWN = 1;
    private final int PULL_UP = 2;
    private final int REFRESHING = 3;
    private final int DONE = 4;
    /**
     * Set by changeHeadView on entering REFRESHING; stopRefresh checks it to decide whether the
     * header has to be hidden again.
     */
    private boolean isTopRefreshing;
    private boolean isBottomRefreshing;
    private boolean topRefresh;
    private boolean bottomRefresh;
    /**
     * Set when a drag falls back from RELEASE to PULL_DOWN, so that changeHeadView plays the
     * reverse arrow animation once; cleared there and on ACTION_UP.
     */
    private boolean isBack;

    public IListView(Context context) {
        super(context);
        mode = DONE;
        isRecored = false;
        startY = 0;
        init(context);
    }

    public IListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mode = DONE;
        isRecored = false;
        startY = 0;
        init(context);
    }

    private void init(Context context) {
        // Inflated with a null root, so the header has no layout params yet and measureView
        // supplies MATCH_PARENT width and WRAP_CONTENT height.
        headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ui_controls_ilist_head, null);
        topIV = (ImageView) headView.findViewById(R.id.topIV);
        topIV.setMinimumWidth(50);
        topIV.setMinimumHeight(50);
        topTV = (TextView) headView.findViewById(R.id.topTV);
        topPB = (ProgressBar) headView.findViewById(R.id.topPB);
        // The header is measured before any layout pass so that its height is known; a top padding
        // of minus that height then pushes all of its content above the list's top edge.
        measureView(headView);
        headContentWidth = headView.getMeasuredWidth();
        headContentHeight = headView.getMeasuredHeight();
        System.out.println("--------headContentHeight------" + headContentHeight);
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        headView.invalidate();

        // Because the header is added as row 0, a first visible position of 0 means the header row
        // is at the top.
        addHeaderView(headView, null, false);
        setOnScrollListener(this);

        iVAnimation = AnimationUtils.loadAnimation(context, R.anim.pull_down_iv);
        iV_Back_Animation = AnimationUtils.loadAnimation(context, R.anim.pull_down_iv_back);
        pBAnimation = AnimationUtils.loadAnimation(context, R.anim.pull_down_pb);
    }

    public void removeLines() {
        this.setFooterDividersEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new gesture clears the recorded start and samples isFirst before the handlers run.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isRecored = false;
            isFirst = getFirstVisiblePosition() == 0;
        }
        // Both handlers can run for the same event when isFirst and isEnd both hold.
        if (isFirst && topRefresh) {
            controlTopTouch(event);
        }
        if (isEnd && bottomRefresh) {
            controlBottomTouch(event);
        }
        // The superclass still handles every event, so normal scrolling carries on while the
        // header is pulled.
        return super.onTouchEvent(event);
    }

    public OnIListViewRefreshListener getOnIListViewRefreshListener() {
        return onIListViewRefreshListener;
    }

    public void setOnIListViewRefreshListener(OnIListViewRefreshListener onIListViewRefreshListener) {
        this.onIListViewRefreshListener = onIListViewRefreshListener;
    }

    public void setTopRefresh(boolean topRefresh) {
        this.topRefresh = topRefresh;
    }

    public boolean getTopRefresh() {
        return this.topRefresh;
    }

    public void setBottomRefresh(boolean bottomRefresh) {
        this.bottomRefresh = bottomRefresh;
    }

    public boolean getBottomRefresh() {
        return this.bottomRefresh;
    }

    public void setPull_down_str(String str) {
        this.pull_down_str = str;
        // The label changes at once, whereas setPull_down_refresh_str only shows on the next
        // switch into RELEASE.
        topTV.setText(str);
    }

    public void setPull_down_refresh_str(String str) {
        this.pull_down_refresh_str = str;
    }

    /**
     * Tracks a drag that starts at the top of the list: the start Y is recorded, each move turns
     * the distance into a mode and a header padding, and the release either snaps the header back
     * or starts a refresh.
     */
    private void controlTopTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isFirst && !isRecored) {
                    isRecored = true;
                    startY = event.getY();
                }
                break;
            // Releasing in PULL_DOWN, before the threshold, snaps back to DONE; releasing in
            // RELEASE enters REFRESHING, pins the header and calls onTopRefresh. A release while
            // already REFRESHING leaves the mode unchanged.
            case MotionEvent.ACTION_UP:
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                if (mode != REFRESHING) {
                    if (mode == PULL_DOWN) {
                        mode = DONE;
                        Log.i("onTouchEvent",
                                "\u7531\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\u5230\u5237\u65b0\u5b8c\u6210\u72b6\ufffd?\ufffd\ufffd?");
                        changeHeadView();
                    }
                    if (mode == RELEASE) {
                        mode = REFRESHING;
                        Log.i("onTouchEvent",
                                "\u7531\u677e\ufffd?\u5237\u65b0\u72b6\ufffd?\ufffd\uff0c\u5230\u6b63\u5728\u5237\u65b0\u72b6\ufffd?");
                        changeHeadView();
                        topRefresh();
                    }
                }
                isRecored = false;
                isBack = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float tempY = event.getY();
                // If no start was recorded for this gesture yet, the first move sample becomes
                // startY.
                if (isFirst && !isRecored) {
                    isRecored = true;
                    startY = tempY;
                }
                if (mode != REFRESHING && isRecored) {
                    // From DONE, any downward movement enters PULL_DOWN, while upward movement
                    // keeps DONE.
                    if (mode == DONE) {
                        if (tempY - startY > 0) {
                            mode = PULL_DOWN;
                            changeHeadView();
                        } else if (tempY - startY < 0) {
                            mode = DONE;
                            changeHeadView();
                            if (!isVerticalScrollBarEnabled()) {
                                setVerticalScrollBarEnabled(true);
                            }
                        }
                    }
                    if (mode == PULL_DOWN) {
                        // With an 80 px header, a 170 px drag gives 170 / 2 = 85 > 80, so the mode
                        // becomes RELEASE; a drag of 160 px or less stays in PULL_DOWN.
                        if ((tempY - startY) / RATIO > headContentHeight) {
                            mode = RELEASE;
                            changeHeadView();
                        } else if (tempY - startY <= 0) {
                            mode = DONE;
                            changeHeadView();
                        }
                    }
                    if (mode == RELEASE) {
                        // Dragging back under the threshold while still below the start point
                        // returns to PULL_DOWN and marks isBack for the reverse animation.
                        if ((tempY - startY) / RATIO < headContentHeight && (tempY - startY) > 0) {
                            isBack = true;
                            mode = PULL_DOWN;
                            changeHeadView();
                            Log.i("onTouchEvent",
                                    "\u7531\u677e\ufffd?\u5237\u65b0\u72b6\ufffd?\ufffd\u8f6c\u53d8\u5230\u4e0b\u62c9\u5237\u65b0\u72b6\ufffd?\ufffd\ufffd?");
                        }
                    }
                    if (mode == PULL_DOWN) {
                        // The cast applies before the integer division, so fractions are dropped:
                        // with an 80 px header, a 100 px drag gives -80 + 50 = -30, leaving 30 px
                        // hidden.
                        headView.setPadding(0, -1 * headContentHeight + (int) (tempY - startY) / RATIO, 0, 0);
                    }
                    if (mode == RELEASE) {
                        // Past the threshold the padding turns positive, so the header is followed
                        // by growing empty space; with h = 80, a 200 px drag gives padding 20.
                        headView.setPadding(0, (int) (tempY - startY) / RATIO - headContentHeight, 0, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only an upward move while mode is DONE has an effect: mode becomes REFRESHING and
     * onBottomRefresh is called, without redrawing the header. The mode stays REFRESHING until
     * stopRefresh.
     */
    private void controlBottomTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEnd && !isRecored) {
                    startY = event.getY();
                    isRecored = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                if (mode != REFRESHING) {
                }
                isRecored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float tempY = event.getY();
                if (isEnd && !isRecored) {
                    startY = tempY;
                    isRecored = true;
                }
                if (mode != REFRESHING && isRecored) {
                    if (isEnd) {
                        // an upward drag at the end of the list triggers loading more
                        if (mode == DONE) {
                            // Any upward distance at all triggers the load, on the first move
                            // sample that lies above the start point.
                            if ((startY - tempY) > 0) {
                                mode = REFRESHING;
                                bottomRefresh();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        Log.e("--isRecode--", "--isRecode--" + isRecored);
    }

    /**
     * Without a listener nothing is called, but mode still stays REFRESHING until stopRefresh.
     */
    private void topRefresh() {
        if (onIListViewRefreshListener != null) {
            onIListViewRefreshListener.onTopRefresh();
        }
    }

    private void bottomRefresh() {
        if (onIListViewRefreshListener != null) {
            onIListViewRefreshListener.onBottomRefresh();
        }
    }

    /**
     * Applies the current mode to the header widgets. Only REFRESHING and DONE change the padding;
     * during PULL_DOWN and RELEASE the move handler sets it.
     */
    private void changeHeadView() {
        switch (mode) {
            case RELEASE:
                topPB.setVisibility(View.GONE);
                topPB.clearAnimation();
                topIV.setVisibility(View.VISIBLE);
                topIV.clearAnimation();
                topIV.startAnimation(iVAnimation);
                topTV.setText(pull_down_refresh_str);
                break;
            case PULL_DOWN:
                topPB.setVisibility(View.GONE);
                topPB.clearAnimation();
                topIV.setVisibility(View.VISIBLE);
                if (isBack) {
                    isBack = false;
                    topIV.clearAnimation();
                    topIV.startAnimation(iV_Back_Animation);
                }
                topTV.setText(pull_down_str);
                break;
            case REFRESHING:
                // Zero padding pins the whole header in view for as long as the refresh runs.
                headView.setPadding(0, 0, 0, 0);
                headView.invalidate();
                topPB.setVisibility(View.VISIBLE);
                topPB.clearAnimation();
                topPB.startAnimation(pBAnimation);
                topIV.setVisibility(View.GONE);
                topIV.clearAnimation();
                topTV.setText("正在刷新...");
                isTopRefreshing = true;
                break;
            case DONE:
                // Restores the hiding offset set in init. The label is left as it is and is
                // rewritten on the next PULL_DOWN.
                headView.setPadding(0, -1 * headContentHeight, 0, 0);
                headView.invalidate();

                topPB.setVisibility(View.GONE);
                topPB.clearAnimation();
                topIV.setVisibility(View.GONE);
                topIV.clearAnimation();
                isTopRefreshing = false;
                break;
            default:
                break;
        }
    }

    /**
     * Must be called once either refresh finishes; it resets mode to DONE so new gestures can
     * trigger again, and it hides the header only if a top refresh had shown it.
     */
    public void stopRefresh() {
        mode = DONE;
        if (isTopRefreshing) {
            isTopRefreshing = false;
            changeHeadView();
        }
        if (isBottomRefreshing) {
            isBottomRefreshing = false;
        }
    }

    /**
     * Measures the header before it is attached, using a parent spec of 0 with no padding for the
     * width; the height is exact when the layout params give a positive height and unconstrained
     * otherwise, so the header reports its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;

        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header row. Each call recomputes isEnd: the end counts only
        // when the last item is visible and more than 5 items exist.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (totalItemCount > 5) {
                isEnd = true;
            } else {
                isEnd = false;
            }
        } else {
            isEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, isEnd is recomputed with a threshold of 15 items. isFirst is set
        // here and on each ACTION_DOWN, so a jump to the top by setSelection(0) counts too.
        if (scrollState == SCROLL_STATE_IDLE) {
            // getCount includes the header row, so 16 rows counting the header, with the last one
            // visible, gives isEnd true.
            if (getLastVisiblePosition() == getCount() - 1) {
                if (getCount() > 15) {
                    isEnd = true;
                } else {
                    isEnd = false;
                }
            } else {
                isEnd = false;
            }
            if (getFirstVisiblePosition() == 0) {
                isFirst = true;
            } else {
                isFirst = false;
            }
        }
    }
}
