// Stand-in for the app's PHP server, which can't be had. It answers the endpoints the app's screens
// call (see Database/ApiInterface.java) from data held in memory, so the app can be run and tested
// against this machine. Nothing is seeded but one ADMIN account.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendServer {

    static final int PAGE = 20;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // Rows: the JSON field names are the app's model field names; transient fields stay inside.
    static class Row { int id; }
    static class School extends Row { String school_name, school_address; }
    static class User extends Row { String name, email, password, type; int school_id; }
    static class Student extends Row { int school_id; String student_name, student_detail, tag_id; double wallet_balance; }
    static class Master extends Row { String product_name, product_image; double default_price; int is_active; }
    static class Product extends Row { int school_id, product_id; Double price; int stock_quantity; }
    static class Hist extends Row { transient int pid; String product_name, product_image, type, created_at; int stock_quantity; }
    static class Item { int product_id, product_quantity; String product_name; double product_amount, product_subtotal; }
    static class Order extends Row {
        transient int school_id, cashier_id;
        int student_id;
        String school_name, student_name, cashier_name, payment_mode, extras, payment_tag_id, created_at, item_names;
        double total_amount;
        List<Item> items = new ArrayList<>();
    }

    /** One request: its fields (JSON body, form, multipart text parts and query merged), an uploaded file. */
    static class Req {
        JsonObject p = new JsonObject();
        byte[] file;
        String fileName, base;
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Integer> seq = new HashMap<>();
    private final List<School> schools = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Student> students = new ArrayList<>();
    private final List<Master> masters = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private final List<Hist> history = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private BackendServer(int port, String adminEmail, String adminPassword) throws IOException {
        User admin = new User();
        admin.id = next("user");
        admin.name = "Admin";
        admin.email = adminEmail;
        admin.password = adminPassword;
        admin.type = "ADMIN";
        users.add(admin);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port, String adminEmail, String adminPassword) {
        try {
            return new BackendServer(port, adminEmail, adminPassword);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String email = args.length > 1 ? args[1] : "admin@example.com";
        String password = args.length > 2 ? args[2] : "admin123";
        BackendServer server = start(port, email, password);
        System.out.println("Backend stand-in at http://127.0.0.1:" + server.port() + "/");
        System.out.println("Admin account: " + email + " / " + password);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            int up = path.indexOf("/uploads/");
            if (up >= 0) {
                byte[] img = uploads.get(path.substring(up + 9));
                String mime = URLConnection.guessContentTypeFromName(path);
                send(ex, img == null ? 404 : 200, mime == null ? "application/octet-stream" : mime,
                        img == null ? new byte[0] : img);
                return;
            }
            Req r = read(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + path.substring(0, path.lastIndexOf('/') + 1);
            JsonObject answer = route(path.substring(path.lastIndexOf('/') + 1), r);
            if (answer == null) {
                send(ex, 404, "application/json", json(fail("FC_404", "Unknown endpoint " + path)));
            } else {
                send(ex, 200, "application/json", json(answer));
            }
        } catch (RuntimeException e) {
            send(ex, 200, "application/json", json(fail("FC_01", "Bad request: " + e.getMessage())));
        }
    }

    private byte[] json(JsonObject o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("application/json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.p = e.getAsJsonObject();
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            multipart(body, boundary, r);
        }
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.p);
        return r;
    }

    private static void form(String text, JsonObject p) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body at the boundary; text parts go to p, a part with a filename to file. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2; // CRLF after the boundary line
            int end = indexOf(body, next, start);
            if (end < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            if (fileName != null) {
                r.file = content;
                r.fileName = fileName;
            } else if (name != null) {
                r.p.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            at = end + 2;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    private static String s(JsonObject p, String k) {
        JsonElement e = p.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString().trim();
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static int i(JsonObject p, String k) {
        String v = s(p, k);
        return empty(v) ? 0 : (int) Double.parseDouble(v);
    }

    private static double d(JsonObject p, String k) {
        String v = s(p, k);
        return empty(v) ? 0 : Double.parseDouble(v);
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private int next(String table) {
        return seq.merge(table, 1, Integer::sum);
    }

    private static <T> T find(List<T> rows, Predicate<T> test) {
        for (T t : rows) if (test.test(t)) return t;
        return null;
    }

    private static <T extends Row> T byId(List<T> rows, int id) {
        return find(rows, t -> t.id == id);
    }

    /** Newest first: rows with an id below fromId (all when fromId is 0), PAGE of them. */
    private static <T extends Row> List<T> page(List<T> rows, int fromId) {
        List<T> out = new ArrayList<>();
        for (int k = rows.size() - 1; k >= 0 && out.size() < PAGE; k--) {
            if (fromId <= 0 || rows.get(k).id < fromId) out.add(rows.get(k));
        }
        return out;
    }

    private static List<?> newestFirst(List<?> rows) {
        List<Object> out = new ArrayList<>(rows);
        java.util.Collections.reverse(out);
        return out;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        return fail("FC_01", message);
    }

    private JsonObject ok(String message, Object data) {
        JsonObject o = fail("SC_01", message);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---------------------------------------------------------------- routes

    private JsonObject route(String name, Req r) {
        JsonObject p = r.p;
        switch (name) {
            case "login_admin.php": return login(p);
            case "get_admin_dashboard.php": return dashboard(p);
            case "add_new_cashier.php": return saveUser(p, null);
            case "update_cashier.php": {
                User u = byId(users, i(p, "user_id"));
                return u == null ? fail("User not found, reload the list") : saveUser(p, u);
            }
            case "delete_user.php": return deleteUser(p);
            case "get_all_cashier_byschoolid.php": return cashiers(p);
            case "add_new_school.php": return saveSchool(p, null);
            case "update_school.php": {
                School sc = byId(schools, i(p, "school_id"));
                return sc == null ? fail("School not found, reload the list") : saveSchool(p, sc);
            }
            case "delete_school.php": return deleteSchool(p);
            case "get_all_schools.php": return listSchools(p);
            case "add_master_product.php": return saveMaster(r, null);
            case "update_master_product.php": {
                Master m = byId(masters, i(p, "product_id"));
                return m == null ? fail("Master product not found, reload the list") : saveMaster(r, m);
            }
            case "delete_master_product.php": return deleteMaster(p);
            case "get_all_master_products.php": return ok("Master products", masters);
            case "add_product.php": return addProduct(p);
            case "update_product.php": return updateProduct(p);
            case "delete_product.php": return deleteProduct(p);
            case "get_product_detail.php": {
                Product pr = byId(products, i(p, "product_id"));
                return pr == null ? fail("Product not found") : ok("Product", product(pr));
            }
            case "get_all_products_byschoolid.php": return schoolProducts(p, false);
            case "get_cashier_products.php": return schoolProducts(p, true);
            case "add_product_stock.php": return addStock(p);
            case "add_product_waste.php": return addWaste(p);
            case "get_product_waste.php": {
                List<Hist> rows = history.stream().filter(h -> h.pid == i(p, "product_id")).collect(Collectors.toList());
                return ok("Stock history", page(rows, i(p, "from_id")));
            }
            case "add_student.php": return addStudent(p);
            case "update_student.php": return updateStudent(p);
            case "delete_student.php": {
                Student st = byId(students, i(p, "student_id"));
                if (st == null) return fail("Student not found, reload the list");
                students.remove(st);
                return ok("Student deleted", null);
            }
            case "topup_student_wallet.php": return topup(p);
            case "attach_nfc_tag.php": return attachTag(p);
            case "remove_nfc_tag.php": {
                Student st = byId(students, i(p, "student_id"));
                if (st == null) return fail("Student not found, reload the list");
                st.tag_id = null;
                return ok("NFC tag removed", st);
            }
            case "get_all_students_byschoolid.php": return listStudents(p);
            case "replace_card.php": return replaceCard(p);
            case "change_mobile_number.php": return changeMobile(p);
            case "mark_order.php": return markOrder(p, true);
            case "mark_manual_order.php": return markOrder(p, false);
            case "get_school_orders.php": {
                int sid = i(p, "school_id");
                return ordersAnswer(orders.stream().filter(o -> o.school_id == sid).collect(Collectors.toList()), null);
            }
            case "get_all_orders.php": return ordersAnswer(filterOrders(p), i(p, "from_id"));
            case "get_all_orders_report.php": return ordersAnswer(filterOrders(p), null);
            case "get_all_orders_summary.php": return ordersSummary(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users, dashboard

    private JsonObject login(JsonObject p) {
        String email = s(p, "email"), password = s(p, "password");
        User u = find(users, x -> x.email.equalsIgnoreCase(String.valueOf(email)) && x.password.equals(password));
        return u == null ? fail("Wrong email or password") : ok("Login successful", u);
    }

    private JsonObject dashboard(JsonObject p) {
        User u = byId(users, i(p, "user_id"));
        if (u == null) return fail("Unknown user, please sign in again");
        double sale = 0;
        int sold = 0;
        for (Order o : orders) {
            if (!"ADMIN".equals(u.type) && o.school_id != u.school_id) continue;
            sale += o.total_amount;
            for (Item it : o.items) sold += it.product_quantity;
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_type", u.type);
        data.addProperty("is_blocked", 0);
        data.addProperty("username", u.name);
        data.addProperty("total_sale", r2(sale));
        data.addProperty("sold_stock", sold);
        return ok("Dashboard", data);
    }

    private JsonObject saveUser(JsonObject p, User u) {
        String type = s(p, "user_type"), name = s(p, "name"), email = s(p, "email"), password = s(p, "password");
        int sid = i(p, "school_id");
        if (u == null || sid > 0) {
            if (byId(schools, sid) == null) return fail("Select a school first");
        }
        if (u == null && !"CASHIER".equals(type) && !"MANAGER".equals(type)) return fail("Select cashier or manager");
        if (u == null && (empty(name) || empty(email) || empty(password))) return fail("Enter name, ID and password");
        User same = find(users, x -> x.email.equalsIgnoreCase(String.valueOf(email)));
        if (same != null && same != u) return fail("The ID " + email + " is already in use");
        if (u == null) {
            u = new User();
            u.id = next("user");
            users.add(u);
        }
        if (!empty(name)) u.name = name;
        if (!empty(email)) u.email = email;
        if (!empty(password)) u.password = password;
        if ("CASHIER".equals(type) || "MANAGER".equals(type)) u.type = type;
        if (sid > 0) u.school_id = sid;
        return ok("User saved", u);
    }

    private JsonObject deleteUser(JsonObject p) {
        User u = byId(users, i(p, "user_id"));
        if (u == null) return fail("User not found, reload the list");
        if ("ADMIN".equals(u.type)) return fail("The admin account can't be deleted");
        users.remove(u);
        return ok("User deleted", null);
    }

    private JsonObject cashiers(JsonObject p) {
        int sid = i(p, "school_id");
        if (byId(schools, sid) == null) return fail("Select a school first");
        boolean onlyCashier = i(p, "only_cashier") == 1;
        return ok("Users", users.stream().filter(u -> u.school_id == sid && !"ADMIN".equals(u.type)
                && (!onlyCashier || "CASHIER".equals(u.type))).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- schools

    private JsonObject saveSchool(JsonObject p, School sc) {
        String name = s(p, "school_name"), address = s(p, "school_address");
        if (sc == null && empty(name)) return fail("Enter the school name");
        if (sc == null) {
            sc = new School();
            sc.id = next("school");
            schools.add(sc);
        }
        if (!empty(name)) sc.school_name = name;
        if (address != null) sc.school_address = address;
        return ok("School saved", sc);
    }

    private JsonObject deleteSchool(JsonObject p) {
        School sc = byId(schools, i(p, "school_id"));
        if (sc == null) return fail("School not found, reload the list");
        schools.remove(sc);
        users.removeIf(u -> u.school_id == sc.id && !"ADMIN".equals(u.type));
        students.removeIf(st -> st.school_id == sc.id);
        products.removeIf(pr -> pr.school_id == sc.id);
        return ok("School deleted", null);
    }

    private JsonObject listSchools(JsonObject p) {
        User u = byId(users, i(p, "uid"));
        if (u != null && !"ADMIN".equals(u.type)) {
            return ok("Schools", schools.stream().filter(sc -> sc.id == u.school_id).collect(Collectors.toList()));
        }
        return ok("Schools", schools);
    }

    // ---------------------------------------------------------------- master products, products

    private JsonObject saveMaster(Req r, Master m) {
        JsonObject p = r.p;
        String name = s(p, "product_name");
        if (empty(name)) return fail("Enter the product name");
        if (m == null && r.file == null) return fail("Pick a product image");
        if (m == null) {
            m = new Master();
            m.id = next("master");
            masters.add(m);
        }
        m.product_name = name;
        m.default_price = d(p, "product_price");
        m.is_active = i(p, "is_active");
        if (r.file != null) {
            String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : "";
            String file = "product_" + m.id + "_" + next("upload") + ext;
            uploads.put(file, r.file);
            m.product_image = r.base + "uploads/" + file;
        }
        return ok("Master product saved", m);
    }

    private JsonObject deleteMaster(JsonObject p) {
        Master m = byId(masters, i(p, "product_id"));
        if (m == null) return fail("Master product not found, reload the list");
        if (find(products, pr -> pr.product_id == m.id) != null) {
            return fail("A school still sells this product; delete it from the school's products first");
        }
        masters.remove(m);
        return ok("Master product deleted", null);
    }

    /** A school product as ProductData: name, image and (unless set for the school) price from its master product. */
    private JsonObject product(Product pr) {
        Master m = byId(masters, pr.product_id);
        JsonObject o = new JsonObject();
        o.addProperty("id", pr.id);
        o.addProperty("school_id", pr.school_id);
        o.addProperty("product_name", m == null ? "" : m.product_name);
        o.addProperty("product_price", pr.price != null ? pr.price : m == null ? 0 : m.default_price);
        o.addProperty("product_image", m == null ? "" : m.product_image);
        o.addProperty("stock_quantity", pr.stock_quantity);
        return o;
    }

    private Hist addHistory(Product pr, int quantity, String type) {
        Master m = byId(masters, pr.product_id);
        Hist h = new Hist();
        h.id = next("history");
        h.pid = pr.id;
        h.product_name = m == null ? "" : m.product_name;
        h.product_image = m == null ? "" : m.product_image;
        h.stock_quantity = quantity;
        h.type = type;
        h.created_at = now();
        history.add(h);
        return h;
    }

    private JsonObject addProduct(JsonObject p) {
        int sid = i(p, "school_id");
        Master m = byId(masters, i(p, "product_id"));
        if (byId(schools, sid) == null) return fail("Select a school first");
        if (m == null) return fail("Select a master product");
        if (find(products, pr -> pr.school_id == sid && pr.product_id == m.id) != null) {
            return fail(m.product_name + " is already in this school's products; edit it there");
        }
        Product pr = new Product();
        pr.id = next("product");
        pr.school_id = sid;
        pr.product_id = m.id;
        if (p.has("product_price")) pr.price = d(p, "product_price");
        pr.stock_quantity = Math.max(0, i(p, "product_quantity"));
        products.add(pr);
        if (pr.stock_quantity > 0) addHistory(pr, pr.stock_quantity, "Stock added");
        return ok("Product added", product(pr));
    }

    private JsonObject updateProduct(JsonObject p) {
        Product pr = byId(products, i(p, "product_id"));
        if (pr == null) return fail("Product not found, reload the list");
        if (p.has("product_price")) pr.price = d(p, "product_price");
        if (p.has("product_quantity")) {
            int quantity = Math.max(0, i(p, "product_quantity"));
            if (quantity != pr.stock_quantity) addHistory(pr, quantity - pr.stock_quantity, "Stock edited");
            pr.stock_quantity = quantity;
        }
        return ok("Product updated", product(pr));
    }

    private JsonObject deleteProduct(JsonObject p) {
        Product pr = byId(products, i(p, "product_id"));
        if (pr == null) return fail("Product not found, reload the list");
        products.remove(pr);
        return ok("Product deleted", null);
    }

    private JsonObject schoolProducts(JsonObject p, boolean activeOnly) {
        int sid = i(p, "school_id");
        if (byId(schools, sid) == null) return fail("Select a school first");
        JsonArray list = new JsonArray();
        for (Product pr : products) {
            Master m = byId(masters, pr.product_id);
            if (pr.school_id == sid && (!activeOnly || (m != null && m.is_active == 1))) list.add(product(pr));
        }
        return ok("Products", list);
    }

    private JsonObject addStock(JsonObject p) {
        Product pr = byId(products, i(p, "product_id"));
        int quantity = i(p, "product_quantity");
        if (pr == null) return fail("Product not found, reload the list");
        if (quantity <= 0) return fail("Enter a quantity above 0");
        pr.stock_quantity += quantity;
        addHistory(pr, quantity, "Stock added");
        return ok("Stock added", product(pr));
    }

    private JsonObject addWaste(JsonObject p) {
        Product pr = byId(products, i(p, "product_id"));
        int quantity = i(p, "product_stock");
        if (pr == null) return fail("Product not found, reload the list");
        if (quantity <= 0) return fail("Enter a quantity above 0");
        if (quantity > pr.stock_quantity) return fail("Only " + pr.stock_quantity + " in stock");
        pr.stock_quantity -= quantity;
        String type = s(p, "waste_type");
        JsonObject data = new JsonObject();
        data.add("product_stock", gson.toJsonTree(addHistory(pr, -quantity, empty(type) ? "Waste" : type)));
        data.add("product", product(pr));
        return ok("Stock removed", data);
    }

    // ---------------------------------------------------------------- students and cards

    private Student byTag(String tag) {
        return empty(tag) ? null : find(students, st -> tag.equalsIgnoreCase(st.tag_id));
    }

    private JsonObject addStudent(JsonObject p) {
        int sid = i(p, "school_id");
        String name = s(p, "student_name"), tag = s(p, "tag_id");
        if (byId(schools, sid) == null) return fail("School not found; sign in again");
        if (empty(name)) return fail("Enter student name");
        Student holder = byTag(tag);
        if (holder != null && i(p, "force_tag") != 1) {
            return fail("FC_03", "This tag is already attached to " + holder.student_name);
        }
        if (holder != null) holder.tag_id = null;
        Student st = new Student();
        st.id = next("student");
        st.school_id = sid;
        st.student_name = name;
        st.student_detail = s(p, "student_detail");
        st.tag_id = empty(tag) ? null : tag;
        students.add(st);
        JsonObject o = ok("Student added", st);
        o.addProperty("status", "SUCCESS");
        return o;
    }

    private JsonObject updateStudent(JsonObject p) {
        Student st = byId(students, i(p, "student_id"));
        if (st == null) return fail("Student not found, reload the list");
        if (!empty(s(p, "student_name"))) st.student_name = s(p, "student_name");
        if (s(p, "student_detail") != null) st.student_detail = s(p, "student_detail");
        return ok("Student updated", st);
    }

    private JsonObject topup(JsonObject p) {
        Student st = byId(students, i(p, "student_id"));
        double amount = d(p, "topup_balance");
        if (st == null) return fail("Student not found, reload the list");
        if (amount <= 0) return fail("Enter an amount above 0");
        st.wallet_balance = r2(st.wallet_balance + amount);
        return ok("Wallet topped up", st);
    }

    private JsonObject attachTag(JsonObject p) {
        Student st = byId(students, i(p, "student_id"));
        String tag = s(p, "tag_id");
        if (st == null) return fail("Student not found, reload the list");
        if (empty(tag)) return fail("Scan an NFC tag first");
        Student holder = byTag(tag);
        if (holder != null && holder != st && i(p, "force_tag") != 1) {
            return fail("FC_03", "This tag is already attached to " + holder.student_name);
        }
        if (holder != null) holder.tag_id = null;
        st.tag_id = tag;
        return ok("NFC tag attached", st);
    }

    private JsonObject listStudents(JsonObject p) {
        int sid = i(p, "school_id");
        if (byId(schools, sid) == null) return fail("Select a school first");
        String search = s(p, "search") == null ? "" : s(p, "search").toLowerCase();
        List<Student> rows = students.stream().filter(st -> st.school_id == sid && (search.isEmpty()
                || String.join(" ", "" + st.id, st.student_name, st.student_detail, st.tag_id == null ? "" : st.tag_id).toLowerCase().contains(search)))
                .collect(Collectors.toList());
        return ok("Students", page(rows, i(p, "from_id")));
    }

    private JsonObject replaceCard(JsonObject p) {
        String oldId = s(p, "old_card_id"), newId = s(p, "new_card_id");
        Student st = byTag(oldId);
        JsonObject o;
        if (st == null) {
            o = fail("No student has the card " + oldId);
        } else if (p.has("lost")) {
            st.tag_id = null;
            o = ok("Card " + oldId + " blocked; attach a new card to " + st.student_name, null);
        } else if (empty(newId)) {
            o = fail("Enter the new card ID");
        } else if (byTag(newId) != null && byTag(newId) != st) {
            o = fail("The card " + newId + " already belongs to " + byTag(newId).student_name);
        } else {
            st.tag_id = newId;
            o = ok("Card replaced", null);
        }
        o.addProperty("status", "SC_01".equals(o.get("code").getAsString()) ? "SUCCESS" : "FAILED");
        o.addProperty("old_card_id", oldId);
        if (newId != null) o.addProperty("new_card_id", newId);
        if (st != null) o.addProperty("student_name", st.student_name);
        return o;
    }

    /** The mobile is the student's student_detail: RegisterStudentActivity sends the mobile there. */
    private JsonObject changeMobile(JsonObject p) {
        Student st = byTag(s(p, "card_id"));
        String mobile = s(p, "new_mobile");
        JsonObject o;
        if (st == null) {
            o = fail("No student has this card");
        } else if ("update".equals(s(p, "action"))) {
            if (mobile == null || !mobile.matches("\\d{8}")) {
                o = fail("Mobile number must be 8 digits");
            } else {
                st.student_detail = mobile;
                o = ok("Mobile number updated", null);
            }
        } else {
            o = ok(st.student_detail, null);
        }
        o.addProperty("status", "SC_01".equals(o.get("code").getAsString()) ? "SUCCESS" : "FAILED");
        return o;
    }

    // ---------------------------------------------------------------- orders

    /**
     * mark_order.php (NFC): the student is found by tag_id and pays from the wallet. mark_manual_order.php:
     * the app sends the mode, CARD or CASH, as tag_id. Items are read from
     * items[].product_id (a school product id) and items[].product_quantity; prices come from the server.
     */
    private JsonObject markOrder(JsonObject p, boolean nfc) {
        int sid = i(p, "school_id");
        School school = byId(schools, sid);
        User cashier = byId(users, i(p, "user_id"));
        if (school == null) return fail("School not found; sign in again");
        Student st = null;
        String mode;
        if (nfc) {
            st = byTag(s(p, "tag_id"));
            if (st == null) return fail("Unknown card; this tag is not attached to any student");
            if (st.school_id != sid) return fail("This card belongs to a student of another school");
            mode = "NFC";
        } else {
            mode = s(p, "tag_id");
            mode = mode == null ? "" : mode.toUpperCase();
            if (!mode.equals("CARD") && !mode.equals("CASH")) return fail("Choose card or cash as payment mode");
        }
        Order o = new Order();
        Map<Product, Integer> taken = new LinkedHashMap<>();
        JsonArray items = p.has("items") && p.get("items").isJsonArray() ? p.getAsJsonArray("items") : new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int quantity = i(item, "product_quantity");
            if (quantity <= 0) continue;
            Product pr = byId(products, i(item, "product_id"));
            if (pr == null || pr.school_id != sid) return fail("A product in the cart no longer exists; reload the products");
            JsonObject view = product(pr);
            int total = taken.merge(pr, quantity, Integer::sum);
            if (total > pr.stock_quantity) {
                return fail("Not enough stock of " + view.get("product_name").getAsString() + " (" + pr.stock_quantity + " left)");
            }
            Item it = new Item();
            it.product_id = pr.id;
            it.product_name = view.get("product_name").getAsString();
            it.product_quantity = quantity;
            it.product_amount = view.get("product_price").getAsDouble();
            it.product_subtotal = r2(quantity * it.product_amount);
            o.items.add(it);
            o.total_amount = r2(o.total_amount + it.product_subtotal);
        }
        if (o.items.isEmpty()) return fail("Add at least one product to the cart");
        if (st != null && st.wallet_balance < o.total_amount) {
            return fail("FC_02", "Insufficient balance: wallet has QR " + st.wallet_balance + ", order needs QR " + o.total_amount);
        }
        taken.forEach((pr, quantity) -> pr.stock_quantity -= quantity);
        o.id = next("order");
        o.school_id = sid;
        o.school_name = school.school_name;
        o.cashier_id = cashier == null ? 0 : cashier.id;
        o.cashier_name = cashier == null ? "" : cashier.name;
        o.payment_mode = mode;
        o.payment_tag_id = st == null ? "" : st.tag_id;
        o.extras = "";
        if (st != null) {
            st.wallet_balance = r2(st.wallet_balance - o.total_amount);
            o.student_id = st.id;
            o.student_name = st.student_name;
            o.extras = "Wallet balance QR " + st.wallet_balance;
        }
        o.created_at = now();
        o.item_names = o.items.stream().map(it -> it.product_name + " x" + it.product_quantity).collect(Collectors.joining(", "));
        orders.add(o);
        return ok("Order placed", o);
    }

    private List<Order> filterOrders(JsonObject p) {
        int sid = i(p, "school_id"), cid = i(p, "cashier_id"), stid = i(p, "student_id");
        String from = s(p, "start_date"), to = s(p, "end_date");
        List<String> modes = new ArrayList<>();
        if (p.has("modes") && p.get("modes").isJsonArray()) p.getAsJsonArray("modes").forEach(m -> modes.add(m.getAsString()));
        return orders.stream().filter(o -> (sid <= 0 || o.school_id == sid) && (cid <= 0 || o.cashier_id == cid)
                && (stid <= 0 || o.student_id == stid)
                && (empty(from) || o.created_at.substring(0, 10).compareTo(from) >= 0)
                && (empty(to) || o.created_at.substring(0, 10).compareTo(to) <= 0)
                && (modes.isEmpty() || modes.contains(o.payment_mode))).collect(Collectors.toList());
    }

    /** data {orders, total_orders, total_amount}; count and amount cover the whole filter; fromId null = no paging. */
    private JsonObject ordersAnswer(List<Order> rows, Integer fromId) {
        JsonObject data = new JsonObject();
        data.add("orders", gson.toJsonTree(fromId == null ? newestFirst(rows) : page(rows, fromId)));
        data.addProperty("total_orders", rows.size());
        data.addProperty("total_amount", r2(rows.stream().mapToDouble(o -> o.total_amount).sum()));
        return ok("Orders", data);
    }

    /** The school's orders, newest first, in the shape of Models/Order/OrderSummaryItem. */
    private JsonObject ordersSummary(JsonObject p) {
        int sid = i(p, "school_id");
        if (byId(schools, sid) == null) return fail("Select a school first");
        JsonArray list = new JsonArray();
        for (int k = orders.size() - 1; k >= 0; k--) {
            Order o = orders.get(k);
            if (o.school_id != sid) continue;
            JsonObject row = new JsonObject();
            row.addProperty("order_id", o.id);
            row.addProperty("total_amount", o.total_amount);
            row.addProperty("payment_id", o.payment_tag_id);
            row.addProperty("payment_mode", o.payment_mode);
            row.addProperty("time", o.created_at);
            JsonArray items = new JsonArray();
            for (Item it : o.items) {
                JsonObject item = new JsonObject();
                item.addProperty("product_name", it.product_name);
                item.addProperty("quantity", it.product_quantity);
                items.add(item);
            }
            row.add("items", items);
            list.add(row);
        }
        return ok("Orders", list);
    }
}
