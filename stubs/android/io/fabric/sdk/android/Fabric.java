/*
 * Stand-in for Fabric, which no package registry serves: starting the kits only logs their names.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
        Log.i("Fabric", "stand-in started with " + kits.length + " kit(s)");
    }
}
