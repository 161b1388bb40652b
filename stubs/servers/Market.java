// Replacement for the vendue servers' state (not the maker's code, not served anywhere): plain in-memory classes seeded from seed.json, with the module clock, bidding and settlement.
package servers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Field names are the wire names of the protocol wherever a field goes on the wire. Times are
 * epoch ms; section times are seconds after the clock's origin (the server's start).
 */
public class Market {

    public static class Funds {
        public double IF, IQT, EQT, UF, TI, TO, VF, FM, FF, RM, CM, TF, PO, PI, RB;
    }

    public static class User {
        public String U, PASSWORD, NAME, HP, CHG_PWD = "0", RANDOM_KEY = "", LAST_IP = "", LAST_TIME = "";
        public List<String> modules = new ArrayList<>();
        public Funds funds = new Funds();
        /** Watch lists by "PID/SID". */
        public Map<String, List<String>> watch = new HashMap<>();
    }

    public static class Session {
        public long id;
        public String U, MODULE_ID;
        public boolean ended;
    }

    public static class Section {
        public String SID;
        public long start, end;
    }

    public static class Module {
        public String PID, PN, PSN, TM, CT, IS, MSQ, ISP, IQ, NT = "";
        public List<Section> sections;
        /** Seconds after the origin when the ended day (state 5) becomes closed (state 6). */
        public long close;
        /** Trading paused (state 4) while a section trades. */
        public boolean paused;
    }

    public static class Prop {
        public String PI, PN, PV;
    }

    public static class BreedProp {
        public String PI, PN, PT, HVD, SN, IQ, FT;
        public List<String> VD = new ArrayList<>();
    }

    /** A breed and the trading parameters of its commodities and applications. */
    public static class Breed {
        public String BID, BN, MAA, FEA, PQA;
        public double QP, TU, MIQ, MXQ, SP, MXSP, MAB, MAS, FEB, FES, PQR;
        public List<String> modules = new ArrayList<>();
        public List<BreedProp> props = new ArrayList<>();
    }

    /** An auction target (C), listed by owner: the seller in a buy auction (BS 1), the buyer in a sell auction. P, NPB, lastQ and T follow the latest bid. */
    public static class Commodity {
        public String C, CI, N, BID, PID, SID, BS, owner, PT;
        public double Q, BP, AP;
        public List<Prop> DP = new ArrayList<>(), DDP = new ArrayList<>();
        public boolean withdrawn, settled;
        public double P, lastQ;
        public String NPB;
        public long T, CT, modified;
    }

    /** A bid. S: 1 placed, 3 won, 5 outbid or lost. */
    public static class Order {
        public String U, PID, C, CI;
        public double P, Q, FM, FF, RM, RF;
        public long ON, OT, MT;
        public int S;
    }

    public static class Deal {
        public String U, PID, SID, C, CI;
        public double P, Q, MA, FE;
        public long TN, ON, T;
    }

    public static class Contract {
        public String PID, SID, CI, BB, BS, BBN, BSN, R = "0", S = "0", DW = "0";
        public double P, Q, MB, MS, FB, FS;
        public long I, TN, T;
    }

    /** A listing application, stored as sent (N and DPL decoded). AS: 0 waiting for review. */
    public static class Application {
        public String U, PID, BID, CI, N, BS, MAA, FEA, PQA, DET, DPL, NO = "", AS = "0";
        public String Q, QP, MIQ, MXQ, TU, PQR, SP, MXSP, BP, AP, MAB, MAS, FEB, FES;
        public long I, T;
    }

    public static class Message {
        public String U, BT, BC, BTY, BPT, SBT = "", SYI = "0", IFS = "0", JS = "0";
        public boolean delivered;
    }

    /** The data file. bids are placed when the market is built. */
    public static class Seed {
        public Map<String, Object> version;
        public String notice;
        public List<User> users;
        public List<Module> modules;
        public List<Breed> breeds;
        public List<Commodity> commodities;
        public List<Order> bids = new ArrayList<>();
        public List<Application> applications = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
    }

    /** A module's state at one moment. The client's section is next in states 1 and 3, else cur. */
    public static class Clock {
        public int S;
        public Section cur, next;
        /** Seconds to the next change; since: when the state began (ms). */
        public long countdown, since;

        public Section shown() {
            return S == 1 || S == 3 ? next : cur;
        }
    }

    public final long origin;
    public final Map<String, Object> version;
    public final String notice;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<Long, Session> sessions = new HashMap<>();
    public final Map<String, Module> modules = new LinkedHashMap<>();
    public final Map<String, Breed> breeds = new LinkedHashMap<>();
    public final Map<String, Commodity> commodities = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Deal> deals = new ArrayList<>();
    public final List<Contract> contracts = new ArrayList<>();
    public final List<Application> applications = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** Sign-in challenges (ID to NUM) and tokens (JMC to user). */
    public final Map<String, Long> challenges = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    private long seq = 1000;

    public Market(Seed seed, long origin) {
        this.origin = origin;
        version = seed.version;
        notice = seed.notice;
        for (User u : seed.users)
            users.put(u.U, u);
        for (Module m : seed.modules)
            modules.put(m.PID, m);
        for (Breed b : seed.breeds)
            breeds.put(b.BID, b);
        for (Commodity c : seed.commodities) {
            c.CT = c.modified = origin;
            commodities.put(c.C, c);
        }
        for (Application a : seed.applications) {
            a.I = next();
            a.T = origin;
            applications.add(a);
        }
        for (Message m : seed.messages) {
            m.BPT = String.valueOf(origin);
            messages.add(m);
        }
        for (Order o : seed.bids)
            bid(users.get(o.U), commodities.get(o.C), o.P, o.Q, origin);
    }

    public long next() {
        return ++seq;
    }

    public Session login(User u, String moduleId) {
        Session s = new Session();
        s.id = next();
        s.U = u.U;
        s.MODULE_ID = moduleId;
        sessions.put(s.id, s);
        return s;
    }

    public Clock clock(Module m, long now) {
        Clock k = new Clock();
        long t = (now - origin) / 1000, since = 0;
        List<Section> list = m.sections;
        for (int i = 0; i < list.size() && k.S == 0; i++) {
            Section s = list.get(i);
            if (t < s.start) {
                k.S = k.cur == null ? 1 : 3;
                k.next = s;
                k.countdown = s.start - t;
            } else if (t < s.end) {
                k.S = m.paused ? 4 : 2;
                k.cur = s;
                k.next = i + 1 < list.size() ? list.get(i + 1) : null;
                k.countdown = s.end - t;
                since = s.start;
            } else {
                k.cur = s;
                since = s.end;
            }
        }
        if (k.S == 0) {
            k.S = t < m.close ? 5 : 6;
            since = k.S == 6 ? m.close : since;
        }
        k.since = origin + since * 1000;
        return k;
    }

    public long endAt(Commodity c) {
        for (Section s : modules.get(c.PID).sections)
            if (s.SID.equals(c.SID))
                return origin + s.end * 1000;
        return origin;
    }

    public boolean trading(Commodity c, long now) {
        Clock k = clock(modules.get(c.PID), now);
        return k.S == 2 && k.cur.SID.equals(c.SID) && !c.settled && !c.withdrawn;
    }

    /** Quotation state: 0 open, 1 ended, 2 withdrawn. */
    public int state(Commodity c) {
        return c.withdrawn ? 2 : c.settled ? 1 : 0;
    }

    public boolean buyAuction(Commodity c) {
        return !"2".equals(c.BS);
    }

    /** Margin or fee: algorithm "1" is a ratio of the amount, otherwise an amount per unit. */
    public static double charge(String algorithm, double rate, double p, double q) {
        return "1".equals(algorithm) ? p * q * rate : q * rate;
    }

    /** Margin a bidder on c freezes: the buy side's rate in a buy auction, else the sell side's. */
    public double margin(Commodity c, double p, double q) {
        Breed b = breeds.get(c.BID);
        return charge(b.MAA, buyAuction(c) ? b.MAB : b.MAS, p, q);
    }

    public double fee(Commodity c, double p, double q) {
        Breed b = breeds.get(c.BID);
        return charge(b.FEA, buyAuction(c) ? b.FEB : b.FES, p, q);
    }

    /** Places a checked bid: earlier bids on the target are outbid and released, margin and fee frozen. */
    public Order bid(User u, Commodity c, double p, double q, long now) {
        for (Order o : orders)
            if (o.C.equals(c.C) && o.S == 1)
                release(o, now);
        Order o = new Order();
        o.ON = next();
        o.U = u.U;
        o.PID = c.PID;
        o.C = c.C;
        o.CI = c.CI;
        o.P = p;
        o.Q = q;
        o.FM = margin(c, p, q);
        o.FF = fee(c, p, q);
        o.S = 1;
        o.OT = o.MT = now;
        u.funds.UF -= o.FM + o.FF;
        u.funds.FM += o.FM;
        u.funds.FF += o.FF;
        orders.add(o);
        c.P = p;
        c.lastQ = q;
        c.NPB = u.U;
        c.T = c.modified = now;
        return o;
    }

    private void release(Order o, long now) {
        Funds f = users.get(o.U).funds;
        f.UF += o.FM + o.FF;
        f.FM -= o.FM;
        f.FF -= o.FF;
        o.RM = o.FM;
        o.RF = o.FF;
        o.S = 5;
        o.MT = now;
    }

    /** Settles every target whose section has ended: its standing bid becomes a deal and a contract. */
    public void tick(long now) {
        for (Commodity c : commodities.values())
            if (!c.settled && !c.withdrawn && now >= endAt(c))
                settle(c, now);
    }

    private void settle(Commodity c, long now) {
        c.settled = true;
        c.modified = now;
        for (Order o : orders) {
            if (!o.C.equals(c.C) || o.S != 1)
                continue;
            o.S = 3;
            o.MT = now;
            User u = users.get(o.U);
            u.funds.FM -= o.FM;
            u.funds.FF -= o.FF;
            u.funds.CM += o.FM;
            Deal d = new Deal();
            d.TN = next();
            d.ON = o.ON;
            d.U = o.U;
            d.PID = c.PID;
            d.SID = c.SID;
            d.C = c.C;
            d.CI = c.CI;
            d.P = o.P;
            d.Q = o.Q;
            d.MA = o.FM;
            d.FE = o.FF;
            d.T = now;
            deals.add(d);
            Breed b = breeds.get(c.BID);
            Contract k = new Contract();
            k.I = next();
            k.TN = d.TN;
            k.PID = c.PID;
            k.SID = c.SID;
            k.CI = c.CI;
            k.BB = buyAuction(c) ? o.U : c.owner;
            k.BS = buyAuction(c) ? c.owner : o.U;
            k.BBN = name(k.BB);
            k.BSN = name(k.BS);
            k.P = d.P;
            k.Q = d.Q;
            k.MB = charge(b.MAA, b.MAB, d.P, d.Q);
            k.MS = charge(b.MAA, b.MAS, d.P, d.Q);
            k.FB = k.FS = d.P * d.Q;
            k.T = now;
            contracts.add(k);
        }
    }

    private String name(String u) {
        return users.containsKey(u) ? users.get(u).NAME : u;
    }
}
