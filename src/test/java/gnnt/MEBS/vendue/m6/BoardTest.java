/*
 * Drives the signed-in app under Robolectric against an in-process market server and checks the
 * quotation board and the screens it opens. Each test first reshapes a module's schedule with
 * trade, then signs in, reads list rows either through the adapter (row) or as laid out (shown),
 * and polls with waitFor until the app's replies arrive. advance runs the main looper's timers so
 * the board's polls and countdowns fire, and drain queues a marker task to wait for the task
 * queue. Every change to server.market is made while holding a lock on server, the same object
 * trade locks.
 */
package gnnt.MEBS.vendue.m6;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import gnnt.MEBS.vendue.m6.activity.LoginActivity;
import gnnt.MEBS.vendue.m6.activity.MainActivity;
import gnnt.MEBS.vendue.m6.activity.MarketTermActivity;
import gnnt.MEBS.vendue.m6.activity.NextSectionActivity;
import gnnt.MEBS.vendue.m6.activity.QueryActivity;
import gnnt.MEBS.vendue.m6.activity.QuotationDetailActivity;
import gnnt.MEBS.vendue.m6.activity.WelcomeActivity;
import gnnt.MEBS.vendue.m6.fragment.CommodityDetailDialogFragment;
import servers.Market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5, J6, J8, J9, B3: the quotation board on MainActivity's module tabs and the screens it opens. */
public class BoardTest extends AppTestBase {

    /** Moves module pid's clock so that its section index trades now for 10 minutes; earlier ones have ended, later ones follow. */
    private void trade(String pid, int index) {
        // Holds the server lock across the whole loop, so every section's times and the module's
        // close change together rather than one by one.
        synchronized (server) {
            // t is whole seconds since market.origin; section start and end are kept in the same
            // unit and base.
            long t = (System.currentTimeMillis() - server.market.origin) / 1000;
            Market.Module m = server.market.modules.get(pid);
            for (int i = 0; i < m.sections.size(); i++) {
                Market.Section s = m.sections.get(i);
                // Example with three sections and index 1: section 0 starts at t-100, section 1 at
                // t-1, section 2 at t+600. Each earlier section steps back a further 100 s, so
                // past sections never overlap.
                s.start = i < index ? t - 100 * (index - i) : i == index ? t - 1 : t + 600 * (i - index);
                // Past sections last 50 s and so have ended before t. The current and later ones
                // last 600 s, so each next section starts one second after the one before ends.
                s.end = i < index ? s.start + 50 : s.start + 600;
            }
            // Close is 60 s past the latest possible section end. With three sections it is t+1860
            // for any index, after section 2's end of t+1800 when index is 0.
            m.close = t + 600 * m.sections.size() + 60;
        }
    }

    private View board(MainActivity main, String pid) {
        // Each module's board fragment is tagged with its PID. The assertion fails the test early
        // if that module's tab was never added.
        Fragment board = main.getSupportFragmentManager().findFragmentByTag(pid);
        assertNotNull(board);
        return board.getView();
    }

    private static ListView list(View parent, int id) {
        // The id names a PullToRefreshListView wrapper, and the rows live in its inner ListView.
        return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // Counts data rows only. Header and footer views share the adapter's positions, so they
        // are subtracted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i as the list's adapter draws it. */
    private static View row(ListView list, int i) {
        // Passing no convertView makes the adapter build a fresh view from current data even
        // before the list lays out again. Its sizes come from layout params, not from a layout
        // pass.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Row i as the list shows it. */
    private static View shown(ListView list, int i) {
        // Turns row i into a child index by skipping headers and subtracting the first visible
        // position. The result is null when the row is scrolled off; its widths are real because
        // the list laid it out.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of view id in every row. */
    private static String column(ListView list, int id) {
        // Joins with commas and no spaces, so two rows give "LWG0002,YM0001" and an empty list
        // gives "".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows(list); i++)
            b.append(i == 0 ? "" : ",").append(text(row(list, i), id));
        return b.toString();
    }

    private void waitForColumn(final ListView list, final int id, final String expected) throws Exception {
        // Polls until the joined column equals expected exactly, so both the row order and the row
        // count must match.
        waitFor("rows " + expected, new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(column(list, id));
            }
        });
    }

    /** The trader's pull down on a list at its top. */
    private void pull(PullToRefreshListView list) {
        // All events share one down time, so the list treats them as a single gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves in 20 px steps from 10 to 990, fifty moves in all, so the list sees a long steady
        // drag before the release at 1000.
        for (int y = 10; y <= 1000; y += 20)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
    }

    /** Waits until the app's task queue has sent all it holds and the replies are handled. */
    private void drain(MainActivity main) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        // run only sets done. If the queue handles tasks in order, as drain relies on, done
        // turning true means every task queued earlier has been handled.
        Task mark = new Task(main) {
            public void run() {
                done.set(true);
            }
        };
        mark.setDialogType(2);
        MemoryData.getInstance().addTask(mark);
        waitFor("the task queue", new Callable<Boolean>() {
            public Boolean call() {
                return done.get();
            }
        });
    }

    /** Lets the app's timers (polls, countdowns) run for the given time. */
    private void advance(long ms) {
        // Moves the paused main looper's clock forward by ms and runs each message due by then.
        // Handler-posted polls and countdown ticks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void boardShowsTheSectionsCommoditiesWithPricesAndCountdownsAndFollowsTheSection() throws Exception {
        trade("1", 0); // section 1: LWG0001 with trader1's seeded bid of 3200
        trade("2", 0);
        final MainActivity main = signIn("trader1", "111111");
        View board = board(main, "1");
        ListView list = list(board, R.id.list_module);
        // Waits for the first board load before any timing, so the advances below act on a filled
        // list.
        waitForColumn(list, R.id.tv_main_commodity_id, "LWG0001");
        advance(1000); // a poll redraws the rows, a second later the countdowns tick
        // Drains between the two advances so the poll's reply is applied to the rows before the
        // countdown tick.
        drain(main);
        advance(1000);
        View row = shown(list, 0);
        // Reads the laid-out row, since the poll and the tick update the views on screen, not
        // fresh adapter views.
        assertEquals("3200", text(row, R.id.tv_main_current_price));
        assertEquals("3000", text(row, R.id.tv_main_min_price));
        assertEquals("100", text(row, R.id.tv_main_total_quantity));
        assertEquals(main.getString(R.string.main_action_order), text(row, R.id.tv_main_order));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_main_countdown).getVisibility());
        // The section ends 599 s after trade ran, so the countdown normally reads 09:xx; 10:xx is
        // also accepted. The message argument prints the actual text if the match fails.
        assertTrue(text(row, R.id.tv_main_countdown), text(row, R.id.tv_main_countdown).matches("(09|10):\\d\\d"));
        assertEquals(main.getString(R.string.main_state_trading), text(board, R.id.tv_module_status));
        assertEquals(main.getString(R.string.module_current_section_format, "1"), text(board, R.id.tv_module_section));

        // A new bid on the first row shows at the next poll.
        synchronized (server) {
            // A 3300 bid for 20 from another user tops the seeded 3200. It is placed under the
            // server lock, like the schedule changes.
            server.market.bid(server.market.users.get("trader2"), server.market.commodities.get("100"), 3300, 20, System.currentTimeMillis());
        }
        advance(1000);
        drain(main);
        assertEquals("3300", text(shown(list, 0), R.id.tv_main_current_price));

        // Section 2 opens: the rows of section 1 go, section 2's commodities come in.
        trade("1", 1);
        // One second lets the next poll see the moved schedule.
        advance(1000);
        waitForColumn(list, R.id.tv_main_commodity_id, "LWG0002,YM0001");
        assertEquals(main.getString(R.string.module_current_section_format, "2"), text(board, R.id.tv_module_section));

        drain(main); // no board request still under way
        // A row drawn fresh, before any layout, gets property cells as wide as in a laid-out row.
        View cell = ((ViewGroup) ((ViewGroup) row(list, 1).findViewById(R.id.layout_property)).getChildAt(0)).getChildAt(1);
        // Expected width is the laid-out property row less 25 dp, split three ways. For example, a
        // 1000 px row with 25 dp at 50 px gives (1000-50)/3 = 316.
        assertEquals((shown(list, 0).findViewById(R.id.layout_property).getWidth() - DisplayUtil.dip2px(main, 25)) / 3, cell.getLayoutParams().width);
        // A pull to refresh the server refuses (the module right withdrawn) shows its message.
        synchronized (server) {
            // Taking module 1 out of the user's rights makes the server refuse the next board
            // request with its own message.
            server.market.users.get("trader1").modules.remove("1");
        }
        pull((PullToRefreshListView) board.findViewById(R.id.list_module));
        // The toast shows the server's message text as sent, ending with the module id 1.
        assertEquals("交易板块不存在：1", waitForToast());

        // The 竞卖 module counts down its whole section (CT 1): the header shows it.
        ((RadioGroup) main.findViewById(R.id.rg_module)).getChildAt(1).performClick();
        waitFor("the module countdown", new Callable<Boolean>() {
            public Boolean call() {
                Fragment sell = main.getSupportFragmentManager().findFragmentByTag("2");
                // The null checks matter because waitFor may poll before the switch has created
                // the fragment and its view.
                return sell != null && sell.getView() != null && text(sell.getView(), R.id.tv_module_countdown).matches("倒计时 (09|10):\\d\\d");
            }
        });
    }

    @Test
    public void addingThenDeletingAWatchListEntryChangesTheSelfList() throws Exception {
        trade("1", 1); // section 2: LWG0002 (101, on trader1's seeded watch list) and YM0001 (102)
        MainActivity main = signIn("trader1", "111111");
        View board = board(main, "1");
        ListView list = list(board, R.id.list_module);
        waitForColumn(list, R.id.tv_main_commodity_id, "LWG0002,YM0001");

        // The self tab filters to the watch list, which at first holds only LWG0002.
        board.findViewById(R.id.main_tab_self).performClick();
        waitForColumn(list, R.id.tv_main_commodity_id, "LWG0002");

        board.findViewById(R.id.main_tab_all).performClick();
        waitForColumn(list, R.id.tv_main_commodity_id, "LWG0002,YM0001");
        // Row 1 is YM0001, which is not yet watched, so its button adds it.
        row(list, 1).findViewById(R.id.img_main_alter_optional).performClick();
        assertEquals(main.getString(R.string.main_action_add_optional_success), waitForToast());
        board.findViewById(R.id.main_tab_self).performClick();
        waitForColumn(list, R.id.tv_main_commodity_id, "LWG0002,YM0001");

        // On the self tab, row 0 is LWG0002; deleting it should leave YM0001 alone.
        row(list, 0).findViewById(R.id.img_main_alter_optional).performClick();
        assertEquals(main.getString(R.string.main_action_delete_optional_success), waitForToast());
        waitForColumn(list, R.id.tv_main_commodity_id, "YM0001");
        // Checks the server's own record, not just the screen.
        assertEquals(Arrays.asList("102"), server.market.users.get("trader1").watch.get("1/2"));

        // The server refuses an add over the module's limit: its message shows, the list stays.
        synchronized (server) {
            // With MSQ set to "1" and YM0001 already watched, adding LWG0002 is refused with the
            // message checked below.
            server.market.modules.get("1").MSQ = "1";
        }
        board.findViewById(R.id.main_tab_all).performClick();
        waitForColumn(list, R.id.tv_main_commodity_id, "LWG0002,YM0001");
        row(list, 0).findViewById(R.id.img_main_alter_optional).performClick();
        assertEquals("自选商品已达上限 1", waitForToast());
        board.findViewById(R.id.main_tab_self).performClick();
        // The self tab still holds YM0001 alone, so the refused add changed nothing on the server.
        waitForColumn(list, R.id.tv_main_commodity_id, "YM0001");
    }

    @Test
    public void aRowOpensTheBidBookOfItsCommodity() throws Exception {
        trade("1", 0);
        synchronized (server) {
            // A start price with a half unit, so the sheet's two-decimal format shows as 3000.50.
            server.market.commodities.get("100").BP = 3000.5;
            server.market.bid(server.market.users.get("trader2"), server.market.commodities.get("100"), 3300, 20, System.currentTimeMillis());
        }
        MainActivity main = signIn("trader1", "111111");
        ListView board = list(board(main, "1"), R.id.list_module);
        waitForColumn(board, R.id.tv_main_commodity_id, "LWG0001");
        // The board shows whole prices, while the book below shows two decimals.
        assertEquals("3300", column(board, R.id.tv_main_current_price));
        // performItemClick takes the adapter position, which counts headers, so row 0 is at
        // getHeaderViewsCount().
        board.performItemClick(row(board, 0), board.getHeaderViewsCount(), 0);
        final QuotationDetailActivity detail = next(main, QuotationDetailActivity.class);
        assertEquals("LWG0001", text(detail.getWindow().getDecorView(), R.id.tv_code));

        ListView book = list(detail.getWindow().getDecorView(), R.id.lv_quotation_detail);
        // The book lists the new 3300 bid before the seeded 3200, with quantities 20 and 10 in the
        // same order.
        waitForColumn(book, R.id.tv_ask_price, "3300.00,3200.00");
        assertEquals("20,10", column(book, R.id.tv_ask_quantity));
        TextView countdown = detail.findViewById(R.id.tv_count_down);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("倒计时：(09|10):\\d\\d"));
        assertTrue(detail.findViewById(R.id.btn_order).isEnabled());

        // The commodity's detail is one tap away, its start price in cents like the prices beside it.
        click(detail, R.id.btn_commodity_detail);
        // The commodity detail sheet is found by its fragment TAG once the tap has shown it.
        Fragment sheet = detail.getSupportFragmentManager().findFragmentByTag(CommodityDetailDialogFragment.TAG);
        assertEquals("3000.50", text(sheet.getView(), R.id.tv_begin_price));

        // The section ends: the auction is over and the book says so.
        trade("1", 1);
        advance(1000);
        // The button closes only after a poll sees that section 1 has ended, hence the wait after
        // one advance.
        waitFor("the order button to close", new Callable<Boolean>() {
            public Boolean call() {
                return !detail.findViewById(R.id.btn_order).isEnabled();
            }
        });
        assertEquals(detail.getString(R.string.main_already_over), ((TextView) detail.findViewById(R.id.btn_order)).getText().toString());

        // A target the server no longer knows: its message shows.
        synchronized (server) {
            server.market.commodities.remove("100");
        }
        // Recording the toast count means only a toast shown after the removal satisfies the wait;
        // an earlier toast could otherwise pass it.
        final int toasts = ShadowToast.shownToastCount();
        advance(1000);
        waitFor("the server's message", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        assertEquals("拍卖标的不存在：100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNextSectionsPageShowsTheNextSectionsCommodities() throws Exception {
        trade("1", 1); // section 2 trades; section 3 (LWG0003) is next
        MainActivity main = signIn("trader1", "111111");
        View board = board(main, "1");
        board.findViewById(R.id.tv_next_section).performClick();
        final NextSectionActivity next = next(main, NextSectionActivity.class);
        final TabLayout tabs = next.findViewById(R.id.tab_section);
        waitFor("the next sections' tabs", new Callable<Boolean>() {
            public Boolean call() {
                // With section 2 trading, only section 3 follows, so exactly one tab is expected.
                return tabs.getTabCount() == 1;
            }
        });
        assertEquals(next.getString(R.string.next_section_format, "3"), tabs.getTabAt(0).getText().toString());
        final ViewPager pager = next.findViewById(R.id.viewPager);
        waitFor("the section page", new Callable<Boolean>() {
            public Boolean call() {
                // The ViewPager adds page views only after its adapter is set, so rows are read
                // once a child exists.
                return pager.getChildCount() > 0;
            }
        });
        ListView list = list(pager.getChildAt(0), R.id.list_commodity);
        waitForColumn(list, R.id.tv_commodity_id, "LWG0003");
        assertEquals("3", text(row(list, 0), R.id.tv_section));
        assertEquals("3050", text(row(list, 0), R.id.tv_start_price));

        // In the last section there is no next one: the page says so and closes.
        trade("1", 2);
        board.findViewById(R.id.tv_next_section).performClick();
        NextSectionActivity none = next(main, NextSectionActivity.class);
        waitFor("the no-next-section dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // ProgressDialog is a subclass of AlertDialog, so a loading dialog is excluded to
                // catch only the message dialog.
                return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.next_section_empty), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the button click before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());
    }

    @Test
    public void aDealMarksItsModuleUntilTheTraderOpensItsQueries() throws Exception {
        trade("1", 0); // trader1 holds the best bid on LWG0001
        MainActivity main = signIn("trader1", "111111");
        final View board = board(main, "1");
        // Before any deal, the module's mark is hidden.
        assertEquals(View.GONE, board.findViewById(R.id.view_menu_point).getVisibility());

        trade("1", 1); // section 1 ends: the bid becomes trader1's deal
        // Ten seconds gives the polls that report deals time to run after section 1 ends.
        advance(10000);
        waitFor("the new-message mark", new Callable<Boolean>() {
            public Boolean call() {
                return board.findViewById(R.id.view_menu_point).getVisibility() == View.VISIBLE;
            }
        });
        View tab = ((RadioGroup) main.findViewById(R.id.rg_module)).getChildAt(0);
        // mShowMark is a private field of the tab view and is read by reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(tab, "mShowMark"));

        board.findViewById(R.id.view_module_query).performClick();
        // Opening queries clears both the board mark and the tab mark at once, before the query
        // screen is checked.
        assertEquals(View.GONE, board.findViewById(R.id.view_menu_point).getVisibility());
        assertFalse((Boolean) ReflectionHelpers.getField(tab, "mShowMark"));
        next(main, QueryActivity.class);
    }

    @Test
    public void theLoginPageOpensTheMarketTerms() throws Exception {
        // setup runs create, start and resume; the welcome screen then starts the login screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = next(welcome, LoginActivity.class);
        click(login, R.id.tv_market_term);
        MarketTermActivity terms = next(login, MarketTermActivity.class);
        WebView web = terms.findViewById(R.id.wv_market);
        // The terms URL is the server address with a trailing slash, and the web view must load
        // exactly that.
        assertEquals(server.getAddress() + "/", MemoryData.getInstance().getMarketRightUrl());
        assertEquals(MemoryData.getInstance().getMarketRightUrl(), shadowOf(web).getLastLoadedUrl());
    }
}
