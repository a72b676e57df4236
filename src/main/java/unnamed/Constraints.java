/*
 * Immutable value describing what a background job needs before it runs. It covers network type or
 * a specific network request, charging, idle, battery and storage, and content URI triggers with
 * their two delays. equals and hashCode cover every field, with the network request compared after
 * unwrapping, so instances built from equal values are interchangeable.
 */
package unnamed;

import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

public final class Constraints {
    /**
     * Shared instance with every requirement off, network not required, no content triggers and
     * both delays at -1.
     */
    public static final Constraints DEFAULT = new Constraints();

    /**
     * The request sits in a holder, and getNetworkRequest casts it back, returning null when none
     * is set.
     */
    public final NetworkRequestHolder networkRequestHolder;
    public final NetworkType requiredNetworkType;
    public final boolean requiresCharging;
    public final boolean requiresDeviceIdle;
    public final boolean requiresBatteryNotLow;
    public final boolean requiresStorageNotLow;
    public final long contentTriggerUpdateDelayMillis;
    public final long contentTriggerMaxDelayMillis;
    /**
     * Raw set. The no-argument constructor uses the shared empty set, so equals and hashCode never
     * see null from it.
     */
    public final Set contentUriTriggers;

    @Nullable
    public NetworkRequest getNetworkRequest() {
        return (NetworkRequest) networkRequestHolder.request;
    }

    /**
     * The copy shares the source's holder and trigger set instead of duplicating them. The fields
     * are final, so neither object can reassign them.
     */
    public Constraints(@NonNull Constraints other) {
        requiresCharging = other.requiresCharging;
        requiresDeviceIdle = other.requiresDeviceIdle;
        networkRequestHolder = other.networkRequestHolder;
        requiredNetworkType = other.requiredNetworkType;
        requiresBatteryNotLow = other.requiresBatteryNotLow;
        requiresStorageNotLow = other.requiresStorageNotLow;
        contentUriTriggers = other.contentUriTriggers;
        contentTriggerUpdateDelayMillis = other.contentTriggerUpdateDelayMillis;
        contentTriggerMaxDelayMillis = other.contentTriggerMaxDelayMillis;
    }

    public Constraints(NetworkRequestHolder networkRequestHolder,
                NetworkType requiredNetworkType,
                boolean requiresCharging,
                boolean requiresDeviceIdle,
                boolean requiresBatteryNotLow,
                boolean requiresStorageNotLow,
                long contentTriggerUpdateDelayMillis,
                long contentTriggerMaxDelayMillis,
                Set contentUriTriggers) {
        this.networkRequestHolder = networkRequestHolder;
        this.requiredNetworkType = requiredNetworkType;
        this.requiresCharging = requiresCharging;
        this.requiresDeviceIdle = requiresDeviceIdle;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresStorageNotLow = requiresStorageNotLow;
        this.contentTriggerUpdateDelayMillis = contentTriggerUpdateDelayMillis;
        this.contentTriggerMaxDelayMillis = contentTriggerMaxDelayMillis;
        this.contentUriTriggers = contentUriTriggers;
    }

    public Constraints() {
        // A holder around null means no specific request, so getNetworkRequest returns null.
        this.networkRequestHolder = new NetworkRequestHolder(null);
        this.requiredNetworkType = NetworkType.NOT_REQUIRED;
        this.requiresCharging = false;
        this.requiresDeviceIdle = false;
        this.requiresBatteryNotLow = false;
        this.requiresStorageNotLow = false;
        this.contentTriggerUpdateDelayMillis = -1;
        this.contentTriggerMaxDelayMillis = -1;
        this.contentUriTriggers = EmptyItemSet.INSTANCE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Constraints.class != o.getClass()) return false;

        Constraints that = (Constraints) o;

        // Cheap primitive fields are compared first, and the request and trigger set last.
        if (requiresCharging != that.requiresCharging) return false;
        if (requiresDeviceIdle != that.requiresDeviceIdle) return false;
        if (requiresBatteryNotLow != that.requiresBatteryNotLow) return false;
        if (requiresStorageNotLow != that.requiresStorageNotLow) return false;
        if (contentTriggerUpdateDelayMillis != that.contentTriggerUpdateDelayMillis) return false;
        if (contentTriggerMaxDelayMillis != that.contentTriggerMaxDelayMillis) return false;
        // The unwrapped requests are compared, not the holders, so two distinct holders around
        // equal requests still match.
        if (!EncryptedPrefs.areEqual(getNetworkRequest(), that.getNetworkRequest())) return false;
        if (requiredNetworkType != that.requiredNetworkType) return false;
        return contentUriTriggers.equals(that.contentUriTriggers);
    }

    @Override
    public int hashCode() {
        int result = requiredNetworkType.hashCode();
        result = 31 * result + (requiresCharging ? 1 : 0);
        result = 31 * result + (requiresDeviceIdle ? 1 : 0);
        result = 31 * result + (requiresBatteryNotLow ? 1 : 0);
        result = 31 * result + (requiresStorageNotLow ? 1 : 0);
        // Folds a long into an int by XOR of its high and low halves. For the default -1, the
        // halves cancel and the result is 0.
        result = 31 * result + (int) (contentTriggerUpdateDelayMillis ^ (contentTriggerUpdateDelayMillis >>> 32));
        result = 31 * result + (int) (contentTriggerMaxDelayMillis ^ (contentTriggerMaxDelayMillis >>> 32));
        result = 31 * result + contentUriTriggers.hashCode();
        NetworkRequest request = getNetworkRequest();
        // A null request adds 0 to the hash.
        result = 31 * result + (request != null ? request.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The network request is not included in this text.
        return "Constraints{" +
                "requiredNetworkType=" + requiredNetworkType +
                ", requiresCharging=" + requiresCharging +
                ", requiresDeviceIdle=" + requiresDeviceIdle +
                ", requiresBatteryNotLow=" + requiresBatteryNotLow +
                ", requiresStorageNotLow=" + requiresStorageNotLow +
                ", contentTriggerUpdateDelayMillis=" + contentTriggerUpdateDelayMillis +
                ", contentTriggerMaxDelayMillis=" + contentTriggerMaxDelayMillis +
                ", contentUriTriggers=" + contentUriTriggers +
                ", }";
    }
}
