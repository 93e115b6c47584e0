/*
 * Declares one callback that receives a result string.
 */
package com.welnelor.callback;

public interface IcylinderResponseReceived {
    void onCylinderResReceived(String result);
}
