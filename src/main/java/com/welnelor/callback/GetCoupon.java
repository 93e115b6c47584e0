/*
 * Declares one no-argument callback, onGettingCoupon, which passes nothing back.
 */
package com.welnelor.callback;

public interface GetCoupon {
    void onGettingCoupon();
}
