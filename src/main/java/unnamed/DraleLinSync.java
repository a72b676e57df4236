/*
 * Synchronizes a local offline outbox and a local data snapshot with a remote JSON API over HTTPS,
 * using the WebView cookie store for the session and CSRF token. syncPendingOperations first
 * submits any stored offline registration and remaps locally created field ids, then refreshes the
 * snapshot, posts the queued operations, applies the per-operation results and refreshes again.
 * syncSnapshot downloads the farm data and replaces the local tables in one database action, after
 * a reset when the session or farm has changed. Both methods need an instance built by the Context
 * constructor, because they cast the Object fields to types only that constructor stores.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.dralelin.mobile.data.DraleLinDatabase;
import pl.dralelin.mobile.R;

public final class DraleLinSync {
    /**
     * These five fields are typed Object, and each constructor fills them with different kinds of
     * values; database, for instance, holds the local database, an executor, a dispatcher or a
     * tracker, depending on which constructor ran.
     */
    public final Object database;
    public final Object appContext;
    public final Object baseUrl;
    public final Object origin;
    public final Object cookieManager;

    public DraleLinSync(ConfigComponent component) {
        // The limit passed below works out to 4 on an 8-processor device, 1 on a 2-processor
        // device, and still 1 on a single processor, where processors minus one is 0.
        BackgroundDispatcher dispatcher = DispatcherProvider.background;
        // Between 1 and 4 workers, one fewer than the available processors.
        TaskDispatcher limited = dispatcher.limitedTo(Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)));
        ExecutorDispatcher executorDispatcher;
        if (limited instanceof ExecutorDispatcher) {
            executorDispatcher = (ExecutorDispatcher) limited;
        } else {
            executorDispatcher = null;
        }
        Executor executor;
        // The limited dispatcher is wrapped in DispatcherExecutor when it is not an
        // ExecutorDispatcher or exposes no executor; the assignment inside the condition only runs
        // when the cast succeeded.
        if (executorDispatcher == null || (executor = executorDispatcher.getExecutor()) == null) {
            executor = new DispatcherExecutor(limited);
        }
        this.appContext = executor;
        Executor backgroundExecutor = dispatcher.getExecutor();
        // The unlimited background dispatcher gets the same fallback: its own executor if it has
        // one, otherwise a wrapper around it.
        this.database = backgroundExecutor == null ? new DispatcherExecutor(dispatcher) : backgroundExecutor;
        this.baseUrl = new ConfigComponent((byte) 28);
        this.origin = new ConfigDefaults((byte) 0);
        this.cookieManager = new ConfigComponent((byte) 13);
    }

    public DraleLinSync(Executor executor) {
        // A Handler on the main looper and a poster bound to this instance sit beside a wrapped
        // executor.
        this.origin = new Handler(Looper.getMainLooper());
        this.cookieManager = new MainThreadPoster(this);
        // Each of the next assignments reads the field set just before it: database is a
        // dispatcher over the wrapper in appContext, and baseUrl is a scope over that dispatcher.
        this.appContext = new SerialExecutor(executor);
        this.database = SessionUtils.toDispatcher((Executor) this.appContext);
        SessionUtils.toDispatcher(new SerialExecutor(executor));
        this.baseUrl = SessionUtils.scopeOf((TaskContext) this.database);
    }

    public DraleLinSync(Context context, DraleLinSync taskRunner) {
        // All the trackers share the application context and the given task runner and differ only
        // in the variant byte.
        ContextTracker firstTracker = new ContextTracker(Objects.requireNonNull(context.getApplicationContext()), taskRunner, (byte) 0);
        ContextTracker secondTracker = new ContextTracker(Objects.requireNonNull(context.getApplicationContext()), taskRunner, (byte) 1);
        LegacyTracker legacyTracker;
        // The legacy tracker exists only below API level 28; on newer releases origin is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            legacyTracker = new LegacyTracker(context.getApplicationContext(), taskRunner);
        } else {
            legacyTracker = null;
        }
        ContextTracker thirdTracker = new ContextTracker(Objects.requireNonNull(context.getApplicationContext()), taskRunner, (byte) 2);
        this.appContext = context;
        this.database = firstTracker;
        this.baseUrl = secondTracker;
        this.origin = legacyTracker;
        this.cookieManager = thirdTracker;
    }

    public DraleLinSync(Context context) {
        this.appContext = context.getApplicationContext();
        this.database = DraleLinDatabase.getDatabase(context);
        String url = context.getString(R.string.api_base_url);
        this.baseUrl = url.endsWith("/") ? url : url + "/";
        try {
            URL parsed = new URL((String) this.baseUrl);
            this.origin = parsed.getProtocol() + "://" + parsed.getAuthority();
        } catch (IOException exception) {
            throw new IllegalStateException("Nieprawidłowy adres serwera FarmHub.", exception);
        }
        // The process-wide WebView cookie store is used, so requests carry the same cookies as
        // WebViews in the app, and cookies received here reach those WebViews.
        this.cookieManager = CookieManager.getInstance();
    }

    public void syncPendingOperations() throws IOException, JSONException {
        DraleLinDatabase database = (DraleLinDatabase) this.database;
        Context appContext = (Context) this.appContext;
        // The bootstrap step runs only while an encrypted offline registration is stored;
        // otherwise the method goes straight to the snapshot refresh.
        if (EncryptedPrefs.getPreferences(appContext).contains("encrypted_payload")) {
            final JSONObject payload;
            try {
                payload = EncryptedPrefs.readPayload(appContext);
            } catch (Exception exception) {
                throw new IOException("Nie można odczytać zabezpieczonych danych rejestracji offline.", exception);
            }
            JSONArray localFields = new JSONArray();
            for (FieldRecord field : (List<FieldRecord>) DatabaseTransactions.perform(database.getDao().database, true, false, new WorkSpecQueryHandler((byte) 3))) {
                // Only locally created fields have negative ids, and their ids are sent as strings
                // to match the keys of the returned field_map; field -3 is sent as local_id "-3".
                if (field.id < 0) {
                    localFields.put(new JSONObject()
                            .put("local_id", Long.toString(field.id))
                            .put("name", field.name)
                            .put("locality", field.locality)
                            .put("area_ha", field.areaHa)
                            .put("current_crop", field.currentCrop));
                }
            }
            payload.put("fields", localFields);
            // No CSRF header is required here, so this request goes out even when no csrftoken
            // cookie exists yet.
            HttpResponse initialResponse = sendRequest("api/mobile/offline-bootstrap/", "POST", payload.toString(), false);
            String responseBody = initialResponse.body;
            if (initialResponse.statusCode < 200 || initialResponse.statusCode >= 300) {
                String detail = "Serwer odrzucił rejestrację offline.";
                // The server's "error" text replaces the default message only when the body is
                // JSON with that key; any other body keeps the default.
                try { detail = new JSONObject(responseBody).optString("error", detail); } catch (JSONException ignored) {}
                // The message is stored before throwing so it outlives the failure; nothing is
                // cleared on this path, so the next call attempts the bootstrap again.
                appContext.getSharedPreferences("dralelin_pending_registration", Context.MODE_PRIVATE).edit().putString("last_error", detail).apply();
                // A 4xx status becomes ClientRejectedException, which sets a refused registration
                // apart from 5xx and other non-2xx statuses, which become plain IOException.
                if (initialResponse.statusCode >= 400 && initialResponse.statusCode < 500) throw new ClientRejectedException(detail);
                throw new IOException(detail);
            }
            // Replace local (negative) field ids in queued operations with the server ids.
            JSONObject fieldMap = new JSONObject(responseBody).getJSONObject("field_map");
            // For example, an operation whose data has field_id -3, with a field_map entry "-3":
            // 57, is rewritten to field_id 57 and saved; operations without field_id, or with an
            // id the map lacks, stay unchanged.
            for (PendingOperation operation : (List<PendingOperation>) DatabaseTransactions.perform(database.getDao().database, true, false, new WorkSpecQueryHandler((byte) 2))) {
                JSONObject data = new JSONObject(operation.payloadJson);
                if (!data.has("field_id")) continue;
                String localId = Long.toString(data.getLong("field_id"));
                if (fieldMap.has(localId)) {
                    data.put("field_id", fieldMap.getLong(localId));
                    DatabaseTransactions.perform(database.getDao().database, false, true, new UpdateOperationAction(data.toString(), operation.id, (byte) 1));
                }
            }
            // The pending registration is cleared only after every operation has been remapped; an
            // exception in the loop leaves it in place.
            appContext.getSharedPreferences("dralelin_pending_registration", Context.MODE_PRIVATE).edit().clear().apply();
        }
        // The snapshot is refreshed before pushing, so a session or farm change triggers its reset
        // before the queued operations are read.
        syncSnapshot();
        List<PendingOperation> operations = (List<PendingOperation>) DatabaseTransactions.perform(database.getDao().database, true, false, new WorkSpecQueryHandler((byte) 10));
        // With an empty outbox no sync request is made, and the snapshot just fetched is the final
        // state.
        if (operations.isEmpty()) return;

        JSONArray array = new JSONArray();
        for (PendingOperation operation : operations) {
            // Each stored data string is parsed back into JSON so it is nested as an object rather
            // than an escaped string; invalid stored JSON throws JSONException here, before
            // anything is sent.
            array.put(new JSONObject()
                    .put("id", operation.id)
                    .put("type", operation.operationType)
                    .put("data", new JSONObject(operation.payloadJson)));
        }

        JSONObject payload = new JSONObject().put("operations", array);
        // This POST needs a csrftoken cookie; without one sendRequest throws UnauthorizedException
        // before any bytes are sent.
        HttpResponse response = sendRequest("api/mobile/sync/", "POST", payload.toString(), true);
        checkResponse(response);

        JSONObject responseJson = new JSONObject(response.body);
        JSONArray results = responseJson.getJSONArray("results");
        for (int index = 0; index < results.length(); index++) {
            JSONObject result = results.getJSONObject(index);
            String operationId = result.optString("id");
            String status = result.optString("status");
            // Results are matched by id. Applied and duplicate both delete the local entry, while
            // conflict and rejected keep it and store the server's error or a default note; any
            // other status leaves it unchanged, so it is sent again next time.
            if ("applied".equals(status) || "duplicate".equals(status)) {
                DatabaseTransactions.perform(database.getDao().database, false, true, new RemoveOperationAction(operationId, (byte) 1));
            } else if ("conflict".equals(status) || "rejected".equals(status)) {
                DatabaseTransactions.perform(database.getDao().database, false, true, new UpdateOperationAction(result.optString("error", "Operacja wymaga uwagi."), operationId, (byte) 0));
            }
        }
        // The second refresh pulls in the server state that the accepted operations produced.
        syncSnapshot();
    }

    public void syncSnapshot() throws IOException, JSONException {
        DraleLinDatabase database = (DraleLinDatabase) this.database;
        Context appContext = (Context) this.appContext;
        String baseUrl = (String) this.baseUrl;
        // With no cookie or no session for the base URL, fingerprint stays null and the comparison
        // below is skipped.
        String currentSession = SessionUtils.parseCookie(CookieManager.getInstance().getCookie(baseUrl));
        String fingerprint = currentSession == null ? null : SessionUtils.computeFingerprint(currentSession);
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("dralelin_offline_security", Context.MODE_PRIVATE);
        String storedFingerprint = sharedPreferences.getString("session_fingerprint", null);
        // A reset needs both a current and a stored fingerprint, so the first sync with nothing
        // stored never resets.
        if (fingerprint != null && storedFingerprint != null && !fingerprint.equals(storedFingerprint)) {
            // The session differs from the one the local data was stored for.
            OfflineDao dao = database.getDao();
            DatabaseTransactions.perform(dao.database, false, true, new ResetAction(dao, (byte) 0));
        }
        // Plain GET with no body and no CSRF header.
        HttpResponse response = sendRequest("api/mobile/snapshot/", "GET", null, false);
        checkResponse(response);
        JSONObject root = new JSONObject(response.body);
        long farmId = root.getJSONObject("farm").getLong("id");
        // Missing farm or permissions objects throw JSONException here, before any local data is
        // replaced.
        boolean canRecord = root.getJSONObject("permissions").getBoolean("can_record");
        boolean canPlan = root.getJSONObject("permissions").getBoolean("can_plan");
        // The -1 default means no farm has been recorded yet, so only a switch between two known
        // farms triggers a reset.
        long previousFarm = appContext.getSharedPreferences("dralelin_offline_security", Context.MODE_PRIVATE).getLong("farm_id", -1L);
        if (previousFarm != -1L && previousFarm != farmId) {
            OfflineDao dao = database.getDao();
            DatabaseTransactions.perform(dao.database, false, true, new ResetAction(dao, (byte) 0));
        }
        JSONArray fieldsJson = root.getJSONArray("fields");
        JSONArray tasksJson = root.getJSONArray("tasks");
        // fields and tasks are required, while the other three arrays may be absent; they are then
        // skipped and empty lists are saved for them.
        JSONArray treatmentsJson = root.optJSONArray("treatments");
        JSONArray expensesJson = root.optJSONArray("expenses");
        JSONArray harvestProductsJson = root.optJSONArray("harvest_products");

        List<FieldRecord> fields = new ArrayList<>();
        List<TaskRecord> tasks = new ArrayList<>();
        List<TreatmentRecord> treatments = new ArrayList<>();
        List<ExpenseRecord> expenses = new ArrayList<>();
        List<HarvestRecord> harvestProducts = new ArrayList<>();

        for (int index = 0; index < fieldsJson.length(); index++) {
            JSONObject fieldJson = fieldsJson.getJSONObject(index);
            FieldRecord field = new FieldRecord();
            // Only id is required for a field; the text attributes become empty strings when
            // missing.
            field.id = fieldJson.getLong("id");
            field.name = fieldJson.optString("name");
            field.locality = fieldJson.optString("locality");
            field.areaHa = fieldJson.optString("area_ha");
            field.currentCrop = fieldJson.optString("current_crop");
            fields.add(field);
        }
        for (int index = 0; index < tasksJson.length(); index++) {
            JSONObject taskJson = tasksJson.getJSONObject(index);
            TaskRecord task = new TaskRecord();
            task.id = taskJson.getLong("id");
            task.fieldId = taskJson.getLong("field_id");
            task.fieldName = taskJson.optString("field_name");
            task.title = taskJson.optString("title");
            task.category = taskJson.optString("category");
            task.dueDate = taskJson.optString("due_date");
            // Missing priority and status default to "medium" and "planned".
            task.priority = taskJson.optString("priority", "medium");
            task.status = taskJson.optString("status", "planned");
            task.description = taskJson.optString("description");
            task.weatherSensitive = taskJson.optBoolean("weather_sensitive");
            // isNull is true for both a missing key and JSON null, so either case stores Java null
            // rather than a string.
            task.completedAt = taskJson.isNull("completed_at") ? null : taskJson.optString("completed_at");
            tasks.add(task);
        }
        if (treatmentsJson != null) for (int index = 0; index < treatmentsJson.length(); index++) {
            JSONObject item = treatmentsJson.getJSONObject(index);
            TreatmentRecord treatment = new TreatmentRecord();
            // Unlike fields and tasks, these items use getString and getLong for most keys, so one
            // missing key throws JSONException and ends the whole refresh before saving.
            treatment.id = item.getLong("id"); treatment.fieldId = item.getLong("field_id");
            treatment.fieldName = item.getString("field_name"); treatment.kind = item.getString("kind");
            treatment.kindDisplay = item.getString("kind_display"); treatment.performedOn = item.getString("performed_on");
            treatment.product = item.getString("product"); treatment.dose = item.optString("dose", "");
            treatment.unit = item.optString("unit", ""); treatment.areaHa = item.getString("area_ha");
            treatment.cost = item.optString("cost", ""); treatment.notes = item.optString("notes", "");
            treatments.add(treatment);
        }
        if (expensesJson != null) for (int index = 0; index < expensesJson.length(); index++) {
            JSONObject item = expensesJson.getJSONObject(index);
            ExpenseRecord expense = new ExpenseRecord();
            expense.id = item.getLong("id"); expense.fieldId = item.getLong("field_id");
            expense.fieldName = item.getString("field_name"); expense.season = item.getInt("season");
            expense.category = item.getString("category"); expense.categoryDisplay = item.getString("category_display");
            expense.name = item.getString("name"); expense.amount = item.getString("amount");
            expense.notes = item.optString("notes", ""); expenses.add(expense);
        }
        if (harvestProductsJson != null) for (int index = 0; index < harvestProductsJson.length(); index++) {
            JSONObject item = harvestProductsJson.getJSONObject(index);
            HarvestRecord product = new HarvestRecord();
            product.id = item.getLong("id"); product.fieldId = item.getLong("field_id");
            product.fieldName = item.getString("field_name"); product.season = item.getInt("season");
            product.name = item.getString("name"); product.quantity = item.getString("quantity");
            product.unit = item.getString("unit"); product.unitPrice = item.getString("unit_price");
            product.plannedRevenue = item.getString("planned_revenue"); product.notes = item.optString("notes", "");
            harvestProducts.add(product);
        }
        OfflineDao dao = database.getDao();
        // All five lists are written in one action after parsing has finished, so a parsing error
        // above leaves the stored snapshot untouched, apart from any reset already done.
        DatabaseTransactions.perform(dao.database, false, true, new SaveSnapshotAction(dao, fields, tasks, treatments, expenses, harvestProducts));
        // The cookie is read again because the snapshot request may have stored a new Set-Cookie.
        // Fingerprint, farm and permissions are saved only when a session exists, so the next
        // comparison uses the session this data was loaded under.
        String savedSession = SessionUtils.parseCookie(CookieManager.getInstance().getCookie(baseUrl));
        if (savedSession != null) appContext.getSharedPreferences("dralelin_offline_security", Context.MODE_PRIVATE).edit()
                .putString("session_fingerprint", SessionUtils.computeFingerprint(savedSession))
                .putLong("farm_id", farmId).putBoolean("can_record", canRecord).putBoolean("can_plan", canPlan).apply();
        SessionUtils.notifyChanged(appContext);
    }

    /**
     * Returns the status and body for any status instead of throwing, so checkResponse or the
     * caller decides what counts as failure.
     */
    public HttpResponse sendRequest(String path, String method, String body, boolean requiresCsrf) throws IOException {
        String baseUrl = (String) this.baseUrl;
        URL url = new URL(baseUrl + path);
        // The cast requires an https base URL; an http one yields a connection of another class
        // and a ClassCastException.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        // Redirects are not followed, so a 3xx reaches checkResponse, which treats it as a lost
        // session.
        connection.setInstanceFollowRedirects(false);
        // Timeouts are in milliseconds: 15 s to connect and 30 s to read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("X-Requested-With", ((Context) appContext).getPackageName());
        CookieManager cookieManager = (CookieManager) this.cookieManager;
        String cookies = cookieManager.getCookie(baseUrl);
        // HttpsURLConnection does not read the WebView cookie store, so cookies are attached by
        // hand; a blank cookie string sends no header.
        if (cookies != null && !cookies.trim().isEmpty()) connection.setRequestProperty("Cookie", cookies);
        if (body != null) {
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
        }
        if (requiresCsrf) {
            // The CSRF token is taken from the "csrftoken" cookie.
            String csrf = null;
            // Each part is trimmed and split at the first "=" only, so "sessionid=a;
            // csrftoken=x=y" yields the token "x=y".
            if (cookies != null) {
                for (String cookieValue : cookies.split(";")) {
                    String[] pair = cookieValue.trim().split("=", 2);
                    if (pair.length == 2 && "csrftoken".equals(pair[0])) { csrf = pair[1]; break; }
                }
            }
            // A missing token is reported as a lost session, and the request ends before any data
            // is sent.
            if (csrf == null) throw new UnauthorizedException();
            connection.setRequestProperty("X-CSRFToken", csrf);
            connection.setRequestProperty("Origin", (String) origin);
        }
        if (body != null) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The fixed length is the UTF-8 byte count, not the character count; a Polish letter
            // such as "ł" takes two bytes, so body.length() would be too short.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream stream = connection.getOutputStream()) { stream.write(bytes); }
        }
        // getResponseCode sends the request and blocks until the status line arrives.
        int status = connection.getResponseCode();
        String uri = url.toString();
        // Set-Cookie headers are copied into the WebView store under the request URL, so a renewed
        // session or CSRF token is used by later requests; the null key holds the status line and
        // is skipped.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && "Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String value : header.getValue()) cookieManager.setCookie(uri, value);
            }
        }
        // flush persists the updated cookies.
        cookieManager.flush();
        // Bodies of 4xx and 5xx replies come from getErrorStream, which may return null; the body
        // is then empty.
        InputStream inputStream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        StringBuilder result = new StringBuilder();
        if (inputStream != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                // readLine drops line breaks, so the body is the lines joined with nothing between
                // them.
                String line; while ((line = reader.readLine()) != null) result.append(line);
            }
        }
        connection.disconnect();
        return new HttpResponse(status, result.toString());
    }

    /**
     * Status 401 and the redirects 301, 302, 303, 307 and 308 become UnauthorizedException, and
     * 403 becomes ForbiddenException; any other non-2xx status, such as 304 or 500, becomes an
     * IOException naming the code.
     */
    public static void checkResponse(HttpResponse response) throws IOException {
        if (response.statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED
                || response.statusCode == HttpsURLConnection.HTTP_MOVED_TEMP
                || response.statusCode == HttpsURLConnection.HTTP_MOVED_PERM
                || response.statusCode == HttpsURLConnection.HTTP_SEE_OTHER
                || response.statusCode == 307 || response.statusCode == 308) throw new UnauthorizedException();
        if (response.statusCode == HttpsURLConnection.HTTP_FORBIDDEN) throw new ForbiddenException("Bieżąca rola nie pozwala synchronizować zapisów offline.");
        if (response.statusCode < 200 || response.statusCode >= 300) throw new IOException("Serwer synchronizacji zwrócił HTTP " + response.statusCode + ".");
    }
}
