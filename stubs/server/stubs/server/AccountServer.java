/*
 * Stands in for the account server that can't be had: the phone-account service that the client's
 * Business and sdk/core task classes talk to. A small plain-HTTP server on a free loopback port (the JDK's
 * com.sun.net.httpserver) that answers the paths of sdk/core/constants/AccountConstants.URL under
 * /account/, in the shapes the client parses. Accounts, sessions, SMS codes and captchas live in
 * memory; passwords, MACs, captchas, SMS codes and sessions are really checked. What a real server
 * sends elsewhere (SMS codes to a phone, captcha texts, activation mails) is read back with the
 * methods below, and what the phone sends to the server (the one-key register SMS) is handed in with
 * receiveUpstreamSms.
 */
package stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class AccountServer {

    /** The number the phone texts "r#" + session to in the one-key register. */
    public static final String SERVICE_NUMBER = "1069000012345";
    /** The security questions offered by securitysetting.do ({"qid","q"}). */
    private static final String[][] QUESTIONS = {
            {"1", "What is your mother's name?"}, {"2", "What was the name of your first school?"},
            {"3", "In which city were you born?"}, {"4", "What is your favourite book?"}};
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final long SESSION_LIFE = 30 * 60 * 1000L;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern AUTH_PAR = Pattern.compile("([A-Za-z_]+)\\s*=\\s*(?:\"([^\"]*)\"|([^,\\s]*))");
    private static final String[] GLYPHS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001010010010",
            "111101111101111", "111101111001111"};

    private static AccountServer shared;

    private final HttpServer http;
    private final ExecutorService pool;
    private final ObjectMapper json = new ObjectMapper();
    private final SecureRandom rnd = new SecureRandom();

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, long[]> smsCodes = new HashMap<String, long[]>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final List<String> statistics = new ArrayList<String>();
    private String lastVid;
    private String lastCaptcha;
    private String lastOneKeySession;
    private boolean captchaRequired;
    private int smsIntervalSeconds;

    /** One account as the server keeps it; account()/addAccount() hand out a copy taken at that moment. */
    public static final class Account {
        String u, tn, email, phash, pk, na, qid, st, ptr;
        int ul;
        boolean emailActive = true, firstLogin = true;
        byte[] portrait;
        /** "weibo", "qq", "baidu" -> the tokens the client handed in (sid, access_token, ...). */
        final Map<String, Map<String, Object>> sns = new LinkedHashMap<String, Map<String, Object>>();
        final Map<String, String> tokens = new HashMap<String, String>();
        final Map<String, Object> props = new HashMap<String, Object>();

        public String userId() { return u; }
        public String tn() { return tn; }
        public String email() { return email; }
        /** Upper-hex SHA-1 of the password, or null when none is set. */
        public String passwordHash() { return phash; }
        public String passKey() { return pk; }
        public int level() { return ul; }
        public String nickname() { return na; }
        public boolean emailActivated() { return emailActive; }
        public String questionId() { return qid; }
        public String answer() { return st; }
        public String question() { return questionText(qid); }
        /** "weibo"/"qq"/"baidu" -> the bound id (sid). */
        public Map<String, String> snsBinds() {
            Map<String, String> m = new LinkedHashMap<String, String>();
            for (Map.Entry<String, Map<String, Object>> e : sns.entrySet()) {
                m.put(e.getKey(), str(e.getValue().get("sid")));
            }
            return m;
        }
        public byte[] portrait() { return portrait == null ? null : portrait.clone(); }
        public String token(String appId) { return tokens.get(appId); }

        Account copy() {
            Account c = new Account();
            c.u = u; c.tn = tn; c.email = email; c.phash = phash; c.pk = pk; c.na = na; c.qid = qid; c.st = st;
            c.ptr = ptr; c.ul = ul; c.emailActive = emailActive; c.firstLogin = firstLogin;
            c.portrait = portrait == null ? null : portrait.clone();
            for (Map.Entry<String, Map<String, Object>> e : sns.entrySet()) {
                c.sns.put(e.getKey(), new LinkedHashMap<String, Object>(e.getValue()));
            }
            c.tokens.putAll(tokens);
            c.props.putAll(props);
            return c;
        }
    }

    private static final class Session {
        final String id, kind;
        final long at = now();
        String u, tn, from;
        int step;
        Map<String, Object> result;
        Session(String id, String kind) { this.id = id; this.kind = kind; }
    }

    /** An error answer: HTTP 401 with {"r":N,...}. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Map<String, Object> body = new LinkedHashMap<String, Object>();
        Fail(int r, Object... kv) {
            super("r=" + r, null, false, false);
            body.put("r", r);
            for (int i = 0; i + 1 < kv.length; i += 2) {
                if (kv[i + 1] != null) body.put((String) kv[i], kv[i + 1]);
            }
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] data;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        Reply(int status, String type, byte[] data) { this.status = status; this.type = type; this.data = data; }
    }

    /** One request: path, Authorization parts and the JSON body (empty when the body is no JSON). */
    private final class Req {
        final String method, name, file, host, contentType, contentDisposition;
        final byte[] raw;
        Map<String, Object> body = new HashMap<String, Object>();
        boolean bodyIsJson;
        String scheme = "", basicUser, basicPass, user;
        final Map<String, String> auth = new HashMap<String, String>();
        final Map<String, String> query = new HashMap<String, String>();

        @SuppressWarnings("unchecked")
        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            file = q == null ? path : path + "?" + q;
            name = path.startsWith("/account/") ? path.substring("/account/".length()) : path;
            host = ex.getRequestHeaders().getFirst("Host");
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            contentDisposition = ex.getRequestHeaders().getFirst("Content-Disposition");
            raw = readAll(ex.getRequestBody());
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) query.put(kv.substring(0, i), java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            if (raw.length > 0 && !(contentType != null && contentType.startsWith("image/"))) {
                try {
                    Object o = json.readValue(raw, Object.class);
                    if (o instanceof Map) {
                        body = (Map<String, Object>) o;
                        bodyIsJson = true;
                    }
                } catch (Exception e) {
                    bodyIsJson = false;
                }
            }
            String h = ex.getRequestHeaders().getFirst("Authorization");
            h = h == null ? "" : h.trim();
            if (h.isEmpty()) return;
            int sp = h.indexOf(' ');
            String first = sp < 0 ? h : h.substring(0, sp);
            String rest = h;
            if (first.indexOf('=') < 0) {
                scheme = first;
                rest = sp < 0 ? "" : h.substring(sp + 1).trim();
            }
            if ("Basic".equalsIgnoreCase(scheme)) {
                try {
                    String plain = new String(Base64.getMimeDecoder().decode(rest), UTF8);
                    int c = plain.lastIndexOf(':');
                    basicUser = c < 0 ? plain : plain.substring(0, c);
                    basicPass = c < 0 ? "" : plain.substring(c + 1);
                } catch (IllegalArgumentException e) {
                    basicUser = null;
                }
            } else {
                Matcher m = AUTH_PAR.matcher(rest);
                while (m.find()) auth.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            }
        }

        /** The first non-empty value of the keys, from the body, then the Authorization header. */
        String param(String... keys) {
            for (String k : keys) {
                Object v = body.get(k);
                if (v != null && !(v instanceof Map) && !(v instanceof List) && !str(v).isEmpty()) return str(v);
            }
            for (String k : keys) {
                String v = auth.get(k);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }
    }

    private AccountServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "account-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts a new server on a free loopback port. */
    public static AccountServer start() {
        try {
            return new AccountServer();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the account server stand-in", e);
        }
    }

    /** The shared server of this class loader, started on first use. */
    public static synchronized AccountServer get() {
        if (shared == null) shared = start();
        return shared;
    }

    /** "http://127.0.0.1:PORT", the value for the system property persist.obtatec.account.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        synchronized (AccountServer.class) {
            if (shared == this) shared = null;
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** Forgets every account, session, code, captcha and upload (a fresh server state). */
    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
        smsCodes.clear();
        captchas.clear();
        statistics.clear();
        lastVid = lastCaptcha = lastOneKeySession = null;
        captchaRequired = false;
        smsIntervalSeconds = 0;
    }

    /** The last SMS code sent to a phone number (any country prefix; the last 11 digits count). */
    public synchronized String lastSmsCode(String tn) {
        long[] c = smsCodes.get(norm(tn));
        return c == null ? null : String.format(Locale.ROOT, "%06d", c[0]);
    }

    /** The text of the captcha with this id, while it is unused. */
    public synchronized String captchaCode(String vid) {
        return captchas.get(vid);
    }

    public synchronized String lastCaptchaCode() {
        return lastCaptcha;
    }

    public synchronized String lastCaptchaVid() {
        return lastVid;
    }

    /** The session handed out by the last one-key prepare-register. */
    public synchronized String lastOneKeySession() {
        return lastOneKeySession;
    }

    /** The phone's upstream SMS: text "r#" + session sent from the phone number to SERVICE_NUMBER. */
    public synchronized boolean receiveUpstreamSms(String from, String to, String text) {
        if (to == null || !digits(to).endsWith(SERVICE_NUMBER) || text == null || norm(from) == null) return false;
        String id = text.trim();
        if (id.indexOf('#') >= 0) id = id.substring(id.lastIndexOf('#') + 1).trim();
        Session s = sessions.get(id);
        if (s == null || !"onekey".equals(s.kind)) return false;
        s.from = norm(from);
        return true;
    }

    /** Clicks the activation link of the mail sent for an email registration. */
    public synchronized boolean markEmailActivated(String email) {
        Account a = byEmail(email);
        if (a == null) return false;
        a.emailActive = true;
        return true;
    }

    /** The account with this phone number, email or user id, or null. */
    public synchronized Account account(String tnOrEmail) {
        Account a = byName(tnOrEmail);
        if (a == null) a = accounts.get(tnOrEmail);
        return a == null ? null : a.copy();
    }

    /** Creates an account directly (tn or email may be null); its level is 30 (password set). */
    public synchronized Account addAccount(String tn, String email, String password) {
        Account a = create(tn == null ? null : norm(tn), email, password == null ? null : sha1Hex(password));
        a.ul = password == null ? 10 : 30;
        return a.copy();
    }

    /** Sets the level (ul) of the account with this phone number or email (10 no password, 20/25 password not set by the user). */
    public synchronized void setLevel(String tnOrEmail, int ul) {
        byName(tnOrEmail).ul = ul;
    }

    /** Sets the security question (a qid of QUESTIONS) and its answer, as securitysetting.do would. */
    public synchronized void setSecurity(String tnOrEmail, String qid, String st) {
        Account a = byName(tnOrEmail);
        a.qid = qid;
        a.st = st;
    }

    /** Makes logins demand a captcha until one login passed with a right captcha. */
    public synchronized void requireCaptcha(boolean on) {
        captchaRequired = on;
    }

    /** Minimum seconds between two SMS codes to one number (r=1042 + msfi); 0 = no limit (default). */
    public synchronized void setSmsInterval(int seconds) {
        smsIntervalSeconds = seconds;
    }

    /** The bodies of all statistics uploads, oldest first. */
    public synchronized List<String> statisticsUploads() {
        return new ArrayList<String>(statistics);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req q = new Req(ex);
            synchronized (this) {
                reply = dispatch(q);
            }
        } catch (Fail f) {
            reply = new Reply(401, "application/json;charset=UTF-8", json.writeValueAsBytes(f.body));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json;charset=UTF-8", "{\"r\":9999}".getBytes(UTF8));
        }
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("Date", df.format(new Date()));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(reply.status, reply.data.length == 0 ? -1 : reply.data.length);
        if (reply.data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(reply.data);
            out.close();
        }
        ex.close();
    }

    private Reply dispatch(Req q) throws Exception {
        String n = q.name;
        if (n.startsWith("portrait/")) return portraitPage(n.substring("portrait/".length()).replace(".png", ""));
        if (n.startsWith("page/")) return html("Account " + n.substring(5), "<p>" + esc(n.substring(5)) + "</p>");
        if (n.equals("improvements.html")) {
            return html("User experience improvement", "<p>Joining the plan sends anonymous usage counts of this "
                    + "account application (no contacts, messages or passwords) to help improve it.</p>");
        }
        if (n.equals("activate")) return activatePage(q.query.get("s"));
        switch (n) {
            case "login.do":
                if ("MAC".equalsIgnoreCase(q.scheme)) return ok(loginInfo(mac(q)));
                return ok(loginInfo(login(q, false)));
            case "loginemail.do": return ok(loginInfo(login(q, true)));
            case "gsplogin.do": return ok(gspInfo(login(q, false), q.param("a")));
            case "gspautologin.do": return ok(gspInfo(mac(q), q.param("a")));
            case "verification.do": {
                captcha(q, false);
                return ok(info(basic(q)));
            }
            case "authentication.do": mac(q); return ok(fields());
            case "gettoken.do":
            case "httpgettoken.do": return ok(token(q));
            case "refreshgvc.do": return ok(newCaptcha());
            case "mgmt.do": {
                String act = q.param("act");
                if (act == null) throw new Fail(1020);
                return ok(fields("url", baseUrl() + "/account/page/" + act, "with", "0", "pl", baseUrl() + "/account/page/preload"));
            }
            case "prepareregister.do": {
                Session s = newSession("onekey");
                lastOneKeySession = s.id;
                Reply r = new Reply(401, "application/json;charset=UTF-8", "{}".getBytes(UTF8));
                // sn and s come first (the old client splits on '"', the new one on ',' then '='). The
                // trailing scheme token keeps the JDK's HttpURLConnection from failing on a 401 whose
                // WWW-Authenticate names no scheme; its part still holds a '=' for the new client.
                r.headers.put("WWW-Authenticate", "sn=\"" + SERVICE_NUMBER + "\", s=\"" + s.id + "\", SMS realm=\"account\"");
                return r;
            }
            case "register.do":
                // The register result goes out as HTTP 200 also when it is {"r":N}: the older client reads r only then.
                try {
                    return ok(oneKeyResult(q));
                } catch (Fail f) {
                    return ok(f.body);
                }
            case "registerbygvc.do": {
                String tn = tnOf(q);
                captcha(q, true);
                if (byTn(tn) != null) throw new Fail(1100, "tn", tn);
                Session s = newSession("reg");
                s.tn = tn;
                s.step = 1;
                return ok(fields("s", s.id));
            }
            case "getsmsforregister.do": {
                String tn = tnOf(q);
                if (byTn(tn) != null) throw new Fail(1100, "tn", tn);
                Session s = q.param("s") == null ? null : sessions.get(q.param("s"));
                if (s == null || !"reg".equals(s.kind) || !tn.equals(s.tn) || s.step < 1 || expired(s)) throw new Fail(1118);
                sendCode(tn);
                return ok(fields("s", s.id));
            }
            case "registerbysmscode.do": {
                Session s = session(q, "reg");
                checkCode(s.tn, q.param("sc"));
                s.step = 2;
                return ok(fields("s", s.id));
            }
            case "registerbypass.do": {
                Session s = session(q, "reg");
                if (s.step < 2) throw new Fail(1111);
                if (byTn(s.tn) != null) throw new Fail(1100, "tn", s.tn);
                Account a = create(s.tn, null, passHash(q));
                a.ul = 30;
                sessions.remove(s.id);
                return ok(loginInfo(a));
            }
            case "registerbyemail.do": {
                String email = q.param("em", "e", "email");
                if (email == null || email.indexOf('@') < 0) throw new Fail(1020);
                captcha(q, true);
                Account old = byEmail(email);
                if (old != null && (old.emailActive || old.tn != null)) throw new Fail(1100);
                if (old != null) accounts.remove(old.u);
                Account a = create(null, email, passHash(q));
                a.ul = 30;
                a.emailActive = false;
                Session s = newSession("email");
                s.u = a.u;
                return ok(fields("s", s.id));
            }
            case "getactivationmail.do": {
                Session s = session(q, "email");
                // No activation mail goes out here: the link comes back in the reply as el, where
                // the real server mails it. Fetching that link, or calling markEmailActivated,
                // does what clicking it in the mail would.
                return ok(fields("el", baseUrl() + "/account/activate?s=" + s.id));
            }
            case "resetready.do": {
                captcha(q, true);
                Account a = byName(q.param("tn", "username", "un", "e"));
                if (a == null) throw new Fail(1011);
                Session s = newSession("reset");
                s.u = a.u;
                s.tn = a.tn;
                if (a.tn != null) sendCode(a.tn);
                return ok(fields("s", s.id, "hst", a.qid != null && a.st != null ? 1 : 0));
            }
            case "resetrefcode.do": {
                Session s = session(q, "reset");
                if (s.tn == null) throw new Fail(1020);
                sendCode(s.tn);
                return ok(fields());
            }
            case "resetbycode.do": {
                Session s = session(q, "reset");
                checkCode(s.tn, q.param("sc"));
                s.step = 2;
                return ok(fields());
            }
            case "resetquestion.do": {
                Account a = accounts.get(session(q, "reset").u);
                if (a.qid == null) throw new Fail(1041);
                return ok(fields("q", questionText(a.qid), "qid", a.qid));
            }
            case "resetbystext.do": {
                Session s = session(q, "reset");
                Account a = accounts.get(s.u);
                if (a.st == null || !a.st.equals(q.param("st"))) throw new Fail(1011);
                s.step = 2;
                return ok(fields());
            }
            case "resetnew.do": {
                Session s = session(q, "reset");
                if (s.step < 2) throw new Fail(1111);
                setPassword(accounts.get(s.u), passHash(q));
                sessions.remove(s.id);
                return ok(fields());
            }
            case "modifypassword.do": {
                Account a = "Basic".equalsIgnoreCase(q.scheme) ? basic(q) : mac(q);
                if ("Basic".equalsIgnoreCase(q.scheme)) captcha(q, false);
                setPassword(a, passHash(q));
                // The old client takes only an empty 200 as success; the new one (JSON requests) gets {}.
                boolean jsonClient = q.contentType != null && q.contentType.contains("json");
                return jsonClient ? ok(fields()) : new Reply(200, "application/json;charset=UTF-8", new byte[0]);
            }
            case "getsmsidentifycode.do": {
                Account a = mac(q);
                if (a.tn == null) throw new Fail(1020);
                Session s = newSession("setpw");
                s.u = a.u;
                s.tn = a.tn;
                sendCode(a.tn);
                return ok(fields("s", s.id));
            }
            case "setpassword.do": {
                Session s = session(q, "setpw");
                checkCode(s.tn, q.param("sc"));
                setPassword(accounts.get(s.u), passHash(q));
                return ok(fields("s", s.id));
            }
            case "bindmobileready.do": {
                Account a = mac(q);
                String tn = tnOf(q);
                captcha(q, true);
                if (byTn(tn) != null) throw new Fail(1221);
                Session s = newSession("bind");
                s.u = a.u;
                s.tn = tn;
                sendCode(tn);
                return ok(fields("s", s.id));
            }
            case "bindmobilerefresh.do": {
                sendCode(session(q, "bind").tn);
                return ok(fields());
            }
            case "bindmobilecode.do": {
                Session s = session(q, "bind");
                checkCode(s.tn, q.param("sc"));
                if (byTn(s.tn) != null) throw new Fail(1221);
                Account a = accounts.get(s.u);
                a.tn = s.tn;
                if (q.param("p", "pt") != null) setPassword(a, passHash(q));
                sessions.remove(s.id);
                return ok(fields());
            }
            case "enteroldsecurity.do": {
                captcha(q, false);
                Session s = newSession("change");
                s.u = basic(q).u;
                return ok(fields("s", s.id));
            }
            case "changemobilerefresh.do": {
                Session s = session(q, "change");
                String tn = q.param("tn") != null ? tnOf(q) : s.tn;
                if (tn == null) throw new Fail(1020);
                // A number another account carries is refused at changemobilecode (1221): the
                // client shows that error there, not on this step.
                s.tn = tn;
                sendCode(tn);
                return ok(fields());
            }
            case "changemobilecode.do": {
                Session s = session(q, "change");
                if (s.tn == null || (q.param("tn") != null && !tnOf(q).equals(s.tn))) throw new Fail(1116);
                checkCode(s.tn, q.param("sc"));
                if (byTn(s.tn) != null) throw new Fail(1221);
                accounts.get(s.u).tn = s.tn;
                sessions.remove(s.id);
                return ok(fields());
            }
            case "securitysetting.do": {
                if ("Basic".equalsIgnoreCase(q.scheme) || q.param("s") == null) {
                    captcha(q, false);
                    Account a = basic(q);
                    Session s = newSession("security");
                    s.u = a.u;
                    List<Object> qlt = new ArrayList<Object>();
                    for (String[] x : QUESTIONS) qlt.add(fields("qid", x[0], "q", x[1]));
                    return ok(fields("u", a.u, "s", s.id, "qlt", qlt, "qid", a.qid == null ? "" : a.qid, "st",
                            a.st == null ? "" : a.st));
                }
                Session s = session(q, "security");
                String qid = q.param("qid"), st = q.param("st");
                if (questionText(qid) == null || st == null) throw new Fail(1020);
                Account a = accounts.get(s.u);
                a.qid = qid;
                a.st = st;
                a.ul = Math.max(a.ul, 40);
                sessions.remove(s.id);
                return ok(fields());
            }
            case "accountinfo.do": return ok(info(mac(q)));
            case "getportrait.do": {
                Account a = mac(q);
                if (a.portrait == null) throw new Fail(1041);
                return new Reply(200, "image/png", a.portrait);
            }
            case "uploadportrait.do": {
                Account a = mac(q);
                if (q.raw.length == 0 || ImageIO.read(new java.io.ByteArrayInputStream(q.raw)) == null) throw new Fail(1020);
                String cd = q.contentDisposition;
                if (cd != null && cd.contains("md5=")) {
                    String md5 = cd.substring(cd.indexOf("md5=") + 4).trim();
                    if (!md5.equalsIgnoreCase(hex(MessageDigest.getInstance("MD5").digest(q.raw)))) throw new Fail(1020);
                }
                a.portrait = q.raw.clone();
                a.ptr = baseUrl() + "/account/portrait/" + a.u + ".png";
                return ok(fields("ptr", a.ptr));
            }
            case "getuserprofile.do": {
                Account a = mac(q);
                Object md = a.props.get(app(q));
                return ok(fields("a", app(q), "md", md == null ? fields() : md, "na", a.na, "ptr", a.ptr));
            }
            case "setuserproperties.do": {
                Account a = mac(q);
                a.props.put(app(q), q.body.containsKey("md") ? q.body.get("md") : fields());
                return ok(fields());
            }
            case "loginweibo.do": return ok(snsLogin(q, "weibo"));
            case "logintencent.do": return ok(snsLogin(q, "qq"));
            case "bindweibo.do":
            case "changebindweibo.do": return ok(snsBind(q, mac(q), "weibo"));
            case "bindtencent.do":
            case "changebindtencent.do": return ok(snsBind(q, mac(q), "qq"));
            case "unbindweibo.do": return ok(snsUnbind(q, mac(q), "weibo"));
            case "unbindtencent.do": return ok(snsUnbind(q, mac(q), "qq"));
            case "uploadaccesstoken.do": {
                Account a = mac(q);
                if (!"1".equals(q.param("pv"))) throw new Fail(1020);
                snsBind(q, a, "weibo");
                return new Reply(200, "application/json;charset=UTF-8", new byte[0]);
            }
            case "deleteaccesstoken.do": {
                Account a = mac(q);
                String type = "1".equals(q.param("pv")) ? "weibo" : "2".equals(q.param("pv")) ? "baidu" : null;
                if (type == null || a.sns.remove(type) == null) throw new Fail(1041);
                return new Reply(200, "application/json;charset=UTF-8", new byte[0]);
            }
            case "getaccesstoken.do": {
                Account a = mac(q);
                Map<String, Object> out = fields();
                for (String pv : String.valueOf(q.param("pv")).split(",")) {
                    Map<String, Object> t = a.sns.get("1".equals(pv.trim()) ? "weibo" : "2".equals(pv.trim()) ? "baidu" : "");
                    if (t == null) continue;
                    Map<String, Object> c = new LinkedHashMap<String, Object>(t);
                    c.put("cid", c.remove("sid"));
                    out.put(pv.trim(), c);
                }
                if (out.isEmpty()) throw new Fail(1041);
                return ok(out);
            }
            case "getbaiduaccesstoken.do": {
                Account a = mac(q);
                Map<String, Object> t = a.sns.get("baidu");
                String expired = q.param("access_token");
                if (t == null || (expired != null && expired.equals(t.get("access_token")))) {
                    t = fields("sid", a.u, "access_token", randomHex(32), "expires_in", 2592000);
                    a.sns.put("baidu", t);
                }
                return ok(fields("2", fields("access_token", t.get("access_token"), "expires_in", t.get("expires_in"))));
            }
            case "uploadstatistics.do":
                statistics.add(new String(q.raw, UTF8));
                return ok(fields());
            default:
                return new Reply(404, "application/json;charset=UTF-8", "{\"r\":9999}".getBytes(UTF8));
        }
    }

    // ---------------------------------------------------------------- calls

    private Account login(Req q, boolean emailOnly) {
        captcha(q, captchaRequired);
        Account a = basic(q);
        if (emailOnly && (a.email == null || !a.email.equalsIgnoreCase(q.user))) throw new Fail(1011);
        if (a.email != null && a.tn == null && !a.emailActive) throw new Fail(1031);
        captchaRequired = false;
        return a;
    }

    private Map<String, Object> loginInfo(Account a) {
        Map<String, Object> m = info(a);
        a.firstLogin = false;
        return m;
    }

    private Map<String, Object> gspInfo(Account a, String appId) {
        if (appId == null) throw new Fail(1012);
        Map<String, Object> m = loginInfo(a);
        m.put("pid", sha1Hex(a.u + ":" + appId).substring(0, 16));
        m.put("na", a.na != null ? a.na : a.tn != null ? a.tn : a.email);
        return m;
    }

    private Map<String, Object> token(Req q) {
        Account a = mac(q);
        decryptBody(q, a.pk);
        String app = app(q);
        if (app == null) throw new Fail(1012);
        String t = a.tokens.get(app);
        if (t == null) a.tokens.put(app, t = randomHex(32));
        return fields("as", fields("token", t, "a", app, "u", a.u), "ul", String.valueOf(a.ul));
    }

    /** httpgettoken.do's AES/CBC body: key = first 16 bytes of SHA-256("nonce:ts:pk"), IV = MD5 of the header's iv. */
    @SuppressWarnings("unchecked")
    private void decryptBody(Req q, String pk) {
        if (q.bodyIsJson || q.auth.get("iv") == null) return;
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(
                    (q.auth.get("nonce") + ":" + q.auth.get("ts") + ":" + pk).getBytes(UTF8)), 16);
            byte[] iv = MessageDigest.getInstance("MD5").digest(q.auth.get("iv").getBytes(UTF8));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            q.body = json.readValue(c.doFinal(q.raw), Map.class);
            q.bodyIsJson = true;
        } catch (Exception e) {
            throw new Fail(1012);
        }
    }

    private Map<String, Object> oneKeyResult(Req q) {
        Session s = session(q, "onekey");
        if (s.result != null) return s.result;
        if (s.from == null) throw new Fail(1103);
        Account old = byTn(s.from);
        if (old != null) throw new Fail(1100, "tn", old.tn, "u", old.u, "pk", old.pk);
        String pt = null;
        String ph = q.param("p", "pt") != null ? passHash(q) : null;
        if (ph == null) {
            pt = randomPassword();
            ph = sha1Hex(pt);
        }
        Account a = create(s.from, null, ph);
        a.ul = 30;
        s.result = info(a);
        if (pt != null) s.result.put("pt", pt);
        return s.result;
    }

    private Map<String, Object> snsLogin(Req q, String type) {
        String sid = q.param("sid", "uid", "openid", "cid");
        if (sid == null || q.param("access_token") == null) throw new Fail(1011);
        Account a = bySns(type, sid);
        if (a == null) {
            a = create(null, null, null);
            a.ul = 10;
        }
        a.sns.put(type, snsTokens(q, sid));
        Map<String, Object> m = loginInfo(a);
        m.put("pk", a.pk);
        return m;
    }

    private Map<String, Object> snsBind(Req q, Account a, String type) {
        String sid = q.param("sid", "uid", "openid", "cid");
        if (sid == null || q.param("access_token") == null) throw new Fail(1020);
        Account other = bySns(type, sid);
        if (other != null && other != a) throw new Fail(1221);
        a.sns.put(type, snsTokens(q, sid));
        return info(a);
    }

    private Map<String, Object> snsUnbind(Req q, Account a, String type) {
        String sid = q.param("sid", "uid", "openid", "cid");
        Map<String, Object> t = a.sns.get(type);
        if (t == null || (sid != null && !sid.equals(t.get("sid")))) throw new Fail(1041);
        boolean other = a.tn != null || a.email != null || a.sns.containsKey("weibo".equals(type) ? "qq" : "weibo");
        if (!other) throw new Fail(1204);
        a.sns.remove(type);
        return info(a);
    }

    private Map<String, Object> snsTokens(Req q, String sid) {
        Map<String, Object> t = fields("sid", sid, "access_token", q.param("access_token"), "refresh_token", q.param("refresh_token"),
                "expires_in", q.param("expires_in"), "remind_in", q.param("remind_in"));
        return t;
    }

    /** The account info as login, auto-login and accountinfo.do give it. */
    private Map<String, Object> info(Account a) {
        Map<String, Object> m = fields("u", a.u, "tn", a.tn, "e", a.email, "na", a.na, "ptr", a.ptr);
        // sty: 1 phone account, 2 email account, 3 an account known only by a Weibo/QQ bind.
        m.put("sty", a.tn != null ? 1 : a.email != null ? 2 : 3);
        m.put("ul", String.valueOf(a.ul));
        m.put("fl", a.firstLogin ? 1 : 0);
        List<Object> sns = new ArrayList<Object>();
        for (String type : new String[] {"qq", "weibo"}) {
            Map<String, Object> t = a.sns.get(type);
            // type follows the order of the client's source enum: 1 QQ, 2 Weibo.
            if (t != null) sns.add(fields("type", "qq".equals(type) ? 1 : 2, "sid", t.get("sid"), "gd", 0));
        }
        if (!sns.isEmpty()) m.put("sns", sns);
        return m;
    }

    private Reply activatePage(String sid) throws Exception {
        Session s = sid == null ? null : sessions.get(sid);
        if (s == null || !"email".equals(s.kind) || expired(s)) return html("Activation", "<p>This link is no longer valid.</p>");
        accounts.get(s.u).emailActive = true;
        return html("Activation", "<p>Your email account is activated.</p>");
    }

    private Reply portraitPage(String u) {
        Account a = accounts.get(u);
        if (a == null || a.portrait == null) return new Reply(404, "application/json;charset=UTF-8", "{\"r\":1041}".getBytes(UTF8));
        return new Reply(200, "image/png", a.portrait);
    }

    // ---------------------------------------------------------------- checks

    /** Basic tn-or-email:SHA1HEX(pw); without a Basic header, the same taken from the body (tn/e, pt/p). */
    private Account basic(Req q) {
        String user = q.basicUser, pass = q.basicPass;
        if (!"Basic".equalsIgnoreCase(q.scheme) || user == null) {
            user = q.param("tn", "e", "em", "username");
            pass = q.param("p", "pt") == null ? null : passHash(q);
        }
        if (user == null || pass == null) throw new Fail(1011);
        Account a = byName(user.trim());
        if (a == null || a.phash == null || !a.phash.equalsIgnoreCase(pass.trim())) throw new Fail(1011);
        q.user = user.trim();
        return a;
    }

    /** MAC id="u": u must exist and, when a mac is sent, it must be HMAC-SHA1(pk) of the MAC string. */
    private Account mac(Req q) {
        String u = q.auth.get("id");
        if (u == null) u = q.param("u");
        Account a = u == null ? null : accounts.get(u);
        if (a == null) throw new Fail(1011);
        String mac = q.auth.get("mac");
        if (mac != null && !macMatches(q, a.pk, mac)) throw new Fail(1011);
        return a;
    }

    private boolean macMatches(Req q, String pk, String mac) {
        String host = q.host == null ? "127.0.0.1" : q.host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        for (String h : new String[] {host, "127.0.0.1", "localhost"}) {
            for (int port : new int[] {80, port(), 443, 6443}) {
                String text = q.auth.get("ts") + "\n" + q.auth.get("nonce") + "\nPOST\n" + q.file + "\n" + h + "\n" + port + "\n\n";
                try {
                    Mac hmac = Mac.getInstance("HmacSHA1");
                    hmac.init(new SecretKeySpec(pk.getBytes(UTF8), "HmacSHA1"));
                    if (Base64.getEncoder().encodeToString(hmac.doFinal(text.getBytes(UTF8))).equals(mac.trim())) return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    private void captcha(Req q, boolean required) {
        String vid = q.param("vid"), vtx = q.param("vtx");
        if (vid == null || vtx == null) {
            if (required) throw new Fail(1102, "vmt", "1", "vty", Arrays.asList("vtext"));
            return;
        }
        String code = captchas.remove(vid);
        if (code == null || !code.equalsIgnoreCase(vtx.trim())) throw new Fail(1101, "vmt", "1", "vty", Arrays.asList("vtext"));
    }

    private Map<String, Object> newCaptcha() throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(rnd.nextInt(10));
        int scale = 6, w = 4 * 4 * scale + 2 * scale, h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) img.setRGB(x, y, rnd.nextInt(12) == 0 ? 0x9aa0b0 : 0xf4f4f0);
        }
        for (int i = 0; i < 4; i++) {
            String g = GLYPHS[code.charAt(i) - '0'];
            int x0 = scale + i * 4 * scale, y0 = scale + rnd.nextInt(scale / 2 + 1) - scale / 4;
            for (int b = 0; b < 15; b++) {
                if (g.charAt(b) != '1') continue;
                for (int dx = 0; dx < scale; dx++) {
                    for (int dy = 0; dy < scale; dy++) {
                        int x = x0 + (b % 3) * scale + dx, y = y0 + (b / 3) * scale + dy;
                        if (x < w && y >= 0 && y < h) img.setRGB(x, y, 0x203060);
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String vid = randomHex(16);
        // Unlike on the real server, the captcha text can be read back here: captchaCode reads it
        // by vid and lastCaptchaCode reads the newest one. A caller can pass a login or register
        // step without reading the image.
        captchas.put(vid, code.toString());
        lastVid = vid;
        lastCaptcha = code.toString();
        return fields("vda", Base64.getEncoder().encodeToString(png.toByteArray()), "vid", vid);
    }

    private void sendCode(String tn) {
        if (tn == null) throw new Fail(1020);
        long[] old = smsCodes.get(tn);
        long wait = old == null ? 0 : (old[1] + smsIntervalSeconds * 1000L - now()) / 1000;
        if (smsIntervalSeconds > 0 && wait > 0) throw new Fail(1042, "msfi", (int) wait);
        // No SMS goes to the phone here, where the real server texts the code to the number. The
        // code is only stored with its send time, and lastSmsCode reads it back.
        smsCodes.put(tn, new long[] {rnd.nextInt(1000000), now()});
    }

    private void checkCode(String tn, String sc) {
        long[] c = tn == null ? null : smsCodes.get(tn);
        if (c == null || sc == null) throw new Fail(1110);
        if (now() - c[1] > CODE_LIFE) throw new Fail(1114);
        if (!String.format(Locale.ROOT, "%06d", c[0]).equals(sc.trim())) throw new Fail(1110);
        smsCodes.remove(tn);
    }

    private Session newSession(String kind) {
        Session s = new Session(randomHex(24), kind);
        sessions.put(s.id, s);
        return s;
    }

    private Session session(Req q, String kind) {
        String id = q.param("s");
        Session s = id == null ? null : sessions.get(id);
        if (s == null || !kind.equals(s.kind) || expired(s) || (s.u != null && !accounts.containsKey(s.u))) throw new Fail(1111);
        return s;
    }

    private static boolean expired(Session s) {
        return now() - s.at > SESSION_LIFE;
    }

    // ---------------------------------------------------------------- accounts

    private Account create(String tn, String email, String phash) {
        Account a = new Account();
        do {
            a.u = randomHex(16);
        } while (accounts.containsKey(a.u));
        a.tn = tn;
        a.email = email == null ? null : email.trim().toLowerCase(Locale.ROOT);
        setPassword(a, phash);
        accounts.put(a.u, a);
        return a;
    }

    /** A new password hash: new pass key (the MAC key), old app tokens gone. Without one, a random pk. */
    private void setPassword(Account a, String phash) {
        a.phash = phash;
        a.pk = phash == null ? randomHex(40) : sha1Hex(a.u + ":" + phash);
        a.tokens.clear();
        if (phash != null) a.ul = Math.max(a.ul, 30);
    }

    /** The password hash of the request: "p" (upper-hex SHA-1) or "pt" (plain, or already a SHA-1). */
    private String passHash(Req q) {
        String p = q.param("p", "pt");
        if (p == null) throw new Fail(1020);
        return p.matches("[0-9A-Fa-f]{40}") ? p.toUpperCase(Locale.ROOT) : sha1Hex(p);
    }

    private String tnOf(Req q) {
        String tn = norm(q.param("tn", "username", "un"));
        if (tn == null) throw new Fail(1020);
        return tn;
    }

    private String app(Req q) {
        return q.param("a", "appId", "appid");
    }

    private Account byName(String name) {
        if (name == null) return null;
        return name.indexOf('@') >= 0 ? byEmail(name) : byTn(name);
    }

    private Account byTn(String tn) {
        String n = norm(tn);
        for (Account a : accounts.values()) if (n != null && n.equals(a.tn)) return a;
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (email != null && email.trim().equalsIgnoreCase(a.email)) return a;
        return null;
    }

    private Account bySns(String type, String sid) {
        for (Account a : accounts.values()) {
            Map<String, Object> t = a.sns.get(type);
            if (t != null && sid.equals(t.get("sid"))) return a;
        }
        return null;
    }

    private static String questionText(String qid) {
        for (String[] x : QUESTIONS) if (x[0].equals(qid)) return x[1];
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** The last 11 digits of a phone number (+86 / 0086 prefixes drop off), or null. */
    static String norm(String tn) {
        String d = digits(tn);
        if (d.length() < 5) return null;
        return d.length() > 11 ? d.substring(d.length() - 11) : d;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** Wall-clock time from java.util.Date (real time, also when Robolectric fakes System.currentTimeMillis). */
    private static long now() {
        return new Date().getTime();
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static Map<String, Object> fields(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private Reply ok(Map<String, Object> body) throws IOException {
        return new Reply(200, "application/json;charset=UTF-8", json.writeValueAsBytes(body));
    }

    private static Reply html(String title, String content) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + content + "</body></html>";
        return new Reply(200, "text/html;charset=UTF-8", page.getBytes(UTF8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String sha1Hex(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xff));
        return sb.toString();
    }

    private String randomHex(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) sb.append(Integer.toHexString(rnd.nextInt(16)).toUpperCase(Locale.ROOT));
        return sb.toString();
    }

    private String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(chars.charAt(rnd.nextInt(chars.length())));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
