/*
 * Keeps a user's lifetime running stats in a local table as two rows per user: a main row with the
 * latest full figures and a diff row with increases the server has not yet accepted. store()
 * compares new figures with the main row, folds any increases into the pending diff, saves both
 * rows and posts the diff. syncWithServer() posts a pending diff if there is one and otherwise
 * fetches the figures. A successful reply replaces the main row, a successful post also deletes
 * the diff row, and a reply is dropped if the logged-in user changed meanwhile.
 */
package cc.moov.running.model;

import android.util.Log;

import cc.moov.sharedlib.cloud.ServerConfig;
import cc.moov.sharedlib.common.ApiHelper;
import cc.moov.sharedlib.models.StringBodyRequest;
import cc.moov.sharedlib.onboarding.User;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

@Table(name = "running_lifetime_stats")

public class RunningLifeTimeStatsModel extends Model
{
    /**
     * _main marks the row with the last full stats; _diff marks the row of pending values still to
     * be posted.
     */
    private static final int    _main = 1;
    private static final int    _diff = 2;


    /**
     * modelType and userId share the unique group idAndType with REPLACE on conflict, so a user
     * has at most one row per type, and saving a new unsaved instance with the same pair replaces
     * the existing row instead of adding a second one.
     */
    @Column(name = "model_type", index = true, uniqueGroups = {"idAndType"}, onUniqueConflicts = Column.ConflictAction.REPLACE)
    private int modelType;

    @Column(name = "user_id", index = true, uniqueGroups = {"idAndType"}, onUniqueConflicts = Column.ConflictAction.REPLACE)
    protected long userId;



    /**
     * Every stat field uses 0 as "no value": diffWith, mergeDiffWith and toJsonObject all treat 0
     * as absent, so a real value of 0 is never sent or merged as a change.
     */
    @Column(name = "best_pace") public int bestPace = 0;
    @Column(name = "best_distance") public int bestDistance = 0;
    @Column(name = "best_duration") public long bestDuration = 0;

    @Column(name = "running_start_date") public long runningStartDate = 0;

    @Column(name = "total_distance") public int totalDistance = 0;
    @Column(name = "total_workout_time") public int totalWorkoutTime = 0;
    @Column(name = "total_steps") public int totalSteps = 0;
    @Column(name = "total_elevation_gain") public int totalElevationGain = 0;

    @Column(name = "level_brisk_walking") public int levelBriskWalking = 0;
    @Column(name = "level_efficiency") public int levelEfficiency = 0;
    @Column(name = "level_hiit") public int levelHiit = 0;
    @Column(name = "level_speed_endurance") public int levelSpeedEndurance = 0;

    @Column(name = "level_brisk_walking_suggested") public int levelBriskWalkingSuggested = 0;
    @Column(name = "level_efficiency_suggested") public int levelEfficiencySuggested = 0;
    @Column(name = "level_hiit_suggested") public int levelHiitSuggested = 0;
    @Column(name = "level_speed_endurance_suggested") public int levelSpeedEnduranceSuggested = 0;


    /**
     * Returns 0 when no user is logged in, so rows are then read and written under user id 0.
     */
    protected static long getCurrentUserId()
    {
        return User.getCurrentUser()!=null ? Long.valueOf(User.getCurrentUser().getUserId()) : 0;
    }

    /** Main interface to get the stats */
    public static RunningLifeTimeStatsModel load()
    {
        return loadType(_main);
    }

    /**
     * Never returns null: with no stored row for this type and the current user it returns a new,
     * unsaved model whose stat fields are all 0 and whose getId() is null.
     */
    private static RunningLifeTimeStatsModel loadType( int modelType)
    {
        // The lookup is scoped to the current user, so one user's rows are never returned for
        // another.
        RunningLifeTimeStatsModel match = new Select().from(RunningLifeTimeStatsModel.class).where("model_type = ? AND user_id = ?", modelType, getCurrentUserId()).executeSingle();
        if(match==null)
            match = new RunningLifeTimeStatsModel();

        return match;
    }



    /** Main interface to update stats */
    public void store() {

        Log.i("lifetime stats", "in store");

        // The owner is filled in first because newDiff below copies this userId and the main row
        // is saved under it.
        if( userId == 0 )
            userId = getCurrentUserId();

        // copy() takes only the stat fields, so thisModel is a detached snapshot used purely as
        // the comparison input.
        RunningLifeTimeStatsModel thisModel = copy();// this == model we want to save

        // load() reads the main row fresh from the database, so the comparison is against what was
        // last saved, not against this object's own fields.
        RunningLifeTimeStatsModel oldModel = load();// last full model

        // Example: saved totalDistance 5000 and new 7000 give a diff of 7000, the new absolute
        // value rather than 2000, while a new value of 5000 or 4000 gives 0, meaning no change.
        RunningLifeTimeStatsModel diffModel =  oldModel.diffWith(thisModel);  // compute the difference between last full model and this model, only save the new

        // When nothing is pending this is an all-zero model, so the merge below then yields
        // exactly the new diff.
        RunningLifeTimeStatsModel oldDiff = loadType(_diff);  // pending diff not yet uploaded to the server

        // Nonzero diff fields win and zero ones keep the pending value: pending totalDistance 7000
        // with diff 0 stays 7000, with diff 9000 becomes 9000. The merged model is a new unsaved
        // object, so saving it relies on the idAndType REPLACE rule to swap out the old diff row.
        RunningLifeTimeStatsModel newDiff = oldDiff.mergeDiffWith(diffModel);

        Log.i("lifetime stats", "in store");
        Log.i("lifetime stats", "old model = " + oldModel.toString());
        Log.i("lifetime stats", "thismodel = " + toString());
        Log.i("lifetime stats", "oldDiff = " + oldDiff.toString());
        Log.i("lifetime stats", "newDiff = " + newDiff.toString());

        // mergeDiffWith returns a model with userId 0, and saveTo would otherwise fall back to the
        // current user rather than this model's owner.
        newDiff.userId = userId;
        // The diff row must be written before syncToServer runs, because that method reads the
        // diff back from the database instead of taking it as an argument.
        newDiff.saveTo(_diff);

        // If this instance was never saved, the unique pair (main, userId) makes this save replace
        // the previous main row rather than add one.
        saveTo(_main);

        // The post is queued right away; if it fails, the diff row stays and is posted again by
        // the next store() or syncWithServer().
        syncToServer();

    }

    /**
     * Setting modelType before save() is what places the row in the main or diff slot for its
     * user.
     */
    private void saveTo(int modelType)
    {
        this.modelType = modelType;

        if( userId == 0 )
            userId = getCurrentUserId();

        save();
    }



    /**
     * Deletes this user's stored row of the given type; the getId() check skips the fresh unsaved
     * model loadType returns when no row exists.
     */
    private static void removeLifeTimeStatsOfType(int modelType)
    {
        RunningLifeTimeStatsModel m = loadType(modelType);
        if( m!=null && m.getId() != null)
            m.delete();
    }

    /**
     * Each field of the result holds newModel's value where it is strictly greater than this
     * model's and 0 elsewhere, so only increases carry forward and a value that drops or stays the
     * same is not reported.
     */
    private RunningLifeTimeStatsModel diffWith( RunningLifeTimeStatsModel newModel )
    {

        RunningLifeTimeStatsModel diff = new RunningLifeTimeStatsModel();

        diff.bestPace = newModel.bestPace > bestPace ? newModel.bestPace : 0;
        diff.bestDistance = newModel.bestDistance > bestDistance ? newModel.bestDistance : 0;
        diff.bestDuration = newModel.bestDuration > bestDuration ? newModel.bestDuration : 0;

        diff.runningStartDate = newModel.runningStartDate > runningStartDate ? newModel.runningStartDate : 0;

        diff.totalDistance = newModel.totalDistance > totalDistance ? newModel.totalDistance : 0;
        diff.totalWorkoutTime = newModel.totalWorkoutTime > totalWorkoutTime ? newModel.totalWorkoutTime : 0;
        diff.totalSteps = newModel.totalSteps > totalSteps ? newModel.totalSteps : 0;
        diff.totalElevationGain = newModel.totalElevationGain > totalElevationGain ? newModel.totalElevationGain : 0;

        diff.levelBriskWalking = newModel.levelBriskWalking > levelBriskWalking ? newModel.levelBriskWalking : 0;
        diff.levelEfficiency = newModel.levelEfficiency > levelEfficiency ? newModel.levelEfficiency : 0;
        diff.levelHiit = newModel.levelHiit > levelHiit ? newModel.levelHiit : 0;
        diff.levelSpeedEndurance = newModel.levelSpeedEndurance > levelSpeedEndurance ? newModel.levelSpeedEndurance : 0;

        diff.levelBriskWalkingSuggested = newModel.levelBriskWalkingSuggested > levelBriskWalkingSuggested ? newModel.levelBriskWalkingSuggested : 0;
        diff.levelEfficiencySuggested = newModel.levelEfficiencySuggested > levelEfficiencySuggested ? newModel.levelEfficiencySuggested : 0;
        diff.levelHiitSuggested = newModel.levelHiitSuggested > levelHiitSuggested ? newModel.levelHiitSuggested : 0;
        diff.levelSpeedEnduranceSuggested = newModel.levelSpeedEnduranceSuggested > levelSpeedEnduranceSuggested ? newModel.levelSpeedEnduranceSuggested : 0;

        return diff;
    }


    /**
     * Overlays a fresh diff on this pending diff field by field; a field already pending survives
     * unless the fresh diff brings a nonzero value for it.
     */
    private RunningLifeTimeStatsModel mergeDiffWith( RunningLifeTimeStatsModel diff )
    {

        RunningLifeTimeStatsModel mergedModel = new RunningLifeTimeStatsModel();

        mergedModel.bestPace = diff.bestPace != 0 ? diff.bestPace : bestPace;
        mergedModel.bestDistance = diff.bestDistance != 0 ? diff.bestDistance : bestDistance;
        mergedModel.bestDuration = diff.bestDuration != 0 ? diff.bestDuration : bestDuration;

        mergedModel.runningStartDate = diff.runningStartDate != 0 ? diff.runningStartDate : runningStartDate;

        mergedModel.totalDistance = diff.totalDistance != 0 ? diff.totalDistance : totalDistance;
        mergedModel.totalWorkoutTime = diff.totalWorkoutTime != 0 ? diff.totalWorkoutTime : totalWorkoutTime;
        mergedModel.totalSteps = diff.totalSteps != 0 ? diff.totalSteps : totalSteps;
        mergedModel.totalElevationGain = diff.totalElevationGain != 0 ? diff.totalElevationGain : totalElevationGain;

        mergedModel.levelBriskWalking = diff.levelBriskWalking != 0 ? diff.levelBriskWalking : levelBriskWalking;
        mergedModel.levelEfficiency = diff.levelEfficiency != 0 ? diff.levelEfficiency : levelEfficiency;
        mergedModel.levelHiit = diff.levelHiit != 0 ? diff.levelHiit : levelHiit;
        mergedModel.levelSpeedEndurance = diff.levelSpeedEndurance != 0 ? diff.levelSpeedEndurance : levelSpeedEndurance;

        mergedModel.levelBriskWalkingSuggested = diff.levelBriskWalkingSuggested != 0 ? diff.levelBriskWalkingSuggested : levelBriskWalkingSuggested;
        mergedModel.levelEfficiencySuggested = diff.levelEfficiencySuggested != 0 ? diff.levelEfficiencySuggested : levelEfficiencySuggested;
        mergedModel.levelHiitSuggested = diff.levelHiitSuggested != 0 ? diff.levelHiitSuggested : levelHiitSuggested;
        mergedModel.levelSpeedEnduranceSuggested = diff.levelSpeedEnduranceSuggested != 0 ? diff.levelSpeedEnduranceSuggested : levelSpeedEnduranceSuggested;

        return mergedModel;
    }


    /** Communication with Server, currently only uploads the pending diff model to the server.
     *  Returns false if there is nothing to upload.
     * */
    private static boolean syncToServer()
    {
        Log.i("lifetime stats", "in sync to server");

        // Captured before the request so the callback can tell whether the same user is still
        // logged in when the reply arrives.
        final long userId = getCurrentUserId();

        RunningLifeTimeStatsModel diffModel = loadType(_diff);

        Log.i("lifetime stats", "diff = " + diffModel.toString());

        // Null means every pending field is 0, which covers the case where no diff row exists, and
        // the method then reports nothing to upload.
        JsonObject jsonObject = diffModel.toJsonObject();

        if( jsonObject == null )
            return false;

        Log.i("lifetime stats", "confirm need sync to server");

        String postString = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(jsonObject);

        // The same per-user URL is used by the GET in syncFromServer.
        String url = String.format("%s/api/v1/profile/running_lifetime_stats/%d", ServerConfig.getServerURL(), getCurrentUserId());

        ApiHelper apiHelper = ApiHelper.getSingleton();

        // The reply body is parsed by Gson into a RunningLifeTimeStatsModel, with
        // LOWER_CASE_WITH_UNDERSCORES mapping keys such as total_distance onto fields such as
        // totalDistance.
        StringBodyRequest<RunningLifeTimeStatsModel> req = new StringBodyRequest<RunningLifeTimeStatsModel>(Request.Method.POST,
                url,
                postString,
                new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create(),
                RunningLifeTimeStatsModel.class,
                new Response.Listener<RunningLifeTimeStatsModel>() {
                    @Override
                    public void onResponse(RunningLifeTimeStatsModel response) {
                        // If the logged-in user changed during the request, the reply is not
                        // stored under the new user's id.
                        if( userId == getCurrentUserId() ) {
                            Log.i("lifetime stats", "sync to server done, new model = " + response.toString());

                            // Deleting the diff marks the pending values as delivered; the
                            // server's reply then becomes the new main row.
                            removeLifeTimeStatsOfType(RunningLifeTimeStatsModel._diff);

                            // Set from the captured value so the row lands under the user who sent
                            // the request.
                            response.userId = userId;
                            response.saveTo(RunningLifeTimeStatsModel._main);
                        }
                        else
                        {
                            Log.w("lifetime stats", "current user already logged out, abort sync to server");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure only logs; the diff row is kept for a later attempt.
                        Log.w("lifetime stats", "sync to server failed, error = " + error);
                    }
                });

        apiHelper.addRequest(req);

        // true means the request was queued, not that the server accepted it.
        return true;
    }

    // currently only called if there is no difference to upload
    private static void syncFromServer()
    {
        // Fetches the full stats and overwrites the main row; the diff row is left untouched.
        Log.i("lifetime stats", "sync from server");

        final long userId = getCurrentUserId();

        String url = String.format("%s/api/v1/profile/running_lifetime_stats/%d", ServerConfig.getServerURL(), getCurrentUserId());

        ApiHelper apiHelper = ApiHelper.getSingleton();

        // GET with an empty body; the reply is parsed and checked against the captured user the
        // same way as in syncToServer.
        StringBodyRequest<RunningLifeTimeStatsModel> req = new StringBodyRequest<RunningLifeTimeStatsModel>(Request.Method.GET,
                url,
                "",
                new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create(),
                RunningLifeTimeStatsModel.class,
                new Response.Listener<RunningLifeTimeStatsModel>() {
                    @Override
                    public void onResponse(RunningLifeTimeStatsModel response) {
                        if( userId == getCurrentUserId() ) {
                            Log.i("lifetime stats", "sync from server done, new model = " + response.toString());

                            response.userId = userId;
                            response.saveTo(RunningLifeTimeStatsModel._main);
                        }
                        else
                        {
                            Log.w("lifetime stats", "current user already logged out, abort sync from server");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w("lifetime stats", "sync from server failed, error = " + error);
                    }
                });

        apiHelper.addRequest(req);
    }


    // upload the pending diff if there is one, otherwise fetch the stats from the server
    public static void syncWithServer()
    {
        // syncToServer returns false only when the diff has no nonzero field, so each call queues
        // exactly one of the two requests.
        if( !syncToServer() )
            syncFromServer();
    }


    /**
     * Adds only the nonzero fields under their snake_case column names and returns null when none
     * is nonzero; for example a diff with only totalSteps 1200 yields {"total_steps":1200}.
     */
    private JsonObject toJsonObject()
    {
        boolean isValid = false;

        JsonObject jsonObject = new JsonObject();

        if(bestPace!=0)                  { isValid=true;  jsonObject.addProperty("best_pace", bestPace);}
        if(bestDistance!=0)              { isValid=true;  jsonObject.addProperty("best_distance", bestDistance);}
        if(bestDuration!=0)               { isValid=true;  jsonObject.addProperty("best_duration", bestDuration);}

        if(runningStartDate!=0)               { isValid=true;  jsonObject.addProperty("running_start_date", runningStartDate);}

        if(totalDistance!=0)             { isValid=true;  jsonObject.addProperty("total_distance", totalDistance);}
        if(totalWorkoutTime!=0)          { isValid=true;  jsonObject.addProperty("total_workout_time", totalWorkoutTime);}
        if(totalSteps!=0)                { isValid=true;  jsonObject.addProperty("total_steps", totalSteps);}
        if(totalElevationGain!=0)        { isValid=true;  jsonObject.addProperty("total_elevation_gain", totalElevationGain);}

        if(levelBriskWalking!=0)         { isValid=true;  jsonObject.addProperty("level_brisk_walking", levelBriskWalking);}
        if(levelEfficiency!=0)           { isValid=true;  jsonObject.addProperty("level_efficiency", levelEfficiency);}
        if(levelHiit!=0)                 { isValid=true;  jsonObject.addProperty("level_hiit", levelHiit);}
        if(levelSpeedEndurance!=0)       { isValid=true;  jsonObject.addProperty("level_speed_endurance", levelSpeedEndurance);}

        if(levelBriskWalkingSuggested!=0)   { isValid=true;  jsonObject.addProperty("level_brisk_walking_suggested", levelBriskWalkingSuggested);}
        if(levelEfficiencySuggested!=0)     { isValid=true;  jsonObject.addProperty("level_efficiency_suggested", levelEfficiencySuggested);}
        if(levelHiitSuggested!=0)           { isValid=true;  jsonObject.addProperty("level_hiit_suggested", levelHiitSuggested);}
        if(levelSpeedEnduranceSuggested!=0) { isValid=true;  jsonObject.addProperty("level_speed_endurance_suggested", levelSpeedEnduranceSuggested);}

        if( !isValid ) {
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Used by the log lines in store() and the sync callbacks to show every stored value.
     */
    @Override public String toString() {
        return "RunningLifeTimeStatsModel{" +
                "modelType=" + modelType +
                ", userId=" + userId +
                ", bestPace=" + bestPace +
                ", bestDistance=" + bestDistance +
                ", bestDuration=" + bestDuration +
                ", runningStartDate=" + runningStartDate +
                ", totalDistance=" + totalDistance +
                ", totalWorkoutTime=" + totalWorkoutTime +
                ", totalSteps=" + totalSteps +
                ", totalElevationGain=" + totalElevationGain +
                ", levelBriskWalking=" + levelBriskWalking +
                ", levelEfficiency=" + levelEfficiency +
                ", levelHiit=" + levelHiit +
                ", levelSpeedEndurance=" + levelSpeedEndurance +
                ", levelBriskWalkingSuggested=" + levelBriskWalkingSuggested +
                ", levelEfficiencySuggested=" + levelEfficiencySuggested +
                ", levelHiitSuggested=" + levelHiitSuggested +
                ", levelSpeedEnduranceSuggested=" + levelSpeedEnduranceSuggested +
                '}';
    }


    /**
     * Copies the 16 stat fields only; modelType, userId and the row id stay at their defaults, so
     * the copy is an unsaved object detached from this row.
     */
    public RunningLifeTimeStatsModel copy()
    {
        RunningLifeTimeStatsModel m = new RunningLifeTimeStatsModel();

        m.bestPace = bestPace;
        m.bestDistance = bestDistance;
        m.bestDuration = bestDuration;
        m.runningStartDate = runningStartDate;
        m.totalDistance = totalDistance;
        m.totalWorkoutTime = totalWorkoutTime;
        m.totalSteps = totalSteps;
        m.totalElevationGain = totalElevationGain;
        m.levelBriskWalking = levelBriskWalking;
        m.levelEfficiency = levelEfficiency;
        m.levelHiit = levelHiit;
        m.levelSpeedEndurance = levelSpeedEndurance;
        m.levelBriskWalkingSuggested = levelBriskWalkingSuggested;
        m.levelEfficiencySuggested = levelEfficiencySuggested;
        m.levelHiitSuggested = levelHiitSuggested;
        m.levelSpeedEnduranceSuggested = levelSpeedEnduranceSuggested;

        return m;
    }
}
