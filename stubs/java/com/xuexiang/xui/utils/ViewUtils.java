/* Stand-in for XUI (no Maven Central release): ViewUtils.fadeOut as the app calls it. */
package com.xuexiang.xui.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Fades the view out (alpha 1 -> 0) over durationMs and hides it (GONE) at the end.
     * The optional listener gets the animation callbacks.
     */
    public static AlphaAnimation fadeOut(final View view, int durationMs, final Animation.AnimationListener listener) {
        if (view == null) {
            return null;
        }
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(durationMs);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) {
                    listener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) {
                    listener.onAnimationRepeat(a);
                }
            }
        });
        view.startAnimation(animation);
        return animation;
    }
}
