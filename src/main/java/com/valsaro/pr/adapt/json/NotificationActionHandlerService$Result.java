/*
 * Carries two strings, the action taken and its timestamp, for serialization.
 */
package com.valsaro.pr.adapt.json;

@Deprecated
public class NotificationActionHandlerService$Result implements GsonSerializable {
    private static final long serialVersionUID = -152801120233681342L;
    private String actionTaken;
    private String actionTimestamp;
}
