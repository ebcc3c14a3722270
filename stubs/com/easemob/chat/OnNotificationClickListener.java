// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.chat;

import android.content.Intent;

/**
 * Gives the screen that a click on the new-message notification opens.
 */
public interface OnNotificationClickListener
{
    Intent onNotificationClick(EMMessage message);
}
