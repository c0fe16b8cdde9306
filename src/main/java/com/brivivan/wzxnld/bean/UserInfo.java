package com.brivivan.wzxnld.bean;

/** The user as the server keeps it; vipFlag 2 is VIP. */
public class UserInfo {
    public String name;
    public int vipFlag;
}
