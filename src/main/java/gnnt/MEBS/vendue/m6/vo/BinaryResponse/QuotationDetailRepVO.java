/*
 * Decodes the reply to QuotationDetailReqVO into a fresh QuotationDetailResult. The result holds
 * the base class return code and message, a countdown, a system state and a list of
 * QuotationDetail entries. setFieldValue reads the three header ints, then as many entries as the
 * stream's own count says, each in a fixed field order. The result also carries a local receive
 * time, set back by 500 ms.
 */
package gnnt.MEBS.vendue.m6.vo.BinaryResponse;

import gnnt.MEBS.HttpTrade.VO.BinaryRepVO;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class QuotationDetailRepVO
  extends BinaryRepVO
{
  /**
   * Null until setFieldValue runs. Each parse replaces it with a new object rather than refilling
   * the old one.
   */
  private QuotationDetailResult result;
  
  protected void setFieldValue(DataInputStream reader)
    throws IOException
  {
    this.result = new QuotationDetailResult();
    

    // Local receive time, set back by 500 ms
    this.result.setLocalTime(System.currentTimeMillis() - 500L);
    // Copies the code and message as the base class holds them when this method runs, so later
    // changes there do not reach the result.
    this.result.setRetCode(super.getRetCode());
    this.result.setRetMessage(super.getRetMessage());
    
    this.result.setCountDown(reader.readInt());
    this.result.setSystemState(reader.readInt());
    // The count from the stream is stored and drives the loop below. Zero or a negative value
    // leaves the list empty.
    this.result.setListSize(reader.readInt());
    
    for (int i = 0; i < this.result.getListSize(); i++)
    {
      QuotationDetailRepVO.QuotationDetail quotationDetail = new QuotationDetailRepVO.QuotationDetail();
      
      // The wire order is id, price, then quantity, which differs from the field order in
      // QuotationDetail. Valid quantity, the 8-byte time and the 4-byte state follow.
      quotationDetail.setEntrustId(reader.readLong());
      quotationDetail.setAskPrice(reader.readDouble());
      quotationDetail.setAskQuantity(reader.readDouble());
      quotationDetail.setValidQuantity(reader.readDouble());
      quotationDetail.setDateAndTime(reader.readLong());
      quotationDetail.setState(reader.readInt());
      
      // The list starts empty because the result is new, so after the loop its size equals
      // listSize whenever the count is not negative.
      this.result.getQuotationDetailList().add(quotationDetail);
    }
    setResult(this.result);
  }
  
  public QuotationDetailResult getResult()
  {
    return this.result;
  }
  
  public void setResult(QuotationDetailResult result)
  {
    this.result = result;
  }
  
  public static class QuotationDetail
  {
    private long entrustId;
    private double askQuantity;
    private double askPrice;
    private double validQuantity;
    private long dateAndTime;
    private int state;
    
    public long getEntrustId()
    {
      return this.entrustId;
    }
    
    public void setEntrustId(long entrustId)
    {
      this.entrustId = entrustId;
    }
    
    public double getAskQuantity()
    {
      return this.askQuantity;
    }
    
    public void setAskQuantity(double askQuantity)
    {
      this.askQuantity = askQuantity;
    }
    
    public double getAskPrice()
    {
      return this.askPrice;
    }
    
    public void setAskPrice(double askPrice)
    {
      this.askPrice = askPrice;
    }
    
    public double getValidQuantity()
    {
      return this.validQuantity;
    }
    
    public void setValidQuantity(double validQuantity)
    {
      this.validQuantity = validQuantity;
    }
    
    public long getDateAndTime()
    {
      return this.dateAndTime;
    }
    
    public void setDateAndTime(long dateAndTime)
    {
      this.dateAndTime = dateAndTime;
    }
    
    public int getState()
    {
      return this.state;
    }
    
    public void setState(int state)
    {
      this.state = state;
    }
  }
  
  /**
   * The class is not static, so each instance needs an enclosing QuotationDetailRepVO, as in
   * setFieldValue.
   */
  public class QuotationDetailResult
  {
    private int countDown;
    private int systemState;
    private int listSize;
    private long RetCode;
    private String RetMessage;
    /**
     * Starts empty. setQuotationDetailList swaps in another list without updating listSize, so the
     * two can disagree afterwards.
     */
    private ArrayList<QuotationDetailRepVO.QuotationDetail> quotationDetailList = new ArrayList();
    /**
     * Filled during parsing with System.currentTimeMillis() minus 500, in milliseconds since the
     * epoch.
     */
    private long localTime;
    
    public String getRetMessage()
    {
      return this.RetMessage;
    }
    
    public void setRetMessage(String retMessage)
    {
      this.RetMessage = retMessage;
    }
    
    public long getRetCode()
    {
      return this.RetCode;
    }
    
    public void setRetCode(long retCode)
    {
      this.RetCode = retCode;
    }
    
    public int getCountDown()
    {
      return this.countDown;
    }
    
    public void setCountDown(int countDown)
    {
      this.countDown = countDown;
    }
    
    public int getSystemState()
    {
      return this.systemState;
    }
    
    public void setSystemState(int systemState)
    {
      this.systemState = systemState;
    }
    
    public int getListSize()
    {
      return this.listSize;
    }
    
    public void setListSize(int listSize)
    {
      this.listSize = listSize;
    }
    
    public void setQuotationDetailList(ArrayList<QuotationDetailRepVO.QuotationDetail> list)
    {
      this.quotationDetailList = list;
    }
    
    public ArrayList<QuotationDetailRepVO.QuotationDetail> getQuotationDetailList()
    {
      return this.quotationDetailList;
    }
    
    public long getLocalTime()
    {
      return this.localTime;
    }
    
    public void setLocalTime(long localTime)
    {
      this.localTime = localTime;
    }
  }
}
