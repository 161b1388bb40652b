// Replacement for the third-party Decoder package (not served anywhere): hands on to Android's Base64.
package Decoder;

import android.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
