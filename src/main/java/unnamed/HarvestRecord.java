/*
 * A row of the harvest_products table, named as its columns: a planned harvest and its sale.
 */
package unnamed;

public final class HarvestRecord {
    public long id;
    public long fieldId;
    public String fieldName;
    public int season;
    public String name;
    public String quantity;
    public String unit;
    public String unitPrice;
    public String plannedRevenue;
    public String notes;
}
