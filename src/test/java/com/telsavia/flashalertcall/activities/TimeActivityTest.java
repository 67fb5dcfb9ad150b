/*
 * Drives TimeActivity under Robolectric. Ranges stored through DBHandler beforehand appear as
 * cards in its list, a confirmed tap on a card deletes that range, and four picks from the time
 * and date dialogs save a new one. Both deleting and saving finish the activity and start it
 * again, which assertRestarted checks. Other tests cover the floating toolbar, the back key and
 * the menu items. The activity and the test's own DBHandler share the Robolectric application, so
 * rows written by either are seen by the other.
 */
package com.telsavia.flashalertcall.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telsavia.flashalertcall.R;
import com.telsavia.flashalertcall.database.DBHandler;
import com.telsavia.flashalertcall.model.DateTimeModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeActivityTest {
    /**
     * Opened on the same application the activity uses, so rows added here before start() are the
     * ones the activity lists, and rows it saves can be read back here.
     */
    private final DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
    private TimeActivity activity;

    /**
     * setup() takes the activity through create, start, resume and becoming visible, so its views
     * and list are ready when this returns.
     */
    private void start() {
        activity = Robolectric.buildActivity(TimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TimeActivity.class)).setup().get();
    }

    /**
     * The ranges are added before start() so the activity reads them while it is being created.
     */
    private RecyclerView startWithTwoRanges() {
        db.addTimeDate(new DateTimeModel("1:00 AM", "2:00 AM", "2099-1-1", "2099-1-2"));
        db.addTimeDate(new DateTimeModel("3:07 PM", "9:05 AM", "2099-2-3", "2099-2-4"));
        start();
        RecyclerView list = activity.findViewById(R.id.cardList);
        // A RecyclerView makes no child cards until it is measured and laid out; in a 480 by 800
        // box both cards are bound, so getChildAt can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * position is a child index; it matches the list position only because the list has not been
     * scrolled.
     */
    private String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Deleting and saving both end this activity and start TimeActivity again;
     * getNextStartedActivity takes the next recorded start.
     */
    private void assertRestarted() {
        assertTrue(activity.isFinishing());
        assertEquals(TimeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsStoredRangesNewestFirst() {
        RecyclerView list = startWithTwoRanges();
        // The range added second is child 0, so the newest range comes first; the from fields
        // carry a "Time: " or "Date: " prefix and the to fields show the bare value.
        assertEquals("Time: 3:07 PM", text(list, 0, R.id.time_from));
        assertEquals("9:05 AM", text(list, 0, R.id.time_to));
        assertEquals("Date: 2099-2-3", text(list, 0, R.id.date_from));
        assertEquals("2099-2-4", text(list, 0, R.id.date_to));
        assertEquals("Time: 1:00 AM", text(list, 1, R.id.time_from));
    }

    @Test
    public void deleteRemovesTappedRange() {
        // Child 1 is the older range, 1:00 AM; tapping its card opens a confirmation dialog, and
        // its positive button deletes that range.
        startWithTwoRanges().getChildAt(1).findViewById(R.id.card_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the delete posts to the main looper before the database is read.
        shadowOf(getMainLooper()).idle();
        List<DateTimeModel> rows = db.getAllRows();
        assertEquals(1, rows.size());
        assertEquals("3:07 PM", rows.get(0).getTimeFrom());
        assertRestarted();
    }

    /**
     * The click only schedules the fragment transaction; idling the main looper commits it so the
     * fragment can be found by its tag.
     */
    private DialogFragment open(int setter, String tag) {
        activity.findViewById(setter).performClick();
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void pickTime(int setter, int hour, int minute) {
        Dialog picker = open(setter, "Timepickerdialog").getDialog();
        ((RadialPickerLayout) picker.findViewById(R.id.time_picker)).setTime(new Timepoint(hour, minute));
        picker.findViewById(R.id.ok).performClick();
    }

    private void pickDate(int setter, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) open(setter, "Datepickerdialog");
        // month is zero-based: month 0 is saved as "1" and month 11 as "12".
        picker.onDayOfMonthSelected(2099, month, day);
        picker.getDialog().findViewById(R.id.ok).performClick();
    }

    @Test
    public void fourPicksSaveOneRangeAndRestart() {
        start();
        // The floating button opens the toolbar holding the four setters and hides itself.
        activity.findViewById(R.id.fabtoolbar_fab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabtoolbar_toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fabtoolbar_fab).getVisibility());
        // 12:07 is saved as "12:07 PM" and hour 0 as "12:05 AM", so noon and midnight both show 12
        // rather than 0.
        pickTime(R.id.time_from_setter, 12, 7);
        pickTime(R.id.time_to_setter, 0, 5);
        pickDate(R.id.date_from_setter, 0, 5);
        // After three of the four picks nothing is saved yet.
        assertEquals(0, db.getCountTimeDateRows());
        pickDate(R.id.date_to_setter, 11, 31);
        List<DateTimeModel> rows = db.getAllRows();
        assertEquals(1, rows.size());
        assertEquals("12:07 PM", rows.get(0).getTimeFrom());
        assertEquals("12:05 AM", rows.get(0).getTimeTo());
        assertEquals("2099-1-5", rows.get(0).getDateFrom());
        assertEquals("2099-12-31", rows.get(0).getDateTo());
        assertRestarted();
    }

    // Whichever value is picked last saves the range, never earlier, and the next needs all four again.
    @Test
    public void eachLastPickSavesAndResets() {
        int[] setters = {R.id.time_from_setter, R.id.time_to_setter, R.id.date_from_setter, R.id.date_to_setter};
        start();
        for (int round = 0; round < 5; round++) {
            for (int i = 0; i < 4; i++) {
                // Each round starts one setter further on: round 1 picks time to, date from, date
                // to, then time from, so each of the four values comes last in some round.
                int index = (round + i) % 4;
                activity.findViewById(setters[index]).performClick();
                if (index < 2) {
                    // The two time setters share onTimeSet, so the setter click is what tells the
                    // activity which value this callback fills; no picker view is needed.
                    activity.onTimeSet(null, 10, 30, 0);
                } else {
                    activity.onDateSet(null, 2099, 0, 1);
                }
                // i / 3 is 0 for the first three picks and 1 for the fourth, so the count rises by
                // one only at the end of each round: after round 2 it reads 3.
                assertEquals(round + i / 3, db.getCountTimeDateRows());
            }
        }
    }

    @Test
    public void firstBackHidesToolbarSecondLeaves() {
        start();
        View fab = activity.findViewById(R.id.fabtoolbar_fab);
        fab.performClick();
        // With the toolbar open, back only closes it and shows the press-again toast; the activity
        // stays.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.fabtoolbar_toolbar).getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(activity.getString(R.string.press_again_back), ShadowToast.getTextOfLatestToast());
        fab.performClick();
        // The back that closes the toolbar does not leave; the next back, with the toolbar already
        // closed, finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuPrivacyNeedsConnectionAndLikeAndMailStartIntents() {
        start();
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // The default connected network, kept so it can be restored for the dialog check.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // A network that is only connecting counts as no connection: the privacy item opens no
        // dialog.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        shadowOf(activity).clickMenuItem(R.id.privacy);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(manager).setActiveNetworkInfo(null);
        // With no active network at all, the item shows a toast instead.
        shadowOf(activity).clickMenuItem(R.id.privacy);
        assertEquals("No network connection available", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).setActiveNetworkInfo(connected);
        shadowOf(activity).clickMenuItem(R.id.privacy);
        // R.id.custom is the AlertDialog panel holding a custom view; its first child is the
        // WebView showing the policy page.
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        assertEquals("http://policy.example/privacy_policy.html", shadowOf(page).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.like_btn);
        // The like item opens the app's store page by its package name.
        assertEquals("market://details?id=com.telsavia.flashalertcall",
                shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_mail);
        // The mail item starts a chooser; the mail intent itself is the chooser's EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }
}
