/*
 * Pairs vaccine ids from FluNearYouApi with string resources and builds the vaccine choices.
 * getVaccineTypesList returns ordered entries, and getVaccineTypesMap returns a HashSet of the
 * same ids. Both always include the flu vaccines and add ten other vaccines when includeAllTypes
 * is true.
 */
package com.ixlato.flu.data;

import android.content.Context;

import com.ixlato.flu.R;
import com.ixlato.flu.api.FluNearYouApi;

import java.util.ArrayList;
import java.util.HashSet;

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
     * Looks the name up through the given context on each call.
     */
    public String getName(Context context) {
        return context.getString(nameResId);
    }

    public VaccineType(int type, int nameResId) {
        this.type = type;
        this.nameResId = nameResId;
    }

    /**
     * Builds the list in display order: five flu entries, then the ten others if requested, then
     * recombinant and cell-based last. That gives 7 entries, or 17 with all types, and each call
     * creates new objects.
     */
    public static final ArrayList<VaccineType> getVaccineTypesList(boolean includeAllTypes) {
        ArrayList<VaccineType> types = new ArrayList<>();

        types.add(new VaccineType(FluNearYouApi.VACCINE_FLU_NASAL_SPRAY, R.string.vaccine_flu_nasal_spray));
        types.add(new VaccineType(FluNearYouApi.VACCINE_QUADRIVALENT_FLU_SHOT, R.string.vaccine_quadrivalent_flu_shot));
        types.add(new VaccineType(FluNearYouApi.VACCINE_HIGH_DOSE_FLU_SHOT, R.string.vaccine_high_dose_flu_shot));
        types.add(new VaccineType(FluNearYouApi.VACCINE_TRIVALENT_FLU_SHOT, R.string.vaccine_trivalent_flu_shot));
        types.add(new VaccineType(FluNearYouApi.VACCINE_INTRADERMAL_FLU_SHOT, R.string.vaccine_intradermal_flu_shot));

        if (includeAllTypes) {
            types.add(new VaccineType(FluNearYouApi.VACCINE_HEPATITIS_A, R.string.vaccine_hepatitis_a));
            types.add(new VaccineType(FluNearYouApi.VACCINE_HEPATITIS_B, R.string.vaccine_hepatitis_b));
            types.add(new VaccineType(FluNearYouApi.VACCINE_HPV, R.string.vaccine_hpv));
            types.add(new VaccineType(FluNearYouApi.VACCINE_MENINGOCOCCAL, R.string.vaccine_meningococcal));
            types.add(new VaccineType(FluNearYouApi.VACCINE_MMR, R.string.vaccine_mmr));
            types.add(new VaccineType(FluNearYouApi.VACCINE_PNEUMOCOCCAL, R.string.vaccine_pneumococcal));
            types.add(new VaccineType(FluNearYouApi.VACCINE_SHINGLES_ZOSTER, R.string.vaccine_shingles_zoster));
            types.add(new VaccineType(FluNearYouApi.VACCINE_TD, R.string.vaccine_td));
            types.add(new VaccineType(FluNearYouApi.VACCINE_VARICELLA, R.string.vaccine_varicella));
            types.add(new VaccineType(FluNearYouApi.VACCINE_TDAP, R.string.vaccine_tdap));
        }
        types.add(new VaccineType(FluNearYouApi.VACCINE_RECOMBINANT_FLU_SHOT, R.string.vaccine_recombinant_flu_shot));
        types.add(new VaccineType(FluNearYouApi.VACCINE_CELL_BASED_FLU_SHOT, R.string.vaccine_cell_based_flu_shot));

        return types;
    }

    /**
     * Adds the same ids as getVaccineTypesList, but to a HashSet, so only membership is kept, not
     * order. It holds 7 ids, or 17 with all types, provided the id constants are distinct. A new
     * vaccine has to be added here as well as to the list.
     */
    public static HashSet<Integer> getVaccineTypesMap(boolean includeAllTypes) {
        HashSet<Integer> ids = new HashSet<>();

        ids.add(FluNearYouApi.VACCINE_TRIVALENT_FLU_SHOT);
        ids.add(FluNearYouApi.VACCINE_FLU_NASAL_SPRAY);
        ids.add(FluNearYouApi.VACCINE_HIGH_DOSE_FLU_SHOT);
        ids.add(FluNearYouApi.VACCINE_INTRADERMAL_FLU_SHOT);

        if (includeAllTypes) {
            ids.add(FluNearYouApi.VACCINE_HEPATITIS_A);
            ids.add(FluNearYouApi.VACCINE_HEPATITIS_B);
            ids.add(FluNearYouApi.VACCINE_HPV);
            ids.add(FluNearYouApi.VACCINE_MENINGOCOCCAL);
            ids.add(FluNearYouApi.VACCINE_MMR);
            ids.add(FluNearYouApi.VACCINE_PNEUMOCOCCAL);
            ids.add(FluNearYouApi.VACCINE_SHINGLES_ZOSTER);
            ids.add(FluNearYouApi.VACCINE_TD);
            ids.add(FluNearYouApi.VACCINE_TDAP);
            ids.add(FluNearYouApi.VACCINE_VARICELLA);
        }

        ids.add(FluNearYouApi.VACCINE_QUADRIVALENT_FLU_SHOT);
        ids.add(FluNearYouApi.VACCINE_RECOMBINANT_FLU_SHOT);
        ids.add(FluNearYouApi.VACCINE_CELL_BASED_FLU_SHOT);

        return ids;
    }
}
