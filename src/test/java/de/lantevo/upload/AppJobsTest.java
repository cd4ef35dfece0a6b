/*
 * Checks the settings screen and the side-menu entries that leave the app, running against the
 * test server. The settings test toggles the photo-push preference and reads it back from the
 * server by logging in again. It then turns on Wi-Fi-only upload and shows that UploadService
 * refuses to upload, reads the version and build summaries, and follows the terms link to
 * PolicyActivity. The second test picks navigation items on NewsStreamActivity and checks the
 * intents they start: the policy page, a mailto link inside its WebView, the privacy page, the
 * feedback mail and the invitation.
 */
package de.lantevo.upload;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.services.UploadService;
import de.lantevo.ui.activities.NewsStreamActivity;
import de.lantevo.ui.activities.PolicyActivity;
import de.lantevo.ui.activities.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 38 and 39: the settings screen, the legal pages, the feedback mail and the invitation.
 */
public class AppJobsTest extends ServerTest {

    @Test
    public void job38_settingsStorePushSettingAndWifiOnlyUpload() throws Exception {
        signIn("Anna", "geheim123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        // The push switch starts checked, so one click turns it off.
        TwoStatePreference photoPush = (TwoStatePreference) fragment.findPreference(app.getString(R.string.pref_key_lantevo_photo));
        photoPush.performClick();
        assertFalse(photoPush.isChecked());
        // The change reaches the server asynchronously. The test therefore keeps logging in again
        // and reading the user settings until pushPhoto comes back as "0".
        waitFor(() -> "0".equals(LantevoApiProvider.getApi(app).login("Anna", "geheim123", null).getUserSettings().getPushPhoto()));

        // Uploads are allowed while Wi-Fi-only is off.
        assertTrue(UploadService.isUploadAllowed(app));
        ((TwoStatePreference) fragment.findPreference(app.getString(R.string.pref_key_wlan_only_photo_upload))).performClick();
        // The click stores true under the Wi-Fi-only key in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_key_wlan_only_photo_upload), false));
        // No Wi-Fi network is connected here, so turning the setting on blocks uploads.
        assertFalse("no Wi-Fi connected", UploadService.isUploadAllowed(app));

        // Version and build are shown as the summaries of two fixed preference keys.
        assertEquals("1.0", fragment.findPreference("pref_version").getSummary());
        assertEquals("1", fragment.findPreference("pref_build").getSummary());
        // The terms entry is looked up by the string pref_title_agb used as its key, and clicking
        // it starts an activity that the shadow records.
        fragment.findPreference(app.getString(R.string.pref_title_agb)).performClick();
        Intent agb = shadowOf(settings).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), agb.getComponent().getClassName());
        // The policy screen gets the page to load through the "url" extra.
        assertEquals(app.getString(R.string.agb_url), agb.getStringExtra("url"));
    }

    @Test
    public void job39_legalPagesFeedbackMailAndInvitation() throws Exception {
        NewsStreamActivity home = Robolectric.buildActivity(NewsStreamActivity.class).setup().get();
        // Selecting the policy item starts an intent, which is then used to build a real
        // PolicyActivity so its WebView can be checked.
        home.selectNavigationItem(R.id.mi_policy);
        Intent policy = shadowOf(home).getNextStartedActivity();
        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(app.getString(R.string.policy_url), shadowOf(web).getLastLoadedUrl());
        assertEquals(app.getString(R.string.title_activity_policy), page.getTitle().toString());
        // A mailto link is passed to the page's WebViewClient by hand, since it is never clicked
        // inside the WebView here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:recht@example.org?subject=Frage");
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The address is split off the mailto link and sent as an EXTRA_EMAIL array, and the
        // subject query parameter becomes EXTRA_SUBJECT.
        assertEquals("recht@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Frage", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        home.selectNavigationItem(R.id.mi_privacy);
        // Privacy goes through the same url-extra route as the policy page, with its own URL.
        assertEquals(app.getString(R.string.privacy_url), shadowOf(home).getNextStartedActivity().getStringExtra("url"));

        home.selectNavigationItem(R.id.mi_feedback);
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        // Feedback opens a send intent addressed to the feedback_mail string.
        assertEquals(app.getString(R.string.feedback_mail), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        home.selectNavigationItem(R.id.mi_invate);
        // The invitation is started for a result, so it is read from the for-result queue instead
        // of the plain started-activity queue.
        Intent invite = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // Only containment is checked, since the share text carries more around the deep link.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.invitation_deep_link)));
    }
}
