// Stand-in for the AVOS Cloud push SDK (com.avos.avoscloud): the push service is not rebuilt; a
// push reaches the app as the broadcast its receiver listens for, with the push's JSON in the
// extra "com.avos.avoscloud.Data" (not the real library).
package com.avos.avoscloud;

import android.content.BroadcastReceiver;

/**
 * Base of the app's push receiver; the app's subclass handles the push broadcast itself.
 */
public abstract class AVDefaultNotificationReceiver extends BroadcastReceiver
{
}
