/*
 * Holds one fuel type as eight fields, built empty and filled one setter at a time, so any field
 * not set stays null, or 0 for id.
 */
package com.welnelor.Model;

public class FuelTypes {

    /**
     * A String here, while PropotionalPrice keeps companyId as an int, so matching the two needs a
     * conversion.
     */
    private String companyId;
    private String createdAt;
    /**
     * Text, not a boolean; any string passes through unchanged.
     */
    private String customerVerified;
    private int id;
    private String itemCode;
    private String name;
    /**
     * Stored as text; arithmetic needs parsing, and an unset price is null, which number parsing
     * throws on.
     */
    private String price;
    private String updatedAt;

    public FuelTypes() {
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCustomerVerified() {
        return customerVerified;
    }

    public void setCustomerVerified(String customerVerified) {
        this.customerVerified = customerVerified;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
