/*
 * Holds the fake-call draft's caller details, stored as Gson JSON under the SpUtils key TaskBean.
 * Unlike SmsTaskBean, it is not a database table.
 */
package com.brivivan.wzxnld.db;

/** The fake-call draft. */
public class TaskBean {
    private String createTime;
    private String userName;
    private String userPhone;

    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPhone() { return userPhone; }
    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }
}
