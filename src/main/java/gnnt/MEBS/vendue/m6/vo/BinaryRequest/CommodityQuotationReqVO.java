/*
 * Builds a binary request whose reply is decoded by CommodityQuotationRepVO. Callers fill the
 * fields through the setters, then sendRequest writes them in a fixed order that the receiving
 * side must read back in the same order.
 */
package gnnt.MEBS.vendue.m6.vo.BinaryRequest;

import gnnt.MEBS.HttpTrade.VO.BinaryReqVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.vendue.m6.vo.BinaryResponse.CommodityQuotationRepVO;

import java.io.DataOutputStream;
import java.io.IOException;

public class CommodityQuotationReqVO
  extends BinaryReqVO
{
  private String traderID;
  private long sessionID;
  private int id;
  private int commodityID;
  private int moduleID;
  private long lastTime;
  
  /**
   * Returns 12, the same type code that QuotationDetailReqVO returns.
   */
  public short getProtocolType()
  {
    return 12;
  }
  
  protected void sendRequest(DataOutputStream outputArray)
    throws IOException
  {
    // After the trader string (a two-byte length plus modified UTF-8) come the 8-byte session,
    // three 4-byte ints for id, commodity and module, and the 8-byte last time: 28 bytes in all.
    outputArray.writeUTF(delNull(this.traderID));
    outputArray.writeLong(this.sessionID);
    outputArray.writeInt(this.id);
    outputArray.writeInt(this.commodityID);
    outputArray.writeInt(this.moduleID);
    outputArray.writeLong(this.lastTime);
  }
  
  public RepVO getRepVO()
  {
    return new CommodityQuotationRepVO();
  }
  
  public void setTraderID(String traderID)
  {
    this.traderID = traderID;
  }
  
  public void setSessionID(long sessionID)
  {
    this.sessionID = sessionID;
  }
  
  public void setId(int id)
  {
    this.id = id;
  }
  
  public void setCommodityID(int commodityID)
  {
    this.commodityID = commodityID;
  }
  
  public void setModuleID(int moduleID)
  {
    this.moduleID = moduleID;
  }
  
  public void setLastTime(long lastTime)
  {
    this.lastTime = lastTime;
  }
}
