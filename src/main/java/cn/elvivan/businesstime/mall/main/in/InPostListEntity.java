/*
 * Extends InBaseEntity with four private string fields that have no accessors in this class.
 */
package cn.elvivan.businesstime.mall.main.in;

/**
 * 帖子列表实体
 */
public class InPostListEntity extends InBaseEntity
{
    private static final String TAG = InPostListEntity.class.getSimpleName();
    private String goodName;
    private String mDistance;
    private String imgUrl;
    private String timeBean;
}
