/*
 * One unit of database work handed to DatabaseTransactions.perform, which opens the connection
 * and decides about the transaction; execute receives that connection as a Database.
 */
package unnamed;

public interface Operation {
    Object execute(Object input);
}
