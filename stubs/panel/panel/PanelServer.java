// Stand-in for the IPTV panel, the app's config server: serves a config JSON file, encrypted the
// way NativeCrypto decrypts it (AES/ECB/PKCS5Padding, Base64), on every path.
// Run alone: java stubs/panel/panel/PanelServer.java stubs/panel/panel/config.json 18080
package panel;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PanelServer {
    /** The key text the app passes to NativeCrypto; its UTF-8 bytes are the AES key. */
    static final String KEY = "dVBKOWttSGxKUUNFdnRobQ==";

    public static void main(String[] args) throws Exception {
        start(Path.of(args[0]), Integer.parseInt(args[1]));
    }

    /** Serves the file's current text, encrypted, on every path of the port. */
    public static HttpServer start(Path configFile, int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            try {
                body = encrypt(Files.readString(configFile)).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
