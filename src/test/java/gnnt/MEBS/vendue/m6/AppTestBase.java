/*
 * Base for Robolectric tests that drive the real screens against a test server. Each test starts a
 * server and points Config.SERVER_ADDRESS at it. Afterwards the service and task queue are torn
 * down, and queued tasks finish before the server stops. Helpers pump the paused main looper until
 * a reply-driven condition holds, then pick up the next started screen, a new dialog or a toast.
 * signIn walks through the login screen, the notice page and the main screen.
 */
package gnnt.MEBS.vendue.m6;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import gnnt.MEBS.vendue.m6.activity.LoginActivity;
import gnnt.MEBS.vendue.m6.activity.MainActivity;
import gnnt.MEBS.vendue.m6.activity.NormalWebViewActivity;
import gnnt.MEBS.vendue.m6.service.MainService;
import servers.VendueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against the servers' replacement started on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected VendueServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port, so tests do not clash over a fixed one.
        server = VendueServer.start(0);
        Config.SERVER_ADDRESS = server.getAddress();
    }

    @After
    public void stopServer() throws Exception {
        MainService.getInstance().destroyService();
        // Queued tasks end against this test's server: run later, they would reach the next test's
        // server with this test's session, and its refusal would sign that test's trader out.
        MemoryData tasks = ReflectionHelpers.getStaticField(MemoryData.class, "sInstance");
        // Read before destroyInstance clears sInstance, since after that the executor can no
        // longer be reached.
        ExecutorService executor = tasks == null ? null : ReflectionHelpers.<ExecutorService>getField(tasks, "mTaskExecutor");
        MemoryData.destroyInstance();
        // destroyInstance has already called shutdown, so this waits up to 20 seconds for the
        // queued tasks to finish.
        if (executor != null)
            executor.awaitTermination(20, TimeUnit.SECONDS);
        server.stop();
    }

    /** Lets the UI thread run until the condition holds: replies arrive from worker threads. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            // Runs what worker threads posted to the main looper, such as runOnUiThread replies,
            // then sleeps briefly to give them time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last pass, so work posted by the step that met the condition also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start the given screen, then brings that screen up. */
    protected <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(cls.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes intents, so starts of other screens are taken
                // off the queue and skipped while waiting.
                Intent intent = shadowOf(from).getNextStartedActivity();
                if (intent != null && cls.getName().equals(intent.getComponent().getClassName()))
                    started[0] = intent;
                return started[0] != null;
            }
        });
        // setup drives the new activity through create, start and resume with the captured intent.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    protected Dialog waitForDialog() throws Exception {
        // The dialog already showing is remembered so only a newer one counts, and progress
        // dialogs from tasks are ignored.
        final Dialog shown = ShadowDialog.getLatestDialog();
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog != shown && dialog.isShowing()
                        && !(dialog instanceof android.app.ProgressDialog);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    protected String waitForToast() throws Exception {
        // Counts toasts rather than reading their text, so a repeat of the same message still
        // counts.
        final int before = ShadowToast.shownToastCount();
        waitFor("a toast", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > before;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected LoginActivity fillLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_login_username, user);
        type(login, R.id.edt_login_password, password);
        Object captcha = login.findViewById(R.id.validate_login_codes);
        // Copies the view's generated code by reflection, so the field holds exactly the code that
        // validate compares against.
        type(login, R.id.edt_login_codes, (String) ReflectionHelpers.getField(captcha, "mCode"));
        return login;
    }

    /** Signs in through the login screen and the notice page, as a trader does. */
    protected MainActivity signIn(String user, String password) throws Exception {
        LoginActivity login = fillLogin(user, password);
        click(login, R.id.tv_login);
        NormalWebViewActivity notice = next(login, NormalWebViewActivity.class);
        click(notice, R.id.tv_sure);
        MainActivity main = next(notice, MainActivity.class);
        // Confirms that the service now holds a user with the ID typed in.
        assertEquals(user, MainService.getInstance().getUser().getUserId());
        return main;
    }
}
