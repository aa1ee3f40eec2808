/*
 * A final subclass of FacadeBase that adds no members.
 */
package io;

@SuppressWarnings("FinalClass")
public final class CloseableFacade extends FacadeBase {

}
