package cn.elvivan.businesstime.match.bean;

public class MatchPunishStepBean {


    /**
     * ResultCode : 1
     * ParamsName : null
     * ResultData : {"PunishStep":0,"PunishTime":null}
     */

    public ResultDataBean ResultData;

    public class ResultDataBean {
        /**
         * PunishStep : 0
         * PunishTime : null
         */

        public int PunishStep;
        /**
         * May be null, as in the sample where PunishStep is 0.
         */
        public String PunishTime;
    }

}
