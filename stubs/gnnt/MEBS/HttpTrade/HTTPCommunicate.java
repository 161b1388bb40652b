// Replacement for the maker's HttpTrade library (not served anywhere): posts a request to a servlet URL and fills its reply by reflection.
package gnnt.MEBS.HttpTrade;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gnnt.MEBS.HttpTrade.VO.BinaryRepVO;
import gnnt.MEBS.HttpTrade.VO.BinaryReqVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 * One servlet URL. getResponseVO never returns null and throws nothing: a transport or parse
 * failure gives the request's reply class with RETCODE FAILURE_CODE and a readable MESSAGE.
 */
public class HTTPCommunicate {
    private static final String TAG = "HTTPCommunicate";
    /** RETCODE of every reply made here after a transport or parse failure. */
    public static final long FAILURE_CODE = -900;
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;
    private static final Pattern ENCODING = Pattern.compile("encoding=['\"]([^'\"]+)['\"]");

    private final String url;
    private boolean includeNullTag = true;

    public HTTPCommunicate(String url) {
        this.url = url;
    }

    public void setIncludeNullTag(boolean includeNullTag) {
        this.includeNullTag = includeNullTag;
    }

    public RepVO getResponseVO(ReqVO reqVO) {
        if (reqVO instanceof BinaryReqVO)
            return getResponseVO((BinaryReqVO) reqVO);
        try {
            byte[] body = post(reqVO.toXmlString(includeNullTag).getBytes("GBK"), "text/xml; charset=GBK");
            RepVO repVO = reqVO.getRepVO();
            parse(body, repVO);
            Field result = field(repVO.getClass(), "RESULT");
            if (result != null && result.get(repVO) == null)
                throw new EOFException("应答包缺少RESULT");
            return repVO;
        } catch (Exception e) {
            GnntLog.w(TAG, reqVO.getProtocolName() + " " + url + ": " + e);
            return failure(reqVO, "通讯失败：" + reason(e));
        }
    }

    public RepVO getResponseVO(BinaryReqVO reqVO) {
        try {
            byte[] body = post(reqVO.toBytes(), "application/octet-stream");
            BinaryRepVO repVO = (BinaryRepVO) reqVO.getRepVO();
            repVO.readFrom(new DataInputStream(new ByteArrayInputStream(body)));
            return repVO;
        } catch (Exception e) {
            GnntLog.w(TAG, "binary " + reqVO.getProtocolType() + " " + url + ": " + e);
            BinaryRepVO repVO = (BinaryRepVO) reqVO.getRepVO();
            repVO.setError(FAILURE_CODE, "通讯失败：" + reason(e));
            return repVO;
        }
    }

    private static String reason(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }

    private byte[] post(byte[] request, String contentType) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new EOFException("HTTP " + status);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** Wrapper elements (MEBS_MOBILE, REP) are walked through; each element named after a field of repVO fills it. */
    private static void parse(byte[] body, RepVO repVO) throws Exception {
        String head = new String(body, 0, Math.min(body.length, 200), "ISO-8859-1");
        Matcher m = ENCODING.matcher(head.substring(0, Math.max(head.indexOf("?>"), 0)));
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(new String(body, m.find() ? m.group(1) : "GBK")));
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && field(repVO.getClass(), parser.getName()) != null)
                setField(parser, repVO, repVO);
        }
    }

    /** Fills the element the parser stands on into its field of target, then stands on its END_TAG. */
    private static void setField(XmlPullParser parser, Object target, RepVO root) throws Exception {
        Field f = field(target.getClass(), parser.getName());
        if (f == null) {
            skip(parser);
        } else if (f.getType() == String.class) {
            f.set(target, parser.nextText());
        } else if (List.class.isAssignableFrom(f.getType())) {
            Class<?> itemClass = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            Object item = fill(parser, create(itemClass, target, root), root);
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) f.get(target);
            if (list == null) {
                list = new ArrayList<>();
                f.set(target, list);
            }
            list.add(item);
        } else {
            f.set(target, fill(parser, create(f.getType(), target, root), root));
        }
    }

    private static Object fill(XmlPullParser parser, Object target, RepVO root) throws Exception {
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.END_DOCUMENT)
                throw new EOFException("应答包不完整");
            if (event == XmlPullParser.START_TAG)
                setField(parser, target, root);
        }
        return target;
    }

    private static void skip(XmlPullParser parser) throws Exception {
        for (int depth = 1; depth > 0; ) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT)
                throw new EOFException("应答包不完整");
            depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
        }
    }

    /** A String, list or nested-class field declared on cls; null for anything else (static, synthetic, primitive, absent). */
    private static Field field(Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            Class<?> type = f.getType();
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()
                    || (type != String.class && !List.class.isAssignableFrom(type) && type.getEnclosingClass() == null))
                return null;
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /** Static nested classes by their no-arg constructor; inner classes with their enclosing instance (the parent object or the reply). */
    private static Object create(Class<?> cls, Object parent, RepVO root) throws Exception {
        Class<?> outer = cls.getEnclosingClass();
        if (outer == null || Modifier.isStatic(cls.getModifiers())) {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        }
        Constructor<?> c = cls.getDeclaredConstructor(outer);
        c.setAccessible(true);
        return c.newInstance(outer.isInstance(parent) ? parent : root);
    }

    /** The reply class with RESULT holding FAILURE_CODE and the message (in MESSAGE, or ARGS where there is no MESSAGE). */
    private static RepVO failure(ReqVO reqVO, String message) {
        RepVO repVO = reqVO.getRepVO();
        try {
            Field f = field(repVO.getClass(), "RESULT");
            Object result = create(f.getType(), repVO, repVO);
            field(result.getClass(), "RETCODE").set(result, String.valueOf(FAILURE_CODE));
            Field text = field(result.getClass(), "MESSAGE");
            (text != null ? text : field(result.getClass(), "ARGS")).set(result, message);
            f.set(repVO, result);
        } catch (Exception e) {
            GnntLog.e(TAG, "failure reply: " + e);
        }
        return repVO;
    }
}
