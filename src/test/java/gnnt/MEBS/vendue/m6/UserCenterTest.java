/*
 * Drives the user-centre flows end to end under Robolectric against the in-process server held in
 * server: each test signs a trader in through the real activities, works the widgets with clicks,
 * typing and synthetic touches, then checks the screen (dialogs, toasts, notifications, started
 * activities) and also the server's market state, always read under a lock on server. Work on
 * other threads is awaited with waitFor or waitForDialog. Main-looper work is flushed with idle or
 * moved on with idleFor. Some tests also sleep in real time, because the server's timing follows
 * System.currentTimeMillis.
 */
package gnnt.MEBS.vendue.m6;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.vendue.m6.activity.ChangePWDActivity;
import gnnt.MEBS.vendue.m6.activity.MainActivity;
import gnnt.MEBS.vendue.m6.activity.NotifyActivity;
import gnnt.MEBS.vendue.m6.activity.UserCenterActivity;
import gnnt.MEBS.vendue.m6.activity.WelcomeActivity;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.vendue.m6.vo.CommodityQuotation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import servers.Market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4, J17, J18 from the user centre, J19 with B2, and B1: the user centre, the password and the session watch. */
public class UserCenterTest extends AppTestBase {
    /** The message seed.json holds for trader1. */
    private static final String TEXT = "您的挂牌申请 LWG9001 已受理，等待审核。";

    /**
     * Parses the signed-in user's session id string into the long key the server's session table
     * uses; with no user signed in, getUser() is null and this throws NullPointerException.
     */
    private long sessionId() {
        return Long.parseLong(MainService.getInstance().getUser().getSessionId());
    }

    /**
     * Takes the same lock on server as every other read or change of market in this class.
     */
    private Market.Session session(long id) {
        synchronized (server) {
            return server.market.sessions.get(id);
        }
    }

    /**
     * Types pwd into both the new and the confirm fields, so in these calls only the old password
     * and the new value vary, then submits.
     */
    private void changePassword(ChangePWDActivity change, String old, String pwd) {
        type(change, R.id.edt_change_pwd_old, old);
        type(change, R.id.edt_change_pwd_new, pwd);
        type(change, R.id.edt_change_pwd_confirm, pwd);
        click(change, R.id.btn_change_pwd_submit);
    }

    @Test
    public void changePasswordFromTheUserCentre() throws Exception {
        MainActivity main = signIn("trader1", "111111");
        click(main, R.id.rbtn_main_user_center);
        click(main, R.id.tv_change_pwd);
        final ChangePWDActivity change = next(main, ChangePWDActivity.class);

        changePassword(change, "000000", "333333");
        // The refusal comes back after a server round trip, so the test waits for the dialog
        // instead of reading it at once.
        AlertDialog refused = (AlertDialog) waitForDialog();
        assertEquals("原密码错误", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing the refusal must leave the screen open so the trader can try again with the
        // same activity.
        assertFalse(change.isFinishing());

        changePassword(change, "111111", "333333");
        // The successful change also completes after a round trip, so finishing is polled rather
        // than asserted at once.
        waitFor("the change", new Callable<Boolean>() {
            public Boolean call() {
                return change.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // Checking the server's copy proves the new password was stored, not just that the screen
        // closed.
        synchronized (server) {
            assertEquals("333333", server.market.users.get("trader1").PASSWORD);
        }
    }

    /** The last row of the module's board: its commodity and the current price it shows. */
    private String[] lastRow(MainActivity main, String moduleId) {
        // Stays null if the adapter holds no CommodityQuotation at all, which is why the caller
        // asserts the result is non-null.
        String[] last = null;
        // Module fragments are found by their tag, the module id, for example "1".
        View board = main.getSupportFragmentManager().findFragmentByTag(moduleId).getView();
        // The list sits inside the pull-to-refresh wrapper; getRefreshableView gives the ListView
        // whose adapter holds the rows.
        ListView list = ((PullToRefreshListView) board.findViewById(R.id.list_module)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The adapter can hold items other than quotations, so only CommodityQuotation items
            // count as rows.
            if (item instanceof CommodityQuotation) {
                // A fresh row view (null convertView) is built from the adapter's current data, so
                // the price text is never a stale on-screen row.
                View row = adapter.getView(i, null, list);
                // Overwritten on every quotation, so after the loop only the last one remains.
                last = new String[]{((CommodityQuotation) item).getTargetID(),
                        ((TextView) row.findViewById(R.id.tv_main_current_price)).getText().toString()};
            }
        }
        return last;
    }

    @Test
    public void theBoardRefreshesAtTheIntervalChosenInTheUserCentre() throws Exception {
        // Module 1's first section ends 5 s after the server starts; from then until 1815 s the
        // board shows its second section, so its rows stay the same while the test watches them.
        Thread.sleep(Math.max(0, server.market.origin + 6000 - System.currentTimeMillis()));
        final MainActivity main = signIn("trader1", "111111");
        click(main, R.id.rbtn_main_user_center);
        click(main, R.id.linear_user_quotation_refresh);
        // The click has just shown the interval picker, so it is the latest dialog.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = picker.getListView();
        // Item 3 is the 10 s choice, as the label and the stored value checked below confirm.
        shadowOf(choices).performItemClick(3);
        // Runs the item click's work that was posted to the main looper, so the label and
        // preference are updated before they are read.
        idle();
        assertEquals("10秒", ((TextView) main.findViewById(R.id.tv_user_quotation_refresh)).getText().toString());
        assertEquals(10, new SharedPreferenceUtils(main).getQuotationRefreshTimeSpace());
        // The tone and vibration switches are the trader's own settings, stored by user. With the
        // tone on, a new-deal mark plays the notification sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Tone is tapped once and ends on; vibration is tapped twice and ends off, so both
        // directions of the toggle are exercised.
        tap(main.findViewById(R.id.btn_new_message_tone));
        tap(main.findViewById(R.id.btn_new_message_prompt_vibration));
        tap(main.findViewById(R.id.btn_new_message_prompt_vibration));
        assertTrue(new SharedPreferenceUtils(main).getToneState());
        assertFalse(new SharedPreferenceUtils(main).getPromptState());
        // The latest toast comes from the second vibration tap, the one that switched it off.
        assertEquals(main.getString(R.string.user_close_new_message_prompt_vibration), ShadowToast.getTextOfLatestToast());

        // Back on the board, which asks at once; its answers land before the price changes.
        ((RadioGroup) main.findViewById(R.id.rg_module)).getChildAt(0).performClick();
        idle();
        // A real pause lets the board's replies arrive from the server's thread; the following
        // idle delivers them on the main looper.
        Thread.sleep(1000);
        idle();
        final String[] row = lastRow(main, "1");
        assertNotNull("module 1 shows its rows", row);
        synchronized (server) {
            Market market = server.market;
            // trader2 bids 3700 on the commodity in the last row; that price is what the board
            // must show only after its next poll.
            market.bid(market.users.get("trader2"), market.commodities.get(row[0]), 3700, 10, System.currentTimeMillis());
        }
        // 9 s on: the board has not asked again, so it still shows the old price.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Thread.sleep(1000);
        idle();
        assertEquals(row[1], lastRow(main, "1")[1]);
        // At 10 s it asks and shows the new price.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the next quote poll", new Callable<Boolean>() {
            public Boolean call() {
                return "3700".equals(lastRow(main, "1")[1]);
            }
        });
    }

    @Test
    public void theTradersMessageArrivesOnceAsANotificationThatOpensNotifyActivity() throws Exception {
        MainActivity main = signIn("trader1", "111111");
        final NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The seeded message was polled at login, before MainActivity was up; it is held a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the notification", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(manager).size() > 0;
            }
        });
        // The message poll asks again every 3 s; the message is not given twice.
        Thread.sleep(3500);
        idle();
        // Still one after a further poll, so the message was not delivered a second time.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("系统消息", shadowOf(notification).getContentTitle().toString());
        assertEquals(TEXT, shadowOf(notification).getContentText().toString());

        // The intent saved in the notification's PendingIntent starts NotifyActivity exactly as
        // tapping the notification would.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, open).setup().get();
        TitleBar title = (TitleBar) notify.findViewById(R.id.titleBar);
        // Child 1 of the TitleBar is read as its title text view.
        assertEquals("系统消息", ((TextView) title.getChildAt(1)).getText().toString());
        ListView rows = (ListView) notify.findViewById(R.id.t_lv_m6_message_notify);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(TEXT, ((TextView) row.findViewById(R.id.tv_item_notification)).getText().toString());
    }

    @Test
    public void aSessionTheServerEndedLogsTheTraderOut() throws Exception {
        final MainActivity main = signIn("trader1", "111111");
        // The client learns of this only at its next session check.
        server.endSession(sessionId());
        // The session check sleeps 30 s (Thread.sleep) between checks; waking it is the 30 s passing.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getSimpleName().equals("CheckUserLoginThread") && thread.isAlive())
                thread.interrupt();
        AlertDialog dialog = (AlertDialog) waitForDialog();
        assertEquals("会话已结束，请重新登录", shadowOf(dialog).getMessage().toString());
        // The signed-in user is already cleared while the dialog is still showing.
        assertNull(MainService.getInstance().getUser());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        // Confirming finishes MainActivity and sends the trader back to WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Confirms the user centre's quit dialog, which the click has just shown. */
    private void quit(Activity centre) {
        click(centre, R.id.btn_userCenter_quit);
        // Works only because the click shows the confirmation dialog synchronously, making it the
        // latest dialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void waitForLogoff(final long id) throws Exception {
        waitFor("user_logoff", new Callable<Boolean>() {
            public Boolean call() {
                // The server sets ended once the client's logoff request reaches it, which happens
                // on another thread, hence the polling.
                return session(id).ended;
            }
        });
    }

    @Test
    public void quittingFromTheUserCentreScreenLogsOffAndRestarts() throws Exception {
        MainActivity main = signIn("trader1", "111111");
        long id = sessionId();
        click(main, R.id.imgBtn_module_user_center);
        // The user-centre screen is started for a result, so the test builds that activity itself
        // from the captured intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserCenterActivity.class.getName(), started.intent.getComponent().getClassName());
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, started.intent).setup().get();
        quit(centre);
        assertTrue(centre.isFinishing());
        // Robolectric does not pass results between separately built activities, so the centre's
        // result code and intent are handed to main by hand.
        shadowOf(main).receiveResult(started.intent, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
        idle();
        assertTrue(main.isFinishing());
        assertNull(MainService.getInstance().getUser());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The logoff reaches the server after main has finished, so it is awaited separately.
        waitForLogoff(id);
    }

    @Test
    public void quittingFromTheUserCentreTabLogsOff() throws Exception {
        MainActivity main = signIn("trader1", "111111");
        long id = sessionId();
        click(main, R.id.rbtn_main_user_center);
        // Here the quit button is on the tab inside MainActivity, so no separate screen or result
        // hand-off is involved.
        quit(main);
        assertTrue(main.isFinishing());
        waitForLogoff(id);
    }

    private void tap(View view) {
        // A real down/up touch pair at (5, 5) inside the view, rather than performClick, so
        // handlers that listen for touch events also run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void idle() {
        // Runs every main-looper task due now without moving the looper's clock; delayed tasks
        // need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
