package app.layout.widgets;

import androidx.constraintlayout.solver.Cache;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class WidgetContainer extends ConstraintWidget {

    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public WidgetContainer() {

    }

    public ArrayList<ConstraintWidget> getChildren() {
        return children;
    }

    // Passes the call on to every child that is itself a container
    public void resetChildren() {
        // A child that is itself a container recurses. Other children are skipped.
        if (children == null) {
            return;
        }

        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget child = children.get(i);
            if (child instanceof WidgetContainer) {
                ((WidgetContainer) child).resetChildren();
            }
        }
    }

    /**
     * Removes only the first occurrence. The widget's parent is cleared even if it was not a child
     * here.
     */
    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.setParent(null);
    }

    /**
     * Children keep their parent reference pointing at this container.
     */
    public void removeAllChildren() {
        children.clear();
    }

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    // Detaches the widget from its previous container before adopting it
    public void addChild(ConstraintWidget widget) {
        // Adding before detaching has an effect if the widget is already a child here. removeChild
        // drops the earlier entry, so the widget moves to the end. Then its parent is set back to
        // this. A previous parent that is not a WidgetContainer throws ClassCastException.
        children.add(widget);
        if (widget.getParent() != null) {
            WidgetContainer previousParent = (WidgetContainer) widget.getParent();
            previousParent.removeChild(widget);
        }
        widget.setParent(this);
    }

    /**
     * Resets the solver variables of this widget and of all its children.
     *
     * @param system the solver cache passed on to every child
     */
    @Override
    public void resetSolverVariables(Cache system) {
        // The widget's own variables are reset first, then each child with the same cache.
        super.resetSolverVariables(system);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.resetSolverVariables(system);
        }
    }
}
