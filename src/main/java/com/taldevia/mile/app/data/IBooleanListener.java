/*
 * Callback receiving a success flag and a second flag named more.
 */
package com.taldevia.mile.app.data;

public interface IBooleanListener {
    void callBack(boolean success, boolean more);
}
