package com.welnelor.Model;

public class ContactDetail {

    private String categoryName;
    private String message;
    private String email;
    private String phoneNumber;
    private boolean existingCustomer;

    public ContactDetail(String categoryName, String message, String email, String phoneNumber, boolean existingCustomer) {
        this.categoryName = categoryName;
        this.message = message;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.existingCustomer = existingCustomer;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    public boolean getExistingCustomer() {
        return existingCustomer;
    }

    public void setExistingCustomer(boolean existingCustomer) {
        this.existingCustomer = existingCustomer;
    }
}
