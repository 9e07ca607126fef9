// Stand-in for FlycoDialog (OnBtnClickL), written for this project from its callers: the listener of one NormalDialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
