/*
 * Builds a "plate_config_query" request from user, session and module IDs, stored in U, SI and
 * PID. getRepVO returns a new TradeModuleQueryRepVO on each call.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

public class TradeModuleQueryReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String PID;
  private String SI;
  private String U;
  
  protected void setProtocolName()
  {
    this.protocolName = "plate_config_query";
  }
  
  public RepVO getRepVO()
  {
    return new TradeModuleQueryRepVO();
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
