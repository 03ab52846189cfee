package com.valvavia.vidstatus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvavia.vidstatus.app.AppConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubapi.ApiServer;

/** Test helpers: the API stand-in on the port AppConfig's default names, a POST to it, going offline, and waiting on Volley. */
public final class Api {
    private static ApiServer server;

    private Api() {
    }

    /** Starts the stand-in once per class loader; a second start finds the port taken and uses it. */
    public static synchronized ApiServer start() {
        if (server == null) {
            try {
                server = ApiServer.start(Integer.getInteger("vidstatus.port", 8089));
            } catch (BindException e) {
                // started by another class loader of this run
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /** A POST to the stand-in, as the app sends them; answers its JSON. */
    public static JSONObject post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.URL).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Takes the app off the network (its requests go to a closed port as their proxy), or back on. */
    public static void offline(boolean off) {
        String[][] proxy = {{"http.proxyHost", "127.0.0.1"}, {"http.proxyPort", "1"}, {"http.nonProxyHosts", ""}};
        for (String[] p : proxy) {
            if (off) System.setProperty(p[0], p[1]); else System.clearProperty(p[0]);
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
