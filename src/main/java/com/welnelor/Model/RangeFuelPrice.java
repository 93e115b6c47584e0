/*
 * Holds one gallon-range price row for a fuel type: a start and end bound, a ppg value, fuelTypeId
 * and timestamps, all set through setters after empty construction.
 */
package com.welnelor.Model;

public class RangeFuelPrice {

    private String createdAt;
    private int fuelTypeId;
    /**
     * The bounds are Strings with no ordering check, so a caller testing whether an amount falls
     * in the range must parse both and choose whether the end is inclusive.
     */
    private String gallonEndRange;
    private String gallonStartRange;
    private int id;
    /**
     * Text like the bounds; null until setPpg runs.
     */
    private String ppg;
    private String updatedAt;

    public RangeFuelPrice() {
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

    public String getGallonEndRange() {
        return gallonEndRange;
    }

    public void setGallonEndRange(String gallonEndRange) {
        this.gallonEndRange = gallonEndRange;
    }

    public String getGallonStartRange() {
        return gallonStartRange;
    }

    public void setGallonStartRange(String gallonStartRange) {
        this.gallonStartRange = gallonStartRange;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPpg() {
        return ppg;
    }

    public void setPpg(String ppg) {
        this.ppg = ppg;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
