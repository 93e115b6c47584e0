/*
 * Stores one note: the ids of its quote, customer and employee, its text and two timestamps.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types, because a Parcel holds values by position only. CREATOR is the hook the platform
 * calls to run that constructor.
 */
package com.welnelor.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A note in a quote's or an order's thread. Parcelable, since a list of notes travels in an Intent.
 */
public class Notes implements Parcelable {

    private String createdAt;
    private int custId;
    private int employeeId;
    private int id;
    private String message;
    private int quotationId;
    private String updatedAt;

    public Notes() {
    }

    /**
     * Reads in the order writeToParcel writes: four ints (id, quotationId, custId, employeeId),
     * then message, createdAt and updatedAt. A new field must go in at the same position in both
     * methods, or every later value lands in the wrong field.
     */
    protected Notes(Parcel in) {
        id = in.readInt();
        quotationId = in.readInt();
        custId = in.readInt();
        employeeId = in.readInt();
        message = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    /**
     * Required by Parcelable; newArray lets the platform build a typed array when unparcelling
     * several notes.
     */
    public static final Creator<Notes> CREATOR = new Creator<Notes>() {
        @Override
        public Notes createFromParcel(Parcel in) {
            return new Notes(in);
        }

        @Override
        public Notes[] newArray(int size) {
            return new Notes[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, not the field declaration order above, is what the Parcel constructor must
        // follow.
        dest.writeInt(id);
        dest.writeInt(quotationId);
        dest.writeInt(custId);
        dest.writeInt(employeeId);
        dest.writeString(message);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getCustId() {
        return custId;
    }

    public void setCustId(int custId) {
        this.custId = custId;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getQuotationId() {
        return quotationId;
    }

    public void setQuotationId(int quotationId) {
        this.quotationId = quotationId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
