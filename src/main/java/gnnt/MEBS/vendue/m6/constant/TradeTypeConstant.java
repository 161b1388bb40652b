package gnnt.MEBS.vendue.m6.constant;

/**
 * 交易类型
 */
public interface TradeTypeConstant {
    /**
     * 竞买
     */
    String COMPETE_TO_BUY = "1";
    /**
     * 竞卖
     */
    String COMPETE_TO_SELL = "2";
    /**
     * 邀标
     */
    String INVITE_TENDERS = "3";
}
