package com.brivivan.wzxnld.bean;

/** The ad settings; a display flag of "1" shows that ad. */
public class AdsInfo {
    public String insertAdDisplay;
    public String insertAdPicUrl;
    public String insertAdUrl;
    public String bannerAdDisplay;
    public String bannerAdPicUrl;
    public String bannerAdUrl;
}
