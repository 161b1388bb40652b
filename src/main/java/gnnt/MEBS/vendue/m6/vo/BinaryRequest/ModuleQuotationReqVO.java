/*
 * Builds the binary request whose reply is decoded by ModuleQuotationRepVO. Setters fill the
 * fields, and sendRequest writes them in a fixed order. The trade section and state travel packed
 * in a single int, which ModuleQuotationRepVO.ModuleQuotation splits again by division and
 * remainder with 1000.
 */
package gnnt.MEBS.vendue.m6.vo.BinaryRequest;

import gnnt.MEBS.HttpTrade.VO.BinaryReqVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.vendue.m6.vo.BinaryResponse.ModuleQuotationRepVO;

import java.io.DataOutputStream;
import java.io.IOException;

public class ModuleQuotationReqVO
  extends BinaryReqVO
{
  private String traderID;
  private long sessionID;
  private int moduleID;
  /**
   * Holds the packed value from setTradeSectionAndState, and stays zero until that method is
   * called.
   */
  private int tradeSectionAndState;
  private long lastRequestTime;
  
  public short getProtocolType()
  {
    return 7;
  }
  
  protected void sendRequest(DataOutputStream outputArray)
    throws IOException
  {
    // The order is trader string, 8-byte session, 4-byte module, 4-byte packed section and state,
    // then the 8-byte last request time.
    outputArray.writeUTF(delNull(this.traderID));
    outputArray.writeLong(this.sessionID);
    outputArray.writeInt(this.moduleID);
    outputArray.writeInt(this.tradeSectionAndState);
    outputArray.writeLong(this.lastRequestTime);
  }
  
  public RepVO getRepVO()
  {
    return new ModuleQuotationRepVO();
  }
  
  public void setTraderID(String traderID)
  {
    this.traderID = traderID;
  }
  
  public void setSessionID(long sessionID)
  {
    this.sessionID = sessionID;
  }
  
  public void setModuleID(int moduleID)
  {
    this.moduleID = moduleID;
  }
  
  // Packs section and state into one value: section in the thousands, state in the remainder
  public void setTradeSectionAndState(int tradeSection, int state)
  {
    // For example, section 3 and state 5 give 3005. The split gives back 3 and 5 only while the
    // state stays within 0 to 999.
    this.tradeSectionAndState = (tradeSection * 1000 + state);
  }
  
  public void setLastRequestTime(long lastRequestTime)
  {
    this.lastRequestTime = lastRequestTime;
  }
  
  public String toString()
  {
    return "ModuleQuotationReqVO{traderID='" + this.traderID + '\'' + ", sessionID=" + this.sessionID + ", moduleID=" + this.moduleID + ", tradeSectionAndState=" + this.tradeSectionAndState + ", lastRequestTime=" + this.lastRequestTime + '}';
  }
}
