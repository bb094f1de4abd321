/*
 * A process-wide singleton that holds the current UserInfo. It stays null until setUserInfo is
 * called, and clearData resets it to null.
 */
package com.valnovia.a3ewritten.basic;

import com.valnovia.a3ewritten.bean.UserInfo;

/**
 * 数据管理
 */
public class DataManager implements Constants{

    private static final DataManager INSTANCE = new DataManager();
    private UserInfo userInfo;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    private DataManager(){}

    public void clearData() {
        setUserInfo(null);
    }

    public void setUserInfo(UserInfo info){
        this.userInfo = info;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
