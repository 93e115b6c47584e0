/*
 * Carries one zip code string, created empty and filled through its setter.
 */
package com.welnelor.Model;

public class DeliveryZip {

    private String zipCode;

    public DeliveryZip() {
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public String toString() {
        // Gives the bare code, so string conversion shows just the zip, or null if never set.
        return zipCode;
    }
}
