package com.talvonor.informer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ViewIds;
import com.talvonor.informer.ui.activity.EventsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EventsTest extends AppHost {
    /**
     * 24 × 3600 × 1000 = 86,400,000 milliseconds, so an event at now minus DAY always falls on the
     * GMT day before now and lands under the Yesterday header.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /** The time of the old event in the tests' accounts.json. */
    private static final long OLD = 1600000000000L;
    private final long now = System.currentTimeMillis();

    /** The list writes times, and the date of an older day, in the account's zone: GMT in accounts.json. */
    private static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(millis);
    }

    private static String time(long millis) {
        return format("HH:mm", millis);
    }

    @Test
    public void listShowsEventsNewestFirstUnderDayHeaders() throws Exception {
        AppHost.service.addEvent("user@example.com", 2, now - DAY, 15, "", "Yesterday's motion");
        AppHost.service.addEvent("user@example.com", 3, now, 20, "", "Today's motion");
        EventsActivity events = AppHost.signIn("user@example.com", "secret");
        // Newest first: today's event, then yesterday's, then the data file's old event, whose
        // header is its full dd.MM.yyyy date because it is neither today nor yesterday.
        assertEquals(Arrays.asList(
                "[Today] " + time(now) + "|20 sec|Today's motion",
                "[Yesterday] " + time(now - DAY) + "|15 sec|Yesterday's motion",
                "[" + format("dd.MM.yyyy", OLD) + "] " + time(OLD) + "|7 sec|Old motion"), AppHost.rows(events));
    }

    @Test
    public void daysAndTimesFollowTheAccountZoneOnADeviceInAnotherZone() throws Exception {
        TimeZone device = TimeZone.getDefault();
        // GMT-05:00 puts the device five hours behind the account, so any text drawn in the device
        // zone differs from the expected one; the default is JVM-wide, hence the restore in
        // finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        try {
            for (int i = 0; i < 30; i++) {
                // Thirty recent events, ids 100 to 129 one second apart, push the two older rows
                // far below the first screen so they are only bound after scrolling.
                AppHost.service.addEvent("user@example.com", 100 + i, now - i * 1000L, 1, "", "Motion " + i);
            }
            // 02:00 on 14.09.2020 in the account's zone (GMT) is 21:00 on 13.09.2020 on the device.
            AppHost.service.addEvent("user@example.com", 2, OLD + 48800000L, 5, "", "Late motion");
            EventsActivity events = AppHost.signIn("user@example.com", "secret");
            // Scrolled to the end, the rows are bound from the last one up, each before the row above it.
            RecyclerView list = events.findViewById(ViewIds.listEvents);
            // 30 added events plus Late and Old make 32 rows, so position 31 is the last one.
            list.scrollToPosition(31);
            AppHost.await(() -> list.getChildCount() > 0 && list.getChildAdapterPosition(list.getChildAt(0)) > 1);
            List<String> rows = AppHost.rows(events);
            // In the device zone both rows would fall on the same day and Old motion would lose
            // its own header, so this pair tells the two zones apart.
            assertEquals(Arrays.asList("[14.09.2020] 02:00|5 sec|Late motion", "[13.09.2020] 12:26|7 sec|Old motion"),
                    rows.subList(rows.size() - 2, rows.size()));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void tappingAnEventOpensItsLinkOrThePortal() throws Exception {
        AppHost.service.addEvent("user@example.com", 2, now, 20, "https://cloud-portal.example/events/2", "Linked");
        EventsActivity events = AppHost.signIn("user@example.com", "secret");
        RecyclerView list = events.findViewById(ViewIds.listEvents);
        list.getChildAt(0).findViewById(R.id.txtEvent).performClick();
        // getNextStartedActivity removes the intent it returns, so the read after the second tap
        // sees only that tap's intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://cloud-portal.example/events/2", opened.getDataString());
        list.getChildAt(1).findViewById(R.id.txtEvent).performClick();
        assertEquals("https://cloud-portal.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void refreshBringsAddedEventAndStopsSpinner() throws Exception {
        EventsActivity events = AppHost.signIn("user@example.com", "secret");
        AppHost.service.addEvent("user@example.com", 2, now, 20, "", "New motion");
        SwipeRefreshLayout swipe = events.findViewById(ViewIds.swipeRefreshLayoutEvents);
        // The listener is called directly instead of through a swipe, so the spinner is turned on
        // by hand and the refresh result must turn it off.
        swipe.setRefreshing(true);
        events.onRefreshListener.onRefresh();
        // await runs the main looper, which lets the result posted to the UI thread run; the two
        // rows are the new event and the old one.
        AppHost.await(() -> !swipe.isRefreshing() && AppHost.rows(events).size() == 2);
        assertEquals("[Today] " + time(now) + "|20 sec|New motion", AppHost.rows(events).get(0));
    }

    @Test
    public void refreshWithoutNetworkStopsSpinnerAndShowsToast() throws Exception {
        EventsActivity events = AppHost.signIn("user@example.com", "secret");
        AppHost.network(false);
        SwipeRefreshLayout swipe = events.findViewById(ViewIds.swipeRefreshLayoutEvents);
        swipe.setRefreshing(true);
        events.onRefreshListener.onRefresh();
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertFalse(swipe.isRefreshing());
        assertEquals(events.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppHost.rows(events).size());
    }

    @Test
    public void syncBringsAddedEvent() throws Exception {
        EventsActivity events = AppHost.signIn("sync@example.com", "secret");
        AppHost.service.addEvent("sync@example.com", 2, now, 20, "https://cloud-portal.example/events/2", "Synced motion");
        // The sync answers off the UI thread; until that thread redraws, a tap opens the row shown.
        Thread.sleep(2500);
        ((RecyclerView) events.findViewById(ViewIds.listEvents)).getChildAt(0).findViewById(R.id.txtEvent).performClick();
        // Row 0 still shows the row that sign-in loaded, and the test expects its tap to open the
        // portal root.
        assertEquals("https://cloud-portal.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Waiting on the looper then lets the sync's result reach the list, putting the added
        // event on top.
        AppHost.await(() -> AppHost.rows(events).size() == 2);
        assertEquals("[Today] " + time(now) + "|20 sec|Synced motion", AppHost.rows(events).get(0));
    }
}
