/*
 * Maps the four running program type constants of WorkoutGoal to display names and tells whether a
 * program type is the walking one.
 */
package cc.moov.running.model;

import cc.moov.running.ui.livescreen.WorkoutGoal;

public class RunningProgramHelper
{
    public static String programNameFromType(int programType)
    {
        String out = "";

        switch( programType )
        {
            case WorkoutGoal._running_program_brisk_walking:
                out = "Brisk Walking";
                break;

            case WorkoutGoal._running_program_running_economy:
                out = "Running Efficiency";
                break;

            case WorkoutGoal._running_program_hiit:
                out = "Sprint Intervals";
                break;

            case WorkoutGoal._running_program_speed_endurance:
                out = "Speed Endurance";
                break;

            // Any other type reaches assert(false); when assertions are disabled the method
            // returns the empty string.
            default:
                assert(false);
        }

        return out;


    }

    public static boolean programIsWalking(int programType)
    {
        return programType==WorkoutGoal._running_program_brisk_walking;
    }
}
