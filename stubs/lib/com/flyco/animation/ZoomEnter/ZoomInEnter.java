// Stand-in for FlycoAnimation (ZoomInEnter), written for this project from its callers: names the zoom-in show animation of a NormalDialog.
package com.flyco.animation.ZoomEnter;

import com.flyco.animation.BaseAnimatorSet;

public class ZoomInEnter extends BaseAnimatorSet {
}
