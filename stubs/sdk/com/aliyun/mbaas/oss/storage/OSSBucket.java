/* Stand-in for the Aliyun OSS Android SDK's OSSBucket (not served by any registry): a bucket's name and settings.
   All buckets share the one storage folder (see OSSClient). */
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.model.AccessControlList;

public class OSSBucket {

    private final String name;
    private AccessControlList acl;
    private String hostId;

    public OSSBucket(String name) {
        this.name = name;
    }

    public void setBucketACL(AccessControlList acl) {
        this.acl = acl;
    }

    public void setBucketHostId(String hostId) {
        this.hostId = hostId;
    }
}
