/*
 * Checks three helpers: Tools.formatTime, which shows seconds as mm:ss; Tools.buildExamResult,
 * which turns five ratios into comments; and PentagonUtil's chart points.
 */
package com.valnovia.a3ewritten.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

/** Timer format, comment thresholds and the pentagon's 10 % floor. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void formatTimeIsMinutesColonSeconds() {
        assertEquals("00:00", Tools.formatTime(0));
        assertEquals("00:09", Tools.formatTime(9));
        // 65 seconds is 1 minute and 5 seconds, each padded to two digits.
        assertEquals("01:05", Tools.formatTime(65));
        assertEquals("10:00", Tools.formatTime(600));
        assertEquals("59:59", Tools.formatTime(3599));
    }

    @Test
    public void commentsFollowThresholds() {
        // From 0.9 a ratio gets 优秀, from 0.8 良好, from 0.6 合格, and below that 需努力; 0.8999 and
        // 0.5999 show that each bound includes its lower value.
        assertEquals("词汇:优秀\n词组:良好\n时态:良好\n句型:合格\n理解:需努力",
                Tools.buildExamResult(0.9, 0.8999, 0.8, 0.6, 0.5999).toString());
        // A ratio of 1 stays 优秀, and 0.0 and -1 both fall to the lowest comment.
        assertEquals("词汇:优秀\n词组:合格\n时态:合格\n句型:需努力\n理解:需努力",
                Tools.buildExamResult(1, 0.7999, 0.6, 0.0, -1).toString());
    }

    @Test
    public void pentagonRaisesValuesBelowTenPercent() {
        PentagonUtil p = new PentagonUtil(RuntimeEnvironment.getApplication());
        // Values under 10, including 0, are raised to 10, so these points match the all-10
        // pentagon.
        List<PentagonUtil.CGPoint> low = p.getPentagonWithPointArr(new Double[]{0.0, 5.0, 9.99, 0.0, 0.0});
        List<PentagonUtil.CGPoint> ten = p.getPentagonWithPointArr(new Double[]{10.0, 10.0, 10.0, 10.0, 10.0});
        for (int i = 0; i < 5; i++) {
            assertEquals(ten.get(i).x, low.get(i).x, 1e-9);
            assertEquals(ten.get(i).y, low.get(i).y, 1e-9);
        }
        // A value of 10 puts the first point's y at 0.9, and a value of 100 puts it at 0.0; both
        // fit y = 1 - value / 100.
        assertEquals(0.9, ten.get(0).y, 1e-9);
        List<PentagonUtil.CGPoint> top = p.getPentagonWithPointArr(new Double[]{100.0, 50.0, 10.0, 10.0, 10.0});
        assertEquals(0.0, top.get(0).y, 1e-9);
        // Changing the second value from 10 to 50 moves the second point.
        assertNotEquals(ten.get(1).x, top.get(1).x, 1e-9);
    }
}
