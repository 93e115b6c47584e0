/*
 * Holds one pricing record for a fuel type: min, max and steady prices, min and max surcharges,
 * plus fuelTypeId and companyId. The five money values are separate Strings, so nothing here keeps
 * minPrice at or below maxPrice, or minimumSurcharge at or below maximumSurcharge. Any comparison
 * between them is left to callers, after parsing.
 */
package com.welnelor.Model;

public class PropotionalPrice {

    private String createdAt;
    /**
     * fuelTypeId and companyId are ints that default to 0 when unset, so 0 reads the same as an id
     * never assigned.
     */
    private int fuelTypeId;
    private int id;
    private String maxPrice;
    private String maximumSurcharge;
    private String minPrice;
    private String minimumSurcharge;
    private String steadyPrice;
    private String updatedAt;
    /**
     * Typed int, where FuelTypes keeps its companyId as a String.
     */
    private int companyId;

    public PropotionalPrice() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getFuelTypeId() {
        return fuelTypeId;
    }

    public void setFuelTypeId(int fuelTypeId) {
        this.fuelTypeId = fuelTypeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMaximumSurcharge() {
        return maximumSurcharge;
    }

    public void setMaximumSurcharge(String maximumSurcharge) {
        this.maximumSurcharge = maximumSurcharge;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMinimumSurcharge() {
        return minimumSurcharge;
    }

    public void setMinimumSurcharge(String minimumSurcharge) {
        this.minimumSurcharge = minimumSurcharge;
    }

    public String getSteadyPrice() {
        return steadyPrice;
    }

    public void setSteadyPrice(String steadyPrice) {
        this.steadyPrice = steadyPrice;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}
