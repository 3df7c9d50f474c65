// Stand-in for the chat SDK's com.easemob.EMEventListener: called by EMChatManager for the events it was registered for.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
