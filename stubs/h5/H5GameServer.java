/*
 * Stand-in for the H5 game server behind TempUtil's fixed URL (a game's server, not served
 * anywhere). It runs on this machine as the HTTPS proxy that the JVM settings name
 * (https.proxyHost/https.proxyPort), tunnels the CONNECT and answers over TLS with the
 * certificate in the trust store that the JVM settings name. It checks the posted sign the way
 * the app makes it with its ZK_APPKEY, and answers {"ret":1,"data":{"url":...,"type":...}}
 * built from the request, or {"ret":0,...} for a bad sign.
 */
package h5;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class H5GameServer extends Dispatcher {
    private final String appKey;
    private final MockWebServer server = new MockWebServer();
    private int retOnGoodSign = 1;

    public H5GameServer(String appKey) {
        this.appKey = appKey;
    }

    /** Answers with another ret, as a server that refuses the request does. */
    public void setRet(int ret) {
        retOnGoodSign = ret;
    }

    public void start() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.useHttps(tls.getSocketFactory(), true);
        server.setDispatcher(this);
        server.start(InetAddress.getByName(System.getProperty("https.proxyHost")),
                Integer.getInteger("https.proxyPort"));
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Each connection opens with the CONNECT of the tunnel, then turns to TLS. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        String body = request.getBody().readUtf8();
        Log.i("H5Server", "received " + request.getMethod() + " " + request.getPath() + " " + body);
        Map<String, String> params = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String sign = params.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        String answer;
        if (!md5(signed + appKey).equals(sign)) {
            answer = "{\"ret\":0,\"msg\":\"bad sign\"}";
        } else {
            String url = "https://api.sample-games.example/h5game/" + params.get("game_id")
                    + "/index.html?ad_id=" + params.get("ad_id") + "&client_id=" + params.get("client_id");
            answer = "{\"ret\":" + retOnGoodSign + ",\"data\":{\"url\":\"" + url + "\",\"type\":"
                    + params.get("plat_id") + "}}";
        }
        Log.i("H5Server", "answered " + answer);
        return new MockResponse().setBody(answer);
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
