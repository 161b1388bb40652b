/*
 * Builds a "section_dlvrprop_query" request from only a module ID and a section ID, with no user
 * or session keys. getRepVO returns a new TradeSectionPropertyRepVO on each call.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeSectionPropertyRepVO;

public class TradeSectionPropertyReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String PID;
  private String SID;

  protected void setProtocolName()
  {
    this.protocolName = "section_dlvrprop_query";
  }

  public RepVO getRepVO()
  {
    return new TradeSectionPropertyRepVO();
  }

  public void setPID(String PID)
  {
    this.PID = PID;
  }

  public void setSID(String SID)
  {
    this.SID = SID;
  }
}
