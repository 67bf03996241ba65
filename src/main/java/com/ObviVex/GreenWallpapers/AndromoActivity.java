/*
 * Abstract activity base that runs setup in a fixed order: initializeLayout inflates the
 * subclass's layout, then sets its title, and calls loadAds only when the subclass reports ad
 * support. loadAds does nothing unless a subclass overrides it, and RatingHelper decides from a
 * mode string alone.
 */
package com.ObviVex.GreenWallpapers;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: a subclass names its layout, title and ad support, and calls
 * initializeLayout() from onCreate.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isAdSupported();

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAppRating();

    protected abstract void setContentLayout();

    public void loadAds() {
    }

    protected void initializeLayout() {
        setContentLayout();
        setTitle(getActivityTitle());
        if (isAdSupported()) {
            loadAds();
        }
    }

    public static class RatingHelper {
        /**
         * Whether the rating prompt shows in the given mode; "none" means never.
         */
        public boolean shouldShow(Context context, String mode) {
            // Any mode other than the exact string "none" shows the prompt, including null,
            // because "none".equals(null) is false; the context is never read.
            return !"none".equals(mode);
        }
    }
}
