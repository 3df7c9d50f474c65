/* Stand-in for the Aliyun OSS Android SDK's OSSClient (picture storage; not served by any registry). The stand-in
   keeps uploaded objects as files under the folder named by the system property oss.dir (default "target/oss"),
   one file per object key; the server stand-in serves them again under /oss/<key>. */
package com.aliyun.mbaas.oss;

import java.io.File;

import android.content.Context;

import com.aliyun.mbaas.oss.model.TokenGenerator;

public class OSSClient {

    public static void setApplicationContext(Context context) {
    }

    public static void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
    }

    public static void setGlobalDefaultHostId(String host) {
    }

    /** The file that holds the object with this key. */
    public static File objectFile(String key) {
        return new File(System.getProperty("oss.dir", "target/oss"), key);
    }
}
