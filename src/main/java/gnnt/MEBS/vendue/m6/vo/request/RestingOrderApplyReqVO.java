/*
 * Builds a "pending_apply" request from twenty-six string keys, each filled by exactly one setter,
 * and getRepVO returns a new RestingOrderApplyRepVO. Most setters carry their key's name; only U,
 * SI and DET are filled by setUserID, setSessionID and setRestingDate. No setter checks or
 * converts its value, so numbers and dates travel as the caller's text. A key left unset stays
 * null.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.RestingOrderApplyRepVO;

public class RestingOrderApplyReqVO
  extends ReqVO
{
  // Field names are the request's protocol keys
  private String AP;
  private String BID;
  private String BP;
  private String BS;
  private String CI;
  private String DET;
  private String DPL;
  private String FEA;
  private String FEB;
  private String FES;
  private String MAA;
  private String MAB;
  private String MAS;
  private String MIQ;
  private String MXQ;
  private String MXSP;
  private String N;
  private String PID;
  private String PQA;
  private String PQR;
  private String Q;
  private String QP;
  private String SI;
  private String SP;
  private String TU;
  private String U;
  
  protected void setProtocolName()
  {
    this.protocolName = "pending_apply";
  }
  
  public RepVO getRepVO()
  {
    return new RestingOrderApplyRepVO();
  }
  
  /**
   * setUserID fills U and setSessionID fills SI, the same two keys most requests in this package
   * use for user and session.
   */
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
  
  public void setBID(String BID)
  {
    this.BID = BID;
  }
  
  public void setCI(String CI)
  {
    this.CI = CI;
  }
  
  public void setN(String N)
  {
    this.N = N;
  }
  
  public void setQ(String q)
  {
    this.Q = q;
  }
  
  public void setQP(String QP)
  {
    this.QP = QP;
  }
  
  public void setTU(String TU)
  {
    this.TU = TU;
  }
  
  public void setMIQ(String MIQ)
  {
    this.MIQ = MIQ;
  }
  
  public void setMXQ(String MXQ)
  {
    this.MXQ = MXQ;
  }
  
  public void setSP(String SP)
  {
    this.SP = SP;
  }
  
  public void setMXSP(String MXSP)
  {
    this.MXSP = MXSP;
  }
  
  public void setMAA(String MAA)
  {
    this.MAA = MAA;
  }
  
  public void setMAB(String MAB)
  {
    this.MAB = MAB;
  }
  
  public void setMAS(String MAS)
  {
    this.MAS = MAS;
  }
  
  public void setFEA(String FEA)
  {
    this.FEA = FEA;
  }
  
  public void setFEB(String FEB)
  {
    this.FEB = FEB;
  }
  
  public void setFES(String FES)
  {
    this.FES = FES;
  }
  
  public void setPQA(String PQA)
  {
    this.PQA = PQA;
  }
  
  public void setPQR(String PQR)
  {
    this.PQR = PQR;
  }
  
  public void setBS(String BS)
  {
    this.BS = BS;
  }
  
  public void setDPL(String DPL)
  {
    this.DPL = DPL;
  }
  
  public void setBP(String BP)
  {
    this.BP = BP;
  }
  
  public void setAP(String AP)
  {
    this.AP = AP;
  }
  
  /**
   * The date goes in as text; nothing here parses it or checks its format.
   */
  public void setRestingDate(String date)
  {
    this.DET = date;
  }
  
  /**
   * Property groups four string keys, PI, PN, PT and PV, each with a setter and no getter. It is
   * static, so an instance needs no enclosing request.
   */
  public static class Property
  {
    private String PI;
    private String PN;
    private String PT;
    private String PV;
    
    public void setPV(String PV)
    {
      this.PV = PV;
    }
    
    public void setPN(String PN)
    {
      this.PN = PN;
    }
    
    public void setPI(String PI)
    {
      this.PI = PI;
    }
    
    public void setPT(String PT)
    {
      this.PT = PT;
    }
  }
}
