/*
 * Holds one workout goal for a program level. The object is created and its private numbers filled
 * by native code through getGoalForLevel. fillGoalDetails turns those numbers into three display
 * rows of label, value and unit, chosen by program type. The public goal strings stay null until
 * fillGoalDetails runs. A type not listed in the switch leaves them as they are.
 */
package cc.moov.running.ui.livescreen;

import cc.moov.sharedlib.common.UnitHelper;

public class WorkoutGoal {

    /**
     * Program type codes that fillGoalDetails compares against type.
     */
    public static final int _running_program_brisk_walking = 0;
    public static final int _running_program_running_economy = 1;
    public static final int _running_program_hiit = 2;
    public static final int _running_program_speed_endurance = 3;

    private int type;
    private int workout_time;
    private int distance;
    private float minimum_cadence;
    private float minimum_speed;
    private float maximum_range_of_motion;
    private float minimum_range_of_motion;

    public int minimum_interval_count;
    public String goalType1;
    public String goal1;
    public String goalUnit1;
    public String goalType2;
    public String goal2;
    public String goalUnit2;
    public String goalType3;
    public String goal3;
    public String goalUnit3;

    /**
     * Forwards the level to native code and returns its result unchanged.
     */
    public static WorkoutGoal getGoalForLevel(int level) {
        WorkoutGoal goal = nativeGetGoalForLevel(level);
        return goal;
    }

    public void fillGoalDetails() {
        switch(type) {
            case _running_program_brisk_walking:
                goalType1 = "Interval time";
                // Integer division by 1000 drops the fraction, so 90500 becomes 90 before it is
                // formatted as seconds.
                goal1 = UnitHelper.timeFromSeconds(workout_time / 1000, false);
                goalUnit1 = "";
                // Both walking-style programs leave the middle row blank and show only time and
                // cadence.
                goalType2 = "";
                goal2 = "";
                goalUnit2 = "";

                goalType3 = "Cadence";
                // Cadence is truncated, not rounded: 172.8 is shown as "172".
                goal3 = String.format("%d", (int) minimum_cadence);
                goalUnit3 = UnitHelper.cadenceUnit();
                break;
            case _running_program_running_economy:
                goalType1 = "Interval time";
                goal1 = UnitHelper.timeFromSeconds(workout_time / 1000, false);
                goalUnit1 = "";
                goalType2 = "";
                goal2 = "";
                goalUnit2 = "";

                goalType3 = "Cadence";
                goal3 = String.format("%d", (int) minimum_cadence);
                goalUnit3 = UnitHelper.cadenceUnit();
                break;
            case _running_program_hiit:
                goalType1 = "Interval time";
                goal1 = UnitHelper.timeFromSeconds(workout_time / 1000, false);
                goalUnit1 = "";

                goalType2 = "Cadence";
                goal2 = String.format("%d", (int) minimum_cadence);
                goalUnit2 = UnitHelper.cadenceUnit();

                goalType3 = "Range of motion";
                // HIIT is the only type here that shows a range-of-motion row, and it uses the
                // minimum value.
                goal3 = String.format("%s", UnitHelper.rangeOfMotion(minimum_range_of_motion));
                goalUnit3 = "";
                break;
            case _running_program_speed_endurance:
                goalType1 = "Distance";
                // Speed endurance is measured by distance and pace rather than time and cadence.
                goal1 = UnitHelper.distanceFromMeter(distance);
                goalUnit1 = UnitHelper.distanceUnit();
                goalType2 = "";
                goal2 = "";
                goalUnit2 = "";

                goalType3 = "Pace";
                goal3 = String.format("%s", UnitHelper.paceFromSpeed(minimum_speed));
                goalUnit3 = UnitHelper.paceUnit();
                break;
            default:
                break;
        }
    }

    /**
     * The native library provides the body, and this declaration only fixes the Java-side
     * signature.
     */
    private static native WorkoutGoal nativeGetGoalForLevel(int level);
}
