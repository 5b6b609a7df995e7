// Stand-in for Google Analytics' tracker, an analytics service that is not rebuilt here.
package com.google.android.gms.analytics;

public class Tracker {
}
