/*
 * Base animation effect holding a mutable duration, default 700, and its own AnimatorSet.
 */
package cn.elvivan.businesstime.common.notification;

import com.nineoldandroids.animation.AnimatorSet;

public abstract class BaseEffect {
    public static final int DURATION = 700;
    public long mDuration = DURATION;
    private AnimatorSet mAnimatorSet = new AnimatorSet();
}
