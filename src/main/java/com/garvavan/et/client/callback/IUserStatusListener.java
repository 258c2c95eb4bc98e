/*
 * Gets the retained presence of each user whose state topic is subscribed, with the id taken from
 * the topic.
 */
package com.garvavan.et.client.callback;

public interface IUserStatusListener {
    /**
     * status "1" online, "0" offline
     */
    void concernOnlineStatus(String userId, String status);
}
