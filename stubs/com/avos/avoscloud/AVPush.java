// Stand-in for the AVOS Cloud push SDK (com.avos.avoscloud): the push service is not rebuilt; this
// in-process replacement delivers each push to this device when it is
// subscribed to the push's channel (not the real library).
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push to the devices subscribed to a channel.
 */
public class AVPush
{
    private String channel;
    private JSONObject data = new JSONObject();

    public void setChannel(String channel)
    {
        this.channel = channel;
    }

    public void setData(JSONObject data)
    {
        this.data = data == null ? new JSONObject() : data;
    }

    /** Sends the push: delivered here when this device is subscribed. */
    public void sendInBackground()
    {
        if (channel == null)
        {
            return;
        }
        JSONObject payload;
        try
        {
            payload = new JSONObject(data.toString());
            payload.put("_channel", channel);
        }
        catch (JSONException e)
        {
            return;
        }
        PushService.deliver(channel, payload);
    }
}
