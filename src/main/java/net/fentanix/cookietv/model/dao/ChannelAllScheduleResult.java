/*
 * Holds a schedule response: a result code, the current date-time as a raw string and a list of
 * ChannelAllSchedule entries, with plain accessors.
 */
package net.fentanix.cookietv.model.dao;

import java.util.Date;
import java.util.List;

import net.fentanix.cookietv.model.vo.ChannelAllSchedule;

public class ChannelAllScheduleResult {

    private String currentDt;
    private String resultCode;
    private List<ChannelAllSchedule> list;

    /**
     * The field is public and also has accessors, so it can be written either way. It stays null
     * until one of them sets it.
     */
    public Date expiredDate;

    public String getCurrentDt() {
        return currentDt;
    }

    public void setCurrentDt(String currentDt) {
        this.currentDt = currentDt;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public List<ChannelAllSchedule> getList() {
        return list;
    }

    public void setList(List<ChannelAllSchedule> list) {
        this.list = list;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }
}
