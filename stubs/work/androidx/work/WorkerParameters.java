/*
 * Stand-in for the WorkManager library's WorkerParameters, which no registry here serves: what a
 * worker is told about its run, here the id of its unit of work.
 */
package androidx.work;

public final class WorkerParameters {
    public final String id;

    public WorkerParameters(String id) {
        this.id = id;
    }
}
