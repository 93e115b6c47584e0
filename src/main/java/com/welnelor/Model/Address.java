package com.welnelor.Model;

import java.util.ArrayList;

public class Address {

    private String addressType;
    private String city;
    private String cityTax;
    private String county;
    private String countyTax;
    private ArrayList<FuelTank> fuelTypesArrayList = new ArrayList<>();
    private int id;
    private boolean isPrevious;
    private String salesTax;
    private String state;
    private String stateTax;
    private String street;
    private String subAccountNo;
    private ArrayList<TankCylinder> tankCylinderArrayList = new ArrayList<>();
    private float total;
    private String zip;
    private boolean selected;
    private boolean serviceAddress;
    private String addressDeliveryTax;
    private String createdAt;
    private String updatedAt;

    public Address() {
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityTax() {
        return cityTax;
    }

    public void setCityTax(String cityTax) {
        this.cityTax = cityTax;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountyTax() {
        return countyTax;
    }

    public void setCountyTax(String countyTax) {
        this.countyTax = countyTax;
    }

    public ArrayList<FuelTank> getFuelTypesArrayList() {
        return fuelTypesArrayList;
    }

    public void setFuelTypesArrayList(ArrayList<FuelTank> fuelTypesArrayList) {
        this.fuelTypesArrayList = fuelTypesArrayList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getIsPrevious() {
        return isPrevious;
    }

    public void setIsPrevious(boolean isPrevious) {
        this.isPrevious = isPrevious;
    }

    public String getSalesTax() {
        return salesTax;
    }

    public void setSalesTax(String salesTax) {
        this.salesTax = salesTax;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateTax() {
        return stateTax;
    }

    public void setStateTax(String stateTax) {
        this.stateTax = stateTax;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getSubAccountNo() {
        return subAccountNo;
    }

    public void setSubAccountNo(String subAccountNo) {
        this.subAccountNo = subAccountNo;
    }

    public ArrayList<TankCylinder> getTankCylinderArrayList() {
        return tankCylinderArrayList;
    }

    public void setTankCylinderArrayList(ArrayList<TankCylinder> tankCylinderArrayList) {
        this.tankCylinderArrayList = tankCylinderArrayList;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(boolean serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getAddressDeliveryTax() {
        return addressDeliveryTax;
    }

    public void setAddressDeliveryTax(String addressDeliveryTax) {
        this.addressDeliveryTax = addressDeliveryTax;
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
