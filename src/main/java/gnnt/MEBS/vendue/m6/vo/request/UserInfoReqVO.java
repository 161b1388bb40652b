/*
 * Builds a "user_auth_query" request from just a user ID in U and a session ID in SI. getRepVO
 * returns a new UserInfoRepVO on each call.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.UserInfoRepVO;

public class UserInfoReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String SI;
  private String U;
  
  protected void setProtocolName()
  {
    this.protocolName = "user_auth_query";
  }
  
  public RepVO getRepVO()
  {
    return new UserInfoRepVO();
  }
  
  public void setUserID(String userId)
  {
    this.U = userId;
  }
  
  public void setSessionID(String sessionID)
  {
    this.SI = sessionID;
  }
}
