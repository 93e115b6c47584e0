/*
 * Holds one service request: the chosen delivery address id and its text, a message, and the
 * contact email and phone. It is a plain mutable value with one all-field constructor and a getter
 * and setter for each field.
 */
package com.welnelor.Model;

public class ServiceRequest {

    private int deliveryAddressId;
    private String address;
    private String message;
    private String email;
    private String phoneNumber;

    /**
     * Takes every field at once in declaration order with no checks, so any of the four strings
     * may arrive null, and each setter can later replace one field alone.
     */
    public ServiceRequest(int deliveryAddressId, String address, String message, String email, String phoneNumber) {
        this.deliveryAddressId = deliveryAddressId;
        this.address = address;
        this.message = message;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public int getDeliveryAddressId() {
        return deliveryAddressId;
    }

    public void setDeliveryAddressId(int deliveryAddressId) {
        this.deliveryAddressId = deliveryAddressId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
