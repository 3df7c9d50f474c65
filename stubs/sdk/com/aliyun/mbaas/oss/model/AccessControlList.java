/* Stand-in for the Aliyun OSS Android SDK's AccessControlList (not served by any registry). */
package com.aliyun.mbaas.oss.model;

public enum AccessControlList {
    PRIVATE
}
