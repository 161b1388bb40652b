/*
 * Collects the fields of a "pending_apply_query" request: user, session and module IDs, a code ID,
 * a check state and a start and end date. getRepVO returns a new PendingApplyQueryRepVO on each
 * call.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.PendingApplyQueryRepVO;

public class PendingApplyQueryReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String AS;
  private String CI;
  private String ED;
  private String PID;
  private String SD;
  private String SI;
  private String U;
  
  protected void setProtocolName()
  {
    this.protocolName = "pending_apply_query";
  }
  
  public RepVO getRepVO()
  {
    return new PendingApplyQueryRepVO();
  }
  
  public void setUserID(String userID)
  {
    this.U = userID;
  }
  
  public void setSessionID(String sessionID)
  {
    this.SI = sessionID;
  }
  
  /**
   * The module ID goes to PID, while the code ID goes to CI and the check state to AS.
   */
  public void setMouldeID(String mouldeID)
  {
    this.PID = mouldeID;
  }
  
  public void setCodeID(String codeID)
  {
    this.CI = codeID;
  }
  
  public void setCheckState(String checkState)
  {
    this.AS = checkState;
  }
  
  /**
   * Both dates are stored as given in SD and ED; nothing here checks their format or that the
   * start comes before the end.
   */
  public void setStartDate(String startDate)
  {
    this.SD = startDate;
  }
  
  public void setEndDate(String endDat)
  {
    this.ED = endDat;
  }
}
