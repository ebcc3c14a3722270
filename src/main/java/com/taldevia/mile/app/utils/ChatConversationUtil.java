package com.taldevia.mile.app.utils;

import android.app.Activity;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.BaseRequestBean;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The message strings of a chat room's lists. A message string is a JSON object whose values are
 * all strings: type (text, sys, voice, picture, media), content, name, user_pic, uid, file1, file2
 * (media files: file2 is the preview), local ("true" when file1/file2 are paths on this device)
 * and time. A room note (gift, guest) is sent as such a string in the message body.
 */
public class ChatConversationUtil
{
    /** faceid of the room history upload (the history is read back with faceid 184). */
    static final String FACEID_UPLOAD_MSG = "183";

    /** Suffix that marks an uploaded history text as a room note ("sys"). */
    static final String SYS_SUFFIX = "sys";

    /**
     * A room message string: who (name, and picture when known), the type and the text.
     */
    public static String combineMsgContent(String name, String type, String userPic, String content)
    {
        JSONObject json = new JSONObject();
        try
        {
            // A missing type is stored as "text", so isText puts the message in the text list.
            json.put("type", type == null ? "text" : type);
            json.put("name", name == null ? "" : name);
            // With no picture the key is left out rather than stored empty.
            if (userPic != null)
            {
                json.put("user_pic", userPic);
            }
            json.put("content", content == null ? "" : content);
            // The uid is the current user's, whatever name is passed in.
            json.put("uid", MesUser.getInstance().getUid());
            // No file1/file2 is set here, so the string never carries device paths.
            json.put("local", "false");
        }
        catch (JSONException e)
        {
            // Whatever fields were put before the failure are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The fields of a message string, every value a String; a text that is no JSON object is
     * read as a plain text message.
     */
    public static Map<String, Object> getMsgMap(String msg)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject json = parse(msg);
        // A null, plain or malformed text becomes a text message whose content is the raw text, or
        // "" for null.
        if (json == null)
        {
            map.put("type", "text");
            map.put("content", msg == null ? "" : msg);
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            Object value = json.opt(key);
            // JSON null becomes Java null rather than the text "null". Numbers and booleans become
            // their string form (5 becomes "5"), and nested objects or arrays become their JSON
            // text.
            map.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
        }
        return map;
    }

    /**
     * The text of the message's body (for a room note, its message string).
     */
    public static String getMsgBodyStr(EMMessage message)
    {
        // A null message or a non-text body gives "", never null, so parse("") yields null.
        MessageBody body = message == null ? null : message.getBody();
        if (body instanceof TextMessageBody)
        {
            String text = ((TextMessageBody) body).getMessage();
            return text == null ? "" : text;
        }
        return "";
    }

    /**
     * Whether the message belongs in the text list of the room (text or note) rather than in
     * the media list (voice, picture, media).
     */
    public static boolean isText(EMMessage message)
    {
        // A "type" attribute on the message wins over the type inside the body. The body's JSON is
        // read only when the attribute is absent.
        String type = message.getStringAttribute("type", null);
        if (type == null)
        {
            JSONObject json = parse(getMsgBodyStr(message));
            type = json == null ? null : json.optString("type", null);
        }
        // A message with no type anywhere counts as text, which covers a plain non-JSON body. Any
        // other type, including an unknown one, goes to the media list.
        return type == null || "text".equals(type) || SYS_SUFFIX.equals(type);
    }

    /**
     * Adds a text to the room's history on the server (type 1, the text history); a room note
     * ends in "sys". listener hears the server's answer.
     */
    public static void upLoadTextMsg(Activity activity, String roomId, String content, IBeanTaskListener listener)
    {
        BaseRequestBean req = new BaseRequestBean();
        req.params.put("faceid", FACEID_UPLOAD_MSG);
        req.params.put("uid", MesUser.getInstance().getUid());
        req.params.put("roomid", roomId);
        req.params.put("type", "1");
        // A null content is sent as an empty text.
        req.params.put("content", content == null ? "" : content);
        MesDataManager.getInstance().postDataNoprogess(activity, req, BaseResponseBean.class, listener);
    }

    /**
     * The JSON object in text, or null when text is none.
     */
    static JSONObject parse(String text)
    {
        if (text == null)
        {
            return null;
        }
        String t = text.trim();
        // Only JSON objects count, after leading blanks are trimmed. A JSON array or plain text
        // gives null without a parse attempt.
        if (!t.startsWith("{"))
        {
            return null;
        }
        try
        {
            return new JSONObject(t);
        }
        catch (JSONException e)
        {
            // A text that starts with "{" but doesn't parse is treated as plain text by the
            // callers.
            return null;
        }
    }
}
