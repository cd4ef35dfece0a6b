package de.lantevo.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.Review2;
import de.lantevo.Api.model.ReviewResponse2;
import de.lantevo.Api.model.Thread;
import de.lantevo.Api.model.Venue;
import de.lantevo.Api.model.VenueDetails;
import de.lantevo.Api.model.response.LocationStatusResponse;
import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.ui.activities.AskDeepDataActivity;
import de.lantevo.ui.activities.ChangeLocationActivity;
import de.lantevo.ui.activities.NewLocationActivity;
import de.lantevo.ui.fragments.EditLocationSuccessMessageFragment;
import de.lantevo.util.AppPreferences;

import static de.lantevo.upload.UploadJobsTest.jpeg;
import static de.lantevo.upload.UploadJobsTest.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 30, 31 and 32: deep data, adding a new location, editing a location or reporting it closed.
 */
public class PlaceJobsTest extends ServerTest {

    private Venue venue(String id) throws Exception {
        return call(cb -> LantevoApiProvider.getApi(app).getLocationDetails(id, "", "helpful", cb));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void job30_deepDataAnswerIsUploaded() throws Exception {
        signIn("Anna", "geheim123");
        Venue venue = venue("1001");
        List<Thread> suggestions = call(cb -> LantevoApiProvider.getApi(app).getDeepDataSuggestion("1001", venue.getExtraInfo(), cb));
        Intent ask = new Intent(app, AskDeepDataActivity.class).putExtra(AskDeepDataActivity.EXTRA_DETAIL_LOCATION, venue)
                .putParcelableArrayListExtra("de.lantevo.ui.activities.AskDeepDataActivity.EXTRA_DEEP_DATA_SUGGESTION_GROUPS", new ArrayList<>(suggestions));
        ActivityController<AskDeepDataActivity> controller = Robolectric.buildActivity(AskDeepDataActivity.class, ask).setup();
        AskDeepDataActivity activity = controller.get();
        activity.findViewById(R.id.btnGo).performClick();
        assertEquals("Preisniveau", ((TextView) activity.findViewById(R.id.tvAnswerTitle)).getText().toString());
        RadioGroup choices = (RadioGroup) ((ViewGroup) activity.findViewById(R.id.llValues)).getChildAt(0);
        assertEquals("mittel", ((RadioButton) choices.getChildAt(2)).getText().toString());
        choices.getChildAt(2).performClick();
        shadowOf(app).clearStartedServices();
        controller.pause().stop().destroy();
        runStartedServices(app);
        waitFor(() -> {
            List<Thread> saved = call(cb -> LantevoApiProvider.getApi(app).getDeepData("1001", null, cb));
            return saved.size() == 1 && "Preisniveau".equals(saved.get(0).getTitle()) && "mittel".equals(saved.get(0).getNotes().get(0).getTitle());
        });
        // the answered question is not asked again
        List<Thread> again = call(cb -> LantevoApiProvider.getApi(app).getDeepDataSuggestion("1001", venue.getExtraInfo(), cb));
        AskDeepDataActivity next = Robolectric.buildActivity(AskDeepDataActivity.class, new Intent(ask)
                .putParcelableArrayListExtra("de.lantevo.ui.activities.AskDeepDataActivity.EXTRA_DEEP_DATA_SUGGESTION_GROUPS", new ArrayList<>(again))).setup().get();
        next.findViewById(R.id.btnGo).performClick();
        assertNotEquals("Preisniveau", ((TextView) next.findViewById(R.id.tvAnswerTitle)).getText().toString());
    }

    @Test
    public void job31_newLocationByFormWithMapAddressThenReview() throws Exception {
        signIn("Anna", "geheim123");
        NewLocationActivity activity = Robolectric.buildActivity(NewLocationActivity.class,
                new Intent(app, NewLocationActivity.class).putExtra(NewLocationActivity.EXTRA_NEW_LOCATION_NAME, "Eisdiele Sonne")).setup().get();
        activity.findViewById(R.id.btnAddByManual).performClick();
        waitFor(() -> activity.findViewById(R.id.et_location_name) != null);
        assertEquals("Eisdiele Sonne", ((EditText) activity.findViewById(R.id.et_location_name)).getText().toString());
        type(activity, R.id.et_branche, "Cafes");
        activity.findViewById(R.id.addressFromMapButton).performClick();
        ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("de.lantevo.ui.activities.SelectAddressFromMapActivity", map.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("arg_street", "Unter den Linden")
                .putExtra("arg_street_nr", "5").putExtra("arg_postal_code", "10117").putExtra("arg_city", "Berlin")
                .putExtra("arg_current_lat", 52.517).putExtra("arg_current_long", 13.389));
        assertEquals("10117", ((EditText) activity.findViewById(R.id.et_plz)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_send);
        waitFor(() -> activity.findViewById(R.id.ratingBar) != null);

        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        type(activity, R.id.editText, "Bestes Eis am Platz");
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.text_review_is_sent), ShadowToast.getTextOfLatestToast());
        ReviewResponse2 reviews = call(cb -> LantevoApiProvider.getApi(app).getUserReviews(AppPreferences.getUserId(app), null, null, null, false, false, 20, 0, true, cb));
        Review2 review = reviews.getReviews().get(0);
        assertEquals("Eisdiele Sonne", review.getLocationName());
        assertEquals("Bestes Eis am Platz", review.getReviewText());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewLocationActivity byPhoto = Robolectric.buildActivity(NewLocationActivity.class).setup().get();
        byPhoto.findViewById(R.id.btnAddByPhoto).performClick();
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        actions.performItemClick(actions.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(byPhoto).getNextStartedActivityForResult();
        shadowOf(byPhoto).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(jpeg(app, "kiosk")));
        waitFor(() -> byPhoto.findViewById(R.id.etLocationName) != null);
        type(byPhoto, R.id.etLocationName, "Kiosk Ecke");
        shadowOf(byPhoto).clickMenuItem(R.id.action_send);
        waitFor(() -> byPhoto.findViewById(R.id.ratingBar) != null);
        List<VenueDetails> photographed = call(cb -> LantevoApiProvider.getApi(app).getUserPhotos(AppPreferences.getUserId(app), null, 20, 0, true, cb));
        assertEquals("Kiosk Ecke", photographed.get(0).getName());
    }

    @Test
    public void job32_changeLocationThenReportItClosed() throws Exception {
        signIn("Ben", "geheim123");
        Intent change = new Intent(app, ChangeLocationActivity.class).putExtra(ChangeLocationActivity.EXTRA_LOCATION_DETAIL, venue("1001"));
        FragmentActivity activity = Robolectric.buildActivity(ChangeLocationActivity.class, change).setup().get();
        assertEquals("Café Morgenrot", ((EditText) activity.findViewById(R.id.et_location_name)).getText().toString());
        assertTrue(activity.findViewById(R.id.et_tel).getWidth() > 0 && activity.findViewById(R.id.et_fax).getWidth() > 0);
        type(activity, R.id.et_tel, "4409999");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof EditLocationSuccessMessageFragment);
        LocationStatusResponse report = call(cb -> LantevoApiProvider.getApi(app).findMissingLocation("1001", null, null, cb));
        assertFalse(report.isFinished());

        activity.onBackPressed();
        ChangeLocationActivity closing = Robolectric.buildActivity(ChangeLocationActivity.class, change).setup().get();
        shadowOf(closing).clickMenuItem(R.id.action_close_location);
        waitFor(() -> closing.findViewById(R.id.rbGone) != null);
        closing.findViewById(R.id.rbGone).performClick();
        type(closing, R.id.editText, "Seit Mai geschlossen");
        shadowOf(closing).clickMenuItem(R.id.action_send);
        waitFor(() -> closing.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof EditLocationSuccessMessageFragment);
        assertEquals("the own pending report was changed, not reported twice", report.getLocationId(),
                call((retrofit.Callback<LocationStatusResponse> cb) -> LantevoApiProvider.getApi(app).findMissingLocation("1001", null, null, cb)).getLocationId());
    }
}
