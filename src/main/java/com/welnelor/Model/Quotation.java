/*
 * Holds one quote request: contact and address fields, fuel and tank details, a gauge reading, the
 * quoted value and status, timestamps, and a list of notes. It is built empty or with 26
 * positional values; the full constructor fills every field except id and notesArrayList, which
 * keep 0 and an empty list. Every number-like field except the int ids, isSync and is_customer is
 * a String, so price or tank math must parse first.
 */
package com.welnelor.Model;

import java.util.ArrayList;

public class Quotation {

    private String accountNumber;
    private String address;
    private String city;
    private String createdAt;
    private String currentFuel;
    /**
     * customerId and serverId are ints set by the full constructor; id is a third int that it
     * leaves at 0.
     */
    private int customerId;
    private String emailAddress;
    private String fuelName;
    /**
     * fuelType, fuelName and fuelPrice are three independent Strings; changing the type through
     * setFuelType leaves the name and price as they were.
     */
    private String fuelPrice;
    private String fuelType;
    private int id;
    private String invoice_title;
    /**
     * isSync and is_customer are plain ints with no range check; the getter and setter keep the
     * underscore name, as in getIs_customer.
     */
    private int isSync;
    private int is_customer;
    private String name;
    /**
     * Starts empty rather than null, and no constructor touches it; setNotesArrayList stores the
     * caller's list object itself, so changes through either reference are shared.
     */
    private ArrayList<Notes> notesArrayList = new ArrayList<>();
    private String phone;
    /**
     * The quoted value as text; null for quotes built empty, so display code must handle null.
     */
    private String quote;
    /**
     * readingValue and tankGaugeReading are separate fields, each taken from its own argument;
     * neither is derived from the other here.
     */
    private String readingValue;
    /**
     * Stored as given; no date or format check.
     */
    private String scheduleNext;
    private int serverId;
    private String state;
    private String status;
    private String tankGaugeReading;
    private String tankSize;
    private String updatedAt;
    private String userNotes;
    private String zip;

    public Quotation() {
    }

    /**
     * Parameter order differs from field order: serverId, customerId, name, accountNumber,
     * is_customer, phone, address, emailAddress, city, state, and so on. Most neighbours are
     * Strings, so swaps such as city and state, or tankGaugeReading and quote, compile and fill
     * the wrong fields. Only the int slots (serverId, customerId, is_customer, isSync) make a
     * misplaced value fail to compile.
     */
    public Quotation(int serverId, int customerId, String name, String accountNumber, int is_customer, String phone, String address, String emailAddress, String city, String state, String zip, String currentFuel, String tankSize, String userNotes, String scheduleNext, String fuelType, int isSync, String createdAt, String updatedAt, String status, String tankGaugeReading, String quote, String readingValue, String fuelName, String fuelPrice, String invoice_title) {
        this.serverId = serverId;
        this.customerId = customerId;
        this.name = name;
        this.accountNumber = accountNumber;
        this.is_customer = is_customer;
        this.phone = phone;
        this.address = address;
        this.emailAddress = emailAddress;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.currentFuel = currentFuel;
        this.tankSize = tankSize;
        this.userNotes = userNotes;
        this.scheduleNext = scheduleNext;
        this.fuelType = fuelType;
        this.isSync = isSync;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.status = status;
        this.tankGaugeReading = tankGaugeReading;
        this.quote = quote;
        this.readingValue = readingValue;
        this.fuelName = fuelName;
        this.fuelPrice = fuelPrice;
        this.invoice_title = invoice_title;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCurrentFuel() {
        return currentFuel;
    }

    public void setCurrentFuel(String currentFuel) {
        this.currentFuel = currentFuel;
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

    public String getFuelName() {
        return fuelName;
    }

    public void setFuelName(String fuelName) {
        this.fuelName = fuelName;
    }

    public String getFuelPrice() {
        return fuelPrice;
    }

    public void setFuelPrice(String fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getIs_customer() {
        return is_customer;
    }

    public void setIs_customer(int is_customer) {
        this.is_customer = is_customer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, so adding a note through it changes this quotation.
     */
    public ArrayList<Notes> getNotesArrayList() {
        return notesArrayList;
    }

    public void setNotesArrayList(ArrayList<Notes> notesArrayList) {
        this.notesArrayList = notesArrayList;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getReadingValue() {
        return readingValue;
    }

    public void setReadingValue(String readingValue) {
        this.readingValue = readingValue;
    }

    public String getScheduleNext() {
        return scheduleNext;
    }

    public void setScheduleNext(String scheduleNext) {
        this.scheduleNext = scheduleNext;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTankGaugeReading() {
        return tankGaugeReading;
    }

    public void setTankGaugeReading(String tankGaugeReading) {
        this.tankGaugeReading = tankGaugeReading;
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

    public String getUserNotes() {
        return userNotes;
    }

    public void setUserNotes(String userNotes) {
        this.userNotes = userNotes;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
