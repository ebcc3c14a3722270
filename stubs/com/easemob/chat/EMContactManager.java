// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

/**
 * The logged-in user's black list: messages from a user on it are not delivered to him (nor,
 * when added "both", his to that user).
 */
public class EMContactManager
{
    private static final EMContactManager INSTANCE = new EMContactManager();

    public static EMContactManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Puts a user on the logged-in user's black list.
     *
     * @param both also keep the logged-in user's own messages from reaching him
     */
    public void addUserToBlackList(String user, boolean both) throws EaseMobException
    {
        EMChatManager manager = EMChatManager.getInstance();
        String me = manager.getCurrentUser();
        if (me == null)
        {
            throw new EaseMobException("not logged in");
        }
        synchronized (manager)
        {
            manager.blackListOf(me).add(user);
            if (both)
            {
                manager.blockedBothOf(me).add(user);
            }
            else
            {
                manager.blockedBothOf(me).remove(user);
            }
        }
    }

    public void deleteUserFromBlackList(String user) throws EaseMobException
    {
        EMChatManager manager = EMChatManager.getInstance();
        String me = manager.getCurrentUser();
        if (me == null)
        {
            throw new EaseMobException("not logged in");
        }
        synchronized (manager)
        {
            manager.blackListOf(me).remove(user);
            manager.blockedBothOf(me).remove(user);
        }
    }
}
