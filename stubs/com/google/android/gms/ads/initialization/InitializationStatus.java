// Stand-in for the Google Mobile Ads SDK's InitializationStatus: an empty "initialized" report.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
