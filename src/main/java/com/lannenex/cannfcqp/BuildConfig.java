package com.lannenex.cannfcqp;

public final class BuildConfig {
    /**
     * Server base URL and company picture prefix. The system properties cannfcqp.server and
     * cannfcqp.picture point runs and tests at this machine; a device has neither and keeps the
     * defaults.
     */
    public static final String SERVER_URL = System.getProperty("cannfcqp.server", "https://server.example/");
    public static final String PICTURE_URL = System.getProperty("cannfcqp.picture", "https://images.example/static/upload/");
}
