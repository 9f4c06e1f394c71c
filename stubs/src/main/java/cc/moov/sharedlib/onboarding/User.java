// Stand-in for the company's shared library: the signed-in user (id, access token, profile), kept
// on the phone by AccountStore so that a new process keeps the user signed in.
package cc.moov.sharedlib.onboarding;

import android.content.Context;

import cc.moov.sharedlib.common.ApplicationContextReference;

public class User {
    private static User sCurrentUser;
    private static Context sLoadedFor;

    private final String mUserId;
    private final String mAccessToken;
    private final UserProfile mUserProfile;

    public User(String userId, String accessToken, UserProfile profile) {
        mUserId = userId;
        mAccessToken = accessToken;
        mUserProfile = profile;
    }

    /**
     * The signed-in user, or null when signed out. Read from the phone once per application.
     */
    public static synchronized User getCurrentUser() {
        Context context = ApplicationContextReference.getContext();
        if (context != sLoadedFor) {
            sLoadedFor = context;
            sCurrentUser = AccountStore.loadCurrentUser();
        }
        return sCurrentUser;
    }

    /**
     * Signs the user in and keeps it (with its profile) on the phone; null signs out.
     */
    public static synchronized void setCurrentUser(User user) {
        AccountStore.saveCurrentUser(user);
        sLoadedFor = ApplicationContextReference.getContext();
        sCurrentUser = user;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public UserProfile getUserProfile() {
        return mUserProfile;
    }
}
