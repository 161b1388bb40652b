/*
 * Builds a "breed_query" request from user, session and module IDs, with the module ID set through
 * setPID. getRepVO returns a new RestingOrderBreedRepVO on each call.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.RestingOrderBreedRepVO;

public class RestingOrderBreedReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String PID;
  private String SI;
  private String U;
  
  protected void setProtocolName()
  {
    this.protocolName = "breed_query";
  }
  
  public RepVO getRepVO()
  {
    return new RestingOrderBreedRepVO();
  }
  
  public void setUserID(String userId)
  {
    this.U = userId;
  }
  
  public void setSessionID(String sessionID)
  {
    this.SI = sessionID;
  }
  
  public void setPID(String PID)
  {
    this.PID = PID;
  }
}
