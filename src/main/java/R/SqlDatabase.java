/*
 * Declares the database handle the program works through: transaction control (begin exclusive or
 * non-exclusive, mark successful, end), compiling SQL into reusable statements, raw or
 * SqlQuery-based queries with optional cancellation, plain and argument-bound execution, and
 * updates from ContentValues. It extends Closeable, so callers release it with close.
 */
package R;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqlDatabase extends Closeable {
    void beginTransaction();

    void beginNonExclusiveTransaction();

    SqlStatement compileStatement(String sql);

    List<Pair<String, String>> attachedDatabases();

    void endTransaction();

    void execSql(String sql) throws SQLException;

    void executeSql(String sql, Object[] bindArgs) throws SQLException;

    String getPath();

    boolean isDbLockedByCurrentThread();

    boolean isOpen();

    boolean isReadOnly();

    Cursor queryWithCancel(SqlQuery query, CancellationSignal cancellationSignal);

    Cursor rawQuery(String sql);

    Cursor rawQueryWithCancel(SqlQuery query);

    void setTransactionSuccessful();

    int updateRows(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs);
}
