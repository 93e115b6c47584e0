/*
 * Declares one callback that receives a list of notifications.
 */
package com.welnelor.callback;

import com.welnelor.Model.Notification;

import java.util.ArrayList;

public interface GetNotificationBack {
    void onGettingNotification(ArrayList<Notification> notifications);
}
