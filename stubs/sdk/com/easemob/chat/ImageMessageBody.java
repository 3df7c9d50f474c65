// Stand-in for the chat SDK's com.easemob.chat.ImageMessageBody: a picture message's content (its file).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    private final String fileName;

    public ImageMessageBody(File file) {
        this.fileName = file.getName();
    }

    public String getFileName() {
        return fileName;
    }
}
