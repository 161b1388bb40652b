/*
 * Carries one trading module's settings: its id, name, short name, trade mode, countdown type,
 * split flag, maximum optional count and two display flags. It is either built from a TradeModule
 * query result or restored from a Parcel so it can be passed between Android components.
 * writeToParcel and the Parcel constructor are a matched pair, reached through CREATOR.
 */
package gnnt.MEBS.vendue.m6.vo;

import android.os.Parcel;
import android.os.Parcelable;

import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

/**
 * 商品专区信息
 */
public class ModuleInfo implements Parcelable {
  /** 买交易 */
  public static final int TRADE_TYPE_BUY = 1;
  /** 卖交易 */
  public static final int TRADE_TYPE_SELL = 2;
  /** 竞价交易 */
  public static final int TRADE_TYPE_BID = 3;
  /** 商品倒计时 */
  public static final int COUNTDOWN_TYPE_COMMODITY = 0;
  /** 时段倒计时 */
  public static final int COUNTDOWN_TYPE_SECTION = 1;

  private String moduleID = ""; // 模块id
  private String moduleName = ""; // 模块名称
  private String simpleName = ""; // 模块简写

  private int tradeMode; // 交易模式
  private int countdownType; // 倒计时类型

  private boolean isSplit; // 是否是可拆单模块
  private int maxOptionalCount; // 最大可选手数

  private boolean isShowSomePrice;
  private boolean isShowNextQuotation;

  public ModuleInfo() {
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them; changing one side without the
   * other misaligns every later field.
   */
  protected ModuleInfo(Parcel in) {
    moduleID = in.readString();
    moduleName = in.readString();
    simpleName = in.readString();
    tradeMode = in.readInt();
    countdownType = in.readInt();
    // Booleans travel as a single byte, with nonzero meaning true.
    isSplit = in.readByte() != 0;
    maxOptionalCount = in.readInt();
    isShowSomePrice = in.readByte() != 0;
    isShowNextQuotation = in.readByte() != 0;
  }

  /**
   * Converts the response's text codes: the numeric fields go through StrConvertTool.strToInt, and
   * split is true only for the exact string "1".
   */
  public ModuleInfo(TradeModuleQueryRepVO.TradeModule tradeModule) {
    this.moduleID = tradeModule.getModuleID();
    this.moduleName = tradeModule.getName();
    this.simpleName = tradeModule.getSimpleName();
    this.tradeMode = StrConvertTool.strToInt(tradeModule.getTradeModeID());
    this.countdownType = StrConvertTool.strToInt(tradeModule.getCountDonwMode());
    this.isSplit = "1".equals(tradeModule.getSplitSingleFlag());
    this.maxOptionalCount = StrConvertTool.strToInt(tradeModule.getMaxOptionalCount());
    isShowSomePrice = tradeModule.isShowSomePrice();
    isShowNextQuotation = tradeModule.isShowNextQuotation();
  }


  public String getModuleID() {
    return moduleID;
  }

  public String getName() {
    return moduleName;
  }

  public String getSimpleName() {
    return simpleName;
  }

  public int getTradeModeID() {
    return tradeMode;
  }

  public int getCountDonwMode() {
    return countdownType;
  }

  public boolean isSplit() {
    return isSplit;
  }

  public int getMaxOptionalCount() {
    return maxOptionalCount;
  }

  public boolean isShowSomePrice() {
    return isShowSomePrice;
  }

  public boolean isShowNextQuotation() {
    return isShowNextQuotation;
  }

  @Override public int describeContents() {
    // No file descriptors are written, hence 0.
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.moduleID);
    dest.writeString(this.moduleName);
    dest.writeString(this.simpleName);
    dest.writeInt(this.tradeMode);
    dest.writeInt(this.countdownType);
    dest.writeByte(this.isSplit ? (byte) 1 : (byte) 0);
    dest.writeInt(this.maxOptionalCount);
    dest.writeByte(this.isShowSomePrice ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isShowNextQuotation ? (byte) 1 : (byte) 0);
  }

  public static final Parcelable.Creator<ModuleInfo> CREATOR = new Parcelable.Creator<ModuleInfo>() {
    @Override public ModuleInfo createFromParcel(Parcel source) {
      return new ModuleInfo(source);
    }

    @Override public ModuleInfo[] newArray(int size) {
      return new ModuleInfo[size];
    }
  };
}
