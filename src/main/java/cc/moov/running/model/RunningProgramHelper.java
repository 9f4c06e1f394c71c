package cc.moov.running.model;

public class RunningProgramHelper
{
    /**
     * Maps types 0 to 3 to display names. Any other value returns an empty string, and the assert
     * fires only when assertions are enabled.
     */
    public static String programNameFromType(int programType)
    {
        String out = "";

        switch( programType )
        {
            case 0:
                out = "Brisk Walking";
                break;

            case 1:
                out = "Running Efficiency";
                break;

            case 2:
                out = "Sprint Intervals";
                break;

            case 3:
                out = "Speed Endurance";
                break;

            default:
                assert(false);
        }

        return out;


    }

    /**
     * Only type 0, "Brisk Walking", counts as walking.
     */
    public static boolean programIsWalking(int programType)
    {
        boolean programIsWalking = programType==0;

        return programIsWalking;
    }
}
