/*
 * Wraps one private SharedPreferences file, named after the app package plus _preferences, behind
 * a single process-wide instance with typed get and set helpers. getInstance builds that instance
 * from the first Context it receives and returns it afterward, so later contexts are ignored.
 * Every setter writes through commit(), which saves synchronously and blocks the calling thread
 * until the write completes.
 */
package com.rs.store.usefulstoreapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private  SharedPreferences sharedPreference;
    private String packageName = "";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String REMINDWORD = "remindword";
    /**
     * Uses the same key as PASSWORD, so getStoreIdPwd and getString(PASSWORD, ...) read one entry,
     * and either setter overwrites the other.
     */
    public static final  String STOREIDPWD="password";
    public static final  String STOREID="storeid";
    public static final String AUTOLOGIN = "autologin";
    private static PreferenceUtil preference = null;

    public PreferenceUtil(Context context) {
        this.packageName = context.getPackageName() + "_preferences";
        sharedPreference = context.getSharedPreferences(this.packageName, Context.MODE_PRIVATE);
    }

    //获取对象
    public static synchronized PreferenceUtil getInstance(Context context) {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (preference == null) {
            preference = new PreferenceUtil(context);
        }
        return preference;
    }

    //获取存储  ID 密码
    public String getStoreIdPwd(String StorePwd) {
        // The argument is the default returned when no password has been stored.
        return sharedPreference.getString(STOREIDPWD, StorePwd);
    }
    //设置存储  密码
    public void setStoreIdPwd(String storeIdPwd) {
        sharedPreference.edit().putString(STOREIDPWD, storeIdPwd).commit();
    }

    //获取ID
    public Integer getStoreId() {
        // Returns 0 when no store id was saved; the order list then sends that 0 as storeId.
        return sharedPreference.getInt(STOREID, 0);
    }
    //设置ID
    public void setStoreId(Integer storeId) {
        sharedPreference.edit().putInt(STOREID, storeId).commit();
    }

    //以下为通用定义 方法
    public String getString(String key, String defValue) {
        return this.sharedPreference.getString(key, defValue);
    }

    // 设置
    public void setString(String key, String value) {
        this.sharedPreference.edit().putString(key, value).commit();
    }

    // 获取以整数型存储的变量 @key 存取变量的关键字
    public int getInt(String key, int defValue) {
        return this.sharedPreference.getInt(key, defValue);
    }

    //设置以整数型存储的变量 @key 存取变量的关键字 @value 需要存储的值
    public void setInt(String key, int value) {
        this.sharedPreference.edit().putInt(key, value).commit();
    }
    // 获取以Float型存储的变量 @key 存取变量的关键字 @defValue 默认值
    public float getFloat(String key, float defValue) {
        return this.sharedPreference.getFloat(key, defValue);
    }

    //设置以Float型存储的变量 @key 存取变量的关键字 @value 需要存储的值
    public void setFloat(String key, float value) {
        this.sharedPreference.edit().putFloat(key, value).commit();
    }
    //	 获取以Boolean型存储的变量
    public boolean getBoolean(String key, boolean defValue) {
        return this.sharedPreference.getBoolean(key,
                defValue);
    }

    //设置以Boolean型存储的变量
    public void setBoolean(String key, boolean value) {
        this.sharedPreference.edit().putBoolean(key, value).commit();
    }
}
