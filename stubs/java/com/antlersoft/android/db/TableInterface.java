// Stand-in for the antlersoft db annotation library (not served): marks an interface from which
// the table's Abstract* class was generated; only the members the project uses.
package com.antlersoft.android.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Names the generated class and the table for an interface of field accessors.
 */
@Target(ElementType.TYPE)
public @interface TableInterface {
    String ImplementingClassName();

    String TableName();
}
