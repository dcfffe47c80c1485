// Stand-in backend (test scope): a small working replacement of the app's backend server (io/RPClient's endpoints),
// on okhttp's MockWebServer; state in memory, seeded from seed.json, answers computed from it and the request.
package net.fentanix.cookietv.server;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Start it, point {@code RPClientController.RP_SERVER} at {@link #url()} before the first request, and the app's
 * requests are answered here. Pictures named by the data are served as one small plain placeholder image.
 */
public class StandInServer {
    /** An 8x8 grey PNG: the placeholder for every picture the data names (paths under /img/). */
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAAAAADhZOFXAAAADklEQVR42mOYBwUMlDEAjpMngWBVfzcAAAAASUVORK5CYII=");

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Group.Handler> routes = new HashMap<>();
    private State state;

    /** Starts on 127.0.0.1 on a free port and loads the seed. */
    public synchronized void start() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = url();
        state = new State(url.substring(0, url.length() - 1));
        List<Group> groups = new ArrayList<>();
        groups.add(new StartGroup(state));
        groups.add(new AccountGroup(state));
        groups.add(new DeviceGroup(state));
        groups.add(new CatalogueGroup(state));
        groups.add(new LiveGroup(state));
        WalletGroup wallet = new WalletGroup(state);
        groups.add(wallet);
        groups.add(new GiftGroup(state, wallet));
        groups.add(new BillingGroup(state));
        groups.add(new BoxShopGroup(state));
        groups.add(new WishGroup(state));
        groups.add(new WatchGroup(state));
        groups.add(new SearchGroup(state));
        groups.add(new EventGroup(state));
        groups.add(new NoticeGroup(state));
        groups.add(new DownloadGroup(state));
        for (Group g : groups) {
            for (Map.Entry<String, Group.Handler> e : g.routes.entrySet()) {
                if (routes.put(e.getKey(), e.getValue()) != null) throw new IllegalStateException("served twice: " + e.getKey());
            }
        }
    }

    /** The base URL, "http://127.0.0.1:PORT/", for RPClientController.RP_SERVER. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The last SMS code made for a mobile number (verification or password reset), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return state.lastCode(mobile);
    }

    /** Registers a Facebook user and the token that Facebook's sign-in gives them: the only way a Facebook sign-in goes through. */
    public synchronized void facebookUser(String token, String name, String email) {
        state.facebookUsers.put(token, new String[] {name, email});
    }

    /** Marks a bill of a billing stand-in paid (its effect, such as the cookies of a top-up, follows); false if none unpaid. */
    public synchronized boolean markBillPaid(String billingRequestId) {
        return state.markPaid(billingRequestId);
    }

    /** Sets one of the operator's settings (seed.json "settings", such as minVersion, service or notice) to a value of its type. */
    public synchronized void setSetting(String name, Object value) {
        Group.set(state.settings, name, value);
    }

    /** Routes by method and path; requests are answered one at a time. */
    private synchronized MockResponse answer(RecordedRequest request) {
        Req req = new Req(request);
        Group.Handler handler = routes.get(req.method + " " + req.path);
        if (handler == null) {
            if (req.method.equals("GET") && req.path.startsWith("/img/")) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PLACEHOLDER));
            }
            return new MockResponse().setResponseCode(404);
        }
        try {
            Object out = handler.answer(req);
            if (out instanceof MockResponse) return (MockResponse) out;
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(State.GSON.toJson(out));
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }
}
