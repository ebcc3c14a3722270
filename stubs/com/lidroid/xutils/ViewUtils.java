// Replacement for xUtils' ViewUtils, written from this app's callers (not the real library).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills the @ViewInject fields of an activity, or of any object (fragment, holder) from a view.
 */
public class ViewUtils
{
    /** Looks each id up in the activity's content view. */
    public static void inject(Activity activity)
    {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Looks each id up under the given view; fields of superclasses are filled too. */
    public static void inject(Object handler, View view)
    {
        Class<?> type = handler.getClass();
        while (type != null && !isFrameworkClass(type))
        {
            for (Field field : type.getDeclaredFields())
            {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null)
                {
                    continue;
                }
                View found = view.findViewById(inject.value());
                if (found == null)
                {
                    // The layout has no such view; the field keeps its value.
                    continue;
                }
                // A view of the wrong type throws here, unlike xUtils' ViewUtils, which catches
                // and logs injection failures and leaves the field unset.
                if (!field.getType().isInstance(found))
                {
                    throw new IllegalStateException("@ViewInject " + type.getName() + "." + field.getName()
                            + ": view is a " + found.getClass().getName() + ", field is a " + field.getType().getName());
                }
                try
                {
                    field.setAccessible(true);
                    field.set(handler, found);
                }
                catch (IllegalAccessException e)
                {
                    throw new IllegalStateException("@ViewInject " + field, e);
                }
            }
            type = type.getSuperclass();
        }
    }

    private static boolean isFrameworkClass(Class<?> type)
    {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
