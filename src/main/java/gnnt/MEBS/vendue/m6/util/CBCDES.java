/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using one key held in
 * static state that every caller shares. The key text is stored either Base64-encoded or as-is
 * depending on _needBase64Coder; getByteCode turns whichever form is stored into key bytes, and
 * initKey wraps them as a DES key. encode and decode rebuild the cipher from the current key on
 * every call, use the same key bytes as the IV, and exchange ciphertext as Base64 text with
 * plaintext in GBK. setKeyCode and setNeedBase64Coder change the shared state, so encryption and
 * decryption must run under the same settings.
 */
package gnnt.MEBS.vendue.m6.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CBCDES {
    /**
     * DES/CBC 加解密，密钥长度为64位；setKeyCode() 方法含义为设置key码，key 的长度必须为 8 的倍数；
     * setNeedBase64Coder() 方法含义为设置key码是否以 Base64 编码保存；注：加密解密要使用相同设置；
     * <p>
     * key 字符集编码为 GBK
     */

    private static String _encoding = "GBK";
    /**
     * When true, _keyCode holds the Base64 of the key's GBK bytes; when false, it holds the key
     * text itself.
     */
    private static boolean _needBase64Coder = true;

    /**
     * Replaced by setKeyCode and converted between forms by reSetKeyCode.
     */
    private static String _keyCode = "CHANGEME";

    /** 加密函数 */
    public static String encode(String str) {
        String result = null;
        try {
            // Key and IV come from the same stored key bytes, so decode must see the same key and
            // flag to reverse the result.
            SecretKey sKey = initKey(_keyCode);

            /*
             * 这个基于CBC的加密，只是在ECB基础上增加了IV的初始值，最后一个block与当前block异或操作
             *
             */
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] bytes = getByteCode(_keyCode);
            IvParameterSpec iv = new IvParameterSpec(bytes);
            c.init(Cipher.ENCRYPT_MODE, sKey, iv);

            // The plaintext is turned into GBK bytes before encryption and the ciphertext is
            // returned as Base64 text; any exception is printed and null is returned.
            result = baseEncode(c.doFinal(str.getBytes(_encoding)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 解密函数 */
    public static String decode(String pwd) {
        String result = null;
        try {
            SecretKey sKey = initKey(_keyCode);

            /*
             * 这个基于CBC的加密，只是在ECB基础上增加了IV的初始值，最后一个block与当前block异或操作
             *
             */
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] bytes = getByteCode(_keyCode);
            IvParameterSpec iv = new IvParameterSpec(bytes);
            c.init(Cipher.DECRYPT_MODE, sKey, iv);

            // The input must be Base64 text from encode; with a different key or altered text
            // doFinal throws, which is printed and gives null.
            byte[] b_orgStr = c.doFinal(baseDecode(pwd));
            result = new String(b_orgStr, _encoding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置KEY码
     *
     * @param keyCode key码
     */
    public static void setKeyCode(String keyCode) {
        if (keyCode == null){
            throw new IllegalArgumentException("DES 加密设置的 key 码为空");
        }
        // The check counts characters, not GBK bytes.
        if (keyCode.length() % 8 != 0){
            throw new IllegalArgumentException("DES 加密设置的 key 码长度必须是 8 的倍数");
        }

        // With Base64 storage on, the key is saved as the Base64 of its GBK bytes, so getByteCode
        // can decode it back to the same bytes.
        if (_needBase64Coder) {
            try {
                _keyCode = baseEncode(keyCode.getBytes(_encoding));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            _keyCode = keyCode;
        }
    }

    /**
     * 设置是否需要编译码
     *
     * @param needBase64Coder 是否需要编译码 true为需要编译；false为不需要编译
     */
    public static void setNeedBase64Coder(boolean needBase64Coder) {
        // Only a real change converts the stored key, so calling this twice with the same value
        // leaves the key untouched.
        if (_needBase64Coder != needBase64Coder) {
            _needBase64Coder = needBase64Coder;
            reSetKeyCode();
        }
    }

    /**
     * Converts the current _keyCode into the newly chosen form, either encoding its GBK bytes as
     * Base64 or decoding Base64 back to text; the key bytes stay the same.
     */
    private static void reSetKeyCode() {
        try {
            if (_needBase64Coder) {
                _keyCode = baseEncode(_keyCode.getBytes(_encoding));
            } else {
                _keyCode = new String(baseDecode(_keyCode), _encoding);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("重新定义 keyCode 异常", e);
        }
    }

    /**
     * 根据传入的编码key字符串，获取对应的字节数组
     */
    private static byte[] getByteCode(String encode_key) {
        byte[] code = null;
        try {
            // The key is read as Base64 when the flag is on and as GBK bytes otherwise; an error
            // is printed and null is returned.
            if (_needBase64Coder) {
                code = baseDecode(encode_key);
            } else {
                code = encode_key.getBytes(_encoding);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    /** 根据传入的编码key字符串，转换成一个 SecretKey */
    private static SecretKey initKey(String encode_key) {
        SecretKey result = null;
        try {
            byte[] code = getByteCode(encode_key);

            result = new SecretKeySpec(code, "DES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String baseEncode(byte[] b) throws Exception {
        BASE64Encoder base64E = new BASE64Encoder();
        return base64E.encode(b);
    }

    private static byte[] baseDecode(String str) throws Exception {
        BASE64Decoder base64D = new BASE64Decoder();
        return base64D.decodeBuffer(str);
    }


    /**
     * test demo
     *
     */
    public static void main(String[] args) throws Exception {
        // Switches to raw key storage, then times 100000 encodes and 100000 decodes of one sample
        // string, and prints the ciphertext, the plaintext, whether the round trip matched, and
        // both times in milliseconds.
        setNeedBase64Coder(false); // 使用不编译的方式就要去掉编译方法
        String str = "123sd432321";
        String en = null;
        String de = null;
        long t1 = System.currentTimeMillis();
        for (int i = 0; i < 100000; i++) {
            en = encode(str);
        }
        long t2 = System.currentTimeMillis();
        for (int i = 0; i < 100000; i++) {
            de = decode(en);
        }
        long t3 = System.currentTimeMillis();

        System.out.println(en);
        System.out.println(de);
        System.out.println(str.equals(de));
        System.out.println((t2 - t1) + "  " + (t3 - t2));

    }
}
