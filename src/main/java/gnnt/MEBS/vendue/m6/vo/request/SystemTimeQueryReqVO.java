/*
 * Builds a "system_time_query" request with no user or session keys, and getRepVO returns a new
 * SystemTimeQueryRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.SystemTimeQueryRepVO;

public class SystemTimeQueryReqVO
  extends ReqVO
{
  /**
   * No setter touches this field, so it is null in every instance.
   */
  private String NOT_NULL;
  
  protected void setProtocolName()
  {
    this.protocolName = "system_time_query";
  }
  
  public RepVO getRepVO()
  {
    return new SystemTimeQueryRepVO();
  }
}
