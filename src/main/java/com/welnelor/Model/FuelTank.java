/*
 * Holds one fuel tank record as a bean that Java serialization can write, with plain getters and
 * setters and no validation. It keeps identifiers, tank size, fuel type name and price, quantity,
 * gauge reading, selected gallons, estimated cost and timestamps. Most values, even
 * numeric-looking ones such as price, quantity and estimated cost, are kept as strings and passed
 * through unchanged. The fuel type and address ids are ints and total is a float.
 */
package com.welnelor.Model;

import java.io.Serializable;

/**
 * Every field takes part in default serialization because none is marked transient. No
 * serialVersionUID is declared, so renaming or retyping a field changes the serialized form.
 */
public class FuelTank implements Serializable {

    /**
     * These strings stay null until their setters run; none of them gets a default in the
     * constructor.
     */
    private String id,fuelTypeName, tankSize,createdAt, updatedAt,quantity,fuelTypePrice,estimateCost;
    private int fuelTypeId, addressId;
    private String tankGauge, readingValue,selectGallon;
    /**
     * Kept as an int flag rather than a boolean; the constructor sets it to 0 and the setter
     * accepts any int value.
     */
    private int isPrevious;
   private float total;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTankSize() {
        return tankSize;
    }

    public void setTankSize(String tankSize) {
        this.tankSize = tankSize;
    }

    public int getFuelTypeId() {
        return fuelTypeId;
    }

    public void setFuelTypeId(int fuelTypeId) {
        this.fuelTypeId = fuelTypeId;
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

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
        
    }

    public String getTankGauge() {
        return tankGauge;
    }

    public void setTankGauge(String tankGauge) {
        this.tankGauge = tankGauge;
    }

    public int getIsPrevious() {
        return isPrevious;
    }

    public void setIsPrevious(int isPrevious) {
        this.isPrevious = isPrevious;
    }

    public String getReadingValue() {
        return readingValue;
    }

    public void setReadingValue(String readingValue) {
        this.readingValue = readingValue;
    }

    public String getSelectGallon() {
        return selectGallon;
    }

    public void setSelectGallon(String selectGallon) {
        this.selectGallon = selectGallon;
    }

    public String getEstimateCost() {
        return estimateCost;
    }

    public void setEstimateCost(String estimateCost) {
        this.estimateCost = estimateCost;
    }

    /**
     * A new tank starts with readingValue "gallon" and isPrevious 0, so code that never sets them
     * reads those values rather than null or an arbitrary number. Every other string field stays
     * null and the other numbers stay 0.
     */
    public FuelTank() {
        this.readingValue="gallon";
        this.isPrevious=0;

    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getFuelTypePrice() {
        return fuelTypePrice;
    }

    public void setFuelTypePrice(String fuelTypePrice) {
        this.fuelTypePrice = fuelTypePrice;
    }

    public String getFuelTypeName() {
        return fuelTypeName;
    }

    public void setFuelTypeName(String fuelTypeName) {
        this.fuelTypeName = fuelTypeName;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }
}
