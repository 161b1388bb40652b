/*
 * Holds the user, session, module and section IDs for a "self_commodity_query" request, and
 * getRepVO returns a new OptionalCommodityRepVO on each call. Each setter has a getter that
 * returns the stored string unchanged, so callers can read back what they filled.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.OptionalCommodityRepVO;

public class OptionalCommodityReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String PID;
  private String SI;
  private String SID;
  private String U;
  
  public void setUserID(String userID)
  {
    this.U = userID;
  }
  
  public String getUserID()
  {
    return this.U;
  }
  
  public void setSessionID(String sessionID)
  {
    this.SI = sessionID;
  }
  
  public String getSessionID()
  {
    return this.SI;
  }
  
  public void setModuleID(String moduleID)
  {
    this.PID = moduleID;
  }
  
  public String getModuleID()
  {
    return this.PID;
  }
  
  /**
   * The section ID goes to SID, beside the session ID in SI, so swapping these two setters sends
   * each value under the other's key.
   */
  public void setSectionID(String sectionID)
  {
    this.SID = sectionID;
  }
  
  public String getSectionID()
  {
    return this.SID;
  }
  
  protected void setProtocolName()
  {
    this.protocolName = "self_commodity_query";
  }
  
  public OptionalCommodityRepVO getRepVO()
  {
    return new OptionalCommodityRepVO();
  }
}
