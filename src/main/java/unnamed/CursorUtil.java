/*
 * Column lookup and list conversion for the row mappers in WorkSpecQueryHandler. The class can
 * also be extended: FailureState is a state object built on it.
 */
package unnamed;

public class CursorUtil {
    /**
     * A column the mapper expects but the statement does not return means the schema and the code
     * disagree, which no caller can recover from.
     */
    public static int getColumnIndexOrThrow(QueryCursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index < 0) {
            throw new IllegalArgumentException("Brak kolumny " + name + " w wyniku zapytania.");
        }
        return index;
    }

    public static int[] toIntArray(IntList list) {
        int[] result = new int[list.size];
        System.arraycopy(list.values, 0, result, 0, list.size);
        return result;
    }
}
