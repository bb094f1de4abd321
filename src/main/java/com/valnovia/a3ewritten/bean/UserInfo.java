/*
 * A serializable holder for a user's profile fields, with plain getters and setters. The static
 * get returns whatever instance DataManager currently holds, so it is null before setUserInfo and
 * after clearData. Nothing here checks, converts or formats any field: dates, times, phone numbers
 * and versions are stored as the raw strings they were set with.
 */
package com.valnovia.a3ewritten.bean;

import com.valnovia.a3ewritten.basic.DataManager;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * The string fields start as null and the int fields start as 0 until a setter runs, so
     * callers can't tell "unset" from a real 0.
     */
    private String birthday;
    private String clt1;
    private String clt2;
    private String codeFrom;
    private String codeNum;
    private String comefrom;
    private String enname;
    private String headImg;
    /**
     * lastLogin is typed Object, so any value can be stored here, and callers must check its
     * runtime type before using it.
     */
    private Object lastLogin;
    /**
     * lastMoney, level and props1 to props3 are ints, unlike the rest. A missing value reads as 0.
     */
    private int lastMoney;
    private int level;
    private String nickname;
    private String passwd;
    private String phone;
    private String phoneType;
    private int props1;
    private int props2;
    private int props3;
    private String record;
    /**
     * reg_time keeps the underscore in both its field name and its accessors.
     */
    private String reg_time;
    private String sex;
    private String signature;
    private String testTime;
    private String userid;
    private String version;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getClt1() {
        return clt1;
    }

    public void setClt1(String clt1) {
        this.clt1 = clt1;
    }

    public String getClt2() {
        return clt2;
    }

    public void setClt2(String clt2) {
        this.clt2 = clt2;
    }

    public String getCodeFrom() {
        return codeFrom;
    }

    public void setCodeFrom(String codeFrom) {
        this.codeFrom = codeFrom;
    }

    public String getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(String codeNum) {
        this.codeNum = codeNum;
    }

    public String getComefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * This returns the stored Object exactly as it was set, with no conversion.
     */
    public Object getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Object lastLogin) {
        this.lastLogin = lastLogin;
    }

    public int getLastMoney() {
        return lastMoney;
    }

    public void setLastMoney(int lastMoney) {
        this.lastMoney = lastMoney;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public int getProps1() {
        return props1;
    }

    public void setProps1(int props1) {
        this.props1 = props1;
    }

    public int getProps2() {
        return props2;
    }

    public void setProps2(int props2) {
        this.props2 = props2;
    }

    public int getProps3() {
        return props3;
    }

    public void setProps3(int props3) {
        this.props3 = props3;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * This reads the shared DataManager on every call, so it reflects the latest setUserInfo or
     * clearData. Callers must handle null when no user is set.
     */
    public static UserInfo get(){
        return DataManager.getInstance().getUserInfo();
    }
}
