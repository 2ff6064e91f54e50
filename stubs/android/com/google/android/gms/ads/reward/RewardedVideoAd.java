/*
 * Stand-in for the ad service's rewarded video ad (not rebuilt here): loadAd reports the ad loaded,
 * and show plays it through as a watched ad does (opened, started, completed, rewarded, closed),
 * each callback posted to the main thread.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        final RewardedVideoAdListener watcher = listener;
        mainHandler.post(watcher::onRewardedVideoAdOpened);
        mainHandler.post(watcher::onRewardedVideoStarted);
        mainHandler.post(watcher::onRewardedVideoCompleted);
        mainHandler.post(() -> watcher.onRewarded(new RewardItem() {
        }));
        mainHandler.post(watcher::onRewardedVideoAdClosed);
    }
}
