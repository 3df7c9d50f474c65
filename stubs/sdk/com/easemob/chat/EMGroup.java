// Stand-in for the chat SDK's com.easemob.chat.EMGroup: a chat group (the app joins none).
package com.easemob.chat;

public class EMGroup extends EMContact {
    private final String groupId;

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
