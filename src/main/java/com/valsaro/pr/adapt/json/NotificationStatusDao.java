/*
 * Wraps a list of per-notification status entries for serialization.
 */
package com.valsaro.pr.adapt.json;

import java.util.ArrayList;

@Deprecated
class NotificationStatusDao implements GsonSerializable {
    private static final long serialVersionUID = -4922005774819605422L;
    private ArrayList<NotificationStatus> notificationStatus;

    /**
     * One entry holds an int id and priority plus post time and package strings. The class is
     * static, so an entry can be built without an outer instance.
     */
    public static class NotificationStatus implements GsonSerializable {
        private static final long serialVersionUID = -3163998536898969857L;
        private int notificationId;
        private String postTime;
        private String packageName;
        private int priority;
    }
}
