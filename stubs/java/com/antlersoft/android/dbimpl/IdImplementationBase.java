// Stand-in for the antlersoft db library's base class (not served): the members that the
// generated Abstract* classes implement and ParkingUnit / AdvertismentInfo override.
package com.antlersoft.android.dbimpl;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Base of a generated table class whose rows are keyed by an id.
 */
public abstract class IdImplementationBase {
    public abstract long get_Id();

    public abstract void set_Id(long id);

    public abstract String Gen_tableName();

    public abstract ContentValues Gen_getValues();

    public abstract int[] Gen_columnIndices(Cursor cursor);

    public abstract void Gen_populate(Cursor cursor, int[] columnIndices);

    public abstract void Gen_populate(ContentValues values);
}
