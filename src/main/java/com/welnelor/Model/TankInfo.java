/*
 * Holds one tank record: its own id, the owning customer's, address's and fuel type's ids, the
 * tank size as text, and the created and updated timestamps kept as plain strings. It is a mutable
 * bean that starts empty and is filled through its setters.
 */
package com.welnelor.Model;

public class TankInfo {

    private int addressId;
    private String createdAt;
    private int customerId;
    private int fuelTypeId;
    private String tankSize;
    private String updatedAt;
    private int id;

    /**
     * Leaves every int field at 0 and every string at null until the setters run, so an unfilled
     * id reads as 0 and unfilled text as null.
     */
    public TankInfo() {
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getFuelTypeId() {
        return fuelTypeId;
    }

    public void setFuelTypeId(int fuelTypeId) {
        this.fuelTypeId = fuelTypeId;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
