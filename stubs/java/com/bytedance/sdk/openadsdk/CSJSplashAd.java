/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: a splash (app open) ad.
   showSplashView puts the blank splash view into the container, reports the show and, after a short countdown,
   the close. Blank splash ads have no follow-up card, so the SplashCardListener is never called. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface CSJSplashAd {

    View getSplashView();

    int getInteractionType();

    void showSplashView(ViewGroup container);

    void setSplashAdListener(SplashAdListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void setSplashCardListener(SplashCardListener listener);

    void showSplashCardView(ViewGroup container, Activity activity);

    interface SplashAdListener {

        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        /** closeType: 1 skip clicked, 2 countdown over, 3 ad clicked through. */
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** Events of the small card some splash ads leave on screen after they close. */
    interface SplashCardListener {

        void onSplashCardReadyToShow(CSJSplashAd ad);

        void onSplashClickEyeClick();

        void onSplashCardClose();
    }
}
