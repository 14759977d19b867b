/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: the stand-in's own implementation.
   No network: each load answers on the main thread, through the listener the caller registered, with blank ads of
   the requested kind and count (AdSlot.getAdCount()). Blank ads show an empty view and report the usual events. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.ArrayList;
import java.util.List;

final class BlankAdService {

    /** How long a blank splash ad stays before it closes by itself (countdown over). */
    private static final long SPLASH_SHOW_MILLIS = 1000;
    private static final int SPLASH_CLOSE_COUNTDOWN_OVER = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TTAdManager MANAGER = new BlankAdManager();
    private static volatile Context sContext;

    private BlankAdService() {
    }

    static void setContext(Context context) {
        sContext = context;
    }

    static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /** An empty view that reports once when it is first attached to a window. */
    private static FrameLayout newBlankView(Context context, final Runnable onFirstShow) {
        final FrameLayout view = new FrameLayout(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                onFirstShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    private static void detach(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** Width reported for a rendered express ad: the express size (dp) if given, else the image size. */
    private static float renderWidth(AdSlot slot) {
        return slot.getExpressViewAcceptedWidth() > 0 ? slot.getExpressViewAcceptedWidth() : slot.getImgAcceptedWidth();
    }

    private static float renderHeight(AdSlot slot) {
        return slot.getExpressViewAcceptedHeight() > 0 ? slot.getExpressViewAcceptedHeight() : slot.getImgAcceptedHeight();
    }

    private static final class BlankAdManager implements TTAdManager {

        @Override
        public TTAdNative createAdNative(Context context) {
            return new BlankAdNative(context);
        }
    }

    private static final class BlankAdNative implements TTAdNative {

        private final Context context;

        BlankAdNative(Context context) {
            Context app = context != null ? context.getApplicationContext() : null;
            // Activities are kept (views and dialogs need their theme); anything else falls back to the application.
            this.context = context instanceof Activity ? context : (app != null ? app : sContext);
        }

        @Override
        public void loadBannerExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    List<TTNativeExpressAd> ads = new ArrayList<>();
                    for (int i = 0; i < adSlot.getAdCount(); i++) {
                        ads.add(new BlankExpressAd(context, adSlot));
                    }
                    listener.onNativeExpressAdLoad(ads);
                }
            });
        }

        @Override
        public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    List<TTFeedAd> ads = new ArrayList<>();
                    for (int i = 0; i < adSlot.getAdCount(); i++) {
                        ads.add(new BlankFeedAd(context, adSlot));
                    }
                    listener.onFeedAdLoad(ads);
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    BlankFullScreenVideoAd ad = new BlankFullScreenVideoAd();
                    listener.onFullScreenVideoAdLoad(ad);
                    listener.onFullScreenVideoCached();
                    listener.onFullScreenVideoCached(ad);
                }
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    BlankRewardVideoAd ad = new BlankRewardVideoAd();
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached();
                    listener.onRewardVideoCached(ad);
                }
            });
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
            post(new Runnable() {
                @Override
                public void run() {
                    BlankSplashAd ad = new BlankSplashAd(context);
                    listener.onSplashLoadSuccess(ad);
                    listener.onSplashRenderSuccess(ad);
                }
            });
        }
    }

    private static final class BlankExpressAd implements TTNativeExpressAd {

        private final AdSlot adSlot;
        private final FrameLayout view;
        private ExpressAdInteractionListener listener;
        private boolean destroyed;

        BlankExpressAd(Context context, AdSlot adSlot) {
            this.adSlot = adSlot;
            this.view = newBlankView(context, new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && listener != null) {
                        listener.onAdShow(view, getInteractionType());
                    }
                }
            });
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }

        @Override
        public void render() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && listener != null) {
                        listener.onRenderSuccess(view, renderWidth(adSlot), renderHeight(adSlot));
                    }
                }
            });
        }

        @Override
        public void destroy() {
            destroyed = true;
            listener = null;
            detach(view);
        }

        @Override
        public void setSlideIntervalTime(int intervalTime) {
            // A blank ad has nothing to rotate.
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // Blank ads download nothing.
        }

        @Override
        public DislikeInfo getDislikeInfo() {
            return new DislikeInfo(null);
        }

        @Override
        public void setDislikeDialog(TTDislikeDialogAbstract dislikeDialog) {
            // A blank ad has no dislike button that could open the dialog.
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            // A blank ad has no dislike button that could report a choice.
        }
    }

    private static final class BlankFeedAd implements TTFeedAd, MediationNativeManager {

        private final AdSlot adSlot;
        private final FrameLayout view;
        private MediationExpressRenderListener listener;

        BlankFeedAd(Context context, AdSlot adSlot) {
            this.adSlot = adSlot;
            this.view = newBlankView(context, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            });
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public MediationNativeManager getMediationManager() {
            return this;
        }

        @Override
        public boolean isExpress() {
            return true;
        }

        @Override
        public void render() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRenderSuccess(view, renderWidth(adSlot), renderHeight(adSlot), true);
                    }
                }
            });
        }

        @Override
        public void setExpressRenderListener(MediationExpressRenderListener listener) {
            this.listener = listener;
        }
    }

    private static final class BlankFullScreenVideoAd implements TTFullScreenVideoAd {

        private FullScreenVideoAdInteractionListener listener;
        private boolean shown;

        @Override
        public int getFullVideoAdType() {
            return 0;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // Blank ads download nothing.
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneData) {
            if (shown) {
                // An ad is shown once.
                return;
            }
            shown = true;
            post(new Runnable() {
                @Override
                public void run() {
                    FullScreenVideoAdInteractionListener l = listener;
                    if (l == null) {
                        return;
                    }
                    l.onAdShow();
                    l.onVideoComplete();
                    l.onAdClose();
                }
            });
        }
    }

    private static final class BlankRewardVideoAd implements TTRewardVideoAd {

        private static final String REWARD_NAME = "";
        private static final int REWARD_AMOUNT = 1;

        private RewardAdInteractionListener listener;
        private boolean shown;

        @Override
        public int getRewardVideoAdType() {
            return 0;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
            // Blank ads offer no "play again".
        }

        @Override
        public void setRewardPlayAgainController(RewardAdPlayAgainController controller) {
            // Blank ads offer no "play again".
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // Blank ads download nothing.
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            if (shown) {
                return;
            }
            shown = true;
            post(new Runnable() {
                @Override
                public void run() {
                    RewardAdInteractionListener l = listener;
                    if (l == null) {
                        return;
                    }
                    l.onAdShow();
                    l.onVideoComplete();
                    l.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, "");
                    Bundle reward = new Bundle();
                    reward.putString(REWARD_EXTRA_KEY_REWARD_NAME, REWARD_NAME);
                    reward.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, REWARD_AMOUNT);
                    reward.putFloat(REWARD_EXTRA_KEY_REWARD_PROPOSE, 1f);
                    l.onRewardArrived(true, 0, reward);
                    l.onAdClose();
                }
            });
        }
    }

    private static final class BlankSplashAd implements CSJSplashAd {

        private final FrameLayout view;
        private SplashAdListener listener;
        private boolean shown;
        private boolean closed;

        BlankSplashAd(Context context) {
            view = new FrameLayout(context);
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }

        @Override
        public void showSplashView(ViewGroup container) {
            if (container == null || shown) {
                return;
            }
            shown = true;
            detach(view);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The listener is usually set right after this call, so the events are posted.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSplashAdShow(BlankSplashAd.this);
                    }
                }
            });
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closed) {
                        return;
                    }
                    closed = true;
                    if (listener != null) {
                        listener.onSplashAdClose(BlankSplashAd.this, SPLASH_CLOSE_COUNTDOWN_OVER);
                    }
                }
            }, SPLASH_SHOW_MILLIS);
        }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // Blank ads download nothing.
        }

        @Override
        public void setSplashCardListener(SplashCardListener listener) {
            // Blank splash ads leave no card behind, so the listener is never called.
        }

        @Override
        public void showSplashCardView(ViewGroup container, Activity activity) {
            // No card to show.
        }
    }
}
