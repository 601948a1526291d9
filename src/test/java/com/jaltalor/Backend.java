/*
 * Test helper that starts a BackendServer on a free local port and rewrites the shared AppConfig,
 * so that config, ad-state report and token requests all reach that server. start(Path) serves a
 * given data file, start() serves the apps file under stubs, and startWith writes a temporary file
 * first. count tallies the server's logged requests for one path.
 */
package com.jaltalor;

import com.jaltalor.config.AppConfig;
import com.jaltalor.config.ConfigManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.BackendServer;

/**
 * Starts the backend stand-in on a free loopback port and points the app's server URLs at it.
 */
public final class Backend {
    public static final String APPS = "stubs/server/apps.json";

    public static BackendServer start(Path dataFile) {
        // Port 0 lets the system pick a free port, and server.port() then reports the port
        // actually bound, which goes into the base URL.
        BackendServer server = new BackendServer(0, dataFile).start();
        // The AppConfig from getAppData is changed in place, so every later request in the same
        // process goes to this server.
        AppConfig app = ConfigManager.getAppData();
        String base = "http://127.0.0.1:" + server.port() + "/";
        app.configUrl = base + "config";
        app.adStateReportUrl = base + "report";
        app.slsTokenUrl = base + "token";
        return server;
    }

    public static BackendServer start() {
        return start(Paths.get(APPS));
    }

    // A backend whose data file holds the given apps object.
    public static BackendServer startWith(String appsJson) {
        try {
            Path file = Files.createTempFile("apps", ".json");
            // Wraps the argument as the value of "apps"; for example, startWith("[]") writes
            // {"apps":[]}.
            Files.write(file, ("{\"apps\":" + appsJson + "}").getBytes(StandardCharsets.UTF_8));
            return start(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static long count(BackendServer server, String path) {
        synchronized (server.log) {
            // Log lines begin with the path and a space, as in "/report {...}". The added space
            // keeps "/report" from also counting "/reports". The log's monitor is held while the
            // stream reads it.
            return server.log.stream().filter(line -> line.startsWith(path + " ")).count();
        }
    }
}
