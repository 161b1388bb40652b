/*
 * Gathers an "order" request from user, session and module IDs, a commodity ID, a price and a
 * quantity, all as strings. getRepVO returns a new OrderRepVO on each call.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.OrderRepVO;

public class OrderReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String P;
  private String PID;
  private String C;
  private String Q;
  private String SI;
  private String U;
  
  protected void setProtocolName()
  {
    this.protocolName = "order";
  }
  
  public RepVO getRepVO()
  {
    return new OrderRepVO();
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
   * setID fills C, while price and quantity go into P and Q unparsed, so "12.50" stays exactly
   * "12.50".
   */
  public void setID(String ID)
  {
    this.C = ID;
  }
  
  public void setPrice(String price)
  {
    this.P = price;
  }
  
  public void setQuantity(String quantity)
  {
    this.Q = quantity;
  }
}
