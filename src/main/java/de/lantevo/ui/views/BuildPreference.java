/*
 * Settings entry whose summary shows the app's own version code, read once from the package
 * manager when the preference is built from XML attributes.
 */
package de.lantevo.ui.views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class BuildPreference extends Preference {
    public BuildPreference(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);

        final PackageManager manager = context.getPackageManager();
        if(manager != null) {
            String buildNumber = null;
            try {
                // Flag 0 asks for no extra package details; only versionCode is used, turned into
                // its decimal text, e.g. 42 becomes "42".
                final PackageInfo pInfo = manager.getPackageInfo(context.getPackageName(), 0);
                buildNumber = String.valueOf(pInfo.versionCode);
            }
            catch(final PackageManager.NameNotFoundException ex) {
                ;
            }
            // If the lookup failed, buildNumber is still null and the summary is cleared; with no
            // package manager the summary is left untouched.
            setSummary(buildNumber);
        }
    }
}
