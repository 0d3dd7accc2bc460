/*
 * Stand-in of the app's servers (UniAPI *.svc, the Quadezo content API, the BFF and the i18n
 * files), which can't be had here. It serves them on 127.0.0.1 from its own data file
 * (stubs/backend/data.json) and computes each answer from the request. One file a service.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {

    private static HttpServer server;
    private static BackendData data;
    private static final Map<String, Service> services = new HashMap<>();
    private static EventService events;

    /** One UniAPI service ("XxxService.svc"); answers the method with the Content of the envelope. */
    interface Service {
        Object answer(Call call, String method) throws Call.Refusal;
    }

    private BackendServer() {
    }

    /** Starts the server once, on 127.0.0.1 and a free port; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            data = BackendData.load();
            services.put("timeservice.svc", new TimeService());
            services.put("configurationservice.svc", new ConfigurationService());
            services.put("instanceparameterservice.svc", new InstanceParameterService());
            services.put("authenticationservice.svc", new AuthenticationService());
            services.put("registrationservice.svc", new RegistrationService());
            services.put("userservice.svc", new UserService());
            services.put("playbackservice.svc", new PlaybackService());
            services.put("epgservice.svc", new EpgService());
            services.put("purchaseservice.svc", new PurchaseService());
            services.put("networkpvrservice.svc", new NetworkPvrService());
            services.put("interestservice.svc", new InterestService());
            events = new EventService();
            services.put("eventservice.svc", events);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/service/", exchange -> new Call(exchange).reply(BackendServer::uniapi));
            server.createContext("/content/", exchange -> new Call(exchange).reply(QuadezoService::answer));
            server.createContext("/bff/", exchange -> new Call(exchange).reply(BffService::answer));
            server.createContext("/i18n/", exchange -> new Call(exchange).reply(I18nService::answer));
            server.createContext("/oidc/", exchange -> new Call(exchange).reply(LoginPages::answer));
            server.createContext("/aura-services/", exchange -> new Call(exchange).reply(BotService::token));
            server.createContext("/v3/directline/", BotService::directLine);
            server.start();
        }
        return baseUrl();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            services.clear();
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The UniAPI base (the app's apiUrl). */
    public static String apiUrl() {
        return baseUrl() + "service/";
    }

    /** The Quadezo service URL; the app adds /{instance}/default/{language}/. */
    public static String contentUrl() {
        return baseUrl() + "content";
    }

    public static String bffUrl() {
        return baseUrl() + "bff/";
    }

    static BackendData data() {
        return data;
    }

    private static void uniapi(Call call) throws IOException {
        // /service/XxxService.svc/Method
        String[] parts = call.path.substring("/service/".length()).split("/");
        Service service = services.get(parts[0]);
        if (service == null || parts.length < 2) {
            call.send(404, "text/plain", "no such service".getBytes());
            return;
        }
        try {
            call.envelope(service.answer(call, parts[1]));
        } catch (Call.Refusal refusal) {
            call.refuse(refusal);
        }
    }

    /** Grants the user a right on a product, as a completed purchase would; only tests call it. */
    public static void grantRight(String userName, long productId) {
        data.grantRight(userName, productId);
    }

    /**
     * Sets one value of the data file, named by its path of field names below the root (null removes
     * it), as the operator changes an instance's settings; only tests call it.
     */
    public static void setData(String path, Object value) {
        String[] names = path.split("/");
        ObjectNode parent = (ObjectNode) data.root;
        for (int i = 0; i < names.length - 1; i++) {
            parent = parent.with(names[i]);
        }
        if (value == null) {
            parent.remove(names[names.length - 1]);
        } else {
            parent.set(names[names.length - 1], Call.JSON.valueToTree(value));
        }
    }

    /** The analytics events the app's batches delivered, oldest first. */
    public static List<JsonNode> receivedEvents() {
        return events.received;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
        Thread.currentThread().join();
    }
}
