// Replacement for the third-party Decoder package (not served anywhere): hands on to Android's Base64.
package Decoder;

import android.util.Base64;

import java.io.IOException;

public class BASE64Decoder {

    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
