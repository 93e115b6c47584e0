/*
 * Holds one cylinder entry with image URL, colour code, price, quantity and size, all set through
 * setters after empty construction; every field but id is a String.
 */
package com.welnelor.Model;

public class PropaneCylinder {

    private String avatarUrl;
    /**
     * Stored as given; no format is checked.
     */
    private String colorCode;
    private String createdAt;
    private int id;
    /**
     * Price and quantity are both text, so a line total needs both parsed; either is null when
     * unset, and parsing null throws.
     */
    private String price;
    private String quantity;
    private String tankSize;
    private String updatedAt;

    public PropaneCylinder() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTankSize() {
        return tankSize;
    }

    public void setTankSize(String tankSize) {
        this.tankSize = tankSize;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
