/*
 * Builds the "untrade_dlvrprop_query" request from user, session and module IDs, stored in U, SI
 * and PID. getRepVO hands back a new NextSectionQueryRepVO on each call. Each setter stores its
 * argument as given, null included.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.NextSectionQueryRepVO;

public class NextSectionQueryReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String PID;
  private String SI;
  private String U;
  
  protected void setProtocolName()
  {
    this.protocolName = "untrade_dlvrprop_query";
  }
  
  public RepVO getRepVO()
  {
    return new NextSectionQueryRepVO();
  }
  
  public void setUserID(String userID)
  {
    this.U = userID;
  }
  
  public void setSessionID(String sessionID)
  {
    this.SI = sessionID;
  }
  
  public void setModuleID(String moduleID)
  {
    this.PID = moduleID;
  }
}
