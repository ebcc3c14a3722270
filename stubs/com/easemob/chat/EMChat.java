// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.chat;

import android.content.Context;

/**
 * Entry of the chat client: keeps the app context that the chat service sends its broadcasts
 * and notifications with.
 */
public class EMChat
{
    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private boolean debugMode;
    private boolean autoLogin = true;

    public static EMChat getInstance()
    {
        return INSTANCE;
    }

    /** With auto login (the default), the user who was logged in when the app last ran is logged in again. */
    public synchronized void init(Context context)
    {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (autoLogin)
        {
            EMChatManager.getInstance().restoreLogin(session().getString("user", null));
        }
    }

    /** Where the logged-in user is kept between runs of the app. */
    synchronized android.content.SharedPreferences session()
    {
        return appContext.getSharedPreferences("easemob_session", Context.MODE_PRIVATE);
    }

    synchronized boolean isAutoLogin()
    {
        return autoLogin;
    }

    synchronized Context getAppContext()
    {
        return appContext;
    }

    public synchronized void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }

    synchronized boolean isDebugMode()
    {
        return debugMode;
    }

    public synchronized void setAutoLogin(boolean autoLogin)
    {
        this.autoLogin = autoLogin;
    }
}
