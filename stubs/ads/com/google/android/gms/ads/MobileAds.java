// Stand-in for the ad service (com.google.android.gms.ads is not served here): no ads are fetched.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
