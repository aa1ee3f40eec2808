/*
 * A compiled statement: bound like any SqlBindable, then run as an insert or an update/delete.
 */
package R;

public interface SqlStatement extends SqlBindable {
    long executeInsert();

    int executeUpdateDelete();
}
