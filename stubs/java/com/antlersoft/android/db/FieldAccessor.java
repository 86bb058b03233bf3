// Stand-in for the antlersoft db annotation library (not served): marks a getter that maps to a
// table column; only the members the project uses.
package com.antlersoft.android.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Maps a getter to the column named by Name.
 */
@Target(ElementType.METHOD)
public @interface FieldAccessor {
    String Name() default "";
}
