// Stand-in for the chat SDK's com.easemob.chat.EMContact: a contact's nickname.
package com.easemob.chat;

public class EMContact {
    protected String nick;

    public String getNick() {
        return nick;
    }
}
