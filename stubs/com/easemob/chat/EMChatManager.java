// Stand-in for the Easemob chat client (com.easemob): the chat service can't be had, so this
// in-process replacement keeps, per user, the conversations and the black list in memory, sends
// messages between users and groups, and sends the new-message broadcast (not the real library).
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chat service. Users log in with a name and a password (the first login of a name sets its
 * password). Each user has his own conversations, keyed by the peer: the other user for a
 * private chat, the group id for a group chat. A message sent is kept in the sender's
 * conversation, delivered as a received copy to the addressee (or to each member of the group
 * but the sender), and announced with the ordered broadcast getNewMessageBroadcastAction(),
 * extras "msgid" and "from" (the sender, or the group id for a group message).
 */
public class EMChatManager
{
    private static final String TAG = "EMChatManager";
    private static final String NEW_MESSAGE_ACTION = "easemob.newmsg";
    private static final String CHANNEL_ID = "easemob_chat";

    /** Error codes given to EMCallBack.onError. */
    static final int ERROR_NOT_LOGGED_IN = 201;
    static final int ERROR_INVALID_USER = 202;
    static final int ERROR_INVALID_PASSWORD = 203;
    static final int ERROR_NO_RECEIVER = 204;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();
    private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();
    /** Per user, the black-listed users his own messages are kept from too. */
    private final Map<String, Set<String>> blockedBoth = new HashMap<String, Set<String>>();
    /** Every message sent, by id, as the sender holds it. */
    private final Map<String, EMMessage> allMessages = new HashMap<String, EMMessage>();
    private String currentUser;

    public static EMChatManager getInstance()
    {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions()
    {
        return chatOptions;
    }

    public String getNewMessageBroadcastAction()
    {
        return NEW_MESSAGE_ACTION;
    }

    public void removeConnectionListener(ConnectionListener listener)
    {
        synchronized (connectionListeners)
        {
            connectionListeners.remove(listener);
        }
    }

    public void addConnectionListener(ConnectionListener listener)
    {
        synchronized (connectionListeners)
        {
            if (listener != null && !connectionListeners.contains(listener))
            {
                connectionListeners.add(listener);
            }
        }
    }

    synchronized String getCurrentUser()
    {
        return currentUser;
    }

    /**
     * Logs the user in; the first login of a name sets its password, later ones must give it.
     * On success the callback is told first, then the connection listeners (onConnected).
     */
    public void login(String username, String password, EMCallBack callBack)
    {
        String error = null;
        int code = 0;
        synchronized (this)
        {
            if (username == null || username.trim().length() == 0)
            {
                code = ERROR_INVALID_USER;
                error = "invalid user name";
            }
            else if (password == null || password.length() == 0)
            {
                code = ERROR_INVALID_PASSWORD;
                error = "invalid password";
            }
            else if (passwords.containsKey(username) && !passwords.get(username).equals(password))
            {
                code = ERROR_INVALID_PASSWORD;
                error = "invalid password";
            }
            else
            {
                // The first login of an unknown name registers its password here, unlike the
                // Easemob client, which refuses a name not already registered with its server.
                passwords.put(username, password);
                currentUser = username;
                storeOf(username);
                if (EMChat.getInstance().getAppContext() != null && EMChat.getInstance().isAutoLogin())
                {
                    EMChat.getInstance().session().edit().putString("user", username).commit();
                }
            }
        }
        debug("login " + username + (error == null ? " ok" : " failed: " + error));
        if (error != null)
        {
            if (callBack != null)
            {
                callBack.onError(code, error);
            }
            return;
        }
        if (callBack != null)
        {
            callBack.onSuccess();
        }
        for (ConnectionListener listener : connectionListeners())
        {
            listener.onConnected();
        }
    }

    /** Ends the session of the logged-in user; his conversations stay kept for his next login. */
    public synchronized void logout()
    {
        debug("logout " + currentUser);
        currentUser = null;
        if (EMChat.getInstance().getAppContext() != null)
        {
            EMChat.getInstance().session().edit().remove("user").commit();
        }
    }

    /** Auto login at start: the user saved at his last login, if any, is logged in again. */
    synchronized void restoreLogin(String username)
    {
        if (username != null)
        {
            currentUser = username;
            storeOf(username);
        }
    }

    /** The conversations are held in memory from the login on, so there is nothing to load. */
    public synchronized void loadAllConversations()
    {
        if (currentUser != null)
        {
            storeOf(currentUser);
        }
    }

    /** Sets the nick name of the logged-in user; false when nobody is logged in. */
    public synchronized boolean updateCurrentUserNick(String nick)
    {
        if (currentUser == null)
        {
            return false;
        }
        nicks.put(currentUser, nick);
        return true;
    }

    /**
     * The logged-in user's conversation with a user or group, made empty on first use. With
     * nobody logged in, an empty conversation that is kept nowhere.
     */
    public synchronized EMConversation getConversation(String peer)
    {
        if (currentUser == null)
        {
            return new EMConversation(peer);
        }
        return conversationOf(currentUser, peer);
    }

    /**
     * Any user's conversation with a user or group as the service holds it, or null when he has
     * none: runs and tests read here what the other side of a chat received.
     */
    public synchronized EMConversation getConversationOf(String user, String peer)
    {
        Map<String, EMConversation> store = stores.get(user);
        return store == null ? null : store.get(peer);
    }

    /** Deletes the logged-in user's conversation with a user or group. */
    public synchronized boolean deleteConversation(String peer)
    {
        if (currentUser == null)
        {
            return false;
        }
        return storeOf(currentUser).remove(peer) != null;
    }

    /**
     * A message by id: the logged-in user's own copy when he holds one, else the sender's.
     */
    public synchronized EMMessage getMessage(String msgId)
    {
        if (msgId == null)
        {
            return null;
        }
        if (currentUser != null)
        {
            for (EMConversation conversation : storeOf(currentUser).values())
            {
                EMMessage message = conversation.find(msgId);
                if (message != null)
                {
                    return message;
                }
            }
        }
        return allMessages.get(msgId);
    }

    /**
     * Sends a private message to the user set by setReceipt.
     */
    public void sendMessage(EMMessage message, EMCallBack callBack)
    {
        send(getCurrentUser(), message, callBack, false);
    }

    /**
     * Sends a message to the group set by setReceipt.
     */
    public void sendGroupMessage(EMMessage message, EMCallBack callBack)
    {
        message.setChatType(EMMessage.ChatType.GroupChat);
        send(getCurrentUser(), message, callBack, true);
    }

    /**
     * Sends a message as another user of the service, signed in on another device: runs and tests
     * play the other side of a chat with it. Receiver, body and chat type are set as for
     * sendMessage and sendGroupMessage; the message is kept in the sender's conversation and
     * delivered (with the new-message broadcast) like one sent here.
     */
    public void sendMessageFrom(String sender, EMMessage message, EMCallBack callBack)
    {
        if (sender != null && sender.trim().length() == 0)
        {
            sender = null;
        }
        // The Easemob client has no such call; it sends only as the logged-in user.
        send(sender, message, callBack, message.getChatType() == EMMessage.ChatType.GroupChat);
    }

    private void send(String sender, EMMessage message, EMCallBack callBack, boolean group)
    {
        List<String> delivered = new ArrayList<String>();
        String error = null;
        int code = 0;
        String broadcastFrom = null;
        synchronized (this)
        {
            if (sender == null)
            {
                code = ERROR_NOT_LOGGED_IN;
                error = "not logged in";
            }
            else if (message.to == null || message.to.length() == 0)
            {
                code = ERROR_NO_RECEIVER;
                error = "no receiver";
            }
            else
            {
                message.from = sender;
                message.direct = EMMessage.Direct.SEND;
                allMessages.put(message.msgId, message);
                conversationOf(sender, message.to).addMessage(message);
                List<String> receivers = new ArrayList<String>();
                if (group)
                {
                    receivers.addAll(EMGroupManager.getInstance().membersReceiving(message.to));
                    receivers.remove(sender);
                    broadcastFrom = message.to;
                }
                else
                {
                    receivers.add(message.to);
                    broadcastFrom = sender;
                }
                for (String receiver : receivers)
                {
                    if (blackListOf(receiver).contains(sender)
                            || blockedBothOf(sender).contains(receiver))
                    {
                        continue;
                    }
                    String peer = group ? message.to : sender;
                    conversationOf(receiver, peer).addMessage(message.copyReceived());
                    delivered.add(receiver);
                }
            }
        }
        if (error != null)
        {
            debug("send failed: " + error);
            if (callBack != null)
            {
                callBack.onError(code, error);
            }
            return;
        }
        debug("message " + message.msgId + " from " + message.from + " to " + message.to
                + " delivered to " + delivered);
        if (!delivered.isEmpty())
        {
            announce(message, broadcastFrom, delivered);
        }
        if (callBack != null)
        {
            callBack.onProgress(100, "sent");
            callBack.onSuccess();
        }
    }

    /**
     * Sends the new-message broadcast for a delivered message, and the notification when the
     * receiver is the user logged in here.
     */
    private void announce(EMMessage message, String from, List<String> receivers)
    {
        Context context = EMChat.getInstance().getAppContext();
        if (context == null)
        {
            return;
        }
        Intent intent = new Intent(NEW_MESSAGE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgid", message.msgId);
        intent.putExtra("from", from);
        context.sendOrderedBroadcast(intent, null);
        String me = getCurrentUser();
        if (me != null && receivers.contains(me))
        {
            notifyReceived(context, getMessage(message.msgId));
        }
    }

    private void notifyReceived(Context context, EMMessage message)
    {
        EMChatOptions options = chatOptions;
        if (message == null || !options.getShowNotificationInBackground())
        {
            return;
        }
        OnMessageNotifyListener texts = options.getNotifyListener();
        String title = texts != null ? texts.onSetNotificationTitle(message) : null;
        String text = texts != null ? texts.onLatestMessageNotify(message, 1, 1) : null;
        String ticker = texts != null ? texts.onNewMessageNotify(message) : null;
        int icon = texts != null ? texts.onSetSmallIcon(message) : 0;
        if (icon == 0)
        {
            icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                    : android.R.drawable.stat_notify_chat;
        }
        if (text == null && message.getBody() instanceof TextMessageBody)
        {
            text = ((TextMessageBody) message.getBody()).getMessage();
        }
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26)
        {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "chat",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(ticker)
                .setAutoCancel(true).setWhen(message.getMsgTime());
        if (options.getNoticeBySound() && options.getNotifyBySoundAndVibrate())
        {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        OnNotificationClickListener click = options.getNotificationClickListener();
        Intent open = click != null ? click.onNotificationClick(message) : null;
        if (open != null)
        {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(message.getFrom() != null ? message.getFrom().hashCode() : 0, builder.build());
    }

    // ---- state shared with the group and contact managers ----

    synchronized Map<String, EMConversation> storeOf(String user)
    {
        Map<String, EMConversation> store = stores.get(user);
        if (store == null)
        {
            store = new LinkedHashMap<String, EMConversation>();
            stores.put(user, store);
        }
        return store;
    }

    private EMConversation conversationOf(String user, String peer)
    {
        Map<String, EMConversation> store = storeOf(user);
        EMConversation conversation = store.get(peer);
        if (conversation == null)
        {
            conversation = new EMConversation(peer);
            store.put(peer, conversation);
        }
        return conversation;
    }

    synchronized Set<String> blackListOf(String user)
    {
        Set<String> list = blackLists.get(user);
        if (list == null)
        {
            list = new HashSet<String>();
            blackLists.put(user, list);
        }
        return list;
    }

    synchronized Set<String> blockedBothOf(String user)
    {
        Set<String> list = blockedBoth.get(user);
        if (list == null)
        {
            list = new HashSet<String>();
            blockedBoth.put(user, list);
        }
        return list;
    }

    private List<ConnectionListener> connectionListeners()
    {
        synchronized (connectionListeners)
        {
            return new ArrayList<ConnectionListener>(connectionListeners);
        }
    }

    private void debug(String text)
    {
        if (EMChat.getInstance().isDebugMode())
        {
            Log.d(TAG, text);
        }
    }
}
