/*
 * Stores and reads app settings and login data in Android SharedPreferences, with one static
 * method per value. Most keys live in the shared "ProjectDB" store named by APP_INFOR, while
 * putString, getString, putInt and getInt each open a separate store named after the key itself.
 * getUserLogin opens its store through the Context it is given; the others go through
 * MainApplication.getApplication(). Writers call commit(), which saves synchronously before
 * returning, so a getter called right afterwards sees the new value. Getters fall back to a fixed
 * default such as false, "", 0 or -1 when a key has never been written.
 */
package com.jalbedor.voicesynthesis.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jalbedor.voicesynthesis.MainApplication;
import com.jalbedor.voicesynthesis.bean.UserBean;

public class SharedPUtils {

    /**
     * Name of the preferences file that holds the guide flag, login fields, VIP fields, voice,
     * image path, "imie" value and free-times counter; the key-named helpers do not use it.
     */
    public static final String APP_INFOR = "ProjectDB";

    /**
     * 保存App指引界面是否显示
     * 用boolean类型
     */
    public static void setAppGuide(Context activity, boolean isLoad) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Key "appIsLoad"; getAppGuide returns false until this has been written at least once.
        editor.putBoolean("appIsLoad", isLoad);
        editor.commit();
    }

    /**
     * 获取appGuide
     */
    public static boolean getAppGuide(Context context) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getBoolean("appIsLoad", false);
        }
        return false;
    }


    /**
     * 保存String类型的值，存储文件名与键名均为key
     */
    public static void putString(Context activity, String key, String value) {
        Context application = MainApplication.getApplication();
        // The store is named by key, so putString(ctx, "token", "a") writes a file called "token"
        // and is not seen by getUserLogin, which reads "token" from APP_INFOR.
        SharedPreferences preferences = application.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * 获取String类型的值，存储文件名与键名均为key
     */
    public static String getString(Context activity, String key) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (preferences != null) {
            // Gives an empty string when the key was never written to its own store, so callers
            // cannot tell that apart from a stored "".
            return preferences.getString(key, "");
        }
        return "";
    }

    /**
     * 保存Integer类型的值，存储文件名与键名均为key
     */
    public static void putInt(Context activity, String key, Integer value) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // value is an Integer that is auto-unboxed here, so passing null throws
        // NullPointerException before anything is saved.
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * 获取Integer类型的值，存储文件名与键名均为key
     */
    public static int getInt(Context activity, String key) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (preferences != null) {
            // -1 marks a never-written key, so a stored -1 reads the same as no value at all.
            return preferences.getInt(key, -1);
        }
        return -1;
    }

    /**
     * 获取用户登录状态信息
     */
    public static UserBean.User getUserLogin(Context context) {
        // Unlike the other methods, this uses the caller's Context, which reaches the same
        // app-private APP_INFOR file as the application context.
        SharedPreferences preferences =
                context.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            String name = preferences.getString("name", "");
            String token = preferences.getString("token", "");
            String icon = preferences.getString("icon", "");
            // setUserLogin stores "sex" as an int
            String sex = String.valueOf(preferences.getInt("sex", 0));
            Log.d("sexxxx", "" + sex);
            // A user is built when either name or token is non-empty: name "" with token "t1"
            // still returns a User with an empty nickname, and only when both are empty is null
            // returned.
            if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(token)) {
                UserBean.User user = new UserBean.User();
                user.setNickname(name);
                user.setToken(token);
                user.setHeadimgurl(icon);
                return user;
            }
        }
        return null;
    }

    /**
     * Writes the four login fields in one commit. It does not touch the "wayWaterisLogin" flag
     * that getUserSuccess reads, which only setUserSuccess sets.
     */
    public static void setUserLogin(Context context, String name, String token, String icon, int sex) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("name", name);
        editor.putString("token", token);
        editor.putString("icon", icon);
        editor.putInt("sex", sex);
        editor.commit();
    }

    /**
     * 获取用户登录状态
     */
    public static boolean getUserSuccess(Context context) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            // Reads the flag written by setUserSuccess; false until that has been called with
            // true.
            return preferences.getBoolean("wayWaterisLogin", false);
        }
        return false;
    }

    /**
     * 用户会员
     */
    public static boolean getIsVip(Context context) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            // "isVip" defaults to false; the expiry string from getVipExpire is stored separately
            // and is not compared with the current time here.
            return preferences.getBoolean("isVip", false);
        }
        return false;
    }

    /**
     * Returns "" when no expiry has been stored; the null branch is reached only if
     * getSharedPreferences returns null.
     */
    public static String getVipExpire(Context context) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getString("expireTime", "");
        }
        return null;
    }

    /**
     * Returns 0 when "syNumber" is absent, unlike getFreeTimes, which uses -1.
     */
    public static int getSyNumber(Context context) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getInt("syNumber", 0);
        }
        return 0;
    }

    /**
     * 设置用户登录
     */
    public static void setUserSuccess(Context activity, boolean value) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("wayWaterisLogin", value);
        editor.commit();
    }

    /**
     * 获取手机IMIE
     */
    public static String getAppIMIE(Context activity) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getString("imie", "");
        }
        return null;
    }

    /**
     * 设置手机IMIE
     */
    public static void setAppIMIE(Context activity, String value) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("imie", value);
        editor.commit();
    }


    /**
     * 设置说明图片
     */
    public static void setExplainImg(Context activity, String path) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("imgPath", path);
        editor.commit();
    }


    /**
     * 获取说明图片
     */
    public static String getExplainImg(Context activity) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getString("imgPath", "");
        }
        return null;
    }


    /**
     * 获取发音人
     */
    public static String getVoicer(Context activity) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            // Voice name under key "reader"; an empty result means none has been stored by
            // setVoicer.
            return preferences.getString("reader", "");
        }
        return null;
    }


    /**
     * 设置发音人
     */
    public static void setVoicer(Context activity, String reader) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("reader", reader);
        editor.commit();
    }

    /**
     * 设置会员到期
     */
    public static void setVipExpire(Context context, String time) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("expireTime", time);
        editor.commit();
    }

    /**
     * 设置会员
     */
    public static void setIsVip(Context context, boolean isIs) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isVip", isIs);
        editor.commit();
    }

    //是否为终身会员
    public static void setIsVipLife(Context context, boolean isLife) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // "isVipLife" and "isVip" are separate keys; setting one leaves the other unchanged.
        editor.putBoolean("isVipLife", isLife);
        editor.commit();
    }

    public static boolean getIsVipLife(Context context) {
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getBoolean("isVipLife", false);
        }
        return false;
    }

    /**
     * Stores the count under "freetime" as given, overwriting any earlier value.
     */
    public static void setFreeTimes(Context context,int times){
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("freetime", times);
        editor.commit();

    }

    /**
     * Returns -1 when no count was ever stored, which callers can tell apart from a stored 0.
     */
    public static int getFreeTimes(Context context ){
        Context application = MainApplication.getApplication();
        SharedPreferences preferences = application.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getInt("freetime", -1);
        }
        return -1;

    }
}
