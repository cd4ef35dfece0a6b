/*
 * Settings entry whose summary shows the app's version name, read from the package manager when
 * the preference is built from XML attributes.
 */
package de.lantevo.ui.views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class VersionPreference extends Preference {
    public VersionPreference(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);

        final PackageManager manager = context.getPackageManager();
        if(manager != null) {
            String versionName = null;
            try {
                final PackageInfo pInfo = manager.getPackageInfo(context.getPackageName(), 0);
                // versionName can be null when the package declares none; that null, like a failed
                // lookup, clears the summary.
                versionName = pInfo.versionName;
            }
            catch(final PackageManager.NameNotFoundException ex) {
                ;
            }
            // Without a package manager this line is skipped and the summary is not changed at
            // all.
            setSummary(versionName);
        }
    }
}
