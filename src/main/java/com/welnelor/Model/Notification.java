/*
 * Holds one notification as nine fields, filled through setters after an empty construction. Only
 * referenceType starts non-null; the other Strings begin as null and the ints as 0.
 */
package com.welnelor.Model;

public class Notification {

    private String createdAt;
    private int id;
    /**
     * A local path and a server URL are kept side by side; nothing here links them or checks that
     * either exists.
     */
    private String imageLocalPath;
    private String imageServerUrl;
    /**
     * An int, not a boolean, and never range-checked.
     */
    private int isRead;
    private String notes;
    /**
     * Starts as an empty string, so getReferenceType gives a non-null value until a setter stores
     * null.
     */
    private String referenceType = "";
    private String type;
    private String updatedAt;

    public Notification() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
