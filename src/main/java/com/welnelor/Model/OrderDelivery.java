/*
 * Holds one delivery order: customer and contact details, separate delivery and billing addresses,
 * amount, discount and coupon values, payment fields, tank details, and lists of addresses and
 * notes. It can be built empty, with 28 positional values, or with those 28 plus deliveryDay,
 * commercialOrder and four tank fields. The longer constructor delegates to the shorter, then sets
 * the extra six. Neither constructor sets id, orderId, message, otherFee, paymentStatus,
 * percentageValue, retRef or the two lists, so these keep their defaults until a setter runs.
 */
package com.welnelor.Model;

import java.util.ArrayList;
import org.json.JSONObject;

public class OrderDelivery {

    /**
     * Starts as an empty list, not null, so a new order can be iterated at once.
     * setAddressArrayList stores the caller's list object itself, so later changes through either
     * reference are seen by both, and passing null brings back the null case.
     */
    private ArrayList<Address> addressArrayList = new ArrayList<>();
    /**
     * Amount and the discount fields are text, so any total must parse them first; orders built
     * empty leave them null.
     */
    private String amount;
    private String billingCity;
    private String billingState;
    private String billingStreetAddress;
    private String billingZip;
    private String commercialOrder;
    private String couponCode;
    /**
     * An int that is 0 when built empty; this class does not keep it consistent with couponCode or
     * discount.
     */
    private int couponId;
    private String createdAt;
    private int customerId;
    private String deliveryCity;
    /**
     * Text with no date parsing; null unless the 34-argument constructor or setDeliveryDay sets
     * it.
     */
    private String deliveryDay;
    private String deliveryState;
    private String deliveryStreetAddress;
    private String deliveryZip;
    private String discount;
    private String fillTank;
    /**
     * Local id, left at 0 by both constructors; serverId is a separate int taken as the first
     * constructor argument, so the two must not be mixed.
     */
    private int id;
    /**
     * The snake-case name carries into getInvoice_title and setInvoice_title, which callers must
     * use as spelled.
     */
    private String invoice_title;
    private int isSync;
    private String message;
    private String orderId;
    private String orderNote;
    /**
     * An org.json object held by reference; null until setOtherFee, so readers must check before
     * calling its methods. Later changes to the passed object show up here too.
     */
    private JSONObject otherFee;
    private String paymentStatus;
    private String paymentType;
    private String percentageValue;
    private String phone;
    private String referenceType;
    private String retRef;
    private int serverId;
    private String specialDiscount;
    /**
     * status and paymentStatus are separate Strings; nothing here keeps them consistent, and only
     * status is a constructor argument.
     */
    private String status;
    private String tankFillLocation;
    private String tankPipeInfo;
    private String tankType;
    private String updatedAt;
    private String userAccountNumber;
    private String userCompanyName;
    private String userEmail;
    private String userName;
    /**
     * Same empty start and by-reference replacement as addressArrayList.
     */
    private ArrayList<Notes> notesArrayList = new ArrayList<>();

    public OrderDelivery() {
    }

    /**
     * Arguments bind by position and most are Strings, so swapped neighbours such as deliveryZip
     * and billingStreetAddress, or discount and specialDiscount, compile and land in the wrong
     * fields. Only the int slots (serverId, customerId, isSync, couponId) make a misplaced value
     * fail to compile.
     */
    public OrderDelivery(int serverId, int customerId, String userName, String userEmail, String userCompanyName, String phone, String deliveryStreetAddress, String deliveryCity, String deliveryState, String deliveryZip, String billingStreetAddress, String billingCity, String billingState, String billingZip, String orderNote, int isSync, String createdAt, String updatedAt, String paymentType, String status, String userAccountNumber, int couponId, String discount, String specialDiscount, String couponCode, String amount, String referenceType, String invoice_title) {
        this.serverId = serverId;
        this.customerId = customerId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userCompanyName = userCompanyName;
        this.phone = phone;
        this.deliveryStreetAddress = deliveryStreetAddress;
        this.deliveryCity = deliveryCity;
        this.deliveryState = deliveryState;
        this.deliveryZip = deliveryZip;
        this.billingStreetAddress = billingStreetAddress;
        this.billingCity = billingCity;
        this.billingState = billingState;
        this.billingZip = billingZip;
        this.orderNote = orderNote;
        this.isSync = isSync;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.paymentType = paymentType;
        this.status = status;
        this.userAccountNumber = userAccountNumber;
        this.couponId = couponId;
        this.discount = discount;
        this.specialDiscount = specialDiscount;
        this.couponCode = couponCode;
        this.amount = amount;
        this.referenceType = referenceType;
        this.invoice_title = invoice_title;
    }

    /**
     * The this(...) call must come first, so the shared 28 fields are set before the six extra
     * ones. The leading 28 parameters keep the short form's order, so a call to this form is the
     * short form's arguments followed by the six.
     */
    public OrderDelivery(int serverId, int customerId, String userName, String userEmail, String userCompanyName, String phone, String deliveryStreetAddress, String deliveryCity, String deliveryState, String deliveryZip, String billingStreetAddress, String billingCity, String billingState, String billingZip, String orderNote, int isSync, String createdAt, String updatedAt, String paymentType, String status, String userAccountNumber, int couponId, String discount, String specialDiscount, String couponCode, String amount, String referenceType, String invoice_title, String deliveryDay, String commercialOrder, String fillTank, String tankPipeInfo, String tankFillLocation, String tankType) {
        this(serverId, customerId, userName, userEmail, userCompanyName, phone, deliveryStreetAddress, deliveryCity,
                deliveryState, deliveryZip, billingStreetAddress, billingCity, billingState, billingZip, orderNote, isSync,
                createdAt, updatedAt, paymentType, status, userAccountNumber, couponId, discount, specialDiscount,
                couponCode, amount, referenceType, invoice_title);
        // Only this constructor and the setters fill these six; the 28-argument form leaves them
        // null.
        this.deliveryDay = deliveryDay;
        this.commercialOrder = commercialOrder;
        this.fillTank = fillTank;
        this.tankPipeInfo = tankPipeInfo;
        this.tankFillLocation = tankFillLocation;
        this.tankType = tankType;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this order.
     */
    public ArrayList<Address> getAddressArrayList() {
        return addressArrayList;
    }

    public void setAddressArrayList(ArrayList<Address> addressArrayList) {
        this.addressArrayList = addressArrayList;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBillingCity() {
        return billingCity;
    }

    public void setBillingCity(String billingCity) {
        this.billingCity = billingCity;
    }

    public String getBillingState() {
        return billingState;
    }

    public void setBillingState(String billingState) {
        this.billingState = billingState;
    }

    public String getBillingStreetAddress() {
        return billingStreetAddress;
    }

    public void setBillingStreetAddress(String billingStreetAddress) {
        this.billingStreetAddress = billingStreetAddress;
    }

    public String getBillingZip() {
        return billingZip;
    }

    public void setBillingZip(String billingZip) {
        this.billingZip = billingZip;
    }

    public String getCommercialOrder() {
        return commercialOrder;
    }

    public void setCommercialOrder(String commercialOrder) {
        this.commercialOrder = commercialOrder;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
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

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public String getDeliveryDay() {
        return deliveryDay;
    }

    public void setDeliveryDay(String deliveryDay) {
        this.deliveryDay = deliveryDay;
    }

    public String getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(String deliveryState) {
        this.deliveryState = deliveryState;
    }

    public String getDeliveryStreetAddress() {
        return deliveryStreetAddress;
    }

    public void setDeliveryStreetAddress(String deliveryStreetAddress) {
        this.deliveryStreetAddress = deliveryStreetAddress;
    }

    public String getDeliveryZip() {
        return deliveryZip;
    }

    public void setDeliveryZip(String deliveryZip) {
        this.deliveryZip = deliveryZip;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getFillTank() {
        return fillTank;
    }

    public void setFillTank(String fillTank) {
        this.fillTank = fillTank;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public JSONObject getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(JSONObject otherFee) {
        this.otherFee = otherFee;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPercentageValue() {
        return percentageValue;
    }

    public void setPercentageValue(String percentageValue) {
        this.percentageValue = percentageValue;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public String getRetRef() {
        return retRef;
    }

    public void setRetRef(String retRef) {
        this.retRef = retRef;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getSpecialDiscount() {
        return specialDiscount;
    }

    public void setSpecialDiscount(String specialDiscount) {
        this.specialDiscount = specialDiscount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTankFillLocation() {
        return tankFillLocation;
    }

    public void setTankFillLocation(String tankFillLocation) {
        this.tankFillLocation = tankFillLocation;
    }

    public String getTankPipeInfo() {
        return tankPipeInfo;
    }

    public void setTankPipeInfo(String tankPipeInfo) {
        this.tankPipeInfo = tankPipeInfo;
    }

    public String getTankType() {
        return tankType;
    }

    public void setTankType(String tankType) {
        this.tankType = tankType;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUserAccountNumber() {
        return userAccountNumber;
    }

    public void setUserAccountNumber(String userAccountNumber) {
        this.userAccountNumber = userAccountNumber;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the live list; its Notes elements implement Parcelable, but OrderDelivery itself
     * does not.
     */
    public ArrayList<Notes> getNotesArrayList() {
        return notesArrayList;
    }

    public void setNotesArrayList(ArrayList<Notes> notesArrayList) {
        this.notesArrayList = notesArrayList;
    }
}
