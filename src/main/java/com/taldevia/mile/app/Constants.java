/*
 * Loading this class turns on Logs output through its static initializer.
 */
package com.taldevia.mile.app;

import com.ralletec.lib.utils.Logs;

public class Constants {

    static {
        Logs.mLogout = true;
    }
}
