/*
 * Exercises the query screen's listing pages against the in-process market server. openQuery signs
 * in, taps the module's query entry and builds QueryActivity from the captured Intent, since
 * Robolectric records started activities without launching them. Lists are read through shown,
 * which finds the visible fragment in fragment_container, and through countRows and waitForRow
 * over its pull-to-refresh list; grid and waitForDetail flatten detail pages into title-to-value
 * maps. Form tests open RestingOrderActivity through openForm, fill it with pickBreed, fillForm,
 * typeProperty and pickTodayAsListingDate, then either submit it or check with assertRefused that
 * no confirm dialog opens.
 */
package gnnt.MEBS.vendue.m6;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import gnnt.MEBS.vendue.m6.activity.MainActivity;
import gnnt.MEBS.vendue.m6.activity.QueryActivity;
import gnnt.MEBS.vendue.m6.activity.RestingOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 my listings, J14 my listing applications, J15 applying to list, through QueryActivity. */
public class ListingTest extends AppTestBase {

    /** Signs in as trader1 and opens the query screen of the first module (竞买专场, PID 1). */
    private ActivityController<QueryActivity> openQuery() throws Exception {
        final MainActivity main = signIn("trader1", "111111");
        click(main, R.id.view_module_query);
        // A one-element array lets the anonymous Callable keep the Intent it finds across polls.
        final Intent[] started = new Intent[1];
        waitFor("QueryActivity", new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity hands out one recorded Intent per call. Other activities'
                // intents are passed over, and once QueryActivity's is found, started[0] keeps it
                // even when later polls return null.
                Intent intent = shadowOf(main).getNextStartedActivity();
                if (intent != null && QueryActivity.class.getName().equals(intent.getComponent().getClassName()))
                    started[0] = intent;
                return started[0] != null;
            }
        });
        // The controller is returned, rather than the activity, so tests can recreate, pause and
        // resume it.
        return Robolectric.buildActivity(QueryActivity.class, started[0]).setup();
    }

    /** The fragment now shown in the query screen's container. */
    private View shown(FragmentActivity activity) {
        // Returns the first visible fragment whose container is fragment_container; fragments in
        // other containers, or hidden ones, are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.isVisible() && f.getId() == R.id.fragment_container)
                return f.getView();
        throw new AssertionError("no fragment shown");
    }

    private static ListView list(View screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.RefreshListView_my_post_order)).getRefreshableView();
    }

    private static int countRows(View screen) {
        ListView list = list(screen);
        // A list with no adapter yet counts as zero rows, so waits may start before the first
        // load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Waits until the list shows at least n rows; returns row i as the list's adapter draws it. */
    private View waitForRow(final View screen, final int n, int i) throws Exception {
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return countRows(screen) >= n;
            }
        });
        ListView list = list(screen);
        // With no convertView, the adapter builds a fresh row from current data rather than
        // reusing a laid-out child.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A detail screen's grid as title → value, as its adapter draws the cells. */
    private static Map<String, String> grid(View screen, int id) {
        GridView grid = (GridView) screen.findViewById(id);
        // LinkedHashMap keeps the grid's cell order. A repeated title keeps only its last value.
        Map<String, String> cells = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            cells.put(text(cell, R.id.tv_name), text(cell, R.id.tv_value));
        }
        return cells;
    }

    /** Waits for the detail that is opened from the list to show its data (no "--" code). */
    private Map<String, String> waitForDetail(final FragmentActivity activity) throws Exception {
        waitFor("the detail", new Callable<Boolean>() {
            public Boolean call() {
                View v = shown(activity);
                // The gv_base check covers the time before the detail replaces the list. A "--"
                // code is treated as data not yet arrived.
                return v.findViewById(R.id.gv_base) != null && !"--".equals(grid(v, R.id.gv_base).get("标的代码"));
            }
        });
        Map<String, String> cells = grid(shown(activity), R.id.gv_base);
        // Merges three grids into one map, so a title in a later grid would overwrite the same
        // title from an earlier one.
        cells.putAll(grid(shown(activity), R.id.gv_funds));
        cells.putAll(grid(shown(activity), R.id.gv_delay));
        return cells;
    }

    @Test
    public void listingsAndOneListingsDetailShowTheSeededListings() throws Exception {
        ActivityController<QueryActivity> controller = openQuery();
        // Recreated, as after a rotation, the screen holds its restored menu alone.
        controller.recreate();
        QueryActivity query = controller.get();
        // Exactly one fragment shows the recreate did not stack a second copy of the menu.
        assertEquals(1, query.getSupportFragmentManager().getFragments().size());
        click(query, R.id.tv_postorder);
        final View screen = shown(query);
        View row = waitForRow(screen, 1, 0);
        // trader1 owns one listing in module 1: YM0001 (C 102), waiting for its section.
        assertEquals(1, countRows(screen));
        assertEquals("YM0001", text(row, R.id.tv_postorder_code));
        assertEquals("玉米", text(row, R.id.tv_postorder_name));
        assertEquals("500", text(row, R.id.tv_postorder_quantity));
        row.findViewById(R.id.tv_detail).performClick();
        Map<String, String> detail = waitForDetail(query);
        assertEquals("YM0001", detail.get("标的代码"));
        assertEquals("玉米", detail.get("品种名称"));
        assertEquals("2000.00", detail.get("起拍价"));
        assertEquals("20.00", detail.get("买方保证金"));
        assertEquals("一等", detail.get("等级"));

        // YM0001 passes to trader2; back on the list, its reload shows trader1 none.
        synchronized (server) {
            // The owner changes under the server lock; the app sees it only when the list reloads.
            server.market.commodities.get("102").owner = "trader2";
        }
        // Back leaves the detail for the list, whose reload should now find no listing for this
        // user.
        query.onBackPressed();
        waitFor("the emptied list", new Callable<Boolean>() {
            public Boolean call() {
                return countRows(screen) == 0;
            }
        });
        assertEquals("暂无数据", text(screen, R.id.tv_my_post_order_empty));
    }

    /** The title bar's right button (挂单), shown only to a user who may list. */
    private static View titleRight(View screen) {
        // Takes child 2 of the title bar as its right button, so this depends on the title bar's
        // child order.
        return ((ViewGroup) screen.findViewById(R.id.title_bar)).getChildAt(2);
    }

    /** Opens the application list and, through its 挂单 button, the application form. */
    private RestingOrderActivity openForm(ActivityController<QueryActivity> query) throws Exception {
        click(query.get(), R.id.tv_postorder_apply);
        View screen = shown(query.get());
        assertEquals(View.VISIBLE, titleRight(screen).getVisibility());
        titleRight(screen).performClick();
        // Pauses the query screen as the form's launch would, so a later resume can trigger its
        // reload.
        query.pause();
        return next(query.get(), RestingOrderActivity.class);
    }

    /** Taps 选择品种 until the breeds have arrived, then picks the named one. */
    private void pickBreed(final RestingOrderActivity form, String name) throws Exception {
        waitFor("the breed picker", new Callable<Boolean>() {
            public Boolean call() {
                // Taps on every poll, because a tap before the breeds arrive opens no picker. The
                // ProgressDialog exclusion skips a loading dialog.
                click(form, R.id.rl_select_breed);
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        pick((AlertDialog) ShadowDialog.getLatestDialog(), name);
        waitFor("the breed's parameters", new Callable<Boolean>() {
            public Boolean call() {
                // A filled trade unit shows the picked breed's parameters have reached the form.
                return !((EditText) form.findViewById(R.id.et_trade_unit)).getText().toString().isEmpty();
            }
        });
    }

    private void pick(AlertDialog picker, String item) {
        ListView list = picker.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                shadowOf(picker).clickOnItem(i);
                // Idles so the click's handler has applied the choice before pick returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError(item + " not offered");
    }

    /** The delivery property row named name in the form. */
    private static View property(RestingOrderActivity form, String name) {
        ViewGroup rows = (ViewGroup) form.findViewById(R.id.gl_delivery_property);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.equals(text(rows.getChildAt(i), R.id.tv_resting_order_property_select_item_name)))
                return rows.getChildAt(i);
        throw new AssertionError("no property " + name);
    }

    private static EditText findEditText(View view) {
        // Searches depth first and returns the first EditText found, or null if the tree has none.
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps a free-text property row and types the value into its input dialog. */
    private void typeProperty(RestingOrderActivity form, String name, String value) {
        property(form, name).findViewById(R.id.rl_resting_order_property_select_item).performClick();
        // Idles so the input dialog is showing before it is read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(input.getWindow().getDecorView()).setText(value);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fillForm(RestingOrderActivity form, String code, String bp, String ap, String q) {
        type(form, R.id.et_commodity_code, code);
        type(form, R.id.et_commodity_name, "螺纹钢HRB400Ex");
        type(form, R.id.et_begin_price, bp);
        type(form, R.id.et_warning_price, ap);
        type(form, R.id.et_commodity_quantity, q);
    }

    private void pickTodayAsListingDate(RestingOrderActivity form) throws Exception {
        click(form, R.id.ll_rest_date);
        Dialog dates = ShadowDialog.getLatestDialog();
        // Confirms without touching the picker, so the listing date is whatever the picker
        // preselects.
        dates.findViewById(R.id.tv_date_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aValidApplicationAppearsInTheApplicationListAndItsDetail() throws Exception {
        ActivityController<QueryActivity> query = openQuery();
        RestingOrderActivity form = openForm(query);
        // The seeded application of today is listed.
        assertEquals("LWG9001", text(waitForRow(shown(query.get()), 1, 0), R.id.tv_code_id));

        pickBreed(form, "螺纹钢");
        // The breed's defaults: ratios are shown as percent.
        assertEquals("10.00", ((EditText) form.findViewById(R.id.et_buy_deposit)).getText().toString());
        assertEquals("50.00", ((EditText) form.findViewById(R.id.et_remain_num)).getText().toString());
        // Code LWG9100, start price 3000, warning price 4000, quantity 100.
        fillForm(form, "LWG9100", "3000", "4000", "100");
        // 产地 is picked from its values, 规格 typed into the input dialog, 仓库 (optional) left empty.
        property(form, "产地").findViewById(R.id.rl_resting_order_property_select_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick((AlertDialog) ShadowDialog.getLatestDialog(), "天津");
        typeProperty(form, "规格", "Φ18");
        pickTodayAsListingDate(form);

        click(form, R.id.btn_ensure);
        // The confirm dialog is read straight after the click with no wait, so the click must show
        // it at once.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认提交？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success dialog follows the server's reply, hence waitForDialog here.
        AlertDialog done = (AlertDialog) waitForDialog();
        assertEquals("挂单成功！", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming success closes the form, which sends the test back to the query screen.
        assertTrue(form.isFinishing());

        // Back on the list: it reloads on resume and shows the new application first, waiting for review.
        query.resume();
        View screen = shown(query.get());
        // Two rows are now expected: the new application at index 0 and the seeded LWG9001 after
        // it.
        View row = waitForRow(screen, 2, 0);
        assertEquals("LWG9100", text(row, R.id.tv_code_id));
        assertEquals("螺纹钢HRB400Ex", text(row, R.id.tv_code_name));
        assertEquals("100", text(row, R.id.tv_code_quantity));
        // 50 is 50.00 percent (the breed's default shown earlier) of the quantity 100.
        assertEquals("50", text(row, R.id.tv_flow_quantity));
        assertEquals("待审核", text(row, R.id.tv_check_state));
        row.findViewById(R.id.tv_detail).performClick();
        Map<String, String> detail = waitForDetail(query.get());
        assertEquals("LWG9100", detail.get("标的代码"));
        assertEquals("螺纹钢HRB400Ex", detail.get("标的名称"));
        assertEquals("3000.00", detail.get("起拍价"));
        assertEquals("4000.00", detail.get("报警价"));
        // Ratios entered as percent return with a % sign, e.g. the 10.00 deposit comes back as
        // 10.00%.
        assertEquals("10.00%", detail.get("买方保证金"));
        assertEquals("0.20%", detail.get("买方手续费"));
        assertEquals("50.00%", detail.get("流拍量"));
        assertEquals("天津", detail.get("产地"));
        assertEquals("Φ18", detail.get("规格"));
    }

    /** Presses 确定 and expects the form's own checks to refuse: no confirm dialog opens. */
    private void assertRefused(RestingOrderActivity form) {
        // Keeps the dialog from before the click. Either no new dialog or one that is not showing
        // counts as a refusal.
        Dialog before = ShadowDialog.getLatestDialog();
        click(form, R.id.btn_ensure);
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static CharSequence error(RestingOrderActivity form, int id) {
        // getError is null when the field has no error set.
        return ((EditText) form.findViewById(id)).getError();
    }

    @Test
    public void theFormRefusesAMissingBreedAWarningPriceOnTheWrongSideAndAQuantityOffTheTradeUnit() throws Exception {
        RestingOrderActivity form = openForm(openQuery());
        fillForm(form, "LWG9101", "3000", "4000", "100");
        pickTodayAsListingDate(form);
        assertRefused(form);
        // With no breed picked, the refusal comes as a toast rather than a field error.
        assertEquals("请选择品种", ShadowToast.getTextOfLatestToast());

        pickBreed(form, "螺纹钢");
        fillForm(form, "LWG9101", "3000", "4000", "100");
        typeProperty(form, "规格", "Φ18");
        // A buy auction (module 1) starts below its warning price.
        type(form, R.id.et_begin_price, "4000");
        type(form, R.id.et_warning_price, "3000");
        assertRefused(form);
        assertEquals("起拍价不能高于报警价", String.valueOf(error(form, R.id.et_begin_price)));

        type(form, R.id.et_begin_price, "3000");
        type(form, R.id.et_warning_price, "4000");
        type(form, R.id.et_trade_unit, "10");
        type(form, R.id.et_min_ask_num, "10");
        // 105 is not a multiple of the trade unit 10, since 105 % 10 = 5.
        type(form, R.id.et_commodity_quantity, "105");
        assertRefused(form);
        assertEquals("标的数量必须是最小变动数量的整数倍", String.valueOf(error(form, R.id.et_commodity_quantity)));
        // With the prices now valid, the start price error set earlier is cleared.
        assertEquals(null, error(form, R.id.et_begin_price));

        // A field holding only a decimal point is refused as no number.
        for (int id : new int[]{R.id.et_trade_unit, R.id.et_increase_range, R.id.et_max_increase_range, R.id.et_remain_num}) {
            // Each field is set to ".", checked, then restored to its earlier text, so the next
            // field is tested alone.
            String value = ((EditText) form.findViewById(id)).getText().toString();
            type(form, id, ".");
            assertRefused(form);
            assertEquals("数字格式错误", String.valueOf(error(form, id)));
            type(form, id, value);
        }

        // The deposit and fee method rows open their pickers.
        click(form, R.id.rl_select_deposit_compute_method);
        // The same picker helper serves both method rows; the chosen text must show in the row.
        pick((AlertDialog) ShadowDialog.getLatestDialog(), "按数量");
        assertEquals("按数量", ((TextView) form.findViewById(R.id.tv_deposit_compute_method)).getText().toString());
        click(form, R.id.rl_select_fee_compute_method);
        pick((AlertDialog) ShadowDialog.getLatestDialog(), "按数量");
        assertEquals("按数量", ((TextView) form.findViewById(R.id.tv_fee_compute_method)).getText().toString());

        // Nothing reached the server: only the seeded application is there.
        assertEquals(1, server.market.applications.size());
    }

    /** Sets the list's start or end date through its date picker. */
    private void setListDate(View screen, int id, Calendar day) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.date_picker)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dates.findViewById(R.id.btn_date_picker_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theApplicationListRefusesAnEndDateBeforeItsStartAndQueriesTheRangeItIsGiven() throws Exception {
        QueryActivity query = openQuery().get();
        click(query, R.id.tv_postorder_apply);
        final View screen = shown(query);
        waitForRow(screen, 1, 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        // Only the end moves back a day, so the search is refused on the device and the list keeps
        // its one row.
        setListDate(screen, R.id.tv_my_deal_end_date, yesterday);
        screen.findViewById(R.id.imgBtn_my_deal_search).performClick();
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        assertEquals(1, countRows(screen));

        // yesterday..yesterday: the server answers for that range, and today's application is not in it.
        setListDate(screen, R.id.tv_my_deal_start_date, yesterday);
        screen.findViewById(R.id.imgBtn_my_deal_search).performClick();
        // The wait for zero rows also covers the server's reply to the yesterday-to-yesterday
        // query.
        waitFor("the empty list", new Callable<Boolean>() {
            public Boolean call() {
                return countRows(screen) == 0;
            }
        });
    }
}
