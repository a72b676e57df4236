/*
 * Replaces the five data tables with a snapshot from the server in one transaction. The outbox is
 * kept: operations still waiting belong to the user, not to the snapshot.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Deletes come before inserts because every table keys on id; inserting a row whose id is still
 * present would make insertOrThrow throw.
 */
public final class SaveSnapshotAction implements Operation {
    public final OfflineDao dao;
    /**
     * Each list must be non-null; an empty list leaves its table empty after the delete.
     */
    public final List<FieldRecord> fields;
    public final List<TaskRecord> tasks;
    public final List<TreatmentRecord> treatments;
    public final List<ExpenseRecord> expenses;
    public final List<HarvestRecord> harvestProducts;

    /**
     * The lists are kept as given and read only when execute runs.
     */
    public SaveSnapshotAction(OfflineDao dao, List<FieldRecord> fields, List<TaskRecord> tasks, List<TreatmentRecord> treatments, List<ExpenseRecord> expenses, List<HarvestRecord> harvestProducts) {
        this.dao = dao;
        this.fields = fields;
        this.tasks = tasks;
        this.treatments = treatments;
        this.expenses = expenses;
        this.harvestProducts = harvestProducts;
    }

    @Override
    public final Object execute(Object input) {
        // The DELETE modes of WorkSpecQueryHandler for tasks, expenses, treatments,
        // harvest_products and fields.
        for (byte table : new byte[]{5, 6, 7, 9, 11}) {
            // Every handler runs on the same connection passed in, so the deletes share the
            // caller's transaction with the inserts below.
            new WorkSpecQueryHandler(table).execute(input);
        }
        // The inserts go straight to the SQLiteDatabase under that same connection.
        SQLiteDatabase db = ((Database) input).db;
        for (FieldRecord field : this.fields) {
            ContentValues values = new ContentValues();
            values.put("id", field.id);
            values.put("name", field.name);
            values.put("locality", field.locality);
            values.put("areaHa", field.areaHa);
            values.put("currentCrop", field.currentCrop);
            // A duplicate id within the snapshot, or a null in a NOT NULL column, throws here;
            // because the deletes share the one transaction, they are undone as well.
            db.insertOrThrow("fields", null, values);
        }
        for (TaskRecord task : this.tasks) {
            ContentValues values = new ContentValues();
            values.put("id", task.id);
            values.put("fieldId", task.fieldId);
            values.put("fieldName", task.fieldName);
            values.put("title", task.title);
            values.put("category", task.category);
            values.put("dueDate", task.dueDate);
            values.put("priority", task.priority);
            values.put("status", task.status);
            values.put("description", task.description);
            // The column is INTEGER NOT NULL, so the boolean becomes 1 or 0.
            values.put("weatherSensitive", task.weatherSensitive ? 1 : 0);
            // completedAt may be null, which the column allows for tasks not yet done.
            values.put("completedAt", task.completedAt);
            db.insertOrThrow("tasks", null, values);
        }
        for (TreatmentRecord treatment : this.treatments) {
            ContentValues values = new ContentValues();
            values.put("id", treatment.id);
            values.put("fieldId", treatment.fieldId);
            values.put("fieldName", treatment.fieldName);
            values.put("kind", treatment.kind);
            values.put("kindDisplay", treatment.kindDisplay);
            values.put("performedOn", treatment.performedOn);
            values.put("product", treatment.product);
            values.put("dose", treatment.dose);
            values.put("unit", treatment.unit);
            values.put("areaHa", treatment.areaHa);
            values.put("cost", treatment.cost);
            values.put("notes", treatment.notes);
            db.insertOrThrow("treatments", null, values);
        }
        for (ExpenseRecord expense : this.expenses) {
            ContentValues values = new ContentValues();
            values.put("id", expense.id);
            values.put("fieldId", expense.fieldId);
            values.put("fieldName", expense.fieldName);
            // season is an INTEGER NOT NULL column, so every expense record needs a season.
            values.put("season", expense.season);
            values.put("category", expense.category);
            values.put("categoryDisplay", expense.categoryDisplay);
            values.put("name", expense.name);
            values.put("amount", expense.amount);
            values.put("notes", expense.notes);
            db.insertOrThrow("expenses", null, values);
        }
        for (HarvestRecord product : this.harvestProducts) {
            ContentValues values = new ContentValues();
            values.put("id", product.id);
            values.put("fieldId", product.fieldId);
            values.put("fieldName", product.fieldName);
            // Like expenses, harvest products require a season value.
            values.put("season", product.season);
            values.put("name", product.name);
            values.put("quantity", product.quantity);
            values.put("unit", product.unit);
            values.put("unitPrice", product.unitPrice);
            values.put("plannedRevenue", product.plannedRevenue);
            values.put("notes", product.notes);
            db.insertOrThrow("harvest_products", null, values);
        }
        // Nothing is returned; success shows only as the absence of an exception.
        return null;
    }
}
