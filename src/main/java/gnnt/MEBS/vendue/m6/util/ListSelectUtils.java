/*
 * Holds the option lists for drop-down selectors as static fields, fills them from string
 * resources in init, and lets getValueByID map a stored numeric ID back to its display label. Each
 * list is null until init has run, so init must be called with a Context before any list is read
 * or passed to getValueByID. Calling init again replaces every list with new ones built from the
 * given Context's strings.
 */
package gnnt.MEBS.vendue.m6.util;

import android.content.Context;

import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.vo.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>说明:</b><br>
 * 1.作用：初始化及定义下拉选择框的数据 <br>
 */
public class ListSelectUtils {
    /** 领取状态 */
    public static List<ListItem> ORDER_STATE;
    /** 流标状态 */
    public static List<ListItem> TRADE_STATE;
    /** 功能权限 */
    public static List<ListItem> AUTHORITY_TYPE;
    /** 保证金算法 */
    public static List<ListItem> MARGIN_ALGORITHM;
    /** 联系状态   */
    public static List<ListItem> CONTACT_STATE ;
    /** 审核状态 */
    public static List<ListItem> APPLY_CHECK_STATE;
    /** 联系结果 */
    public static List<ListItem> CONTACT_RESULT;
    /** 延期类型 */
    public static List<ListItem> DELAY_TYPE;
    /** 用户类型 */
    public static List<ListItem> USER_TYPE;
    /** 卖出买入 */
    public static List<ListItem> BUY_SELL_TYPE;
    /** 客户是否同意延期 */
    public static List<ListItem> APPLY_TYPE;


    /**
     * Each list pairs a numeric ID with a label in display order; the ID ranges differ by list,
     * some starting at 1 and others at 0.
     */
    public static void init(Context context){
        //领取状态
        ORDER_STATE = new ArrayList<>();
        // ORDER_STATE IDs run from 1 to 5 while the resources run from orderState0 to orderState4,
        // so each ID is one above its resource suffix.
        ORDER_STATE.add(new ListItem(1, context.getString(R.string.orderState0)));
        ORDER_STATE.add(new ListItem(2,context.getString(R.string.orderState1)));
        ORDER_STATE.add(new ListItem(3,context.getString(R.string.orderState2)));
        ORDER_STATE.add(new ListItem(4,context.getString(R.string.orderState3)));
        ORDER_STATE.add(new ListItem(5,context.getString(R.string.orderState4)));

        //流标状态
        TRADE_STATE = new ArrayList<>();
        // Same offset as above: IDs 1 to 4 map to trade_state0 to trade_state3.
        TRADE_STATE.add(new ListItem(1, context.getString(R.string.trade_state0)));
        TRADE_STATE.add(new ListItem(2, context.getString(R.string.trade_state1)));
        TRADE_STATE.add(new ListItem(3, context.getString(R.string.trade_state2)));
        TRADE_STATE.add(new ListItem(4, context.getString(R.string.trade_state3)));

        //功能权限
        AUTHORITY_TYPE = new ArrayList<>();
        // Here the IDs start at 0 and match the resource suffix.
        AUTHORITY_TYPE.add(new ListItem(0, context.getString(R.string.Authority0)));
        AUTHORITY_TYPE.add(new ListItem(1, context.getString(R.string.Authority1)));
        AUTHORITY_TYPE.add(new ListItem(2, context.getString(R.string.Authority2)));

        MARGIN_ALGORITHM = new ArrayList<>();
        // IDs 1 and 2 map to margin_algorithm0 and margin_algorithm1.
        MARGIN_ALGORITHM.add(new ListItem(1, context.getString(R.string.margin_algorithm0)));
        MARGIN_ALGORITHM.add(new ListItem(2, context.getString(R.string.margin_algorithm1)));

        CONTACT_STATE = new ArrayList<>();
        // Zero-based like AUTHORITY_TYPE, with three entries.
        CONTACT_STATE.add(new ListItem(0, context.getString(R.string.contact_state0)));
        CONTACT_STATE.add(new ListItem(1, context.getString(R.string.contact_state1)));
        CONTACT_STATE.add(new ListItem(2, context.getString(R.string.contact_state2)));
        //审核状态
        APPLY_CHECK_STATE = new ArrayList<>();
        // IDs 0 to 2 match the apply_check_state suffixes.
        APPLY_CHECK_STATE.add(new ListItem(0, context.getString(R.string.apply_check_state0)));
        APPLY_CHECK_STATE.add(new ListItem(1, context.getString(R.string.apply_check_state1)));
        APPLY_CHECK_STATE.add(new ListItem(2, context.getString(R.string.apply_check_state2)));

        //联系结果

        CONTACT_RESULT = new ArrayList<>();
        // CONTACT_RESULT has four entries, with IDs 0 to 3.
        CONTACT_RESULT.add(new ListItem(0, context.getString(R.string.contact_result0)));
        CONTACT_RESULT.add(new ListItem(1, context.getString(R.string.contact_result1)));
        CONTACT_RESULT.add(new ListItem(2, context.getString(R.string.contact_result2)));
        CONTACT_RESULT.add(new ListItem(3, context.getString(R.string.contact_result3)));

        //延期类型
        DELAY_TYPE = new ArrayList<>();
        DELAY_TYPE.add(new ListItem(0, context.getString(R.string.delay_type0)));
        DELAY_TYPE.add(new ListItem(1, context.getString(R.string.delay_type1)));

        //用户类型
        USER_TYPE = new ArrayList<>();
        // Three user types with IDs 0 to 2.
        USER_TYPE.add(new ListItem(0, context.getString(R.string.user_type0)));
        USER_TYPE.add(new ListItem(1, context.getString(R.string.user_type1)));
        USER_TYPE.add(new ListItem(2, context.getString(R.string.user_type2)));

        //卖出买入
        BUY_SELL_TYPE = new ArrayList<>();
        // IDs 1 and 2 here, unlike the zero-based lists around it.
        BUY_SELL_TYPE.add(new ListItem(1, context.getString(R.string.buy_sell_type0)));
        BUY_SELL_TYPE.add(new ListItem(2, context.getString(R.string.buy_sell_type1)));

        //客户是否同意延期
        APPLY_TYPE = new ArrayList<>();
        // Two zero-based entries, IDs 0 and 1.
        APPLY_TYPE.add(new ListItem(0, context.getString(R.string.apply_type0)));
        APPLY_TYPE.add(new ListItem(1, context.getString(R.string.apply_type1)));

    }

    /**
     *  根据ID获取列表字符串，找不到时返回 "--"
     */
    public static String getValueByID(List<ListItem> stateList,int id){
        // Default label when no item has the ID, e.g. looking up 0 in ORDER_STATE, whose IDs start
        // at 1.
        String value = "--";
        // A linear scan that stops at the first matching ID, so with duplicate IDs the earlier
        // item wins; stateList must be non-null, which for these fields means init has run.
        for (int i=0;i<stateList.size();i++){
            ListItem item = stateList.get(i);
            if (item.getID()==id){
                value = item.getValue();
                break;
            }
        }
        return value;
    }
}
