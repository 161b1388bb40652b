/*
 * Holds the logged-in user's id, session id, current module id, fetched profile, and whether the
 * initial password must be changed, through plain getters and setters with no checks.
 */
package gnnt.MEBS.vendue.m6.vo;

import gnnt.MEBS.vendue.m6.vo.response.UserInfoRepVO;

//用户信息
public class User {
  //登录用户信息
  private String userId;
  private UserInfoRepVO.UserInfoResult userInfo;
  //登录的sessionID
  private String sessionId;
  //当前模块ID
  private String moduleID;
  //是否需要修改初始密码
  private boolean isNeedChangePassword = false;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getModuleID() {
    return moduleID;
  }

  public void setModuleID(String moduleID) {
    this.moduleID = moduleID;
  }

  public UserInfoRepVO.UserInfoResult getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(UserInfoRepVO.UserInfoResult userInfo) {
    this.userInfo = userInfo;
  }

  public boolean isNeedChangePassword() {
    return isNeedChangePassword;
  }

  public void setNeedChangePassword(boolean needChangePassword) {
    isNeedChangePassword = needChangePassword;
  }

  @Override public String toString() {
    // Only userId and sessionId are printed; the profile, module id and password flag are left
    // out.
    return "User{" +
        "userId='" + userId + '\'' +
        ", sessionId='" + sessionId + '\'' +
        '}';
  }
}
