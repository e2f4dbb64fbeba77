package com.rs.store.usefulstoreapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private  SharedPreferences sharedPreference;
    private String packageName = "";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String REMINDWORD = "remindword";
    public static final  String STOREIDPWD="password";
    public static final  String STOREID="storeid";
    public static final String AUTOLOGIN = "autologin";
    private static PreferenceUtil preference = null;

    public PreferenceUtil(Context context) {
        this.packageName = (context.getPackageName() + "_preferences");
        sharedPreference = context.getSharedPreferences(this.packageName, 0);
    }

    //获取对象
    public static synchronized PreferenceUtil getInstance(Context context) {
        if (preference == null) {
            preference = new PreferenceUtil(context);
        }
        return preference;
    }

    //获取存储  ID 密码
    public String getStoreIdPwd(String StorePwd) {
        String localStorePwd = sharedPreference.getString(STOREIDPWD, StorePwd);
        return localStorePwd;
    }
    //设置存储  密码
    public void setStroreIdPwd(String storeIdPwd) {
        SharedPreferences.Editor localEditor = sharedPreference.edit();
        localEditor.putString(STOREIDPWD, storeIdPwd);
        localEditor.commit();
    }

    //获取ID
    public Integer getStoreId() {
        Integer storeId = sharedPreference.getInt(STOREID, 0);
        return storeId;
    }
    //设置ID
    public void setStroreId(Integer storeId) {
        SharedPreferences.Editor localEditor = sharedPreference.edit();
        localEditor.putInt(STOREID, storeId);
        localEditor.commit();
    }

    //以下为通用定义 方法
    public String getString(String key, String defValue) {
        String localString = this.sharedPreference.getString(key, defValue);
        return localString;
    }

    // 设置
    public void setString(String key, String value) {
        SharedPreferences.Editor localEditor = this.sharedPreference.edit();
        localEditor.putString(key, value);
        localEditor.commit();
    }

    // 获取以整数型存储的变量 @key 存取变量的关键字
    public int getInt(String key, int defValue) {
        int localInt = this.sharedPreference.getInt(key, defValue);
        return localInt;
    }

    //设置以整数型存储的变量 @key 存取变量的关键字 @value 需要存储的值
    public void setInt(String key, int value) {
        SharedPreferences.Editor localEditor = this.sharedPreference.edit();
        localEditor.putInt(key, value);
        localEditor.commit();
    }
    // 获取以Float型存储的变量 @key 存取变量的关键字 @defValue 默认值
    public float getFloat(String key, float defValue) {
        float localfloat = this.sharedPreference.getFloat(key, defValue);
        return localfloat;
    }

    //设置以Float型存储的变量 @key 存取变量的关键字 @value 需要存储的值
    public void setFloat(String key, float value) {
        SharedPreferences.Editor localEditor = this.sharedPreference.edit();
        localEditor.putFloat(key, value);
        localEditor.commit();
    }
    //	 获取以Boolean型存储的变量
    public boolean getBoolean(String key, boolean defValue) {
        boolean localBoolean = this.sharedPreference.getBoolean(key,
                defValue);
        return localBoolean;
    }

    //设置以Boolean型存储的变量
    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor localEditor = this.sharedPreference.edit();
        localEditor.putBoolean(key, value);
        localEditor.commit();
    }
}
