// Stand-in for the Google Mobile Ads SDK's RewardItem: the (unread) reward handed to OnUserEarnedRewardListener.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
