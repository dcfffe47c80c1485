/*
 * Checks DateUtil's date handling against the device clock, with the default time zone pinned for
 * each test. It covers three things: the fifteen-day catch-up strip around today, the past, live
 * and coming flags and time labels set on schedule rows, and the day-string comparison that
 * decides a preview-counter reset. Start times are written with the same yyyyMMddHHmmss pattern
 * the code reads, so expected and actual values agree in any zone the machine runs in.
 */
package net.fentanix.cookietv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.fentanix.cookietv.model.vo.CatchupDays;
import net.fentanix.cookietv.model.vo.Schedule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The dates and labels that the live schedule, the catch-up list and its date strip show. */
public class DateUtilTest {
    /**
     * One instance, obtained through getInstnance, serves every test; its results depend on the
     * default zone set in pinZone.
     */
    private final DateUtil du = DateUtil.getInstnance();
    private TimeZone savedZone;

    @Before
    public void pinZone() {
        // The zone is saved before it is changed so that restoreZone can put it back for later
        // test classes in the same JVM.
        savedZone = TimeZone.getDefault();
        // A fixed zone makes "today" and the hour labels independent of where the tests run; each
        // SimpleDateFormat created later picks it up as its default.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Yangon"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private static String server(long millis) {
        // Formats an instant in the pinned zone as yyyyMMddHHmmss, e.g. now minus three hours,
        // which is how the rows' start times are written.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
    }

    private static Schedule schedule(String startDt, int durationSec) {
        // Only the start time and the duration in seconds are set; every other field keeps its
        // default.
        Schedule s = new Schedule();
        s.setStartDt(startDt);
        s.setDuration(durationSec);
        return s;
    }

    /** ChannelFragment's date strip (RecycleCatchupAdapter) shows dayOfWeek and day, with today at index 7. */
    @Test
    public void catchupStripLabelsEachDayWithItsOwnWeekday() throws Exception {
        CatchupDays[] days = du.getCatchupDate();
        assertEquals(15, days.length);
        // Today's date with a zero time part; index 7 is the middle of 15 entries, so the strip
        // spans seven days on either side.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "000000";
        assertEquals(today, days[7].getDate());
        assertEquals(today, du.getTodayCatchupDate().getDate());
        assertEquals(days[7].getDayOfWeek(), du.getTodayCatchupDate().getDayOfWeek());

        SimpleDateFormat parse = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.ENGLISH);
        for (CatchupDays d : days) {
            // Each entry's date is parsed again so its weekday and day labels can be recomputed; a
            // parse failure throws and fails the test.
            Date date = parse.parse(d.getDate());
            // Expected weekday labels are English three-letter names in upper case, e.g. FRI; the
            // entry's date serves as the failure message.
            assertEquals(d.getDate(), weekday.format(date).toUpperCase(Locale.ENGLISH), d.getDayOfWeek());
            assertEquals(new SimpleDateFormat("dd").format(date), d.getDay());
        }
    }

    /** setScheduleLive marks the schedule rows (ChannelFragment) and CatchupListAdapter colours them by isLive/isPrev. */
    @Test
    public void scheduleRowsAreMarkedPastLiveOrComing() {
        long now = System.currentTimeMillis();
        // Started three hours ago and runs one hour, so it ended two hours ago: neither live nor
        // coming.
        Schedule past = schedule(server(now - 3 * 3600_000L), 3600);
        // Started half an hour ago and runs an hour, so the current time falls inside it.
        Schedule live = schedule(server(now - 1800_000L), 3600);
        Schedule coming = schedule(server(now + 2 * 3600_000L), 3600);
        Schedule broken = schedule("not a date", 3600);
        // Live is preset on an unparseable row to show that setScheduleLive clears the flag rather
        // than leaving it.
        broken.setLive(true);

        List<Schedule> rows = du.setScheduleLive(Arrays.asList(past, live, coming, broken));
        assertFalse(rows.get(0).isLive());
        assertFalse(rows.get(0).isAfter());
        assertTrue(rows.get(1).isLive());
        assertFalse(rows.get(2).isLive());
        assertTrue(rows.get(2).isAfter());
        assertFalse(rows.get(3).isLive());
        // A null list comes back as null rather than as an empty list.
        assertNull(du.setScheduleLive(null));

        assertFalse(du.isLive(past.getStartDt(), 3600));
        assertTrue(du.isPrev(past.getStartDt(), 3600));
        assertTrue(du.isLive(live.getStartDt(), 3600));
        assertFalse(du.isLive(coming.getStartDt(), 3600));
        assertFalse(du.isPrev(coming.getStartDt(), 3600));
        // An unparseable start makes both checks false instead of throwing.
        assertFalse(du.isLive("garbage", 3600));
        assertFalse(du.isPrev("garbage", 3600));

        // 21:30 plus 5400 seconds, which is 90 minutes, puts the end at 23:00 in the range label.
        Schedule evening = du.setScheduleLive(Arrays.asList(schedule("20240101213000", 5400))).get(0);
        assertEquals("21:30 ~ 23:00", evening.getApplyDurationTime());
        assertEquals("21:30", evening.getCatchupStart());
    }

    /** The daily reset of the channel-preview counters compares the server day with the stored day. */
    @Test
    public void previewCountersResetOnceTheServerDayMovesOn() throws Exception {
        // The time is parsed in the pinned zone, so getServerTime gives back the calendar day
        // 20240315 even at 23:30.
        long serverMillis = new SimpleDateFormat("yyyyMMddHHmmss").parse("20240315233000").getTime();
        assertEquals("20240315", du.getServerTime(serverMillis));
        // A reset is expected only when the first day is later than the second; an equal day, an
        // earlier day or an empty second day keeps the counters.
        assertTrue(du.isRefreshPreview("20240316", "20240315"));
        assertFalse(du.isRefreshPreview("20240315", "20240315"));
        assertFalse(du.isRefreshPreview("20240314", "20240315"));
        assertFalse(du.isRefreshPreview("20240316", ""));

        // checkCurrentSchedule and the play-history log read and write the server format.
        assertEquals("20240315233000", du.getMissTime(du.getExpireToDate("20240315233000")));
        // Unparseable input gives null rather than throwing.
        assertNull(du.getExpireToDate("bad"));
    }
}
