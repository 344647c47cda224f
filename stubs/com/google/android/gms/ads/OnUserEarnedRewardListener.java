// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): told when a rewarded ad's reward
// is earned.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
