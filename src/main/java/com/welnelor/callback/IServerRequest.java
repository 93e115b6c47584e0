/*
 * Receives a reply body; ServerRequest calls it on the main thread, possibly with empty text.
 */
package com.welnelor.callback;

public interface IServerRequest {
    void onReceived(String result);
}
