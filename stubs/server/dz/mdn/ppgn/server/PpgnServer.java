/*
 * Stand-in for the gendarmerie web service https://ppgn.mdn.dz, which can't be reached from here.
 * It serves HTTPS on this machine, port 443, with the certificate that the build makes
 * (-Dppgn.keystore), and answers what the app asks of it, in both language trees (/cgn_fr/ French,
 * the root Arabic): the form pages rens.php and prep.php, the captcha image, and the xajax calls
 * rechargeImage, afficherCommune and sendmail. Sessions go by the PHPSESSID cookie, each with its
 * captcha code. It prints each request, each code it issues and each accepted submission.
 * Surefire's run listener starts it for the tests; main() runs it alone.
 */
package dz.mdn.ppgn.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class PpgnServer extends RunListener {

    static final String SUCCESS_FR = "Informations envoyées avec succès";
    static final String SUCCESS_AR = "\u062a\u0645\u0627 \u0628\u0639\u062b \u0627\u0644\u0640\u0640\u0631\u0633";
    static final String ERROR_FR = "Le code de sécurité est incorrect";
    static final String ERROR_AR = "\u0631\u0645\u0632 \u0627\u0644\u0623\u0645\u0627\u0646 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d";
    static final String IMAGE_PATH = "/cgn_fr/simple-php-captcha.php";
    static final List<String> PREP_FIELDS = Arrays.asList("wilaya", "commune", "lieu_exact", "nom", "prenom",
            "date_naissance", "telephone", "email", "adresse", "nature_faits", "date_faits", "details", "captcha", "wilaya");
    static final List<String> RENS_FIELDS = Arrays.asList("wilaya", "commune", "lieu_exact", "nature_faits",
            "date_faits", "details", "captcha", "wilaya");
    // Which segments of a seven-segment figure each digit lights: a b c d e f g
    private static final String[] SEGMENTS = {"1111110", "0110000", "1101101", "1111001", "0110011",
            "1011011", "1011111", "1110000", "1111111", "1111011"};

    private static HttpsServer server;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> communes = new HashMap<>();
    private final Random random = new Random();

    private static Process process;

    public static void main(String[] args) throws Exception {
        start();
    }

    /**
     * Runs the stand-in in a JVM of its own, apart from the one whose Robolectric puts its own
     * crypto provider first, and waits until it listens; its output goes to target/stub/server.log.
     */
    @Override
    public void testRunStarted(Description description) throws Exception {
        if (process != null) {
            return;
        }
        process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Dppgn.keystore=" + System.getProperty("ppgn.keystore"), PpgnServer.class.getName())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub/server.log")))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(50);
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (process != null) {
            process.destroy();
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("ppgn.keystore", "target/stub/server.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        PpgnServer stub = new PpgnServer();
        for (String line : Files.readAllLines(Paths.get("stubs/server/communes.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) {
                List<String> parts = Arrays.asList(line.split("\\|"));
                stub.communes.put(Integer.valueOf(parts.get(0)), parts.subList(1, parts.size()));
            }
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                stub.reply(exchange, 500, "text/plain", e.toString());
            } finally {
                exchange.close();
            }
        });
        server.start();
        log("listening on https://ppgn.mdn.dz (127.0.0.1:443)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String session = session(exchange);
        Map<String, List<String>> form = form(exchange);
        String action = first(form.get("xajax"));
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (action.isEmpty() ? "" : " xajax=" + action)
                + " session " + session);
        boolean french = path.startsWith("/cgn_fr/");
        String page = path.substring(french ? "/cgn_fr".length() : 0);
        if (path.equals(IMAGE_PATH)) {
            reply(exchange, 200, "image/png", captchaImage(codes.get(session)));
        } else if (!page.equals("/rens.php") && !page.equals("/prep.php")) {
            reply(exchange, 404, "text/plain", "Not found");
        } else if (exchange.getRequestMethod().equals("GET")) {
            reply(exchange, 200, "text/html; charset=utf-8", "<html><body><form method=\"post\">"
                    + "<img src=\"" + IMAGE_PATH + "?_CAPTCHA\" alt=\"CAPTCHA code\">"
                    + "<input name=\"captcha\"></form></body></html>");
        } else {
            List<String> args = form.getOrDefault("xajaxargs[]", new ArrayList<>());
            String xml;
            if ("rechargeImage".equals(action)) {
                newCode(session);
                xml = "<cmd n=\"as\" t=\"captcha\" p=\"innerHTML\"><![CDATA[<img src=\"" + IMAGE_PATH
                        + "?_CAPTCHA&t=" + System.nanoTime() + "\" alt=\"CAPTCHA code\">]]></cmd>";
            } else if ("afficherCommune".equals(action)) {
                xml = communeCommand(first(args));
            } else if ("sendmail".equals(action)) {
                xml = sendMail(page.equals("/prep.php") ? PREP_FIELDS : RENS_FIELDS, args, session, french);
            } else {
                xml = "";
            }
            reply(exchange, 200, "text/xml; charset=utf-8",
                    "<?xml version=\"1.0\" encoding=\"utf-8\" ?><xjx>" + xml + "</xjx>");
        }
    }

    /**
     * The communes of wilaya N as the select that the page's commune field is replaced with, one
     * option a line; nothing for a number that is no wilaya.
     */
    String communeCommand(String wilaya) {
        List<String> names;
        try {
            names = communes.get(Integer.valueOf(wilaya.trim()));
        } catch (RuntimeException e) {
            names = null;
        }
        if (names == null) {
            return "";
        }
        StringBuilder select = new StringBuilder("<select id=\"commune\">");
        for (int i = 0; i < names.size(); i++) {
            select.append("<option value=\" ").append(Integer.parseInt(wilaya.trim()) * 100 + i + 1).append("\">")
                    .append(names.get(i)).append("</option>\n");
        }
        return "<cmd n=\"as\" t=\"commune_div\" p=\"innerHTML\"><![CDATA[" + select + "</select>]]></cmd>";
    }

    /**
     * Accepted when every field is there and the captcha matches the session's code; the session
     * gets a new code either way.
     */
    String sendMail(List<String> fields, List<String> args, String session, boolean french) {
        String code = codes.get(session);
        newCode(session);
        int captcha = fields.indexOf("captcha");
        if (args.size() != fields.size() || code == null || !code.equalsIgnoreCase(args.get(captcha).trim())) {
            log("refused submission: " + args);
            return "<cmd n=\"al\"><![CDATA[" + (french ? ERROR_FR : ERROR_AR) + "]]></cmd>";
        }
        StringBuilder accepted = new StringBuilder(fields == PREP_FIELDS ? "accepted pre-complaint" : "accepted information report");
        for (int i = 0; i < fields.size(); i++) {
            accepted.append("\n    ").append(fields.get(i)).append(" = ").append(args.get(i));
        }
        log(accepted.toString());
        return "<cmd n=\"al\"><![CDATA[" + (french ? SUCCESS_FR : SUCCESS_AR) + "]]></cmd>"
                + "<cmd n=\"js\"><![CDATA[;  window.location = \"index.php\";]]></cmd>";
    }

    // The session named by the PHPSESSID cookie; a request without a known one opens a new session
    private String session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("PHPSESSID") && codes.containsKey(pair[1])) {
                    return pair[1];
                }
            }
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        newCode(session);
        exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
        return session;
    }

    private void newCode(String session) {
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(session, code);
        log("captcha code for session " + session + ": " + code);
    }

    // The code's digits drawn as seven-segment figures, dark on light
    static byte[] captchaImage(String code) throws IOException {
        BufferedImage image = new BufferedImage(30 * code.length() + 10, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1B5E20));
        for (int i = 0; i < code.length(); i++) {
            String lit = SEGMENTS[code.charAt(i) - '0'];
            int x = 10 + 30 * i;
            int[][] bars = {{x, 5, 20, 4}, {x + 16, 5, 4, 20}, {x + 16, 25, 4, 20}, {x, 41, 20, 4},
                    {x, 25, 4, 20}, {x, 5, 4, 20}, {x, 23, 20, 4}};
            for (int s = 0; s < 7; s++) {
                if (lit.charAt(s) == '1') {
                    g.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, List<String>> form(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>())
                        .add(URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static String first(List<String> values) {
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(String message) {
        System.out.println("[ppgn.mdn.dz stand-in] " + message);
    }
}
