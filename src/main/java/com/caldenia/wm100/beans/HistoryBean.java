/*
 * Plain holder for one history entry: a time as hour, minute and an am/pm flag, a houseUnitCode, a
 * command string and a sent flag. Unlike the other beans, it has no table constants and no parcel
 * support.
 */
package com.caldenia.wm100.beans;

public class HistoryBean {
    private int hour;
    private int minute;
    private boolean isAmPm;
    private int houseUnitCode;
    /**
     * cmd stays null and isSent stays false until their setters are called.
     */
    private String cmd;
    private boolean isSent;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isAmPm() {
        return isAmPm;
    }

    public void setAmPm(boolean amPm) {
        isAmPm = amPm;
    }

    public int getHouseUnitCode() {
        return houseUnitCode;
    }

    public void setHouseUnitCode(int houseUnitCode) {
        this.houseUnitCode = houseUnitCode;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public boolean isSent() {
        return isSent;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }
}
