package com.valvavia.vidstatus.app;

/**
 * Server addresses. The base comes from the system property "vidstatus.server" and defaults to
 * the API stand-in on this machine; it must end with "/".
 */
public class AppConfig {
    private static final String BASE = System.getProperty("vidstatus.server", "http://localhost:8089/");

    /**
     * The one API endpoint: every call is a POST here with a "task" parameter.
     */
    public static final String URL = BASE + "api";

    /**
     * Prefix for picture names the server returns, e.g. "a.jpg" becomes USER_PIC_URL + "a.jpg".
     */
    public static final String USER_PIC_URL = BASE + "pics/";
}
