// Stand-in for the app's content / upload / style server. This is NOT the real server: it is a
// small local replacement, written for tests and local runs, that answers the requests the app
// makes (list JSON, feeds, uploads, downloads, style rendering) with generated placeholder data.
// Images are generated plain shapes and "style rendering" is a simple pixel transform; videos
// (made and seeded) are real short MP4s that Debian's ffmpeg makes from a picture and a track.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Local replacement for the content server. Start it with {@link #start()} (idempotent per JVM).
 * Plain requests to 127.0.0.1:18089 and proxied requests (absolute URI in the request line, for the
 * fixed addresses such as http://203.0.113.10/...) are both routed on the path alone. The same
 * routes are served over HTTPS on localhost:{@link #HTTPS_PORT} (the host R.string.base_host names).
 */
public final class ContentServer {

    public static final int PORT = 18089;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    public static final int HTTPS_PORT = 18443;
    /** Where the tests' JVM sends HTTPS to the fixed addresses (https.proxyHost/Port): a CONNECT tunnel to HTTPS_PORT. */
    public static final int TUNNEL_PORT = 18090;
    /** Set after binding; its presence makes start() return at once (also across class loaders). */
    public static final String PORT_PROPERTY = "stubserver.port";

    private ContentServer() {
    }

    // ------------------------------------------------------------------ start-up

    public static synchronized void start() {
        if (System.getProperty(PORT_PROPERTY) != null) {
            return;
        }
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        final HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        } catch (BindException e) {
            // Something (probably an earlier copy of this server) already holds the port.
            System.err.println("[stubserver] port " + PORT + " already in use, assuming a running stub: " + e);
            System.setProperty(PORT_PROPERTY, String.valueOf(PORT));
            return;
        } catch (IOException e) {
            throw new IllegalStateException("stub content server could not bind " + PORT, e);
        }
        seed();
        serve(server);
        try {
            serve(httpsServer());
            tunnel();
        } catch (Exception e) {
            System.err.println("[stubserver] no HTTPS on port " + HTTPS_PORT + ": " + e);
        }
        System.setProperty(PORT_PROPERTY, String.valueOf(PORT));
    }

    private static void serve(HttpServer server) {
        server.createContext("/", ContentServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-worker");
            t.setDaemon(true);
            return t;
        }));
        // HttpServer's dispatcher thread inherits the daemon flag of the thread that starts it.
        Thread starter = new Thread(server::start, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The HTTPS side, with a key pair for "localhost" that the JDK's keytool makes at each start (no key
     * is kept). This JVM's default SSL context and HttpsURLConnection's default socket factory then
     * trust that certificate besides the JDK's CAs, so the app's HTTPS requests in tests reach it.
     */
    private static HttpsServer httpsServer() throws Exception {
        File store = File.createTempFile("stubserver", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] pass = "stubserver".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1," + FIXED_HOSTS, "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "stubserver", "-keypass", "stubserver").redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext));

        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        try (InputStream in = cacerts.isFile() ? new FileInputStream(cacerts) : null) {
            trust.load(in, null);
        }
        trust.setCertificateEntry("stubserver", keys.getCertificate("localhost"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(clientContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        // OkHttp (Picasso) builds its trust from the default trust store file, so that gets the certificate too.
        File trustFile = File.createTempFile("stubserver-trust", ".p12");
        trustFile.deleteOnExit();
        try (OutputStream file = new FileOutputStream(trustFile)) {
            trust.store(file, pass);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
        System.setProperty("javax.net.ssl.trustStoreType", trust.getType());
        return https;
    }

    /** The fixed HTTPS hosts that the app names; the certificate is for them too. */
    private static final String FIXED_HOSTS = "ip:203.0.113.10,ip:203.0.113.1,dns:www.prisma-server.example,"
            + "dns:www.appserver.example,dns:www.studio.example,dns:www.styleserver.example";

    /** Answers each "CONNECT host:443" with 200 and then passes the bytes both ways to the HTTPS side. */
    private static void tunnel() throws IOException {
        ServerSocket listener = new ServerSocket(TUNNEL_PORT, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = listener.accept();
                daemon(() -> {
                    InputStream in = client.getInputStream();
                    String end = "\r\n\r\n"; // of the CONNECT request's headers
                    int matched = 0;
                    for (int b; matched < end.length() && (b = in.read()) != -1; ) {
                        matched = b == end.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    Socket server = new Socket("127.0.0.1", HTTPS_PORT);
                    daemon(() -> pipe(server.getInputStream(), client));
                    pipe(in, server);
                });
            }
        });
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // the other side closed
            }
        }, "stubserver-tunnel");
        t.setDaemon(true);
        t.start();
    }

    private static void pipe(InputStream from, Socket to) throws IOException {
        try (Socket closing = to) {
            from.transferTo(closing.getOutputStream());
        }
    }

    /** Runs the server until the process is killed (for manual checks with curl). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub content server on " + BASE);
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ storage

    static final class Row {
        int id;
        String kind;          // "image" (insert_tbl), "video" (made video), "camera" (upload_vid)
        String userId = "0";
        String userImagePath; // fld_user_imgae_path (null for camera videos)
        String framePath = "";
        String frameType = "";
        String serverImg = "false";
        String date;
        String videoPath;     // fld_video_path
        String audioName = "";
        String status = "0";
    }

    private static final List<Row> rows = new ArrayList<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();  // jungleimages
    private static final Map<String, byte[]> videos = new ConcurrentHashMap<>();  // Videos / camera
    private static final Map<String, byte[]> outputs = new ConcurrentHashMap<>(); // style outputs
    private static final Map<String, byte[]> generated = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> reports = new ArrayList<>();

    /** A copy of the reports received so far (report_by_user fields), oldest first. */
    public static List<Map<String, String>> reports() {
        synchronized (rows) {
            return new ArrayList<>(reports);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static void seed() {
        String single = BASE + "/APPDeveloper/Jungle/Single/frame_1.png";
        seedImage("7", single, "SL", "true", "1");
        seedImage("9", single, "SL", "true", "1");
        seedImage("7", BASE + "/APPDeveloper/Jungle/Dual/frame_2.png", "D", "true", "1");
        seedImage("0", BASE + "/APPDeveloper/Jungle/Single/frame_3.png", "SL", "true", "1");
        seedImage("7", "style2_opr1", "prs", "false", "1");
        seedImage("9", "style5_opr2", "prs", "false", "1");
        seedCamera("7", "1");
        seedCamera("0", "0");
    }

    private static void seedImage(String user, String frame, String type, String serverImg, String status) {
        Row r = new Row();
        r.id = nextId.getAndIncrement();
        r.kind = "image";
        r.userId = user;
        String name = "seed" + r.id + ".png";
        images.put(name, image("PHOTO", name));
        r.userImagePath = BASE + "/jungleapi/jungleimages/" + name;
        r.framePath = frame;
        r.frameType = type;
        r.serverImg = serverImg;
        r.status = status;
        r.date = now();
        rows.add(r);
    }

    private static void seedCamera(String user, String status) {
        Row r = new Row();
        r.id = nextId.getAndIncrement();
        r.kind = "camera";
        r.userId = user;
        r.videoPath = "cam_seed" + r.id + ".mp4";
        try {
            videos.put(r.videoPath, makeMp4(image("PHOTO", r.videoPath), "audio1.mp3"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        r.audioName = "audio0";
        r.status = status;
        r.date = now();
        rows.add(r);
    }

    // ------------------------------------------------------------------ routing

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestURI().getScheme() == null && ex.getRequestURI().getAuthority() != null) {
                path = "//" + ex.getRequestURI().getAuthority() + path; // "//a/b" as a path, not a host
            }
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            path = path.replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String last = path.substring(path.lastIndexOf('/') + 1);

            if (path.endsWith("/APPDeveloper/Prisma/PrismaURL.txt")) {
                String base = ex instanceof HttpsExchange ? "https://localhost:" + HTTPS_PORT : BASE;
                send(ex, 200, "text/plain; charset=utf-8",
                        ("# stand-in style server address\n" + base + "\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/jungleapi/lists/")) {
                String json = listJson(last.replace(".php", "").replace(".json", ""));
                if (json == null) {
                    sendJson(ex, 404, "{\"status\":\"no such list\"}");
                } else {
                    sendJson(ex, 200, json);
                }
            } else if (path.equals("/example-web-pannel/api/overlays.php")
                    || path.equals("/example-web-pannel/api/textures.php")) {
                sendJson(ex, 200, panelList(ex, last.replace("s.php", "")));
            } else if (path.equals("/jungleapi/download_img.php")) {
                String name = query.getOrDefault("filename", "");
                byte[] b = images.get(name.replace("_Large.", "."));
                sendFile(ex, b, name);
            } else if (path.equals("/jungleapi/download.php") || path.equals("/jungleapi/download_camera.php")) {
                String name = query.getOrDefault("filename", "");
                sendFile(ex, videos.get(name.substring(name.lastIndexOf('/') + 1)), name);
            } else if (path.startsWith("/jungleapi/jungleimages/")) {
                sendFile(ex, images.get(last.replace("_Large.", ".")), last);
            } else if (path.startsWith("/jungleapi/Videos/") || path.startsWith("/videos/")) {
                sendFile(ex, videos.get(last), last);
            } else if (path.equals("/jungleapi/request_frame.php")) {
                String msg = form(ex, body).getOrDefault("message", "");
                sendJson(ex, 200, "{\"status\":\"" + (msg.trim().isEmpty() ? "1" : "0") + "\"}");
            } else if (path.equals("/neuralstyle/images/outputs/delete.php")) {
                String name = form(ex, body).getOrDefault("imgdel", "");
                boolean removed = outputs.remove(name.substring(name.lastIndexOf('/') + 1)) != null;
                sendJson(ex, 200, "{\"status\":\"" + (removed ? "1" : "0") + "\"}");
            } else if (path.equals("/style/index.php") || path.equals("/neuralstyle/photoframe.php")
                    || path.equals("/faceflag/index.php") || path.equals("/animalface_new/index.php")
                    || path.equals("/neuralstyle/final.php")) {
                styleScheme = ex instanceof HttpsExchange ? "https" : "http";
                String reply = render(form(ex, body));
                if (reply == null) {
                    sendJson(ex, 400, "{\"status\":\"no decodable image\"}");
                } else {
                    sendJson(ex, 200, reply);
                }
            } else if (path.startsWith("/style/outputs/") || path.startsWith("/neuralstyle/images/outputs/")
                    || path.startsWith("/faceflag/") || path.startsWith("/animalface_new/")) {
                sendFile(ex, outputs.get(last), last);
            } else if (path.startsWith("/jungleapi/") && path.endsWith(".php") && method.equals("POST")) {
                // SERVER_PATH (index.php), SERVER_PATH_FOR_MAKE_VIDEO and _FOR_UPLOAD_VIDEO all
                // dispatch on the "value" field.
                Multi m = parseBody(ex, body);
                dispatch(ex, m);
            } else if (isImageName(last)) {
                sendFile(ex, generatedImage(path), last);
            } else {
                sendJson(ex, 404, "{\"status\":\"not found\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, "{\"status\":\"error\"}");
            } catch (Exception ignored) {
                // the reply was already under way
            }
        } finally {
            ex.close();
        }
    }

    private static void dispatch(HttpExchange ex, Multi m) throws IOException {
        Map<String, String> f = m.fields;
        String value = f.getOrDefault("value", "");
        switch (value) {
            case "getValue":
                sendJson(ex, 200, feed(r -> r.kind.equals("image") && !isPrisma(r), f, true));
                break;
            case "getValuePrisma":
                sendJson(ex, 200, feed(r -> r.kind.equals("image") && isPrisma(r), f, true));
                break;
            case "getValue_user_feed": {
                String frame = f.getOrDefault("server_image", "");
                sendJson(ex, 200, feed(r -> r.kind.equals("image") && !isPrisma(r) && r.framePath.equals(frame), f, true));
                break;
            }
            case "getValue_user_prisma_feed": {
                String frame = f.getOrDefault("server_image", "");
                sendJson(ex, 200, feed(r -> r.kind.equals("image") && isPrisma(r) && r.framePath.equals(frame), f, true));
                break;
            }
            case "getValue_video":
                sendJson(ex, 200, videoFeed(f));
                break;
            case "getValue_public_gallery":
                sendJson(ex, 200, publicGallery(f.getOrDefault("user_id", "0")));
                break;
            case "insert_tbl":
                sendJson(ex, 200, insertImage(m));
                break;
            case "delete_image":
            case "delete_video": {
                boolean removed = deleteRow(f.getOrDefault("id", ""));
                sendJson(ex, removed ? 200 : 404, "{\"status\":\"" + (removed ? "Record deleted" : "Record not found") + "\"}");
                break;
            }
            case "report_by_user":
                synchronized (rows) {
                    reports.add(new LinkedHashMap<>(f));
                }
                send(ex, 200, "text/html; charset=utf-8", "New record created successfully".getBytes(StandardCharsets.UTF_8));
                break;
            case "upload_vid":
                sendJson(ex, 200, uploadCameraVideo(m));
                break;
            case "getvalue_public":
            case "getvalue_no":
                sendJson(ex, 200, makeVideo(m, value.equals("getvalue_public")));
                break;
            default:
                sendJson(ex, 400, "{\"status\":\"unknown value\"}");
        }
    }

    // ------------------------------------------------------------------ feeds and uploads

    private interface RowFilter {
        boolean test(Row r);
    }

    private static boolean isPrisma(Row r) {
        return "prs".equalsIgnoreCase(r.frameType);
    }

    private static List<Row> select(RowFilter filter) {
        List<Row> out = new ArrayList<>();
        synchronized (rows) {
            for (int i = rows.size() - 1; i >= 0; i--) { // newest first
                if (filter.test(rows.get(i))) {
                    out.add(rows.get(i));
                }
            }
        }
        return out;
    }

    private static List<Row> page(List<Row> all, Map<String, String> f) {
        int start = parseInt(f.get("limitstart"), 0);
        int end = parseInt(f.get("limitend"), start + 10);
        start = Math.max(0, Math.min(start, all.size()));
        end = Math.max(start, Math.min(end, all.size()));
        return all.subList(start, end);
    }

    private static int imagesCount(String framePath) {
        return select(r -> r.kind.equals("image") && r.framePath.equals(framePath)).size();
    }

    private static String feed(RowFilter filter, Map<String, String> f, boolean paged) {
        List<Object> arr = new ArrayList<>();
        List<Row> sel = select(filter);
        for (Row r : paged ? page(sel, f) : sel) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("fld_id", String.valueOf(r.id));
            o.put("fld_user_imgae_path", r.userImagePath);
            o.put("fld_frame_imgae_path", r.framePath);
            o.put("fld_frame_type", r.frameType);
            o.put("fld_server_img", r.serverImg);
            o.put("fld_updated_date", r.date);
            o.put("images_count", String.valueOf(imagesCount(r.framePath)));
            arr.add(o);
        }
        return Json.write(arr);
    }

    private static String videoFeed(Map<String, String> f) {
        List<Object> arr = new ArrayList<>();
        for (Row r : page(select(r -> r.kind.equals("camera")), f)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("fld_id", String.valueOf(r.id));
            o.put("fld_user_id", r.userId);
            o.put("fld_video_path", r.videoPath);
            o.put("fld_audio_name", r.audioName);
            o.put("fld_updated_date", r.date);
            o.put("fld_status", r.status);
            arr.add(o);
        }
        return Json.write(arr);
    }

    private static String publicGallery(String userId) {
        List<Object> arr = new ArrayList<>();
        for (Row r : select(r -> r.userId.equals(userId))) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("fld_id", String.valueOf(r.id));
            o.put("fld_user_id", r.userId);
            if (r.kind.equals("image")) {
                o.put("images_count", String.valueOf(imagesCount(r.framePath)));
            }
            if (r.userImagePath != null) {
                o.put("fld_user_imgae_path", r.userImagePath);
            }
            o.put("fld_frame_imgae_path", r.framePath);
            if (r.videoPath != null) {
                o.put("fld_video_path", r.videoPath);
            }
            o.put("fld_status", r.status);
            arr.add(o);
        }
        return Json.write(arr);
    }

    private static String insertImage(Multi m) {
        Part file = m.files.get("uploadedfile");
        if (file == null || file.data.length == 0) {
            return "{\"status\":\"No file uploaded\"}";
        }
        Row r = new Row();
        r.id = nextId.getAndIncrement();
        r.kind = "image";
        r.userId = m.fields.getOrDefault("user_id", "0");
        r.framePath = m.fields.getOrDefault("app_frame_path", "");
        r.frameType = m.fields.getOrDefault("frame_type", "");
        r.serverImg = m.fields.getOrDefault("is_server_img", "false");
        r.date = now();
        String name = storedName("u" + r.id, file.filename, "jpg");
        images.put(name, file.data);
        r.userImagePath = BASE + "/jungleapi/jungleimages/" + name;
        synchronized (rows) {
            rows.add(r);
        }
        return "{\"status\":\"Record inserted\",\"id\":\"" + r.id + "\"}";
    }

    private static String uploadCameraVideo(Multi m) {
        Part file = m.files.get("uploadedfile");
        if (file == null || file.data.length == 0) {
            return "{\"status\":\"No file uploaded\"}";
        }
        Row r = new Row();
        r.id = nextId.getAndIncrement();
        r.kind = "camera";
        r.userId = m.fields.getOrDefault("user_id", "0");
        r.audioName = m.fields.getOrDefault("audio_name", "");
        r.videoPath = storedName("cam" + r.id, file.filename, "mp4");
        r.date = now();
        videos.put(r.videoPath, file.data);
        synchronized (rows) {
            rows.add(r);
        }
        return "{\"status\":\"Record inserted\"}";
    }

    /** Stand-in for the server-side video maker: a short MP4 of the posted picture and track. */
    private static String makeVideo(Multi m, boolean makePublic) throws IOException {
        Part file = m.files.get("uploadedfile");
        byte[] picture = file == null ? new byte[0] : file.data;
        int id = nextId.getAndIncrement();
        String name = "vid" + id + "_" + System.currentTimeMillis() + ".mp4";
        videos.put(name, makeMp4(picture, m.fields.getOrDefault("audio_file_name", "")));
        if (makePublic) {
            Row r = new Row();
            r.id = id;
            r.kind = "video";
            r.userId = m.fields.getOrDefault("user_id", "0");
            r.userImagePath = BASE + "/jungleapi/Videos/" + name;
            r.videoPath = name;
            r.framePath = m.fields.getOrDefault("app_frame_path", "");
            r.frameType = m.fields.getOrDefault("frame_type", "");
            r.serverImg = m.fields.getOrDefault("is_server_img", "false");
            r.audioName = m.fields.getOrDefault("audio_file_name", "");
            r.date = now();
            synchronized (rows) {
                rows.add(r);
            }
        }
        return "{\"status\":\"" + BASE + "/videos/" + name + "\"}";
    }

    private static boolean deleteRow(String id) {
        synchronized (rows) {
            for (int i = 0; i < rows.size(); i++) {
                Row r = rows.get(i);
                if (String.valueOf(r.id).equals(id)) {
                    rows.remove(i);
                    if (r.userImagePath != null) {
                        String n = r.userImagePath.substring(r.userImagePath.lastIndexOf('/') + 1);
                        images.remove(n);
                    }
                    if (r.videoPath != null) {
                        videos.remove(r.videoPath);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** prefix + "_" + the upload's base name with dots removed + "." + extension (one dot only). */
    private static String storedName(String prefix, String uploadName, String defExt) {
        String base = uploadName == null ? "" : uploadName.replaceAll(".*[/\\\\]", "");
        String ext = defExt;
        int dot = base.lastIndexOf('.');
        if (dot >= 0) {
            String e = base.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "");
            if (!e.isEmpty()) {
                ext = e.toLowerCase(Locale.ROOT);
            }
            base = base.substring(0, dot);
        }
        base = base.replaceAll("[^A-Za-z0-9_-]", "");
        return prefix + (base.isEmpty() ? "" : "_" + base) + "." + ext;
    }

    /**
     * Runs ffmpeg: the picture as a still H.264 picture track and the named track (audioN.mp3 is
     * the app's own res/raw/audioN.wav; a tone when that file is not there) as AAC, for as long as
     * the track lasts. A constant 600 kbit/s keeps every video above the players' size checks
     * (53000 and 83000 bytes).
     */
    public static byte[] makeMp4(byte[] picture, String trackName) throws IOException {
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("stubvideo");
        try {
            boolean png = picture.length > 3 && (picture[0] & 255) == 0x89 && picture[1] == 'P';
            java.nio.file.Path pic = dir.resolve(png ? "picture.png" : "picture.jpg");
            java.nio.file.Files.write(pic, picture);
            String base = trackName.replaceAll(".*/", "").replaceAll("\\.[^.]*$", "");
            java.io.File wav = new java.io.File("src/main/res/raw/" + base + ".wav");
            java.nio.file.Path out = dir.resolve("video.mp4");
            List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error",
                    "-loop", "1", "-framerate", "25", "-i", pic.toString()));
            if (base.matches("[A-Za-z0-9_]+") && wav.isFile()) {
                cmd.addAll(List.of("-i", wav.getAbsolutePath()));
            } else {
                cmd.addAll(List.of("-f", "lavfi", "-i", "sine=frequency=440:duration=2"));
            }
            cmd.addAll(List.of("-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", "-c:v", "libx264", "-preset", "veryfast",
                    "-b:v", "600k", "-minrate", "600k", "-maxrate", "600k", "-bufsize", "300k",
                    "-x264-params", "nal-hrd=cbr", "-pix_fmt", "yuv420p", "-c:a", "aac", "-b:a", "64k",
                    "-shortest", "-movflags", "+faststart", out.toString()));
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0 || !java.nio.file.Files.isRegularFile(out)) {
                throw new IOException("ffmpeg could not make the video: " + log);
            }
            return java.nio.file.Files.readAllBytes(out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.list(dir)) {
                files.forEach(f -> f.toFile().delete());
            }
            dir.toFile().delete();
        }
    }

    // ------------------------------------------------------------------ style stand-in

    private static final AtomicInteger outputCounter = new AtomicInteger(1);

    /** When set, style requests get {"status": this} instead of a rendering (e.g. "0" busy, "N" no face). */
    private static volatile String styleAnswer;

    /** Makes the style endpoints answer the given status (null: render again). */
    public static void answerStyleWith(String status) {
        styleAnswer = status;
    }

    private static volatile String styleScheme;

    /** "https" or "http": how the latest photo for a style came in. */
    public static String lastStyleScheme() {
        return styleScheme;
    }

    /** Decodes image=data:image/...;base64,..., writes a sepia or inverted copy, names it; null if it can't be decoded. */
    private static String render(Map<String, String> f) throws IOException {
        String answer = styleAnswer;
        if (answer != null) {
            return "{\"status\":\"" + answer + "\"}";
        }
        String style = f.getOrDefault("model", f.getOrDefault("style", ""));
        BufferedImage src = null;
        String data = f.getOrDefault("image", "");
        int comma = data.indexOf(',');
        try {
            byte[] raw = Base64.getMimeDecoder().decode(comma >= 0 ? data.substring(comma + 1) : data);
            src = ImageIO.read(new ByteArrayInputStream(raw));
        } catch (IllegalArgumentException | IOException e) {
            src = null;
        }
        if (src == null) {
            return null;
        }
        boolean invert = (style.hashCode() & 1) == 1;
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int p = src.getRGB(x, y);
                int a = (p >>> 24), r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
                int nr, ng, nb;
                if (invert) {
                    nr = 255 - r;
                    ng = 255 - g;
                    nb = 255 - b;
                } else {
                    nr = Math.min(255, (int) (r * .393 + g * .769 + b * .189));
                    ng = Math.min(255, (int) (r * .349 + g * .686 + b * .168));
                    nb = Math.min(255, (int) (r * .272 + g * .534 + b * .131));
                }
                out.setRGB(x, y, (a << 24) | (nr << 16) | (ng << 8) | nb);
            }
        }
        String name = "out_" + outputCounter.getAndIncrement() + "_" + System.currentTimeMillis() + ".png";
        outputs.put(name, png(out));
        return "{\"status\":\"" + name + "\"}";
    }

    // ------------------------------------------------------------------ category lists

    private static final String[][] TRENDING = {
            {"Forest Single", "S"}, {"Twin Leaves", "D"}, {"Jungle Pair", "D"}, {"Green Land", "SL"},
            {"Photo in Photo", "P"}, {"Misty Overlay", "O"}, {"Wonder Trees", "W"}, {"Masterpiece", "Prisma"},
            {"Animal Face", "A"}, {"Face Paint", "F"}, {"River Duo", "D"}, {"Love Birds", "SQ"},
            {"Jungle Art", "J"},
    };
    private static final Map<String, String> LIST_DIRS = new LinkedHashMap<>();

    static {
        LIST_DIRS.put("birthday", "Birthday");
        LIST_DIRS.put("morning", "Morning");
        LIST_DIRS.put("love", "Love");
        LIST_DIRS.put("missyou", "MissYou");
        LIST_DIRS.put("jungle", "Jungle");
        LIST_DIRS.put("nature", "Nature");
        LIST_DIRS.put("garden", "Garden");
        LIST_DIRS.put("single", "Single");
        LIST_DIRS.put("dual", "Dual");
        LIST_DIRS.put("photoeditor", "PhotoEditor");
    }

    /** Name, suit prefix (Shared.get_PhotoSuitImages builds the frames from it) and frame count. */
    private static final String[][] SUIT_CATEGORIES = {
            {"Wedding Suits", "wc_", "8"}, {"Police Suits", "ps_", "7"}, {"Shalwar Suits", "sk_", "6"}, {"Dresses", "dres_", "7"},
    };
    private static final String[] ADZ = {"Stub Photo Lab", "Stub Collage Maker", "Stub Sticker Pack"};

    private static Map<String, Object> obj(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** JSON for /jungleapi/lists/<name>.php, or null when there is no such list. */
    static String listJson(String name) {
        String img = BASE + "/APPDeveloper/Jungle/";
        List<Object> items = new ArrayList<>();
        if (name.equals("trending")) {
            for (int i = 0; i < TRENDING.length; i++) {
                String kind = TRENDING[i][1];
                String frame;
                switch (kind) {
                    case "P": frame = img + "Trending/f_t" + i + ".png"; break;       // mask: mask_t<i>
                    case "W": frame = img + "Trending/back_t" + i + ".png"; break;    // front: front_t<i>
                    case "Prisma": frame = "style7"; break;                           // model names
                    case "A": frame = "m5"; break;
                    case "F": frame = "m6"; break;
                    case "J": frame = "frame1"; break;
                    case "SQ": frame = "loverbirds"; break;                           // sticker set
                    default: frame = img + "Trending/frame_t" + i + ".png";
                }
                items.add(obj("image_name", TRENDING[i][0], "image_cat", kind,
                        "sample_path", img + "Trending/sample_t" + i + ".png", "frame_path", frame));
            }
            return Json.write(Map.of("category", items));
        }
        if (LIST_DIRS.containsKey(name)) {
            String dir = LIST_DIRS.get(name);
            for (int i = 1; i <= 6; i++) {
                items.add(obj("sample_path", img + dir + "/sample_" + i + ".png",
                        "frame_path", img + dir + "/frame_" + i + ".png"));
            }
            return Json.write(Map.of("category", items));
        }
        if (name.equals("suitphoto")) {
            // imagedisplay_id picks the row layout of PhotoSFrameAdapter, which knows only "1" and "2".
            for (int i = 1; i <= SUIT_CATEGORIES.length; i++) {
                String[] c = SUIT_CATEGORIES[i - 1];
                items.add(obj("name", c[0], "frames_count", c[2],
                        "imagedisplay_id", String.valueOf(2 - i % 2), "category_id", String.valueOf(10 + i),
                        "image_path", img + "SuitPhoto/cat_" + i + "_sample.png", "file_path", c[1]));
            }
            return Json.write(Map.of("category", items));
        }
        if (name.equals("adz")) {
            for (int i = 1; i <= ADZ.length; i++) {
                items.add(obj("name", ADZ[i - 1], "apppackage", "com.example.stubapp" + i,
                        "appplink", "market://details?id=com.example.stubapp" + i,
                        "image_path", img + "Adz/icon_" + i + "_sample.png"));
            }
            return Json.write(Map.of("appslist", items));
        }
        return null;
    }

    private static final int PANEL_ITEMS = 12;

    /**
     * Home's overlay or texture list (kind "overlay" or "texture"): objects whose "frame_link" is a
     * generated image on the host and scheme the request came in on.
     */
    private static String panelList(HttpExchange ex, String kind) {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = (ex instanceof HttpsExchange ? "https://" : "http://")
                + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        List<Object> items = new ArrayList<>();
        for (int i = 1; i <= PANEL_ITEMS; i++) {
            items.add(obj("id", String.valueOf(i), "frame_link",
                    base + "/example-web-pannel/uploads/" + kind + "s/" + kind + "_" + i + ".png"));
        }
        return Json.write(items);
    }

    // ------------------------------------------------------------------ images

    private static boolean isImageName(String name) {
        return name.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpg|jpeg|webp|gif|bmp)$");
    }

    /** Placeholder for any image path: the kind comes from the file name, the colour from the path. */
    private static byte[] generatedImage(String path) {
        String n = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        String kind;
        if (n.contains("mask_")) {
            kind = "MASK";
        } else if (n.contains("front")) {
            kind = "FRONT";
        } else if (n.contains("back")) {
            kind = "BACK";
        } else if (n.contains("sample") || n.contains("icon") || n.contains("thumb")) {
            kind = "PHOTO";
        } else {
            kind = "FRAME";
        }
        return generated.computeIfAbsent(path, k -> image(kind, path));
    }

    /** A 300x300 PNG: one solid shape (per kind) whose colour comes from name. */
    static byte[] image(String kind, String name) {
        int size = 300;
        float hue = Math.floorMod(name.hashCode(), 360) / 360f;
        Color c = Color.getHSBColor(hue, 0.65f, 0.85f);
        Color light = Color.getHSBColor(hue, 0.15f, 0.97f);
        BufferedImage im = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        switch (kind) {
            case "FRAME": // border ring, transparent middle
                g.setColor(c);
                g.fillRect(0, 0, size, size);
                g.setComposite(AlphaComposite.Clear);
                g.fillRect(36, 36, size - 72, size - 72);
                break;
            case "MASK": // opaque where the photo shows through
                g.setColor(Color.WHITE);
                g.fillOval(40, 40, size - 80, size - 80);
                break;
            case "FRONT": // foreground band over the photo
                g.setColor(c);
                g.fillRect(0, size - 80, size, 80);
                break;
            case "BACK":
                g.setColor(light);
                g.fillRect(0, 0, size, size);
                g.setColor(c);
                g.fillRect(0, 0, size, 60);
                break;
            default: // PHOTO / sample
                g.setColor(light);
                g.fillRect(0, 0, size, size);
                g.setColor(c);
                g.fillOval(60, 60, size - 120, size - 120);
        }
        g.dispose();
        return png(im);
    }

    private static byte[] png(BufferedImage im) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange ex, byte[] data, String name) throws IOException {
        if (data == null) {
            sendJson(ex, 404, "{\"status\":\"not found\"}");
            return;
        }
        send(ex, 200, contentType(data, name), data);
    }

    private static String contentType(byte[] d, String name) {
        if (d.length > 8 && (d[0] & 255) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length > 3 && (d[0] & 255) == 0xFF && (d[1] & 255) == 0xD8) {
            return "image/jpeg";
        }
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Form fields of an urlencoded or multipart body (files are ignored here). */
    private static Map<String, String> form(HttpExchange ex, byte[] body) {
        return parseBody(ex, body).fields;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // not valid %-encoding (e.g. a raw model name): keep as sent
        }
    }

    static final class Part {
        String filename;
        byte[] data;
    }

    static final class Multi {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new HashMap<>();
    }

    private static Multi parseBody(HttpExchange ex, byte[] body) {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Multi m = new Multi();
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            int bi = ct.indexOf("boundary=");
            if (bi >= 0) {
                String boundary = ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
                parseMultipart(body, boundary, m);
                return m;
            }
        }
        m.fields.putAll(parseForm(new String(body, StandardCharsets.ISO_8859_1)));
        return m;
    }

    private static void parseMultipart(byte[] body, String boundary, Multi m) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            // part = CRLF headers CRLF CRLF data CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                pos = next;
                continue;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2 >= dataStart ? next - 2 : dataStart;
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    Part p = new Part();
                    p.filename = filename;
                    p.data = data;
                    m.files.put(name, p);
                } else {
                    m.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        java.util.regex.Matcher mt = java.util.regex.Pattern
                .compile("[;\\s]" + param + "=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE)
                .matcher(headers);
        return mt.find() ? mt.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ tiny JSON writer

    static final class Json {
        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    str(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object v : (List<?>) o) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(v, sb);
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                str(o.toString(), sb);
            }
        }

        private static void str(String s, StringBuilder sb) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                switch (ch) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (ch < 0x20) {
                            sb.append(String.format("\\u%04x", (int) ch));
                        } else {
                            sb.append(ch);
                        }
                }
            }
            sb.append('"');
        }
    }
}
