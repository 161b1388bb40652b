package gnnt.MEBS.vendue.m6.vo.BinaryResponse;

/**
 * 协议12的应答：与委托行情应答同一格式（倒计时、系统状态、委托列表）
 */
public class CommodityQuotationRepVO
  extends QuotationDetailRepVO
{
}
