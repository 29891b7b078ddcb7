// Stand-in for the app's backend (see the class comment and the README).
package stub.server;

import com.cmcc.childweightmanagement.util.CryptoUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend: every msgtype of net/ApiRequest answered from an in-memory store
 * that starts from stubs/data/seed.json (folder: system property stub.data). POST
 * /weightAssist/routeMethod.do (form, multipart or JSON body) runs a call; GET /media/NAME serves seeded
 * and uploaded files with Range support; GET /article/ID.html serves an article page. Loopback only.
 */
public class StubServer implements HttpHandler {

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, Object> settings = new LinkedHashMap<String, Object>();
    /** Last studentmark each caller sent, for QUESTIONNAIRE_ADD/DETAIL ids that carry none. */
    private final Map<String, String> lastMark = new HashMap<String, String>();
    private final Random random = new Random();
    private final File mediaDir;
    private final File uploadDir;
    private Map<String, Object> orgTree;
    private HttpServer http;
    private ExecutorService pool;
    private int nextId = 1000;

    /** One call: the form fields, the parsed param and the uploaded files by field name. */
    private static class Req {
        Map<String, String> f = new HashMap<String, String>();
        JsonObject p = new JsonObject();
        Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();

        String p(String key) {
            JsonElement e = p.get(key);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String f(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }
    }

    private StubServer(File dataDir) throws IOException {
        mediaDir = new File(dataDir, "media");
        uploadDir = Files.createTempDirectory("stub-uploads").toFile();
        InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dataDir, "seed.json")), StandardCharsets.UTF_8);
        Map<String, Object> seed;
        try {
            seed = gson.fromJson(in, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        } finally {
            in.close();
        }
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List) {
                List<Map<String, Object>> rows = table(e.getKey());
                for (Object o : (List<?>) e.getValue()) rows.add(new LinkedHashMap<String, Object>(map(o)));
            }
        }
        settings.putAll(map(seed.get("settings")));
        orgTree = map(seed.get("orgtree"));
        // Seeded rows dated "daysago" days before now (so one homework is always this week's).
        String[][] dated = {{"notices", "inserttime"}, {"homework", "createtime"}, {"answers", "answertime"}};
        for (String[] d : dated) {
            for (Map<String, Object> row : table(d[0])) {
                if (row.containsKey("daysago")) {
                    long days = (long) num(row.remove("daysago"));
                    row.put(d[1], time(System.currentTimeMillis() - days * 24L * 3600 * 1000));
                }
            }
        }
        for (Map<String, Object> a : table("questionnaireAnswers")) scoreAnswer(a, s(a, "answer"));
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(new File(System.getProperty("stub.data", "stubs/data")));
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.http.createContext("/", server);
            server.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            server.http.setExecutor(server.pool);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("[stub] backend at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        for (File f : uploadDir.listFiles()) f.delete();
        uploadDir.delete();
    }

    /** The code last issued to the phone, or null. */
    public synchronized String lastCode(String phone) {
        Map<String, Object> c = lastCodeRow(phone);
        return c == null ? null : s(c, "code");
    }

    /** The live rows of one kind, e.g. "notices", "homework", "answers", "likes", "chat". */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** A setting such as "versionlimit". */
    public synchronized void set(String key, Object value) {
        settings.put(key, value);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) || "HEAD".equals(method)) {
                if (path.startsWith("/media/")) {
                    serveFile(ex, path.substring("/media/".length()));
                } else if (path.startsWith("/article/")) {
                    serveArticle(ex, path.substring("/article/".length()).replace(".html", ""));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Req r = new Req();
            readQuery(ex.getRequestURI().getRawQuery(), r.f);
            readBody(ex, r);
            String msgtype = r.f("msgtype");
            if (msgtype.isEmpty()) msgtype = path.substring(path.lastIndexOf('/') + 1);
            Map<String, Object> reply;
            try {
                if (!r.f("param").isEmpty()) r.p = new JsonParser().parse(r.f("param")).getAsJsonObject();
                synchronized (this) {
                    reply = call(msgtype, r);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = fail(0, String.valueOf(e));
            }
            send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> call(String msgtype, Req r) {
        switch (msgtype) {
            case "SENDTEMPCODE_LOGIN": return sendCode(r);
            case "USERLOGIN_BYMSG": return login(r);
            case "USERSINFO_CHANGE": return ok(accounts(phone(r)));
            case "ORG_TREE": return orgTree(r);
            case "ISSTUDENT": return checkStudent(r, false);
            case "LINKSTUDENT_HASLOGIN": return checkStudent(r, true);
            case "LINKSTUDENT": return linkStudent(r);
            case "LINK_DEL": return deleteLink(r);
            case "CUSTOMSERVICE_LIST": return chatList(r);
            case "CUSTOMSERVICE_ADD": return chatAdd(r);
            case "NOTICE_LIST": return noticeList(r);
            case "NOTICE_ADD": return noticeAdd(r);
            case "QUESTIONNAIRE_APPLIST": return questionnaireList(r);
            case "QUESTIONNAIRE_DETAIL": return questionnaireDetail(r);
            case "QUESTIONNAIRE_ADD": return questionnaireAdd(r);
            case "HOMEWORK_LIST": return homeworkList(r);
            case "HOMEWORK_LISTANSWER": return answerList(r);
            case "HOMEWORK_THUMBSUP": return thumbsUp(r);
            case "HOMEWORK_ADDANSWER": return answerAdd(r);
            case "HOMEWORK_ADD": return homeworkAdd(r);
            case "ARTICLE_LIST": return articleList(r);
            case "PARENT_FIRSTPAGE": return firstPage(r);
            case "SCORE_ORDERS": return scoreOrders(r);
            case "PHYSICALEXAM_CHART": return examChart(r);
            case "PHYSICALEXAM_ANALYSIS": return examAnalysis(r);
            case "PHYSICALEXAM_LIST": return examList(r);
            case "VEDIO_GROUP_LIST": return groupList(r);
            case "VEDIO_RESOURCE_LIST": return segmentList(r);
            case "VIDEO_GROUP_COLLECT": return collect(r);
            case "VIDEO_LOG_INSERT": return trainingLog(r, false);
            case "VIDEO_LOG_INSERT_AI": return trainingLog(r, true);
            case "VIDEO_LOG_RESULT_AI": return trainingResult(r);
            case "LOG_ADD": return logAdd(r);
            case "APP_VERSION_LIMIT": return ok(obj("versionlimit", (int) num(settings.get("versionlimit"))));
            default: return fail(0, "unknown msgtype " + msgtype);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> sendCode(Req r) {
        String phone = r.p("userphone");
        if (phone.isEmpty()) return fail(0, "no phone");
        Map<String, Object> last = lastCodeRow(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - (long) num(last.get("time")) < 60000) return fail(2, "too often");
        String code = String.format("%06d", random.nextInt(1000000));
        table("codes").add(obj("phone", phone, "code", code, "time", now));
        System.out.println("[stub] code for " + phone + ": " + code);
        return ok(null);
    }

    private Map<String, Object> login(Req r) {
        String phone = r.p("userphone");
        Map<String, Object> last = lastCodeRow(phone);
        if (last == null || !s(last, "code").equals(r.p("shortmsg"))) return fail(0, "wrong code");
        return ok(accounts(phone));
    }

    /** {users, students}: every account on the phone and the students linked to its parent account. */
    private Map<String, Object> accounts(String phone) {
        List<Object> users = new ArrayList<Object>();
        List<Object> students = new ArrayList<Object>();
        for (Map<String, Object> u : where("users", "phone", phone)) {
            users.add(userJson(u));
            if ("parent".equals(s(u, "type"))) {
                students.clear();
                for (Map<String, Object> link : where("links", "parentid", s(u, "id"))) {
                    Map<String, Object> st = find("students", "studentmark", s(link, "studentmark"));
                    if (st != null) students.add(studentJson(st, s(link, "relation")));
                }
            }
        }
        return obj("users", users, "students", students);
    }

    private Map<String, Object> checkStudent(Req r, boolean link) {
        Map<String, Object> parent = null;
        if (link) {
            parent = find("users", "id", plain(r.f("userid")));
        } else {
            for (Map<String, Object> u : where("users", "phone", phone(r))) {
                if ("parent".equals(s(u, "type"))) parent = u;
            }
        }
        Map<String, Object> st = null;
        boolean otherClass = false;
        for (Map<String, Object> c : table("students")) {
            if (s(c, "name").equals(r.p("name")) && s(c, "birthday").equals(r.p("birthday")) && s(c, "sex").equals(r.p("sex"))) {
                if (s(c, "orgmark").equals(r.p("classmark"))) st = c;
                else otherClass = true;
            }
        }
        if (st == null) return fail(otherClass ? 15 : 11, otherClass ? "class mismatch" : "no such student");
        String mark = s(st, "studentmark");
        String relation = "";
        if (parent != null) {
            for (Map<String, Object> l : where("links", "parentid", s(parent, "id"))) {
                if (s(l, "studentmark").equals(mark)) return fail(12, "already linked");
                relation = s(l, "relation");
            }
        }
        if (where("links", "studentmark", mark).size() >= (int) num(settings.get("maxparents"))) return fail(14, "too many parents");
        if (!link) return ok(studentJson(st, ""));
        if (parent == null) return fail(0, "unknown parent");
        table("links").add(obj("parentid", s(parent, "id"), "studentmark", mark, "relation", relation));
        return ok(studentJson(st, relation));
    }

    private Map<String, Object> linkStudent(Req r) {
        String phone = phone(r);
        String mark = r.p("studentmark");
        if (phone.isEmpty() || find("students", "studentmark", mark) == null) return fail(0, "no phone or student");
        Map<String, Object> parent = null;
        for (Map<String, Object> u : where("users", "phone", phone)) {
            if ("parent".equals(s(u, "type"))) parent = u;
        }
        if (parent == null) {
            parent = obj("id", newId(""), "phone", phone, "name", r.p("parentname"), "type", "parent",
                    "weight", r.p("parentweight"), "height", r.p("parentheight"));
            table("users").add(parent);
        }
        Map<String, Object> link = null;
        for (Map<String, Object> l : where("links", "parentid", s(parent, "id"))) {
            if (s(l, "studentmark").equals(mark)) link = l;
        }
        if (link == null) {
            link = obj("parentid", s(parent, "id"), "studentmark", mark);
            table("links").add(link);
        }
        link.put("relation", r.p("relation"));
        return ok(userJson(parent));
    }

    private Map<String, Object> deleteLink(Req r) {
        for (Iterator<Map<String, Object>> it = table("links").iterator(); it.hasNext(); ) {
            Map<String, Object> l = it.next();
            if (s(l, "parentid").equals(r.p("parentid")) && s(l, "studentmark").equals(r.p("studentmark"))) {
                it.remove();
                return ok(null);
            }
        }
        return fail(0, "no such link");
    }

    private Map<String, Object> orgTree(Req r) {
        String mark = r.p("orgmark");
        if (mark.isEmpty()) return ok(Collections.singletonList(orgTree));
        List<Map<String, Object>> path = orgPath(orgTree, mark);
        Object children = path == null ? null : path.get(path.size() - 1).get("children");
        return ok(children == null ? new ArrayList<Object>() : children);
    }

    // ---------------------------------------------------------------- chat and notices

    private Map<String, Object> chatList(Req r) {
        String phone = phone(r);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> m : where("chat", "userphone", phone)) {
            if ("2".equals(s(m, "type"))) out.add(m);
        }
        if (out.isEmpty() && !phone.isEmpty()) {
            Map<String, Object> hello = obj("id", newId("C"), "userphone", phone, "type", "2", "title", "",
                    "content", s(settings, "greeting"), "inserttime", time(System.currentTimeMillis()), "adminid", "1");
            table("chat").add(hello);
            out.add(hello);
        }
        return ok(out);
    }

    private Map<String, Object> chatAdd(Req r) {
        table("chat").add(obj("id", newId("C"), "userphone", phone(r), "type", r.p("type"), "title", r.p("title"),
                "content", r.p("content"), "inserttime", time(System.currentTimeMillis()), "adminid", ""));
        return ok(null);
    }

    private Map<String, Object> noticeList(Req r) {
        String type = r.p("type").isEmpty() ? "1" : r.p("type");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> n : newestFirst("notices", "inserttime")) {
            if (s(n, "orgmarklimit").equals(r.p("orgmarklimit")) && s(n, "type").equals(type)) out.add(n);
        }
        return ok(out);
    }

    private Map<String, Object> noticeAdd(Req r) {
        Map<String, Object> u = caller(r);
        if (u == null) return fail(0, "unknown sender");
        String org = r.p("orgmarklimit").isEmpty() ? s(u, "orgmark") : r.p("orgmarklimit");
        table("notices").add(obj("id", newId("N"), "orgmarklimit", org, "type", r.p("type").isEmpty() ? "1" : r.p("type"),
                "title", r.p("title"), "content", r.p("content"), "adminid", s(u, "id"), "adminname", s(u, "name"),
                "admintype", s(u, "type"), "inserttime", time(System.currentTimeMillis())));
        return ok(null);
    }

    // ---------------------------------------------------------------- questionnaires

    private Map<String, Object> questionnaireList(Req r) {
        String mark = mark(r);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        List<Object> old = new ArrayList<Object>();
        if (!mark.isEmpty() && find("students", "studentmark", mark) != null) {
            List<Map<String, Object>> qs = table("questionnaires");
            for (int i = qs.size() - 1; i >= 0; i--) {
                Map<String, Object> q = qs.get(i);
                String id = s(q, "id") + "-" + mark;
                Map<String, Object> a = find("questionnaireAnswers", "id", id);
                Map<String, Object> item = obj("id", id, "name", s(q, "name"), "answertime", a == null ? "" : s(a, "answertime"),
                        "answerlimittime", s(q, "answerlimittime"), "createtime", s(q, "createtime"), "hasanswer", a == null ? "0" : "1");
                if (i == qs.size() - 1) data.put("new", item);
                else old.add(item);
            }
        }
        data.put("old", old);
        return ok(data);
    }

    private Map<String, Object> questionnaireDetail(Req r) {
        Map<String, Object> a = find("questionnaireAnswers", "id", answerId(r));
        return a == null ? fail(0, "not answered") : ok(detailJson(a));
    }

    private Map<String, Object> questionnaireAdd(Req r) {
        String id = answerId(r);
        String[] parts = id.split("-", 2);
        if (parts.length < 2 || find("questionnaires", "id", parts[0]) == null || find("students", "studentmark", parts[1]) == null) {
            return fail(0, "unknown questionnaire " + id);
        }
        Map<String, Object> a = find("questionnaireAnswers", "id", id);
        if (a == null) {
            a = obj("questionnaireid", parts[0], "studentmark", parts[1]);
            table("questionnaireAnswers").add(a);
        }
        a.put("answertime", time(System.currentTimeMillis()));
        a.put("answerfrom", r.p("answerfrom"));
        scoreAnswer(a, r.p("answer"));
        return ok(detailJson(a));
    }

    /** "Q3-S0001"; an id without the student part takes the student the caller last sent. */
    private String answerId(Req r) {
        String id = r.p("id");
        if (id.contains("-")) return id;
        String mark = r.p("studentmark").isEmpty() ? lastMark.get(callerKey(r)) : r.p("studentmark");
        return id + "-" + mark;
    }

    /** Splits "A,B,...,D;text" into 9 answers and scores them: Q1-Q7 A5 B4 C3 D2 E1, Q8-Q9 A5 B5 C5 D3 E1. */
    private void scoreAnswer(Map<String, Object> a, String answer) {
        List<String> answers = new ArrayList<String>();
        List<String> scores = new ArrayList<String>();
        List<String> feedback = new ArrayList<String>();
        Map<String, Object> texts = map(settings.get("feedback"));
        String[] given = answer.split(",");
        int total = 0;
        for (int i = 0; i < 9; i++) {
            String ans = i < given.length ? given[i].trim() : "";
            String letter = ans.isEmpty() ? "" : ans.substring(0, 1).toUpperCase();
            if (!ans.isEmpty()) ans = letter + ans.substring(1);
            int option = letter.isEmpty() ? -1 : "ABCDE".indexOf(letter);
            int score = option < 0 ? 0 : (i < 7 ? "54321" : "55531").charAt(option) - '0';
            total += score;
            answers.add(ans);
            scores.add(String.valueOf(score));
            feedback.add("第" + (i + 1) + "题选" + (letter.isEmpty() ? "无" : letter) + "，得" + score + "分：" + s(texts, String.valueOf(score)));
        }
        a.put("id", s(a, "questionnaireid") + "-" + s(a, "studentmark"));
        a.put("answer", answers);
        a.put("answer_score", scores);
        a.put("feedback", feedback);
        a.put("totalscore", String.valueOf(total));
    }

    private Map<String, Object> detailJson(Map<String, Object> a) {
        Map<String, Object> q = find("questionnaires", "id", s(a, "questionnaireid"));
        return obj("id", s(a, "id"), "name", s(q, "name"), "number", s(q, "id"), "studentmark", s(a, "studentmark"),
                "createtime", s(q, "createtime"), "answertime", s(a, "answertime"), "answerfrom", s(a, "answerfrom"),
                "totalscore", s(a, "totalscore"), "hasanswer", "1", "answer", a.get("answer"),
                "answer_score", a.get("answer_score"), "feedback", a.get("feedback"));
    }

    // ---------------------------------------------------------------- homework

    private Map<String, Object> homeworkList(Req r) {
        String mark = mark(r);
        Calendar week = Calendar.getInstance();
        week.setFirstDayOfWeek(Calendar.MONDAY);
        week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (week.getTimeInMillis() > System.currentTimeMillis()) week.add(Calendar.DATE, -7);
        String monday = new SimpleDateFormat("yyyy-MM-dd").format(week.getTime());
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> h : newestFirst("homework", "createtime")) {
            if (!s(h, "orgmark").equals(r.p("orgmark"))) continue;
            List<Map<String, Object>> answers = where("answers", "homeworkid", s(h, "id"));
            boolean answered = false;
            for (Map<String, Object> a : answers) answered |= !mark.isEmpty() && s(a, "studentmark").equals(mark);
            Map<String, Object> o = new LinkedHashMap<String, Object>(h);
            o.put("images", urls(h.get("images")));
            o.put("video", media(s(h, "video")));
            o.put("videoimage", media(s(h, "videoimage")));
            o.put("answernum", String.valueOf(answers.size()));
            o.put("inthisweek", s(h, "createtime").compareTo(monday) >= 0 ? "1" : "0");
            o.put("hasanswered", answered ? "1" : "0");
            out.add(o);
        }
        return ok(out);
    }

    private Map<String, Object> answerList(Req r) {
        String mark = mark(r);
        String liker = callerKey(r);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : newestFirst("answers", "answertime")) {
            if (!s(a, "homeworkid").equals(r.p("homeworkid"))) continue;
            int likes = 0;
            boolean liked = false;
            for (Map<String, Object> l : where("likes", "answerid", s(a, "id"))) {
                likes++;
                liked |= s(l, "userid").equals(liker);
            }
            Map<String, Object> o = obj("id", s(a, "id"), "homeworkid", s(a, "homeworkid"), "studentmark", s(a, "studentmark"),
                    "studentname", s(a, "studentname"), "studentsex", s(a, "studentsex"), "answer", s(a, "answer"),
                    "answertime", s(a, "answertime"), "images", urls(a.get("images")), "thumbsup", String.valueOf(likes),
                    "haslike", liked ? "1" : "0", "display", s(a, "display").isEmpty() ? "1" : s(a, "display"),
                    "isintime", s(a, "isintime"), "score", s(a, "score"), "scoretime", s(a, "scoretime"), "answerfrom", s(a, "answerfrom"));
            if (!mark.isEmpty() && s(a, "studentmark").equals(mark)) out.add(0, o);
            else out.add(o);
        }
        return ok(obj("answerList", out));
    }

    private Map<String, Object> thumbsUp(Req r) {
        String answerId = r.p("homeworkanswerid");
        if (find("answers", "id", answerId) == null) return fail(0, "no such answer");
        String liker = callerKey(r);
        Map<String, Object> like = null;
        for (Map<String, Object> l : where("likes", "answerid", answerId)) {
            if (s(l, "userid").equals(liker)) like = l;
        }
        if ("1".equals(r.p("thumbsup"))) {
            if (like != null) return fail(0, "already liked");
            table("likes").add(obj("answerid", answerId, "userid", liker, "inserttime", time(System.currentTimeMillis())));
        } else {
            if (like == null) return fail(0, "not liked");
            table("likes").remove(like);
        }
        return ok(null);
    }

    private Map<String, Object> answerAdd(Req r) {
        if (find("homework", "id", r.p("homeworkid")) == null) return fail(25, "作业不存在");
        Map<String, Object> st = find("students", "studentmark", r.p("studentmark"));
        if (st == null) return fail(25, "学生不存在");
        Map<String, Object> a = r.p("id").isEmpty() ? null : find("answers", "id", r.p("id"));
        if (a == null) {
            for (Map<String, Object> o : where("answers", "homeworkid", r.p("homeworkid"))) {
                if (s(o, "studentmark").equals(r.p("studentmark"))) a = o;
            }
        }
        if (a == null) {
            a = obj("id", newId("HA"), "homeworkid", r.p("homeworkid"), "studentmark", s(st, "studentmark"),
                    "studentsex", s(st, "sex"), "display", "1");
            table("answers").add(a);
        }
        List<String> images = new ArrayList<String>();
        JsonElement old = r.p.get("oldimage");
        if (old != null && old.isJsonArray()) {
            for (JsonElement e : old.getAsJsonArray()) images.add(mediaName(e.getAsString()));
        }
        images.addAll(files(r, "images"));
        a.put("studentname", r.p("studentname").isEmpty() ? s(st, "name") : r.p("studentname"));
        a.put("answer", r.p("answer"));
        a.put("images", images);
        a.put("answertime", time(System.currentTimeMillis()));
        a.put("answerfrom", plain(r.f("userid")));
        return ok(null);
    }

    private Map<String, Object> homeworkAdd(Req r) {
        Map<String, Object> u = caller(r);
        if (u == null || !"class".equals(s(u, "type"))) return fail(25, "只有班主任可以布置作业");
        String org = s(u, "orgmark");
        List<String> video = files(r, "video");
        table("homework").add(obj("id", newId("H"), "orgmark", org, "authorid", s(u, "id"), "authorname", s(u, "name"),
                "num", String.valueOf(where("homework", "orgmark", org).size() + 1), "content", r.p("content"),
                "images", files(r, "images"), "video", video.isEmpty() ? "" : video.get(0),
                "videoimage", video.isEmpty() ? "" : "video_thumb.png", "moreinfo", "", "createtime", time(System.currentTimeMillis())));
        return ok(null);
    }

    // ---------------------------------------------------------------- articles, home page, scores

    private Map<String, Object> articleList(Req r) {
        List<Map<String, Object>> all = table("articles");
        int from = Math.max(0, (int) num(r.p("page")) - 1);
        int limit = r.p("limit").isEmpty() ? 10 : (int) num(r.p("limit"));
        List<Object> out = new ArrayList<Object>();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) out.add(articleJson(all.get(i)));
        return ok(obj("list", out));
    }

    private Map<String, Object> articleJson(Map<String, Object> a) {
        return obj("id", s(a, "id"), "title", s(a, "title"), "inserttime", s(a, "inserttime"),
                "url", url() + "/article/" + s(a, "id") + ".html", "authorid", s(a, "authorid"), "titleimage", media(s(a, "titleimage")));
    }

    private Map<String, Object> firstPage(Req r) {
        Map<String, Object> st = find("students", "studentmark", mark(r));
        if (st == null) return fail(0, "no such student");
        Map<String, Object> u = caller(r);
        String relation = "";
        for (Map<String, Object> l : where("links", "studentmark", s(st, "studentmark"))) {
            if (u == null || s(l, "parentid").equals(s(u, "id"))) relation = s(l, "relation");
        }
        Object notice = new LinkedHashMap<String, Object>();
        for (Map<String, Object> n : newestFirst("notices", "inserttime")) {
            if (s(n, "orgmarklimit").equals(s(st, "orgmark")) && "1".equals(s(n, "type"))) {
                notice = n;
                break;
            }
        }
        List<Object> articles = new ArrayList<Object>();
        for (Map<String, Object> a : table("articles")) {
            if (articles.size() < 4) articles.add(articleJson(a));
        }
        return ok(obj("student", studentJson(st, relation), "notice", notice, "articles", articles));
    }

    private Map<String, Object> scoreOrders(Req r) {
        String mark = r.p("studentmark");
        Map<String, Object> me = find("students", "studentmark", mark);
        String org = r.p("orgmark").isEmpty() && me != null ? s(me, "orgmark") : r.p("orgmark");
        List<Map<String, Object>> inClass = new ArrayList<Map<String, Object>>(where("students", "orgmark", org));
        Collections.sort(inClass, (x, y) -> Double.compare(num(y.get("allscore")), num(x.get("allscore"))));
        List<Object> orders = new ArrayList<Object>();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (Map<String, Object> st : inClass) {
            Map<String, Object> j = studentJson(st, "");
            orders.add(obj("id", s(st, "id"), "sex", s(st, "sex"), "studentmark", s(st, "studentmark"), "name", s(st, "name"),
                    "allscore", s(st, "allscore"), "weight", s(j, "weight"), "bmi", s(j, "bmi")));
            if (st == me) {
                data.put("student", obj("allscore", (int) num(st.get("allscore")), "thisorder", String.valueOf(orders.size()),
                        "weight", j.get("weight"), "bmi", j.get("bmi")));
            }
        }
        data.put("scoreorders", orders);
        return ok(data);
    }

    // ---------------------------------------------------------------- physical exams

    private Map<String, Object> examChart(Req r) {
        List<Map<String, Object>> exams = exams(mark(r));
        Map<String, Object> last = exams.isEmpty()
                ? obj("studentmark", mark(r), "examtime", "", "bmilevel", "", "exam_advice", "")
                : examJson(exams.get(exams.size() - 1), exams);
        return ok(obj("lastexam", last, "chartinfo", chart(exams)));
    }

    private Map<String, Object> examAnalysis(Req r) {
        Map<String, Object> e = find("exams", "id", r.p("id"));
        if (e == null) return fail(0, "no such exam");
        List<Map<String, Object>> exams = exams(s(e, "studentmark"));
        Map<String, Object> data = obj("examinfo", examJson(e, exams), "chartinfo", chart(exams));
        List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>(where("questionnaireAnswers", "studentmark", s(e, "studentmark")));
        Collections.sort(answers, (x, y) -> s(x, "answertime").compareTo(s(y, "answertime")));
        if (!answers.isEmpty()) {
            List<Double> zero = Collections.nCopies(9, 0.0);
            List<Double> lastMonth = answers.size() > 1 ? scores(answers.get(answers.size() - 2)) : zero;
            data.put("questionnaire", obj("thismonth", scores(answers.get(answers.size() - 1)), "lastmonth", lastMonth));
        }
        return ok(data);
    }

    private Map<String, Object> examList(Req r) {
        List<Map<String, Object>> exams = exams(mark(r));
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> e : exams) out.add(0, examJson(e, exams));
        return ok(out);
    }

    /** The student's exams, oldest first. */
    private List<Map<String, Object>> exams(String mark) {
        List<Map<String, Object>> exams = new ArrayList<Map<String, Object>>(where("exams", "studentmark", mark));
        Collections.sort(exams, (x, y) -> s(x, "examtime").compareTo(s(y, "examtime")));
        return exams;
    }

    private Map<String, Object> examJson(Map<String, Object> e, List<Map<String, Object>> exams) {
        int i = exams.indexOf(e);
        Map<String, Object> o = new LinkedHashMap<String, Object>(e);
        o.put("inserttime", s(e, "examtime"));
        o.put("bmi", bmi(e, "weight"));
        o.put("firstbmi", bmi(exams.get(0), "weight"));
        o.put("lastbmi", bmi(exams.get(Math.max(0, i - 1)), "weight"));
        o.put("thistarget_bmi", bmi(e, "thistarget_weight"));
        o.put("nexttarget_bmi", bmi(e, "nexttarget_weight"));
        return o;
    }

    /** The curves of the last 9 exams. */
    private Map<String, Object> chart(List<Map<String, Object>> exams) {
        List<Double> weight = new ArrayList<Double>(), bmi = new ArrayList<Double>();
        List<Double> targetWeight = new ArrayList<Double>(), targetBmi = new ArrayList<Double>();
        List<String> level = new ArrayList<String>();
        for (Map<String, Object> e : exams.subList(Math.max(0, exams.size() - 9), exams.size())) {
            weight.add(num(e.get("weight")));
            bmi.add(bmi(e, "weight"));
            level.add(s(e, "bmilevel"));
            targetWeight.add(num(e.get("thistarget_weight")));
            targetBmi.add(bmi(e, "thistarget_weight"));
        }
        return obj("weight", weight, "bmi", bmi, "bmilevel", level, "thistarget_weight", targetWeight, "thistarget_bmi", targetBmi);
    }

    private double bmi(Map<String, Object> e, String weightKey) {
        double h = num(e.get("height")) / 100;
        return h <= 0 ? 0 : Math.round(num(e.get(weightKey)) / (h * h) * 10) / 10.0;
    }

    private List<Double> scores(Map<String, Object> answer) {
        List<Double> out = new ArrayList<Double>();
        for (Object v : (List<?>) answer.get("answer_score")) out.add(num(v));
        return out;
    }

    // ---------------------------------------------------------------- training

    private Map<String, Object> groupList(Req r) {
        String mark = mark(r);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> g : table("groups")) {
            boolean collected = collectedRow(mark, s(g, "id")) != null;
            if ("collected".equals(r.p("datalimit")) && !collected) continue;
            Map<String, Object> o = new LinkedHashMap<String, Object>(g);
            o.put("thumbnail", media(s(g, "thumbnail")));
            o.put("appdisplay", "1");
            o.put("videoNum", String.valueOf(where("segments", "groupid", s(g, "id")).size()));
            o.put("collectedflag", collected ? "1" : "0");
            out.add(o);
        }
        return ok(out);
    }

    private Map<String, Object> segmentList(Req r) {
        List<Map<String, Object>> segs = new ArrayList<Map<String, Object>>(where("segments", "groupid", r.p("video_group_id")));
        Collections.sort(segs, (x, y) -> Double.compare(num(x.get("thisorder")), num(y.get("thisorder"))));
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> sg : segs) {
            Map<String, Object> o = new LinkedHashMap<String, Object>(sg);
            o.put("videourl", media(s(sg, "videourl")));
            o.put("thumbnail", media(s(sg, "thumbnail")));
            out.add(o);
        }
        return ok(out);
    }

    private Map<String, Object> collect(Req r) {
        String mark = r.p("studentmark");
        String group = r.p("groupid");
        if (find("groups", "id", group) == null || mark.isEmpty()) return fail(0, "no such group or student");
        Map<String, Object> row = collectedRow(mark, group);
        if ("1".equals(r.p("flag")) && row == null) {
            table("collected").add(obj("studentmark", mark, "groupid", group, "inserttime", time(System.currentTimeMillis())));
        } else if ("0".equals(r.p("flag")) && row != null) {
            table("collected").remove(row);
        }
        return ok(null);
    }

    private Map<String, Object> collectedRow(String mark, String group) {
        for (Map<String, Object> c : where("collected", "studentmark", mark)) {
            if (s(c, "groupid").equals(group)) return c;
        }
        return null;
    }

    /** Stores the uploaded frames as a training log; an id names the log later frames are added to. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> trainingLog(Req r, boolean ai) {
        Map<String, Object> log = r.p("id").isEmpty() ? null : find("trainingLogs", "id", r.p("id"));
        if (log == null) {
            log = obj("id", newId("T"), "studentmark", r.p("studentmark"), "groupid", r.p("groupid"), "ai", ai ? "1" : "0",
                    "images", new ArrayList<String>(), "polls", 0, "inserttime", time(System.currentTimeMillis()));
            table("trainingLogs").add(log);
        }
        log.put("completion_ratio", r.p("completion_ratio"));
        ((List<String>) log.get("images")).addAll(files(r, "groupresource_snap"));
        return ok(obj("id", s(log, "id")));
    }

    /** 26 on the first poll of a log; then its score: one point per non-empty frame, at most 5. */
    private Map<String, Object> trainingResult(Req r) {
        Map<String, Object> log = find("trainingLogs", "id", r.p("id"));
        if (log == null) return fail(0, "no such log");
        int polls = (int) num(log.get("polls")) + 1;
        log.put("polls", polls);
        if (polls == 1) return fail(26, "computing");
        int score = 0;
        for (Object name : (List<?>) log.get("images")) {
            if (new File(uploadDir, String.valueOf(name)).length() > 0) score++;
        }
        score = Math.min(5, score);
        log.put("score", score);
        return ok(score);
    }

    private Map<String, Object> logAdd(Req r) {
        Map<String, Object> row = gson.fromJson(r.p, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        row.put("userid", plain(r.f("userid")));
        row.put("inserttime", time(System.currentTimeMillis()));
        table("logs").add(row);
        return ok(null);
    }

    // ---------------------------------------------------------------- JSON shapes

    private Map<String, Object> userJson(Map<String, Object> u) {
        return obj("id", s(u, "id"), "phone", s(u, "phone"), "name", s(u, "name"), "orgmark", s(u, "orgmark"),
                "orgname", orgName(s(u, "orgmark")), "weight", s(u, "weight"), "height", s(u, "height"),
                "type", s(u, "type"), "moreinfo", "");
    }

    private Map<String, Object> studentJson(Map<String, Object> st, String relation) {
        List<Map<String, Object>> exams = exams(s(st, "studentmark"));
        Map<String, Object> last = exams.isEmpty() ? null : exams.get(exams.size() - 1);
        return obj("id", s(st, "id"), "name", s(st, "name"), "sex", s(st, "sex"), "birthday", s(st, "birthday"),
                "studentmark", s(st, "studentmark"), "orgmark", s(st, "orgmark"), "orgname", orgName(s(st, "orgmark")),
                "allscore", s(st, "allscore"), "relation", relation,
                "weight", last == null ? 0.0 : num(last.get("weight")), "bmi", last == null ? 0.0 : bmi(last, "weight"));
    }

    /** "Region School Class" for an org mark (root left out); MyInfoFragment splits it on spaces. */
    private String orgName(String mark) {
        List<Map<String, Object>> path = mark.isEmpty() ? null : orgPath(orgTree, mark);
        if (path == null) return "";
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> n : path.subList(1, path.size())) sb.append(sb.length() == 0 ? "" : " ").append(s(n, "name"));
        return sb.length() == 0 ? s(orgTree, "name") : sb.toString();
    }

    private List<Map<String, Object>> orgPath(Map<String, Object> node, String mark) {
        if (s(node, "mark").equals(mark)) return new ArrayList<Map<String, Object>>(Collections.singletonList(node));
        Object children = node.get("children");
        if (children instanceof List) {
            for (Object c : (List<?>) children) {
                List<Map<String, Object>> path = orgPath(map(c), mark);
                if (path != null) {
                    path.add(0, node);
                    return path;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = obj("result", 1, "message", "");
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(int code, String message) {
        return obj("result", code, "message", message);
    }

    // ---------------------------------------------------------------- identity

    /** Undoes net/EncryptUtil: Base64 of AES/ECB/PKCS5Padding with CryptoUtil's key. Not decryptable: as is. */
    private static String plain(String value) {
        if (value == null || value.isEmpty()) return "";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoUtil.primaryKey, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value.trim().replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    /** The plain phone: from param.userphone, else the decrypted userphone field. */
    private String phone(Req r) {
        return r.p("userphone").isEmpty() ? plain(r.f("userphone")) : r.p("userphone");
    }

    /** The calling account: by the decrypted userid, else the first account on the phone. */
    private Map<String, Object> caller(Req r) {
        Map<String, Object> u = find("users", "id", plain(r.f("userid")));
        if (u != null) return u;
        List<Map<String, Object>> byPhone = where("users", "phone", phone(r));
        return byPhone.isEmpty() ? null : byPhone.get(0);
    }

    /** A stable key for the caller: the account id, else the raw userid token, else the phone. */
    private String callerKey(Req r) {
        Map<String, Object> u = caller(r);
        if (u != null) return s(u, "id");
        return r.f("userid").isEmpty() ? phone(r) : r.f("userid");
    }

    /** param.studentmark, remembered per caller. */
    private String mark(Req r) {
        String mark = r.p("studentmark");
        if (!mark.isEmpty()) lastMark.put(callerKey(r), mark);
        return mark;
    }

    private Map<String, Object> lastCodeRow(String phone) {
        List<Map<String, Object>> codes = where("codes", "phone", phone);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    // ---------------------------------------------------------------- store helpers

    private Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> row : table(table)) {
            if (s(row, key).equals(value)) return row;
        }
        return null;
    }

    private List<Map<String, Object>> where(String table, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : table(table)) {
            if (s(row, key).equals(value)) out.add(row);
        }
        return out;
    }

    /** Rows by the time field, newest first; rows added later come first on equal times. */
    private List<Map<String, Object>> newestFirst(String table, String timeKey) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(table(table));
        Collections.reverse(rows);
        Collections.sort(rows, (x, y) -> s(y, timeKey).compareTo(s(x, timeKey)));
        return rows;
    }

    private synchronized String newId(String prefix) {
        return prefix + (++nextId);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A value as text; "" when absent; whole numbers without ".0". */
    private static String s(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        if (v == null) return "";
        if (v instanceof Number && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue())) {
            return String.valueOf(((Number) v).longValue());
        }
        return String.valueOf(v);
    }

    private static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    // ---------------------------------------------------------------- media

    /** Absolute URL of a stored media name; full URLs stay as they are. */
    private String media(String name) {
        if (name.isEmpty() || name.startsWith("http")) return name;
        return url() + "/media/" + name;
    }

    private List<String> urls(Object names) {
        List<String> out = new ArrayList<String>();
        if (names instanceof List) {
            for (Object n : (List<?>) names) out.add(media(String.valueOf(n)));
        }
        return out;
    }

    /** Back from one of our own URLs to the stored name. */
    private String mediaName(String url) {
        String prefix = url() + "/media/";
        return url.startsWith(prefix) ? url.substring(prefix.length()) : url;
    }

    /** Names of the files uploaded under a field that is, or starts with, the key (images, images[], images0...). */
    private List<String> files(Req r, String key) {
        List<String> out = new ArrayList<String>();
        for (Map.Entry<String, List<String>> e : r.files.entrySet()) {
            if (e.getKey().startsWith(key)) out.addAll(e.getValue());
        }
        return out;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File file = new File(uploadDir, name);
        if (!file.isFile()) file = new File(mediaDir, name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0, to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        boolean partial = m != null && m.find();
        if (partial) {
            if (!m.group(1).isEmpty()) from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(length - 1, Long.parseLong(m.group(2)));
            if (m.group(1).isEmpty() && !m.group(2).isEmpty()) from = Math.max(0, length - Long.parseLong(m.group(2)));
            if (from >= length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] body = new byte[(int) (to - from + 1)];
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(from);
            raf.readFully(body);
        } finally {
            raf.close();
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, partial ? 206 : 200, type, body);
    }

    private void serveArticle(HttpExchange ex, String id) throws IOException {
        Map<String, Object> a;
        synchronized (this) {
            a = find("articles", "id", id);
        }
        if (a == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(a, "title") + "</title></head><body><h2>"
                + s(a, "title") + "</h2><p>" + s(a, "inserttime") + "</p><img src=\"" + media(s(a, "titleimage"))
                + "\" width=\"100%\"><p>" + s(a, "content") + "</p></body></html>";
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ---------------------------------------------------------------- request bodies

    private static void readQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void readBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) readMultipart(body, m.group(1), r);
        } else if (type.toLowerCase().contains("json")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                r.f.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            readQuery(new String(body, StandardCharsets.UTF_8), r.f);
        }
    }

    private void readMultipart(byte[] body, String boundary, Req r) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4;
            int to = Math.max(from, next - 2);
            Matcher name = PART_NAME.matcher(headers.replace("\r\n", ";"));
            Matcher file = PART_FILE.matcher(headers);
            String field = name.find() ? name.group(1) : "";
            if (file.find()) {
                String original = file.group(1);
                int dot = original.lastIndexOf('.');
                String stored = "up" + newId("") + (dot >= 0 ? original.substring(dot) : ".bin");
                FileOutputStream out = new FileOutputStream(new File(uploadDir, stored));
                try {
                    out.write(body, from, to - from);
                } finally {
                    out.close();
                }
                List<String> list = r.files.get(field);
                if (list == null) r.files.put(field, list = new ArrayList<String>());
                list.add(stored);
                synchronized (this) {
                    table("files").add(obj("name", stored, "field", field, "filename", original, "size", to - from));
                }
            } else {
                r.f.put(field, new String(body, from, to - from, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
