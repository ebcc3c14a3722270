// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A chat message: a body, string/int/boolean attributes, sender, receiver (user or group id)
 * and time. The sender's copy has direct SEND, each delivered copy direct RECEIVE.
 */
public class EMMessage
{
    public enum Type
    {
        /**
         * Only text here, unlike the Easemob SDK, whose message types also include image, voice,
         * video, location, file and command.
         */
        TXT
    }

    public enum ChatType
    {
        Chat, GroupChat
    }

    public enum Direct
    {
        SEND, RECEIVE
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public Direct direct;
    String msgId;
    String from;
    String to;
    long msgTime;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, Direct direct)
    {
        this.type = type;
        this.direct = direct;
    }

    /**
     * A new outgoing message from the logged-in user, with its own id and the current time.
     */
    public static EMMessage createSendMessage(Type type)
    {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.msgId = System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
        message.msgTime = System.currentTimeMillis();
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** The copy that lands in a receiver's conversation. */
    EMMessage copyReceived()
    {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.body = body;
        synchronized (attributes)
        {
            copy.attributes.putAll(attributes);
        }
        return copy;
    }

    public void setChatType(ChatType chatType)
    {
        this.chatType = chatType;
    }

    public ChatType getChatType()
    {
        return chatType;
    }

    public void addBody(MessageBody body)
    {
        this.body = body;
    }

    public MessageBody getBody()
    {
        return body;
    }

    /** Sets the receiver: a user id for Chat, a group id for GroupChat. */
    public void setReceipt(String to)
    {
        this.to = to;
    }

    public String getFrom()
    {
        return from;
    }

    public String getTo()
    {
        return to;
    }

    public long getMsgTime()
    {
        return msgTime;
    }

    public void setAttribute(String name, String value)
    {
        putAttribute(name, value);
    }

    public void setAttribute(String name, int value)
    {
        putAttribute(name, Integer.valueOf(value));
    }

    public void setAttribute(String name, boolean value)
    {
        putAttribute(name, Boolean.valueOf(value));
    }

    private void putAttribute(String name, Object value)
    {
        synchronized (attributes)
        {
            attributes.put(name, value);
        }
    }

    private Object attribute(String name)
    {
        synchronized (attributes)
        {
            return attributes.get(name);
        }
    }

    /**
     * The attribute as text; throws when the message has no such attribute.
     */
    public String getStringAttribute(String name) throws EaseMobException
    {
        Object value = attribute(name);
        if (value == null)
        {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return String.valueOf(value);
    }

    public String getStringAttribute(String name, String defaultValue)
    {
        Object value = attribute(name);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public int getIntAttribute(String name, int defaultValue)
    {
        Object value = attribute(name);
        if (value instanceof Integer)
        {
            return (Integer) value;
        }
        if (value != null)
        {
            try
            {
                return Integer.parseInt(String.valueOf(value).trim());
            }
            catch (NumberFormatException e)
            {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue)
    {
        Object value = attribute(name);
        if (value instanceof Boolean)
        {
            return (Boolean) value;
        }
        if (value != null)
        {
            return Boolean.parseBoolean(String.valueOf(value));
        }
        return defaultValue;
    }
}
