package gnnt.MEBS.vendue.m6.constant;

/**
 * 板块模块或专场状态
 */
public class ModuleStatusConstant {
    /**
     * 未开始交易
     */
    public static final int READY_TO_OPEN = 1;
    /**
     * 交易中
     */
    public static final int TRADING = 2;
    /**
     * 集合竞价/小节休息
     */
    public static final int TRADE_SECTION_REST = 3;
    /**
     * 日间休息
     */
    public static final int TRADE_REST = 4;
    /**
     * 收盘
     */
    public static final int END_OF_PROCESS = 5;
    /**
     * 交易闭市
     */
    public static final int TRADE_CLOSE = 6;
}
