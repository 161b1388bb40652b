/*
 * Wraps the app's single private preferences file. It reads and writes a first-launch flag, the
 * last login name, a per-user random login key, per-user tone and prompt switches and a quote
 * refresh interval. Each setter opens its own editor. setFirstLoad uses apply, which writes in the
 * background, while the other setters use commit, which writes before returning. NAME is public,
 * so ReadDeviceID stores its ID in this same file.
 */
package gnnt.MEBS.vendue.m6.util;

import android.content.Context;
import android.content.SharedPreferences;

import gnnt.MEBS.vendue.m6.service.MainService;

/**
 * 保存轻量型数据类
 */

public class SharedPreferenceUtils {
    private final String KEY_FIRST_LOAD = "first_load";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_LOGIN_RANDOM_KEY = "loginRandomKey";
    public static final String KEY_TONG_STATE = "tongState";
    public static final String KEY_PROMPT_STATE = "promptState";
    public static final String KEY_QUOTATION_REFRESH_TIME_SPACE = "quotationRefreshTimeSpace";
    public static final String NAME = "Vendue_m6";
    private SharedPreferences sharedPreferences;

    public SharedPreferenceUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置是第一次加载
     */
    public void setFirstLoad(boolean loading) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_FIRST_LOAD, loading);
        editor.apply();
    }

    /**
     * 判断是否第一次加载
     * @return
     */
    public boolean getIsFirstLoad() {
        // Read-once flag: the first call on a fresh install sees the default true and stores
        // false, so every later call returns false.
        boolean isFirstLoad = sharedPreferences.getBoolean(KEY_FIRST_LOAD, true);
        //如果是第一次加载后,将第一加载设为false
        if(isFirstLoad){
            setFirstLoad(false);
        }
        return isFirstLoad;
    }

    /**
     * 记录最后的登录用户名
     *
     * @param username
     */
    public void setLastUsername(String username) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USERNAME, username);
        editor.commit();
    }

    //获取最后的登录用户名，第一次登录为空字符
    public String getLastUsername() {
        return sharedPreferences.getString(KEY_USERNAME, "");
    }

    /**
     * 存储随机加密的key
     *
     * @param username
     * @param randomKey
     */
    public void setLoginRandomKey(String username, String randomKey) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Keeps one entry per user, keyed as "loginRandomKey_" plus the name, e.g.
        // "loginRandomKey_u1".
        editor.putString(KEY_LOGIN_RANDOM_KEY + "_" + username, randomKey);
        editor.commit();
    }

    /**
     * 获取随机加密的key
     *
     * @param username
     * @return
     */
    public String getLoginRandomKey(String username) {
        // Returns "" when no key was stored for that user.
        return sharedPreferences.getString(KEY_LOGIN_RANDOM_KEY + "_" + username, "");
    }

    /**
     * 设置提示音的状态
     */
    public void setToneState(boolean toneState) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is the constant joined directly to the current user's ID from MainService. A
        // user must be set in MainService before this is called, and each user keeps a separate
        // setting.
        editor.putBoolean(KEY_TONG_STATE + MainService.getInstance().getUser().getUserId(), toneState);
        editor.commit();
    }

    /**
     * 获取提示音状态
     * @return
     */
    public boolean getToneState() {
        // Defaults to false for a user with no stored value.
        return sharedPreferences.getBoolean(KEY_TONG_STATE + MainService.getInstance().getUser().getUserId(), false);
    }

    /**
     * 设置消息提示
     *
     * @param state
     */
    public void setPromptState(boolean state) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_PROMPT_STATE + MainService.getInstance().getUser().getUserId(), state);
        editor.commit();
    }

    /**
     * 获取消息提示
     * @return
     */
    public boolean getPromptState() {
        // Uses the same per-user keying as the tone setting and is also false by default.
        return sharedPreferences.getBoolean(KEY_PROMPT_STATE + MainService.getInstance().getUser().getUserId(), false);
    }

    /**
     * 获取行情刷新间隔时间，默认为1
     * @return
     */
    public int getQuotationRefreshTimeSpace(){
        // Returns 1 until a value is stored.
        return sharedPreferences.getInt(KEY_QUOTATION_REFRESH_TIME_SPACE, 1);
    }

    /**
     * 存储行情刷新间隔时间
     * @param timeSpace
     */
    public void setQuotationRefreshTimeSpace(int timeSpace) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_QUOTATION_REFRESH_TIME_SPACE, timeSpace);
        editor.commit();
    }
}
