/*
 * Callback whose argument must be ReserveAmountSM or a subtype of it.
 */
package com.ixtaro.tennis.ground.listener;

import com.ixtaro.tennis.ground.sm.ReserveAmountSM;

public interface onDataListener<T extends ReserveAmountSM> {
    void onCallBack(T reserveAmountSM);
}
