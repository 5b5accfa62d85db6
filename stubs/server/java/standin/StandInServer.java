/*
 * Stand-in for the app's backend server, which can't be had. It is not a mock with canned answers:
 * it holds the data of seed.json in memory and does the real work of each call of ServiceApi
 * (login, registration, profile edits, bookings, tickets, inbox paging and reading, ...) on that
 * data, answering {"message": ..., "data": ...} like the real backend. Runs on okhttp3's
 * MockWebServer with its own Dispatcher; state lives only as long as the instance.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;
import okio.Okio;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {
    private static final int PAGE_SIZE = 10;

    private final MockWebServer server = new MockWebServer();
    private final JSONArray users, banners, callFriend, brochures;
    private final JSONArray bookings = new JSONArray(), tickets = new JSONArray();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final byte[] placeholder;
    private String base;

    /** A refused call: status code and message, thrown by the checks and turned into the answer. */
    private static final class Refusal extends Exception {
        final int code;
        Refusal(int code, String message) { super(message); this.code = code; }
    }

    /** One request's parameters: query or form fields, multipart text parts, and file parts. */
    private static final class Params {
        final Map<String, String> text = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String get(String name) { String v = text.get(name); return v == null ? "" : v.trim(); }
        String need(String name) throws Refusal {
            if (get(name).isEmpty()) throw new Refusal(400, name + " wajib diisi");
            return get(name);
        }
    }

    private StandInServer(JSONObject seed, byte[] placeholder) throws Exception {
        users = seed.getJSONArray("users");
        banners = seed.getJSONArray("banners");
        callFriend = seed.getJSONArray("call_friend");
        brochures = seed.getJSONArray("brochures");
        this.placeholder = placeholder;
    }

    public static StandInServer start() throws IOException {
        final StandInServer s;
        try {
            s = new StandInServer(new JSONObject(new String(load("seed.json"), "UTF-8")), load("placeholder.png"));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Bad seed.json: " + e.getMessage(), e);
        }
        // Its per-request log lines would drown what the start command prints.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        s.server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) { return s.handle(request); }
        });
        s.server.start(InetAddress.getByName("localhost"), 0);
        s.base = "http://localhost:" + s.server.getPort() + "/";
        return s;
    }

    public String url() { return base; }

    public void shutdown() {
        try { server.shutdown(); } catch (IOException ignored) { }
    }

    public synchronized JSONArray bookings() { return copy(bookings); }

    public synchronized JSONArray tickets() { return copy(tickets); }

    /** The stored user record (password included), or null for an unknown email. */
    public synchronized JSONObject user(String email) {
        JSONObject u = byEmail(email);
        try { return u == null ? null : new JSONObject(u.toString()); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static byte[] load(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/" + name);
        if (in == null) in = new FileInputStream(new File("stubs/server", name));
        try { return Okio.buffer(Okio.source(in)).readByteArray(); } finally { in.close(); }
    }

    private static JSONArray copy(JSONArray a) {
        try { return new JSONArray(a.toString()); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private synchronized MockResponse handle(RecordedRequest req) {
        try {
            HttpUrl url = req.getRequestUrl();
            String path = url.encodedPath().substring(1);
            Params p = params(req, url);
            if ("GET".equals(req.getMethod())) {
                if (path.startsWith("avatar/")) return avatarFile(path.substring(7));
                if (path.startsWith("image/")) return imageFile(path.substring(6));
            }
            switch (req.getMethod() + " " + path) {
                case "POST login": return login(p);
                case "POST register": return register(p);
                case "POST forgot_password": return forgotPassword(p);
                case "POST logout": userOf(p).put("fcm_token", ""); return ok("Logout berhasil", null);
                case "GET profile": return ok("Profil pengguna", profile(userOf(p)));
                case "POST profile/update": return updateProfile(p);
                case "POST profile/password": return changePassword(p);
                case "POST profile/avatar": return uploadAvatar(p);
                case "GET point": return point(userOf(p));
                case "GET voucher": return ok("Daftar voucher", copy(userOf(p).getJSONArray("vouchers")));
                case "GET car": return ok("Daftar kendaraan", copy(userOf(p).getJSONArray("cars")));
                case "GET service": return service(userOf(p));
                case "GET call_friend": return ok("Daftar kontak", copy(callFriend));
                case "POST booking/service": return bookService(p);
                case "POST booking/form": return bookForm(p);
                case "POST ticket": return ticket(p);
                case "GET inbox": return inbox(p);
                case "POST inbox/read": return readInbox(p);
                case "GET tracking/stnk": return tracking(userOf(p), "stnk");
                case "GET tracking/bpkb": return tracking(userOf(p), "bpkb");
                case "GET brochure": return brochureList();
                default: return answer(404, "Not found", null);
            }
        } catch (Refusal r) {
            return answer(r.code, r.getMessage(), null);
        } catch (IllegalArgumentException e) {
            return answer(400, "Permintaan tidak valid", null);
        } catch (Exception e) {
            return answer(500, "Server error: " + e, null);
        }
    }

    private static Params params(RecordedRequest req, HttpUrl url) throws Exception {
        Params p = new Params();
        for (String name : url.queryParameterNames()) p.text.put(name, url.queryParameter(name));
        ByteString body = req.getBody().snapshot();
        String type = req.getHeader("Content-Type");
        if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/")) {
            for (List<FileItem> parts : new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
                @Override public String getCharacterEncoding() { return null; }
                @Override public int getContentLength() { return -1; }
                @Override public String getContentType() { return type; }
                @Override public InputStream getInputStream() { return req.getBody().inputStream(); }
            }).values()) {
                FileItem f = parts.get(0);
                if (f.isFormField()) p.text.put(f.getFieldName(), f.getString()); else p.files.put(f.getFieldName(), f.get());
            }
        } else if (body.size() > 0) {
            for (String pair : body.utf8().split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                p.text.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return p;
    }

    private static MockResponse answer(int code, String message, Object data) {
        String json;
        try {
            json = new JSONObject().put("message", message).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(json);
    }

    private static MockResponse ok(String message, Object data) { return answer(200, message, data); }

    private static MockResponse bytes(String type, byte[] data) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(data));
    }

    private JSONObject byEmail(String email) {
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (u.optString("email").equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        }
        return null;
    }

    private JSONObject userOf(Params p) throws Refusal {
        String id = p.get("user_id");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optString("user_id").equals(id)) return users.optJSONObject(i);
        }
        throw new Refusal(404, "User tidak ditemukan");
    }

    private String avatarUrl(JSONObject u) {
        int v = u.optInt("avatar_version");
        return base + "avatar/" + u.optString("user_id") + (v > 0 ? "?v=" + v : "");
    }

    private JSONObject userJson(JSONObject u) throws Exception {
        return new JSONObject().put("user_id", u.optString("user_id")).put("user_name", u.optString("user_name"))
                .put("user_role", u.optString("user_role")).put("user_address", u.optString("user_address"))
                .put("user_phone", u.optString("user_phone")).put("carlist", copy(u.getJSONArray("cars")))
                .put("avatar", avatarUrl(u));
    }

    private JSONObject profile(JSONObject u) throws Exception {
        return userJson(u).put("user_email", u.optString("email"));
    }

    private MockResponse login(Params p) throws Exception {
        JSONObject u = byEmail(p.get("email"));
        if (u == null || !u.optString("password").equals(p.text.get("password"))) {
            throw new Refusal(401, "Email atau password salah");
        }
        u.put("fcm_token", p.get("fcm_token"));
        String birthday = u.optString("birthday");
        String date = birthday.isEmpty() ? "" : birthday + "/" + Calendar.getInstance().get(Calendar.YEAR);
        return ok("Login berhasil", userJson(u).put("user_date", date).put("fcm_token", u.optString("fcm_token")));
    }

    private MockResponse register(Params p) throws Exception {
        String name = p.need("user_name"), email = p.need("email"), phone = p.need("phone");
        String password = p.text.get("password");
        if (password == null || password.isEmpty()) throw new Refusal(400, "password wajib diisi");
        if (byEmail(email) != null) throw new Refusal(409, "Email sudah terdaftar");
        int id = 0;
        for (int i = 0; i < users.length(); i++) id = Math.max(id, users.optJSONObject(i).optInt("user_id"));
        users.put(new JSONObject().put("user_id", String.valueOf(id + 1)).put("email", email)
                .put("password", password).put("user_name", name).put("user_role", "customer")
                .put("user_address", "").put("user_phone", phone).put("birthday", "").put("card_number", "")
                .put("point", 0).put("cars", new JSONArray()).put("vouchers", new JSONArray())
                .put("messages", new JSONArray()).put("tracking", new JSONObject()));
        return ok("Registrasi berhasil, silakan login", null);
    }

    private MockResponse forgotPassword(Params p) throws Exception {
        if (byEmail(p.get("email")) == null) throw new Refusal(404, "Email tidak terdaftar");
        return ok("Link reset password telah dikirim ke " + p.get("email"), null);
    }

    private MockResponse updateProfile(Params p) throws Exception {
        JSONObject u = userOf(p);
        String name = p.need("user_name"), address = p.need("user_address"), phone = p.need("user_phone");
        u.put("user_name", name).put("user_address", address).put("user_phone", phone);
        return ok("Profil berhasil diperbarui", profile(u));
    }

    private MockResponse changePassword(Params p) throws Exception {
        JSONObject u = userOf(p);
        if (!u.optString("password").equals(p.text.get("password"))) throw new Refusal(400, "Password lama salah");
        String fresh = p.text.get("new_password");
        if (fresh == null || fresh.isEmpty()) throw new Refusal(400, "Password baru wajib diisi");
        u.put("password", fresh);
        return ok("Password berhasil diubah", null);
    }

    private MockResponse uploadAvatar(Params p) throws Exception {
        JSONObject u = userOf(p);
        byte[] image = p.files.get("image");
        if (image == null || image.length == 0) throw new Refusal(400, "Foto wajib dilampirkan");
        avatars.put(u.optString("user_id"), image);
        u.put("avatar_version", u.optInt("avatar_version") + 1);
        return ok("Foto profil berhasil diubah", new JSONObject().put("avatar", avatarUrl(u)));
    }

    private MockResponse point(JSONObject u) throws Exception {
        return ok("Poin pengguna", new JSONObject().put("point", String.valueOf(u.optInt("point")))
                .put("voucher", String.valueOf(u.getJSONArray("vouchers").length())));
    }

    private MockResponse service(JSONObject u) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < banners.length(); i++) {
            list.put(new JSONObject().put("banner_image", base + "image/banner/" + i).put("banner_url", banners.optString(i)));
        }
        return ok("Layanan", new JSONObject().put("card_number", u.optString("card_number"))
                .put("card_image", base + "image/card/" + u.optString("user_id")).put("banner", list));
    }

    private static JSONObject carOf(JSONObject u, String field, String value) throws Exception {
        JSONArray cars = u.getJSONArray("cars");
        String wanted = value.replaceAll("\\s", "").toUpperCase(Locale.US);
        for (int i = 0; i < cars.length(); i++) {
            JSONObject c = cars.optJSONObject(i);
            if (!wanted.isEmpty() && c.optString(field).replaceAll("\\s", "").toUpperCase(Locale.US).equals(wanted)) return c;
        }
        throw new Refusal(400, "Kendaraan tidak terdaftar");
    }

    private MockResponse bookService(Params p) throws Exception {
        carOf(userOf(p), "no_polisi", p.get("no_polisi"));
        if (!p.get("location").equals("1") && !p.get("location").equals("2")) throw new Refusal(400, "Lokasi tidak valid");
        p.need("booking_date"); p.need("booking_time");
        bookings.put(new JSONObject(p.text).put("kind", "service"));
        return ok("Booking servis berhasil", null);
    }

    private MockResponse bookForm(Params p) throws Exception {
        carOf(userOf(p), "vehicle_id", p.get("vehicle_id"));
        p.need("service_date"); p.need("service_time"); p.need("phone");
        bookings.put(new JSONObject(p.text).put("kind", "form"));
        return ok("Booking berhasil dikirim", null);
    }

    private MockResponse ticket(Params p) throws Exception {
        carOf(userOf(p), "vehicle_id", p.get("vehicle_id"));
        p.need("problem_type");
        double lat, lng;
        try {
            lat = Double.parseDouble(p.get("location_latitude"));
            lng = Double.parseDouble(p.get("location_longitude"));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Lokasi tidak valid");
        }
        if (Double.isNaN(lat) || Double.isNaN(lng) || (lat == 0 && lng == 0)) throw new Refusal(400, "Lokasi tidak valid");
        byte[] image = p.files.get("image");
        if (image == null || image.length == 0) throw new Refusal(400, "Foto wajib dilampirkan");
        tickets.put(new JSONObject(p.text).put("image_size", image.length));
        return ok("Tiket bantuan berhasil dikirim", null);
    }

    private MockResponse inbox(Params p) throws Exception {
        JSONObject u = userOf(p);
        int type = Integer.parseInt(p.need("type"));
        int page = p.get("page").isEmpty() ? 1 : Integer.parseInt(p.get("page"));
        if (page < 1) throw new Refusal(400, "Halaman tidak valid");
        JSONArray all = u.getJSONArray("messages");
        List<JSONObject> list = new ArrayList<>();
        int unread = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.optJSONObject(i);
            if (m.optInt("type") != type) continue;
            list.add(m);
            if ("1".equals(m.optString("message_status"))) unread++;
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override public int compare(JSONObject a, JSONObject b) {
                int c = b.optString("created_date").compareTo(a.optString("created_date"));
                return c != 0 ? c : b.optString("message_id").compareTo(a.optString("message_id"));
            }
        });
        JSONArray content = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            JSONObject m = list.get(i);
            content.put(new JSONObject().put("message_id", m.optString("message_id"))
                    .put("message_title", m.optString("message_title")).put("message_content", m.optString("message_content"))
                    .put("created_date", m.optString("created_date")).put("message_status", m.optString("message_status")));
        }
        int pages = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return ok("Kotak masuk", new JSONObject().put("content", content).put("totalPage", pages)
                .put("total_unread", unread));
    }

    private MockResponse readInbox(Params p) throws Exception {
        JSONArray all = userOf(p).getJSONArray("messages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.optJSONObject(i);
            if (m.optString("message_id").equals(p.get("message_id"))) {
                m.put("message_status", "0");
                return ok("Pesan dibaca", null);
            }
        }
        throw new Refusal(404, "Pesan tidak ditemukan");
    }

    private MockResponse tracking(JSONObject u, String kind) throws Exception {
        JSONObject t = u.optJSONObject("tracking") == null ? null : u.optJSONObject("tracking").optJSONObject(kind);
        JSONObject data = new JSONObject().put("number", t == null ? "" : t.optString("number"))
                .put("progress", t == null ? new JSONArray() : copy(t.getJSONArray("progress")));
        return ok("Tracking " + kind.toUpperCase(Locale.US), data);
    }

    private MockResponse brochureList() throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < brochures.length(); i++) {
            list.put(new JSONObject().put("brochure_name", brochures.optString(i)).put("brochure_file", base + "file/brochure/" + i + ".pdf"));
        }
        return ok("Daftar brosur", list);
    }

    private MockResponse avatarFile(String id) throws Refusal {
        Params p = new Params();
        p.text.put("user_id", id);
        byte[] own = avatars.get(userOf(p).optString("user_id"));
        return own != null ? bytes("image/jpeg", own) : bytes("image/png", placeholder);
    }

    private MockResponse imageFile(String rest) throws Refusal {
        String[] parts = rest.split("/");
        boolean known = false;
        if (parts.length == 2) {
            for (int i = 0; parts[0].equals("banner") && i < banners.length(); i++) {
                known |= String.valueOf(i).equals(parts[1]);
            }
            for (int i = 0; parts[0].equals("card") && i < users.length(); i++) {
                known |= users.optJSONObject(i).optString("user_id").equals(parts[1]);
            }
        }
        if (!known) throw new Refusal(404, "Not found");
        return bytes("image/png", placeholder);
    }
}
