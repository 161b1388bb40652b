/*
 * Signs trader1 in against the local server and exercises bidding from the main board, together
 * with the orders, funds, deals and contracts queries. Each test first edits the server's market
 * under its lock, for example ending section 1, opening section 2, setting a commodity's start
 * price, or seeding bids or deals; it then drives the UI. Rows only appear once replies load, so
 * they are found by walking the window's decor view tree with views, boardRow, shownRow and rowOf
 * inside waitFor conditions. Bids, clicks and dialog presses idle the main looper so that posted
 * handlers run before the assertions.
 */
package gnnt.MEBS.vendue.m6;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import gnnt.MEBS.vendue.m6.activity.FundsQueryActivity;
import gnnt.MEBS.vendue.m6.activity.MainActivity;
import gnnt.MEBS.vendue.m6.activity.QueryActivity;
import gnnt.MEBS.vendue.m6.activity.UserCenterActivity;
import gnnt.MEBS.vendue.m6.fragment.OrderFragment;
import servers.Market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7, J10, J11, J12, J16: bidding from the board and the trade queries. */
public class TradeTest extends AppTestBase {

    /** Module 1's section 2 (LWG0002, YM0001) trades from now on; section 1 has ended. */
    private void openSection2() {
        // The market is edited while holding the server's lock, the same lock the other server
        // edits here use.
        synchronized (server) {
            List<Market.Section> sections = server.market.modules.get("1").sections;
            // An end of 0 puts section 1's close in the past and a start of 0 puts section 2's
            // opening in the past, so only section 2 trades.
            sections.get(0).end = 0;
            sections.get(1).start = 0;
        }
    }

    /** Every view under root (root included) of the given id. */
    private static List<View> views(View root, int id) {
        // Pre-order depth-first walk: the root is tested first, then each child subtree in order,
        // so matches come back in tree order.
        List<View> found = new ArrayList<>();
        if (root.getId() == id)
            found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        return found;
    }

    /** The board row of the commodity whose code is shown, once its row has loaded. */
    private View boardRow(final MainActivity main, final String code) throws Exception {
        // A one-element array lets the anonymous Callable pass the found row back out.
        final View[] row = new View[1];
        waitFor("board row " + code, new Callable<Boolean>() {
            public Boolean call() {
                // Every commodity-id view is scanned, and if several show the code, the last one
                // in tree order wins.
                for (View id : views(main.getWindow().getDecorView(), R.id.tv_main_commodity_id))
                    if (code.equals(((TextView) id).getText().toString()))
                        row[0] = (View) id.getParent();
                return row[0] != null;
            }
        });
        return row[0];
    }

    /** Taps 下单 on the commodity's row; the order dialog it opens. */
    private OrderFragment openOrder(MainActivity main, String code) throws Exception {
        View row = boardRow(main, code);
        // Climbs upward from the row until an ancestor holds a tv_main_order view, because the
        // order button may lie outside the id view's parent.
        while (views(row, R.id.tv_main_order).isEmpty())
            row = (View) row.getParent();
        views(row, R.id.tv_main_order).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final OrderFragment[] order = new OrderFragment[1];
        // The order dialog is a child fragment of an added top-level fragment, so each added
        // fragment's child manager is searched; the last OrderFragment found is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.isAdded())
                for (Fragment child : f.getChildFragmentManager().getFragments())
                    if (child instanceof OrderFragment)
                        order[0] = (OrderFragment) child;
        assertNotNull(order[0]);
        return order[0];
    }

    private static void bid(OrderFragment order, String price, String quantity) {
        // Fills price and quantity and taps the order button. After the idle, either a refusal
        // toast or a confirm dialog is showing.
        View view = order.getView();
        ((EditText) view.findViewById(R.id.et_order_offer)).setText(price);
        ((EditText) view.findViewById(R.id.et_order_number)).setText(quantity);
        view.findViewById(R.id.btn_do_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the module's query screen and taps the entry id; the query activity. */
    private QueryActivity query(MainActivity main, int entry) throws Exception {
        // Opens the module's query screen, waits for QueryActivity to start, and then taps the
        // chosen entry on it.
        click(main, R.id.view_module_query);
        QueryActivity query = next(main, QueryActivity.class);
        click(query, entry);
        return query;
    }

    /** Waits for a list row whose view id shows text; that row. */
    private View shownRow(final FragmentActivity activity, final int id, final String text) throws Exception {
        final View[] row = new View[1];
        waitFor(text + " in the list", new Callable<Boolean>() {
            public Boolean call() {
                // isShown skips matching views in lists that are not visible, so a hidden page's
                // row is not taken.
                for (View v : views(activity.getWindow().getDecorView(), id))
                    if (v.isShown() && text.equals(((TextView) v).getText().toString()))
                        row[0] = rowOf(v);
                return row[0] != null;
            }
        });
        return row[0];
    }

    /** The list item holding v. */
    private static View rowOf(View v) {
        // Climbs until the parent is a ListView, so the list item itself is returned. v must lie
        // inside a ListView.
        while (!(v.getParent() instanceof ListView))
            v = (View) v.getParent();
        return v;
    }

    /** The next message dialog after previous (the answer may already be up when this is called). */
    private Dialog dialogAfter(final Dialog previous) throws Exception {
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // ProgressDialog is an AlertDialog subclass and is excluded; previous and
                // dismissed dialogs are also rejected.
                return dialog != previous && dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // Reads the message that was set on the alert through its shadow.
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling after the click runs the handler's posted work, such as sending the order or
        // closing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aValidBidIsAcceptedAndShowsInMyOrdersAndTheFrozenFunds() throws Exception {
        openSection2();
        MainActivity main = signIn("trader1", "111111");
        OrderFragment order = openOrder(main, "LWG0002");
        bid(order, "3120", "2");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm text shows the price with two decimals, "3120.00", and the quantity as
        // typed.
        assertEquals(main.getString(R.string.order_do_or_not_order, "3120.00", "2"), message(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        Dialog done = dialogAfter(confirm);
        assertEquals(main.getString(R.string.order_ok), message(done));
        press(done, DialogInterface.BUTTON_POSITIVE);
        // After 确定 on the success dialog, the order dialog must be removed or no longer added.
        assertTrue(order.isRemoving() || !order.isAdded());

        // My orders: the bid with its frozen margin (10% of 3120 × 2) and fee (0.2%).
        View row = shownRow(query(main, R.id.tv_vendue), R.id.tv_vendue_id, "LWG0002");
        // 3120 × 2 = 6240, and 10% of that is 624.00.
        assertEquals("624.00", text(row, R.id.tv_vendue_frozen_margin));
        // 0.2% of 6240 is 12.48.
        assertEquals("12.48", text(row, R.id.tv_vendue_frozen_fee));

        // Funds: the same amounts frozen (rows 2 and 3 of the grid: 冻结资金 FF, 冻结保证金 FM).
        click(main, R.id.imgBtn_module_user_center);
        FragmentActivity center = next(main, UserCenterActivity.class);
        click(center, R.id.tv_query_fund);
        final FundsQueryActivity funds = next(center, FundsQueryActivity.class);
        // The trader code appears only once the funds reply has filled the screen, so the grid
        // values are read after that.
        waitFor("the funds", new Callable<Boolean>() {
            public Boolean call() {
                return "trader1".equals(((TextView) funds.findViewById(R.id.tv_trader_code)).getText().toString());
            }
        });
        List<View> values = views(funds.findViewById(R.id.gv_funds_info), R.id.tv_value);
        assertEquals("12.48", ((TextView) values.get(2)).getText().toString());
        assertEquals("624.00", ((TextView) values.get(3)).getText().toString());
    }

    @Test
    public void theDialogRefusesBidsOutsideTheAuctionsRulesBeforeSending() throws Exception {
        openSection2();
        synchronized (server) {
            server.market.commodities.get("101").BP = 3100.5;   // LWG0002: start 3100.50, step 10, 1..100
        }
        MainActivity main = signIn("trader1", "111111");
        OrderFragment order = openOrder(main, "LWG0002");
        // The latest dialog is kept so the test can later prove that none of the refused bids
        // opened a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // 3100 is below the start price of 3100.50, so the below-start toast is shown.
        bid(order, "3100", "1");
        assertEquals(main.getString(R.string.order_offer_not_below_quote_price), ShadowToast.getTextOfLatestToast());
        // 3105.50 is 5 above the start, which is not a whole number of steps of 10, so it is
        // refused.
        bid(order, "3105.50", "1");
        assertEquals(main.getString(R.string.order_offer_price_not_ok), ShadowToast.getTextOfLatestToast());
        // 3110.50 is one step above the start, but 101 exceeds the maximum of 100.
        bid(order, "3110.50", "101");
        assertEquals(main.getString(R.string.order_num_not_more_max_num), ShadowToast.getTextOfLatestToast());
        // Reference equality proves no dialog opened for the three refused bids.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // A price on the step from a start price with cents passes the checks and is asked to confirm.
        bid(order, "3110.50", "1");
        assertEquals(main.getString(R.string.order_do_or_not_order, "3110.50", "1"), message(ShadowDialog.getLatestDialog()));
        // The negative button cancels, so nothing is sent.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // The order count stays at the single seeded bid.
        assertEquals(1, server.market.orders.size());   // only the seeded bid
    }

    @Test
    public void theLatestBidIsShownAndABidTheServerRefusesShowsItsMessage() throws Exception {
        openSection2();
        synchronized (server) {   // trader2 has bid 3110.50 on LWG0002 (start 3100.50, step 10)
            Market.Commodity c = server.market.commodities.get("101");
            c.BP = 3100.5;
            // Seeds trader2's bid through the market's own bid method, stamped with the current
            // time.
            server.market.bid(server.market.users.get("trader2"), c, 3110.5, 1, System.currentTimeMillis());
        }
        MainActivity main = signIn("trader1", "111111");
        OrderFragment order = openOrder(main, "LWG0002");
        final EditText price = (EditText) order.getView().findViewById(R.id.et_order_offer);
        // The order dialog prefills the latest bid plus one step: 3110.50 + 10 = 3120.50.
        waitFor("the price one step above the latest", new Callable<Boolean>() {
            public Boolean call() {
                return "3120.50".equals(price.getText().toString());
            }
        });
        bid(order, "3110.50", "1");   // within the bounds and on the step, but not above the latest bid
        Dialog confirm = ShadowDialog.getLatestDialog();
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // The server refuses a bid equal to the latest, and its message is shown in the next
        // dialog.
        assertEquals("报价须高于最新价", message(dialogAfter(confirm)));
        // After the refusal the order dialog must still be added, so the trader can bid again.
        assertTrue(order.isAdded());
    }

    @Test
    public void afterACommoditysEndItsDealAndContractShowAndTheContractOpens() throws Exception {
        MainActivity main = signIn("trader1", "111111");
        synchronized (server) {   // LWG0001 (trader1's seeded bid: 3200 × 10) reaches its end
            // Setting end to 0 after sign-in makes section 1, and with it LWG0001, end while the
            // app is running.
            server.market.modules.get("1").sections.get(0).end = 0;
        }
        QueryActivity query = query(main, R.id.tv_deal);
        View deal = shownRow(query, R.id.tv_id, "LWG0001");
        // The deal carries the seeded bid's price, 3200.00, and quantity, 10.
        assertEquals("3200.00", text(deal, R.id.tv_deal_price));
        assertEquals("10", text(deal, R.id.tv_deal_quantity));

        query.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(query, R.id.tv_contact);
        View contract = shownRow(query, R.id.tv_code, "LWG0001");
        // Tapping the contract's detail opens ContactDetailFragment, whose list holds the deal
        // price row.
        contract.findViewById(R.id.tv_detail).performClick();
        View price = shownRow(query, R.id.tv_deal_price, "3200.00");
        assertEquals("10", text(price, R.id.tv_deal_quantity));
        // In the detail grid, values[0] must match the contract ID shown in the list row, and
        // values[4] and values[5] hold the two seeded names.
        List<View> values = views(query.getSupportFragmentManager().findFragmentByTag("ContactDetailFragment").getView(), R.id.tv_value);
        assertEquals(text(contract, R.id.tv_contact_ID), ((TextView) values.get(0)).getText().toString());
        assertEquals("张三", ((TextView) values.get(4)).getText().toString());
        assertEquals("李四", ((TextView) values.get(5)).getText().toString());

        // Module 2 holds no deal of trader1: its list comes back empty and says so.
        ((RadioGroup) main.findViewById(R.id.rg_module)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.view_module_query).performClick();
        final QueryActivity other = next(main, QueryActivity.class);
        click(other, R.id.tv_deal);
        waitFor("the empty deal list", new Callable<Boolean>() {
            public Boolean call() {
                return "暂无数据".equals(text(other.getWindow().getDecorView(), R.id.tv_my_deal_empty));
            }
        });
    }

    @Test
    public void pullingUpMyDealsLoadsTheOlderPage() throws Exception {
        synchronized (server) {   // 25 more deals of trader1 in module 1 than LWG0001's, which settles at once
            server.market.modules.get("1").sections.get(0).end = 0;
            for (int i = 0; i < 25; i++) {
                Market.Deal d = new Market.Deal();
                d.TN = server.market.next();
                d.ON = d.TN;
                d.U = "trader1";
                d.PID = "1";
                d.SID = "1";
                d.C = "100";
                d.CI = "LWG0001";
                // Prices run 3000, 3010, … 3240, a different one for each of the 25 deals.
                d.P = 3000 + 10 * i;
                d.Q = 1;
                // Each deal is timed at the market's origin.
                d.T = server.market.origin;
                server.market.deals.add(d);
            }
        }
        MainActivity main = signIn("trader1", "111111");
        QueryActivity query = query(main, R.id.tv_deal);
        final ListView list = ((PullToRefreshListView) query.findViewById(R.id.RefreshListView_my_deal)).getRefreshableView();
        waitFor("the newest page", new Callable<Boolean>() {
            public Boolean call() {
                // A count above 2 goes beyond the header and footer views, which the adapter also
                // counts, so real rows have loaded.
                return list.getAdapter().getCount() > 2;
            }
        });
        // The first page holds 20 real rows once headers and footers are subtracted.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        pullUp((PullToRefreshListView) query.findViewById(R.id.RefreshListView_my_deal));
        waitFor("the older page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 20;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // 25 seeded deals plus LWG0001's own deal make 26 rows: 20 on the first page and 6 on the
        // older one.
        assertEquals(26, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** Scrolls to the last row and drags the list up past its footer, as a trader pulls up. */
    private void pullUp(PullToRefreshListView pull) throws Exception {
        ListView list = pull.getRefreshableView();
        // Scrolls down by half the list's height at a time until the last item is visible,
        // stopping after at most 100 scrolls.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
            list.scrollListBy(list.getHeight() / 2);
        long t = android.os.SystemClock.uptimeMillis();
        // The drag starts 10 pixels above the bottom edge and halfway across the list.
        float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each 60 pixels higher and 10 ms later, drag the list 600 pixels upward.
        for (int i = 1; i <= 10; i++)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
        // The finger lifts at 120 ms, 600 pixels above the start, which releases the pull and
        // triggers loading.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
