/*
 * Pairs an int fuelTypes value with a tank size kept as text; both are set only through setters
 * after empty construction.
 */
package com.welnelor.Model;

public class NumberTanks {

    private int fuelTypes;
    private String tankSize;

    public NumberTanks() {
    }

    public int getFuelTypes() {
        return fuelTypes;
    }

    public void setFuelTypes(int fuelTypes) {
        this.fuelTypes = fuelTypes;
    }

    public String getTankSize() {
        return tankSize;
    }

    public void setTankSize(String tankSize) {
        this.tankSize = tankSize;
    }
}
