// Stand-in backend (test scope): one request to the stand-in for the app's backend, with its query, JSON body and session.
package net.fentanix.cookietv.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** The parts of a request that the route handlers read. */
class Req {
    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final String body;
    /** The JSESSIONID cookie; null when absent or "null" (the app sends "JSESSIONID=null" without a session). */
    final String session;

    Req(RecordedRequest r) {
        method = r.getMethod();
        HttpUrl url = r.getRequestUrl();
        // the pages the app opens in a WebView are RP_SERVER (ending in "/") + "/api/...": one path either way
        path = url.encodedPath().replaceFirst("^/+", "/");
        for (String name : url.queryParameterNames()) query.put(name, url.queryParameter(name));
        body = r.getBodySize() > 0 ? r.getBody().clone().readString(StandardCharsets.UTF_8) : "";
        String found = null;
        String cookie = r.getHeader("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID") && !kv[1].equals("null") && !kv[1].isEmpty()) found = kv[1];
            }
        }
        session = found;
    }

    /** A query parameter, or "" when absent. */
    String str(String name) {
        String v = query.get(name);
        return v == null ? "" : v;
    }

    int num(String name, int otherwise) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    long big(String name, long otherwise) {
        try {
            return Long.parseLong(str(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    boolean flag(String name) {
        return Boolean.parseBoolean(str(name));
    }

    /** The JSON body as an app class (a request object of model/ro), or null without a body. */
    <T> T body(Class<T> type) {
        return body.isEmpty() ? null : State.GSON.fromJson(body, type);
    }
}
