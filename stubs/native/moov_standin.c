/* Stand-in for the company's native running engine (the C library the app's `native` methods bind
 * to). A trampoline: each native method hands its call to a static method of the Java stand-in
 * engine cc.moov.engine.RunningEngine, the receiver first for instance methods. FindClass inside a
 * native method uses the caller's class loader, so each Robolectric sandbox reaches its own engine. */
#include <jni.h>

#define RW "Lcc/moov/running/program/RunningWorkout;"
#define LD "Lcc/moov/running/program/WorkoutLiveData;"

static jclass engine(JNIEnv *env, jmethodID *m, const char *name, const char *sig) {
    jclass c = (*env)->FindClass(env, "cc/moov/engine/RunningEngine");
    *m = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
    return c;
}

/* Looks the engine method up; a missing class or method leaves its Java exception pending. */
#define LOOKUP(name, sig) jmethodID m; jclass c = engine(env, &m, name, sig)
#define RET(kind, ...) return m ? (*env)->CallStatic##kind##Method(env, c, __VA_ARGS__) : 0
#define RUN(...) if (m) (*env)->CallStaticVoidMethod(env, c, __VA_ARGS__)
#define FN(cls, name) JNICALL Java_cc_moov_running_##cls##_##name

/* cc.moov.running.program.RunningWorkout */
JNIEXPORT jboolean FN(program_RunningWorkout, hasValidDataForGraph)(JNIEnv *env, jobject self) {
    LOOKUP("hasValidDataForGraph", "(" RW ")Z"); RET(Boolean, m, self);
}
JNIEXPORT jboolean FN(program_RunningWorkout, isGood)(JNIEnv *env, jobject self) {
    LOOKUP("isGood", "(" RW ")Z"); RET(Boolean, m, self);
}
JNIEXPORT void FN(program_RunningWorkout, start)(JNIEnv *env, jobject self, jint program,
                                                  jboolean highCadence, jint level) {
    LOOKUP("start", "(" RW "IZI)V"); RUN(m, self, program, highCadence, level);
}
JNIEXPORT void FN(program_RunningWorkout, endWarmup)(JNIEnv *env, jobject self) {
    LOOKUP("endWarmup", "(" RW ")V"); RUN(m, self);
}
JNIEXPORT jboolean FN(program_RunningWorkout, stop)(JNIEnv *env, jobject self, jfloat calories,
                                                     jlong steps, jfloat weight) {
    LOOKUP("stop", "(" RW "FJF)Z"); RET(Boolean, m, self, (jdouble) calories, steps, (jdouble) weight);
}
JNIEXPORT void FN(program_RunningWorkout, pause)(JNIEnv *env, jobject self) {
    LOOKUP("pause", "(" RW ")V"); RUN(m, self);
}
JNIEXPORT void FN(program_RunningWorkout, resume)(JNIEnv *env, jobject self) {
    LOOKUP("resume", "(" RW ")V"); RUN(m, self);
}
JNIEXPORT void FN(program_RunningWorkout, setSoundEffectEnabled)(JNIEnv *env, jobject self, jboolean on) {
    LOOKUP("setSoundEffectEnabled", "(" RW "Z)V"); RUN(m, self, on);
}
JNIEXPORT void FN(program_RunningWorkout, uploadProtobuf)(JNIEnv *env, jobject self) {
    LOOKUP("uploadProtobuf", "(" RW ")V"); RUN(m, self);
}
JNIEXPORT void FN(program_RunningWorkout, setReducedCoaching)(JNIEnv *env, jobject self, jboolean on) {
    LOOKUP("setReducedCoaching", "(" RW "Z)V"); RUN(m, self, on);
}

/* cc.moov.running.program.WorkoutLiveData */
JNIEXPORT jlong FN(program_WorkoutLiveData, native_1create_1new_1cpp_1instance)(JNIEnv *env, jobject self,
                                                                               jfloat weight) {
    LOOKUP("createLiveData", "(" LD "F)J"); RET(Long, m, self, (jdouble) weight);
}
JNIEXPORT void FN(program_WorkoutLiveData, native_1destroy_1cpp_1instance)(JNIEnv *env, jobject self,
                                                                           jlong pointer) {
    LOOKUP("destroyLiveData", "(" LD "J)V"); RUN(m, self, pointer);
}
JNIEXPORT jint FN(program_WorkoutLiveData, native_1get_1current_1level)(JNIEnv *env, jobject self) {
    LOOKUP("getCurrentLevel", "(" LD ")I"); RET(Int, m, self);
}
JNIEXPORT jint FN(program_WorkoutLiveData, native_1get_1max_1level)(JNIEnv *env, jobject self) {
    LOOKUP("getMaxLevel", "(" LD ")I"); RET(Int, m, self);
}
JNIEXPORT void FN(program_WorkoutLiveData, native_1set_1user_1level)(JNIEnv *env, jobject self, jint level) {
    LOOKUP("setUserLevel", "(" LD "I)V"); RUN(m, self, level);
}
JNIEXPORT void FN(program_WorkoutLiveData, native_1sync_1user_1level)(JNIEnv *env, jobject self) {
    LOOKUP("syncUserLevel", "(" LD ")V"); RUN(m, self);
}
JNIEXPORT jint FN(program_WorkoutLiveData, native_1get_1minimum_1interval_1count)(JNIEnv *env, jobject self) {
    LOOKUP("getMinimumIntervalCount", "(" LD ")I"); RET(Int, m, self);
}
JNIEXPORT void FN(program_WorkoutLiveData, native_1user_1initiate_1end_1warmup)(JNIEnv *env, jobject self) {
    LOOKUP("userEndWarmup", "(" LD ")V"); RUN(m, self);
}
JNIEXPORT void FN(program_WorkoutLiveData, native_1pause_1workout)(JNIEnv *env, jobject self, jboolean pause) {
    LOOKUP("pauseWorkout", "(" LD "Z)V"); RUN(m, self, pause);
}

/* cc.moov.running.ui.livescreen.WorkoutGoal */
JNIEXPORT jobject FN(ui_livescreen_WorkoutGoal, nativeGetGoalForLevel)(JNIEnv *env, jclass cls, jint level) {
    LOOKUP("getGoalForLevel", "(I)Lcc/moov/running/ui/livescreen/WorkoutGoal;"); RET(Object, m, level);
}

/* cc.moov.running.model.RunningWorkoutDataFileHelper */
JNIEXPORT jobject FN(model_RunningWorkoutDataFileHelper, nativeGetWorkoutFilePath)(JNIEnv *env, jclass cls,
        jlong userId, jlong startTime, jstring sessionId) {
    LOOKUP("getWorkoutFilePath",
           "(JJLjava/lang/String;)Lcc/moov/running/model/RunningWorkoutDataFileHelper$Paths;");
    RET(Object, m, userId, startTime, sessionId);
}
