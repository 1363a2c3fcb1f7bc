// A small working replacement of the restaurant's ordering backend, for local runs and tests: one
// HTTP server on 127.0.0.1 serving the paths the app calls on its base, ERP/version and WeChat
// addresses, from a shop data file (shop.json). It stores the orders and payments it is sent and
// works its answers out from them. Payment-gateway answers (WeChat/Alipay pay status, scanned pay
// codes) are billing: trades paid that way stay unpaid. WeChat scan-to-login is a plain stand-in.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

    static final int OK = 1000;
    static final int BAD = 1001;
    static final int DUPLICATE = 1103;
    static final int WRONG_PASSWORD = 1118;
    static final int PAID = 3;
    static final int UNPAID = 1;
    /** Pay mode id the stored payments of a member's balance are recorded under. */
    static final long STORED_VALUE_MODE = -3;
    /** Sync keys whose changes reach the pads as a member-price push instead of a dish push. */
    static final Set<String> MEMBER_KEYS = new HashSet<>(Arrays.asList(
            "crmCustomerLevelRights", "memberPriceTemplet", "memberPriceTempletDetail", "customerLevel"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final File shopFile;
    private final int port;
    private final HttpServer http;
    private final Thread watcher;
    private volatile boolean running = true;
    private PushServer push;

    private byte[] fileBytes;
    /** The data file as last read; rows, customers and tickets below are the served state. */
    private JsonObject file = new JsonObject();
    private final Map<String, Map<Long, JsonObject>> rows = new LinkedHashMap<>();
    private final Map<String, JsonObject> customers = new LinkedHashMap<>();
    private final Map<String, JsonObject> tickets = new LinkedHashMap<>();
    private final JsonArray trades = new JsonArray();
    private final JsonArray payments = new JsonArray();
    private final JsonArray printJobs = new JsonArray();
    private long lastStamp;
    private long nextId = 200001;
    private String serialDay = "";
    private int serialSeq;

    public static BackendServer start(int port, File shopFile) throws IOException {
        return new BackendServer(port, shopFile);
    }

    private BackendServer(int port, File shopFile) throws IOException {
        this.shopFile = shopFile;
        reload(true);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
        watcher = new Thread(this::watch, "shop-file-watcher");
        watcher.setDaemon(true);
        watcher.start();
        log("serving " + shopFile + " on http://127.0.0.1:" + this.port);
    }

    public void stop() {
        running = false;
        watcher.interrupt();
        http.stop(0);
    }

    /** The push server told of data changes (dish edits, sold-out dishes, member prices). */
    public synchronized void setPush(PushServer push) {
        this.push = push;
    }

    /** The stored orders as live records (trade, tradeExtra, tradeItems, ..., payRequests). */
    public synchronized JsonArray trades() {
        return trades;
    }

    /** The cloud print jobs received, oldest first. */
    public synchronized JsonArray printJobs() {
        return printJobs;
    }

    /** The shop owner sells a dish out: its row changes and the pads are told to sync. */
    public synchronized JsonObject soldOut(long dishId) {
        Map<Long, JsonObject> dishes = rows.get("dishShop");
        JsonObject row = dishes == null ? null : dishes.get(dishId);
        if (row == null) {
            throw new Fail(BAD, "no dish " + dishId);
        }
        row.addProperty("clearStatus", 2);
        row.addProperty("serverUpdateTime", stamp());
        log("dish " + dishId + " sold out");
        announce(Collections.singleton("dishShop"));
        return row;
    }

    // ---- shop data file ----

    private void watch() {
        while (running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            try {
                synchronized (this) {
                    reload(false);
                }
            } catch (Exception e) {
                log("shop file not reloaded, still serving the last good data: " + e);
            }
        }
    }

    private void reload(boolean initial) throws IOException {
        byte[] bytes = Files.readAllBytes(shopFile.toPath());
        if (!initial && Arrays.equals(bytes, fileBytes)) {
            return;
        }
        fileBytes = bytes;
        JsonObject data = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        check(arr(data, "customers"), "customerId");
        check(arr(data, "groupTickets"), "serialNumber");
        for (Map.Entry<String, JsonElement> e : obj(data, "dishData").entrySet()) {
            check(arr(obj(data, "dishData"), e.getKey()), "id");
        }
        JsonObject old = file;
        file = data;
        mergeRecords(customers, arr(old, "customers"), arr(data, "customers"), "customerId");
        mergeRecords(tickets, arr(old, "groupTickets"), arr(data, "groupTickets"), "serialNumber");
        JsonObject oldDish = obj(old, "dishData");
        JsonObject newDish = obj(data, "dishData");
        Set<String> keys = new TreeSet<>(newDish.keySet());
        keys.addAll(oldDish.keySet());
        Set<String> changed = new TreeSet<>();
        for (String key : keys) {
            if (mergeRows(key, arr(oldDish, key), arr(newDish, key), initial)) {
                changed.add(key);
            }
        }
        if (!initial) {
            log("shop file reloaded, changed sync keys: " + changed);
            announce(changed);
        }
    }

    /** Every record must be an object with its key, or the file is not taken at all. */
    private static void check(JsonArray records, String keyField) {
        for (JsonElement e : records) {
            if (!e.isJsonObject() || str(e.getAsJsonObject(), keyField) == null) {
                throw new IllegalStateException("record without " + keyField + ": " + e);
            }
        }
    }

    /**
     * Rows new or edited in the file get a new serverUpdateTime, rows dropped from it turn invalid
     * with one; rows the file left as they were keep their served state (a sold-out dish stays so).
     */
    private boolean mergeRows(String key, JsonArray oldRows, JsonArray newRows, boolean initial) {
        Map<Long, JsonObject> served = rows.get(key);
        if (served == null) {
            served = new LinkedHashMap<>();
            rows.put(key, served);
        }
        Map<Long, JsonObject> previous = new HashMap<>();
        for (JsonElement e : oldRows) {
            previous.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        boolean changed = false;
        for (JsonElement e : newRows) {
            JsonObject row = e.getAsJsonObject();
            long id = row.get("id").getAsLong();
            JsonObject before = previous.remove(id);
            if (row.equals(before) && served.containsKey(id)) {
                continue;
            }
            JsonObject copy = row.deepCopy();
            if (initial) {
                long now = System.currentTimeMillis();
                if (!copy.has("serverCreateTime")) copy.addProperty("serverCreateTime", now);
                if (!copy.has("serverUpdateTime")) copy.addProperty("serverUpdateTime", now);
                lastStamp = Math.max(lastStamp, copy.get("serverUpdateTime").getAsLong());
            } else {
                copy.addProperty("serverUpdateTime", stamp());
                if (!copy.has("serverCreateTime")) copy.addProperty("serverCreateTime", lastStamp);
                changed = true;
            }
            served.put(id, copy);
        }
        for (Long id : previous.keySet()) {
            JsonObject row = served.get(id);
            if (row != null) {
                row.addProperty("statusFlag", 2);
                row.addProperty("serverUpdateTime", stamp());
                changed = true;
            }
        }
        return changed;
    }

    /** File records edited or added replace the served ones; untouched ones keep their state. */
    private static void mergeRecords(Map<String, JsonObject> served, JsonArray oldRecs, JsonArray newRecs, String keyField) {
        Map<String, JsonObject> previous = new HashMap<>();
        for (JsonElement e : oldRecs) {
            previous.put(str(e.getAsJsonObject(), keyField), e.getAsJsonObject());
        }
        for (JsonElement e : newRecs) {
            String key = str(e.getAsJsonObject(), keyField);
            JsonObject before = previous.remove(key);
            if (!e.equals(before) || !served.containsKey(key)) {
                served.put(key, e.getAsJsonObject().deepCopy());
            }
        }
        for (String key : previous.keySet()) {
            served.remove(key);
        }
    }

    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private void announce(Set<String> changed) {
        JsonArray dish = new JsonArray();
        JsonArray member = new JsonArray();
        for (String key : changed) {
            (MEMBER_KEYS.contains(key) ? member : dish).add(key);
        }
        if (push == null) {
            return;
        }
        if (dish.size() > 0) {
            JsonObject body = new JsonObject();
            body.add("modules", dish);
            push.push("/on_mobile/dish_change", body.toString());
        }
        if (member.size() > 0) {
            push.push("/koisk/sync/data", member.toString());
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + port : host);
        JsonElement answer;
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/media/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            Req r = new Req(ex.getRequestURI().getRawQuery(), body, base);
            synchronized (this) {
                answer = route(path, r);
            }
        } catch (Fail f) {
            answer = fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail(1500, "server error: " + e);
        }
        if (answer == null) {
            log("404 " + ex.getRequestMethod() + " " + path);
            send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8",
                gson.toJson(withBase(answer, base)).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement route(String path, Req r) {
        switch (path) {
            case "/version/checkSyncWithPrinter": return padInfo(r);
            case "/version/checkVersion": return checkVersion(r);
            case "/CalmRouter/on_mobile/dish/list": return dishList(r);
            case "/CalmRouter/v1/printer/getTicketDish": return ok(object("document", arr(file, "printerTickets")));
            case "/CalmRouter/on_mobile/shop/pay_mode": return payMode(r);
            case "/CalmRouter/v1/sync/owns": return logoMedia();
            case "/CalmRouter/on_mobile/v2/mind/transfer": return mindTransfer(r);
            case "/CalmRouter/on_mobile/talent/auth_transfer": return shopUsers(r);
            case "/CalmRouter/on_mobile/loyalty/transfer": return loyalty(r);
            case "/CalmRouter/v1/trade/submit": return ok(tradeAnswer(storeTrade(r.content(), r, UNPAID)));
            case "/CalmRouter/v1/trade/createScanCodePayUrl": return payUrl(r);
            case "/CalmRouter/v1/trade/getTradeIfPaid": return payStatus(r);
            case "/CalmRouter/on_mobile/trade/payment/pay": return payCode(r);
            case "/CalmRouter/on_mobile/trade/payment/offline_cash_pay": return storedPay(r);
            case "/CalmRouter/on_mobile/pay_groupon/ticketInfo": return ticketInfo(r);
            case "/CalmRouter/v1/trade/create+cash": return groupOrder(r);
            case "/CalmRouter/v2/trade/cloud_print": return cloudPrint(r);
            case "/user/loginPosScanCode": return wxLogin(r);
            case "/admin/soldout": return ok(soldOut(Long.parseLong(r.param("dishId"))));
            default: return null;
        }
    }

    // ---- start-up ----

    private JsonElement padInfo(Req r) {
        String mac = r.param("mac");
        JsonObject pad = padByMac(mac);
        JsonObject o = new JsonObject();
        if (pad == null) {
            o.addProperty("status", 1);
            o.addProperty("code", "2101");
            o.addProperty("message", "MAC address " + mac + " is not bound to any shop");
            return o;
        }
        for (Map.Entry<String, JsonElement> e : obj(file, "shop").entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, JsonElement> e : pad.entrySet()) {
            if (!"mac".equals(e.getKey())) o.add(e.getKey(), e.getValue());
        }
        o.addProperty("status", 0);
        o.addProperty("code", "0");
        o.addProperty("message", "");
        o.addProperty("syncUrl", r.base);
        return o;
    }

    private JsonElement checkVersion(Req r) {
        JsonObject v = obj(file, "version");
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", "");
        o.addProperty("versionCode", str(v, "versionCode"));
        String url = str(v, "updateUrl");
        o.addProperty("updateUrl", url != null && url.startsWith("/") ? r.base + url : url);
        o.addProperty("updateType", num(v, "updateType"));
        o.addProperty("updateDesc", str(v, "updateDesc"));
        o.addProperty("syncUrl", r.base);
        o.addProperty("shopId", r.param("cid") != null ? r.param("cid") : str(obj(file, "shop"), "shopId"));
        return o;
    }

    /** One element per asked key: isInit 1 gives all valid rows, else rows changed since lastUpdateTime. */
    private JsonElement dishList(Req r) {
        JsonObject c = r.content();
        long isInit = c.has("isInit") ? num(c, "isInit") : 1;
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(c, "bussList")) {
            JsonObject item = e.getAsJsonObject();
            String key = str(item, "key");
            long last = num(item, "lastUpdateTime");
            long page = Math.max(1, num(item, "nowPage"));
            long size = num(item, "pageSize");
            List<JsonObject> match = new ArrayList<>();
            Map<Long, JsonObject> served = rows.get(key);
            if (served != null) {
                for (JsonObject row : new TreeMap<>(served).values()) {
                    if (isInit == 1 ? num(row, "statusFlag") == 1 : num(row, "serverUpdateTime") > last) {
                        match.add(row);
                    }
                }
            }
            int from = size > 0 ? (int) Math.min((page - 1) * size, match.size()) : 0;
            int to = size > 0 ? (int) Math.min(from + size, match.size()) : match.size();
            JsonArray data = new JsonArray();
            for (JsonObject row : match.subList(from, to)) {
                data.add(row);
            }
            if (isInit != 1 && data.size() > 0) {
                log("sync " + key + ": " + data.size() + " changed row(s) sent");
            }
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("nowPage", page);
            o.addProperty("pageSize", size);
            o.addProperty("totalCount", match.size());
            o.addProperty("status", OK);
            o.add("data", data);
            out.add(o);
        }
        return ok(out);
    }

    private JsonElement payMode(Req r) {
        checkShop(str(r.content(), "shopID"));
        return ok(obj(file, "payMode"));
    }

    /** Answered raw (MultyFileSettingResp), not in the usual envelope. */
    private JsonElement logoMedia() {
        JsonArray datas = arr(file, "logoMedia");
        JsonObject o = new JsonObject();
        o.addProperty("status", OK);
        o.addProperty("message", "");
        o.addProperty("messageId", UUID.randomUUID().toString());
        o.add("content", object("multyFileSetting", object("datas", datas)));
        o.addProperty("nextSyncIntervalTime", 300);
        o.addProperty("lastSyncStatus", 1);
        o.addProperty("syncCount", datas.size());
        o.addProperty("dealStatus", 1);
        return o;
    }

    private JsonElement mindTransfer(Req r) {
        String url = str(r.content(), "url");
        JsonObject post = obj(r.content(), "postData");
        if (url != null && url.endsWith("commercial/terminal/banners")) {
            checkShop(str(post, "shopIdenty"));
            JsonObject o = new JsonObject();
            o.addProperty("code", "1000");
            o.add("data", arr(file, "banners"));
            o.addProperty("message", "");
            o.addProperty("success", true);
            return ok(o);
        }
        if (url != null && url.endsWith("kioskPrintCashHander")) {
            return ok(object("data", handover(post)));
        }
        throw new Fail(BAD, "unknown transfer url " + url);
    }

    /** The settled payments of the pad in the time window, summed per pay mode. */
    private JsonObject handover(JsonObject req) {
        JsonObject pad = padByMac(str(req, "deviceId"));
        String device = pad == null ? null : str(pad, "deviceID");
        long start = num(req, "startTime");
        long end = num(req, "endTime");
        Map<Long, JsonObject> items = new TreeMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : payments) {
            JsonObject p = e.getAsJsonObject();
            long time = num(p, "time");
            if (device == null || !device.equals(str(p, "deviceID")) || time < start || time > end) {
                continue;
            }
            long mode = num(p, "payModeId");
            JsonObject item = items.get(mode);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("payModeId", mode);
                item.addProperty("amount", BigDecimal.ZERO);
                item.addProperty("itemCount", 0);
                item.addProperty("payName", payName(mode));
                items.put(mode, item);
            }
            item.addProperty("amount", dec(item, "amount").add(dec(p, "amount")));
            item.addProperty("itemCount", num(item, "itemCount") + 1);
            total = total.add(dec(p, "amount"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : items.values()) {
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("deviceNum", device != null ? device : str(req, "deviceId"));
        o.addProperty("shopActualAmount", total);
        o.add("items", list);
        return o;
    }

    private JsonElement shopUsers(Req r) {
        String shopId = str(obj(r.content(), "postData"), "loginId");
        boolean known = shopId != null && shopId.equals(str(obj(file, "shop"), "shopId"));
        JsonObject o = new JsonObject();
        o.addProperty("success", known);
        o.addProperty("code", known ? OK : BAD);
        o.addProperty("message", known ? "" : "unknown shop " + shopId);
        o.addProperty("msg", known ? "" : "unknown shop " + shopId);
        o.addProperty("messageId", UUID.randomUUID().toString());
        o.add("data", known ? arr(file, "users") : JsonNull.INSTANCE);
        return ok(o);
    }

    // ---- members ----

    private JsonElement loyalty(Req r) {
        String url = str(r.content(), "url");
        JsonObject post = obj(r.content(), "postData");
        String loginId = str(post, "loginId");
        if ("v2_member_posLogin".equals(url)) {
            boolean byMainId = "102".equals(str(post, "loginType"));
            JsonObject customer = findCustomer(byMainId ? "customerMainId" : "mobile", loginId);
            JsonObject o = new JsonObject();
            if (customer == null || num(customer, "isDiasble") == 1) {
                o.addProperty("code", "0");
            } else {
                o.addProperty("code", "1");
                o.add("result", publicCustomer(customer));
            }
            return ok(o);
        }
        if ("v2_member_createCustomer".equals(url)) {
            JsonObject customer = findCustomer("mobile", loginId);
            if (customer == null) {
                customer = new JsonObject();
                long id = nextId++;
                customer.addProperty("customerId", id);
                customer.addProperty("customerMainId", nextId++);
                customer.addProperty("brandId", num(obj(file, "shop"), "commercialGroupId"));
                customer.addProperty("customerName", "");
                customer.addProperty("mobile", loginId);
                customer.addProperty("levelId", 0);
                customer.addProperty("memberId", 0);
                customer.addProperty("grownValue", 0);
                customer.addProperty("integral", 0);
                customer.addProperty("isDiasble", 0);
                customer.addProperty("remainValue", BigDecimal.ZERO);
                customer.addProperty("source", num(post, "source"));
                customers.put(String.valueOf(id), customer);
                log("customer " + id + " created for " + loginId);
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.add("result", publicCustomer(customer));
            return ok(o);
        }
        throw new Fail(BAD, "unknown loyalty url " + url);
    }

    private JsonObject findCustomer(String field, String value) {
        for (JsonObject c : customers.values()) {
            if (value != null && value.equals(str(c, field))) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject publicCustomer(JsonObject customer) {
        JsonObject o = customer.deepCopy();
        o.remove("passwordMd5");
        return o;
    }

    // ---- orders ----

    /** Stores the posted order with its children, gives ids, serial number and works out the amounts. */
    private JsonObject storeTrade(JsonObject req, Req r, int payStatus) {
        String uuid = str(req, "uuid");
        if (uuid == null) {
            throw new Fail(BAD, "the order has no uuid");
        }
        for (JsonElement e : trades) {
            if (uuid.equals(str(obj(e.getAsJsonObject(), "trade"), "uuid"))) {
                throw new Fail(DUPLICATE, "duplicated ordering: trade " + uuid + " was already submitted");
            }
        }
        long now = System.currentTimeMillis();
        long tradeId = nextId++;
        JsonArray items = arr(req, "tradeItems").deepCopy();
        JsonArray properties = arr(req, "tradeItemProperties").deepCopy();
        JsonArray privileges = arr(req, "tradePrivileges").deepCopy();
        JsonArray tradeCustomers = arr(req, "tradeCustomers").deepCopy();
        Map<String, Long> itemIds = new HashMap<>();
        for (JsonElement e : items) {
            itemIds.put(str(e.getAsJsonObject(), "uuid"), nextId++);
        }
        BigDecimal sale = BigDecimal.ZERO;
        BigDecimal privilege = BigDecimal.ZERO;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("id", itemIds.get(str(item, "uuid")));
            item.addProperty("tradeId", tradeId);
            String parent = str(item, "parentUuid");
            if (parent != null) {
                item.addProperty("parentId", itemIds.get(parent));
            } else if (num(item, "type") != 2 && num(item, "isFree") != 1) {
                sale = sale.add(dec(item, "actualAmount"));
            }
            if (str(item, "tradeMemo") == null) item.addProperty("tradeMemo", "");
            item.addProperty("statusFlag", 1);
            item.addProperty("serverCreateTime", now);
            item.addProperty("serverUpdateTime", now);
        }
        for (JsonElement e : properties) {
            JsonObject p = e.getAsJsonObject();
            Long itemId = itemIds.get(str(p, "tradeItemUuid"));
            if (itemId == null) {
                throw new Fail(BAD, "property " + str(p, "propertyName") + " of an unknown trade item");
            }
            p.addProperty("id", nextId++);
            p.addProperty("tradeId", tradeId);
            p.addProperty("tradeItemId", itemId);
        }
        for (JsonElement e : privileges) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("id", nextId++);
            p.addProperty("tradeId", tradeId);
            if (itemIds.containsKey(str(p, "tradeItemUuid"))) {
                p.addProperty("tradeItemId", itemIds.get(str(p, "tradeItemUuid")));
            }
            p.addProperty("serverUpdateTime", now);
            if (num(p, "statusFlag") == 1) {
                if (num(p, "privilegeType") == 3) {
                    sale = sale.add(dec(p, "privilegeAmount"));
                } else {
                    privilege = privilege.add(dec(p, "privilegeAmount"));
                }
            }
        }
        for (JsonElement e : tradeCustomers) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("id", nextId++);
            c.addProperty("tradeId", tradeId);
            c.addProperty("serverUpdateTime", now);
        }
        JsonObject trade = req.deepCopy();
        for (String child : new String[]{"tradeExtra", "tradeItems", "tradeItemProperties", "tradePrivileges", "tradeCustomers"}) {
            trade.remove(child);
        }
        JsonObject shop = obj(file, "shop");
        BigDecimal total = sale.add(privilege);
        if (req.has("tradeAmount") && dec(req, "tradeAmount").compareTo(total) != 0) {
            log("order " + str(req, "tradeNo") + ": posted total " + dec(req, "tradeAmount") + ", worked out " + total);
        }
        trade.addProperty("id", tradeId);
        trade.addProperty("saleAmount", sale);
        trade.addProperty("privilegeAmount", privilege);
        trade.addProperty("tradeAmount", total);
        trade.addProperty("tradePayStatus", payStatus);
        if (str(trade, "tradeMemo") == null) trade.addProperty("tradeMemo", "");
        trade.add("shopIdenty", shop.get("shopId"));
        trade.add("brandIdenty", shop.get("commercialGroupId"));
        trade.addProperty("statusFlag", 1);
        trade.addProperty("serverCreateTime", now);
        trade.addProperty("serverUpdateTime", now);
        JsonObject extra = obj(req, "tradeExtra").deepCopy();
        extra.addProperty("id", nextId++);
        extra.addProperty("tradeId", tradeId);
        extra.addProperty("tradeUuid", uuid);
        extra.addProperty("serialNumber", nextSerial());
        extra.addProperty("serverUpdateTime", now);
        JsonObject rec = new JsonObject();
        rec.add("trade", trade);
        rec.add("tradeExtra", extra);
        rec.add("tradeItems", items);
        rec.add("tradeItemProperties", properties);
        rec.add("tradePrivileges", privileges);
        rec.add("tradeCustomers", tradeCustomers);
        rec.add("payRequests", new JsonArray());
        rec.addProperty("deviceID", r.deviceID());
        trades.add(rec);
        log("order " + tradeId + " (" + str(req, "tradeNo") + ") stored: " + items.size() + " items, total "
                + total + ", serial " + str(extra, "serialNumber"));
        return rec;
    }

    private static JsonObject tradeAnswer(JsonObject rec) {
        JsonObject o = new JsonObject();
        o.add("trades", list(rec.get("trade")));
        o.add("tradeExtras", list(rec.get("tradeExtra")));
        o.add("tradeItems", rec.get("tradeItems"));
        o.add("tradeItemProperties", rec.get("tradeItemProperties"));
        o.add("tradePrivileges", rec.get("tradePrivileges"));
        return o;
    }

    private String nextSerial() {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!day.equals(serialDay)) {
            serialDay = day;
            serialSeq = 0;
        }
        return String.format("%03d", ++serialSeq);
    }

    private JsonObject tradeRecord(long tradeId) {
        for (JsonElement e : trades) {
            if (num(obj(e.getAsJsonObject(), "trade"), "id") == tradeId) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(BAD, "trade " + tradeId + " not found");
    }

    private void markPaid(JsonObject rec, long payModeId, BigDecimal amount, String deviceID) {
        JsonObject trade = obj(rec, "trade");
        trade.addProperty("tradePayStatus", PAID);
        trade.addProperty("serverUpdateTime", System.currentTimeMillis());
        JsonObject p = new JsonObject();
        p.addProperty("tradeId", num(trade, "id"));
        p.addProperty("payModeId", payModeId);
        p.addProperty("amount", amount);
        p.addProperty("time", System.currentTimeMillis());
        p.addProperty("deviceID", deviceID);
        payments.add(p);
    }

    /** What the pad pays must be the trade's amount in cents, as the pad rounds it (half up). */
    private static void checkAmount(BigDecimal amount, JsonObject trade) {
        BigDecimal due = dec(trade, "tradeAmount").setScale(2, RoundingMode.HALF_UP);
        if (amount.compareTo(due) != 0) {
            throw new Fail(BAD, "amount " + amount + " does not match the trade's " + due);
        }
    }

    private String payName(long payModeId) {
        String name = str(obj(file, "payModeNames"), String.valueOf(payModeId));
        return name != null ? name : "pay mode " + payModeId;
    }

    // ---- payment ----

    /** The QR content names the trade; the payment gateway is billing, so the trade stays unpaid. */
    private JsonElement payUrl(Req r) {
        JsonObject c = r.content();
        JsonObject rec = tradeRecord(Long.parseLong(str(c, "tradeId")));
        JsonObject trade = obj(rec, "trade");
        if (num(trade, "tradePayStatus") == PAID) {
            throw new Fail(BAD, "trade " + num(trade, "id") + " is already paid");
        }
        BigDecimal amount = new BigDecimal(str(c, "usefulAmount"));
        checkAmount(amount, trade);
        JsonArray requests = arr(rec, "payRequests");
        String number = "PAY" + num(trade, "id") + "-" + (requests.size() + 1);
        String name = payName(num(c, "payModeId"));
        JsonObject req = new JsonObject();
        req.addProperty("kind", "qr");
        req.addProperty("payModeId", num(c, "payModeId"));
        req.addProperty("amount", amount);
        req.addProperty("tradeNumber", number);
        req.addProperty("time", System.currentTimeMillis());
        requests.add(req);
        JsonObject o = new JsonObject();
        o.addProperty("qrCode", "Trade " + str(trade, "tradeNo") + ": pay " + amount + " by " + name + " (payment "
                + number + "). This local server has no payment gateway, so the trade stays unpaid.");
        o.addProperty("tradeNumber", number);
        return ok(o);
    }

    private JsonElement payStatus(Req r) {
        JsonObject trade = obj(tradeRecord(r.body.get("content").getAsLong()), "trade");
        return ok(object("tradePayStatus", list(new JsonPrimitive(num(trade, "tradePayStatus")))));
    }

    /** A scanned pay code is settled by the payment gateway (billing): recorded, never charged. */
    private JsonElement payCode(Req r) {
        JsonObject c = r.content();
        JsonObject rec = tradeRecord(Long.parseLong(str(obj(c, "trade"), "tradeId")));
        JsonObject payment = obj(c, "payment");
        long mode = 0;
        for (JsonElement e : arr(payment, "paymentItems")) {
            JsonObject item = e.getAsJsonObject();
            mode = num(item, "payModeId");
            JsonObject req = new JsonObject();
            req.addProperty("kind", "payCode");
            req.addProperty("payModeId", mode);
            req.addProperty("authCode", str(item, "authCode"));
            req.addProperty("amount", dec(payment, "actualAmount"));
            req.addProperty("time", System.currentTimeMillis());
            arr(rec, "payRequests").add(req);
        }
        throw new Fail(BAD, payName(mode) + " pay code not charged: this local server has no payment gateway, the trade stays unpaid");
    }

    /** Member balance: checks the MD5 password and the balance, takes the amount off, marks the trade paid. */
    private JsonElement storedPay(Req r) {
        JsonObject c = r.content();
        JsonObject rec = tradeRecord(num(c, "tradeId"));
        JsonObject trade = obj(rec, "trade");
        if (num(trade, "tradePayStatus") == PAID) {
            throw new Fail(BAD, "trade " + num(trade, "id") + " is already paid");
        }
        JsonObject stored = obj(c, "storedValue");
        JsonObject customer = findCustomer("customerId", str(stored, "customerId"));
        if (customer == null) {
            throw new Fail(BAD, "customer " + str(stored, "customerId") + " not found");
        }
        String code = str(stored, "paymentCode");
        if (code == null || !code.equalsIgnoreCase(str(customer, "passwordMd5"))) {
            throw new Fail(WRONG_PASSWORD, "wrong stored-value password");
        }
        BigDecimal amount = dec(c, "actualAmount");
        checkAmount(amount, trade);
        BigDecimal balance = dec(customer, "remainValue");
        if (balance.compareTo(amount) < 0) {
            throw new Fail(BAD, "balance " + balance + " does not cover " + amount);
        }
        customer.addProperty("remainValue", balance.subtract(amount));
        markPaid(rec, STORED_VALUE_MODE, amount, r.deviceID());
        log("trade " + num(trade, "id") + " paid " + amount + " from the balance of customer " + str(customer, "customerId"));
        JsonObject o = new JsonObject();
        o.addProperty("tradeId", num(trade, "id"));
        o.addProperty("tradePayStatus", PAID);
        o.addProperty("remainValue", dec(customer, "remainValue"));
        return ok(o);
    }

    // ---- group-buy tickets ----

    private JsonElement ticketInfo(Req r) {
        String serial = str(r.content(), "serialNumber");
        JsonObject ticket = tickets.get(serial);
        if (ticket == null) {
            throw new Fail(BAD, "group-buy ticket " + serial + " not found");
        }
        if (ticket.has("source") && num(ticket, "source") != num(r.content(), "source")) {
            throw new Fail(BAD, "group-buy ticket " + serial + " belongs to another platform");
        }
        return ok(ticket);
    }

    /** Order and ticket payment in one: the trade is stored paid and the ticket used. */
    private JsonElement groupOrder(Req r) {
        JsonObject c = r.content();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement p : arr(obj(c, "payment"), "payments")) {
            for (JsonElement i : arr(p.getAsJsonObject(), "paymentItems")) {
                items.add(i.getAsJsonObject());
            }
        }
        JsonObject ticket = null;
        for (JsonObject item : items) {
            if (tickets.containsKey(str(item, "relateId"))) ticket = tickets.get(str(item, "relateId"));
        }
        if (ticket == null) {
            throw new Fail(BAD, "the payment names no known group-buy ticket");
        }
        if (num(ticket, "status") != 1) {
            throw new Fail(BAD, "ticket " + str(ticket, "serialNumber") + " cannot be used: " + str(ticket, "statusDesc"));
        }
        JsonObject rec = storeTrade(obj(c, "trade"), r, UNPAID);
        for (JsonObject item : items) {
            markPaid(rec, num(item, "payModeId"), dec(item, "usefulAmount"), r.deviceID());
        }
        ticket.addProperty("status", 2);
        ticket.addProperty("statusDesc", "已使用");
        ticket.addProperty("usedTradeId", num(obj(rec, "trade"), "id"));
        log("ticket " + str(ticket, "serialNumber") + " used for trade " + num(obj(rec, "trade"), "id"));
        return ok(tradeAnswer(rec));
    }

    // ---- printing, sign-in ----

    private JsonElement cloudPrint(Req r) {
        JsonObject c = r.content();
        tradeRecord(num(c, "tradeId"));
        JsonObject job = new JsonObject();
        job.addProperty("id", printJobs.size() + 1);
        job.addProperty("tradeId", num(c, "tradeId"));
        job.addProperty("opType", num(c, "opType"));
        job.addProperty("extStr", str(c, "extStr"));
        job.addProperty("deviceID", r.deviceID());
        job.addProperty("time", System.currentTimeMillis());
        printJobs.add(job);
        return ok(new JsonPrimitive("print job " + num(job, "id") + " queued (opType " + num(c, "opType") + ")"));
    }

    /** WeChat scan-to-login is a sign-in service: this plain stand-in only says so. */
    private JsonElement wxLogin(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", r.param("uuid"));
        o.addProperty("shopId", r.param("shopId"));
        JsonObject answer = ok(o);
        answer.addProperty("message", "WeChat sign-in is not served by this local server; no login was made");
        return answer;
    }

    // ---- helpers ----

    private JsonObject padByMac(String mac) {
        for (JsonElement e : arr(file, "pads")) {
            if (mac != null && mac.equalsIgnoreCase(str(e.getAsJsonObject(), "mac"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void checkShop(String shopId) {
        if (shopId != null && !shopId.equals(str(obj(file, "shop"), "shopId"))) {
            throw new Fail(BAD, "unknown shop " + shopId);
        }
    }

    static JsonObject ok(JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("status", OK);
        o.addProperty("statusCode", OK);
        o.addProperty("message", "");
        o.addProperty("messageId", UUID.randomUUID().toString());
        o.add("content", content == null ? JsonNull.INSTANCE : content);
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("statusCode", code);
        o.addProperty("message", message);
        o.addProperty("messageId", UUID.randomUUID().toString());
        o.add("content", JsonNull.INSTANCE);
        return o;
    }

    static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonArray list(JsonElement value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? 0 : new BigDecimal(s).longValue();
    }

    static BigDecimal dec(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A copy of the answer where paths this server serves ("/media/...") become full URLs. */
    static JsonElement withBase(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                o.add(m.getKey(), withBase(m.getValue(), base));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement m : e.getAsJsonArray()) {
                a.add(withBase(m, base));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/media/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    /** A small gradient PNG whose colour comes from its name, for logo, banner and dish images. */
    static byte[] png(String name) throws IOException {
        int w = 240, h = 240, c = name.hashCode();
        int r = 60 + (c & 0x9f), g = 60 + ((c >> 8) & 0x9f), b = 60 + ((c >> 16) & 0x9f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] line = new byte[1 + w * 3];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int shade = 155 + 100 * (x + y) / (w + h);
                    line[1 + x * 3] = (byte) (r * shade / 255);
                    line[2 + x * 3] = (byte) (g * shade / 255);
                    line[3 + x * 3] = (byte) (b * shade / 255);
                }
                z.write(line);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    /** An answer with a non-ok status code and a message for the app to show. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A request: query/form parameters, the JSON body (RequestObject envelope or raw) and our base URL. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final JsonObject body;
        final String base;

        Req(String query, byte[] bytes, String base) throws IOException {
            this.base = base;
            parseForm(query);
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                body = new JsonParser().parse(text).getAsJsonObject();
            } else {
                body = null;
                parseForm(text);
            }
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        String param(String key) {
            return params.get(key);
        }

        JsonObject content() {
            JsonElement c = body == null ? null : body.get("content");
            if (c == null || !c.isJsonObject()) {
                throw new Fail(BAD, "the request has no content");
            }
            return c.getAsJsonObject();
        }

        String deviceID() {
            return str(body, "deviceID");
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/shop.json");
        start(port, file);
        Thread.currentThread().join();
    }
}
