// Stand-in for ActiveAndroid (ORM, not served): a row of the table named by the subclass's @Table.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    /** The row's "Id"; null until the first save. Transient, so Gson leaves it out. */
    transient Long mId = null;

    public Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it once it has an id. A unique group's REPLACE removes the clashing row. */
    public void save() {
        TableInfo table = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insertOrThrow(table.getName(), null, table.toValues(this));
        } else {
            db.update(table.getName(), table.toValues(this), "Id = ?", new String[] {mId.toString()});
        }
    }

    public void delete() {
        if (mId != null) {
            ActiveAndroid.getDatabase().delete(TableInfo.get(getClass()).getName(), "Id = ?",
                    new String[] {mId.toString()});
        }
    }
}
