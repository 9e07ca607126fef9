// Stand-in for FlycoAnimation (BaseAnimatorSet), written for this project from its callers: the common type of the dialog animations that NormalDialog accepts.
package com.flyco.animation;

public abstract class BaseAnimatorSet {
}
