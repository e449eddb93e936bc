/*
 * Replaces the JVM's https handler so that tests serve Graph API calls locally and refuse every
 * other host. install resets the shared request log and the answerMe switch on every call, but
 * registers the factory only once, because URL accepts a factory a single time per JVM. A
 * connection to the Graph host logs each request when its response code is read. It answers only
 * paths ending in "/me" while answerMe is set and fails the rest with an IOException.
 */
package com.ixlato.flu.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Facebook's Graph, the host's part in the tests: it answers "me" for the token the test signed in
 * with, as Facebook would, and records every other request, which fails as it does here, where
 * Facebook can't be reached. HTTPS to any other host fails too.
 */
public class FacebookGraph {

    /** What the app sent to the Graph, as "METHOD path body". */
    public static final List<String> requests = new ArrayList<>();
    /**
     * Tests can clear this to make even "/me" fail; install sets it back to true.
     */
    public static boolean answerMe = true;

    /**
     * Guards the single factory registration, since a second setURLStreamHandlerFactory call
     * throws an Error.
     */
    private static boolean sInstalled;

    public static synchronized void install() {
        requests.clear();
        answerMe = true;
        if (!sInstalled) {
            // Returning null for any protocol other than https leaves http, file and jar URLs to
            // the default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!"graph.facebook.com".equals(url.getHost())) {
                        throw new IOException("No network to " + url.getHost());
                    }
                    return new GraphConnection(url);
                }
            });
            sInstalled = true;
        }
    }

    private static class GraphConnection extends HttpURLConnection {
        private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();

        GraphConnection(URL url) {
            super(url);
        }

        @Override
        public OutputStream getOutputStream() {
            return mBody;
        }

        @Override
        public int getResponseCode() throws IOException {
            String path = url.getPath();
            // Locks the same class monitor that install holds, so logging from a service thread
            // can't interleave with install clearing the list.
            synchronized (FacebookGraph.class) {
                requests.add(getRequestMethod() + " " + path + " " + java.net.URLDecoder.decode(body(), "UTF-8"));
            }
            // A "me" request with answerMe cleared fails the same way as any other path.
            if (!path.endsWith("/me") || !answerMe) {
                throw new IOException("graph.facebook.com can't be reached");
            }
            return HTTP_OK;
        }

        /** The request body, unzipped when the SDK compressed it. */
        private String body() throws IOException {
            byte[] bytes = mBody.toByteArray();
            // Gzip streams start with the bytes 0x1f 0x8b; a body shorter than two bytes or
            // without them is taken as plain UTF-8 text.
            if (bytes.length > 1 && bytes[0] == (byte) 0x1f && bytes[1] == (byte) 0x8b) {
                InputStream in = new java.util.zip.GZIPInputStream(new ByteArrayInputStream(bytes));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // Calling getResponseCode first logs the request and throws for anything but an
            // answered "me", so a body is served only in that case.
            getResponseCode();
            String query = url.getQuery();
            // The id is built from the access_token query value: "fields=id&access_token=abc"
            // gives "fb-abc". When there is no access_token, the pattern doesn't match and the
            // whole query is used.
            String token = query.replaceAll(".*access_token=([^&]*).*", "$1");
            String me = "{\"id\":\"fb-" + token + "\",\"name\":\"Ann Example\"}";
            return new ByteArrayInputStream(me.getBytes(StandardCharsets.UTF_8));
        }

        /**
         * Nothing is opened; the response is built in memory when it is read.
         */
        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
