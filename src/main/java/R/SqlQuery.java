/*
 * Pairs SQL text from getSql with bindArgs, which writes the query's parameters into a given
 * SqlBindable.
 */
package R;

public interface SqlQuery {
    void bindArgs(SqlBindable statement);

    String getSql();
}
