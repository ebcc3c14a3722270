// Replacement for the ORM's query.Delete (ActiveAndroid-like), written from this app's callers (not the real library).
package com.orm.query;

import com.orm.Model;

/**
 * Starts a delete: new Delete().from(Type.class).where(...).execute().
 */
public final class Delete
{
    public From from(Class<? extends Model> table)
    {
        return new From(table, true);
    }
}
