// Stand-in for ActiveAndroid (ORM, not served): marks a field stored as a column of the model's table.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ConflictAction { ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }

    String name();

    boolean index() default false;

    /** Columns naming the same group form one UNIQUE(...) constraint. */
    String[] uniqueGroups() default {};

    /** The conflict action of each group in uniqueGroups, in the same order. */
    ConflictAction[] onUniqueConflicts() default {};
}
