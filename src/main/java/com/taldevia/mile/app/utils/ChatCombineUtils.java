package com.taldevia.mile.app.utils;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.taldevia.mile.app.entity.responsebean.GetHistroyMsgResponseResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the message strings of ChatConversationUtil from chat messages (their attributes, as
 * ChatUtils.getSendMessage sets them, and body) and from a page of the room's history.
 */
public class ChatCombineUtils
{
    /**
     * Only these string attributes are copied. isStar is a boolean attribute and is read
     * separately.
     */
    private static final String[] STRING_KEYS = { "type", "name", "user_pic", "uid", "file1", "file2",
            "local", "level", "targetName", "targetPic" };

    /**
     * The fields of a chat message, as Strings: its attributes, content (the body text) and
     * time. A received message's files are on the server, so its local is "false".
     */
    public static Map<String, String> getMsgStrMap(EMMessage message)
    {
        Map<String, String> map = new HashMap<String, String>();
        String body = ChatConversationUtil.getMsgBodyStr(message);
        // A message without a "type" attribute is a room note.
        String type = message.getStringAttribute("type", null);
        if (type == null)
        {
            // a room note carries its fields in the body
            JSONObject json = ChatConversationUtil.parse(body);
            // A JSON body gives its fields; any other body becomes a plain text message.
            if (json != null)
            {
                for (Map.Entry<String, Object> e : ChatConversationUtil.getMsgMap(body).entrySet())
                {
                    map.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
                }
            }
            else
            {
                map.put("type", "text");
                map.put("content", body);
            }
        }
        else
        {
            for (String key : STRING_KEYS)
            {
                String value = message.getStringAttribute(key, null);
                if (value != null)
                {
                    map.put(key, value);
                }
            }
            map.put("isStar", String.valueOf(message.getBooleanAttribute("isStar", false)));
            map.put("content", body);
        }
        // A received message is always "false". A sent one keeps its own local value, or "false"
        // when it has none.
        if (message.direct == EMMessage.Direct.RECEIVE)
        {
            map.put("local", "false");
        }
        else if (!map.containsKey("local"))
        {
            map.put("local", "false");
        }
        map.put("time", String.valueOf(message.getMsgTime()));
        return map;
    }

    /**
     * getMsgStrMap as a message string.
     */
    public static String getMsgStrByMsg(EMMessage message)
    {
        return new JSONObject(getMsgStrMap(message)).toString();
    }

    /**
     * The history page's messages, oldest first, put in front of the messages already shown
     * (list). The first entry of the result is the cursor for the next (older) page: the
     * smallest id of this page, or "-1" when the page is empty (nothing older). type is the
     * history asked for: "1" texts, "2" media.
     */
    public static ArrayList<String> combineMsg(ArrayList<String> list, GetHistroyMsgResponseResponseBean resp,
            String type)
    {
        ArrayList<String> result = new ArrayList<String>();
        // Cloned so that sorting does not reorder resp.data itself.
        GetHistroyMsgResponseResponseBean.Data[] page = resp == null || resp.data == null
                ? new GetHistroyMsgResponseResponseBean.Data[0] : resp.data.clone();
        Arrays.sort(page, new Comparator<GetHistroyMsgResponseResponseBean.Data>()
        {
            @Override
            public int compare(GetHistroyMsgResponseResponseBean.Data a, GetHistroyMsgResponseResponseBean.Data b)
            {
                // A missing or non-numeric id sorts as Long.MAX_VALUE, so it comes last.
                long ia = idOf(a);
                long ib = idOf(b);
                // Compared directly rather than by subtracting, which could overflow for large
                // ids.
                return ia < ib ? -1 : (ia == ib ? 0 : 1);
            }
        });
        // E.g. ids "12", "9", "10" sort to 9, 10, 12, and the cursor is "9". If even the first id
        // is not a number, the cursor is Long.MAX_VALUE.
        result.add(page.length == 0 ? "-1" : String.valueOf(idOf(page[0])));
        for (GetHistroyMsgResponseResponseBean.Data d : page)
        {
            // Null entries count toward page.length but add no message.
            if (d != null)
            {
                result.add(toMsgStr(d, type));
            }
        }
        if (list != null)
        {
            // The messages already shown go after this page, so the older history comes first.
            result.addAll(list);
        }
        return result;
    }

    private static long idOf(GetHistroyMsgResponseResponseBean.Data d)
    {
        try
        {
            return d == null || d.id == null ? Long.MAX_VALUE : Long.parseLong(d.id.trim());
        }
        catch (NumberFormatException e)
        {
            return Long.MAX_VALUE;
        }
    }

    private static String toMsgStr(GetHistroyMsgResponseResponseBean.Data d, String historyType)
    {
        JSONObject json = ChatConversationUtil.parse(d.content);
        // Content that is not JSON is built into a message from its plain text.
        if (json == null)
        {
            json = new JSONObject();
            String content = d.content == null ? "" : d.content;
            String type;
            if ("2".equals(historyType))
            {
                // For media history, the type comes from file1's extension.
                type = mediaType(d.file1);
            }
            else if (content.endsWith(ChatConversationUtil.SYS_SUFFIX))
            {
                // Text ending in SYS_SUFFIX gets that suffix as its type, and the suffix is cut
                // from the content.
                type = ChatConversationUtil.SYS_SUFFIX;
                content = content.substring(0, content.length() - ChatConversationUtil.SYS_SUFFIX.length());
            }
            else
            {
                type = "text";
            }
            put(json, "type", type);
            put(json, "content", content);
        }
        // Fields already in the content JSON win over the entry's own fields, and empty values are
        // not added.
        putIfMissing(json, "name", d.nname);
        putIfMissing(json, "user_pic", d.head);
        putIfMissing(json, "uid", d.uid);
        putIfMissing(json, "file1", d.file1);
        putIfMissing(json, "file2", d.file2);
        putIfMissing(json, "time", d.creat_time);
        // history files are on the server
        put(json, "local", "false");
        return json.toString();
    }

    /**
     * The kind of a media file by its name: voice (.mp3 .amr .aac .m4a .wav), media (.mp4 .3gp
     * .mov), else picture.
     */
    private static String mediaType(String file)
    {
        String f = file == null ? "" : file.toLowerCase();
        // The query part is dropped before checking the extension, e.g. "a.MP4?x=1" becomes
        // "a.mp4", which is media.
        int q = f.indexOf('?');
        if (q >= 0)
        {
            f = f.substring(0, q);
        }
        if (f.endsWith(".mp3") || f.endsWith(".amr") || f.endsWith(".aac") || f.endsWith(".m4a") || f.endsWith(".wav"))
        {
            return "voice";
        }
        if (f.endsWith(".mp4") || f.endsWith(".3gp") || f.endsWith(".mov"))
        {
            return "media";
        }
        // Any other name, or no file at all, counts as a picture.
        return "picture";
    }

    private static void putIfMissing(JSONObject json, String key, String value)
    {
        if (!TextUtils.isEmpty(value) && !json.has(key))
        {
            put(json, key, value);
        }
    }

    private static void put(JSONObject json, String key, String value)
    {
        try
        {
            json.put(key, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
