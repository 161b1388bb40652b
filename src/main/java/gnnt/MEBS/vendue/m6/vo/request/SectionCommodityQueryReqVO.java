/*
 * Fills an "untradecommodity_query" request with user, session, module, section and commodity IDs,
 * and getRepVO returns a new SectionCommodityQueryRepVO on each call.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.SectionCommodityQueryRepVO;

public class SectionCommodityQueryReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String C;
  private String PID;
  private String SI;
  private String SID;
  private String U;
  
  protected void setProtocolName()
  {
    this.protocolName = "untradecommodity_query";
  }
  
  public RepVO getRepVO()
  {
    return new SectionCommodityQueryRepVO();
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
  
  /**
   * Section and commodity go to SID and C; if either is left unset it stays null, since no setter
   * supplies a default.
   */
  public void setSectionID(String sectionID)
  {
    this.SID = sectionID;
  }
  
  public void setCommodityID(String commodityID)
  {
    this.C = commodityID;
  }
}
