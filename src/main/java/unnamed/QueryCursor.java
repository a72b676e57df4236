/*
 * A statement and, for a SELECT, its rows. It is an interface because ResourceUtils.closeResource
 * tests a QueryCursor against other closeable types at run time.
 */
package unnamed;

public interface QueryCursor {
    boolean moveToNext();

    long getLong(int index);

    String getString(int index);

    byte[] getBlob(int index);

    boolean isNull(int index);

    void bindLong(int index, long value);

    int getColumnIndex(String name);

    void close();
}
