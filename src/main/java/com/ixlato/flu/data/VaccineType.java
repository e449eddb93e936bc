package com.ixlato.flu.data;

import android.content.Context;

import com.ixlato.flu.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Pairs a numeric vaccine id with the string resource holding its name.
 */
public class VaccineType {

    private int type;
    private int nameResId;

    public int getType() {
        return type;
    }

    public int getNameResId() {
        return nameResId;
    }

    /**
     * nameResId must be a valid string resource, or Resources.NotFoundException is thrown.
     */
    public String getName(Context context) {
        return context.getString(nameResId);
    }

    public VaccineType(int type, int nameResId) {
        this.type = type;
        this.nameResId = nameResId;
    }

    /**
     * List order is not id order. Ids 1 to 4 and 15 to 17 are always present and ids 5 to 14 only
     * with includeAllTypes, giving 7 or 17 entries. 16 and 17 always come last.
     */
    public static final ArrayList<VaccineType> getVaccineTypesList(boolean includeAllTypes) {
        ArrayList<VaccineType> types = new ArrayList<>();

        types.add(new VaccineType(2, R.string.vaccine_flu_nasal_spray));
        types.add(new VaccineType(15, R.string.vaccine_quadrivalent_flu_shot));
        types.add(new VaccineType(3, R.string.vaccine_high_dose_flu_shot));
        types.add(new VaccineType(1, R.string.vaccine_trivalent_flu_shot));
        types.add(new VaccineType(4, R.string.vaccine_intradermal_flu_shot));

        if (includeAllTypes) {
            types.add(new VaccineType(5, R.string.vaccine_hepatitis_a));
            types.add(new VaccineType(6, R.string.vaccine_hepatitis_b));
            types.add(new VaccineType(7, R.string.vaccine_hpv));
            types.add(new VaccineType(8, R.string.vaccine_meningococcal));
            types.add(new VaccineType(9, R.string.vaccine_mmr));
            types.add(new VaccineType(10, R.string.vaccine_pneumococcal));
            types.add(new VaccineType(11, R.string.vaccine_shingles_zoster));
            types.add(new VaccineType(12, R.string.vaccine_td));
            types.add(new VaccineType(14, R.string.vaccine_varicella));
            types.add(new VaccineType(13, R.string.vaccine_tdap));
        }
        types.add(new VaccineType(16, R.string.vaccine_recombinant_flu_shot));
        types.add(new VaccineType(17, R.string.vaccine_cell_based_flu_shot));

        return types;
    }

    /**
     * Must hold the same ids as getVaccineTypesList for the same flag, so a new type has to be
     * added in both places.
     */
    public static HashSet<Integer> getVaccineTypesMap(boolean includeAllTypes) {
        HashSet<Integer> retval = new HashSet<>();

        retval.add(1);
        retval.add(2);
        retval.add(3);
        retval.add(4);

        if (includeAllTypes) {
            retval.add(5);
            retval.add(6);
            retval.add(7);
            retval.add(8);
            retval.add(9);
            retval.add(10);
            retval.add(11);
            retval.add(12);
            retval.add(13);
            retval.add(14);
        }

        retval.add(15);
        retval.add(16);
        retval.add(17);

        return retval;
    }
}
