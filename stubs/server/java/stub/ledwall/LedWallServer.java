/*
 * Stand-in for the LED wall's socket.io server (leds.example, unreachable), built on netty-socketio,
 * which speaks the protocol of the app's io.socket:socket.io-client 1.0.0. Holds the wall's products
 * from ledwall.json on the class path, whose category entries are those of the app's
 * filter_installation_filter_*_array resources without their leading "all". One client at a time controls the wall; the others wait in a
 * queue and get the wall in turn when the active client disconnects. Events, as the filter
 * installation screens use them:
 *   client-register            -> client-registered {user:{color}, selections:[ids of all products]}
 *                                 or, while the wall is taken, server-queue-update
 *                                 {active:false, queueIndex (1 = next), queueTotal}
 *   client-update-status {selections:[six indices, in FilterModel.getSelections() order]}
 *                              -> server-selection-update [ids of the matching products]
 */
package stub.ledwall;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

public class LedWallServer {

    private static final String[] COLORS = {"blue", "orange", "purple", "red", "turquoise"};

    /** The payload of client-update-status. */
    public static class StatusUpdate {
        public List<Integer> selections;
    }

    private final int port;
    /** Category keys and their entries, in FilterModel.getSelections() order, "all" left out. */
    private final List<String> categoryKeys = new ArrayList<String>();
    private final List<List<String>> categoryValues = new ArrayList<List<String>>();
    private final List<JsonObject> products = new ArrayList<JsonObject>();
    private final LinkedList<SocketIOClient> queue = new LinkedList<SocketIOClient>();
    private SocketIOServer server;
    private SocketIOClient active;
    private int registrations;
    private List<Integer> lastSelections;

    public static LedWallServer start(int port) {
        LedWallServer wall = new LedWallServer(port);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        wall.server = new SocketIOServer(config);
        wall.server.addEventListener("client-register", Object.class, (client, data, ack) -> wall.register(client));
        wall.server.addEventListener("client-update-status", StatusUpdate.class,
                (client, data, ack) -> wall.updateStatus(client, data));
        wall.server.addDisconnectListener(wall::leave);
        try {
            wall.server.start();
        } catch (Exception e) {
            // netty rethrows the BindException unchecked
            wall.server.stop();
            throw new IllegalStateException("LED wall cannot listen on port " + port, e);
        }
        return wall;
    }

    private LedWallServer(int port) {
        this.port = port;
        JsonObject data = BackendServer.loadJson("/ledwall.json");
        for (JsonElement category : data.getAsJsonArray("categories")) {
            categoryKeys.add(category.getAsJsonObject().get("key").getAsString());
            List<String> values = new ArrayList<String>();
            for (JsonElement value : category.getAsJsonObject().getAsJsonArray("values")) {
                values.add(value.getAsString());
            }
            categoryValues.add(values);
        }
        for (JsonElement product : data.getAsJsonArray("products")) {
            JsonObject p = product.getAsJsonObject();
            for (int i = 0; i < categoryKeys.size(); i++) {
                if (!categoryValues.get(i).contains(p.get(categoryKeys.get(i)).getAsString())) {
                    throw new IllegalStateException("ledwall.json: product " + p.get("id") + " has an unknown " + categoryKeys.get(i));
                }
            }
            products.add(p);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    public int getProductCount() {
        return products.size();
    }

    /**
     * Ids of the products matching the selections: index i picks the i-th entry of category i,
     * -1 (or a missing index) means all.
     */
    public List<Integer> matchingIds(List<Integer> selections) {
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonObject product : products) {
            boolean matches = true;
            for (int i = 0; i < categoryKeys.size() && matches; i++) {
                Integer index = selections != null && i < selections.size() ? selections.get(i) : null;
                if (index != null && index >= 0) {
                    List<String> values = categoryValues.get(i);
                    matches = index < values.size()
                            && values.get(index).equals(product.get(categoryKeys.get(i)).getAsString());
                }
            }
            if (matches) {
                ids.add(product.get("id").getAsInt());
            }
        }
        return ids;
    }

    /** The selections of the last client-update-status from the active client, or null. */
    public synchronized List<Integer> getLastSelections() {
        return lastSelections == null ? null : new ArrayList<Integer>(lastSelections);
    }

    public synchronized boolean isTaken() {
        return active != null;
    }

    public synchronized int getQueueSize() {
        return queue.size();
    }

    // ------------------------------------------------------------------------------------------ //

    private synchronized void register(SocketIOClient client) {
        if (active != null && active.getSessionId().equals(client.getSessionId())) {
            sendRegistered(client);
            return;
        }
        for (SocketIOClient waiting : queue) {
            if (waiting.getSessionId().equals(client.getSessionId())) {
                sendQueueUpdates();
                return;
            }
        }
        client.set("color", COLORS[registrations++ % COLORS.length]);
        if (active == null) {
            active = client;
            sendRegistered(client);
        } else {
            queue.add(client);
            sendQueueUpdates();
        }
    }

    private synchronized void updateStatus(SocketIOClient client, StatusUpdate update) {
        if (active == null || !active.getSessionId().equals(client.getSessionId())) {
            return;
        }
        lastSelections = update == null ? null : update.selections;
        client.sendEvent("server-selection-update", matchingIds(lastSelections));
    }

    private synchronized void leave(SocketIOClient client) {
        if (active != null && active.getSessionId().equals(client.getSessionId())) {
            active = queue.poll();
            lastSelections = null;
            if (active != null) {
                sendRegistered(active);
            }
            sendQueueUpdates();
        } else if (queue.removeIf(waiting -> waiting.getSessionId().equals(client.getSessionId()))) {
            sendQueueUpdates();
        }
    }

    private void sendRegistered(SocketIOClient client) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("color", client.get("color"));
        Map<String, Object> registered = new LinkedHashMap<String, Object>();
        registered.put("user", user);
        registered.put("selections", matchingIds(null));
        client.sendEvent("client-registered", registered);
    }

    private void sendQueueUpdates() {
        for (int i = 0; i < queue.size(); i++) {
            Map<String, Object> update = new LinkedHashMap<String, Object>();
            update.put("active", false);
            update.put("queueIndex", i + 1);
            update.put("queueTotal", queue.size());
            queue.get(i).sendEvent("server-queue-update", update);
        }
    }
}
