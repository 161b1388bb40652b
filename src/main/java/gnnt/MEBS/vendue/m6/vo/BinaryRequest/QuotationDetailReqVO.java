/*
 * Builds a binary request whose reply is decoded by QuotationDetailRepVO. Setters fill the fields,
 * and sendRequest writes them in a fixed order, with the id sent as text rather than as an int.
 */
package gnnt.MEBS.vendue.m6.vo.BinaryRequest;

import gnnt.MEBS.HttpTrade.VO.BinaryReqVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.vendue.m6.vo.BinaryResponse.QuotationDetailRepVO;

import java.io.DataOutputStream;
import java.io.IOException;

public class QuotationDetailReqVO
  extends BinaryReqVO
{
  private String traderID;
  private long sessionID;
  private String id;
  private int sectionID;
  private long lastCounter;
  
  public short getProtocolType()
  {
    return 12;
  }
  
  protected void sendRequest(DataOutputStream outputArray)
    throws IOException
  {
    // The order is trader string, 8-byte session, id string, 4-byte section, then 8-byte last
    // counter. A string whose encoding exceeds 65535 bytes makes writeUTF throw.
    outputArray.writeUTF(delNull(this.traderID));
    outputArray.writeLong(this.sessionID);
    outputArray.writeUTF(delNull(this.id));
    outputArray.writeInt(this.sectionID);
    outputArray.writeLong(this.lastCounter);
  }
  
  public RepVO getRepVO()
  {
    return new QuotationDetailRepVO();
  }
  
  /**
   * Stores the value in traderID, the first field sent.
   */
  public void setUserID(String userID)
  {
    this.traderID = userID;
  }
  
  public void setSessionID(long sessionID)
  {
    this.sessionID = sessionID;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setSectionID(int sectionID)
  {
    this.sectionID = sectionID;
  }
  
  public void setLastCounter(long lastCounter)
  {
    this.lastCounter = lastCounter;
  }
}
