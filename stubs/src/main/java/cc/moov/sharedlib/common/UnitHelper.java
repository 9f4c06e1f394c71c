// Stand-in for the company's shared library: unit texts and conversions, in miles or km by the
// current user's profile unit (0 = miles, 1 = km). Speeds are in m/s, paces in minutes per mile/km.
package cc.moov.sharedlib.common;

import cc.moov.sharedlib.onboarding.User;

public class UnitHelper {

    private static final double METERS_PER_MILE = 1609.344;
    private static final double FEET_PER_METER = 3.28084;
    private static final double YARDS_PER_METER = 1.0936133;

    public static boolean isMetric() {
        User user = User.getCurrentUser();
        return user != null && user.getUserProfile().getUnit() == 1;
    }

    private static double metersPerUnit() {
        return isMetric() ? 1000.0 : METERS_PER_MILE;
    }

    public static String distanceUnit() {
        return isMetric() ? "km" : "miles";
    }

    public static String distanceUnitShort() {
        return isMetric() ? "km" : "mi";
    }

    public static float distanceNumberFromMeter(double meters) {
        return (float) (meters / metersPerUnit());
    }

    public static String distanceFromMeter(double meters) {
        return String.format("%.2f", distanceNumberFromMeter(meters));
    }

    /** Under one mile/km the distance is told in yards/metres, as the voice coach says it. */
    public static String distanceNumberMatchVoice(double meters, int decimals) {
        if (meters < metersPerUnit()) {
            return String.format("%d", Math.round(isMetric() ? meters : meters * YARDS_PER_METER));
        }
        return String.format("%." + decimals + "f", distanceNumberFromMeter(meters));
    }

    public static String distanceUnitMatchVoice(double meters) {
        if (meters < metersPerUnit()) {
            return isMetric() ? "meters" : "yards";
        }
        return distanceUnit();
    }

    public static float elevationFromMeter(double meters) {
        return (float) (isMetric() ? meters : meters * FEET_PER_METER);
    }

    public static String elevationUnitShort() {
        return isMetric() ? "m" : "ft";
    }

    public static String cadenceUnit() {
        return "steps/min";
    }

    public static String rangeOfMotion(double degrees) {
        return String.format("%.0f\u00b0", degrees);
    }

    /** Minutes per mile/km; 0 for no speed. */
    public static float paceNumberFromSpeed(double metersPerSecond) {
        return metersPerSecond > 0 ? (float) (metersPerUnit() / metersPerSecond / 60.0) : 0;
    }

    /** m/s from minutes per mile/km; 0 for no pace. */
    public static float speedNumberFromPace(double minutes) {
        return minutes > 0 ? (float) (metersPerUnit() / (minutes * 60.0)) : 0;
    }

    public static String paceUnit() {
        return isMetric() ? "per km" : "per mile";
    }

    public static String paceFromSpeed(double metersPerSecond) {
        return paceFromSpeed(metersPerSecond, true);
    }

    /** "mm:ss" per mile/km ("m:ss" without padding); "--:--" when not moving. */
    public static String paceFromSpeed(double metersPerSecond, boolean padMinutes) {
        if (metersPerSecond <= 0) {
            return "--:--";
        }
        return timeFromSeconds(Math.round(paceNumberFromSpeed(metersPerSecond) * 60.0), padMinutes);
    }

    public static String timeFromSeconds(double seconds) {
        return timeFromSeconds(seconds, true);
    }

    /** "mm:ss", or "m:ss" without padding; fractions of a second are dropped. */
    public static String timeFromSeconds(double seconds, boolean padMinutes) {
        int s = Math.max(0, (int) seconds);
        return String.format(padMinutes ? "%02d:%02d" : "%d:%02d", s / 60, s % 60);
    }

    /** "h:mm:ss". */
    public static String timeWithHourFromSeconds(double seconds) {
        int s = Math.max(0, (int) seconds);
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
