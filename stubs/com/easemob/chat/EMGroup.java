// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat group (a star's chat room): its id and its members, in the order they joined.
 */
public class EMGroup
{
    private final String groupId;
    private final boolean isPublic;
    private final List<String> members = new ArrayList<String>();

    EMGroup(String groupId, boolean isPublic)
    {
        this.groupId = groupId;
        this.isPublic = isPublic;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public boolean isPublic()
    {
        return isPublic;
    }

    /** The members' user ids (a copy). */
    public synchronized List<String> getMembers()
    {
        return new ArrayList<String>(members);
    }

    synchronized boolean addMember(String user)
    {
        if (members.contains(user))
        {
            return false;
        }
        return members.add(user);
    }

    synchronized boolean removeMember(String user)
    {
        return members.remove(user);
    }
}
