/*
 * Common base for every outgoing request entity. It holds the access token that goes with a
 * request. It is Serializable, so a subclass can be serialized as long as its own fields can.
 */
package cn.elvivan.businesstime.mall.main.out;

import cn.elvivan.businesstime.mall.main.entity.EntityBase;

import java.io.Serializable;

public class OutBaseEntity implements EntityBase, Serializable
{
    private String AccessToken;

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.AccessToken = accessToken;
    }
}
