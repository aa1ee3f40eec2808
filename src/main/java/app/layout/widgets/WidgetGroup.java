/*
 * Holds a group of widgets as a constraint helper. They sit in an array that grows on demand, and
 * childCount marks how many leading slots are live. Only add, removeAllIds and copy change the
 * array or the count.
 */
package app.layout.widgets;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.solver.widgets.Helper;

import java.util.Arrays;
import java.util.HashMap;

public class WidgetGroup extends ConstraintWidget implements Helper {
    public ConstraintWidget[] children = new ConstraintWidget[4];

    public int childCount = 0;

    @Override
    public void add(ConstraintWidget widget) {
        if (widget == this) {
            return;
        }
        if (widget == null) {
            return;
        }
        // Capacity doubles when full: with the initial 4 slots, adding a fifth widget sees 4 + 1 >
        // 4 and grows the array to 8 before storing at index 4.
        if (childCount + 1 > children.length) {
            children = Arrays.copyOf(children, children.length * 2);
        }
        children[childCount] = widget;
        childCount = childCount + 1;
    }

    @Override
    public void removeAllIds() {
        // Nulling every slot as well as zeroing the count drops the group's references to removed
        // widgets.
        childCount = 0;
        Arrays.fill(children, null);
    }

    @Override
    public void updateConstraints(ConstraintWidgetContainer linearsExpression) {
    }

    /**
     * Copies the source group, mapping each of its children through {@code map}.
     */
    @Override
    public void copy(ConstraintWidget src, HashMap<ConstraintWidget, ConstraintWidget> map) {
        super.copy(src, map);
        WidgetGroup container = (WidgetGroup) src;
        childCount = 0;
        // Each source child is looked up in map; a child with no entry yields null, which add
        // skips, so the copy can end with fewer children than the source.
        for (int i = 0; i < container.childCount; i++) {
            add(map.get(container.children[i]));
        }
    }
}
