/*
 * Checks the Chinese2num and TimeFormat helpers against fixed inputs and expected outputs, with no
 * state shared between tests. The last two tests compare results with the clock at the moment they
 * run, because those inputs resolve to today or to now.
 */
package com.rentedex.cmp.speech.domain.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Number and date words as the assistant reads them from slots: leave durations, list positions
 * and the date forms the understanding service gives.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechWordsTest {

    @Test
    public void chineseDurationsBecomeDays() {
        // Durations come back as day counts in strings. A week counts 7 days, so two weeks is 14
        // and three weeks 21. A month counts 30, so half a month is 15 and twelve months 360.
        assertEquals("3", Chinese2num.parseChineseNumber("三天"));
        assertEquals("14", Chinese2num.parseChineseNumber("两周"));
        assertEquals("21", Chinese2num.parseChineseNumber("三个星期"));
        assertEquals("15", Chinese2num.parseChineseNumber("半个月"));
        // The spoken decimal point is kept, giving 1.5.
        assertEquals("1.5", Chinese2num.parseChineseNumber("一点五天"));
        // The zero placeholder between hundreds and units reads as 105, and the formal numeral
        // form below reads as 20.
        assertEquals("105", Chinese2num.parseChineseNumber("一百零五"));
        assertEquals("20", Chinese2num.parseChineseNumber("贰拾"));
        assertEquals("15", Chinese2num.parseChineseNumber("十五"));
        // In a shortened form the trailing digit takes the next lower unit: ten-thousands then
        // five gives 35000, and hundreds then five gives 250.
        assertEquals("35000", Chinese2num.parseChineseNumber("三万五"));
        assertEquals("250", Chinese2num.parseChineseNumber("二百五"));
        assertEquals("360", Chinese2num.parseChineseNumber("十二个月"));
    }

    @Test
    public void spokenPositionsBecomeNumbers() {
        // strNum2Num returns an int. An ordinal prefix and a measure word around the number are
        // dropped, so the ordinal third gives 3.
        assertEquals(2, Chinese2num.strNum2Num("二"));
        assertEquals(12, Chinese2num.strNum2Num("十二"));
        assertEquals(20, Chinese2num.strNum2Num("二十"));
        assertEquals(3, Chinese2num.strNum2Num("第三个"));
        // Text that is not a number, and null, both give -1.
        assertEquals(-1, Chinese2num.strNum2Num("张三"));
        assertEquals(-1, Chinese2num.strNum2Num(null));
    }

    @Test
    public void unitDatesAreCompletedAndWidened() {
        // A full date and a time that carries its own leading space join into one timestamp.
        assertEquals("2019-05-06 17:30", TimeFormat.formatTime("2019-05-06", " 17:30"));
        // With the widen flag, a bare date spans its whole day, from 00:00 to 23:59.
        assertEquals("2019-05-06 00:00~2019-05-06 23:59", TimeFormat.formatTime("2019-05-06", "", true));
        // A zero month and a zero day stand for the first month and the first day, so a bare year
        // becomes its first day.
        assertEquals("2017-01-01 08:30", TimeFormat.formatTime("2017-00-00", " 08:30"));
        // Widened, a zero day spans the whole month, with the given time on both ends. A leap-year
        // February ends on its 29th.
        assertEquals("2018-02-01 08:30~2018-02-28 08:30", TimeFormat.formatTime("2018-02-00", " 08:30", true));
        assertEquals("2000-02-01~2000-02-29", TimeFormat.formatTime("2000-02-00", "", true));
        // A range of bare years runs from the first day of the first year to the last day of the
        // second, even without the widen flag.
        assertEquals("2017-01-01 08:30~2018-12-31 08:30", TimeFormat.formatTime("2017-00-00~2018-00-00", " 08:30"));
        assertEquals("2018-11-01~2019-12-31", TimeFormat.formatTime("2018-11-00~2019-12-00", ""));
        // A full timestamp, widened, covers its whole hour (minutes 00 to 59), and its seconds are
        // dropped.
        assertEquals("2019-05-06 10:00~2019-05-06 10:59", TimeFormat.formatTime("2019-05-06 10:00:00", "", true));
        // An already complete range keeps the end's seconds as given.
        assertEquals("2019-05-06 09:00~2019-05-06 10:15:30", TimeFormat.formatTime("2019-05-06 09:00:00~2019-05-06 10:15:30", ""));
        // getUnitDate keeps only the part before the bar, and turns its zero day into the first.
        assertEquals("2019-05-01", TimeFormat.getUnitDate("2019-05-00|10:00"));
    }

    @Test
    public void dateOnlyBoundsTakeFirstOrLastMinute() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // For a bare date, true gives its first minute and false its last minute, in milliseconds.
        assertEquals(f.parse("2019-05-06 00:00").getTime(), TimeFormat.getLongTime("2019-05-06", true));
        assertEquals(f.parse("2019-05-06 23:59").getTime(), TimeFormat.getLongTime("2019-05-06", false));
        assertEquals(f.parse("2019-05-06 09:30").getTime(), TimeFormat.getTime("2019-05-06 09:30"));
    }

    @Test
    public void aBareTimeIsTakenOnToday() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(today + " 09:30").getTime(), TimeFormat.getLongTime("09:30"));
    }

    @Test
    public void aTimeNotInDateFormIsTakenAsNow() {
        long before = System.currentTimeMillis();
        // Text in neither a date nor a time pattern falls back to the current time, in both
        // overloads. That is why each result is bracketed by clock reads taken before and after.
        long spoken = TimeFormat.getLongTime("下午三点");
        long bound = TimeFormat.getLongTime("下午三点", true);
        assertTrue(before <= spoken && spoken <= System.currentTimeMillis());
        assertTrue(before <= bound && bound <= System.currentTimeMillis());
    }
}
