// Replacement for the ORM's @Column (ActiveAndroid-like), written from this app's callers (not the real library).
package com.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field of a Model class to the named column. A field of another Model type is stored as
 * that object's id.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column
{
    String name();
}
