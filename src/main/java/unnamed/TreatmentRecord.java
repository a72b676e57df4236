/*
 * A row of the treatments table, named as its columns; kind is the stored code and kindDisplay
 * its label from the server.
 */
package unnamed;

public final class TreatmentRecord {
    public long id;
    public long fieldId;
    public String fieldName;
    public String kind;
    public String kindDisplay;
    public String performedOn;
    public String product;
    public String dose;
    public String unit;
    public String areaHa;
    public String cost;
    public String notes;
}
