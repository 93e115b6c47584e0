/*
 * STAND-IN for the company's backend, which no machine here can reach. A small HTTPS server on
 * 127.0.0.1:443 that routes on the path alone (the app's placeholder hosts point here through the
 * JVM's jdk.net.hosts.file), keeps its data in memory, starts from stubs/backend/seed.json and
 * answers from what it holds and what it is sent. The card processor behind it is a billing
 * service: every charge is declined unless {@link #chargesPaid} is set, which only tests do.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubBackend {

    private static final String SERVER_KEY = "stub.backend.server";
    private static final int PAGE_SIZE = 20;

    /** Card charges come back paid only when a test sets this. */
    public static volatile boolean chargesPaid = false;

    private static JsonObject data;
    private static int nextId;

    private StubBackend() {
    }

    /** Starts the server once per JVM (or restarts it for a new class loader) with fresh data. */
    public static synchronized void start() throws Exception {
        reset();
        Object running = System.getProperties().get(SERVER_KEY);
        if (running instanceof HttpsServer) {
            if (running == serverOfThisLoader) {
                return;
            }
            ((HttpsServer) running).stop(0);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub/keystore.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubBackend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        serverOfThisLoader = server;
        System.getProperties().put(SERVER_KEY, server);
    }

    private static HttpsServer serverOfThisLoader;

    /** Puts the data back as the seed file has it. */
    public static synchronized void reset() throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : new String[]{"quotes", "orders", "feed_backs", "contact_details", "service_requests", "charges"}) {
            data.add(list, new JsonArray());
        }
        nextId = 1000;
        chargesPaid = false;
    }

    /** The data the server holds, for tests to read. */
    public static synchronized JsonObject data() {
        return data;
    }

    private static void handle(HttpExchange exchange) {
        try {
            // The raw request target: a "//api/..." path would otherwise read as a host named "api".
            String[] target = exchange.getRequestURI().toString().split("\\?", 2);
            String path = target[0].replaceAll("/+", "/");
            Map<String, String> query = query(target.length > 1 ? target[1] : null);
            String text = read(exchange.getRequestBody());
            JsonObject body = text.trim().startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            if (path.startsWith("/files/")) {
                // Images the backend hosts (notification pictures).
                byte[] file = Files.readAllBytes(Paths.get("stubs/backend/files", path.substring("/files/".length())));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            Reply reply;
            synchronized (StubBackend.class) {
                reply = route(exchange.getRequestMethod(), path, query, body);
            }
            byte[] bytes = new Gson().toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply message(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(status, o);
    }

    private static Reply route(String method, String path, Map<String, String> q, JsonObject body) {
        String company = data.getAsJsonObject("company").get("id").getAsString();
        if (path.startsWith("/api/v1/")) {
            path = path.substring("/api/v1".length());
        }
        String[] p = path.substring(1).split("/");
        String c = "/companies/" + company;
        if (method.equals("GET")) {
            if (path.equals(c + "/company_details")) {
                JsonObject o = new JsonObject();
                o.add("company", data.get("company"));
                o.add("sub_companies", data.get("sub_companies"));
                return ok(o);
            }
            if (path.equals(c + "/order_fuel_prices")) {
                return ok(wrap("fuel_types", data.get("fuel_types")));
            }
            if (path.equals(c + "/propotional_fuel_prices")) {
                return ok(wrap("propotional_fuel_prices", data.get("propotional_fuel_prices")));
            }
            if (path.equals(c + "/fuel_types/range_fuel_prices")) {
                return ok(wrap("range_fuel_prices", data.get("range_fuel_prices")));
            }
            if (path.equals(c + "/propane_cylinders")) {
                return ok(data.get("propane_cylinders"));
            }
            if (path.equals(c + "/county_states")) {
                return ok(data.get("county_states"));
            }
            if (path.equals(c + "/address_types")) {
                JsonArray types = new JsonArray();
                for (JsonElement type : data.getAsJsonArray("address_types")) {
                    types.add(wrap("address_type", type));
                }
                return ok(types);
            }
        }
        if (method.equals("POST") && path.equals("/customers/sign_in")) {
            JsonObject customer = customerByEmail(str(body, "email"));
            if (customer == null || !str(customer, "password").equals(str(body, "password"))) {
                return message(401, "Invalid email or password.");
            }
            return ok(wrap("customer", customerView(customer)));
        }
        if (method.equals("POST") && path.equals("/customers/reset_password")) {
            JsonObject customer = customerByEmail(str(body, "email"));
            if (customer == null) {
                return message(404, "No account uses that e-mail address.");
            }
            customer.addProperty("reset_code", String.format(Locale.US, "%06d", new Random().nextInt(1000000)));
            JsonObject o = new JsonObject();
            o.addProperty("email", str(customer, "email"));
            o.addProperty("message", "A reset code was sent to " + str(customer, "email") + ".");
            return ok(o);
        }
        if (method.equals("POST") && path.equals("/customers/update_password")) {
            JsonObject customer = customerByEmail(str(body, "email"));
            JsonObject o = new JsonObject();
            boolean valid = customer != null && customer.has("reset_code") && str(customer, "reset_code").equals(str(body, "reset_code"));
            if (valid) {
                customer.remove("reset_code");
                customer.addProperty("password", str(body, "password"));
            }
            o.addProperty("success", valid);
            o.addProperty("message", valid ? "Your password was changed." : "The reset code is not valid.");
            return new Reply(valid ? 200 : 422, o);
        }
        if (method.equals("GET") && p.length == 4 && path.startsWith(c + "/customers/")) {
            JsonObject customer = customerById(Integer.parseInt(p[p.length - 1]));
            return customer == null ? message(404, "Customer not found.") : ok(wrap("customer", customerView(customer)));
        }
        if (p.length >= 5 && path.startsWith(c + "/customers/") && p[4].equals("delivery_addresses")) {
            JsonObject customer = customerById(intOf(p[3]));
            if (customer == null) {
                return message(404, "Customer not found.");
            }
            JsonArray addresses = customer.getAsJsonArray("delivery_addresses");
            JsonObject address = p.length == 6 ? byId(addresses, intOf(p[5])) : null;
            if (method.equals("GET") && address != null) {
                return ok(wrap("delivery_address", addressView(address)));
            }
            if ((method.equals("PUT") && address != null) || (method.equals("POST") && p.length == 5)) {
                return ok(wrap("delivery_address", addressView(saveAddress(addresses, address, body.getAsJsonObject("delivery_address")))));
            }
            return message(404, "Address not found.");
        }
        if (method.equals("GET") && path.equals(c + "/quotes/customer_notifications")) {
            JsonObject customer = customerById(intOf(q.get("customer_id")));
            return ok(wrap("messages", customer == null ? new JsonArray() : customer.getAsJsonArray("notifications")));
        }
        if (method.equals("POST") && path.equals(c + "/quotes")) {
            return ok(uploadQuote(body));
        }
        if (method.equals("GET") && path.equals("/quotes")) {
            return ok(page(ofCustomer(data.getAsJsonArray("quotes"), intOf(q.get("customer_id"))), intOf(q.get("page"))));
        }
        if (method.equals("POST") && path.equals("/notes")) {
            JsonObject in = body.getAsJsonObject("note");
            String list = "Quote".equals(str(in, "commentable_type")) ? "quotes" : "orders";
            JsonObject owner = byId(data.getAsJsonArray(list), intOf(str(in, "commentable_id")));
            if (owner == null) {
                return message(404, "Nothing to add a note to.");
            }
            String now = now();
            JsonObject note = new JsonObject();
            note.addProperty("id", ++nextId);
            note.addProperty("created_at", now);
            note.addProperty("updated_at", now);
            note.addProperty("message", str(in, "message"));
            note.addProperty("commentable_id", intOf(str(in, "commentable_id")));
            note.addProperty("commentable_type", str(in, "commentable_type"));
            note.addProperty("employee_id", 0);
            note.addProperty("customer_id", intOf(str(in, "customer_id")));
            owner.getAsJsonArray("notes").add(note);
            return ok(note);
        }
        if (method.equals("POST") && path.equals(c + "/feed_backs/fuel_feedback")) {
            JsonObject feedback = body.getAsJsonObject("feed_back");
            feedback.addProperty("id", ++nextId);
            data.getAsJsonArray("feed_backs").add(feedback);
            JsonObject o = new JsonObject();
            o.addProperty("status", "ok");
            o.add("feed_back", feedback);
            return ok(o);
        }
        if (method.equals("POST") && path.equals(c + "/order_deliveries")) {
            return ok(uploadOrder(body));
        }
        if (method.equals("GET") && path.equals("/order_deliveries")) {
            return ok(page(ofCustomer(data.getAsJsonArray("orders"), intOf(q.get("customer_id"))), intOf(q.get("page"))));
        }
        if (method.equals("GET") && path.equals("/order_deliveries/customer_deliveries")) {
            return ok(ofCustomer(data.getAsJsonArray("orders"), intOf(q.get("customer_id"))));
        }
        if (method.equals("GET") && path.equals(c + "/coupons")) {
            return ok(data.get("coupons"));
        }
        if (method.equals("POST") && path.equals("/order_deliveries/apply_promo")) {
            return applyPromo(body);
        }
        if (method.equals("POST") && path.equals(c + "/taxes")) {
            return taxes(body);
        }
        if (path.startsWith(c + "/payments/")) {
            return payments(method, p[p.length - 1], q, body);
        }
        if (method.equals("POST") && (path.equals("/contact_details") || path.equals("/service_requests"))) {
            boolean contact = path.equals("/contact_details");
            JsonObject in = body.getAsJsonObject(contact ? "contact_detail" : "service_request");
            if (in == null || str(in, "email").isEmpty()) {
                return message(422, "An e-mail address is required.");
            }
            in.addProperty("id", ++nextId);
            data.getAsJsonArray(contact ? "contact_details" : "service_requests").add(in);
            return message(200, contact ? "Thank you for contacting us. We will get back to you soon."
                    : "Your service request was received. We will call you to schedule a visit.");
        }
        return message(404, "No route for " + method + " " + path);
    }

    private static JsonObject uploadOrder(JsonObject body) {
        JsonObject in = body.getAsJsonObject("order_delivery");
        JsonObject customer = customerById(intOf(str(in, "customer_id")));
        JsonObject settings = data.getAsJsonObject("company").getAsJsonObject("company_setting");
        String now = now();
        JsonObject order = new JsonObject();
        order.addProperty("id", ++nextId);
        order.addProperty("created_at", now);
        order.addProperty("updated_at", now);
        for (String key : new String[]{"user_name", "email", "company_name", "phone_number", "order_notes", "payment_type",
                "discount", "coupon_code", "special_discount", "payment_status", "account_number", "delivery_day"}) {
            order.addProperty(key, str(in, key));
        }
        order.addProperty("customer_id", intOf(str(in, "customer_id")));
        order.addProperty("status", "Open");
        order.add("billing_address", in.has("billing_address") ? in.get("billing_address") : new JsonObject());
        JsonObject info = new JsonObject();
        info.add("fee_details", data.get("order_fees"));
        order.add("additional_info", info);
        JsonArray lines = new JsonArray();
        JsonObject items = in.getAsJsonObject("line_items_attributes");
        for (Map.Entry<String, JsonElement> entry : items == null ? new JsonObject().entrySet() : items.entrySet()) {
            JsonObject item = entry.getValue().getAsJsonObject();
            JsonObject address = customer == null ? null : byId(customer.getAsJsonArray("delivery_addresses"), intOf(str(item, "delivery_address_id")));
            JsonObject line = new JsonObject();
            line.addProperty("delivery_address_id", intOf(str(item, "delivery_address_id")));
            for (String key : new String[]{"reference_id", "reference_type", "gallon_reading_type", "remaining_fuel"}) {
                line.addProperty(key, str(item, key));
            }
            JsonObject lineInfo = new JsonObject();
            for (String key : new String[]{"city", "state", "street", "zip_code", "county", "address_type"}) {
                lineInfo.addProperty(key, str(address, key));
            }
            for (String key : new String[]{"commercial_order", "fill_tank", "fill_location", "fill_pipe_info", "tank_type"}) {
                lineInfo.addProperty(key, str(item, key));
            }
            lineInfo.addProperty("invoice_title", str(settings, "invoice_title"));
            if ("CylinderTank".equals(str(item, "reference_type"))) {
                JsonObject tank = address == null ? null : byId(address.getAsJsonArray("cylinder_tanks"), intOf(str(item, "reference_id")));
                JsonObject cylinder = byId(data.getAsJsonArray("propane_cylinders"), intOf(str(tank, "propane_cylinder_id")));
                lineInfo.addProperty("propane_cylinder_id", intOf(str(tank, "propane_cylinder_id")));
                lineInfo.addProperty("tank_size", str(cylinder, "tank_size"));
                lineInfo.addProperty("fuel_type_price", str(cylinder, "price"));
            } else {
                JsonObject tank = address == null ? null : byId(address.getAsJsonArray("fuel_tanks"), intOf(str(item, "reference_id")));
                JsonObject fuel = byId(data.getAsJsonArray("fuel_types"), intOf(str(tank, "fuel_type_id")));
                lineInfo.addProperty("tank_size", str(tank, "tank_size"));
                lineInfo.addProperty("fuel_type_id", intOf(str(tank, "fuel_type_id")));
                lineInfo.addProperty("fuel_type_price", str(fuel, "price"));
                lineInfo.addProperty("fuel_name", str(fuel, "name"));
            }
            line.add("additional_info", lineInfo);
            lines.add(line);
        }
        order.add("line_items", lines);
        order.add("notes", new JsonArray());
        data.getAsJsonArray("orders").add(order);
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.addProperty("message", "Your order #" + order.get("id").getAsInt() + " has been placed.");
        o.add("order", order);
        return o;
    }

    private static Reply applyPromo(JsonObject body) {
        JsonObject coupon = byId(data.getAsJsonArray("coupons"), intOf(str(body, "coupon_id")));
        if (coupon == null || !str(coupon, "code").equalsIgnoreCase(str(body, "code"))) {
            return message(422, "This coupon is not valid.");
        }
        float total = floatOf(str(body, "amount"));
        float value = floatOf(str(coupon, "amount"));
        float discount = "amount".equals(str(coupon, "type")) ? value
                : Math.min(total * value / 100f, floatOf(str(coupon, "maximum_amount")));
        discount = Math.min(discount, total);
        JsonObject o = new JsonObject();
        o.addProperty("discount", String.format(Locale.US, "%.2f", discount));
        o.addProperty("sub_total", String.format(Locale.US, "%.2f", total - discount));
        o.addProperty("coupon_id", coupon.get("id").getAsInt());
        o.addProperty("code", str(coupon, "code"));
        return ok(o);
    }

    /** Taxes on the amount, at the rates of the address's state, and the company's order fees. */
    private static Reply taxes(JsonObject body) {
        JsonObject address = null;
        for (JsonElement customer : data.getAsJsonArray("customers")) {
            JsonObject found = byId(customer.getAsJsonObject().getAsJsonArray("delivery_addresses"), intOf(str(body, "address_id")));
            address = found != null ? found : address;
        }
        if (address == null) {
            return message(404, "Address not found.");
        }
        JsonObject rates = data.getAsJsonObject("tax_rates").getAsJsonObject(str(address, "state"));
        float amount = floatOf(str(body, "amount"));
        JsonObject taxes = new JsonObject();
        for (String tax : new String[]{"county_tax", "city_tax", "state_tax", "sales_tax", "delivery_tax"}) {
            float rate = rates == null ? 0f : floatOf(str(rates, tax));
            taxes.addProperty(tax, Math.round(amount * rate) / 100.0);
        }
        JsonObject o = new JsonObject();
        o.add("taxes", taxes);
        o.add("fees", data.get("order_fees"));
        return ok(o);
    }

    /** Saved cards, and charges: the card processor behind them declines unless chargesPaid. */
    private static Reply payments(String method, String action, Map<String, String> q, JsonObject body) {
        JsonObject customer = customerById(intOf(q.containsKey("customer_id") ? q.get("customer_id") : str(body, "customer_id")));
        if (customer == null) {
            return message(404, "Customer not found.");
        }
        JsonArray cards = customer.getAsJsonArray("cards");
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        if (method.equals("GET") && action.equals("customer_card_details")) {
            o.add("cards", cards);
        } else if (method.equals("POST") && action.equals("add_card")) {
            JsonObject in = body.getAsJsonObject("card");
            JsonObject card = new JsonObject();
            card.addProperty("acctid", String.valueOf(++nextId));
            card.addProperty("token", "tok" + str(in, "number"));
            card.addProperty("profileid", "prof-" + customer.get("id").getAsInt());
            card.addProperty("name", str(in, "name"));
            card.addProperty("expiry", str(in, "expiry"));
            card.addProperty("accttype", "CARD");
            card.addProperty("defaultacct", "N");
            cards.add(card);
            o.addProperty("message", "Card saved.");
            o.add("cards", cards);
        } else if (method.equals("DELETE") && action.equals("remove_card")) {
            String acctid = str(body.getAsJsonObject("payment_history"), "acctid");
            for (int i = 0; i < cards.size(); i++) {
                if (str(cards.get(i).getAsJsonObject(), "acctid").equals(acctid)) {
                    cards.remove(i);
                    o.addProperty("message", "Profile Deleted");
                    return ok(o);
                }
            }
            return message(404, "Card not found.");
        } else if (method.equals("POST") && action.equals("make_payment")) {
            JsonObject charge = body.deepCopy();
            charge.addProperty("paid", chargesPaid);
            data.getAsJsonArray("charges").add(charge);
            if (chargesPaid) {
                o.addProperty("payment_status", "Successful");
                o.addProperty("message", "Payment approved.");
                o.addProperty("order_id", "PAY" + (++nextId));
                o.addProperty("retref", "REF" + nextId);
            } else {
                o.addProperty("payment_status", "Declined");
                o.addProperty("message", "The card was declined by the card processor.");
            }
        } else {
            return message(404, "No route for " + method + " payments/" + action);
        }
        return ok(o);
    }

    private static JsonObject uploadQuote(JsonObject body) {
        JsonObject in = body.getAsJsonObject("quote");
        JsonObject fuel = byId(data.getAsJsonArray("fuel_types"), intOf(str(in, "fuel_type_id")));
        if (fuel == null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("status", "error");
            refused.addProperty("message", "Unknown fuel type.");
            return refused;
        }
        float price = Float.parseFloat(str(fuel, "price"));
        float size = floatOf(str(in, "tank_size"));
        float remaining = floatOf(str(in, "remaining_fuel"));
        float gallons;
        if ("tank_reading".equals(str(in, "gallon_reading_type"))) {
            float full = "Propane".equalsIgnoreCase(str(fuel, "name")) ? 80f : 100f;
            gallons = Math.max(0f, (full - remaining) * size / 100f);
        } else {
            gallons = remaining;
        }
        String now = now();
        JsonObject quote = new JsonObject();
        quote.addProperty("id", ++nextId);
        quote.addProperty("created_at", now);
        quote.addProperty("updated_at", now);
        quote.addProperty("total_estimated_cost", String.format(Locale.US, "%.2f", gallons * price));
        quote.addProperty("query", str(in, "query"));
        quote.addProperty("phone_number", str(in, "phone_number"));
        quote.addProperty("street", str(in, "street"));
        quote.addProperty("address", str(in, "street"));
        quote.addProperty("city", str(in, "city"));
        quote.addProperty("state", str(in, "state"));
        quote.addProperty("zip", str(in, "zip"));
        quote.addProperty("user_name", str(in, "user_name"));
        quote.addProperty("fuel_type_id", str(in, "fuel_type_id"));
        quote.addProperty("remaining_fuel", str(in, "remaining_fuel"));
        quote.addProperty("email", str(in, "email"));
        quote.addProperty("tank_size", str(in, "tank_size"));
        quote.addProperty("quote_status", "Open");
        quote.addProperty("customer_id", intOf(str(in, "customer_id")));
        JsonObject info = new JsonObject();
        info.addProperty("tank_size", str(in, "tank_size"));
        info.addProperty("fuel_type_id", str(in, "fuel_type_id"));
        info.addProperty("fuel_type_price", str(fuel, "price"));
        info.addProperty("fuel_name", str(fuel, "name"));
        info.addProperty("invoice_title", str(data.getAsJsonObject("company").getAsJsonObject("company_setting"), "invoice_title"));
        quote.add("additional_info", info);
        quote.add("notes", new JsonArray());
        data.getAsJsonArray("quotes").add(quote);
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.add("quote", quote);
        return o;
    }

    private static JsonObject saveAddress(JsonArray addresses, JsonObject address, JsonObject in) {
        String now = now();
        if (address == null) {
            address = new JsonObject();
            address.addProperty("id", ++nextId);
            address.addProperty("created_at", now);
            address.addProperty("service_address", true);
            address.add("fuel_tanks", new JsonArray());
            address.add("cylinder_tanks", new JsonArray());
            addresses.add(address);
        }
        for (String key : new String[]{"street", "city", "state", "county", "zip_code", "address_type", "sub_account_number"}) {
            if (in.has(key)) {
                address.add(key, in.get(key));
            }
        }
        address.addProperty("updated_at", now);
        saveTanks(address.getAsJsonArray("fuel_tanks"), in.getAsJsonObject("fuel_tanks_attributes"),
                new String[]{"tank_size", "fuel_type_id"}, now);
        saveTanks(address.getAsJsonArray("cylinder_tanks"), in.getAsJsonObject("cylinder_tanks_attributes"),
                new String[]{"quantity", "propane_cylinder_id"}, now);
        return address;
    }

    /** Applies nested attributes: an entry with an id updates or (with _destroy) removes that tank, one without adds a tank. */
    private static void saveTanks(JsonArray tanks, JsonObject attributes, String[] fields, String now) {
        if (attributes == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : attributes.entrySet()) {
            JsonObject in = entry.getValue().getAsJsonObject();
            boolean destroy = in.has("_destroy") && (in.get("_destroy").toString().equals("1") || in.get("_destroy").toString().equals("true"));
            JsonObject tank = intOf(str(in, "id")) > 0 ? byId(tanks, intOf(str(in, "id"))) : null;
            if (tank != null && destroy) {
                tanks.remove(tank);
                continue;
            }
            if (tank == null) {
                if (destroy) {
                    continue;
                }
                tank = new JsonObject();
                tank.addProperty("id", ++nextId);
                tank.addProperty("created_at", now);
                tanks.add(tank);
            }
            for (String field : fields) {
                if (field.endsWith("_id")) {
                    tank.addProperty(field, intOf(str(in, field)));
                } else {
                    tank.addProperty(field, str(in, field));
                }
            }
            tank.addProperty("updated_at", now);
        }
    }

    private static JsonObject addressView(JsonObject address) {
        JsonObject view = address.deepCopy();
        for (JsonElement e : view.getAsJsonArray("cylinder_tanks")) {
            JsonObject cylinder = byId(data.getAsJsonArray("propane_cylinders"), intOf(str(e.getAsJsonObject(), "propane_cylinder_id")));
            e.getAsJsonObject().addProperty("tank_size", str(cylinder, "tank_size"));
            e.getAsJsonObject().addProperty("fuel_type_price", str(cylinder, "price"));
        }
        return view;
    }

    // ---- helpers

    /** The customer's records, newest first. */
    private static JsonArray ofCustomer(JsonArray all, int customerId) {
        JsonArray mine = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("customer_id").getAsInt() == customerId) {
                mine.add(all.get(i));
            }
        }
        return mine;
    }

    /** Page n (from 1) of PAGE_SIZE records. */
    private static JsonArray page(JsonArray all, int n) {
        JsonArray page = new JsonArray();
        for (int i = (Math.max(n, 1) - 1) * PAGE_SIZE; i < all.size() && page.size() < PAGE_SIZE; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonObject customerView(JsonObject customer) {
        JsonObject view = customer.deepCopy();
        for (String secret : new String[]{"password", "reset_code", "cards", "notifications"}) {
            view.remove(secret);
        }
        JsonArray addresses = new JsonArray();
        for (JsonElement address : customer.getAsJsonArray("delivery_addresses")) {
            addresses.add(addressView(address.getAsJsonObject()));
        }
        view.add("delivery_addresses", addresses);
        return view;
    }

    private static JsonObject customerByEmail(String email) {
        for (JsonElement e : data.getAsJsonArray("customers")) {
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject customerById(int id) {
        return byId(data.getAsJsonArray("customers"), id);
    }

    static JsonObject byId(JsonArray array, int id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static float floatOf(String s) {
        try {
            return Float.parseFloat(s.replace(",", "").trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
