// Replacement for the ORM's query.Select (ActiveAndroid-like), written from this app's callers (not the real library).
package com.orm.query;

import com.orm.Model;

/**
 * Starts a query: new Select().from(Type.class).where(...).execute().
 */
public final class Select
{
    /** All columns; the same as a plain Select. */
    public Select all()
    {
        return this;
    }

    public From from(Class<? extends Model> table)
    {
        return new From(table, false);
    }
}
