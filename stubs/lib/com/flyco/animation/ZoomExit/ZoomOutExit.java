// Stand-in for FlycoAnimation (ZoomOutExit), written for this project from its callers: names the zoom-out dismiss animation of a NormalDialog.
package com.flyco.animation.ZoomExit;

import com.flyco.animation.BaseAnimatorSet;

public class ZoomOutExit extends BaseAnimatorSet {
}
