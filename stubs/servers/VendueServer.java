// Replacement for the vendue system's servers (not the maker's code, not served anywhere): one JDK HTTP server on 127.0.0.1 that answers, by path, as the trade, message and sign-in servers and serves the version info, update file, notice and market pages, all computed from the in-memory Market seeded from seed.json.
package servers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import gnnt.MEBS.vendue.m6.util.MDEncrypt;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import servers.Market.Application;
import servers.Market.Breed;
import servers.Market.BreedProp;
import servers.Market.Clock;
import servers.Market.Commodity;
import servers.Market.Contract;
import servers.Market.Deal;
import servers.Market.Message;
import servers.Market.Module;
import servers.Market.Order;
import servers.Market.Prop;
import servers.Market.Section;
import servers.Market.Session;
import servers.Market.User;

/**
 * Start: VendueServer.start(port) (0 = a free port), or main() on DEFAULT_PORT. Requests are
 * handled one at a time; tests reach the state through market and endSession.
 */
public class VendueServer {
    public static final int DEFAULT_PORT = 16050;
    /** A refused request; sessions unknown or ended (the app's Config.LOGIN_VERIFY_FAIL); no auction right. */
    public static final long FAIL = -1, NO_SESSION = -201, SESSION_ENDED = -202, NO_RIGHT = -102190010012L;
    public static final String TRADE = "/vendue-frontend-trade/mobileHttpServlet", MESSAGE = "/msv-frontend/mobileHttpServlet",
            SIGN_IN = "/sdk_tradeweb/communicateServlet", VERSION = "/update/version.json", UPDATE = "/update/vendue-m6.apk",
            NOTICE = "/loginMessage/aMessage/detail.html", MARKET = "/";
    /** The module a mobile client logs in to (LoginRepVO/CheckUserRepVO MODULE_ID, "4:手机客户端"). */
    private static final String MOBILE_MODULE = "4";
    private static final Charset GBK = Charset.forName("GBK");
    private static final Gson GSON = new Gson();

    public final Market market;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Handler> trade = new HashMap<>(), message = new HashMap<>(), signIn = new HashMap<>();
    private final Random random = new Random();
    private String clientIp;

    interface Handler {
        Rep handle(Map<String, String> q, long now);
    }

    /** A refusal: RETCODE code, MESSAGE the message. */
    static class Fail extends RuntimeException {
        final long code;

        Fail(long code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply: RESULT fields and, for list protocols, the RESULTLIST records (REC). */
    static class Rep {
        final Map<String, Object> result = new LinkedHashMap<>();
        List<Map<String, Object>> list;

        Rep() {
            put("RETCODE", 0).put("MESSAGE", "");
        }

        Rep put(String name, Object value) {
            result.put(name, text(value));
            return this;
        }

        Rep all(Map<String, Object> fields) {
            result.putAll(fields);
            return this;
        }

        Rep list(List<Map<String, Object>> recs) {
            list = recs;
            return this;
        }

        String xml(String protocol) {
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><MEBS_MOBILE><REP name=\"")
                    .append(esc(protocol)).append("\">");
            element(b, "RESULT", result);
            if (list != null)
                element(b, "RESULTLIST", Collections.singletonMap("REC", list));
            return b.append("</REP></MEBS_MOBILE>").toString();
        }
    }

    public static void main(String[] args) throws Exception {
        VendueServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("vendue servers' replacement on " + server.getAddress());
        Thread.currentThread().join();
    }

    public static VendueServer start(int port) throws IOException {
        try (Reader seed = new InputStreamReader(VendueServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new VendueServer(new Market(GSON.fromJson(seed, Market.Seed.class), System.currentTimeMillis()), port);
        }
    }

    private VendueServer(Market market, int port) throws IOException {
        this.market = market;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        trade.put("communicate_addr_info", this::addrInfo);
        trade.put("user_login", this::userLogin);
        trade.put("user_auth_query", this::userAuth);
        trade.put("plate_config_query", this::plateConfig);
        trade.put("check_user", this::checkUser);
        trade.put("user_logoff", this::logoff);
        trade.put("change_password", this::changePassword);
        trade.put("plate_status_query", this::plateStatus);
        trade.put("commodity_query", this::commodityQuery);
        trade.put("commodity_quot_query", this::commodityQuot);
        trade.put("self_commodity_query", this::selfCommodity);
        trade.put("self_commodity_operate", this::selfOperate);
        trade.put("self_commodityquot_query", this::selfQuot);
        trade.put("untrade_dlvrprop_query", this::untradeSections);
        trade.put("untradecommodity_query", this::untradeCommodity);
        trade.put("order_quot_query", this::orderQuot);
        trade.put("latestprice_query", this::latestPrice);
        trade.put("vendue_message", this::vendueMessage);
        trade.put("order", this::order);
        trade.put("order_query", this::orderQuery);
        trade.put("trade_query", this::tradeQuery);
        trade.put("contract_query", this::contractQuery);
        trade.put("contract_detail", this::contractDetail);
        trade.put("fund_info_query", this::fundInfo);
        trade.put("pending_query", this::pendingQuery);
        trade.put("pending_detail", this::pendingDetail);
        trade.put("pending_apply_query", this::pendingApplyQuery);
        trade.put("pending_apply_detail", this::pendingApplyDetail);
        trade.put("breed_query", this::breedQuery);
        trade.put("breed_param_query", this::breedParam);
        trade.put("pending_apply", this::pendingApply);
        message.put("check_user", this::checkUser);
        message.put("message_query", this::messageQuery);
        signIn.put("getnum", this::getNum);
        signIn.put("getencryption", this::getEncryption);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port": the value for the app's Config.SERVER_ADDRESS. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public synchronized void endSession(long id) {
        market.sessions.get(id).ended = true;
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, Handler> handlers = path.equals(TRADE) ? trade : path.equals(MESSAGE) ? message : path.equals(SIGN_IN) ? signIn : null;
            if (handlers != null && "POST".equals(ex.getRequestMethod())) {
                byte[] body = read(ex.getRequestBody());
                reply(ex, "text/xml; charset=GBK", answer(handlers, body, ex.getRemoteAddress().getAddress().getHostAddress()));
            } else if (path.equals(VERSION)) {
                Map<String, Object> android = new LinkedHashMap<>(market.version);
                android.putIfAbsent("updatePath", getAddress() + UPDATE); // a test may set its own (market.version)
                reply(ex, "application/json; charset=UTF-8", GSON.toJson(Collections.singletonMap("android", android)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(UPDATE)) {
                // There is no update package to give: the app's signature check refuses this body.
                reply(ex, "application/vnd.android.package-archive", ("vendue-m6 " + market.version.get("versionName") + ": no package").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(NOTICE)) {
                reply(ex, "text/html; charset=UTF-8", page("市场通知", "<p>" + esc(market.notice) + "</p>"));
            } else if (path.equals(MARKET)) {
                reply(ex, "text/html; charset=UTF-8", marketPage());
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Answers one request XML (or refuses a binary frame) from the state, settling ended auctions first. */
    synchronized byte[] answer(Map<String, Handler> handlers, byte[] body, String ip) throws IOException {
        if (body.length > 0 && body[0] != '<') {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(FAIL);
            out.writeUTF("不支持二进制协议");
            return bytes.toByteArray();
        }
        String name = "";
        Rep rep;
        try {
            Element req = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getElementsByTagName("REQ").item(0);
            name = req.getAttribute("name");
            Map<String, String> q = new HashMap<>();
            for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    q.put(n.getNodeName(), n.getTextContent().trim());
            Handler handler = handlers.get(name);
            check(handler != null, "不支持的协议：" + name);
            long now = System.currentTimeMillis();
            clientIp = ip;
            market.tick(now);
            rep = handler.handle(q, now);
        } catch (Fail f) {
            rep = new Rep().put("RETCODE", f.code).put("MESSAGE", f.getMessage());
        } catch (Exception e) {
            rep = new Rep().put("RETCODE", FAIL).put("MESSAGE", "请求包错误：" + e);
        }
        return rep.xml(name).getBytes(GBK);
    }

    // ---- helpers

    static void check(boolean ok, String message) {
        check(ok, FAIL, message);
    }

    static void check(boolean ok, long code, String message) {
        if (!ok)
            throw new Fail(code, message);
    }

    static String text(Object v) {
        return v == null ? "" : v instanceof Double ? num((Double) v) : String.valueOf(v);
    }

    /** Plain decimal, at most 4 places, no trailing zeros. */
    static String num(double d) {
        return BigDecimal.valueOf(d).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static double dbl(Map<String, String> q, String name) {
        try {
            return Double.parseDouble(q.get(name));
        } catch (Exception e) {
            return 0;
        }
    }

    static long lng(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return def;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static boolean multiple(double value, double unit) {
        return unit > 0 && BigDecimal.valueOf(value).remainder(BigDecimal.valueOf(unit)).signum() == 0;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void element(StringBuilder b, String name, Object value) {
        if (value instanceof List) {
            for (Object item : (List<?>) value)
                element(b, name, item);
            return;
        }
        b.append('<').append(name).append('>');
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                element(b, (String) e.getKey(), e.getValue());
        } else {
            b.append(esc(String.valueOf(value)));
        }
        b.append("</").append(name).append('>');
    }

    /** The named public fields of o, as wire text. */
    static Map<String, Object> rec(Object o, String names) {
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            for (String name : names.split(" "))
                r.put(name, text(o.getClass().getField(name).get(o)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    static String time(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** The app escapes every char of N and DPL as "\\u" and its unpadded hex. */
    static String unescape(String s) {
        if (s == null || !s.startsWith("\\u"))
            return s;
        StringBuilder b = new StringBuilder();
        for (String hex : s.substring(2).split("\\\\u"))
            b.append((char) Integer.parseInt(hex, 16));
        return b.toString();
    }

    /** The live session named by S_I (or SI) for the user U. */
    private Session session(Map<String, String> q) {
        String id = q.containsKey("S_I") ? q.get("S_I") : q.get("SI");
        Session s = market.sessions.get(lng(id, 0));
        check(s != null && s.U.equals(q.get("U")), NO_SESSION, "会话不存在，请重新登录");
        check(!s.ended, SESSION_ENDED, "会话已结束，请重新登录");
        return s;
    }

    private User user(Map<String, String> q) {
        return market.users.get(session(q).U);
    }

    /** The module PID, which the user (if any) must be allowed to see. */
    private Module module(Map<String, String> q, User u) {
        Module m = market.modules.get(q.get("PID"));
        check(m != null && (u == null || u.modules.contains(m.PID)), "交易板块不存在：" + q.get("PID"));
        return m;
    }

    private Commodity commodity(Module m, String c) {
        Commodity commodity = market.commodities.get(c);
        check(commodity != null && commodity.PID.equals(m.PID), "拍卖标的不存在：" + c);
        return commodity;
    }

    private List<Commodity> commodities(Module m, String sid) {
        List<Commodity> list = new ArrayList<>();
        for (Commodity c : market.commodities.values())
            if (c.PID.equals(m.PID) && (sid == null || c.SID.equals(sid)))
                list.add(c);
        return list;
    }

    private Map<String, Object> commodityRec(Commodity c) {
        Map<String, Object> r = rec(c, "C CI N BID Q BP AP BS SID");
        r.putAll(rec(market.breeds.get(c.BID), "BN QP TU MIQ MXQ SP MXSP MAA MAB MAS FEA FEB FES"));
        r.put("DP", GSON.toJson(c.DP));
        r.put("DDP", GSON.toJson(c.DDP));
        return r;
    }

    private Map<String, Object> quote(Module m, Commodity c, long now) {
        Map<String, Object> r = new LinkedHashMap<>();
        boolean counting = !"1".equals(m.CT) && market.trading(c, now);
        r.put("C", c.C);
        r.put("P", c.P);
        r.put("Q", c.lastQ);
        r.put("ICD", counting ? 1 : 0);
        r.put("CDT", counting ? (market.endAt(c) - now) / 1000 : 0);
        r.put("T", c.T);
        r.put("S", market.state(c));
        if (c.NPB != null)
            r.put("NPB", c.NPB);
        return r;
    }

    /** Quotation rows, with ST (a new snapshot) and IC ("1": the module's state or a row changed since the asked ST). */
    private Rep quotes(Module m, List<Commodity> rows, String st, long now) {
        long since = lng(st, 0);
        boolean changed = since == 0 || market.clock(m, now).since >= since;
        List<Map<String, Object>> cq = new ArrayList<>();
        for (Commodity c : rows) {
            changed |= c.modified >= since;
            cq.add(quote(m, c, now));
        }
        return new Rep().put("PID", m.PID).put("ST", now).put("IC", changed ? "1" : "0").put("CQ", GSON.toJson(cq));
    }

    private List<String> watch(User u, String pid, String sid) {
        String key = pid + "/" + sid;
        if (!u.watch.containsKey(key))
            u.watch.put(key, new ArrayList<String>());
        return u.watch.get(key);
    }

    private static <T> List<Map<String, Object>> recs(List<T> items, String names) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (T item : items)
            list.add(rec(item, names));
        return list;
    }

    private byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private synchronized byte[] marketPage() {
        String[] states = {"", "未开始", "交易中", "小节休息", "暂停", "收盘", "闭市"};
        StringBuilder b = new StringBuilder("<ul>");
        for (Module m : market.modules.values())
            b.append("<li>").append(esc(m.PN)).append("：").append(states[market.clock(m, System.currentTimeMillis()).S])
                    .append("，标的 ").append(commodities(m, null).size()).append(" 个</li>");
        return page("交易市场", b.append("</ul>").toString());
    }

    // ---- sign-in server

    private Rep getNum(Map<String, String> q, long now) {
        String id = UUID.randomUUID().toString().replace("-", "");
        long num = 100000000 + random.nextInt(900000000);
        market.challenges.put(id, num);
        return new Rep().put("ID", id).put("NUM", num);
    }

    /** Checks the answer A to the challenge ID; JYMM (the encrypted password) is not read. */
    private Rep getEncryption(Map<String, String> q, long now) {
        Long num = market.challenges.remove(q.get("ID"));
        check(num != null, "校验编号无效，请重新登录");
        String answer = MDEncrypt.getMDEncrypt(Integer.parseInt(String.valueOf(num).substring(0, 1)), num, 78, 131928);
        check(answer.equals(q.get("A")), "校验失败，请重新登录");
        String token = UUID.randomUUID().toString().replace("-", "");
        market.tokens.put(token, q.get("JYYBH"));
        return new Rep().put("JMC", token);
    }

    // ---- trade server: session

    private Rep addrInfo(Map<String, String> q, long now) {
        return new Rep().put("V", getAddress() + VERSION).put("M", getAddress() + MARKET);
    }

    private Rep userLogin(Map<String, String> q, long now) {
        String u = q.get("U");
        check(u != null && u.equals(market.tokens.remove(q.get("IC"))), "登录校验码无效，请重新登录");
        User user = market.users.get(u);
        check(user != null && user.PASSWORD.equals(q.get("PASSWORD")), "用户名或密码错误");
        check(!user.modules.isEmpty(), NO_RIGHT, "您没有竞价系统权限");
        Session s = market.login(user, MOBILE_MODULE);
        Rep rep = new Rep().put("RETCODE", s.id).all(rec(user, "U NAME LAST_IP LAST_TIME")).put("MODULE_ID", s.MODULE_ID);
        user.RANDOM_KEY = UUID.randomUUID().toString().replace("-", "");
        user.LAST_IP = clientIp;
        user.LAST_TIME = String.valueOf(now);
        return rep.all(rec(user, "RANDOM_KEY CHG_PWD"));
    }

    private Rep userAuth(Map<String, String> q, long now) {
        User u = user(q);
        return new Rep().put("HP", u.HP).put("PA", String.join(",", u.modules));
    }

    private Rep plateConfig(Map<String, String> q, long now) {
        List<Module> list = new ArrayList<>();
        for (String pid : user(q).modules)
            list.add(market.modules.get(pid));
        return new Rep().put("TC", list.size()).list(recs(list, "PID PN PSN TM CT IS MSQ ISP IQ"));
    }

    private Rep checkUser(Map<String, String> q, long now) {
        return new Rep().put("MODULE_ID", session(q).MODULE_ID);
    }

    /** Ends the session if it is the user's; a second logoff is answered the same way. */
    private Rep logoff(Map<String, String> q, long now) {
        Session s = market.sessions.get(lng(q.get("S_I"), 0));
        if (s != null && s.U.equals(q.get("U")))
            s.ended = true;
        return new Rep().put("MESSAGE", "已退出");
    }

    private Rep changePassword(Map<String, String> q, long now) {
        User u = user(q);
        check(u.PASSWORD.equals(q.get("OLD_PASSWORD")), "原密码错误");
        check(!empty(q.get("NEW_PASSWORD")), "新密码不能为空");
        u.PASSWORD = q.get("NEW_PASSWORD");
        u.CHG_PWD = "0";
        return new Rep().put("MESSAGE", "密码修改成功");
    }

    // ---- trade server: market

    private Rep plateStatus(Map<String, String> q, long now) {
        Module m = module(q, null);
        Clock k = market.clock(m, now);
        Section shown = k.shown();
        boolean counting = k.S <= 3;
        return new Rep().put("PID", m.PID).put("S", k.S).put("SID", k.cur == null ? "" : k.cur.SID)
                .put("ST", shown == null ? "" : time("HH:mm:ss", market.origin + shown.start * 1000))
                .put("ET", shown == null ? "" : time("HH:mm:ss", market.origin + shown.end * 1000))
                .put("NSID", k.next == null ? "" : k.next.SID).put("NT", m.NT)
                .put("ICD", counting ? "1" : "0").put("CDT", counting ? k.countdown : 0);
    }

    private Rep commodityQuery(Map<String, String> q, long now) {
        Module m = module(q, user(q));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Commodity c : commodities(m, empty(q.get("SID")) ? null : q.get("SID")))
            if (empty(q.get("C")) || c.C.equals(q.get("C")))
                list.add(commodityRec(c));
        return new Rep().put("TC", list.size()).put("PID", m.PID).put("SID", q.get("SID")).list(list);
    }

    /** Rows SN..EN (1-based) of the section the client shows. */
    private Rep commodityQuot(Map<String, String> q, long now) {
        Module m = module(q, null);
        Section shown = market.clock(m, now).shown();
        List<Commodity> rows = shown == null ? new ArrayList<Commodity>() : commodities(m, shown.SID);
        int sn = (int) Math.max(1, lng(q.get("SN"), 1)), en = (int) Math.min(rows.size(), lng(q.get("EN"), 10));
        Rep rep = quotes(m, rows.subList(Math.min(sn - 1, en), en), q.get("ST"), now);
        return rep.put("SN", sn).put("EN", en).put("TC", rows.size());
    }

    private Rep selfCommodity(Map<String, String> q, long now) {
        User u = user(q);
        Module m = module(q, u);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String c : watch(u, m.PID, q.get("SID")))
            list.add(Collections.<String, Object>singletonMap("C", c));
        return new Rep().put("TC", list.size()).put("SID", q.get("SID")).put("PID", m.PID).list(list);
    }

    private Rep selfOperate(Map<String, String> q, long now) {
        User u = user(q);
        Module m = module(q, u);
        Commodity c = commodity(m, q.get("C"));
        List<String> watch = watch(u, m.PID, c.SID);
        boolean add = "0".equals(q.get("T"));
        if (add) {
            check(!watch.contains(c.C), "已在自选中");
            check(watch.size() < lng(m.MSQ, Long.MAX_VALUE), "自选商品已达上限 " + m.MSQ);
            watch.add(c.C);
        } else {
            check(watch.remove(c.C), "不在自选中");
        }
        return new Rep().put("MESSAGE", add ? "添加成功" : "删除成功").put("C", c.C).put("T", q.get("T"));
    }

    /** Quotes of the asked ids, in the asked order. */
    private Rep selfQuot(Map<String, String> q, long now) {
        Module m = module(q, user(q));
        List<Commodity> rows = new ArrayList<>();
        for (String c : q.get("C").split(","))
            rows.add(commodity(m, c.trim()));
        return quotes(m, rows, q.get("ST"), now).put("TC", rows.size());
    }

    private List<Section> untraded(Module m, long now) {
        List<Section> list = new ArrayList<>();
        for (Section s : m.sections)
            if (market.origin + s.start * 1000 > now)
                list.add(s);
        return list;
    }

    private Rep untradeSections(Map<String, String> q, long now) {
        List<String> ids = new ArrayList<>();
        for (Section s : untraded(module(q, user(q)), now))
            ids.add(s.SID);
        return new Rep().put("SID", String.join(",", ids));
    }

    private Rep untradeCommodity(Map<String, String> q, long now) {
        Module m = module(q, user(q));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Section s : untraded(m, now))
            if (empty(q.get("SID")) || s.SID.equals(q.get("SID")))
                for (Commodity c : commodities(m, s.SID))
                    list.add(commodityRec(c));
        return new Rep().put("TC", list.size()).put("PID", m.PID).put("SID", q.get("SID")).list(list);
    }

    /** The bid book of one target, best price first, rows SN..EN. */
    private Rep orderQuot(Map<String, String> q, long now) {
        Module m = module(q, null);
        final Commodity c = commodity(m, q.get("C"));
        List<Order> book = new ArrayList<>();
        for (Order o : market.orders)
            if (o.C.equals(c.C))
                book.add(o);
        final int sign = market.buyAuction(c) ? -1 : 1;
        Collections.sort(book, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return a.P != b.P ? sign * Double.compare(a.P, b.P) : Long.compare(a.OT, b.OT);
            }
        });
        int sn = (int) Math.max(1, lng(q.get("SN"), 1)), en = (int) Math.min(book.size(), lng(q.get("EN"), 10));
        List<Map<String, Object>> oq = new ArrayList<>();
        for (Order o : book.subList(Math.min(sn - 1, en), en)) {
            Map<String, Object> r = rec(o, "ON OT");
            r.put("OP", text(o.P));
            r.put("OQ", text(o.Q));
            r.put("EQ", text(o.Q));
            oq.add(r);
        }
        Map<String, Object> row = quote(m, c, now);
        return new Rep().put("PID", m.PID).put("C", c.C).put("ST", now).put("SN", sn).put("EN", en)
                .put("ICD", row.get("ICD")).put("IC", "1").put("CDT", row.get("CDT")).put("S", row.get("S"))
                .put("TC", book.size()).put("OQ", GSON.toJson(oq));
    }

    private Rep latestPrice(Map<String, String> q, long now) {
        Commodity c = market.commodities.get(q.get("C"));
        Rep rep = new Rep();
        rep.result.remove("MESSAGE");
        if (c == null || !c.PID.equals(q.get("PID")))
            return rep.put("RETCODE", FAIL).put("ARGS", "拍卖标的不存在：" + q.get("C"));
        return rep.put("ARGS", "").put("PID", c.PID).put("C", c.C).put("P", c.P).put("Q", c.lastQ);
    }

    /** Marks per module for the user's deals made after T. */
    private Rep vendueMessage(Map<String, String> q, long now) {
        User u = user(q);
        long since = lng(q.get("T"), 0), latest = since;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Deal d : market.deals) {
            if (d.U.equals(u.U) && d.T > since) {
                Map<String, Object> r = rec(d, "C");
                r.put("I", d.PID);
                r.put("S", "1");
                list.add(r);
                latest = Math.max(latest, d.T);
            }
        }
        return new Rep().put("TRD", list.size()).put("TI", latest).list(list);
    }

    // ---- trade server: orders, deals, contracts, funds

    private Rep order(Map<String, String> q, long now) {
        User u = user(q);
        Module m = module(q, u);
        Commodity c = commodity(m, q.get("C"));
        check(market.trading(c, now), "该标的当前不在交易中");
        double p = dbl(q, "P"), qty = dbl(q, "Q");
        check(p > 0 && qty > 0, "报价和数量须大于0");
        Breed b = market.breeds.get(c.BID);
        boolean buy = market.buyAuction(c), showPrice = "1".equals(m.ISP);
        if (showPrice)
            check(buy ? p >= c.BP && p <= c.AP : p >= c.AP && p <= c.BP, buy ? "报价须在起始价与警报价之间" : "报价须在警报价与起始价之间");
        if (c.P > 0)
            check(buy ? p > c.P : p < c.P, buy ? "报价须高于最新价" : "报价须低于最新价");
        if (!"3".equals(m.TM) || showPrice)
            check(multiple(Math.abs(p - c.BP), b.SP), "报价与起始价之差须为加价幅度的整数倍");
        if ("1".equals(m.IS))
            check(qty >= b.MIQ && qty <= b.MXQ && multiple(qty, b.TU), "数量须在最小与最大数量之间，且为交易单位的整数倍");
        else
            check(qty == c.Q, "该标的不可拆分，数量须为 " + num(c.Q));
        check(u.funds.UF >= market.margin(c, p, qty) + market.fee(c, p, qty), "可用资金不足");
        Order o = market.bid(u, c, p, qty, now);
        return new Rep().put("MESSAGE", "委托成功").all(rec(o, "ON OT MT FM RM RF")).put("EQ", o.Q).put("FE", o.FF);
    }

    /** The user's orders in the module changed after TI; NEW is the latest change. */
    private Rep orderQuery(Map<String, String> q, long now) {
        User u = user(q);
        Module m = module(q, u);
        long since = lng(q.get("TI"), 0), latest = since;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : market.orders) {
            if (o.U.equals(u.U) && o.PID.equals(m.PID) && o.MT > since) {
                Map<String, Object> r = rec(o, "ON C CI P Q OT MT FM FF RM RF S");
                r.put("EQ", text(o.Q));
                r.put("UQ", text(o.S == 1 ? o.Q : 0.0));
                r.put("WTY", "");
                r.put("WTI", "");
                list.add(0, r);
                latest = Math.max(latest, o.MT);
            }
        }
        return new Rep().put("PID", m.PID).put("TC", list.size()).put("NEW", latest).list(list);
    }

    /** RECCNT > 0: the newest RECCNT deals after LTI (LTI 0: the newest); < 0: the next -RECCNT before LTI. REW has RECCNT's sign. */
    private Rep tradeQuery(Map<String, String> q, long now) {
        User u = user(q);
        Module m = module(q, u);
        long lti = lng(q.get("LTI"), 0), count = lng(q.get("RECCNT"), 20);
        List<Deal> mine = new ArrayList<>(), page = new ArrayList<>();
        for (Deal d : market.deals)
            if (d.U.equals(u.U) && d.PID.equals(m.PID))
                mine.add(0, d);
        for (Deal d : mine)
            if (page.size() < Math.abs(count) && (count >= 0 ? lti == 0 || d.TN > lti : d.TN < lti))
                page.add(d);
        List<Map<String, Object>> list = recs(page, "TN ON SID C CI P Q T MA FE");
        for (Map<String, Object> r : list) {
            r.put("OB", u.U);
            r.put("OBT", "1");
        }
        return new Rep().put("PID", m.PID).put("TC", mine.size()).put("REW", count >= 0 ? page.size() : -page.size()).list(list);
    }

    private List<Contract> contracts(User u, Module m) {
        List<Contract> list = new ArrayList<>();
        for (Contract k : market.contracts)
            if (k.PID.equals(m.PID) && (u.U.equals(k.BB) || u.U.equals(k.BS)))
                list.add(0, k);
        return list;
    }

    private Rep contractQuery(Map<String, String> q, long now) {
        User u = user(q);
        Module m = module(q, u);
        List<Contract> list = contracts(u, m);
        return new Rep().put("PID", m.PID).put("TC", list.size()).list(recs(list, "I SID CI BB BS R S DW T"));
    }

    private Rep contractDetail(Map<String, String> q, long now) {
        User u = user(q);
        Module m = module(q, u);
        for (Contract k : contracts(u, m)) {
            if (String.valueOf(k.I).equals(q.get("I"))) {
                Map<String, Object> deal = new LinkedHashMap<>();
                deal.put("N", String.valueOf(k.TN));
                deal.put("P", text(k.P));
                deal.put("Q", text(k.Q));
                deal.put("T", String.valueOf(k.T));
                Rep rep = new Rep().put("PID", m.PID).all(rec(k, "I CI BB BS MB MS FB FS S R BBN BSN"));
                for (String zero : "BMB BMS RPB PB RPS PS RB RS".split(" "))
                    rep.put(zero, 0);
                return rep.put("CT", k.T).put("MT", k.T).put("TD", GSON.toJson(Collections.singletonList(deal)));
            }
        }
        throw new Fail(FAIL, "合同不存在：" + q.get("I"));
    }

    private Rep fundInfo(Map<String, String> q, long now) {
        User u = user(q);
        Market.Funds f = u.funds;
        return new Rep().put("B", u.U).put("BT", "2").all(rec(f, "IF IQT EQT UF TI TO VF FM FF RM CM TF PO PI RB"))
                .put("EF", f.IF + f.TI - f.TO);
    }

    // ---- trade server: listings, applications, breeds

    private Deal deal(Commodity c) {
        for (Deal d : market.deals)
            if (d.C.equals(c.C))
                return d;
        return null;
    }

    /** The user's listed targets. S: 1 waiting, 2 trading, 3 dealt, 4 passed in; A 1: may be removed. */
    private Rep pendingQuery(Map<String, String> q, long now) {
        User u = user(q);
        Module m = module(q, u);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Commodity c : commodities(m, null)) {
            if (!u.U.equals(c.owner))
                continue;
            Deal d = deal(c);
            Map<String, Object> r = rec(c, "C CI N Q BP AP PT CT");
            r.putAll(rec(market.breeds.get(c.BID), "QP MIQ MXQ"));
            r.put("PQ", d == null ? "" : text(d.Q));
            r.put("S", c.settled ? (d != null ? "3" : "4") : market.trading(c, now) ? "2" : "1");
            r.put("A", c.settled ? "0" : "1");
            list.add(r);
        }
        return new Rep().put("PID", m.PID).put("TC", list.size()).list(list);
    }

    private Rep pendingDetail(Map<String, String> q, long now) {
        User u = user(q);
        Commodity c = commodity(module(q, u), q.get("C"));
        return new Rep().all(commodityRec(c)).all(rec(market.breeds.get(c.BID), "PQA PQR"));
    }

    private List<Application> applications(User u, Module m) {
        List<Application> list = new ArrayList<>();
        for (Application a : market.applications)
            if (a.U.equals(u.U) && a.PID.equals(m.PID))
                list.add(0, a);
        return list;
    }

    /** The user's applications made on SD..ED (yyyy-MM-dd). */
    private Rep pendingApplyQuery(Map<String, String> q, long now) {
        User u = user(q);
        Module m = module(q, u);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Application a : applications(u, m)) {
            String day = time("yyyy-MM-dd", a.T);
            if ((empty(q.get("SD")) || day.compareTo(q.get("SD")) >= 0) && (empty(q.get("ED")) || day.compareTo(q.get("ED")) <= 0)) {
                Map<String, Object> r = rec(a, "I CI N Q MIQ MXQ BP AP NO T AS");
                r.put("C", String.valueOf(a.I));
                r.put("PQ", "1".equals(a.PQA) ? num(Double.parseDouble(a.Q) * Double.parseDouble(a.PQR)) : a.PQR);
                list.add(r);
            }
        }
        return new Rep().put("PID", m.PID).put("TC", list.size()).list(list);
    }

    private Rep pendingApplyDetail(Map<String, String> q, long now) {
        User u = user(q);
        for (Application a : applications(u, module(q, u))) {
            if (String.valueOf(a.I).equals(q.get("C"))) {
                List<Prop> props = GSON.fromJson(empty(a.DPL) ? "[]" : a.DPL, new TypeToken<List<Prop>>() {}.getType());
                return new Rep().put("C", a.I).all(rec(a, "CI N BID Q QP TU MIQ MXQ PQA PQR BP AP SP MXSP BS MAA MAB MAS FEA FEB FES AS"))
                        .put("BN", market.breeds.get(a.BID).BN).put("DP", GSON.toJson(props));
            }
        }
        throw new Fail(FAIL, "申请单不存在：" + q.get("C"));
    }

    private List<Breed> breeds(Module m) {
        List<Breed> list = new ArrayList<>();
        for (Breed b : market.breeds.values())
            if (b.modules.contains(m.PID))
                list.add(b);
        return list;
    }

    private Breed breed(Module m, String bid) {
        Breed b = market.breeds.get(bid);
        check(b != null && b.modules.contains(m.PID), "品种不存在：" + bid);
        return b;
    }

    private Rep breedQuery(Map<String, String> q, long now) {
        List<Breed> list = breeds(module(q, user(q)));
        return new Rep().put("TC", list.size()).list(recs(list, "BID BN"));
    }

    private Rep breedParam(Map<String, String> q, long now) {
        Breed b = breed(module(q, user(q)), q.get("BID"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (BreedProp p : b.props) {
            List<Map<String, Object>> values = new ArrayList<>();
            for (String v : p.VD)
                values.add(Collections.<String, Object>singletonMap("V", v));
            Map<String, Object> r = rec(p, "PI PN PT HVD SN IQ FT");
            r.put("VDL", Collections.singletonMap("VD", values));
            list.add(r);
        }
        return new Rep().all(rec(b, "QP TU MIQ MXQ SP MXSP MAA MAB MAS FEA FEB FES PQA PQR")).list(list);
    }

    private static String percentToRatio(String percent) {
        return new BigDecimal(percent).movePointLeft(2).toPlainString();
    }

    /** Checks what the app checks before sending, then stores the application (AS 0) as sent. */
    private Rep pendingApply(Map<String, String> q, long now) {
        User u = user(q);
        Module m = module(q, u);
        check("1".equals(u.HP), "您没有挂牌权限");
        check(!empty(q.get("CI")) && !empty(q.get("N")), "标的代码与名称不能为空");
        Breed b = breed(m, q.get("BID"));
        double bp = dbl(q, "BP"), ap = dbl(q, "AP"), sp = dbl(q, "SP"), mxsp = dbl(q, "MXSP");
        double qty = dbl(q, "Q"), tu = dbl(q, "TU"), miq = dbl(q, "MIQ"), mxq = dbl(q, "MXQ"), pqr = dbl(q, "PQR");
        check(bp > 0 && ap > 0 && sp > 0 && mxsp > 0 && qty > 0 && tu > 0 && miq > 0 && mxq > 0, "价格与数量须大于0");
        check("1".equals(q.get("BS")) ? bp <= ap : "2".equals(q.get("BS")) && bp >= ap, "起始价与预警价不符合买卖方向");
        check(multiple(Math.abs(ap - bp), sp), "预警价与起始价之差须为加价幅度的整数倍");
        check(qty >= tu && multiple(qty, tu) && multiple(miq, tu) && multiple(mxq, tu), "数量须为交易单位的整数倍");
        check(miq <= mxq && mxq <= qty, "最小成交量不能大于最大成交量，最大成交量不能大于数量");
        check(sp <= mxsp && multiple(mxsp, sp), "最大加价值须为加价幅度的整数倍");
        check("1".equals(q.get("PQA")) ? pqr < 100 : pqr < qty, "流拍规则不合理");
        check(!empty(q.get("DET")), "请选择挂单日期");
        String dpl = unescape(q.get("DPL"));
        List<Prop> props = GSON.fromJson(empty(dpl) ? "[]" : dpl, new TypeToken<List<Prop>>() {}.getType());
        for (BreedProp p : b.props) {
            boolean given = false;
            for (Prop v : props)
                given |= p.PI.equals(v.PI) && !empty(v.PV);
            check("0".equals(p.IQ) || given, "请填写交收属性-" + p.PN);
        }
        Application a = new Application();
        try {
            for (String name : "BID CI BS MAA FEA PQA DET Q QP MIQ MXQ TU PQR SP MXSP BP AP MAB MAS FEB FES".split(" "))
                Application.class.getField(name).set(a, q.get(name));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Rates by ratio arrive as the percent the form shows; breed_param_query and the details give ratios.
        if ("1".equals(a.MAA)) {
            a.MAB = percentToRatio(a.MAB);
            a.MAS = percentToRatio(a.MAS);
        }
        if ("1".equals(a.FEA)) {
            a.FEB = percentToRatio(a.FEB);
            a.FES = percentToRatio(a.FES);
        }
        if ("1".equals(a.PQA))
            a.PQR = percentToRatio(a.PQR);
        a.N = unescape(q.get("N"));
        a.DPL = dpl;
        a.U = u.U;
        a.PID = m.PID;
        a.I = market.next();
        a.T = now;
        market.applications.add(a);
        return new Rep().put("MESSAGE", "挂单申请已提交");
    }

    // ---- message server

    /** The user's messages not yet delivered; each is delivered once. */
    private Rep messageQuery(Map<String, String> q, long now) {
        User u = user(q);
        List<Message> list = new ArrayList<>();
        for (Message m : market.messages) {
            if (m.U.equals(u.U) && !m.delivered) {
                m.delivered = true;
                list.add(m);
            }
        }
        return new Rep().list(recs(list, "BT BC BTY BPT SBT SYI IFS JS"));
    }
}
