/*
 * Holds one fake-SMS task and maps it to the SmsTaskBean table through xUtils column annotations.
 * Screens edit the SpUtils draft's fields. The alarm receiver looks a row up by createTime and
 * acts only while inTask is set. It then updates the row's run count and last run time.
 */
package com.brivivan.wzxnld.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** A fake-SMS task: the draft in SpUtils and, once started, a database row; delayTime is in seconds. */
@Table(name = "SmsTaskBean")
public class SmsTaskBean {
    /**
     * Generated by the database; History lists rows by descending id, newest first.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Text timestamp used as the receiver's lookup key and as the source of the notification id,
     * so it should be unique per task.
     */
    @Column(name = "createTime")
    private String createTime;
    /**
     * True while the task waits to run; the receiver clears it after one run.
     */
    @Column(name = "inTask")
    private boolean inTask;
    @Column(name = "userName")
    private String userName;
    @Column(name = "userPhone")
    private String userPhone;
    @Column(name = "smsContent")
    private String smsContent;
    /**
     * The default 接收短信 goes to the inbox; any other value goes to the sent box.
     */
    @Column(name = "smsType")
    private String smsType = "接收短信";
    /**
     * Seconds, taken from delay_secs; delayTimeName holds the label at the same index.
     */
    @Column(name = "delayTime")
    private int delayTime;
    @Column(name = "delayTimeName")
    private String delayTimeName;
    @Column(name = "vibration")
    private boolean vibration;
    /**
     * The repeat fields have getters only, so they can be filled only from a database row or by
     * Gson.
     */
    @Column(name = "repeatOpen")
    private boolean repeatOpen;
    @Column(name = "repeatCount")
    private int repeatCount;
    @Column(name = "repeatInterval")
    private int repeatInterval;
    /**
     * Incremented by one on each run.
     */
    @Column(name = "executeCount")
    private int executeCount;
    /**
     * Written by the receiver in the format yyyy-MM-dd HH:mm:ss.
     */
    @Column(name = "lastExecuteTime")
    private String lastExecuteTime;

    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public boolean isInTask() { return inTask; }
    public void setInTask(boolean inTask) { this.inTask = inTask; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPhone() { return userPhone; }
    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }
    public String getSmsContent() { return smsContent; }
    public void setSmsContent(String smsContent) { this.smsContent = smsContent; }
    public String getSmsType() { return smsType; }
    public void setSmsType(String smsType) { this.smsType = smsType; }
    public int getDelayTime() { return delayTime; }
    public void setDelayTime(int delayTime) { this.delayTime = delayTime; }
    public String getDelayTimeName() { return delayTimeName; }
    public void setDelayTimeName(String delayTimeName) { this.delayTimeName = delayTimeName; }
    public boolean isVibration() { return vibration; }
    public void setVibration(boolean vibration) { this.vibration = vibration; }
    public boolean isRepeatOpen() { return repeatOpen; }
    public int getRepeatCount() { return repeatCount; }
    public int getRepeatInterval() { return repeatInterval; }
    public int getExecuteCount() { return executeCount; }
    public void setExecuteCount(int executeCount) { this.executeCount = executeCount; }
    public String getLastExecuteTime() { return lastExecuteTime; }
    public void setLastExecuteTime(String lastExecuteTime) { this.lastExecuteTime = lastExecuteTime; }
}
