/*
 * Stores and reads the logged-in user's name, token, id, company name, company picture URL and
 * function-view rights in one private SharedPreferences file. saveUserInfo writes all six values
 * together, and each getter reads one value with an empty string as the default. clearUserInfo
 * wipes the whole file, after which every getter returns an empty string.
 */
package com.lannenex.cannfcqp.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtil {

    /**
     * These names are public, static and not final, so reassigning one changes which file or key
     * every method below uses.
     */
    public static String PREF_NAME = "user";
    public static String KEY_USER_NAME = "user_name";
    public static String KEY_USER_TOKEN = "user_token";
    public static String KEY_USER_ID = "user_id";
    public static String KEY_COMPANY_NAME = "name_which_company_of_user";
    public static String KEY_COMPANY_PICTURE_URL = "url_of_company_picture";
    public static String KEY_FUNCTION_VIEW_AUTH = "function_view_auth";

    /**
     * The parameter order (username, token, id) differs from the order of the puts below; each
     * value still goes to its matching key.
     */
    public static void saveUserInfo(Context context, String username, String userToken, String userId,
                                    String companyName, String companyPictureUrl, String function_view_auth) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(KEY_USER_NAME, username);
        ed.putString(KEY_USER_ID, userId);
        ed.putString(KEY_USER_TOKEN, userToken);
        ed.putString(KEY_COMPANY_NAME, companyName);
        ed.putString(KEY_COMPANY_PICTURE_URL, companyPictureUrl);
        ed.putString(KEY_FUNCTION_VIEW_AUTH, function_view_auth);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        ed.commit();
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public static String getUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key returns an empty string, not null.
        return sp.getString(KEY_USER_NAME, "");
    }

    /**
     * 获取用户令牌
     *
     * @return 用户令牌
     */
    public static String getUserToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_USER_TOKEN, "");
    }

    public static String getCompanyName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_COMPANY_NAME, "");
    }

    public static String getCompanyPictureUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_COMPANY_PICTURE_URL, "");
    }

    public static String getFunctionViewAuth(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_FUNCTION_VIEW_AUTH, "");
    }

    public static void clearUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // clear removes every key in this file, including any key not listed in these constants.
        ed.clear();
        ed.commit();
    }

}
