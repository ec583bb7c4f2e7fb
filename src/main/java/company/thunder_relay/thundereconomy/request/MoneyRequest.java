package company.thunder_relay.thundereconomy.request;

import java.util.UUID;

/**
 * Represents a pending money request from one player to another.
 */
public record MoneyRequest(
        String id,
        UUID requesterUuid,
        String requesterName,
        UUID targetUuid,
        String targetName,
        double amount,
        long createdAtMillis
) {

    public boolean isExpired(long expirySeconds) {
        // Expiry is strict. With 120 seconds, a request expires once more than 120000 ms have
        // passed.
        return (System.currentTimeMillis() - createdAtMillis) > (expirySeconds * 1000L);
    }
}
