/*
 * A row of the fields table, named as its columns. Fields created offline have negative ids until
 * the server assigns real ones.
 */
package unnamed;

public final class FieldRecord {
    public long id;
    public String name;
    public String locality;
    public String areaHa;
    public String currentCrop;
}
