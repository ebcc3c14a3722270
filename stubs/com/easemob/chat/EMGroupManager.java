// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library). The app's own server hands out the chat room ids, so a room is made
// here, public and empty, the first time it is looked up.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chat groups: join, leave, remove a member, and per user the groups whose messages he
 * blocks.
 */
public class EMGroupManager
{
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
    private final Map<String, Set<String>> blockedGroups = new HashMap<String, Set<String>>();
    private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance()
    {
        return INSTANCE;
    }

    public void removeGroupChangeListener(GroupChangeListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    public void addGroupChangeListener(GroupChangeListener listener)
    {
        synchronized (listeners)
        {
            if (listener != null && !listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    /** The group with its current members. */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException
    {
        return group(groupId);
    }

    /** The logged-in user joins the group. */
    public void joinGroup(String groupId) throws EaseMobException
    {
        String user = loggedInUser();
        EMGroup group = group(groupId);
        if (!group.isPublic())
        {
            throw new EaseMobException("group " + groupId + " is not public");
        }
        group.addMember(user);
    }

    /** The logged-in user leaves the group. */
    public void exitFromGroup(String groupId) throws EaseMobException
    {
        String user = loggedInUser();
        group(groupId).removeMember(user);
    }

    /**
     * Removes a member from the group; when he is the user logged in here, the group listeners
     * are told (onUserRemoved).
     */
    public void removeUserFromGroup(String groupId, String user) throws EaseMobException
    {
        // Any logged-in user may remove any member here, whereas the Easemob service lets only the
        // group owner remove members.
        loggedInUser();
        EMGroup group = group(groupId);
        if (!group.removeMember(user))
        {
            throw new EaseMobException("user " + user + " is not a member of " + groupId);
        }
        if (user.equals(EMChatManager.getInstance().getCurrentUser()))
        {
            List<GroupChangeListener> copy;
            synchronized (listeners)
            {
                copy = new ArrayList<GroupChangeListener>(listeners);
            }
            for (GroupChangeListener listener : copy)
            {
                // The group id is passed for both arguments here, whereas the Easemob SDK passes
                // the group id and then the group's name.
                listener.onUserRemoved(groupId, groupId);
            }
        }
    }

    /** The logged-in user stops receiving the group's messages. */
    public void blockGroupMessage(String groupId) throws EaseMobException
    {
        String user = loggedInUser();
        group(groupId);
        synchronized (this)
        {
            blockedOf(user).add(groupId);
        }
    }

    /** The logged-in user receives the group's messages again. */
    public void unblockGroupMessage(String groupId) throws EaseMobException
    {
        String user = loggedInUser();
        group(groupId);
        synchronized (this)
        {
            blockedOf(user).remove(groupId);
        }
    }

    /** The members who receive the group's messages (those not blocking them). */
    synchronized List<String> membersReceiving(String groupId)
    {
        List<String> receivers = new ArrayList<String>();
        EMGroup group = groups.get(groupId);
        if (group == null)
        {
            return receivers;
        }
        for (String member : group.getMembers())
        {
            if (!blockedOf(member).contains(groupId))
            {
                receivers.add(member);
            }
        }
        return receivers;
    }

    private synchronized EMGroup group(String groupId) throws EaseMobException
    {
        if (groupId == null || groupId.length() == 0)
        {
            throw new EaseMobException("group not found");
        }
        EMGroup group = groups.get(groupId);
        if (group == null)
        {
            group = new EMGroup(groupId, true);
            groups.put(groupId, group);
        }
        return group;
    }

    private Set<String> blockedOf(String user)
    {
        Set<String> blocked = blockedGroups.get(user);
        if (blocked == null)
        {
            blocked = new HashSet<String>();
            blockedGroups.put(user, blocked);
        }
        return blocked;
    }

    private static String loggedInUser() throws EaseMobException
    {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null)
        {
            throw new EaseMobException("not logged in");
        }
        return user;
    }
}
