/*
 * A row of the tasks table, named as its columns. Dates are yyyy-MM-dd text, so comparing them
 * as strings orders them by date.
 */
package unnamed;

public final class TaskRecord {
    public long id;
    public long fieldId;
    public String fieldName;
    public String title;
    public String category;
    public String dueDate;
    public String priority;
    public String status;
    public String description;
    public boolean weatherSensitive;
    public String completedAt;
}
