/*
 * A serializable record for one staff member, with a getter and setter for each field. Codes such
 * as Sex, PID and IsCashier are ints, while dates, times and Status stay as the server's strings.
 * LeaveDate and Birthday are typed Object, matching the sample where both are null, so callers
 * must check for null and the runtime type before use.
 */
package cn.elvivan.businesstime.store.base;

import java.io.Serializable;

public class SSStaffItemBean  implements Serializable{
    /**
     * HUserID : 1
     * EID : 38
     * ENumber : 001
     * EName : 001
     * Sex : 0
     * Ident : 01
     * EntryDate : 2016-08-17
     * LeaveDate : null
     * Birthday : null
     * Wage : 0
     * Status : 0
     * CreateTime : 2016-08-17 18:29:58
     * PID : 1
     * PName : 厨师
     */

    private int HUserID;
    private int EID;
    /**
     * Kept as a String so a number like "001" keeps its leading zeros, which would be lost as an
     * int.
     */
    private String ENumber;
    private String EName;
    /**
     * This key is not in the sample, so it stays null unless the reply or a setter fills it.
     */
    private String EMobilePhone;
    private int Sex;
    /**
     * A String, so a value like "01" keeps its leading zero.
     */
    private String Ident;
    private String EntryDate;
    private Object LeaveDate;
    private Object Birthday;
    private double Wage;
    /**
     * A String, unlike the int Sex; the sample sends it as "0" in quotes.
     */
    private String Status;
    private String CreateTime;
    private int PID;
    private String PName;
    /**
     * Also not in the sample, so it stays at the int default of 0 unless it is set.
     */
    private int IsCashier;

    public int getHUserID() {
        return HUserID;
    }

    public void setHUserID(int HUserID) {
        this.HUserID = HUserID;
    }

    public int getEID() {
        return EID;
    }

    public void setEID(int EID) {
        this.EID = EID;
    }

    public String getENumber() {
        return ENumber;
    }

    public void setENumber(String ENumber) {
        this.ENumber = ENumber;
    }

    public String getEName() {
        return EName;
    }

    public void setEName(String EName) {
        this.EName = EName;
    }

    public String getEMobilePhone() {
        return EMobilePhone;
    }

    public void setEMobilePhone(String EMobilePhone) {
        this.EMobilePhone = EMobilePhone;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public String getIdent() {
        return Ident;
    }

    public void setIdent(String Ident) {
        this.Ident = Ident;
    }

    public String getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate(String EntryDate) {
        this.EntryDate = EntryDate;
    }

    /**
     * May be null, as in the sample, and is typed Object, so cast only after checking.
     */
    public Object getLeaveDate() {
        return LeaveDate;
    }

    public void setLeaveDate(Object LeaveDate) {
        this.LeaveDate = LeaveDate;
    }

    public Object getBirthday() {
        return Birthday;
    }

    public void setBirthday(Object Birthday) {
        this.Birthday = Birthday;
    }

    public double getWage() {
        return Wage;
    }

    public void setWage(double Wage) {
        this.Wage = Wage;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public int getPID() {
        return PID;
    }

    public void setPID(int PID) {
        this.PID = PID;
    }

    public String getPName() {
        return PName;
    }

    public void setPName(String PName) {
        this.PName = PName;
    }

    public int getIsCashier() {
        return IsCashier;
    }

    /**
     * The parameter name starts in lower case, but the assignment still writes the IsCashier
     * field.
     */
    public void setIsCashier(int isCashier) {
        IsCashier = isCashier;
    }
}
