/*
 * Base for the response entities. It holds a numeric result code, a parameter name, and the
 * payload as an untyped Object that callers must cast. Implementing Serializable lets subclasses
 * go through Java serialization, which fails with NotSerializableException if a subclass adds a
 * field that is not serializable.
 */
package cn.elvivan.businesstime.mall.main.in;

import cn.elvivan.businesstime.mall.main.entity.EntityBase;

import java.io.Serializable;

public class InBaseEntity implements EntityBase, Serializable
{
    private Object ResultListData;
    private int ResultCode;
    private String ParamsName;

    public Object getResultListData() {
        return ResultListData;
    }

    public void setResultListData(Object resultListData) {
        ResultListData = resultListData;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public String getParamsName() {
        return ParamsName;
    }

    public void setParamsName(String paramsName) {
        ParamsName = paramsName;
    }
}
