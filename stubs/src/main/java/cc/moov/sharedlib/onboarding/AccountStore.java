// Stand-in for the company's sign-in service: accounts (email, password hash, user id) and each
// user's profile, kept in the phone's SharedPreferences together with the signed-in user.
package cc.moov.sharedlib.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import cc.moov.sharedlib.common.ApplicationContextReference;

public class AccountStore {
    private static final SecureRandom sRandom = new SecureRandom();

    private static SharedPreferences prefs() {
        return ApplicationContextReference.getContext()
                .getSharedPreferences("moov_accounts", Context.MODE_PRIVATE);
    }

    private static String normalize(String email) {
        return email.trim().toLowerCase(Locale.US);
    }

    public static boolean hasAccount(String email) {
        return prefs().contains("account:" + normalize(email));
    }

    /**
     * Makes an account for a new email and signs it in; null when the email is taken.
     */
    public static User register(String email, String password) {
        if (hasAccount(email)) {
            return null;
        }
        String userId = String.valueOf(1 + sRandom.nextInt(Integer.MAX_VALUE - 1));
        prefs().edit().putString("account:" + normalize(email),
                userId + ":" + hash(email, password)).commit();
        return signIn(userId, new UserProfile());
    }

    /**
     * Signs in with a known email and its password; null when they don't match an account.
     */
    public static User login(String email, String password) {
        String account = prefs().getString("account:" + normalize(email), null);
        if (account == null) {
            return null;
        }
        int colon = account.indexOf(':');
        if (!account.substring(colon + 1).equals(hash(email, password))) {
            return null;
        }
        String userId = account.substring(0, colon);
        return signIn(userId, loadProfile(userId));
    }

    private static User signIn(String userId, UserProfile profile) {
        byte[] token = new byte[16];
        sRandom.nextBytes(token);
        User user = new User(userId, toHex(token), profile);
        User.setCurrentUser(user);
        return user;
    }

    static User loadCurrentUser() {
        String userId = prefs().getString("current_user_id", null);
        if (userId == null) {
            return null;
        }
        return new User(userId, prefs().getString("current_token", null), loadProfile(userId));
    }

    static void saveCurrentUser(User user) {
        SharedPreferences.Editor editor = prefs().edit();
        if (user == null) {
            editor.remove("current_user_id").remove("current_token");
        } else {
            editor.putString("current_user_id", user.getUserId())
                    .putString("current_token", user.getAccessToken())
                    .putString("profile:" + user.getUserId(), profileToJson(user.getUserProfile()));
        }
        editor.commit();
    }

    private static String profileToJson(UserProfile profile) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", profile.getName());
            json.put("location", profile.getLocation());
            json.put("unit", profile.getUnit());
            json.put("weight", (double) profile.getWeight());
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static UserProfile loadProfile(String userId) {
        UserProfile profile = new UserProfile();
        String stored = prefs().getString("profile:" + userId, null);
        if (stored == null) {
            return profile;
        }
        try {
            JSONObject json = new JSONObject(stored);
            profile.setName(json.has("name") ? json.getString("name") : null);
            profile.setLocation(json.has("location") ? json.getString("location") : null);
            profile.setUnit(json.getInt("unit"));
            profile.setWeight((float) json.getDouble("weight"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return profile;
    }

    private static String hash(String email, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest((normalize(email) + ":" + password)
                    .getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
