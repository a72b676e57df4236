/*
 * Static helpers for string concatenation, for closing one resource of several Android or
 * java.util.concurrent types, and for an int decrement that rejects zero.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ResourceUtils implements ResourceOwner {
    /**
     * The order is separator, prefixFlag, prefix, mixedValue, so concatMixed(3, 7, "a", "b") gives
     * "a3b7".
     */
    public static String concatMixed(int prefixFlag, int mixedValue, String separator, String prefix) {
        return new StringBuilder(separator).append(prefixFlag).append(prefix).append(mixedValue).toString();
    }

    public static void closeResource(QueryCursor resource) throws Exception {
        // Branches by runtime type. AutoCloseable is tested first, so a resource that also
        // implements it is closed with close() and never reaches a later branch. Any unmatched
        // type throws IllegalArgumentException.
        if (resource instanceof AutoCloseable) {
            resource.close();
        } else if (resource instanceof ExecutorService) {
            ExecutorService es = (ExecutorService) resource;
            // The shared common pool is never shut down, and an executor that has already
            // terminated needs no work.
            if (es == ForkJoinPool.commonPool()) {
                return;
            }
            boolean terminated = es.isTerminated();
            if (terminated) {
                return;
            }
            es.shutdown();
            boolean interrupted = false;
            // Waits in one-day steps until the executor terminates. The first interrupt escalates
            // to shutdownNow and later ones are ignored. The thread's interrupt flag is restored
            // once waiting ends.
            while (!terminated) {
                try {
                    terminated = es.awaitTermination(1, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    if (!interrupted) {
                        es.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        } else if (resource instanceof TypedArray) {
            TypedArray ta = (TypedArray) resource;
            ta.recycle();
        } else if (resource instanceof MediaMetadataRetriever) {
            MediaMetadataRetriever mmr = (MediaMetadataRetriever) resource;
            mmr.release();
        } else if ((Object) resource instanceof MediaDrm) {
            MediaDrm md = (MediaDrm) (Object) resource;
            md.release();
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static int decrementNonZero(int i) {
        // Zero throws NullPointerException through throw null. Any other value is decremented, so
        // 5 gives 4.
        if (i == 0) throw null;
        return i - 1;
    }
}
