/*
 * Builds an "order_query" request from user, session and trade-module IDs and a last query time,
 * and getRepVO returns a new OrderQueryRepVO. The fields can only be set here, not read back.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.OrderQueryRepVO;

public class OrderQueryReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String PID;
  private String SI;
  private String TI;
  private String U;
  
  protected void setProtocolName()
  {
    this.protocolName = "order_query";
  }
  
  public RepVO getRepVO()
  {
    return new OrderQueryRepVO();
  }
  
  public void setUserID(String userID)
  {
    this.U = userID;
  }
  
  public void setSessionID(String sessionID)
  {
    this.SI = sessionID;
  }
  
  public void setTradeModule(String tradeModule)
  {
    this.PID = tradeModule;
  }
  
  /**
   * The long becomes its decimal text, so 1500L is stored in TI as "1500".
   */
  public void setLastQueryTime(long lastQueryTime)
  {
    this.TI = String.valueOf(lastQueryTime);
  }
}
