// Stand-in for the company's shared library: a user's profile (name, location, distance unit
// 0 = miles / 1 = km, weight in kg). No avatar is ever set: Profile shows its placeholder.
package cc.moov.sharedlib.onboarding;

import android.graphics.Bitmap;

public class UserProfile {
    private String mName;
    private String mLocation;
    private int mUnit;
    private float mWeight;

    public UserProfile() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public Bitmap getAvatar() {
        return null;
    }

    public int getUnit() {
        return mUnit;
    }

    public void setUnit(int unit) {
        mUnit = unit;
    }

    public float getWeight() {
        return mWeight;
    }

    public void setWeight(float weight) {
        mWeight = weight;
    }
}
