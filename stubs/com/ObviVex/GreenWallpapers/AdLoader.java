// Stand-in for the ad network's banner loader: there is no ad network here, so the ad area stays empty.
package com.ObviVex.GreenWallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    public static void loadBanner(Activity activity, LinearLayout adLayout) {
    }
}
