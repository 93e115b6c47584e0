/*
 * Orders PropaneCylinder objects by tank size, largest first, parsing each size string as an int
 * on every comparison.
 */
package com.welnelor.Utils;

import com.welnelor.Model.PropaneCylinder;

import java.util.Comparator;

public class compTankSize implements Comparator<PropaneCylinder> {
    @Override
    public int compare(PropaneCylinder m1, PropaneCylinder m2) {
        // Integer.parseInt throws NumberFormatException for a null or non-integer size such as
        // "20.5", which aborts any sort that uses this comparator.
        if (Integer.parseInt(m1.getTankSize()) > Integer.parseInt(m2.getTankSize())) {
            return -1;
        } else if (Integer.parseInt(m1.getTankSize()) == Integer.parseInt(m2.getTankSize())) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Comparator<PropaneCylinder> reversed() {
        return null;
    }
}
