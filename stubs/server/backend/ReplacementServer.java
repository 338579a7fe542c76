package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small working replacement for the app's backend, whose real hosts are placeholders; used by the tests and by
 * the host (AppHost). JDK HttpServer + Gson on 127.0.0.1, its data from one seed file (/seed.json on the test
 * classpath, kept in memory and changed by the requests). Every answer is computed from the request and the data,
 * in the JSON shapes the app's beans parse (Gson field names = Java field names).
 * The app is pointed at it with the Java system property youxt.server=http://127.0.0.1:PORT, read by
 * MyRetrofitManager (YXT_HOST, LOGIN_HOST), Constants.HOST, HomeActionCreator (ad banners), MessageActivity and
 * CatagoryFragment (the principal's pages).
 * Media (/media/), images (/img/) and web pages (/web/ and the principal's pages) are generated in code; media
 * need not be playable. The SMS gateway's stand-in prints each code it sends on standard output.
 */
public class ReplacementServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int MAX_SUBSCRIBE = 20;

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** Binary answer (media, images, pages); served with Range support. */
    static class Media {
        final byte[] bytes;
        final String type;

        Media(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** One request: query, form, multipart text parts and JSON body merged into p. */
    static class Req {
        String method, path;
        /**
         * The query string is parsed first and the body second, so a body field overwrites a query
         * field with the same name.
         */
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject json = new JsonObject();

        /** The first non-empty value of the given names ("" when none). */
        String s(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return "";
        }

        /**
         * The value is parsed as a double and then truncated, so "3.9" gives 3; an empty or
         * non-numeric value gives def.
         */
        int i(int def, String... names) {
            try {
                return (int) Double.parseDouble(s(names));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * serve checks every prefix and keeps the last one that matches, so when prefixes overlap,
     * registration order decides which route runs.
     */
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();

    private final List<JsonObject> users, areas, kindergartens, classes, categories, packages, resources, comments,
            recommends, todayCourses, favourites, ads, messages, bills;
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    /** Codes "sent by SMS" (account -> code) and QR tokens logged in (token -> userId). */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> qrLogins = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    /**
     * Filled on the first mediaBytes call for a resource id and only ever added to, so the bytes
     * stay as first generated.
     */
    private final Map<String, byte[]> mediaCache = new HashMap<>();
    private final JsonObject app;

    private ReplacementServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the classpath");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        users = list(seed, "users");
        areas = list(seed, "areas");
        kindergartens = list(seed, "kindergartens");
        classes = list(seed, "classes");
        categories = list(seed, "categories");
        packages = list(seed, "packages");
        resources = list(seed, "resources");
        comments = list(seed, "comments");
        recommends = list(seed, "recommends");
        todayCourses = list(seed, "todayCourses");
        favourites = list(seed, "favourites");
        ads = list(seed, "ads");
        messages = list(seed, "messages");
        bills = list(seed, "bills");
        app = seed.getAsJsonObject("app");
        // relative times of the seed become absolute once, when the server starts
        for (List<JsonObject> l : Arrays.asList(comments, recommends, todayCourses, resources, messages)) {
            // A seed daysAgo of 2 gives now minus 2 * DAY milliseconds; a missing daysAgo reads as
            // 0, which gives now.
            for (JsonObject o : l) o.addProperty("time", System.currentTimeMillis() - num(o, "daysAgo") * DAY);
        }
        routes();
        // Port 0 lets the system choose a free port, and url() reads back the port that was
        // actually bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    // ------------------------------------------------------------------ routing table

    private void on(String path, Route route) {
        // A path that ends in "/" is stored as a prefix, any other path as an exact match; the
        // leading "/" is added to match the form parse gives r.path.
        if (path.endsWith("/")) prefixRoutes.put("/" + path, route);
        else routes.put("/" + path, route);
    }

    private void routes() {
        // home, subscriptions, search (YXT_HOST)
        on("rest/android/refactor/homePage", r -> home());
        on("rest/android/refactor/getSubscibePackage", this::subscribeList);
        on("rest/android/refactor/uploadSubscibePackage", this::subscribe);
        on("rest/android/course/seach", this::search);
        on("rest/android/course/getClientStartDiagram", r -> splash());
        // packages and resources
        on("rest/android/course/getTRPByModuleId", r -> packageView(pkg(r.i(0, "moduleId", "moduleID")), user(r)));
        on("rest/android/course/getResourseList", this::resourceList);
        on("rest/android/course/getResourceByResourceId", this::resourceDetail);
        on("rest/android/course/getResourceOperaStatus", this::operaStatus);
        on("rest/android/course/getModuleInfoByResourceId", this::packageOfResource);
        on("rest/android/course/getResourceCommentList", this::commentList);
        on("rest/android/course/addResourceComment", this::addComment);
        on("rest/android/course/recommandResourceById", this::recommend);
        on("rest/android/course/deleteResource", this::deleteResource);
        on("rest/android/course/uploadTodayCourse", this::uploadTodayCourse);
        on("rest/android/course/queryResourceByClassifyId", this::categoryResources);
        on("rest/android/course/getResourcePackageList", this::categoryPackages);
        on("rest/android/course/getClassifyResourceCategoryList", this::categoryChildren);
        on("rest/android/course/gardenResourceClassify", this::gardenCategories);
        on("rest/android/course/findGardenResourceClassifyList", this::gardenResources);
        on("rest/android/course/getPodcastPackage", this::podcastPackages);
        on("rest/android/course/downloadResource", r -> media(resource(r.s("resourceID", "resourceId"))));
        on("rest/android/course/getTRPIByModuleId", r -> new Media(((Media) image("pkg/" + r.s("moduleId") + ".png")).bytes, "application/octet-stream"));
        on("rest/android/course/getSchoolTime", this::schoolTime);
        on("rest/android/course/updateSchoolTime", this::updateSchoolTime);
        // user
        on("api/login", this::login);
        on("api/qrlogin/", this::qrLogin);
        on("rest/android/user/inputUserInfo", this::register);
        on("rest/android/user/register", this::sendCode);
        on("rest/android/user/registerValidate", r -> account(null, r.s("accountNumber")) != null ? obj("validateStatus", 2) : sendCode(r));
        on("rest/android/user/findAccountCode", this::findAccountCode);
        on("rest/android/user/getNewUserInfo", r -> obj("data", listOf(user(r) == null ? null : userView(user(r)))));
        on("rest/android/user/updateUserInfo", this::updateUserInfo);
        on("rest/android/user/updateUserPassword", this::updatePassword);
        on("userAction_uploadProfile.action", this::uploadAvatar);
        on("loginAction_sendMSG.action", this::feedback);
        // VIP and payment
        on("rest/android/payResources/getPayModule", this::vipPackages);
        on("rest/android/payResources/getPayResourceByModuleId", this::vipResources);
        on("rest/android/payResources/queryModulePrice", this::modulePrice);
        on("rest/android/payResources/entryToAlipay", this::createOrder);
        on("rest/android/payResources/pollingAliOrder", this::pollOrder);
        on("rest/android/payResources/queryBuyRecord", this::billList);
        // kindergartens and classes
        on("rest/android/bindKindergarten/getAreas", this::areaList);
        on("rest/android/bindKindergarten/getKindergartenBindStatusList", this::kindergartenList);
        on("rest/android/bindKindergarten/searchKindergartenOrClass", this::searchKindergarten);
        on("rest/android/bindKindergarten/getClassBindStatus", this::classBindStatus);
        on("rest/android/bindKindergarten/getClassUsers", this::classUsers);
        on("rest/android/bindKindergarten/inviteClass", this::inviteClass);
        on("rest/android/bindKindergarten/relieveBind", this::relieveBind);
        on("rest/android/bindKindergarten/bindKindergarten", this::bindClass);
        on("rest/android/bindKindergarten/addNewClass", this::addClass);
        on("rest/android/bindKindergarten/addKindergarten", this::addKindergarten);
        on("rest/android/bindKindergarten/inspectionCreateKindergarten", r -> base(listOf(obj("status", user(r) != null && num(user(r), "kindergartenId") > 0 ? 1 : 0))));
        on("rest/android/bindKindergarten/inspectionCreateClass", r -> base(listOf(obj("status", user(r) != null && !str(user(r), "classId").isEmpty() ? 1 : 0))));
        on("rest/android/app/checkUpdate", r -> obj("appInfo", app));
        // The seed's downUrl is registered as a path under the server root, so only a request path
        // equal to "/" + downUrl reaches appFile.
        on(str(app, "downUrl"), r -> appFile());
        // ad banners and messages (their own hosts in the app), media, images, pages
        on("api/banner/app/", r -> adList());
        on("api/message/app/", r -> messageList());
        // The regex strips everything up to the last "/" and everything from the first "." on, so
        // "/media/123.mp4" looks up resource "123".
        on("media/", r -> media(resource(r.path.replaceAll(".*/|\\..*", ""))));
        on("img/", r -> image(r.path.substring("/img/".length())));
        on("web/", this::page);
        on("ariagleManageAction_ariagleTODOManage.action", this::portal);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            Route route = routes.get(r.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                    if (r.path.startsWith(e.getKey())) route = e.getValue();
                }
            }
            Object out = null;
            if (route != null) {
                // Handlers run one at a time across the cached thread pool, because they all read
                // and change the same unsynchronized collections.
                synchronized (this) {
                    out = route.handle(r);
                }
            }
            if (out instanceof Media) sendMedia(ex, (Media) out);
            else if (out != null) send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            else send(ex, 404, "application/json;charset=UTF-8", GSON.toJson(obj("state", 0, "status", 0, "message", "not found: " + r.path)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(obj("state", 0, "status", 0, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ home, subscriptions, search

    private Object home() {
        List<JsonObject> list = new ArrayList<>();
        // Packages are sorted by ascending location, and those with location 0 or less or with a
        // VIP flag are skipped. Each package that remains shows its first four resources, of the
        // type that typeOf picks.
        for (JsonObject p : sorted(packages, "location", false)) {
            if (num(p, "location") <= 0 || num(p, "vipFlag") != 0) continue;
            JsonObject v = packageView(p, null);
            JsonArray reslist = new JsonArray();
            for (JsonObject res : page(resourcesOf(p, typeOf(p)), 0, 4)) reslist.add(resourceView(res, null));
            v.add("reslist", reslist);
            list.add(v);
        }
        return obj("data", obj("message", "", "status", 1, "list", list));
    }

    /** One subscribed package in both shapes read from this path: SubcribeResource and ResourcePackageData. */
    private JsonObject subscribedView(JsonObject p, JsonObject u) {
        JsonObject v = packageView(p, u);
        v.addProperty("moduleType", num(p, "moduleFlag"));
        v.addProperty("isOrder", true);
        return v;
    }

    private Object subscribeList(Req r) {
        JsonObject u = user(r);
        List<JsonObject> list = new ArrayList<>();
        if (u != null) for (JsonElement id : subscriptions(u)) list.add(subscribedView(pkg(id.getAsInt()), u));
        return obj("data", obj("status", 1, "state", 1, "message", "", "list", list));
    }

    /** Stores the whole subscribed id set sent after a toggle (ids joined by any separator). */
    private Object subscribe(Req r) {
        JsonObject u = user(r);
        if (u == null) return obj("data", obj("status", 0, "state", 0, "message", "请先登录"));
        JsonArray set = new JsonArray();
        // Splitting on runs of non-digits turns "3,5;5" into 3, 5, 5. Duplicates, unknown packages
        // and the empty piece left by a leading separator are dropped.
        for (String id : r.s("subscibe").split("[^0-9]+")) {
            if (!id.isEmpty() && pkg(Integer.parseInt(id)) != null && !set.contains(new JsonPrimitive(Integer.parseInt(id)))) {
                set.add(Integer.parseInt(id));
            }
        }
        // The limit is checked after duplicates are removed, and a refused set leaves the user's
        // stored subscriptions unchanged.
        if (set.size() > MAX_SUBSCRIBE) {
            return obj("data", obj("status", -3, "state", 0, "message", "最多订阅" + MAX_SUBSCRIBE + "个资源包,请先取消旧的再订新的吧"));
        }
        u.add("subscribe", set);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : set) list.add(subscribedView(pkg(id.getAsInt()), u));
        return obj("data", obj("status", 1, "state", 1, "message", "订阅成功", "list", list));
    }

    private Object search(Req r) {
        String content = r.s("content").toLowerCase(Locale.ROOT);
        int moduleId = r.i(0, "moduleID", "moduleId");
        String category = r.s("categoryId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject res : resources) {
            JsonObject p = pkg(num(res, "moduleId"));
            // An empty search text matches nothing rather than everything.
            if (p == null || content.isEmpty()) continue;
            if (!(str(res, "resourceName") + " " + str(res, "resourceDesc")).toLowerCase(Locale.ROOT).contains(content)) continue;
            if (moduleId > 0 && num(p, "moduleId") != moduleId) continue;
            if (!category.isEmpty() && !inCategory(p, category)) continue;
            found.add(res);
        }
        // The pageIndex value is used by page as an item offset, so pageIndex 20 with pageSize 20
        // returns items 20 to 39.
        return base(views(page(found, r.i(0, "pageIndex"), r.i(20, "pageSize")), user(r)));
    }

    private Object splash() {
        for (JsonObject ad : ads) {
            if (num(ad, "adtype") == 1) {
                return base(obj("id", num(ad, "adid"), "url", link(str(ad, "acturl")), "tvStr", str(ad, "moduleName"), "phoneSrc", url() + "/img/ad/" + num(ad, "adid") + ".png"));
            }
        }
        return base(null);
    }

    // ------------------------------------------------------------------ packages and resources

    private Object resourceList(Req r) {
        JsonObject u = user(r);
        int moduleId = r.i(0, "moduleID", "moduleId");
        String type = r.s("resourceType");
        int offset = r.i(0, "pageIndex", "startIndex");
        int size = r.i(20, "pageSize");
        List<JsonObject> out = new ArrayList<>();
        switch (moduleId) {
            case -301: case -302: case -303: // hot video / audio / documents
                for (JsonObject res : sorted(resources, "readNum", true)) {
                    String t = str(res, "type");
                    boolean kind = moduleId == -301 ? t.equals("mp4") : moduleId == -302 ? t.equals("mp3") : !t.equals("mp3") && !t.equals("mp4");
                    if (kind && isPublic(res)) out.add(resourceView(res, u));
                }
                break;
            case -101: // today's course of the user's class
                for (JsonObject c : sorted(todayCourses, "time", true)) {
                    if (u != null && !str(u, "classId").isEmpty() && str(c, "classId").equals(str(u, "classId")) && resource(str(c, "resourceID")) != null) {
                        JsonObject v = resourceView(resource(str(c, "resourceID")), u);
                        v.addProperty("usedTime", num(c, "time"));
                        out.add(v);
                    }
                }
                break;
            case -701: // recommended by the teachers of the user's class
                for (JsonObject rec : sorted(recommends, "time", true)) {
                    JsonObject teacher = user(str(rec, "userId"));
                    if (u != null && teacher != null && resource(str(rec, "resourceID")) != null
                            && (teacher == u || !str(u, "classId").isEmpty() && str(u, "classId").equals(str(teacher, "classId")))) {
                        JsonObject v = resourceView(resource(str(rec, "resourceID")), u);
                        v.addProperty("recommandTime", num(rec, "time"));
                        v.addProperty("creator", str(teacher, "nickName"));
                        out.add(v);
                    }
                }
                break;
            case -601: case -201: // resources the user uploaded
                for (JsonObject res : resources) if (u != null && str(res, "uploaderId").equals(str(u, "userId"))) out.add(resourceView(res, u));
                break;
            case -501: // favourites
                for (JsonObject f : favourites) {
                    if (u != null && str(f, "userId").equals(str(u, "userId")) && resource(str(f, "resourceID")) != null) {
                        out.add(resourceView(resource(str(f, "resourceID")), u));
                    }
                }
                break;
            default:
                JsonObject p = pkg(moduleId);
                if (p != null) out.addAll(views(resourcesOf(p, type), u));
        }
        // All matching views are built first, so paging applies to the whole combined list.
        return base(page(out, offset, size));
    }

    private Object resourceDetail(Req r) {
        JsonObject res = resource(r.s("resourceID", "resourceId"));
        if (res == null) return null;
        // Each detail call raises readNum, and readNum is the order of the hot lists (-301 to
        // -303).
        res.addProperty("readNum", num(res, "readNum") + 1);
        return resourceView(res, user(r));
    }

    private Object operaStatus(Req r) {
        JsonObject u = user(r);
        JsonObject res = resource(r.s("resourceId", "resourceID"));
        if (res == null) return null;
        String uid = u == null ? "" : str(u, "userId");
        JsonObject p = pkg(num(res, "moduleId"));
        return obj("isCollect", find(favourites, "userId", uid, "resourceID", str(res, "resourceID")) != null ? 1 : 0,
                "isBuy", p != null && bought(u, p) ? 1 : 0,
                "isComment", find(comments, "userId", uid, "resourceID", str(res, "resourceID")) != null ? 1 : 0,
                "isRecommend", find(recommends, "userId", uid, "resourceID", str(res, "resourceID")) != null ? 1 : 0,
                "filesize", kb(mediaBytes(res).length));
    }

    private Object packageOfResource(Req r) {
        JsonObject res = resource(r.s("resourceId", "resourceID"));
        JsonObject p = res == null ? null : pkg(num(res, "moduleId"));
        return p == null ? base(0, "没有所属资源包", null) : base(packageView(p, user(r)));
    }

    private Object commentList(Req r) {
        JsonObject u = user(r);
        String id = r.s("resourceID", "resourceId");
        // This is worked out once per resource, so every row carries the same hasCommented value.
        boolean mine = u != null && find(comments, "userId", str(u, "userId"), "resourceID", id) != null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : sorted(comments, "time", true)) {
            if (!str(c, "resourceID").equals(id)) continue;
            JsonObject author = user(str(c, "userId"));
            out.add(obj("commentTime", num(c, "time"), "content", str(c, "content"), "scroe", num(c, "score"),
                    "userID", str(c, "userId"), "userName", author == null ? "" : str(author, "nickName"),
                    "userIcon", author == null ? "" : url() + "/img/user/" + str(author, "userId") + ".png", "hasCommented", mine ? 1 : 0));
        }
        return base(out);
    }

    private Object addComment(Req r) {
        JsonObject u = user(r);
        JsonObject res = resource(r.s("resourceID", "resourceId"));
        if (u == null || res == null || r.s("comment").isEmpty()) return obj("status", 1, "state", 0, "message", "评论失败");
        comments.add(obj("resourceID", str(res, "resourceID"), "userId", str(u, "userId"), "content", r.s("comment"),
                "score", r.i(5, "score"), "time", System.currentTimeMillis()));
        return obj("status", 0, "state", 1, "message", "评论成功");
    }

    /** A teacher or master recommends a resource to the class, or takes the recommendation back. */
    private Object recommend(Req r) {
        JsonObject u = user(r);
        JsonObject res = resource(r.s("resourceId", "resourceID"));
        if (u == null || res == null || !isTeacherOrMaster(u)) return obj("status", 1, "state", 0, "message", "操作失败");
        // Calling again for the same user and resource takes the recommendation back, so the call
        // toggles.
        JsonObject old = find(recommends, "userId", str(u, "userId"), "resourceID", str(res, "resourceID"));
        if (old != null) {
            recommends.remove(old);
            return obj("status", 0, "state", 1, "message", "取消推荐");
        }
        recommends.add(obj("userId", str(u, "userId"), "resourceID", str(res, "resourceID"), "time", System.currentTimeMillis()));
        return obj("status", 0, "state", 1, "message", "推荐成功");
    }

    /** moduleID -101: today's course entries "id,usedTime;id,usedTime"; -501: favourites "id,id". */
    private Object deleteResource(Req r) {
        JsonObject u = user(r);
        int moduleId = r.i(0, "moduleID", "moduleId");
        int removed = 0;
        if (u != null) {
            // For -101 the entries are split on ";", each one as "id,time", and an entry without a
            // time removes every course of the class with that id. Other modules split on ";" or
            // ",", so each piece is just an id. Any moduleID other than -101 or -501 removes
            // nothing and reports failure.
            for (String entry : r.s("resourceID", "resourceIDs", "ids").split(moduleId == -101 ? ";" : "[;,]")) {
                String[] f = entry.trim().split(",");
                if (f[0].isEmpty()) continue;
                if (moduleId == -101) {
                    for (JsonObject c : new ArrayList<>(todayCourses)) {
                        if (str(c, "classId").equals(str(u, "classId")) && str(c, "resourceID").equals(f[0])
                                && (f.length < 2 || str(c, "time").equals(f[1].trim())) && todayCourses.remove(c)) removed++;
                    }
                } else if (moduleId == -501) {
                    JsonObject fav = find(favourites, "userId", str(u, "userId"), "resourceID", f[0]);
                    if (fav != null && favourites.remove(fav)) removed++;
                }
            }
        }
        return removed > 0 ? obj("status", 0, "state", 1, "message", "删除成功") : obj("status", 1, "state", 0, "message", "删除失败");
    }

    private Object uploadTodayCourse(Req r) {
        JsonObject u = user(r);
        if (u == null || str(u, "classId").isEmpty()) return obj("data", obj("status", 0, "state", 0, "message", "未绑定班级"));
        int added = 0;
        for (String id : r.s("resourceIDs", "courseIds", "resourceID").split("[^0-9]+")) {
            if (resource(id) != null) {
                todayCourses.add(obj("classId", str(u, "classId"), "resourceID", id, "time", System.currentTimeMillis()));
                added++;
            }
        }
        return obj("status", 0, "data", obj("status", 1, "state", 1, "message", "上传了" + added + "条上课记录"));
    }

    private Object categoryResources(Req r) {
        String category = r.s("categoryId");
        String type = r.s("resourceType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : resources) {
            JsonObject p = pkg(num(res, "moduleId"));
            if (!isPublic(res) || !type.isEmpty() && !type.equals(str(res, "type"))) continue;
            // An empty category or "0" accepts every public resource of the wanted type.
            if (category.isEmpty() || category.equals("0") || inCategory(p, category)) out.add(res);
        }
        return base(views(page(out, r.i(0, "pageIndex"), r.i(10, "pageSize")), user(r)));
    }

    private Object categoryPackages(Req r) {
        String category = r.s("categoryID", "categoryId");
        int flag = r.i(0, "moduleFlag");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : packages) {
            if (num(p, "vipFlag") == 0 && (flag == 0 || num(p, "moduleFlag") == flag) && (category.isEmpty() || inCategory(p, category))) out.add(packageView(p, user(r)));
        }
        return base(page(out, r.i(0, "pageIndex"), r.i(50, "pageSize")));
    }

    private Object podcastPackages(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : packages) {
            if (num(p, "vipFlag") == 0 && num(p, "moduleFlag") == r.i(3, "moduleFlag")) out.add(packageView(p, user(r)));
        }
        return base(page(out, r.i(0, "pageIndex"), r.i(20, "pageSize")));
    }

    private JsonObject categoryView(JsonObject c) {
        boolean children = false;
        for (JsonObject o : categories) children |= str(o, "parent").equals(str(c, "categoryID"));
        return obj("categoryID", str(c, "categoryID"), "name", str(c, "name"), "intro", "", "hasChildren", children ? 1 : 0, "state", 0);
    }

    private Object categoryChildren(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : categories) {
            // the kindergartens' own trees (subject, theme, lesson) are not part of the resource categories
            if (str(c, "parent").equals(r.s("parentCategoryID", "categoryId")) && !c.has("garden")) out.add(categoryView(c));
        }
        return base(out);
    }

    /** Subjects (353), or the themes (422) and lessons (423) of one grade class. */
    private Object gardenCategories(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : categories) {
            if (str(c, "parent").equals(r.s("categoryId", "categoryID"))
                    && (str(c, "classId").isEmpty() || r.s("classId").isEmpty() || str(c, "classId").equals(r.s("classId")))) out.add(categoryView(c));
        }
        return base(page(out, r.i(0, "pageIndex"), r.i(100, "pageSize")));
    }

    private Object gardenResources(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : resources) {
            JsonObject g = res.getAsJsonObject("garden");
            // With a known user, only resources of that user's kindergarten are kept; with no
            // user, every garden resource is kept.
            if (g == null || u != null && kindergartenOf(u) != num(g, "kindergartenId")) continue;
            if (matches(g, "grade", r.s("classId")) && matches(g, "subject", r.s("subjectId")) && matches(g, "theme", r.s("themeId"))
                    && matches(g, "lesson", r.s("lessonId"))) out.add(res);
        }
        return base(views(page(out, r.i(0, "pageIndex"), r.i(10, "pageSize")), u));
    }

    private Object schoolTime(Req r) {
        JsonObject u = user(r);
        JsonObject k = u == null ? null : kindergarten(kindergartenOf(u));
        JsonObject t = k == null ? null : k.getAsJsonObject("schoolTime");
        if (t == null) return new JsonObject();
        JsonObject out = new JsonObject();
        for (String key : new String[]{"startTime", "endTime", "startTimepm", "endTimepm", "updateTime"}) {
            // An "HH:mm" value becomes today's time in epoch milliseconds, as text; any other
            // value is passed through unchanged.
            out.addProperty(key, str(t, key).contains(":") ? String.valueOf(todayAt(str(t, key))) : str(t, key));
        }
        out.addProperty("remark", str(t, "remark"));
        return out;
    }

    private Object updateSchoolTime(Req r) {
        JsonObject u = user(r);
        JsonObject k = u == null || !isTeacherOrMaster(u) ? null : kindergarten(kindergartenOf(u));
        if (k == null) return obj("status", 1, "state", 0, "message", "没有绑定幼儿园");
        JsonObject t = new JsonObject();
        for (String key : new String[]{"startTime", "endTime", "startTimepm", "endTimepm", "remark"}) t.addProperty(key, r.s(key));
        t.addProperty("updateTime", r.s("updateTime").isEmpty() ? String.valueOf(System.currentTimeMillis()) : r.s("updateTime"));
        k.add("schoolTime", t);
        return obj("status", 0, "state", 1, "message", "修改成功");
    }

    // ------------------------------------------------------------------ user

    private Object login(Req r) {
        JsonObject u = account(r.json, r.s("username", "userName"));
        if (u == null) return obj("state", 0, "status", 0, "message", "用户不存在");
        // The comparison ignores case, so a hex digest in upper or lower case matches the stored
        // one.
        if (!str(u, "password").equalsIgnoreCase(password(r.json, r.s("password", "passWord")))) {
            return obj("state", 0, "status", 0, "message", "用户名或密码错误");
        }
        return obj("state", 1, "status", 1, "message", "登录成功", "data", userView(u));
    }

    /** The scanned token is logged in as the account whose credentials the app sends. */
    private Object qrLogin(Req r) throws Exception {
        String token = r.path.substring("/api/qrlogin/".length());
        JsonObject u = account(r.json, r.s("username", "userName"));
        if (token.isEmpty() || u == null || !str(u, "password").equalsIgnoreCase(password(r.json, r.s("password")))) {
            return obj("state", 0, "status", 0, "message", "扫码登录失败，请重新登录");
        }
        qrLogins.put(token, str(u, "userId"));
        return obj("state", 1, "status", 1, "message", "扫码登录成功");
    }

    private Object register(Req r) {
        String account = r.s("userName", "accountNumber", "account");
        String pass = r.s("password", "passWord");
        if (account.isEmpty() || pass.isEmpty()) return obj("registerStatus", "1");
        if (account(null, account) != null) return obj("registerStatus", "2");
        long id = 1000;
        // The new id is the largest numeric userId, but at least 1000, plus one; users 1001 and
        // 1005 give 1006.
        for (JsonObject u : users) id = Math.max(id, num(u, "userId"));
        // registerType "1" stores the account as an email address, any other value as a phone
        // number. A 32-digit hex password is stored as it is, anything else is hashed with MD5
        // first.
        JsonObject u = obj("userId", String.valueOf(id + 1), "phoneNumber", "1".equals(r.s("registerType")) ? "" : account,
                "email", "1".equals(r.s("registerType")) ? account : "", "password", pass.matches("[0-9a-fA-F]{32}") ? pass : md5(pass),
                "roleID", r.i(User.PARENT, "roleType", "role"), "nickName", r.s("nickName"), "realName", "", "babyName", "",
                "birthday", r.s("birthday"), "classId", "", "kindergartenId", 0, "kindergartenName", r.s("kindergartenName"),
                "integral", "0", "growth", "1", "corn", "0", "subscribe", new JsonArray());
        users.add(u);
        return obj("registerStatus", "0", "userId", str(u, "userId"));
    }

    /** The SMS gateway: the code made on the device is "sent" to the account, kept in smsCodes and printed for the user. */
    private void sms(String account, String code) {
        smsCodes.put(account, code);
        System.out.println("sms to " + account + ": code " + code);
    }

    /** The current code request (also used to reset a password); the old registration request refuses a taken account. */
    private Object sendCode(Req r) {
        String account = r.s("accountNumber");
        String code = r.s("validateCode");
        // With registerType "1" the account must contain "@"; otherwise it must be 11 digits that
        // start with 1.
        boolean valid = "1".equals(r.s("registerType")) ? account.contains("@") : account.matches("1[0-9]{10}");
        if (!valid || code.isEmpty()) return obj("validateStatus", 1);
        sms(account, code);
        return obj("validateStatus", 0);
    }

    private Object findAccountCode(Req r) {
        if (account(null, r.s("accountNumber")) == null) {
            return obj("validateStatus", 2, "status", 2, "data", obj("status", 2, "state", 0, "message", "账号不存在"));
        }
        sms(r.s("accountNumber"), r.s("validateCode"));
        return obj("validateStatus", 0, "status", 0, "data", obj("status", 0, "state", 1, "message", "验证码已发送"));
    }

    private Object updateUserInfo(Req r) {
        JsonObject u = user(r);
        if (u == null) return obj("status", 1, "data", obj("status", 0, "state", 0, "message", "用户不存在"));
        // A field left blank in the request keeps its old value.
        for (String key : new String[]{"nickName", "bbsName", "email", "phoneNumber", "babyName"}) {
            if (!r.s(key).isEmpty()) u.addProperty(key, r.s(key));
        }
        return obj("status", 0, "data", obj("status", 1, "state", 1, "message", "修改成功"));
    }

    private Object updatePassword(Req r) {
        JsonObject u = account(null, r.s("loginName", "accountNumber", "userName"));
        String pass = r.s("newPassword", "password");
        if (u == null || pass.isEmpty()) return obj("status", 1, "state", 0, "message", "用户不存在");
        u.addProperty("password", pass.matches("[0-9a-fA-F]{32}") ? pass : md5(pass));
        return obj("status", 0, "state", 1, "message", "修改成功");
    }

    private Object uploadAvatar(Req r) {
        JsonObject u = user(r);
        byte[] icon = r.files.get("userIcon");
        if (u == null || icon == null || icon.length == 0) return obj("state", 0, "status", 0, "message", "上传失败");
        avatars.put(str(u, "userId"), icon);
        return obj("state", 1, "status", 1, "message", "上传成功", "data", url() + "/img/user/" + str(u, "userId") + ".png");
    }

    private Object feedback(Req r) {
        if (r.s("content").isEmpty()) return obj("data", obj("status", 0, "state", 0, "message", "请填写反馈内容"));
        feedback.add(obj("headline", r.s("headline"), "content", r.s("content"), "phone", r.s("phone"), "channel", r.s("channel")));
        return obj("data", obj("status", 1, "state", 1, "message", "感谢您的反馈"));
    }

    // ------------------------------------------------------------------ VIP and payment

    private Object vipPackages(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : packages) if (num(p, "vipFlag") != 0) out.add(packageView(p, user(r)));
        return obj("data", out);
    }

    private Object vipResources(Req r) {
        JsonObject p = pkg(r.i(0, "moduleId"));
        List<JsonObject> list = p == null ? new ArrayList<>() : views(page(resourcesOf(p, ""), r.i(0, "pageIndex"), r.i(10, "pageSize")), user(r));
        return obj("data", obj("status", 1, "state", 1, "message", "", "data", list));
    }

    private static final String[] PERIODS = {"oneDay", "hebdomad", "month", "quarter", "halfAyear", "year"};

    private Object modulePrice(Req r) {
        JsonObject p = pkg(r.i(0, "moduleId"));
        if (p == null || !p.has("prices")) return obj("data", obj("status", 0, "data", new JsonArray()));
        JsonObject price = obj("moduleId", num(p, "moduleId"), "moduleName", str(p, "moduleName"), "reserve1", "", "reserve2", "");
        for (String period : PERIODS) price.addProperty(period, p.getAsJsonObject("prices").get(period).getAsDouble());
        return obj("data", obj("status", 1, "data", listOf(price)));
    }

    /** Creates an order for one period (buyType 1..6) at the module's price; it stays unpaid. */
    private Object createOrder(Req r) {
        JsonObject u = user(r);
        JsonObject p = pkg(r.i(0, "moduleId"));
        int buyType = r.i(0, "buyType");
        // buyType picks PERIODS[buyType - 1], so 3 gives "month". The monetary value sent must
        // equal that price to within 0.001, or no order is made.
        double price = p == null || !p.has("prices") || buyType < 1 || buyType > 6 ? 0 : p.getAsJsonObject("prices").get(PERIODS[buyType - 1]).getAsDouble();
        double money;
        try {
            money = Double.parseDouble(r.s("monetary"));
        } catch (NumberFormatException e) {
            money = -1;
        }
        if (u == null || price <= 0 || Math.abs(price - money) > 0.001) return obj("data", obj("status", 0, "message", "订单信息有误"));
        // The order count is appended, so two orders made in the same second still get different
        // codes.
        String code = "YXT" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + (orders.size() + 1);
        orders.add(obj("orderCode", code, "userId", str(u, "userId"), "moduleId", num(p, "moduleId"), "buyType", buyType, "money", money, "paid", false));
        String payInfo = "partner=\"youxt\"&seller_id=\"youxt\"&out_trade_no=\"" + code + "\"&subject=\"" + str(p, "moduleName")
                + "\"&body=\"" + PERIODS[buyType - 1] + "\"&total_fee=\"" + money + "\"&notify_url=\"" + url()
                + "/rest/android/payResources/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        return obj("data", obj("status", 1, "message", "", "orderCode", code, "payInfo", payInfo));
    }

    private Object pollOrder(Req r) {
        JsonObject o = find(orders, "orderCode", r.s("orderCode"), "userId", r.s("userId"));
        if (o == null) return obj("data", obj("status", 0, "state", 0, "message", "订单不存在"));
        boolean paid = o.get("paid").getAsBoolean();
        return obj("data", obj("status", paid ? 1 : 0, "state", 1, "message", paid ? "支付成功" : "订单未支付"));
    }

    private Object billList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        for (JsonObject b : bills) {
            if (!str(b, "userId").equals(r.s("userId"))) continue;
            JsonObject p = pkg(num(b, "moduleId"));
            // Bill dates are worked out relative to now, and useStatus stays 1 while the end date
            // is still ahead.
            long start = System.currentTimeMillis() - num(b, "daysAgo") * DAY, end = start + num(b, "days") * DAY;
            out.add(obj("id", num(b, "id"), "orderId", num(b, "orderId"), "moduleId", num(b, "moduleId"), "userId", num(b, "userId"),
                    "moduleName", p == null ? "" : str(p, "moduleName"), "imgUrl", url() + "/img/pkg/" + num(b, "moduleId") + ".png",
                    "buyTime", f.format(new Date(start)), "buyType", str(b, "buyType"), "startTime", f.format(new Date(start)),
                    "endTime", f.format(new Date(end)), "money", b.get("money").getAsDouble(), "useStatus", end > System.currentTimeMillis() ? 1 : 0));
        }
        return obj("data", obj("message", "", "status", 1, "list", out));
    }

    // ------------------------------------------------------------------ kindergartens and classes

    private Object areaList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : areas) {
            // When regionType is missing, the default is the area's own type, so the type filter
            // lets every area through.
            if (!str(a, "parent").equals(r.s("parentAreaId", "parentAreaID")) || num(a, "areaType") != r.i((int) num(a, "areaType"), "regionType")) continue;
            boolean children = false;
            for (JsonObject c : areas) children |= str(c, "parent").equals(str(a, "areaID"));
            out.add(obj("areaID", str(a, "areaID"), "areaName", str(a, "areaName"), "areaType", num(a, "areaType"), "hasChildren", children));
        }
        return base(out);
    }

    /** Kindergartens of the most precise area given (county, else city, else province; none = all). */
    private List<JsonObject> kindergartensIn(String province, String city, String county) {
        String area = !county.isEmpty() ? county : !city.isEmpty() ? city : province;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : kindergartens) if (area.isEmpty() || inArea(str(k, "area"), area)) out.add(k);
        return out;
    }

    private JsonObject kindergartenView(JsonObject k, JsonObject u) {
        return obj("kindergartenID", num(k, "kindergartenID"), "kindergartenName", str(k, "kindergartenName"), "address", str(k, "address"),
                "bindStatus", u != null && kindergartenOf(u) == num(k, "kindergartenID") ? 2 : 0);
    }

    private Object kindergartenList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : kindergartensIn(r.s("proviceID"), r.s("cityID"), r.s("countryID", "regionID"))) out.add(kindergartenView(k, user(r)));
        return base(out);
    }

    private Object searchKindergarten(Req r) {
        String text = r.s("search");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : kindergartensIn(r.s("proviceID"), r.s("cityID"), r.s("regionID", "countryID"))) {
            boolean hit = str(k, "kindergartenName").contains(text);
            // A kindergarten also matches when one of its classes has a name containing the text;
            // an empty text matches every kindergarten.
            for (JsonObject c : classes) hit |= num(c, "kindergartenId") == num(k, "kindergartenID") && str(c, "className").contains(text);
            if (hit) out.add(kindergartenView(k, user(r)));
        }
        return base(base(out));
    }

    /** A user's relation to a class: 2 bound to it, 3 bound to another class, 0 free. */
    private int bindStatusTo(JsonObject u, JsonObject c) {
        if (u == null || str(u, "classId").isEmpty()) return 0;
        return str(u, "classId").equals(str(c, "classId")) ? 2 : 3;
    }

    private boolean mayManage(JsonObject u, JsonObject c) {
        return u != null && (num(u, "roleID") == User.MASTER && kindergartenOf(u) == num(c, "kindergartenId")
                || num(u, "roleID") == User.TEACHER && str(u, "classId").equals(str(c, "classId")));
    }

    /** The classes of a kindergarten; kindergartenID/kindergartenName carry the class id and name. */
    private Object classBindStatus(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : classes) {
            if (num(c, "kindergartenId") != r.i(-1, "kindergartenID", "kindergartenId")) continue;
            List<JsonObject> teachers = new ArrayList<>(), parents = new ArrayList<>();
            for (JsonObject m : members(c)) (num(m, "roleID") == User.PARENT ? parents : teachers).add(userView(m));
            out.add(obj("kindergartenID", str(c, "classId"), "kindergartenName", str(c, "className"), "bindStatus", bindStatusTo(u, c),
                    "operate", mayManage(u, c) ? 1 : 0, "teacherList", teachers, "parentList", parents));
        }
        return base(out);
    }

    private Object classUsers(Req r) {
        JsonObject u = user(r);
        JsonObject c = classOf(r.s("classId", "classID"));
        if (c == null) return base(listOf(obj("status", 0, "message", "班级不存在")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : members(c)) list.add(userView(m));
        JsonObject k = kindergarten(num(c, "kindergartenId"));
        return base(listOf(obj("status", 1, "className", str(c, "className"), "kindergartenName", k == null ? "" : str(k, "kindergartenName"),
                "count", list.size(), "bindStatus", bindStatusTo(u, c), "operate", mayManage(u, c) ? 1 : 0, "userList", list)));
    }

    private Object inviteClass(Req r) {
        JsonObject u = user(r);
        JsonObject c = classOf(r.s("classId", "classID"));
        if (u == null || c == null) return base(listOf(obj("status", 0, "message", "班级不存在")));
        bind(u, c);
        return base(listOf(obj("status", 1, "message", "已加入" + str(c, "className"), "classId", str(c, "classId"))));
    }

    private Object relieveBind(Req r) {
        JsonObject u = user(r);
        if (u == null) return base(listOf(obj("status", 0, "message", "解绑失败")));
        if (!unbind(u)) return base(listOf(obj("status", 2, "message", "没有绑定关系")));
        return base(listOf(obj("status", 1, "message", "解绑成功")));
    }

    /** Old bind call (apis.xml 10010): binds the user to the class, or unbinds when it is the user's class or "". */
    private Object bindClass(Req r) {
        JsonObject u = user(r);
        JsonObject c = classOf(r.s("classId", "classID"));
        // The user is unbound when no class id is given at all, or when the given class is the
        // user's own class.
        if (u != null && (c == null && r.s("classId", "classID").isEmpty() || c != null && str(u, "classId").equals(str(c, "classId")))) {
            return unbind(u) ? obj("bindAppStatus", 1, "message", "解绑成功") : obj("bindAppStatus", 0, "message", "没有绑定关系");
        }
        if (u == null || c == null) return obj("bindAppStatus", 0, "message", "班级不存在");
        if (!str(u, "classId").isEmpty()) return obj("bindAppStatus", 0, "message", "请先解除当前班级的绑定");
        bind(u, c);
        return obj("bindAppStatus", 1, "message", "绑定成功");
    }

    private boolean unbind(JsonObject u) {
        if (str(u, "classId").isEmpty()) return false;
        u.addProperty("classId", "");
        // A master keeps the kindergarten after leaving a class; other roles lose it.
        if (num(u, "roleID") != User.MASTER) u.addProperty("kindergartenId", 0);
        return true;
    }

    private Object addClass(Req r) {
        JsonObject u = user(r);
        JsonObject k = kindergarten(r.i(-1, "kindergartenID", "kindergartenId"));
        String name = r.s("className");
        if (u == null || k == null || name.isEmpty()) return base(listOf(obj("status", 0, "message", "幼儿园不存在")));
        for (JsonObject c : classes) {
            if (num(c, "kindergartenId") == num(k, "kindergartenID") && str(c, "className").equals(name)) {
                return base(listOf(obj("status", 0, "message", "班级已存在")));
            }
        }
        long id = 2000;
        // The new class id is the largest numeric classId, but at least 2000, plus one. The user
        // who creates the class is then bound to it.
        for (JsonObject c : classes) id = Math.max(id, num(c, "classId"));
        JsonObject c = obj("classId", String.valueOf(id + 1), "className", name, "kindergartenId", num(k, "kindergartenID"), "classType", "0");
        classes.add(c);
        bind(u, c);
        return base(listOf(obj("status", 1, "message", "创建成功", "classId", str(c, "classId"))));
    }

    private Object addKindergarten(Req r) {
        JsonObject u = user(r);
        String name = r.s("kindergartenName");
        String area = !r.s("regionID").isEmpty() ? r.s("regionID") : !r.s("cityID").isEmpty() ? r.s("cityID") : r.s("proviceID");
        if (u == null || name.isEmpty()) return base(listOf(obj("status", 0, "message", "请填写幼儿园名称")));
        for (JsonObject k : kindergartens) {
            if (str(k, "kindergartenName").equals(name) && str(k, "area").equals(area)) return base(listOf(obj("status", 0, "message", "幼儿园已存在")));
        }
        long id = 3000;
        for (JsonObject k : kindergartens) id = Math.max(id, num(k, "kindergartenID"));
        kindergartens.add(obj("kindergartenID", id + 1, "kindergartenName", name, "address", r.s("address"), "area", area, "freeModules", new JsonArray()));
        u.addProperty("kindergartenId", id + 1);
        return base(listOf(obj("status", 1, "message", "创建成功", "kindergartenId", id + 1)));
    }

    private void bind(JsonObject u, JsonObject c) {
        u.addProperty("classId", str(c, "classId"));
        u.addProperty("kindergartenId", num(c, "kindergartenId"));
    }

    // ------------------------------------------------------------------ ads, messages, pages, media

    private Object adList() {
        List<JsonObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject ad : ads) {
            long start = now - num(ad, "startDaysAgo") * DAY, end = now + num(ad, "endInDays") * DAY;
            // Only the end date is checked, so an ad with a negative endInDays is left out.
            if (end < now) continue;
            long opentype = num(ad, "opentype");
            out.add(obj("adid", num(ad, "adid"), "picurl", url() + "/img/ad/" + num(ad, "adid") + ".png",
                    "acturl", opentype == 3 || opentype == 4 ? String.valueOf(num(ad, "adid")) : link(str(ad, "acturl")),
                    "adtype", num(ad, "adtype"), "opentype", opentype, "vipFlag", num(ad, "vipFlag"), "moduleName", str(ad, "moduleName"),
                    "startdate", day.format(new Date(start)), "endtdate", day.format(new Date(end))));
        }
        return obj("adlist", out, "message", "", "state", 1);
    }

    private Object messageList() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : sorted(messages, "time", true)) {
            out.add(obj("msgId", str(m, "msgId"), "title", str(m, "title"), "msgContext", str(m, "msgContext"), "userId", "", "msgTime", num(m, "time")));
        }
        return obj("messagelist", out, "message", "", "state", 1);
    }

    private Object page(Req r) {
        String id = r.path.replaceAll(".*/", "");
        String title = "幼教资源";
        for (JsonObject ad : ads) if (String.valueOf(num(ad, "adid")).equals(id) && !str(ad, "moduleName").isEmpty()) title = str(ad, "moduleName");
        return html(title, "<p>" + r.path + "</p>");
    }

    private static Media html(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
        return new Media(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }

    /** The principal's pages of kindergarten kid (uid must be its principal): type 3 courses, 2 usage, 0 teachers. */
    private Object portal(Req r) {
        JsonObject master = user(r.s("uid"));
        JsonObject k = kindergarten(r.i(-1, "kid"));
        int type = r.i(-1, "type");
        String title = type == 3 ? "课程总览" : type == 2 ? "使用统计" : type == 0 ? "教师管理" : "";
        // A type other than 3, 2 or 0 leaves the title empty, and the request is then refused like
        // a uid that is not this kindergarten's principal.
        if (master == null || k == null || title.isEmpty() || num(master, "roleID") != User.MASTER || kindergartenOf(master) != num(k, "kindergartenID")) {
            return html("没有权限", "<p>只有本园园长可以查看</p>");
        }
        StringBuilder rows = new StringBuilder();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        if (type == 0) {
            for (JsonObject u : users) {
                JsonObject c = classOf(str(u, "classId"));
                if (num(u, "roleID") == User.TEACHER && kindergartenOf(u) == num(k, "kindergartenID")) {
                    rows.append("<tr><td>").append(str(u, "realName")).append("</td><td>").append(str(u, "phoneNumber"))
                            .append("</td><td>").append(c == null ? "未绑定班级" : str(c, "className")).append("</td></tr>");
                }
            }
        } else {
            for (JsonObject c : classes) {
                if (num(c, "kindergartenId") != num(k, "kindergartenID")) continue;
                List<String> courses = new ArrayList<>();
                for (JsonObject t : sorted(todayCourses, "time", true)) {
                    JsonObject res = resource(str(t, "resourceID"));
                    if (str(t, "classId").equals(str(c, "classId")) && res != null) courses.add(day.format(new Date(num(t, "time"))) + " " + str(res, "resourceName"));
                }
                rows.append("<tr><td>").append(str(c, "className")).append("</td><td>").append(type == 3 ? String.join("<br>", courses)
                        : members(c).size() + "人，上课" + courses.size() + "次").append("</td></tr>");
            }
        }
        return html(str(k, "kindergartenName") + " " + title, "<table>" + rows + "</table>");
    }

    /** The update offered by checkUpdate: a small zip archive, as an APK is, holding the version's name and log. */
    private Object appFile() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the end of the archive before toByteArray reads it.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("update.txt"));
            zip.write((str(app, "versionName") + "\n" + str(app, "updateLog")).getBytes(StandardCharsets.UTF_8));
        }
        return new Media(out.toByteArray(), "application/vnd.android.package-archive");
    }

    private Object media(JsonObject res) {
        if (res == null) return null;
        String type = str(res, "type");
        return new Media(mediaBytes(res), type.equals("mp3") ? "audio/mpeg" : type.equals("mp4") ? "video/mp4" : type.equals("pdf") ? "application/pdf" : "application/octet-stream");
    }

    /** Small media made in code: silent MPEG audio frames, an MP4 header with an empty mdat, or a one-page PDF. */
    private byte[] mediaBytes(JsonObject res) {
        String id = str(res, "resourceID");
        byte[] b = mediaCache.get(id);
        if (b != null) return b;
        // Every resource gets at least one second. For example, 10 seconds of mp3 gives 380 frames
        // of 417 bytes, which is 158460 bytes.
        int seconds = (int) Math.max(1, num(res, "seconds"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (str(res, "type")) {
            case "mp3": // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames, about 38 a second
                for (int i = 0; i < seconds * 38; i++) {
                    byte[] frame = new byte[417];
                    frame[0] = (byte) 0xFF;
                    frame[1] = (byte) 0xFB;
                    frame[2] = (byte) 0x90;
                    frame[3] = (byte) 0xC0;
                    out.write(frame, 0, frame.length);
                }
                break;
            case "mp4":
                box(out, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
                box(out, "free", id.getBytes(StandardCharsets.ISO_8859_1));
                box(out, "mdat", new byte[seconds * 16000]);
                break;
            default:
                String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                        + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\n% resource " + id + "\ntrailer<</Root 1 0 R>>\n%%EOF\n";
                // ISO-8859-1 turns each character into one byte, so pdf.length() is the byte count
                // as long as the id uses only Latin-1 characters.
                out.write(pdf.getBytes(StandardCharsets.ISO_8859_1), 0, pdf.length());
        }
        b = out.toByteArray();
        mediaCache.put(id, b);
        return b;
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] data) {
        // The size counts the 8 header bytes (a big-endian length and a 4-character type); 16
        // bytes of data give 24.
        int size = data.length + 8;
        out.write(new byte[]{(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size}, 0, 4);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(data, 0, data.length);
    }

    /** An uploaded avatar, or a small solid PNG whose colour comes from the image's name. */
    private Object image(String name) throws IOException {
        String userId = name.matches("user/\\d+\\.\\w+") ? name.replaceAll("\\D", "") : null;
        // A stored avatar is labelled image/jpeg whatever format was uploaded.
        if (userId != null && avatars.containsKey(userId)) return new Media(avatars.get(userId), "image/jpeg");
        int h = name.hashCode();
        // Each colour channel is 0x30 plus 7 bits of the name's hash, so it lies between 48 and
        // 175, and the same name always gives the same colour.
        return new Media(png(0x30 + (h & 0x7F), 0x30 + (h >>> 8 & 0x7F), 0x30 + (h >>> 16 & 0x7F), 48, 48), "image/png");
    }

    private static byte[] png(int r, int g, int b, int w, int h) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                // Each row of pixels starts with filter byte 0 and is followed by w RGB triples.
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) r, (byte) g, (byte) b});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        // The length counts only the data; the CRC covers the type and the data.
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }

    // ------------------------------------------------------------------ views (bean shapes)

    private JsonObject userView(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"userId", "nickName", "realName", "babyName", "phoneNumber", "email", "birthday", "bbsName", "integral", "growth", "corn", "classId"}) {
            v.addProperty(key, str(u, key));
        }
        JsonObject c = classOf(str(u, "classId"));
        JsonObject k = kindergarten(kindergartenOf(u));
        v.addProperty("id", str(u, "userId"));
        v.addProperty("userName", str(u, "phoneNumber").isEmpty() ? str(u, "email") : str(u, "phoneNumber"));
        v.addProperty("roleID", num(u, "roleID"));
        v.addProperty("role", num(u, "roleID"));
        // The status is 2 when the user is in a class, or when a master has a kindergarten that
        // exists.
        v.addProperty("bindStatus", c != null || num(u, "roleID") == User.MASTER && k != null ? 2 : 0);
        v.addProperty("bindreason", "");
        v.addProperty("className", c == null ? "" : str(c, "className"));
        v.addProperty("classType", c == null ? "" : str(c, "classType"));
        v.addProperty("kindergartenId", kindergartenOf(u));
        v.addProperty("kindtrateName", k == null ? str(u, "kindergartenName") : str(k, "kindergartenName"));
        v.addProperty("headImgPath", url() + "/img/user/" + str(u, "userId") + ".png");
        v.addProperty("statusCode", 0);
        v.addProperty("loginStatus", "0");
        // The sessionId is derived from the id and the stored password hash, so it changes when
        // the password changes.
        v.addProperty("sessionId", md5(str(u, "userId") + ":" + str(u, "password")));
        return v;
    }

    private JsonObject packageView(JsonObject p, JsonObject u) {
        if (p == null) return null;
        // The copy is shallow: keys are removed only from the copy, and nested elements are shared
        // with the stored object.
        JsonObject v = copy(p, "categories", "prices");
        long id = num(p, "moduleId");
        int total = resourcesOf(p, "").size();
        v.addProperty("resourcePackageId", id);
        v.addProperty("name", str(p, "moduleName"));
        v.addProperty("icon", url() + "/img/pkg/" + id + ".png");
        v.addProperty("image", url() + "/img/pkg/" + id + ".png");
        v.addProperty("imgUrl", url() + "/img/pkg/" + id + ".png");
        v.addProperty("resourceTotal", total);
        v.addProperty("count", total);
        v.addProperty("resNum", String.valueOf(total));
        v.addProperty("vipFlag", num(p, "vipFlag"));
        v.addProperty("teacherFlag", num(p, "teacherFlag"));
        v.addProperty("teacherFree", teacherFree(u, p) ? 1 : 0);
        v.addProperty("payFlag", bought(u, p) ? 1 : 0);
        v.addProperty("hasOrder", u != null && subscriptions(u).contains(new JsonPrimitive(id)) ? 1 : 0);
        return v;
    }

    private JsonObject resourceView(JsonObject res, JsonObject u) {
        JsonObject v = copy(res, "garden", "seconds", "daysAgo", "preview", "moduleId", "time", "uploaderId");
        String id = str(res, "resourceID");
        JsonObject p = pkg(num(res, "moduleId"));
        boolean vip = p != null && num(p, "vipFlag") != 0;
        // A resource is open when its package is free, bought or free for teachers, or when it is
        // marked as a preview.
        int authority = !vip || bought(u, p) || teacherFree(u, p) || num(res, "preview") == 1 ? 1 : 0;
        String mediaUrl = url() + "/media/" + id + "." + str(res, "type");
        int count = 0, score = 0;
        for (JsonObject c : comments) {
            if (str(c, "resourceID").equals(id)) {
                count++;
                score += num(c, "score");
            }
        }
        StringBuilder related = new StringBuilder();
        if (p != null) {
            for (JsonObject o : resourcesOf(p, "")) {
                // The list stops growing once it reaches 300 characters. Each entry has the form
                // "id=name=imageUrl", and entries are joined by ";".
                if (o != res && related.length() < 300) {
                    related.append(related.length() > 0 ? ";" : "").append(str(o, "resourceID")).append('=').append(str(o, "resourceName"))
                            .append('=').append(url()).append("/img/res/").append(str(o, "resourceID")).append(".png");
                }
            }
        }
        v.addProperty("resourceType", str(res, "type"));
        v.addProperty("imgPath", url() + "/img/res/" + id + ".png");
        v.addProperty("resourceIcon", url() + "/img/res/" + id + ".png");
        // A VIP video gets its URL encrypted when the user may play it and an empty address
        // otherwise; every other resource gets the plain URL.
        v.addProperty("playAddress", vip && str(res, "type").equals("mp4") ? (authority == 1 ? encrypt(mediaUrl) : "") : mediaUrl);
        v.addProperty("resourceSize", kb(mediaBytes(res).length));
        v.addProperty("uploadTime", num(res, "time"));
        v.addProperty("downLoadCount", String.valueOf(num(res, "readNum")));
        v.addProperty("commentNum", count);
        // Scores of 4 and 5 give 4.5, which rounds to 5.
        v.addProperty("markScroe", count == 0 ? 0 : Math.round((float) score / count));
        v.addProperty("relationResourceIDs", related.toString());
        v.addProperty("themeName", p == null ? "" : str(p, "moduleName"));
        v.addProperty("vipFlag", vip ? 1 : 0);
        v.addProperty("payFlag", p != null && bought(u, p) ? 1 : 0);
        v.addProperty("teacherFlag", p == null ? 0 : num(p, "teacherFlag"));
        v.addProperty("teacherFree", teacherFree(u, p) ? 1 : 0);
        v.addProperty("authority", authority);
        v.addProperty("allowDownload", vip ? 0 : 1);
        v.addProperty("isServer", 1);
        v.addProperty("price", 0);
        v.addProperty("newPrice", 0);
        JsonObject g = res.getAsJsonObject("garden");
        v.addProperty("classCategoryId", g == null ? "" : str(g, "grade"));
        v.addProperty("subjetCagegoryId", g == null ? "" : str(g, "subject"));
        JsonArray cats = p == null ? new JsonArray() : p.getAsJsonArray("categories");
        String[] keys = {"firstCategoryId", "secondCategoryId", "thirdCategoryId"};
        for (int i = 0; i < keys.length; i++) v.addProperty(keys[i], i < cats.size() ? cats.get(i).getAsString() : "");
        return v;
    }

    private List<JsonObject> views(List<JsonObject> list, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : list) out.add(resourceView(res, u));
        return out;
    }

    // ------------------------------------------------------------------ data helpers

    private JsonObject user(String id) {
        return find(users, "userId", id);
    }

    /** The user a request names, by any of the parameter names the app uses. */
    private JsonObject user(Req r) {
        return user(r.s("userId", "userID", "uid"));
    }

    /** A user by phone number, mail or id (from the JSON body or the given parameter). */
    private JsonObject account(JsonObject json, String param) {
        // A "username" in the JSON body takes precedence over the parameter.
        String name = json != null && json.has("username") ? json.get("username").getAsString() : param;
        if (name == null || name.trim().isEmpty()) return null;
        for (JsonObject u : users) {
            if (name.equals(str(u, "phoneNumber")) || name.equals(str(u, "email")) || name.equals(str(u, "userId"))) return u;
        }
        return null;
    }

    private static String password(JsonObject json, String param) {
        return json != null && json.has("password") ? json.get("password").getAsString() : param;
    }

    private JsonArray subscriptions(JsonObject u) {
        if (!u.has("subscribe")) u.add("subscribe", new JsonArray());
        return u.getAsJsonArray("subscribe");
    }

    private JsonObject pkg(long id) {
        // An id of 0, which is what a missing moduleId defaults to, always gives null.
        return id == 0 ? null : find(packages, "moduleId", String.valueOf(id));
    }

    private JsonObject resource(String id) {
        return find(resources, "resourceID", id);
    }

    private JsonObject classOf(String id) {
        return id.isEmpty() ? null : find(classes, "classId", id);
    }

    private JsonObject kindergarten(long id) {
        return find(kindergartens, "kindergartenID", String.valueOf(id));
    }

    private long kindergartenOf(JsonObject u) {
        JsonObject c = classOf(str(u, "classId"));
        // The kindergarten of the user's class takes precedence over the kindergartenId stored on
        // the user.
        return c != null ? num(c, "kindergartenId") : num(u, "kindergartenId");
    }

    private List<JsonObject> members(JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) if (str(u, "classId").equals(str(c, "classId"))) out.add(u);
        return out;
    }

    private static boolean isTeacherOrMaster(JsonObject u) {
        return num(u, "roleID") == User.TEACHER || num(u, "roleID") == User.MASTER;
    }

    /** A bill of the user for the package that has not ended yet. */
    private boolean bought(JsonObject u, JsonObject p) {
        if (u == null || p == null) return false;
        for (JsonObject b : bills) {
            // A bill counts as active while its daysAgo is less than its days.
            if (str(b, "userId").equals(str(u, "userId")) && num(b, "moduleId") == num(p, "moduleId") && num(b, "daysAgo") < num(b, "days")) return true;
        }
        return false;
    }

    /** Teachers of a kindergarten that has the package for free. */
    private boolean teacherFree(JsonObject u, JsonObject p) {
        if (u == null || p == null || num(p, "teacherFlag") != 1 || !isTeacherOrMaster(u)) return false;
        JsonObject k = kindergarten(kindergartenOf(u));
        return k != null && k.has("freeModules") && k.getAsJsonArray("freeModules").contains(new JsonPrimitive(num(p, "moduleId")));
    }

    private static String typeOf(JsonObject p) {
        return num(p, "moduleFlag") == 1 ? "mp4" : "mp3";
    }

    private List<JsonObject> resourcesOf(JsonObject p, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : resources) {
            if (num(res, "moduleId") == num(p, "moduleId") && (type.isEmpty() || type.equals(str(res, "type")))) out.add(res);
        }
        return out;
    }

    /** In a free package (not VIP, not a kindergarten's own). */
    private boolean isPublic(JsonObject res) {
        JsonObject p = pkg(num(res, "moduleId"));
        return p != null && num(p, "vipFlag") == 0;
    }

    /** The package is in the category or in one of its sub-categories. */
    private boolean inCategory(JsonObject p, String category) {
        if (p == null) return false;
        for (JsonElement c : p.getAsJsonArray("categories")) {
            // The walk follows parent links upward and stops at an empty parent or at a category
            // id that is not found.
            for (String id = c.getAsString(); !id.isEmpty(); ) {
                if (id.equals(category)) return true;
                JsonObject cat = find(categories, "categoryID", id);
                id = cat == null ? "" : str(cat, "parent");
            }
        }
        return false;
    }

    private boolean inArea(String area, String ancestor) {
        for (String id = area; !id.isEmpty(); ) {
            if (id.equals(ancestor)) return true;
            JsonObject a = find(areas, "areaID", id);
            id = a == null ? "" : str(a, "parent");
        }
        return false;
    }

    private static boolean matches(JsonObject o, String key, String wanted) {
        return wanted.isEmpty() || wanted.equals(str(o, key));
    }

    private String link(String path) {
        return path.startsWith("/") ? url() + path : path;
    }

    /** Play addresses of VIP videos travel as Base64 of AES with the app's key (PlayUtil.Decode). */
    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String kb(int bytes) {
        // The result is kilobytes with one decimal: 158460 bytes / 102.4 = 1547.46, rounded to
        // 1547, then divided by 10 gives "154.7".
        return String.valueOf(Math.round(bytes / 102.4) / 10.0);
    }

    private static long todayAt(String hhmm) {
        Calendar c = Calendar.getInstance();
        String[] f = hhmm.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(f[0].trim()));
        c.set(Calendar.MINUTE, Integer.parseInt(f[1].trim()));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ------------------------------------------------------------------ JSON helpers

    private static List<JsonObject> list(JsonObject seed, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(name)) for (JsonElement e : seed.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        try {
            // A number stored as text or as a JSON number both parse; a fraction is truncated, and
            // a missing or non-numeric value gives 0.
            return (long) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The first object whose keys have the given values (compared as text). */
    private static JsonObject find(List<JsonObject> list, String... keyValues) {
        for (JsonObject o : list) {
            boolean all = true;
            for (int i = 0; i < keyValues.length; i += 2) all &= str(o, keyValues[i]).equals(keyValues[i + 1]);
            if (all) return o;
        }
        return null;
    }

    private static List<JsonObject> sorted(List<JsonObject> list, String key, boolean descending) {
        List<JsonObject> out = new ArrayList<>(list);
        // List.sort is stable, so entries with equal keys keep their seed order.
        Comparator<JsonObject> c = Comparator.comparingLong(o -> num(o, key));
        out.sort(descending ? c.reversed() : c);
        return out;
    }

    private static <T> List<T> page(List<T> list, int offset, int size) {
        int from = Math.max(0, Math.min(offset, list.size()));
        // A size of 0 or less means 20, and an offset past the end gives an empty list; 45 items
        // at offset 40 give items 40 to 44.
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + (size > 0 ? size : 20))));
    }

    private static JsonObject copy(JsonObject o, String... without) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) v.add(e.getKey(), e.getValue());
        for (String key : without) v.remove(key);
        return v;
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            // Values that are not already JsonElements go through Gson, and null becomes JsonNull;
            // the arguments must alternate key, value.
            o.add((String) keyValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return o;
    }

    private static <T> List<T> listOf(T item) {
        return item == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(item));
    }

    /** BaseResponse: {message, state, status, data}. */
    private static JsonObject base(Object data) {
        return base(1, "", data);
    }

    private static JsonObject base(int status, String message, Object data) {
        return obj("message", message, "state", status, "status", status, "data", data);
    }

    /** Role numbers as the app's User bean has them. */
    private static final class User {
        static final int TEACHER = 6, PARENT = 7, MASTER = 8;
    }

    // ------------------------------------------------------------------ HTTP

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        // A "/" is always prepended and repeated slashes are collapsed, so a raw path of
        // "//api//login" becomes "/api/login".
        r.path = ("/" + URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8")).replaceAll("/{2,}", "/");
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.startsWith("application/json") && body.length > 0) {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            // A JSON body that is not an object leaves json empty, and only primitive fields are
            // copied into p.
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : r.json.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) r.p.put(entry.getKey(), entry.getValue().getAsString());
            }
        } else if (type.startsWith("multipart/")) {
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private static void multipart(byte[] body, String contentType, Req r) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!m.find()) return;
        // ISO-8859-1 maps every byte to one character and back, so file bytes survive the split
        // unchanged; text parts are decoded again as UTF-8.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + m.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            // The CRLF that comes before the next boundary belongs to the delimiter, not to the
            // content, so it is dropped.
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) r.files.put(name.group(1), bytes);
            else r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        // A length of -1 tells the exchange that no body follows; a HEAD request sends only the
        // Content-Length header.
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** 200 with the whole body, or 206 with the part a "Range: bytes=a-b" header asks for. */
    private static void sendMedia(HttpExchange ex, Media media) throws IOException {
        byte[] b = media.bytes;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(b)) + "\"");
        if (range == null || !range.trim().startsWith("bytes=")) {
            send(ex, 200, media.type, b);
            return;
        }
        // Only the first range is used. "bytes=-500" asks for the last 500 bytes and "bytes=100-"
        // for everything from 100 on; with a 1000-byte body, "bytes=100-199" gives a 206 with 100
        // bytes and "Content-Range: bytes 100-199/1000".
        String[] se = range.trim().substring(6).split(",")[0].split("-", 2);
        long start, end = b.length - 1;
        try {
            if (se[0].trim().isEmpty()) {
                start = Math.max(0, b.length - Long.parseLong(se[1].trim()));
            } else {
                start = Long.parseLong(se[0].trim());
                if (se.length > 1 && !se[1].trim().isEmpty()) end = Math.min(end, Long.parseLong(se[1].trim()));
            }
        } catch (NumberFormatException e) {
            send(ex, 200, media.type, b);
            return;
        }
        // A start beyond the last byte gives a 416 with an empty body.
        if (start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
            send(ex, 416, media.type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + b.length);
        send(ex, 206, media.type, Arrays.copyOfRange(b, (int) start, (int) end + 1));
    }
}
