/*
 * Declares one callback that receives an action string.
 */
package com.welnelor.callback;

public interface ISuccessDialog {
    void onSuccessCallback(String action);
}
