/* Stand-in for the ad service's reward item (not rebuilt here); the app reads none of its members. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
