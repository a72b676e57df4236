/*
 * A row of the expenses table, named as its columns; amounts stay text so no rounding happens
 * before BigDecimal reads them.
 */
package unnamed;

public final class ExpenseRecord {
    public long id;
    public long fieldId;
    public String fieldName;
    public int season;
    public String category;
    public String categoryDisplay;
    public String name;
    public String amount;
    public String notes;
}
