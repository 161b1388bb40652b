/*
 * Describes a "self_commodity_operate" request that names one commodity by user, session, module,
 * section and commodity ID, plus a type code. getRepVO returns a new OptionalOperateRepVO on each
 * call. Every field is a plain string with a setter and a matching getter.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.OptionalOperateRepVO;

public class OptionalOperateReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String C;
  private String PID;
  private String SI;
  private String SID;
  private String U;
  private String T;
  /**
   * DELETE is "1" and ADD is "0"; they are public string codes, and nothing inside this class
   * compares against them.
   */
  public static final String DELETE = "1";
  public static final String ADD = "0";
  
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
  
  public void setSectionID(String sectionID)
  {
    this.SID = sectionID;
  }
  
  public String getSectionID()
  {
    return this.SID;
  }
  
  public void setCommodityID(String commodityID)
  {
    this.C = commodityID;
  }
  
  public String getCommodityID()
  {
    return this.C;
  }
  
  /**
   * Stores the type as given, without checking it against DELETE or ADD, so T carries exactly the
   * caller's string.
   */
  public void setType(String type)
  {
    this.T = type;
  }
  
  public String getType()
  {
    return this.T;
  }
  
  protected void setProtocolName()
  {
    this.protocolName = "self_commodity_operate";
  }
  
  public OptionalOperateRepVO getRepVO()
  {
    return new OptionalOperateRepVO();
  }
}
