/*
 * Wraps a staff reply whose ResultList array holds one SSStaffItemBean per staff member, as the
 * sample below shows. The field name matches the JSON key exactly, and there is only a getter.
 */
package cn.elvivan.businesstime.store.base;

import java.util.List;

public class SSStaffBean {

    /**
     * ResultList : [{"HUserID":1,"EID":38,"ENumber":"001","EName":"001","Sex":0,"Ident":"01","EntryDate":"2016-08-17","LeaveDate":null,"Birthday":null,"Wage":0,"Status":"0","CreateTime":"2016-08-17 18:29:58","PID":1,"PName":"厨师"},{"HUserID":2,"EID":39,"ENumber":"002","EName":"002","Sex":1,"Ident":"01","EntryDate":"2016-08-17","LeaveDate":null,"Birthday":null,"Wage":0,"Status":"0","CreateTime":"2016-08-17 18:29:58","PID":16,"PName":"服务生1"},{"HUserID":3,"EID":40,"ENumber":"003","EName":"003","Sex":0,"Ident":"01","EntryDate":"2016-08-17","LeaveDate":null,"Birthday":null,"Wage":0,"Status":"0","CreateTime":"2016-08-17 18:29:58","PID":1,"PName":"厨师"}]
     */

    private List<SSStaffItemBean> ResultList;

    public List<SSStaffItemBean> getResultList() {
        return ResultList;
    }
}
