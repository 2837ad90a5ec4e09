package com.tormedex.bean;

/**
 * 注册时上报的设备信息
 */
public class RegisterParameter {
    /**
     * Every field is a String, including the screen sizes.
     */
    public String brand;
    public String model;
    public String screenWidth;
    public String screenHeight;
    public String osVersion;
    public String imsi;
    public String imei;
    public String macAddr;
    public String deviceId;
}
