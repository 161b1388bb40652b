/*
 * Has the same keys as PostOrderApplyDetailReqVO: setID fills C and setMouldeID fills PID. It
 * differs in its protocol name, "pending_detail", and in getRepVO, which returns a new
 * PostOrderDetailRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.PostOrderDetailRepVO;

public class PostOrderDetailReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String C;
  private String PID;
  private String SI;
  private String U;
  
  protected void setProtocolName()
  {
    this.protocolName = "pending_detail";
  }
  
  public RepVO getRepVO()
  {
    return new PostOrderDetailRepVO();
  }
  
  public void setUserID(String userID)
  {
    this.U = userID;
  }
  
  public void setSessionID(String sessionID)
  {
    this.SI = sessionID;
  }
  
  public void setMouldeID(String mouldeID)
  {
    this.PID = mouldeID;
  }
  
  public void setID(String id)
  {
    this.C = id;
  }
}
