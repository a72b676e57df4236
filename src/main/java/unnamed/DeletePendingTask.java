/*
 * Two operations keyed by one string. Mode 0 marks every pending outbox row as an error with the
 * given message, so operations the server will not take show under "Wymaga uwagi" instead of
 * being sent again. Mode 2 lists the open tasks for a yyyy-MM-dd date: planned tasks due on or
 * before it, earliest first.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public final class DeletePendingTask implements Operation {
    public final String key;
    public final byte mode;

    public DeletePendingTask(String key, byte mode) {
        this.key = key;
        this.mode = mode;
    }

    @Override
    public final Object execute(Object input) {
        switch (this.mode) {
            case 0: {
                ContentValues values = new ContentValues();
                values.put("state", "error");
                values.put("lastError", this.key);
                return ((Database) input).db.update("outbox", values, "state = ?", new String[]{"pending"});
            }
            default: {
                // Mode 13 already orders planned tasks first, by due date and title.
                ArrayList<TaskRecord> open = new ArrayList<>();
                for (TaskRecord task : (List<TaskRecord>) new WorkSpecQueryHandler((byte) 13).execute(input)) {
                    if ("planned".equals(task.status) && task.dueDate != null && task.dueDate.compareTo(this.key) <= 0) {
                        open.add(task);
                    }
                }
                return open;
            }
        }
    }
}
