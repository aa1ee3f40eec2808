package app.registration;

/**
 * The root graph's registration controller (AppGraph.getRegistrationController). The sources name
 * the type and the getter only: no caller reads a member of it, so it has none.
 */
public class RegistrationController {
}
