// Stand-in for the fraudmetrix (Tongdun) anti-fraud SDK: there is no fraud service to collect the device fingerprint for.
package cn.fraudmetrix.android;

import android.content.Context;

public class FMAgent {

    public static void init(Context context, boolean isProduction) {
    }
}
