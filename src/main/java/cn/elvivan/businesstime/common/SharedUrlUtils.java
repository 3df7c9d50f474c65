/*
 * Builds the app download link for a user id, choosing the host from MyApplication.environment.
 * Values 0 and 2 each have their own host, and any other value uses the default host.
 */
package cn.elvivan.businesstime.common;

import cn.elvivan.businesstime.MyApplication;

public class SharedUrlUtils {

    public static String getDownloadUrl(String uid){
        String downloadURL;
        switch (MyApplication.environment){
            case 0:
                downloadURL = "http://203.0.113.10:9080/RegisterDownLoadCenter/downloadApp?uid="+uid;
                break;
            case 2:
            	downloadURL = "http://www.downloads.example/RegisterDownLoadCenter/downloadApp?uid="+uid;
                break;
            default:
          
                downloadURL = "http://203.0.113.20:8080/RegisterDownLoadCenter/downloadApp?uid="+uid;
                break;
        }
        // The uid is appended as given, with no URL encoding.
        return downloadURL;
    }
}
