/*
 * Drives the welcome, login, password-change and main screens under Robolectric against a local
 * VendueServer. Each test edits the server's market data (version fields, users, modules) or stops
 * the server, and only then builds a screen, so the app meets the case under test. Results are
 * read from Robolectric's dialog, toast and started-activity records, and from the server's own
 * sessions and users. The dialogAfter, button and press helpers find the newest showing alert,
 * read its button labels and click them. press idles the main looper after each click so queued
 * handlers run before the next check.
 */
package gnnt.MEBS.vendue.m6;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import gnnt.MEBS.gnntUtil.tools.Path;
import gnnt.MEBS.vendue.m6.activity.ChangePWDActivity;
import gnnt.MEBS.vendue.m6.activity.LoginActivity;
import gnnt.MEBS.vendue.m6.activity.MainActivity;
import gnnt.MEBS.vendue.m6.activity.NormalWebViewActivity;
import gnnt.MEBS.vendue.m6.activity.WelcomeActivity;
import servers.Market;
import servers.VendueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J2, J3, J18: the app starts, finds its servers, checks its version, signs in and leaves. */
public class StartTest extends AppTestBase {

    @Test
    public void welcomeFetchesTheAddressesAndOpensLogin() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the welcome
        // screen begins its work as soon as it is built.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        next(welcome, LoginActivity.class);
        // The version-info URL kept in MemoryData must start with this test server's address,
        // which shows that the fetched addresses were taken up.
        assertTrue(MemoryData.getInstance().getVersionInfoUrl().startsWith(server.getAddress()));
    }

    @Test
    public void signInShowsOneTabPerModule() throws Exception {
        MainActivity main = signIn("trader1", "111111");
        // rg_module must hold exactly three children, one tab for each module the server gives
        // trader1.
        assertEquals(3, ((RadioGroup) main.findViewById(R.id.rg_module)).getChildCount());
    }

    /** J1: no answer to communicate_addr_info → retry/exit dialog with the reply's message; retry once the servers are back. */
    @Test
    public void addressFailureOffersRetry() throws Exception {
        // The port is kept so that a new server can later listen on the same address the app will
        // retry.
        int port = server.getPort();
        server.stop();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With null as previous, any showing alert other than a progress dialog is accepted; here
        // that is the failure dialog.
        AlertDialog dialog = dialogAfter(null);
        assertEquals(button(dialog, DialogInterface.BUTTON_POSITIVE), welcome.getString(R.string.retry));
        // String.valueOf turns a null message into "null", so a missing message fails the
        // assertion instead of throwing.
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).startsWith("通讯失败"));
        // The restarted server on the old port is what lets the retry succeed.
        server = VendueServer.start(port);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        next(welcome, LoginActivity.class);
    }

    /** J2: a newer optional version → update dialog; 确定 → a download that fails → its dialog; 下次 → login. */
    @Test
    public void optionalUpdateWhoseDownloadFailsGoesOnToLogin() throws Exception {
        // versionNum 2 and versionName 2.0 make the server report a version newer than the app,
        // and updatePath names a file this server does not hold.
        server.market.version.put("versionName", "2.0");
        server.market.version.put("versionNum", "2");
        server.market.version.put("updatePath", server.getAddress() + "/update/missing.apk");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog update = dialogAfter(null);
        // The prompt must be welcome_update_form_info formatted with the server's versionName,
        // "2.0".
        assertEquals(welcome.getString(R.string.welcome_update_form_info, "2.0"), String.valueOf(shadowOf(update).getMessage()));
        press(update, DialogInterface.BUTTON_POSITIVE);
        // Passing update makes the wait ignore the prompt, which may still be the latest dialog
        // until the failure dialog appears.
        AlertDialog failed = dialogAfter(update);
        assertEquals(welcome.getString(R.string.welcome_download_fail), String.valueOf(shadowOf(failed).getMessage()));
        assertEquals(welcome.getString(R.string.welcome_update_next), button(failed, DialogInterface.BUTTON_NEGATIVE));
        press(failed, DialogInterface.BUTTON_NEGATIVE);
        next(welcome, LoginActivity.class);
    }

    /** J2: a forced update: the file is fetched to <ext>/apks/, is not this app's package → failed dialog, 退出 closes; 下次 on the prompt exits too. */
    @Test
    public void forcedUpdateLeavesOnlyUpdateOrExit() throws Exception {
        // No updatePath is set here, so the download takes the server's default file; forceUpdate
        // changes what 下次 and 退出 do.
        server.market.version.put("versionNum", "2");
        server.market.version.put("forceUpdate", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog update = dialogAfter(null);
        press(update, DialogInterface.BUTTON_POSITIVE);
        AlertDialog failed = dialogAfter(update);
        assertEquals(welcome.getString(R.string.welcome_download_fail), String.valueOf(shadowOf(failed).getMessage()));
        // The downloaded file must be non-empty, which shows the fetch itself worked and the
        // failure came from the package check.
        assertTrue(new File(Path.getExternalStorageDirectory() + "/apks/vendue-m6.apk").length() > 0);
        press(failed, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(welcome.isFinishing());
        // No activity may be started: leaving ends the welcome screen instead of going on to
        // login.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // A second launch meets the same forced update. failed is passed so the old failure dialog
        // cannot be taken as the new prompt.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        update = dialogAfter(failed);
        assertEquals(again.getString(R.string.welcome_update_next), button(update, DialogInterface.BUTTON_NEGATIVE));
        press(update, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** J1, J2: back → 确定 while the version check is out: its answer, once in, starts nothing and shows nothing. */
    @Test
    public void leavingDuringTheVersionCheckStartsNothing() throws Exception {
        HeldValue answer = new HeldValue();
        server.market.version.put("held", answer); // the version reply waits until it is let go
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Once the version-info URL is set, the version request is under way, so back is pressed
        // while its reply is still held.
        waitFor("the version check", () -> MemoryData.getInstance().getVersionInfoUrl() != null);
        welcome.onBackPressed();
        AlertDialog exit = dialogAfter(null);
        press(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(welcome.isFinishing());
        // Releasing the latch lets the server finish its held reply after the screen has started
        // finishing.
        answer.latch.countDown();
        // The 2.5-second sleep gives the late reply time to arrive before the main looper is
        // drained.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // The exit dialog must still be the latest one, so the late reply opened neither an update
        // dialog nor a new screen.
        assertEquals(exit, ShadowDialog.getLatestDialog());
    }

    /** J3: signed in, but the module list comes back empty → the retry/cancel dialog, not a silent stop. */
    @Test
    public void anEmptyModuleListIsReported() throws Exception {
        Market.User trader = server.market.users.get("trader1");
        // The module list is copied into a subclass whose isEmpty reports the list's real state
        // and then clears it. The first check sees the trader's modules; every later read finds
        // the list empty.
        trader.modules = new ArrayList<String>(trader.modules) {
            public boolean isEmpty() { // user_login lets the trader in, then no module is his
                boolean empty = super.isEmpty();
                clear();
                return empty;
            }
        };
        LoginActivity login = fillLogin("trader1", "111111");
        click(login, R.id.tv_login);
        AlertDialog dialog = dialogAfter(null);
        assertEquals(login.getString(R.string.login_module_empty), String.valueOf(shadowOf(dialog).getMessage()));
    }

    /** J3: the login screen's own checks, in their order, before anything is sent. */
    @Test
    public void loginChecksItsFieldsFirst() throws Exception {
        LoginActivity login = fillLogin("", "111111");
        // fillLogin with an empty user name must stop at the user-name check and show its toast.
        assertEquals(login.getString(R.string.login_username_empty), toastAfterLogin(login));
        type(login, R.id.edt_login_username, "trader1");
        type(login, R.id.edt_login_password, "");
        assertEquals(login.getString(R.string.login_password_empty), toastAfterLogin(login));
        type(login, R.id.edt_login_password, "111111");
        type(login, R.id.edt_login_codes, "");
        assertEquals(login.getString(R.string.login_input_code), toastAfterLogin(login));
        // A one-character code "!" fails captcha validation, and the code field is then emptied.
        type(login, R.id.edt_login_codes, "!");
        assertEquals(login.getString(R.string.login_validate_code_error), toastAfterLogin(login));
        assertEquals("", ((EditText) login.findViewById(R.id.edt_login_codes)).getText().toString());
        // No session means none of the four refused attempts reached the server's user_login.
        assertTrue(server.market.sessions.isEmpty());
    }

    /** J3: a wrong password is refused by the server → dialog with its MESSAGE, the captcha cleared. */
    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = fillLogin("trader1", "000000");
        click(login, R.id.tv_login);
        // waitForDialog is used here because no earlier dialog needs to be excluded.
        AlertDialog dialog = (AlertDialog) waitForDialog();
        // The dialog shows the server's own refusal text, not a string resource of the app.
        assertEquals("用户名或密码错误", String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals("", ((EditText) login.findViewById(R.id.edt_login_codes)).getText().toString());
        assertTrue(server.market.sessions.isEmpty());
    }

    /** J3: CHG_PWD=1 → prompt; 取消 logs off; 确定 → ChangePWDActivity, whose RESULT_OK goes on to the notice page. */
    @Test
    public void firstLoginAsksToChangeThePassword() throws Exception {
        // trader2 is the user whose login reply asks for a password change.
        LoginActivity login = fillLogin("trader2", "222222");
        click(login, R.id.tv_login);
        AlertDialog prompt = (AlertDialog) waitForDialog();
        assertEquals(login.getString(R.string.login_change_password_message), String.valueOf(shadowOf(prompt).getMessage()));
        // 取消 on the prompt logs the session off, and the password field is cleared before the next
        // try.
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        waitFor("user_logoff", () -> sessionOf("trader2").ended);
        assertEquals("", ((EditText) login.findViewById(R.id.edt_login_password)).getText().toString());

        login = fillLogin("trader2", "222222");
        click(login, R.id.tv_login);
        press((AlertDialog) waitForDialog(), DialogInterface.BUTTON_POSITIVE);
        final ShadowActivity shadowLogin = shadowOf(login);
        // A one-element array lets the lambda store the intent it finds, since a lambda may only
        // read effectively final locals.
        final ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns, so the result is kept by
        // assigning it inside the condition.
        waitFor("ChangePWDActivity", () -> (asked[0] = shadowLogin.getNextStartedActivityForResult()) != null);
        assertEquals(ChangePWDActivity.class.getName(), asked[0].intent.getComponent().getClassName());
        assertEquals(LoginActivity.REQUEST_CHANGE_PASSWORD, asked[0].requestCode);

        // The change screen is built from the very intent the login screen sent, so it carries
        // whatever extras login put in it.
        final ChangePWDActivity change = Robolectric.buildActivity(ChangePWDActivity.class, asked[0].intent).setup().get();
        type(change, R.id.edt_change_pwd_old, "222222");
        type(change, R.id.edt_change_pwd_new, "333333");
        type(change, R.id.edt_change_pwd_confirm, "333333");
        click(change, R.id.btn_change_pwd_submit);
        waitFor("the change", () -> change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The server's stored password for trader2 must now be the new one, "333333".
        assertEquals("333333", server.market.users.get("trader2").PASSWORD);
        // receiveResult hands the change screen's code and intent to login's onActivityResult
        // under the original request code, and login then opens the notice page.
        shadowLogin.receiveResult(asked[0].intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        next(login, NormalWebViewActivity.class);
    }

    /** J18: back on the main screen → confirm → user_logoff ends the server's session and the screen closes. */
    @Test
    public void backOnMainLogsOff() throws Exception {
        MainActivity main = signIn("trader1", "111111");
        main.onBackPressed();
        AlertDialog confirm = dialogAfter(null);
        // The confirm dialog must carry exitMessage before 确定 is pressed.
        assertEquals(main.getString(R.string.exitMessage), String.valueOf(shadowOf(confirm).getMessage()));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The server marks trader1's session as ended only after user_logoff arrives, so the test
        // waits for that flag.
        waitFor("user_logoff", () -> sessionOf("trader1").ended);
    }

    /** A value that the servers' reply writer waits on until the latch is let go. */
    private static class HeldValue extends AbstractList<Object> {
        /**
         * One countDown opens the latch for every get that is waiting on it.
         */
        final CountDownLatch latch = new CountDownLatch(1);

        /**
         * Each get blocks until the latch opens and then returns its index, so whatever reads the
         * element stalls until the test lets go.
         */
        public Object get(int i) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // The interrupt is wrapped in an unchecked exception so that get keeps the
                // signature List gives it.
                throw new IllegalStateException(e);
            }
            return i;
        }

        /**
         * A size of 1 means a reader asks for exactly one element and blocks once.
         */
        public int size() {
            return 1;
        }
    }

    /**
     * Counts toasts before and after the click to prove that exactly one was raised, then returns
     * that toast's text.
     */
    private String toastAfterLogin(LoginActivity login) throws Exception {
        int before = ShadowToast.shownToastCount();
        click(login, R.id.tv_login);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    private Market.Session sessionOf(String user) {
        // Locks the server object while scanning its sessions so the scan does not overlap other
        // code that synchronises on the server.
        synchronized (server) {
            for (Market.Session s : server.market.sessions.values())
                if (s.U.equals(user))
                    return s;
        }
        // When the user has no session, this throws an AssertionError instead of returning null.
        throw new AssertionError("no session of " + user);
    }

    /** The showing alert dialog other than previous (null: any), waited for; it may have come up before the wait began. */
    private AlertDialog dialogAfter(final AlertDialog previous) throws Exception {
        // ProgressDialog extends AlertDialog, so it is excluded to skip loading spinners.
        // isShowing rejects a latest dialog that has already been dismissed.
        waitFor("a dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog != previous && dialog.isShowing();
        });
        // The latest dialog is read again after the wait, when the condition has just held for it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        // Clicking runs the button's handler, and idling the main looper then runs any work that
        // handler posted.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
