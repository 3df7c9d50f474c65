/*
 * Holds a reply made of a ResultList of entries, each with an int PID, an int Layer and the
 * strings Classes and PName. Only getters exist, so nothing in this class fills the fields.
 */
package cn.elvivan.businesstime.store.presenter;

import java.util.List;

public class SSStaffPostBean {

    private List<ResultListBean> ResultList;

    public List<ResultListBean> getResultList() {
        return ResultList;
    }

    public static class ResultListBean {

        private int PID;
        private String Classes;
        private String PName;
        private int Layer;

        public int getPID() {
            return PID;
        }

        public String getClasses() {
            return Classes;
        }

        public String getPName() {
            return PName;
        }

        public int getLayer() {
            return Layer;
        }
    }
}
