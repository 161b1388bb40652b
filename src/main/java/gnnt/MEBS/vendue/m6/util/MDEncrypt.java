/*
 * Turns a number into an MD5 hex string. A type code from 0 to 9 picks one of ten linear formulas
 * that combine n with the given multiplier and addend. The decimal digits of the result are
 * swapped in adjacent pairs, the text is parsed back to a long, prefixed with "gnnt" and hashed.
 * Each call writes the multiplier and addend to static fields that the encryptN helpers read, so
 * the helpers rely on getMDEncrypt setting them first.
 */
package gnnt.MEBS.vendue.m6.util;

import java.math.BigDecimal;
import java.security.MessageDigest;

/**
 * MD加密
 */

public class MDEncrypt {
    private static int multiplier = 0;// 乘数
    private static long addend = 0;// 加数

    public static String getMDEncrypt(int type, long n, int multiplierValue, int addendValue) {
        multiplier = multiplierValue;
        addend = addendValue;
        // Stays 0 when type is outside 0–9, so the hash is then taken over "gnnt0".
        long resultLong = 0;
        // 按类型对n进行加密
        if (type == 0) {
            resultLong = encrypt0(n);
        } else if (type == 1) {
            resultLong = encrypt1(n);
        } else if (type == 2) {
            resultLong = encrypt2(n);
        } else if (type == 3) {
            resultLong = encrypt3(n);
        } else if (type == 4) {
            resultLong = encrypt4(n);
        } else if (type == 5) {
            resultLong = encrypt5(n);
        } else if (type == 6) {
            resultLong = encrypt6(n);
        } else if (type == 7) {
            resultLong = encrypt7(n);
        } else if (type == 8) {
            resultLong = encrypt8(n);
        } else if (type == 9) {
            resultLong = encrypt9(n);
        }

        // 把加密后的数转换成字符串类型
        BigDecimal keyTempBD = new BigDecimal(resultLong);
        String keyTempStr = keyTempBD.toPlainString();
        // 把字符串转换成byte数组
        byte keyTempByte[] = keyTempStr.getBytes();
        // Swaps bytes 0↔1, 2↔3 and so on, stepping two at a time through the extra i++; an odd
        // last digit stays where it is. Example: "12345" becomes "21435".
        for (int i = 0; i < keyTempByte.length; i++) {
            // 把每两位相邻的字符调换位置
            if ((i + 1) < keyTempByte.length) {
                byte tmp = keyTempByte[i + 1];
                keyTempByte[i + 1] = keyTempByte[i];
                keyTempByte[i] = tmp;
                i++;
            }
        }
        // byte数组转换成字符串
        String keyStr = new String(keyTempByte);
        // Parsing drops a zero that the swap moved to the front, e.g. "105" swaps to "015" and
        // parses to 15.
        long key = Long.parseLong(keyStr);

        String result = "gnnt" + key;
        return toMD5(result);
    }

    private static long encrypt0(long n) {
        // Example: multiplier 3, addend 7 and n 10 give 37. The int multiplier is widened to long,
        // so the product is computed in long arithmetic.
        return multiplier * n + addend;
    }

    private static long encrypt1(long n) {
        return addend * n + multiplier;
    }

    private static long encrypt2(long n) {

        return n * (multiplier + addend);
    }

    private static long encrypt3(long n) {
        return multiplier * n + multiplier * addend;
    }

    private static long encrypt4(long n) {
        return addend * n + multiplier * addend;
    }

    private static long encrypt5(long n) {
        return multiplier * n + 2 * addend;
    }

    private static long encrypt6(long n) {
        return addend * n + multiplier * 2;
    }

    private static long encrypt7(long n) {
        return multiplier + n + addend;
    }

    private static long encrypt8(long n) {
        return n * (addend + multiplier * 2);
    }

    private static long encrypt9(long n) {
        return n * (multiplier + 2 * addend);
    }

    private static String toMD5(String plainText) {
        StringBuffer buf = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            buf = new StringBuffer("");
            // Each signed byte is shifted into 0–255 and padded to two lowercase hex digits, so
            // the 16-byte digest yields 32 characters. Any exception prints its stack trace and
            // the method returns "".
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Long.toString(i, 16));
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
