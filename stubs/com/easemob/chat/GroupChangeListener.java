// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.chat;

/**
 * Told about changes of the groups of the logged-in user.
 */
public interface GroupChangeListener
{
    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

    void onApplicationAccept(String groupId, String groupName, String accepter);

    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

    void onInvitationAccpted(String groupId, String inviter, String reason);

    void onInvitationDeclined(String groupId, String invitee, String reason);

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);
}
