/*
 * Version record from the server: a display name, a version number kept as text, the package
 * download address and a force-update flag, each with a plain getter and setter and no checks.
 */
package gnnt.MEBS.vendue.m6.vo;

/**
 * 服务器端的应用版本信息
 */
public class AppInfo {
    private String versionName;// 版本名称
    private String versionNum;// 版本号，与本地 versionCode 比较
    private String appUpdatePath;// 安装包下载地址
    private boolean forceUpdate;// 是否强制更新

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getAppUpdatePath() {
        return appUpdatePath;
    }

    public void setAppUpdatePath(String appUpdatePath) {
        this.appUpdatePath = appUpdatePath;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
