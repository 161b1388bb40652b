/*
 * Holds one commodity's live quote as parsed from short Gson keys, exposed through descriptive
 * getters and setters. The remaining countdown is computed locally from CDT and the time
 * setUpdateTime last recorded, and it can be frozen with setIsPause.
 */
package gnnt.MEBS.vendue.m6.vo;

import com.google.gson.annotations.Expose;

/**
 * 商品报价
 */
public class CommodityQuotation {
  /**
   * 商品ID
   */
  @Expose private String C;
  /**
   * 商品最新价
   */
  @Expose private double P;
  /** 商品交易量 */
  @Expose private double Q;
  /**
   * 是否启用商品倒计时，1为启用
   */
  @Expose private int ICD;
  /**
   * 商品状态
   */
  @Expose private int S;
  /**
   * 交易倒计时，单位：秒
   */
  @Expose private long CDT;
  /**
   * 商品最近一次交易时间
   */
  @Expose private long T;
  /**
   * 最新价ID
   */
  @Expose private String NPB;

  private boolean isPause;
  // 更新时间
  private long updateTime;
  private long lastCalculateTime;

  // 根据更新时间计算出的剩余倒计时（秒），暂停时停止计算
  public long getShowCountDown() {
    // Zero or negative countdowns are returned unchanged, with no elapsed-time adjustment.
    if (CDT <= 0) {
      return CDT;
    }
    // While paused, the last sample time stays fixed, so the result stops falling.
    if (!isPause) {
      lastCalculateTime = System.currentTimeMillis();
    }
    long t = lastCalculateTime - updateTime;
    // Elapsed time is truncated to whole seconds, so CDT 60 read 15.8 s after the update gives 45.
    return CDT - t / 1000;
  }


  public String getTargetID() {
    return C;
  }

  public void setTargetID(String targetID) {
    this.C = targetID;
  }

  public double getPrice() {
    return P;
  }

  public void setPrice(double price) {
    this.P = price;
  }

  public double getQuantity() {
    return Q;
  }

  public void setQuantity(double quantity) {
    this.Q = quantity;
  }

  public boolean isCountdown() {
    return ICD == 1;
  }

  public void setIsCountdown(int isCountdown) {
    this.ICD = isCountdown;
  }

  public long getCountdown() {
    return CDT;
  }

  public void setCountdown(long countdown) {
    this.CDT = countdown;
  }

  public long getLastTradeTime() {
    return T;
  }

  public void setLastTradeTime(long lastTradeTime) {
    this.T = lastTradeTime;
  }

  public int getStatus() {
    return S;
  }

  public void setStatus(int status) {
    this.S = status;
  }

  public String getNewPriceID() {
    return NPB;
  }

  public void setNewPriceID(String newPriceId) {
    this.NPB = newPriceId;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
    // Resets the sample time as well, so a quote paused before any read shows the full CDT.
    lastCalculateTime = updateTime;
  }

  public boolean isPause() {
    return isPause;
  }

  public void setIsPause(boolean pause) {
    isPause = pause;
  }
}
