/*
 * Pins the helper rules in util to fixed inputs and outputs: challenge hashing, countdown text,
 * price-step checks, input filters, DES round trips, the device-ID fallback and list labels. It
 * runs under Robolectric because the filters, the Wi-Fi shadow and the string resources need
 * Android classes.
 */
package gnnt.MEBS.vendue.m6.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules in util/ that sign-in, bidding, listing and the query screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * The fixed digests change if the formula, the digit swap or the prefix changes, so any edit
     * to MDEncrypt shows up here.
     */
    @Test
    public void mdEncryptAnswersTheChallengeByItsFormulaType() {
        // type 1: 131928 * n + 78, digits swapped in pairs, MD5 of "gnnt" + value
        assertEquals("8632b166b8c2ac0b1d9cac76cc92c263", MDEncrypt.getMDEncrypt(1, 123456, 78, 131928));
        // type 7: 78 + n + 131928, odd digit count leaves the last digit in place
        assertEquals("510a6d9a511c21c3b8158dd0d9cae3e3", MDEncrypt.getMDEncrypt(7, 5, 78, 131928));
    }

    @Test
    public void countdownIsSecondsThenMinutesThenHours() {
        // Under a minute the value is plain seconds without padding; 65 s is 1 min 5 s, giving
        // "01:05"; 3601 s is 1 h 0 min 1 s.
        assertEquals("9", CountdownFormat.formatCountdown(9));
        assertEquals("01:05", CountdownFormat.formatCountdown(65));
        assertEquals("01:00:01", CountdownFormat.formatCountdown(3601));
    }

    @Test
    public void priceStepMultiples() {
        // In doubles 0.3 / 0.1 is 2.9999999999999996, so this passing shows the check tolerates
        // rounding rather than testing exact division.
        assertTrue(NumberValid.integralMultipleValid(0.3, 0.1));
        assertFalse(NumberValid.integralMultipleValid(0.25, 0.1));
        // 0.05 is half a step, so a value below one step is not a multiple.
        assertFalse(NumberValid.integralMultipleValid(0.05, 0.1));
        // a bid at the start price differs from it by 0, which every step divides
        assertTrue(NumberValid.integralMultipleValid(0, 0.5));
    }

    @Test
    public void nameFiltersDropEmojiAndLoneSpecialCharacters() {
        SpannableString dest = new SpannableString("");
        // The surrogate pair makes "a" plus the emoji three chars long; the whole input is refused
        // (empty result), not only the emoji.
        assertEquals("", new EmojiFilter().filter("a\uD83D\uDE00", 0, 3, dest, 0, 0).toString());
        assertEquals("棉花", new EmojiFilter().filter("棉花", 0, 2, dest, 0, 0).toString());
        assertEquals("", new NameFilter().filter("#", 0, 1, dest, 0, 0).toString());
        assertEquals("A1", new NameFilter().filter("A1", 0, 2, dest, 0, 0).toString());
    }

    @Test
    public void desWithTheDefaultKeyRoundTrips() {
        String plain = "1004+trader1+111111+2026-12-17";
        String cipher = EncryptUtil.encode(plain);
        assertNotEquals(plain, cipher);
        // Checks each codec with its default key decodes its own output; the two codecs are not
        // mixed.
        assertEquals(plain, EncryptUtil.decode(cipher));
        assertEquals(plain, CBCDES.decode(CBCDES.encode(plain)));
    }

    /** Sign-in's device ID: without IMEI, the MAC that the platform hides behind one fixed value is no ID. */
    @Test
    public void aDeviceWithoutImeiOrRealMacKeepsAStoredIdOfItsOwn() {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The fixed placeholder MAC that recent Android releases report to apps instead of the
        // real one.
        shadowOf(info).setMacAddress("02:00:00:00:00:00");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        String id = ReadDeviceID.getReadDeviceID(context);
        // The placeholder must not be turned into an ID with the "am" prefix.
        assertNotEquals("am02:00:00:00:00:00", id);
        // A second call gives the same ID, so the generated ID is stored and reused.
        assertEquals(id, ReadDeviceID.getReadDeviceID(context));
    }

    @Test
    public void listLabelsAreLookedUpById() {
        // Loads the labels from the application's resources; lookups depend on this having run
        // first.
        ListSelectUtils.init(RuntimeEnvironment.getApplication());
        assertEquals("买", ListSelectUtils.getValueByID(ListSelectUtils.BUY_SELL_TYPE, 1));
        assertEquals("按固定值", ListSelectUtils.getValueByID(ListSelectUtils.MARGIN_ALGORITHM, 2));
        assertEquals("--", ListSelectUtils.getValueByID(ListSelectUtils.CONTACT_STATE, 3));
    }
}
