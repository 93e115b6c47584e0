/*
 * Declares one callback that receives a list of addresses.
 */
package com.welnelor.callback;

import com.welnelor.Model.Address;

import java.util.ArrayList;

public interface GetCheckedState {
    void onGettingCheckedState(ArrayList<Address> dataList);
}
