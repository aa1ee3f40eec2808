/*
 * Single-method contract that receives an SqlDatabase through visit.
 */
package app.model;

import R.SqlDatabase;

public interface Visitor {

  void visit(SqlDatabase configurationEvent);
}
