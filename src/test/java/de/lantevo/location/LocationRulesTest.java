/*
 * Checks the opening-hours rules of OpeningHourAdapter, once through the place screen's editor and
 * save menu and otherwise by calling the adapter directly with a null second argument. It also
 * checks that the deep-data parser drops a yes answer that has no user value, and that
 * DateUtils.formatToday gives today's ISO date. Days are built by the day() helper, which always
 * sets weekday "MO" unless a test changes it.
 */
package de.lantevo.location;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.DeepDataDeserializer;
import de.lantevo.Api.model.DayOpeningHours;
import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.adapters.OpeningHourAdapter;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.util.DateUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the opening hours (OpeningHourAdapter), of DateUtils and of the deep data parser.
 */
public class LocationRulesTest extends ServerTest {

    /**
     * Edits Tuesday of place 1002 in the editor: an invalid change is refused with a toast and not
     * stored, and a valid change is saved and closes the editor.
     */
    @Test
    public void openingHoursEditorRejectsInvalidDayAndSavesFixedOne() throws Exception {
        signIn("Anna", "geheim123");
        final LocationActivity activity = Robolectric.buildActivity(LocationActivity.class,
                new Intent(app, LocationActivity.class).putExtra("locationID", "1002")).setup().get();
        // The menu item is clicked only after the venue has loaded.
        waitFor(() -> activity.getVenue() != null);
        shadowOf(activity).clickMenuItem(R.id.mi_opening_time_edit);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("de.lantevo.ui.activities.TAG_LOCATION_EDIT_FRAGMENT") != null);
        final RecyclerView days = activity.getSupportFragmentManager().findFragmentByTag("de.lantevo.ui.activities.TAG_LOCATION_EDIT_FRAGMENT").getView().findViewById(R.id.recyclerView);
        // At least two rows must exist because row 1 holds Tuesday.
        waitFor(() -> days.getChildCount() > 1);

        // Tuesday 12:00-15:00 and 18:00-23:00: a morning until 19:00 overlaps the pause.
        pickTime(days.getChildAt(1).findViewById(R.id.tvAmTo), 19, 0);
        // Saving the overlapping morning shows the toast built from three strings, and the server
        // still reports the old 15:00.
        shadowOf(activity).clickMenuItem(R.id.mi_opening_time_save);
        assertEquals(app.getString(R.string.wording_incorrect) + " " + app.getString(R.string.wording_tuesday) + " "
                + app.getString(R.string.wording_are_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals("15:00", tuesday().getAmTo());

        // 14:30 ends before the afternoon opens at 18:00, so this save succeeds.
        pickTime(days.getChildAt(1).findViewById(R.id.tvAmTo), 14, 30);
        shadowOf(activity).clickMenuItem(R.id.mi_opening_time_save);
        // A successful save pops the editor fragment, leaving the back stack empty.
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals("14:30", tuesday().getAmTo());
        assertEquals("18:00", tuesday().getPmFrom());
    }

    @Test
    public void dayIsValidByItsMode() {
        // Times are read as from/to pairs: each pair must rise, the pause must not overlap, and
        // 00:00 as an end means midnight.
        OpeningHourAdapter adapter = new OpeningHourAdapter(new ArrayList<DayOpeningHours>(), null);
        assertTrue(adapter.isDayValid(day("08:00", "12:00", "14:00", "18:00")));
        assertFalse("pause overlaps", adapter.isDayValid(day("08:00", "15:00", "14:00", "18:00")));
        assertFalse("morning backwards", adapter.isDayValid(day("12:00", "08:00", "14:00", "18:00")));
        assertFalse("same start and end", adapter.isDayValid(day("08:00", "08:00", "14:00", "18:00")));
        assertTrue("closing at midnight", adapter.isDayValid(day("08:00", "12:00", "14:00", "00:00")));
        assertFalse("missing end", adapter.isDayValid(day("08:00", "12:00", "14:00", "")));

        // With open-through-lunch set, only amFrom and pmTo are used; 18:00 to 03:00 crosses
        // midnight.
        DayOpeningHours night = day("18:00", "", "", "03:00");
        night.setOpenThroughLunch(true);
        assertTrue("open past midnight until 05:00", adapter.isDayValid(night));
        // Per the message above, the cross-midnight limit is 05:00, so 06:00 is refused.
        night.setPmTo("06:00");
        assertFalse(adapter.isDayValid(night));
        // A default day runs from 00:00 to 00:00, which is valid once it is marked open through
        // lunch.
        DayOpeningHours placeholder = adapter.getDefaultDays().get(0);
        placeholder.setOpenThroughLunch(true);
        assertTrue("00:00 to 00:00 through lunch", adapter.isDayValid(placeholder));

        // A morning by appointment needs no morning times; the afternoon still has times.
        DayOpeningHours morningByAppointment = day("", "", "14:00", "18:00");
        morningByAppointment.setAmAppointment(true);
        assertTrue(adapter.isDayValid(morningByAppointment));
        DayOpeningHours afternoonByAppointment = day("", "", "", "");
        afternoonByAppointment.setPmAppointment(true);
        // An afternoon appointment alone is not enough while the morning has no times and no
        // appointment.
        assertFalse("the morning still needs times", adapter.isDayValid(afternoonByAppointment));
        afternoonByAppointment.setAmAppointment(true);
        assertTrue(adapter.isDayValid(afternoonByAppointment));
        DayOpeningHours closed = day("", "", "", "");
        closed.setClosed(true);
        // A closed day is valid with every time empty.
        assertTrue(adapter.isDayValid(closed));
    }

    @Test
    public void adapterDerivesLunchModeFillsEmptyWeekAndCopiesDays() {
        DayOpeningHours monday = day("08:00", "12:00", "14:00", "18:00");
        DayOpeningHours tuesday = day("09:00", "", "", "17:00");
        tuesday.setWeekday("DI");
        DayOpeningHours friday = day("10:00", "", "", "20:00");
        friday.setWeekday("FR");
        friday.setPmAppointment(true);
        // Tuesday has no amTo or pmFrom, so it becomes open through lunch; Friday's afternoon
        // appointment keeps it split.
        OpeningHourAdapter adapter = new OpeningHourAdapter(new ArrayList<>(Arrays.asList(monday, tuesday, friday)), null);
        assertFalse(monday.isOpenThroughLunch());
        assertTrue(tuesday.isOpenThroughLunch());
        assertFalse("an appointment counts as complete", friday.isOpenThroughLunch());

        // Monday's four times are copied to Tuesday and Friday, and their lunch and appointment
        // flags are reset.
        adapter.onDaysSelected(Arrays.asList(Calendar.TUESDAY, Calendar.FRIDAY), Calendar.MONDAY);
        for (DayOpeningHours copy : Arrays.asList(tuesday, friday)) {
            assertEquals("08:00", copy.getAmFrom());
            assertEquals("12:00", copy.getAmTo());
            assertEquals("14:00", copy.getPmFrom());
            assertEquals("18:00", copy.getPmTo());
            assertFalse(copy.isOpenThroughLunch() || copy.isPmAppointment());
        }

        OpeningHourAdapter empty = new OpeningHourAdapter(new ArrayList<DayOpeningHours>(), null);
        // In edit mode an empty adapter holds seven default days, MO to SO, each from 00:00 to
        // 00:00.
        empty.setEditMode(true);
        List<String> weekdays = new ArrayList<>();
        for (DayOpeningHours day : empty.getItems()) {
            weekdays.add(day.getWeekday());
            assertEquals("00:00", day.getAmFrom());
            assertEquals("00:00", day.getPmTo());
        }
        assertEquals(Arrays.asList("MO", "DI", "MI", "DO", "FR", "SA", "SO"), weekdays);
    }

    @Test
    public void deepDataLeavesOutYesWithoutText() {
        // WLAN answered "true" without a userValue: the answer is left out, the question stays.
        List<de.lantevo.Api.model.Thread> groups = new DeepDataDeserializer().parse(new JsonParser().parse(("{'responseCode':'OK','response':{'deepData':["
                + "{'id':5,'group':1,'inputtype':'boolean','title':'WLAN','value':'Ja/Nein'},{'id':5,'group':1,'inputtype':'boolean','textValue':'true'}]}}").replace('\'', '"')), null, null);
        // Only the question remains as a note, under its title.
        assertEquals(1, groups.get(0).getNotes().size());
        assertEquals("WLAN", groups.get(0).getNotes().get(0).getTitle());
    }

    @Test
    public void todayIsZeroPaddedIsoDate() {
        // LocalDate.toString gives yyyy-MM-dd with zero padding, e.g. a 5 March date as 2024-03-05
        // in that pattern.
        assertEquals(LocalDate.now().toString(), DateUtils.formatToday());
    }

    private static DayOpeningHours day(String amFrom, String amTo, String pmFrom, String pmTo) {
        DayOpeningHours day = new DayOpeningHours();
        day.setWeekday("MO");
        day.setAmFrom(amFrom);
        day.setAmTo(amTo);
        day.setPmFrom(pmFrom);
        day.setPmTo(pmTo);
        return day;
    }

    /** Clicks a time of the editor and sets the picked time. */
    private static void pickTime(View time, int hour, int minute) {
        // The click on a time view opens a TimePickerDialog, which is taken as the latest dialog.
        time.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The view must then show the time zero-padded, e.g. hour 9 and minute 5 as "09:05".
        assertEquals(String.format("%02d:%02d", hour, minute), ((TextView) time).getText().toString());
    }

    private DayOpeningHours tuesday() throws Exception {
        final AtomicReference<Venue> venue = new AtomicReference<>();
        // Loads place 1002 through a callback; a failure rethrows the RetrofitError.
        LantevoApiProvider.getApi(app).getLocationDetails("1002", null, null, new Callback<Venue>() {
            @Override
            public void success(Venue v, Response response) {
                venue.set(v);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        waitFor(() -> venue.get() != null);
        // Returns the first day with weekday "DI", or null if the venue has none.
        for (DayOpeningHours day : venue.get().getOpeningHours()) {
            if ("DI".equals(day.getWeekday())) {
                return day;
            }
        }
        return null;
    }
}
