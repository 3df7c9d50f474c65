// Stand-in for the chat SDK's com.easemob.chat.EMChatManager (the chat SDK is served by no registry).
// A small working replacement that runs inside the app's process: the chat server is a map kept in
// memory, holding every user's conversations; nothing is sent over the network.
//
// Login rule: the app never creates chat accounts through the SDK (it calls no createAccount); the
// server registers them when a user signs up. The credentials the app derives for a registered user
// are both MD5 strings (HuanXInApi.getChatId / getChatPw: 32 lowercase hex digits). So a login is
// accepted when the user name and the password are both such 32-hex strings, and refused with
// onError otherwise (e.g. a name or password typed by hand).
//
// Messages: sendMessage puts the message in the sender's conversation with the receiver and a
// RECEIVE copy in the receiver's conversation with the sender, where it counts as unread; when the
// receiver is the user logged in here, the registered EMEventListeners get EventNewMessage.
// Voice calls: a plain stand-in; makeVoiceCall reports CONNECTING, answerCall ACCEPTED, and
// endCall/rejectCall DISCONNNECTED to the registered call state listeners. No audio is carried.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EMServiceNotReadyException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** Error code passed to onError for refused credentials. */
    public static final int INVALID_PASSWORD_USERNAME = -1005;

    private static final EMChatManager instance = new EMChatManager();

    /** owner -> (peer -> conversation): every user's conversations. */
    private final Map<String, Hashtable<String, EMConversation>> server = new HashMap<String, Hashtable<String, EMConversation>>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new HashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final List<EMCallStateChangeListener> callListeners = new ArrayList<EMCallStateChangeListener>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    static boolean isMd5Hex(String s) {
        return s != null && s.matches("[0-9a-f]{32}");
    }

    public void login(String username, String password, EMCallBack callback) {
        if (isMd5Hex(username) && isMd5Hex(password)) {
            synchronized (this) {
                currentUser = username;
            }
            callback.onSuccess();
        } else {
            callback.onError(INVALID_PASSWORD_USERNAME, "用户名或密码错误");
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Nicknames are not kept by this stand-in; the app carries them in message attributes. */
    public synchronized boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    /** The conversations live in memory already; this only checks that a user is logged in. */
    public synchronized void loadAllConversations() {
        if (currentUser == null) {
            throw new IllegalStateException("not logged in");
        }
    }

    private Hashtable<String, EMConversation> conversationsOf(String owner) {
        Hashtable<String, EMConversation> map = server.get(owner);
        if (map == null) {
            map = new Hashtable<String, EMConversation>();
            server.put(owner, map);
        }
        return map;
    }

    private EMConversation conversation(String owner, String peer) {
        Hashtable<String, EMConversation> map = conversationsOf(owner);
        EMConversation c = map.get(peer);
        if (c == null) {
            c = new EMConversation(peer);
            map.put(peer, c);
        }
        return c;
    }

    /** The logged-in user's conversations, by peer user name (empty when nobody is logged in). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        if (currentUser == null) {
            return new Hashtable<String, EMConversation>();
        }
        return new Hashtable<String, EMConversation>(conversationsOf(currentUser));
    }

    public synchronized EMConversation getConversation(String username) {
        return conversation(currentUser == null ? "" : currentUser, username);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        if (currentUser != null) {
            for (EMConversation c : conversationsOf(currentUser).values()) {
                count += c.getUnreadMsgCount();
            }
        }
        return count;
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        EMMessage received;
        boolean toSelf;
        synchronized (this) {
            if (currentUser == null || message.to == null) {
                callback.onError(INVALID_PASSWORD_USERNAME, "未登录");
                return;
            }
            message.from = currentUser;
            message.msgTime = System.currentTimeMillis();
            conversation(currentUser, message.to).addMessage(message);
            received = message.copyForReceiver();
            conversation(message.to, currentUser).addMessage(received);
            toSelf = message.to.equals(currentUser);
        }
        callback.onSuccess();
        if (toSelf) {
            notifyEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, received));
        }
    }

    private void notifyEvent(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
                if (e.getValue().contains(event.getEvent())) {
                    targets.add(e.getKey());
                }
            }
        }
        for (EMEventListener l : targets) {
            l.onEvent(event);
        }
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public synchronized void addCallStateChangeListener(EMCallStateChangeListener listener) {
        callListeners.add(listener);
    }

    public synchronized void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        callListeners.remove(listener);
    }

    private void notifyCallState(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error) {
        List<EMCallStateChangeListener> targets;
        synchronized (this) {
            targets = new ArrayList<EMCallStateChangeListener>(callListeners);
        }
        for (EMCallStateChangeListener l : targets) {
            l.onCallStateChanged(state, error);
        }
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        if (!isConnected()) {
            throw new EMServiceNotReadyException("not logged in");
        }
        notifyCallState(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void answerCall() {
        notifyCallState(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void rejectCall() {
        notifyCallState(EMCallStateChangeListener.CallState.DISCONNNECTED, EMCallStateChangeListener.CallError.REJECTED);
    }

    public void endCall() {
        notifyCallState(EMCallStateChangeListener.CallState.DISCONNNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }
}
