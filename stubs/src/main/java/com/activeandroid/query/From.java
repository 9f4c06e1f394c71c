// Stand-in for ActiveAndroid (ORM, not served): a query on one Model class's table; the where
// clause's values are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> mType;
    private String mWhere;
    private String[] mArgs;
    private String mOrderBy;
    private String mLimit;

    From(Class<T> type) {
        mType = type;
    }

    /**
     * A second call replaces the first clause, where ActiveAndroid adds it with AND; a Boolean
     * binds as the text true or false, not as 1 or 0.
     */
    public From<T> where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public List<T> execute() {
        TableInfo table = TableInfo.get(mType);
        List<T> models = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().query(table.getName(), null, mWhere, mArgs, null, null,
                mOrderBy, mLimit);
        try {
            while (cursor.moveToNext()) {
                models.add(table.load(mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public T executeSingle() {
        limit(1);
        List<T> models = execute();
        return models.isEmpty() ? null : models.get(0);
    }
}
