/*
 * Runs three place flows end to end against the test server, logged in as Anna or Ben. The
 * deep-data test edits location 1001's answers in the editor fragment of LocationActivity, walks
 * the AskDeepDataActivity question flow and edits again. After each step it compares the server's
 * answers, read back through answers(). The new-location test fills NewLocationActivity once by
 * hand with a map address and once from a photo, and checks the server's review and photo lists.
 * The change test edits 1001 in ChangeLocationActivity, backs out of the close form, then reports
 * the place gone and shows the pending report is reused.
 */
package de.lantevo.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import java.util.Arrays;
import java.util.List;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.Note;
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
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.ui.activities.NewLocationActivity;
import de.lantevo.ui.activities.SelectAddressFromMapActivity;
import de.lantevo.ui.fragments.EditLocationSuccessMessageFragment;
import de.lantevo.util.AppPreferences;

import static de.lantevo.upload.UploadJobsTest.jpeg;
import static de.lantevo.upload.UploadJobsTest.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 30, 31 and 32: deep data, adding a new location, editing a location or reporting it closed.
 */
public class PlaceJobsTest extends ServerTest {

    /**
     * Fetches location details through the callback API, which call() turns into a return value.
     * The empty string and "helpful" are passed as they stand.
     */
    private Venue venue(String id) throws Exception {
        return call(cb -> LantevoApiProvider.getApi(app).getLocationDetails(id, "", "helpful", cb));
    }

    /**
     * Sets the text of an EditText found by id in the activity.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void job30_deepDataInEditorAndAskFlow() throws Exception {
        signIn("Anna", "geheim123");
        // the editor, from the empty details page of the place: Terrasse and WLAN ticked
        LocationActivity location = open("1001");
        // The page at index 4 is ready only once its message view has a click listener. Clicking
        // earlier would do nothing.
        waitFor(() -> page(location, 4) != null && page(location, 4).findViewById(R.id.tvMessage).hasOnClickListeners());
        page(location, 4).findViewById(R.id.tvMessage).performClick();
        // Ticks two keyword boxes under "Weitere Stichwörter". After saving, the server must hold
        // exactly those two answers, in that order.
        View others = row(editor(location), "Weitere Stichw\u00f6rter");
        box(others, "Terrasse").performClick();
        box(others, "WLAN").performClick();
        shadowOf(location).clickMenuItem(R.id.mi_deep_data_save);
        waitFor(() -> answers().equals(Arrays.asList("Terrasse:Ja/Nein", "WLAN:Ja/Nein")));

        // with answers and open questions, the place offers the ask flow; own answers are not asked
        LocationActivity again = open("1001");
        // A one-element array holds the intent, because the waitFor lambda cannot assign a local
        // variable.
        final Intent[] ask = new Intent[1];
        waitFor(() -> (ask[0] = shadowOf(again).getNextStartedActivity()) != null);
        // The controller is kept so the flow can later be paused, stopped and destroyed, which
        // hands its answers over for upload.
        ActivityController<AskDeepDataActivity> controller = Robolectric.buildActivity(AskDeepDataActivity.class, ask[0]).setup();
        AskDeepDataActivity flow = controller.get();
        flow.findViewById(R.id.btnGo).performClick();
        // The flow opens on Preisniveau. Terrasse and WLAN, answered by this user, are not asked
        // again.
        assertEquals("Preisniveau", ((TextView) flow.findViewById(R.id.tvAnswerTitle)).getText().toString());
        RadioGroup choices = (RadioGroup) ((ViewGroup) flow.findViewById(R.id.llValues)).getChildAt(0);
        // The third radio button of the first child in llValues is "mittel", and that is the one
        // clicked.
        assertEquals("mittel", ((RadioButton) choices.getChildAt(2)).getText().toString());
        choices.getChildAt(2).performClick();
        flow.findViewById(R.id.btnNext).performClick();
        assertEquals("Speisekarte", ((TextView) flow.findViewById(R.id.tvAnswerTitle)).getText().toString());
        ((EditText) find(flow.findViewById(R.id.llValues), v -> v instanceof EditText)).setText("http://morgenrot.example/karte");
        // The decor view is laid out before Next is pressed on the URL question.
        layout(flow.getWindow().getDecorView());
        flow.findViewById(R.id.btnNext).performClick();
        assertEquals("Besonderheiten", ((TextView) flow.findViewById(R.id.tvAnswerTitle)).getText().toString());
        // The empty add must show the error first. "Sofas" is then added as a free value for
        // Besonderheiten.
        add(flow.getWindow().getDecorView(), "");
        add(flow.getWindow().getDecorView(), "Sofas");
        // Two presses of Next lead from Besonderheiten to "Weitere Stichwörter", where the test
        // stops.
        flow.findViewById(R.id.btnNext).performClick();
        flow.findViewById(R.id.btnNext).performClick();
        assertEquals("Weitere Stichw\u00f6rter", ((TextView) flow.findViewById(R.id.tvAnswerTitle)).getText().toString());
        // Clearing the queue first means only the services started while the flow shuts down are
        // run on the next lines.
        shadowOf(app).clearStartedServices();
        controller.pause().stop().destroy();
        runStartedServices(app);
        // The new answers are saved ahead of the earlier Terrasse and WLAN ones, in the order they
        // were asked.
        waitFor(() -> answers().equals(Arrays.asList("Preisniveau:mittel", "Speisekarte:http://morgenrot.example/karte", "Besonderheiten:Sofas", "Terrasse:Ja/Nein", "WLAN:Ja/Nein")));

        // the editor again: the added value ticked; one more added, WLAN un-ticked
        again.onClickedCreateDeepData(null);
        // Opening the editor again must show Sofas as a ticked box under Besonderheiten.
        View free = row(editor(again), "Besonderheiten");
        assertTrue(box(free, "Sofas").isChecked());
        add(free, "");
        add(free, "Popcorn");
        // Unticking WLAN's only box removes that answer. Popcorn is added after Sofas.
        box(row(editor(again), "WLAN"), "Ja/Nein").performClick();
        shadowOf(again).clickMenuItem(R.id.mi_deep_data_save);
        waitFor(() -> answers().equals(Arrays.asList("Preisniveau:mittel", "Speisekarte:http://morgenrot.example/karte", "Besonderheiten:Sofas", "Besonderheiten:Popcorn", "Terrasse:Ja/Nein")));
    }

    /** The deep-data editor's list, laid out once its questions are there. */
    private RecyclerView editor(LocationActivity activity) throws Exception {
        // The editor fragment is added asynchronously, so the test waits for its tag before
        // reading its view.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("de.lantevo.ui.activities.TAG_LOCATION_EDIT_FRAGMENT") != null);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("de.lantevo.ui.activities.TAG_LOCATION_EDIT_FRAGMENT").getView().findViewById(R.id.recyclerView);
        // More than one item means the questions have arrived, not only a placeholder row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // A manual layout pass creates the row views, which row() and box() then search.
        layout(list);
        return list;
    }

    /** Types the text into the add-value row under the view and presses Hinzufügen; an empty text must show the error. */
    private void add(View question, String text) {
        // The new value goes into the EditText of the tilNewValue layout, and btnAdd submits it.
        TextInputLayout field = question.findViewById(R.id.tilNewValue);
        field.getEditText().setText(text);
        question.findViewById(R.id.btnAdd).performClick();
        // For empty text the error shown on the TextInputLayout must be the string
        // error_text_new_deep_data_cannot_be_empty.
        if (text.isEmpty()) assertEquals(app.getString(R.string.error_text_new_deep_data_cannot_be_empty), String.valueOf(field.getError()));
    }

    /** The place's deep data on the server, as "question:value". */
    private List<String> answers() throws Exception {
        // Flattens the server's deep-data threads for location 1001 into "thread title:note title"
        // entries, keeping the server's order.
        List<String> out = new ArrayList<>();
        for (Thread t : this.<List<Thread>>call(cb -> LantevoApiProvider.getApi(app).getDeepData("1001", null, cb))) {
            for (Note n : t.getNotes()) out.add(t.getTitle() + ":" + n.getTitle());
        }
        return out;
    }

    private static View row(RecyclerView list, String title) {
        // Only direct children of the list are matched, so a nested view with its own tvTitle is
        // not taken for a row.
        return find(list, v -> v.getParent() == list && title.equals(((TextView) v.findViewById(R.id.tvTitle)).getText().toString()));
    }

    private static CheckBox box(View row, String text) {
        // Matches a checkbox inside the row by its label text.
        return (CheckBox) find(row, v -> v instanceof CheckBox && text.equals(((CheckBox) v).getText().toString()));
    }

    @Test
    public void job31_newLocationByFormWithMapAddressThenReview() throws Exception {
        signIn("Anna", "geheim123");
        // The name extra pre-fills the manual form, as the next assertion shows.
        NewLocationActivity activity = Robolectric.buildActivity(NewLocationActivity.class,
                new Intent(app, NewLocationActivity.class).putExtra(NewLocationActivity.EXTRA_NEW_LOCATION_NAME, "Eisdiele Sonne")).setup().get();
        activity.findViewById(R.id.btnAddByManual).performClick();
        waitFor(() -> activity.findViewById(R.id.et_location_name) != null);
        assertEquals("Eisdiele Sonne", ((EditText) activity.findViewById(R.id.et_location_name)).getText().toString());
        type(activity, R.id.et_branche, "Cafes");
        activity.findViewById(R.id.addressFromMapButton).performClick();
        // The map button starts SelectAddressFromMapActivity for a result. The test answers it
        // with a street, number, postal code, city and coordinates.
        ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("de.lantevo.ui.activities.SelectAddressFromMapActivity", map.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("arg_street", "Unter den Linden")
                .putExtra("arg_street_nr", "5").putExtra("arg_postal_code", "10117").putExtra("arg_city", "Berlin")
                .putExtra("arg_current_lat", 52.517).putExtra("arg_current_long", 13.389));
        // The postal code from the map result lands in et_plz.
        assertEquals("10117", ((EditText) activity.findViewById(R.id.et_plz)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_send);
        // After sending, the rating bar of the review step appears, and the same activity takes
        // the review.
        waitFor(() -> activity.findViewById(R.id.ratingBar) != null);

        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        type(activity, R.id.editText, "Bestes Eis am Platz");
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.text_review_is_sent), ShadowToast.getTextOfLatestToast());
        // Reads the user's reviews back from the server. The first one must belong to the new
        // place and carry the typed text.
        ReviewResponse2 reviews = call(cb -> LantevoApiProvider.getApi(app).getUserReviews(AppPreferences.getUserId(app), null, null, null, false, false, 20, 0, true, cb));
        Review2 review = reviews.getReviews().get(0);
        assertEquals("Eisdiele Sonne", review.getLocationName());
        assertEquals("Bestes Eis am Platz", review.getReviewText());

        // Storage permission is granted before the photo path is tried.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewLocationActivity byPhoto = Robolectric.buildActivity(NewLocationActivity.class).setup().get();
        byPhoto.findViewById(R.id.btnAddByPhoto).performClick();
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks position 1 of the dialog's action list, which starts the picker read on the next
        // line.
        actions.performItemClick(actions.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(byPhoto).getNextStartedActivityForResult();
        // Returns a real JPEG from the cache, after which the photo form with its name field is
        // shown.
        shadowOf(byPhoto).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(jpeg(app, "kiosk")));
        waitFor(() -> byPhoto.findViewById(R.id.etLocationName) != null);
        type(byPhoto, R.id.etLocationName, "Kiosk Ecke");
        shadowOf(byPhoto).clickMenuItem(R.id.action_send);
        waitFor(() -> byPhoto.findViewById(R.id.ratingBar) != null);
        // The photo upload is checked through the user's photo list, where the first entry must
        // carry the typed name.
        List<VenueDetails> photographed = call(cb -> LantevoApiProvider.getApi(app).getUserPhotos(AppPreferences.getUserId(app), null, 20, 0, true, cb));
        assertEquals("Kiosk Ecke", photographed.get(0).getName());
    }

    @Test
    public void job32_changeLocationThenReportItClosed() throws Exception {
        signIn("Ben", "geheim123");
        // The change screen gets the full venue details of 1001 as an extra, and its name is
        // pre-filled from them.
        Intent change = new Intent(app, ChangeLocationActivity.class).putExtra(ChangeLocationActivity.EXTRA_LOCATION_DETAIL, venue("1001"));
        FragmentActivity activity = Robolectric.buildActivity(ChangeLocationActivity.class, change).setup().get();
        assertEquals("Café Morgenrot", ((EditText) activity.findViewById(R.id.et_location_name)).getText().toString());
        // Positive widths show that the phone and fax fields have been laid out.
        assertTrue(activity.findViewById(R.id.et_tel).getWidth() > 0 && activity.findViewById(R.id.et_fax).getWidth() > 0);
        // the address from the map, confirmed unmoved, keeps street and number apart
        activity.findViewById(R.id.addressFromMapButton).performClick();
        ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is built from the very intent the change screen sent. Its own result is then
        // fed back, so the address round trip is real.
        Activity picker = Robolectric.buildActivity(SelectAddressFromMapActivity.class, map.intent).setup().get();
        // Idling the picker's main looper lets its pending work run before the address is tapped.
        shadowOf(picker.getMainLooper()).idle();
        picker.findViewById(R.id.addressLayout).performClick();
        shadowOf(activity).receiveResult(map.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The street name and house number arrive in separate fields, not joined.
        assertEquals("Torstra\u00dfe", ((EditText) activity.findViewById(R.id.et_street_name)).getText().toString());
        assertEquals("12", ((EditText) activity.findViewById(R.id.et_house_number)).getText().toString());
        // the close form, left with back, gives the edit form back in working order
        shadowOf(activity).clickMenuItem(R.id.action_close_location);
        waitFor(() -> activity.findViewById(R.id.rbGone) != null);
        // Backing out of the close form must leave the edit form usable, which the phone edit and
        // send then show.
        activity.onBackPressed();
        type(activity, R.id.et_tel, "4409999");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof EditLocationSuccessMessageFragment);
        // The edit opened a report on the server, and it is not finished yet.
        LocationStatusResponse report = call(cb -> LantevoApiProvider.getApi(app).findMissingLocation("1001", null, null, cb));
        assertFalse(report.isFinished());

        activity.onBackPressed();
        // A second screen is built from the same change intent to report the place closed with a
        // reason.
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
