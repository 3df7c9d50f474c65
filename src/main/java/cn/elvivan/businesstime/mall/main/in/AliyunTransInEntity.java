/*
 * Models a nested response that reaches a list of AliyunTranSporntItemInEntity in three steps:
 * getResultData, then getResult, then getList. No setters or initializers exist, so each level
 * stays null unless it is filled from outside the class, and callers must check each step.
 */
package cn.elvivan.businesstime.mall.main.in;

import cn.elvivan.businesstime.mall.main.in.packet.AliyunTranSporntItemInEntity;

import java.util.List;

public class AliyunTransInEntity {

    private ResultDataBean ResultData;

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public class ResultDataBean {

        public ResultBean getResult() {
            return result;
        }

        private ResultBean result;



    }

    public class ResultBean {


        public List<AliyunTranSporntItemInEntity> getList() {
            return list;
        }

        private List<AliyunTranSporntItemInEntity> list;

    }


}
