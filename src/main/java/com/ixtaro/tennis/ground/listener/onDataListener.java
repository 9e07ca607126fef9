package com.ixtaro.tennis.ground.listener;

import com.ixtaro.tennis.ground.sm.ReserveAmountSM;

/**
 * Delivers one ReserveAmountSM to the caller.
 */
public interface onDataListener {
    void onCallBack(ReserveAmountSM reserveAmountSM);
}
