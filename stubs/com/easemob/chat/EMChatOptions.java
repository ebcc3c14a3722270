// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.chat;

/**
 * Settings of the chat client: how a received message is notified, and the speaker setting read
 * by the voice player.
 */
public class EMChatOptions
{
    private boolean notifyBySoundAndVibrate = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private boolean useSpeaker = true;
    private boolean showNotificationInBackground = true;
    private OnMessageNotifyListener notifyListener;
    private OnNotificationClickListener notificationClickListener;

    public synchronized void setNotifyText(OnMessageNotifyListener listener)
    {
        notifyListener = listener;
    }

    synchronized OnMessageNotifyListener getNotifyListener()
    {
        return notifyListener;
    }

    public synchronized void setOnNotificationClickListener(OnNotificationClickListener listener)
    {
        notificationClickListener = listener;
    }

    synchronized OnNotificationClickListener getNotificationClickListener()
    {
        return notificationClickListener;
    }

    public synchronized void setNotifyBySoundAndVibrate(boolean value)
    {
        notifyBySoundAndVibrate = value;
    }

    synchronized boolean getNotifyBySoundAndVibrate()
    {
        return notifyBySoundAndVibrate;
    }

    public synchronized void setNoticeBySound(boolean value)
    {
        noticeBySound = value;
    }

    synchronized boolean getNoticeBySound()
    {
        return noticeBySound;
    }

    public synchronized void setNoticedByVibrate(boolean value)
    {
        // Stored but never read here, so there is no vibration, while the Easemob client vibrates
        // on a new message when this is on.
        noticedByVibrate = value;
    }

    public synchronized void setUseSpeaker(boolean value)
    {
        useSpeaker = value;
    }

    public synchronized boolean getUseSpeaker()
    {
        return useSpeaker;
    }

    public synchronized void setShowNotificationInBackgroud(boolean value)
    {
        showNotificationInBackground = value;
    }

    synchronized boolean getShowNotificationInBackground()
    {
        return showNotificationInBackground;
    }
}
