// Stand-in for the company's server (the PHP program db_controller.php that the app talks to),
// which cannot be had here. It answers only the requests the app sends, the way the app reads
// them, from the company's data in stubs/server/seed.json and from what the app uploads, kept in
// memory. The SMS gateway is not rebuilt: the OTP it makes is printed in its own output.
// It listens on 127.0.0.1 port 80, and on 443 with a certificate for the app's server names that it
// makes at start (target/standin-tls.p12, which the build's JVMs trust); stubs/hosts points those
// names at this machine.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CompanyServer {
    static final String KEYSTORE = "target/standin-tls.p12";
    static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final Pattern LOCATION_ENTRY = Pattern.compile("\\(LT=([^,]*),LN=([^,]*),TS=([^)]*)\\)");

    private static CompanyServer running;
    private HttpServer http;
    private HttpsServer https;

    final JsonObject seed;
    final List<JsonObject> customers = new ArrayList<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, Integer> wrongOtps = new HashMap<>();
    /** employee id + " " + date: that day's location string. */
    final Map<String, String> dayLocations = new LinkedHashMap<>();
    /** employee id: the last position sent. */
    final Map<String, JsonObject> lastPositions = new HashMap<>();
    final Map<String, JsonObject> tourHeaders = new LinkedHashMap<>();
    final Map<String, JsonObject> tourLegs = new LinkedHashMap<>();
    final Map<String, byte[]> images = new LinkedHashMap<>();
    final Random random = new Random();

    CompanyServer(JsonObject seed) {
        this.seed = seed;
        for (JsonElement customer : seed.getAsJsonArray("customers")) {
            customers.add(customer.getAsJsonObject());
        }
    }

    /** Starts the stand-in once in this JVM, on ports 80 and 443 of 127.0.0.1. */
    public static synchronized CompanyServer start() throws Exception {
        if (running != null) {
            return running;
        }
        InputStream in = CompanyServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/seed.json");
        }
        CompanyServer server = new CompanyServer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        server.https.createContext("/", server::handle);
        server.https.start();
        running = server;
        return server;
    }

    /** Stops the stand-in, as when the company's server is down. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    /** A certificate for the names in stubs/hosts, made with the JDK's keytool on the first start. */
    static SSLContext tlsContext() throws Exception {
        File file = new File(KEYSTORE);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend.example", "-ext", "SAN=dns:company.example,dns:www.company.example,dns:backend.example,dns:www.backend.example,"
                    + "dns:visitsync.example,dns:www.visitsync.example,dns:server.example,dns:www.fieldservice.example,"
                    + "dns:www.partner.example,dns:reportserver.example,dns:www.reportserver.example", "-storetype", "PKCS12",
                    "-keystore", KEYSTORE, "-storepass", new String(KEYSTORE_PASSWORD)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool could not make " + KEYSTORE);
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Company server stand-in listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    void handle(HttpExchange exchange) {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Object answer;
            synchronized (this) {
                if (contentType != null && contentType.startsWith("multipart/")) {
                    answer = storeImages(contentType, body);
                } else if (exchange.getRequestMethod().equals("GET")) {
                    answer = addedCustomers();
                } else {
                    Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                    boolean map = exchange.getRequestURI().getPath().contains("map_controller");
                    answer = map ? lastPositionsOfReports(form.get("manager_code")) : answer(form);
                }
            }
            byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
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

    static Map<String, String> parseForm(String body) {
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

    Object answer(Map<String, String> form) {
        String key = form.getOrDefault("dm_c", "");
        switch (key) {
            case "1":
                return sendOtp(form.get("mobile_num"));
            case "2":
            case "18":
                return verifyOtp(form);
            case "17":
                return changePassword(form);
            case "10":
                return store(tourHeaders, form.get("tourId"), form);
            case "12":
                return store(tourLegs, form.get("tourId") + " " + form.get("tourLegid"), form);
            case "11":
                dayLocations.put(form.get("employee_id") + " " + form.get("date"), form.get("location"));
                return result("success");
            case "20":
                return reportsOf(form.get("employee_id"));
            case "21":
                return dayPoints(form.get("employee_id"), form.get("date"));
            case "202":
                return seed.getAsJsonArray("products");
            case "203":
                return seed.getAsJsonArray("units");
            case "204":
                return customersOf(form.get("company_id"));
            case "205":
                return addCustomer(form);
            case "206":
            case "208":
                return storeRows(form.get("json_item_data"), "row_id", tourLegs, null);
            case "207":
            case "212":
                return storeRows(form.get("json_header_data"), "header_row_id", tourHeaders, null);
            case "209":
                return storeRows(form.get("json_location_data"), "row_id", null, "date");
            case "210":
                return storeRows(form.get("json_location_data"), "row_id", new HashMap<>(), "date");
            case "211":
                return storeLastPositions(form.get("json_location_data"));
            default:
                return result("failure");
        }
    }

    static JsonObject result(String re) {
        JsonObject result = new JsonObject();
        result.addProperty("re", re);
        return result;
    }

    JsonObject employeeByMobile(String mobile) {
        for (JsonElement e : seed.getAsJsonArray("employees")) {
            if (e.getAsJsonObject().get("employee_mobile_no").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Object sendOtp(String mobile) {
        if (employeeByMobile(mobile) == null) {
            return result("NoRecord");
        }
        if (wrongOtps.getOrDefault(mobile, 0) >= 3) {
            return result("tryafter24");
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp);
        return result("success");
    }

    Object verifyOtp(Map<String, String> form) {
        String mobile = form.get("mobile_num");
        JsonObject employee = employeeByMobile(mobile);
        String otp = otps.get(mobile);
        if (employee == null || otp == null || !otp.equals(form.get("otp"))) {
            wrongOtps.merge(mobile, 1, Integer::sum);
            return result("failure");
        }
        otps.remove(mobile);
        wrongOtps.remove(mobile);
        if (form.get("dm_c").equals("2")) {
            String[][] profile = {{"first_name", "employee_first_name"}, {"last_name", "employee_last_name"},
                    {"password", "employee_password"}, {"alternate_num", "employee_alternate_mobile_no"},
                    {"address", "employee_address"}, {"email_id", "employee_email_id"}};
            for (String[] field : profile) {
                if (form.get(field[0]) != null) {
                    employee.addProperty(field[1], form.get(field[0]));
                }
            }
        }
        JsonObject record = employee.deepCopy();
        record.add("company_name", seed.getAsJsonObject("companies").get(employee.get("company_id").getAsString()));
        JsonObject answer = result("success");
        answer.add("0", record);
        return answer;
    }

    Object changePassword(Map<String, String> form) {
        JsonObject employee = employeeByMobile(form.get("mobilenum"));
        if (employee == null || !employee.get("employee_id").getAsString().equals(form.get("employeeid"))) {
            return result("failure");
        }
        employee.addProperty("employee_password", form.get("password"));
        return result("success");
    }

    Object store(Map<String, JsonObject> table, String key, Map<String, String> form) {
        table.put(key, new Gson().toJsonTree(form).getAsJsonObject());
        return result("success");
    }

    /** Keeps each uploaded row and answers with its id, and with its date when dateKey is given. */
    Object storeRows(String json, String idKey, Map<String, JsonObject> table, String dateKey) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            String id = row.get(idKey).getAsString();
            if (table != null) {
                table.put(id, row);
            } else {
                dayLocations.put(row.get("employee_id").getAsString() + " " + row.get("date").getAsString(),
                        row.get("location").getAsString());
            }
            JsonObject stored = new JsonObject();
            stored.addProperty(idKey, id);
            if (dateKey != null) {
                stored.add("update_date", row.get(dateKey));
            }
            answer.add(stored);
        }
        return answer;
    }

    Object storeLastPositions(String json) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            lastPositions.put(row.get("employee_id").getAsString(), row);
            JsonObject stored = new JsonObject();
            stored.add("row_id", row.get("row_id"));
            answer.add(stored);
        }
        return answer;
    }

    List<JsonObject> reports(String managerId) {
        List<JsonObject> reports = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("employees")) {
            if (e.getAsJsonObject().get("employee_manager_code").getAsString().equals(managerId)) {
                reports.add(e.getAsJsonObject());
            }
        }
        return reports;
    }

    Object reportsOf(String managerId) {
        JsonArray answer = new JsonArray();
        for (JsonObject employee : reports(managerId)) {
            JsonObject report = new JsonObject();
            report.add("reporting_emp_id", employee.get("employee_id"));
            report.addProperty("reporting_emp_name", employee.get("employee_first_name").getAsString() + " "
                    + employee.get("employee_last_name").getAsString());
            answer.add(report);
        }
        return answer;
    }

    Object dayPoints(String employeeId, String date) {
        JsonArray answer = new JsonArray();
        // The date picker gives 2026-7-4 for 2026-07-04.
        String day = dayLocations.get(employeeId + " " + LocalDate.parse(date, DateTimeFormatter.ofPattern("y-M-d")));
        if (day != null) {
            Matcher m = LOCATION_ENTRY.matcher(day);
            while (m.find()) {
                JsonObject point = new JsonObject();
                point.addProperty("employee_id", employeeId);
                point.addProperty("lat", m.group(1));
                point.addProperty("lng", m.group(2));
                point.addProperty("ts", m.group(3));
                answer.add(point);
            }
        }
        return answer;
    }

    Object lastPositionsOfReports(String managerId) {
        JsonArray answer = new JsonArray();
        for (JsonObject employee : reports(managerId)) {
            JsonObject last = lastPositions.get(employee.get("employee_id").getAsString());
            if (last != null) {
                JsonObject position = new JsonObject();
                position.add("employee_id", employee.get("employee_id"));
                position.add("employee_first_name", employee.get("employee_first_name"));
                position.add("employee_last_name", employee.get("employee_last_name"));
                position.add("employee_log_time", last.get("timestamp"));
                position.add("lat", last.get("latitude"));
                position.add("lng", last.get("longitude"));
                answer.add(position);
            }
        }
        return answer;
    }

    Object customersOf(String companyId) {
        JsonArray answer = new JsonArray();
        for (JsonObject customer : customers) {
            if (companyId == null || companyId.isEmpty() || customer.get("company_id").getAsString().equals(companyId)) {
                answer.add(customer);
            }
        }
        return answer;
    }

    Object addCustomer(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        if (form.getOrDefault("first_name", "").isEmpty() || form.getOrDefault("mobile_num", "").isEmpty()) {
            answer.addProperty("error", "1");
            answer.addProperty("message", "The customer's name and mobile number are required");
            return answer;
        }
        String id = "C" + (customers.size() + 1);
        JsonObject customer = new JsonObject();
        customer.addProperty("company_id", form.get("company_id"));
        customer.addProperty("customer_id", id);
        customer.addProperty("customer_name", (form.get("first_name") + " " + form.getOrDefault("last_name", "")).trim());
        customer.addProperty("customer_org_name", form.getOrDefault("designation_name", ""));
        String[][] fields = {{"street", "customer_address_street"}, {"city", "customer_address_city"},
                {"state", "customer_address_state"}, {"country", "customer_address_country"},
                {"latitude_v", "customer_latitude"}, {"longitude_v", "customer_longitude"},
                {"mobile_num", "customer_mobile_number"}, {"customer_email", "customer_email"},
                {"designation_name", "designation"}, {"customer_office_number", "customer_office_number"},
                {"pincode", "customer_address_pincode"}};
        for (String[] field : fields) {
            customer.addProperty(field[1], form.getOrDefault(field[0], ""));
        }
        customers.add(customer);
        answer.addProperty("error", "0");
        answer.addProperty("message", "Customer added");
        answer.addProperty("customer_id", id);
        return answer;
    }

    Object addedCustomers() {
        JsonArray answer = new JsonArray();
        for (JsonObject customer : customers.subList(seed.getAsJsonArray("customers").size(), customers.size())) {
            JsonObject user = new JsonObject();
            user.addProperty("error", "0");
            user.add("message", customer.get("customer_name"));
            user.add("customer_id", customer.get("customer_id"));
            answer.add(user);
        }
        return answer;
    }

    /** Keeps each file part of a multipart upload under its file name. */
    Object storeImages(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int files = 0;
        for (String part : text.split(Pattern.quote(boundary))) {
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (name.find() && start >= 0) {
                String content = part.substring(start + 4, Math.max(start + 4, part.length() - 2));
                images.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                files++;
            }
        }
        JsonObject answer = result("success");
        answer.addProperty("files", files);
        return answer;
    }
}
