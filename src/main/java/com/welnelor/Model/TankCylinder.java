/*
 * Holds one propane cylinder entry for an address, pairing its ids, quantity, price, tank size and
 * timestamps with a list of PropaneCylinder objects and a removal flag. The list starts empty
 * rather than null. Both its getter and setter hand over the list reference itself, so edits made
 * through either side are seen by this object. Unlike FuelTank it does not implement Serializable.
 */
package com.welnelor.Model;

import java.util.ArrayList;

public class TankCylinder {

    private int id,  propaneCylinderId, addressId;
    private String createdAt, updatedAt,quantity,fuelTypePrice,tankSize;

    public TankCylinder() {

    }

    /**
     * Field initializers run before any constructor body, so this flag is false and the list
     * exists even though both are declared after the no-argument constructor.
     */
    private boolean isRemove=false;
    private ArrayList<PropaneCylinder> propaneCylinderArrayList=new ArrayList<>();
    /**
     * Package-private, so classes in the same package can read or write it directly as well as
     * through its accessors.
     */
    String invoice_title;


    /**
     * Sets six fields. It leaves fuelTypePrice, tankSize and invoice_title null, so they only get
     * values through their setters.
     */
    public TankCylinder(int id, int propaneCylinderId, String createdAt, String updatedAt, String quantity, int addressId, String colorCode) {
        this.id = id;
        this.propaneCylinderId = propaneCylinderId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.quantity = quantity;
        this.addressId = addressId;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getPropaneCylinderId() {
        return propaneCylinderId;
    }

    public void setPropaneCylinderId(int propaneCylinderId) {
        this.propaneCylinderId = propaneCylinderId;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public ArrayList<PropaneCylinder> getPropaneCylinderArrayList() {
        return propaneCylinderArrayList;
    }

    /**
     * Stores the caller's list reference without copying it, so passing null makes the getter
     * return null.
     */
    public void setPropaneCylinderArrayList(ArrayList<PropaneCylinder> propaneCylinderArrayList) {
        this.propaneCylinderArrayList = propaneCylinderArrayList;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public String getFuelTypePrice() {
        return fuelTypePrice;
    }

    public void setFuelTypePrice(String fuelTypePrice) {
        this.fuelTypePrice = fuelTypePrice;
    }

    public String getTankSize() {
        return tankSize;
    }

    public void setTankSize(String tankSize) {
        this.tankSize = tankSize;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }
}
