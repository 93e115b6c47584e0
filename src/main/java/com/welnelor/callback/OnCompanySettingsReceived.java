/*
 * Declares one callback that receives a settings result string.
 */
package com.welnelor.callback;

public interface OnCompanySettingsReceived {
    void settingsReceived(String result);
}
