// Stand-in for the shop's server, which can't be had here: a small working server on this
// machine, on the JDK's com.sun.net.httpserver. It answers each endpoint the app posts to under
// /api/ (form fields in, the JSON the app parses out) and each image path under /img/ and
// /prod_img/ (a small solid-colour PNG). Its catalogue, users and past orders are seeded from
// catalogue.json beside this file; users signing in are created by phone number, and wallets,
// stock and orders change as the app uses them. reset() goes back to the seed.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {
    static final Path SEED = Path.of("stubs/server/catalogue.json");
    static final long DAY = 24L * 60 * 60 * 1000;
    private static ShopServer running;

    private final HttpServer http;
    /** The image paths asked for, in order, so tests can see which images a screen loaded. */
    public final List<String> imagesServed = new ArrayList<>();
    private JsonObject data;
    /** API requests answered since start, so tests can wait for requests that a client gave up on. */
    private int answered;
    private long now;
    private int nextId;

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/img/", this::image);
        http.createContext("/prod_img/", this::image);
        reset();
        http.start();
    }

    /** Starts the server on this port once in this process, and returns it. */
    public static synchronized ShopServer start(int port) throws IOException {
        if (running == null) {
            running = new ShopServer(port);
        }
        return running;
    }

    /** Back to the seed: the catalogue, users and orders of catalogue.json, dated from now. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(Files.readString(SEED)).getAsJsonObject();
        now = System.currentTimeMillis();
        nextId = 9000;
        imagesServed.clear();
        JsonArray seeded = data.remove("orders").getAsJsonArray();
        data.add("orders", new JsonArray());
        for (JsonElement e : seeded) {
            JsonObject o = e.getAsJsonObject();
            JsonObject user = find("users", "us_id", o.get("user").getAsString());
            JsonObject product = find("products", "st_id", o.get("st_id").getAsString());
            JsonObject order = newOrder(user, product, o.get("colour").getAsString(), o.get("size").getAsString(),
                    o.get("qty").getAsInt(), o.get("wallet").getAsInt(), now - o.get("placed").getAsInt() * DAY, user.getAsJsonObject("profile"));
            for (String stage : new String[]{"processing", "packed", "shipped", "delivered"}) {
                if (o.getAsJsonObject("stages").has(stage)) {
                    order.addProperty(stage, dateTime(now - o.getAsJsonObject("stages").get(stage).getAsInt() * DAY));
                }
            }
            if (order.get("delivered").getAsString().length() != 0) {
                order.addProperty("delv_date", order.get("delivered").getAsString().substring(0, 10));
            }
            if (o.has("or_stat")) {
                order.addProperty("or_stat", o.get("or_stat").getAsString());
            }
        }
    }

    /** Reads the live data, for tests that check what the app changed on the server. */
    public synchronized JsonObject data() {
        return data.deepCopy();
    }

    public synchronized int answered() {
        return answered;
    }

    private synchronized void api(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        try {
            answer = answer(endpoint, form);
        } catch (Refused e) {
            answer = refusal(e.getMessage());
        } catch (RuntimeException e) {
            answer = refusal("Bad request: " + e);
        }
        answered++;
        send(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private String answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "login":
                return login(form);
            case "updateDeviceId":
                userById(form).addProperty("did", form.getOrDefault("did", ""));
                return ok(new JsonArray());
            case "getWallet":
                return ok(list(one("wallet", userById(form).get("wallet"))));
            case "getProfile":
                return ok(list(userById(form).getAsJsonObject("profile")));
            case "getOrders":
                return orders(userById(form));
            case "checkAvailability":
                return availability(form.getOrDefault("values", ""));
            case "getHomeData":
                userByToken(form.get("user_token"));
                return ok(homeData());
            case "getLevel2Categories":
                userByToken(form.get("user_token"));
                return ok(where("level2_categories", "sc_id", form.get("subcategory_id")));
            case "getProducts":
            case "getOffers":
                userByToken(form.get("user_token"));
                return ok(products(form, endpoint.equals("getOffers")));
            case "getProductDetails":
                userByToken(form.get("user_token"));
                return ok(productDetails(form.get("product_id")));
            case "getLocations":
                userByToken(form.get("token"));
                return ok(data.getAsJsonArray("locations"));
            case "getTax":
                userByToken(form.get("token"));
                return ok(data.get("tax"));
            case "getAddress":
                return ok(userByToken(form.get("token")).getAsJsonArray("addresses"));
            case "placeOrder":
                return placeOrder(form);
            case "initiateOrderCancellation":
                return cancel(form);
            default:
                throw new Refused("Unknown request " + endpoint);
        }
    }

    private String login(Map<String, String> form) {
        String phone = form.getOrDefault("phone_no", "");
        String token = form.getOrDefault("user_token", "");
        if (!phone.matches("\\+?\\d{10,15}") || token.isEmpty()) {
            throw new Refused("Invalid phone number");
        }
        JsonObject user = null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("us_phone").getAsString().equals(phone)) {
                user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("us_id", "" + nextId++);
            user.addProperty("us_phone", phone);
            user.addProperty("name", "");
            user.addProperty("us_photo", "");
            user.addProperty("gender", "M");
            user.add("wallet", JsonNull.INSTANCE);
            user.addProperty("did", "");
            JsonObject profile = new JsonObject();
            for (String field : new String[]{"line_1", "line_2", "line_3", "district", "pincode", "state"}) {
                profile.addProperty(field, "");
            }
            user.add("profile", profile);
            user.add("addresses", new JsonArray());
            data.getAsJsonArray("users").add(user);
        }
        user.addProperty("token", token);
        JsonObject response = new JsonObject();
        for (String field : new String[]{"us_id", "us_phone", "name", "us_photo", "gender"}) {
            response.add(field, user.get(field));
        }
        return ok(response);
    }

    private JsonArray homeData() {
        JsonArray rows = new JsonArray();
        for (JsonElement mc : data.getAsJsonArray("main_categories")) {
            for (JsonElement sc : where("sub_categories", "mc_id", mc.getAsJsonObject().get("mc_id").getAsString())) {
                JsonObject row = sc.getAsJsonObject().deepCopy();
                row.add("mc_name", mc.getAsJsonObject().get("mc_name"));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Filters by maincat, subcat, sscat and st_lo_id (an empty or missing one matches all) and
     * orders by the sort code: 2 newest, 3 popular (most ordered), 1 price high to low, -1 low to
     * high, 4 offers (biggest discount). Offers are only the discounted products, grouped by section.
     */
    private JsonArray products(Map<String, String> form, boolean offersOnly) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (matches(p, "pr_mc_id", form.get("maincat")) && matches(p, "pr_sc_id", form.get("subcat"))
                    && matches(p, "pr_ss_sc_id", form.get("sscat")) && matches(p, "st_lo_id", form.get("st_lo_id"))
                    && (!offersOnly || discount(p) > 0)) {
                rows.add(listed(p));
            }
        }
        Comparator<JsonObject> order;
        switch (form.getOrDefault("sort", "2")) {
            case "3":
                order = Comparator.comparingInt(p -> -sold(p.get("st_id").getAsString()));
                break;
            case "1":
                order = Comparator.comparingDouble(p -> -p.get("st_selling_price").getAsDouble());
                break;
            case "-1":
                order = Comparator.comparingDouble(p -> p.get("st_selling_price").getAsDouble());
                break;
            case "4":
                order = Comparator.comparingInt(p -> -p.get("disc_per").getAsInt());
                break;
            default:
                order = Comparator.comparingInt(p -> -p.get("st_id").getAsInt());
        }
        if (offersOnly) {
            order = Comparator.<JsonObject, String>comparing(p -> p.get("pr_sc_id").getAsString()).thenComparing(order);
        }
        rows.sort(order);
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private JsonObject listed(JsonObject product) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"st_id", "pr_name", "st_descp", "st_mrp", "st_selling_price", "pr_mc_id", "pr_sc_id", "pr_ss_sc_id", "st_lo_id"}) {
            row.add(field, product.get(field));
        }
        row.add("st_img1", product.getAsJsonArray("images").get(0));
        row.addProperty("disc_per", discount(product));
        row.add("sc_name", find("sub_categories", "sc_id", product.get("pr_sc_id").getAsString()).get("sc_name"));
        return row;
    }

    private JsonObject productDetails(String id) {
        JsonObject product = find("products", "st_id", id).deepCopy();
        product.addProperty("disc_per", discount(product));
        return product;
    }

    private String availability(String values) {
        Matcher m = Pattern.compile("\\((\\w+),'([^']*)'\\)").matcher(values);
        if (!m.matches()) {
            throw new Refused("Invalid item");
        }
        for (JsonElement p : data.getAsJsonArray("products")) {
            for (JsonElement s : p.getAsJsonObject().getAsJsonArray("stock")) {
                if (s.getAsJsonObject().get("sq_id").getAsString().equals(m.group(1))
                        && s.getAsJsonObject().get("colour").getAsString().equals(m.group(2))) {
                    return ok(list(one("sq_quantity", s.getAsJsonObject().get("sq_quantity"))));
                }
            }
        }
        throw new Refused("Item not found");
    }

    /**
     * One order per cart line (the comma-joined fields). The wallet amount is taken off the user's
     * wallet and kept on the first line; each line's quantity is taken off its colour and size.
     */
    private String placeOrder(Map<String, String> form) {
        JsonObject user = userByToken(form.get("user_token"));
        if (!user.get("us_id").getAsString().equals(form.get("user_id"))) {
            throw new Refused("Please login again");
        }
        String[] stock = form.get("stkid").split(",", -1);
        String[] colours = form.get("colour").split(",", -1);
        String[] sizes = form.get("stock_size").split(",", -1);
        String[] quantities = form.get("quantity").split(",", -1);
        if (form.get("stkid").isEmpty()) {
            throw new Refused("Your cart is empty");
        }
        int wallet = Integer.parseInt(form.get("wallet"));
        int balance = user.get("wallet").isJsonNull() ? 0 : user.get("wallet").getAsInt();
        if (wallet < 0 || wallet > balance) {
            throw new Refused("Wallet balance is too low");
        }
        List<JsonObject> products = new ArrayList<>(), rows = new ArrayList<>();
        for (int i = 0; i < stock.length; i++) {
            products.add(find("products", "st_id", stock[i]));
            JsonObject row = stockRow(products.get(i), colours[i], sizes[i]);
            if (row.get("sq_quantity").getAsInt() < Integer.parseInt(quantities[i])) {
                throw new Refused(products.get(i).get("pr_name").getAsString() + " is out of stock");
            }
            rows.add(row);
        }
        JsonObject address = new JsonObject();
        if (form.getOrDefault("cl_refid", "").isEmpty()) {
            String[][] fields = {{"line_1", "or_line1"}, {"line_2", "or_line2"}, {"line_3", "or_line3"}, {"district", "or_dist"}, {"pincode", "or_pincode"}, {"state", "or_state"}};
            for (String[] f : fields) {
                address.addProperty(f[0], form.getOrDefault(f[1], ""));
            }
        } else {
            JsonObject saved = null;
            for (JsonElement e : user.getAsJsonArray("addresses")) {
                if (e.getAsJsonObject().get("cl_refid").getAsString().equals(form.get("cl_refid"))) {
                    saved = e.getAsJsonObject();
                }
            }
            if (saved == null) {
                throw new Refused("Unknown address");
            }
            String[][] fields = {{"line_1", "cl_line1"}, {"line_2", "cl_line2"}, {"line_3", "cl_line3"}, {"district", "cl_dist"}, {"pincode", "cl_pincode"}, {"state", "cl_state"}};
            for (String[] f : fields) {
                address.add(f[0], saved.get(f[1]));
            }
        }
        for (int i = 0; i < stock.length; i++) {
            int quantity = Integer.parseInt(quantities[i]);
            rows.get(i).addProperty("sq_quantity", rows.get(i).get("sq_quantity").getAsInt() - quantity);
            JsonObject order = newOrder(user, products.get(i), colours[i], sizes[i], quantity, i == 0 ? wallet : 0, now(), address);
            order.addProperty("or_phone", form.getOrDefault("billing_phone", ""));
            order.addProperty("or_username", form.getOrDefault("billing_first_name", ""));
            order.addProperty("or_email", form.getOrDefault("billing_email", ""));
            order.addProperty("or_notes", form.getOrDefault("order_notes", ""));
            order.addProperty("or_tax", form.getOrDefault("tax", ""));
        }
        if (wallet > 0) {
            user.addProperty("wallet", balance - wallet);
        }
        return ok(new JsonArray());
    }

    private String orders(JsonObject user) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("or_userid").getAsString().equals(user.get("us_id").getAsString())) {
                mine.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("response", mine);
        answer.addProperty("curdate", dateTime(now()));
        return answer.toString();
    }

    /** Marks the user's order cancelled (or_stat "R") and answers "UPDATED", else "FAILED". */
    private String cancel(Map<String, String> form) {
        JsonObject user = userByToken(form.get("token"));
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("or_refid").getAsString().equals(form.get("refid")) && "delete".equals(form.get("mode"))
                    && order.get("or_userid").getAsString().equals(user.get("us_id").getAsString())
                    && !order.get("or_stat").getAsString().equals("R") && !form.getOrDefault("reason", "").isEmpty()) {
                order.addProperty("or_stat", "R");
                order.addProperty("or_cancel_reason", form.get("reason"));
                return "UPDATED";
            }
        }
        return "FAILED";
    }

    private JsonObject newOrder(JsonObject user, JsonObject product, String colour, String size, int quantity, int wallet,
                                long placed, JsonObject address) {
        JsonObject order = new JsonObject();
        int id = nextId++;
        int mrp = (int) product.get("st_mrp").getAsFloat();
        order.addProperty("or_refid", "" + id);
        order.addProperty("or_order_id", "VB" + id);
        order.addProperty("or_userid", user.get("us_id").getAsString());
        order.addProperty("or_itemname", product.get("pr_name").getAsString());
        order.addProperty("st_id", product.get("st_id").getAsString());
        order.addProperty("stock_size", size);
        order.addProperty("colour", colour);
        order.add("st_img1", product.getAsJsonArray("images").get(0));
        order.addProperty("or_amt", "" + mrp);
        order.addProperty("or_discount", "" + (mrp - (int) product.get("st_selling_price").getAsFloat()));
        order.addProperty("or_qty", "" + quantity);
        order.addProperty("wallet", "" + wallet);
        order.addProperty("or_cashback", "" + (int) product.get("st_cashback").getAsFloat() * quantity);
        order.addProperty("or_phone", user.get("us_phone").getAsString());
        order.addProperty("or_username", user.get("name").getAsString());
        String[][] fields = {{"line_1", "or_line1"}, {"line_2", "or_line2"}, {"line_3", "or_line3"}, {"district", "or_dist"}, {"state", "or_state"}, {"pincode", "or_pincode"}};
        for (String[] f : fields) {
            order.add(f[1], address.get(f[0]));
        }
        order.addProperty("or_update", dateTime(placed));
        for (String stage : new String[]{"processing", "packed", "shipped", "delivered", "delv_date"}) {
            order.addProperty(stage, "");
        }
        order.addProperty("or_stat", "N");
        data.getAsJsonArray("orders").add(order);
        return order;
    }

    private int sold(String stId) {
        int sold = 0;
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("st_id").getAsString().equals(stId)) {
                sold += e.getAsJsonObject().get("or_qty").getAsInt();
            }
        }
        return sold;
    }

    private JsonObject stockRow(JsonObject product, String colour, String size) {
        for (JsonElement s : product.getAsJsonArray("stock")) {
            if (s.getAsJsonObject().get("colour").getAsString().equals(colour) && s.getAsJsonObject().get("size").getAsString().equals(size)) {
                return s.getAsJsonObject();
            }
        }
        throw new Refused(product.get("pr_name").getAsString() + " is not available in " + colour + " " + size);
    }

    private static int discount(JsonObject product) {
        float mrp = product.get("st_mrp").getAsFloat();
        return Math.round((mrp - product.get("st_selling_price").getAsFloat()) * 100 / mrp);
    }

    private static boolean matches(JsonObject object, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || object.get(field).getAsString().equals(wanted);
    }

    private JsonObject userById(Map<String, String> form) {
        return find("users", "us_id", form.getOrDefault("user_id", ""));
    }

    private JsonObject userByToken(String token) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().has("token") && e.getAsJsonObject().get("token").getAsString().equals(token)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("Please login again");
    }

    private JsonObject find(String table, String field, String value) {
        JsonArray rows = where(table, field, value);
        if (rows.size() == 0) {
            throw new Refused("No " + table.replace('_', ' ') + " " + value);
        }
        return rows.get(0).getAsJsonObject();
    }

    private JsonArray where(String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                rows.add(e);
            }
        }
        return rows;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private static String dateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static JsonObject one(String field, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(field, value);
        return object;
    }

    private static JsonArray list(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static String ok(JsonElement response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("response", response);
        return answer.toString();
    }

    private static String refusal(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        answer.addProperty("message", message);
        return answer.toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Any image path: a 16 x 16 PNG of one colour, taken from the path so images differ. */
    private void image(HttpExchange exchange) throws IOException {
        synchronized (this) {
            imagesServed.add(exchange.getRequestURI().getPath());
        }
        int rgb = exchange.getRequestURI().getPath().hashCode() & 0xffffff;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            rows.write(0);
            for (int x = 0; x < 16; x++) {
                rows.write(rgb >> 16);
                rows.write(rgb >> 8);
                rows.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, deflater.deflate(buffer)));
        chunk(png, "IEND", new byte[0]);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }
}
