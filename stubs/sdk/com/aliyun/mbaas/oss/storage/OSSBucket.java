/* Stand-in for the Aliyun OSS Android SDK's OSSBucket (not served by any registry): all buckets share the one
   storage folder (see OSSClient), so a bucket's settings change nothing. */
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.model.AccessControlList;

public class OSSBucket {

    public OSSBucket(String name) {
    }

    public void setBucketACL(AccessControlList acl) {
    }

    public void setBucketHostId(String hostId) {
    }
}
