/*
 * Static helpers for report graphs. They pick a padded, step-aligned y-axis range from graph
 * points, widen an integer range until its span is a multiple of a step, and choose a time-axis
 * step, scale and visible length from a duration. Range and TimeScale are plain holders for these
 * results.
 */
package cc.moov.running.model;

import cc.moov.androidbridge.running.program.RunningReport;

import java.util.List;

public class ReportDataHelper {
    private final static String TAG = ReportDataHelper.class.getSimpleName();
    static public class Range {
        public Range() {}
        public Range(float min, float max) {
            this.min = min;
            this.max = max;
        }

        public float min, max;
    }

    static public class TimeScale {
        public TimeScale(int step, float scale, int displaySeconds) {
            this.step = step;
            this.scale = scale;
            this.displaySeconds = displaySeconds;
        }
        public int step;
        public float scale;
        public int displaySeconds;
    }

    static public Range getPrettyRangeForPoints(final List<RunningReport.GraphPoint> points, int unit, int step) {
        return getPrettyRangeForPoints(points, unit, step, null);
    }

    /**
     * A quarter of the data spread is added above and half below, then the bounds are rounded
     * outward to multiples of step*unit and clipped to theoreticalRange if one is given. Example:
     * y from 103 to 117 with step 5 and unit 2 gives spread 14, raw bounds 96 and 121, rounded to
     * 90 and 130.
     */
    static public Range getPrettyRangeForPoints(final List<RunningReport.GraphPoint> points, int unit, int step, Range theoreticalRange) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;

        for (RunningReport.GraphPoint point : points) {
            if (point.y > max) {
                max = (int)point.y;
            }
            if(point.y < min) {
                min = (int)point.y;
            }
        }

        int diff = max - min;
        max = max + (int)Math.ceil(diff/4f);
        min = min - (int)Math.floor(diff/2f);

        max = (int) Math.ceil((float)max / (step * unit)) * step * unit;
        min = (int) Math.floor((float)min / (step * unit)) * step * unit;

        if(theoreticalRange != null) {
            if(max > theoreticalRange.max) {
                max = (int) theoreticalRange.max;
            }
            if(min < theoreticalRange.min) {
                min = (int) theoreticalRange.min;
            }
        }

        return new Range(min,max);
    }

    /**
     * The parameters come max first. Each side gains 1, and the gap to the next multiple of step
     * is split between the ends, with the odd unit going up when upAndDown is true and down
     * otherwise. Example: max 10, min 5, step 4 and upAndDown true give 11 and 4, span 7 and gap
     * 1, so the result is 4 to 12.
     */
    static public Range getBroadenRange(int max, int min, int step, boolean upAndDown) {
        max = max + 1;
        min = min - 1;
        int diff = max - min;
        int remain = diff % step;

        Range r = new Range();
        if(remain == 0) {
            if(max == min) {
                if(upAndDown) {
                    max = (int)(max + Math.ceil(step/2f));
                    min = (int)(min - Math.floor(step/2f));
                } else {
                    max = (int)(max + Math.floor(step/2f));
                    min = (int)(min - Math.ceil(step/2f));
                }
            }
        } else {    // Not a multiple of step
            remain = step - remain;
            if(upAndDown) {
                max += Math.ceil(remain/2f);
                min -= Math.floor(remain/2f);
            } else {
                max += Math.floor(remain/2f);
                min -= Math.ceil(remain/2f);
            }
        }
        r.min = min;
        r.max = max;

        return r;
    }

    /**
     * Under 300 seconds the step is 60 over a 300-second window, under 600 seconds it is 120 over
     * 600, and otherwise it is 240 over 1200. The scale is the swipe distance per second of that
     * window.
     */
    static public TimeScale getTimeScale(float time) {
        final float swipeDistance = 880;
        int step = 60;
        float scale = swipeDistance / 300;

        if(time < 300) {
            step = 60;
            scale = swipeDistance / 300;
        } else if(time < 600) {
            step = 120;
            scale = swipeDistance / 600;
        } else {
            step = 240;
            scale = swipeDistance / 1200;
        }

        int displaySeconds = step;
        // Adds whole steps until the value passes both the time rounded down to a step and three
        // steps, so it ends at four steps or more. Example: 700 seconds uses step 240, rounds down
        // to 480, and ends at 960.
        while(displaySeconds <= (time - (time % step)) || displaySeconds <= (step*3)) {
            displaySeconds += step;
        }

        return new TimeScale(step, scale, displaySeconds);
    }
}
