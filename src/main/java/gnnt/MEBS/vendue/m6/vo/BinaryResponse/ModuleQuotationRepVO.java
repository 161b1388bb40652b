/*
 * Decodes the reply to ModuleQuotationReqVO into one ModuleQuotation. It holds a header (packed
 * trade section and state, start and end time, system time, countdown) followed by a counted list
 * of per-item updates. setFieldValue reads each value in the exact order the sender writes it, so
 * moving any read shifts every later field. Callers reach the data through getModuleQuotation,
 * whose list holds CommodityUpdateData entries that share one local receive time.
 */
package gnnt.MEBS.vendue.m6.vo.BinaryResponse;

import gnnt.MEBS.HttpTrade.VO.BinaryRepVO;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ModuleQuotationRepVO
  extends BinaryRepVO
{
  /**
   * Created once with the object and refilled in place by each parse, so a reference taken earlier
   * sees the new values.
   */
  private ModuleQuotation moduleQuotation = new ModuleQuotation();
  
  protected void setFieldValue(DataInputStream reader)
    throws IOException
  {
    // Local receive time, set back by 500 ms
    long updateLocalTime = System.currentTimeMillis() - 500L;
    

    this.moduleQuotation.setTradeSectionAndState(reader.readInt());
    
    this.moduleQuotation.setStartTime(reader.readInt());
    
    this.moduleQuotation.setEndTime(reader.readInt());
    
    this.moduleQuotation.setSystemTime(reader.readLong());
    
    this.moduleQuotation.setTradeCountDown(reader.readInt());
    
    // The count comes from the stream. Zero or a negative value skips the loop and leaves an empty
    // list.
    int count = reader.readInt();
    
    List<CommodityUpdateData> datalist = new ArrayList();
    
    for (int i = 0; i < count; i++)
    {
      // Each entry reads a string id, two 8-byte doubles (quantity, then price) and a 4-byte
      // countdown, in that order.
      ModuleQuotationRepVO.CommodityUpdateData updateOrderData = new ModuleQuotationRepVO.CommodityUpdateData();
      
      updateOrderData.setId(reader.readUTF());
      
      updateOrderData.setQuantity(reader.readDouble());
      
      updateOrderData.setPrice(reader.readDouble());
      
      updateOrderData.setCountdown(reader.readInt());
      
      // Every entry gets the single stamp taken before reading began, not a time of its own.
      updateOrderData.setUpdateLocalTime(updateLocalTime);
      
      datalist.add(updateOrderData);
    }
    // A new list replaces any earlier one. Before the first parse, getDateList returns null.
    this.moduleQuotation.setDateList(datalist);
  }
  
  /**
   * Both getters hand back the base class values unchanged.
   */
  public long getRetCode()
  {
    return super.getRetCode();
  }
  
  public String getRetMessage()
  {
    return super.getRetMessage();
  }
  
  public ModuleQuotation getModuleQuotation()
  {
    return this.moduleQuotation;
  }
  
  public static class CommodityUpdateData
  {
    private String id;
    private double quantity;
    private double price;
    private int countdown;
    private long updateLocalTime;
    
    public String getID()
    {
      return this.id;
    }
    
    public void setId(String id)
    {
      this.id = id;
    }
    
    public double getQuantity()
    {
      return this.quantity;
    }
    
    public void setQuantity(double quantity)
    {
      this.quantity = quantity;
    }
    
    public double getPrice()
    {
      return this.price;
    }
    
    public void setPrice(double price)
    {
      this.price = price;
    }
    
    public int getCountdown()
    {
      return this.countdown;
    }
    
    public void setCountdown(int countdown)
    {
      this.countdown = countdown;
    }
    
    public long getUpdateLocalTime()
    {
      return this.updateLocalTime;
    }
    
    public void setUpdateLocalTime(long updateLocalTime)
    {
      this.updateLocalTime = updateLocalTime;
    }
    
    public String toString()
    {
      // Yields only the countdown as text, so 15 becomes "15".
      return this.countdown + "";
    }
  }
  
  public static class ModuleQuotation
  {
    private int tradeSectionAndState;
    private int startTime;
    private int endTime;
    private long systemTime;
    private int tradeCountDown;
    private List<ModuleQuotationRepVO.CommodityUpdateData> dateList;
    
    public void setTradeSectionAndState(int tradeSectionAndState)
    {
      this.tradeSectionAndState = tradeSectionAndState;
    }
    
    /**
     * Reverses the packing done by ModuleQuotationReqVO, so 3005 gives state 5 and section 3.
     */
    public int getState()
    {
      return this.tradeSectionAndState % 1000;
    }
    
    public int getTradeSection()
    {
      return this.tradeSectionAndState / 1000;
    }
    
    public int getStartTime()
    {
      return this.startTime;
    }
    
    public void setStartTime(int startTime)
    {
      this.startTime = startTime;
    }
    
    public int getEndTime()
    {
      return this.endTime;
    }
    
    public void setEndTime(int endTime)
    {
      this.endTime = endTime;
    }
    
    public long getSystemTime()
    {
      return this.systemTime;
    }
    
    public void setSystemTime(long systemTime)
    {
      this.systemTime = systemTime;
    }
    
    public int getTradeCountDown()
    {
      return this.tradeCountDown;
    }
    
    public void setTradeCountDown(int tradeCountDown)
    {
      this.tradeCountDown = tradeCountDown;
    }
    
    public List<ModuleQuotationRepVO.CommodityUpdateData> getDateList()
    {
      return this.dateList;
    }
    
    public void setDateList(List<ModuleQuotationRepVO.CommodityUpdateData> dateList)
    {
      this.dateList = dateList;
    }
  }
}
