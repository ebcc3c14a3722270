package com.taldevia.mile.lib.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the steps of a NetWorkThread request (start, success, failure, finish) from the
 * request thread to the main thread, where the on... callbacks run in that order.
 */
public abstract class NetHandler extends Handler
{
    private static final int MSG_START = 1;
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_FAILURE = 3;
    private static final int MSG_FINISH = 4;

    public NetHandler()
    {
        // Bound to the main looper, so the on... callbacks always run on the UI thread, whatever
        // thread sends through this handler.
        super(Looper.getMainLooper());
    }

    public void sendStartMessage(NetMessageInfo messageInfo)
    {
        // Messages from one sending thread are queued in send order, so start, success or failure,
        // and finish arrive in the order they were sent.
        sendMessage(obtainMessage(MSG_START, messageInfo));
    }

    public void sendSuccessMessage(NetMessageInfo messageInfo)
    {
        sendMessage(obtainMessage(MSG_SUCCESS, messageInfo));
    }

    public void sendFailureMessage(NetMessageInfo messageInfo)
    {
        sendMessage(obtainMessage(MSG_FAILURE, messageInfo));
    }

    public void sendFinishMessage(NetMessageInfo messageInfo)
    {
        sendMessage(obtainMessage(MSG_FINISH, messageInfo));
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Every message this class sends carries a NetMessageInfo in obj; any other what value
        // goes to the base Handler.
        NetMessageInfo info = (NetMessageInfo) msg.obj;
        switch (msg.what)
        {
            case MSG_START:
                onStart(info);
                break;
            case MSG_SUCCESS:
                onSuccess(info);
                break;
            case MSG_FAILURE:
                onFailure(info);
                break;
            case MSG_FINISH:
                onFinish(info);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * The request is about to be sent; nothing to do unless a subclass wants it.
     */
    public void onStart(NetMessageInfo messageInfo)
    {
    }

    public abstract void onSuccess(NetMessageInfo messageInfo);

    public abstract void onFailure(NetMessageInfo messageInfo);

    public abstract void onFinish(NetMessageInfo messageInfo);
}
