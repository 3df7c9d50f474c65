/*
 * Outgoing list request that carries a goods list type and two paging values, a first index and an
 * offset, next to the access token it inherits from OutBaseEntity.
 */
package cn.elvivan.businesstime.mall.main.out;

public class MainMallOutEntity extends OutBaseEntity
{
    private static final String TAG = "MainMallOutEntity";
    private int mType;  //商品列表的type
    private int fristIndex;
    private int offset;

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getFristIndex() {
        return fristIndex;
    }

    public void setFristIndex(int fristIndex) {
        this.fristIndex = fristIndex;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
