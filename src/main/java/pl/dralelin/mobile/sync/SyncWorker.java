/*
 * Background job that pushes queued offline operations and maps the outcome to a work result.
 * Success, unauthorized, forbidden and rejected requests end the work without a retry, while I/O
 * and JSON errors request a retry. On a forbidden response it first runs a blocking database task
 * built from the exception message.
 */
package pl.dralelin.mobile.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;

import org.json.JSONException;

import pl.dralelin.mobile.data.DraleLinDatabase;

import unnamed.DraleLinSync;
import unnamed.ClientRejectedException;
import unnamed.DatabaseTransactions;
import unnamed.DeletePendingTask;
import unnamed.FailureResult;
import unnamed.ForbiddenException;
import unnamed.OfflineDao;
import unnamed.RetryResult;
import unnamed.SuccessResult;
import unnamed.UnauthorizedException;
import unnamed.WorkResult;

/** Wysyła oczekujące operacje. Błędy sieci kończą zadanie jako ponawialne. */
public final class SyncWorker extends Worker {

    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public WorkResult doWork() {
        Context context = getApplicationContext();
        try {
            new DraleLinSync(context).syncPendingOperations();
            return new SuccessResult();
        } catch (UnauthorizedException e) {
            // This is returned as a failure, not a retry, so this run is not rescheduled.
            return new FailureResult();
        } catch (ForbiddenException e) {
            OfflineDao dao = DraleLinDatabase.getDatabase(context).getDao();
            String message = e.getMessage();
            // The database call blocks until the task finishes, so its write completes before the
            // work is reported as failed.
            DatabaseTransactions.perform(dao.database, false, true,
                    new DeletePendingTask(message, (byte) 0));
            return new FailureResult();
        } catch (ClientRejectedException e) {
            return new FailureResult();
        } catch (IOException | JSONException e) {
            // Only I/O and JSON errors are treated as transient and lead to a retry request.
            return new RetryResult();
        }
    }
}
