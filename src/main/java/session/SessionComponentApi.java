/*
 * Package-private subtype that the session builder returns; it adds no methods.
 */
package session;

interface SessionComponentApi extends SessionComponent {
}
