package gnnt.MEBS.vendue.m6;

import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import gnnt.MEBS.vendue.m6.activity.LoginActivity;
import gnnt.MEBS.vendue.m6.activity.MainActivity;
import gnnt.MEBS.vendue.m6.activity.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1, J2, J3: the app starts, finds its servers, checks its version and signs in. */
public class StartTest extends AppTestBase {

    @Test
    public void welcomeFetchesTheAddressesAndOpensLogin() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        next(welcome, LoginActivity.class);
        assertTrue(MemoryData.getInstance().getVersionInfoUrl().startsWith(server.getAddress()));
    }

    @Test
    public void signInShowsOneTabPerModule() throws Exception {
        MainActivity main = signIn("trader1", "111111");
        assertEquals(3, ((RadioGroup) main.findViewById(R.id.rg_module)).getChildCount());
    }
}
