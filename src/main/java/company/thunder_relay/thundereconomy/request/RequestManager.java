/*
 * Holds pending money requests in a concurrent map keyed by a short id drawn from an atomic
 * counter. Callers fetch a request with get and drop it with remove once it is handled.
 * purgeExpired deletes the requests older than the configured expiry and messages each requester
 * who is online.
 */
package company.thunder_relay.thundereconomy.request;

import company.thunder_relay.thundereconomy.ThunderEconomy;
import company.thunder_relay.thundereconomy.util.Msg;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bukkit.entity.Player;

/**
 * Keeps track of pending money requests.
 */
public class RequestManager {

    private final ThunderEconomy plugin;
    private final Map<String, MoneyRequest> requests = new ConcurrentHashMap<>();
    private final AtomicLong counter = new AtomicLong(0);

    public RequestManager(ThunderEconomy plugin) {
        this.plugin = plugin;
    }

    /** Creates and stores a new pending request. */
    public MoneyRequest create(UUID requesterUuid, String requesterName,
                               UUID targetUuid, String targetName, double amount) {
        // The counter is written in base 36, so the 36th request gets id "10", and no id repeats
        // while this manager exists.
        String id = Long.toString(counter.incrementAndGet(), 36);
        MoneyRequest request = new MoneyRequest(
                id, requesterUuid, requesterName, targetUuid, targetName, amount,
                System.currentTimeMillis());
        requests.put(id, request);
        return request;
    }

    public MoneyRequest get(String id) {
        return requests.get(id);
    }

    public void remove(String id) {
        requests.remove(id);
    }

    /** Removes all expired requests and notifies their requesters if online. */
    public void purgeExpired() {
        // Read on each purge, so a changed expiry applies to requests that are already pending.
        int expirySeconds = plugin.getConfig().getInt("request-expiry-seconds", 120);
        // removeIf on the values view deletes from the backing map. The requester is messaged only
        // for the entries the lambda removes.
        requests.values().removeIf(request -> {
            boolean expired = request.isExpired(expirySeconds);
            if (expired) {
                Player requester = plugin.getServer().getPlayer(request.requesterUuid());
                if (requester != null) {
                    requester.sendMessage(Msg.warn(
                            "Your money request to <white>" + request.targetName() + "</white> has expired."));
                }
            }
            return expired;
        });
    }
}
