/*
 * Holds one feedback record as eight plain fields. There is no no-argument constructor, so all
 * eight must be supplied at creation; the setters overwrite single fields and nothing is checked.
 */
package com.welnelor.Model;

public class Feedback {

    private int id;
    private int customerId;
    private String emailAddress;
    private String message;
    /**
     * A float with no bounds, so any value, including negatives or NaN, is stored as given.
     */
    private float rating;
    /**
     * An int with no range check; getIsSync returns whatever was passed.
     */
    private int isSync;
    /**
     * Timestamps are Strings with no enforced format, so ordering them needs the caller to parse.
     */
    private String createdAt;
    private String updatedAt;

    /**
     * Arguments bind by position: emailAddress and message are adjacent Strings, as are createdAt
     * and updatedAt, so swapping either pair still compiles.
     */
    public Feedback(int id, int customerId, String emailAddress, String message, float rating, int isSync, String createdAt, String updatedAt) {
        this.id = id;
        this.customerId = customerId;
        this.emailAddress = emailAddress;
        this.message = message;
        this.rating = rating;
        this.isSync = isSync;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
