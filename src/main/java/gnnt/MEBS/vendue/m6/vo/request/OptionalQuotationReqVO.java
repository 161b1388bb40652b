/*
 * Carries a "self_commodityquot_query" request with user, session and module IDs, a commodity ID
 * and a snapshot time, each kept as a string with a setter and a getter. getRepVO returns a new
 * OptionalQuotationRepVO on each call.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.OptionalQuotationRepVO;

public class OptionalQuotationReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String C;
  private String PID;
  private String SI;
  private String U;
  private String ST;
  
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
   * The snapshot time goes into ST as a string, with no parsing or format check, so the caller
   * decides its format.
   */
  public void setSnapshootTime(String snapshootTime)
  {
    this.ST = snapshootTime;
  }
  
  public String getSnapshootTime()
  {
    return this.ST;
  }
  
  public void setCommodityID(String commodityID)
  {
    this.C = commodityID;
  }
  
  public String getCommodityID()
  {
    return this.C;
  }
  
  protected void setProtocolName()
  {
    this.protocolName = "self_commodityquot_query";
  }
  
  public OptionalQuotationRepVO getRepVO()
  {
    return new OptionalQuotationRepVO();
  }
}
