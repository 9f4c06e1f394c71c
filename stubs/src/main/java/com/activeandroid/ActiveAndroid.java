// Stand-in for ActiveAndroid (ORM, not served): opens the app's SQLite database and keeps the type
// serializers. Set up from the manifest's meta-data AA_DB_NAME and AA_SERIALIZERS (class names,
// comma-separated); tables are made on first use of each Model class.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.serializer.TypeSerializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;
    private static final Map<Class<?>, TypeSerializer> sSerializers = new HashMap<>();
    static final Set<String> sCreatedTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Calling this again closes the old database and starts over, where ActiveAndroid ignores a
     * second initialize.
     */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        sCreatedTables.clear();

        Bundle meta = null;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the defaults below apply
        }
        String dbName = meta != null ? meta.getString("AA_DB_NAME") : null;
        String serializers = meta != null ? meta.getString("AA_SERIALIZERS") : null;
        if (serializers != null) {
            for (String className : serializers.split(",")) {
                try {
                    registerSerializer((TypeSerializer) Class.forName(className.trim()).newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot load serializer " + className, e);
                }
            }
        }

        // The version is fixed at 1 and upgrades do nothing, so AA_DB_VERSION and migration
        // scripts are ignored, unlike ActiveAndroid, whose default name is Application.db.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(),
                dbName != null ? dbName : "running.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void registerSerializer(TypeSerializer serializer) {
        sSerializers.put(serializer.getDeserializedType(), serializer);
    }

    static synchronized TypeSerializer getSerializer(Class<?> type) {
        return sSerializers.get(type);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return sHelper.getWritableDatabase();
    }
}
