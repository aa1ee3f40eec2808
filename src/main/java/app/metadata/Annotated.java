/*
 * Lets a model element report its annotations as a list of java.lang.annotation.Annotation values.
 */
package app.metadata;

import java.lang.annotation.Annotation;
import java.util.List;

public interface Annotated {
    public List<Annotation> getAnnotations();
}
