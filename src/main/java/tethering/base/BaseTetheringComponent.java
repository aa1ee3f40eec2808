/*
 * Declares no members of its own; all behaviour comes from CommandContext.
 */
package tethering.base;

public final class BaseTetheringComponent extends CommandContext {
}
