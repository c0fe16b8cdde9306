/*
 * Gson fills these fields from the version JSON by name; with no setters, the field names must
 * match the JSON keys.
 */
package com.brivivan.wzxnld.bean;

public class VersionBean {
    private int versionCode;
    private String url;
    private String remark;
    private boolean compel;

    public int getVersionCode() { return versionCode; }
    public String getUrl() { return url; }
    public String getRemark() { return remark; }
    public boolean isCompel() { return compel; }
}
