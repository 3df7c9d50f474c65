/*
 * Read-only comment record holding the rating, text, photo path, anonymity flag, time, avatar path
 * and nickname; it has getters only.
 */
package cn.elvivan.businesstime.near.bean;

public class ServiceComment {


    private float AppriaseTags;
    private String AppriseContent;
    private String ImgsSource;
    /**
     * ServiceCommentApater masks the nickname when this is 1 and shows it plainly for any other
     * value.
     */
    private int Anonymous;
    private String AppriseTime;
    private String UserPic;
    private String NickName;

    public float getAppriaseTags() {
        return AppriaseTags;
    }

    public String getAppriseContent() {
        return AppriseContent;
    }

    public String getImgsSource() {
        return ImgsSource;
    }

    public int getAnonymous() {
        return Anonymous;
    }

    public String getAppriseTime() {
        return AppriseTime;
    }

    public String getUserPic() {
        return UserPic;
    }

    public String getNickName() {
        return NickName;
    }
}
