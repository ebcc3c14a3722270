// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages one user holds with one peer (a user id or a group id), oldest first, and the
 * count of those received and not yet read.
 */
public class EMConversation
{
    /** The other user, or the group. */
    private final String peer;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadCount;

    EMConversation(String peer)
    {
        this.peer = peer;
    }

    public synchronized int getMsgCount()
    {
        return messages.size();
    }

    public synchronized EMMessage getMessage(int position)
    {
        return messages.get(position);
    }

    /** The newest message, or null while the conversation is empty. */
    public synchronized EMMessage getLastMessage()
    {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount()
    {
        return unreadCount;
    }

    /** Marks every message of the conversation as read. */
    public synchronized void resetUnsetMsgCount()
    {
        unreadCount = 0;
    }

    /**
     * Adds a message to the local conversation; a message already held (same id) is not added
     * twice. A received message counts as unread.
     */
    public synchronized void addMessage(EMMessage message)
    {
        if (find(message.msgId) != null)
        {
            return;
        }
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE)
        {
            unreadCount++;
        }
    }

    synchronized EMMessage find(String msgId)
    {
        if (msgId == null)
        {
            return null;
        }
        for (EMMessage message : messages)
        {
            if (msgId.equals(message.msgId))
            {
                return message;
            }
        }
        return null;
    }
}
