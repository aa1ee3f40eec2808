/*
 * Abstract base that fixes an immutable left and top position; subclasses implement visit.
 */
package app.model;

import R.SqlDatabase;

public abstract class Shape {
  public final int left;
  public final int top;

  public Shape(int left, int top) {
    this.left = left;
    this.top = top;
  }

  abstract public void visit(SqlDatabase redPen);
}
