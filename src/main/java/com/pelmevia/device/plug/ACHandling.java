/*
 * Turns an air-conditioner serial number into an AcType category in two stages. A seven-digit
 * slice of the serial is parsed as an integer and looked up in a static table of model strings.
 * getDeviceType then classifies that string by testing substrings in a fixed order and returning
 * the first match. The table is filled once in the static initializer and only read afterwards. A
 * short serial, non-numeric digits, an unknown code or a string matching no marker each end in
 * AcType.NONE rather than an exception.
 */
package com.pelmevia.device.plug;

import static com.pelmevia.device.ac.data.AcCode.*;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.pelmevia.device.ac.data.AcType;

public abstract class ACHandling {

    /**
     * Keyed by the integer model code from AcCode and valued by the matching model string;
     * SparseArrayCompat stores the int keys without boxing them. A code absent from this table
     * makes get return null.
     */
    private static SparseArrayCompat<String> mAirTypes = new SparseArrayCompat<>();

    static {
        // Each put links one numeric code to its model string; putting the same code twice would
        // keep only the last value.
        mAirTypes.put(AC_Q1V_72, AC_Q1V_72_type);
        mAirTypes.put(AC_Q1V_50, AC_Q1V_50_type);
        mAirTypes.put(AC_Q1V_35, AC_Q1V_35_type);
        mAirTypes.put(AC_Q1V_26, AC_Q1V_26_type);

        mAirTypes.put(AC_Q1D_72, AC_Q1D_72_type);
        mAirTypes.put(AC_Q1D_50, AC_Q1D_50_type);

        mAirTypes.put(AC_PB_72, AC_PB_72_type);
        mAirTypes.put(AC_PB_50, AC_PB_50_type);

        mAirTypes.put(AC_QC_35, AC_QC_35_type);
        mAirTypes.put(AC_QC_26, AC_QC_26_type);

        mAirTypes.put(AC_Q1B_72, AC_Q1B_72_type);
        mAirTypes.put(AC_Q1B_50, AC_Q1B_50_type);
        mAirTypes.put(AC_Q1B_35, AC_Q1B_35_type);
        mAirTypes.put(AC_Q1B_26, AC_Q1B_26_type);

        mAirTypes.put(AC_Q1L_35, AC_Q1L_35_type);
        mAirTypes.put(AC_Q1L_26, AC_Q1L_26_type);

        mAirTypes.put(AC_DAW1_A3_35, AC_DAW1_A3_35_type);
        mAirTypes.put(AC_DAW1_A3_26, AC_DAW1_A3_26_type);
        mAirTypes.put(AC_DAW1_2_35, AC_DAW1_2_35_type);
        mAirTypes.put(AC_DAW1_2_32, AC_DAW1_2_32_type);
        mAirTypes.put(AC_DAW1_2_26, AC_DAW1_2_26_type);
        mAirTypes.put(AC_DAW1_A2_35, AC_DAW1_A2_35_type);
        mAirTypes.put(AC_DAW1_A2_26, AC_DAW1_A2_26_type);

        mAirTypes.put(AC_B2M_360, AC_B2M_360_type);
        mAirTypes.put(AC_E2M_360, AC_E2M_360_type);

        mAirTypes.put(AC_KC1BG, AC_KC1BG_type);
        mAirTypes.put(AC_KC1BJ, AC_KC1BJ_type);
        mAirTypes.put(AC_KC1BK, AC_KC1BK_type);
        mAirTypes.put(AC_KC1BM, AC_KC1BM_type);
        mAirTypes.put(AC_KC1BH, AC_KC1BH_type);

        mAirTypes.put(AC_KKCZ_1, AC_KKCZ_1_type);
        mAirTypes.put(AC_Q1N_26, AC_Q1N_26_type);
        mAirTypes.put(AC_Q1N_35, AC_Q1N_35_type);
        mAirTypes.put(AC_Q1L_51, AC_Q1L_51_type);
        mAirTypes.put(AC_Q1L_72, AC_Q1L_72_type);

        mAirTypes.put(AC_ZDKIZ_W1_H_A1_51, AC_ZDKIZ_W1_H_A1_51_type);
        mAirTypes.put(AC_ZDKIZ_W1_H_A2_72, AC_ZDKIZ_W1_H_A2_72_type);
        mAirTypes.put(AC_ZDKIZ_W1_H_A1_26, AC_ZDKIZ_W1_H_A1_26_type);
        mAirTypes.put(AC_ZDKIZ_W1_H_A2_35, AC_ZDKIZ_W1_H_A2_35_type);
        mAirTypes.put(AC_ZDKIZ_W1_H_A1_35, AC_ZDKIZ_W1_H_A1_35_type);
        mAirTypes.put(AC_ZDKIZ_W1_H_A2_26, AC_ZDKIZ_W1_H_A2_26_type);

        mAirTypes.put(AC_DKIZ_W1_H_2_26, AC_DKIZ_W1_H_2_26_type);
        mAirTypes.put(AC_DKIZ_W1_H_2_32, AC_DKIZ_W1_H_2_32_type);
        mAirTypes.put(AC_DKIZ_W1_H_2_35, AC_DKIZ_W1_H_2_35_type);
        mAirTypes.put(AC_KIZ_W1_H_2_26, AC_KIZ_W1_H_2_26_type);
        mAirTypes.put(AC_KIZ_W1_H_2_35, AC_KIZ_W1_H_2_35_type);
        mAirTypes.put(AC_AW1_2_26, AC_AW1_2_26_type);
        mAirTypes.put(AC_AW1_2_35, AC_AW1_2_35_type);

        mAirTypes.put(AC_DHIK_W1_H_2_26, AC_DHIK_W1_H_2_26_type);
        mAirTypes.put(AC_DHIK_W1_H_2_32, AC_DHIK_W1_H_2_32_type);
        mAirTypes.put(AC_DHIK_W1_H_2_35, AC_DHIK_W1_H_2_35_type);
        mAirTypes.put(AC_ZDHIK_W1_H_A3_26, AC_ZDHIK_W1_H_A3_26_type);
        mAirTypes.put(AC_ZDHIK_W1_H_A3_35, AC_ZDHIK_W1_H_A3_35_type);
        mAirTypes.put(AC_HIK_W1_H_2_35, AC_HIK_W1_H_2_35_type);
        mAirTypes.put(AC_HIK_W1_H_2_26, AC_HIK_W1_H_2_26_type);
        mAirTypes.put(AC_HIK_W1_H_2_32, AC_HIK_W1_H_2_32_type);
        mAirTypes.put(AC_HIK_W1_H_2_23, AC_HIK_W1_H_2_23_type);
        mAirTypes.put(AC_DHIK_W1_H_2_23, AC_DHIK_W1_H_2_23_type);
        mAirTypes.put(AC_ZDHIK_W1_H_A2_35, AC_ZDHIK_W1_H_A2_35_type);
        mAirTypes.put(AC_ZDHIK_W1_H_A2_26, AC_ZDHIK_W1_H_A2_26_type);
        mAirTypes.put(AC_ZDHIK_W1_H_A1_26, AC_ZDHIK_W1_H_A1_26_type);

        mAirTypes.put(AC_DKIZ_W1_H_2_52, AC_DKIZ_W1_H_2_52_type);
        mAirTypes.put(AC_DKIZ_W1_H_2_72, AC_DKIZ_W1_H_2_72_type);
        mAirTypes.put(AC_DVPC_W1_H_2_52, AC_DVPC_W1_H_2_52_type);
        mAirTypes.put(AC_DVPC_W1_H_2_72, AC_DVPC_W1_H_2_72_type);

        mAirTypes.put(AC_Q1V_SK_72, AC_Q1V_SK_72_type);
        mAirTypes.put(AC_Q1V_K_35, AC_Q1V_K_35_type);
        mAirTypes.put(AC_Q1D_SK_72, AC_Q1D_SK_72_type);
        mAirTypes.put(AC_Q1V_VS_26, AC_Q1V_VS_26_type);
        mAirTypes.put(AC_Q1V_VS_35, AC_Q1V_VS_35_type);
        mAirTypes.put(AC_Q1V_VS_72, AC_Q1V_VS_72_type);
        mAirTypes.put(AC_Q1V_VISA_72, AC_Q1V_VISA_72_type);
        mAirTypes.put(AC_Q1V_VISA_35, AC_Q1V_VISA_35_type);
        mAirTypes.put(AC_Q1B_SK_72, AC_Q1B_SK_72_type);
        mAirTypes.put(AC_Q1B_K_35, AC_Q1B_K_35_type);
        mAirTypes.put(AC_ZDVPB_C1_H_A2_SK_72, AC_ZDVPB_C1_H_A2_SK_72_type);
        mAirTypes.put(AC_ZDSQC_C1_H_A2_K_35, AC_ZDSQC_C1_H_A2_K_35_type);

        mAirTypes.put(AC_AIRCLEANER_E2M, AC_AIRCLEANER_E2M_type);
        mAirTypes.put(AC_AIRCLEANER_B2M, AC_AIRCLEANER_B2M_type);
    }

    /**
     * A null or empty serial is rejected up front; otherwise the model string found for the serial
     * is classified, and a missing string also yields NONE inside getDeviceType.
     */
    public static AcType getTypeFromSn(String acSn) {
        if(TextUtils.isEmpty(acSn)) return AcType.NONE;
        String deviceType = getDeviceTypeFromSn(acSn);
        return getDeviceType(deviceType);
    }

    public static String getDeviceTypeFromSn(String acSn) {
        String subSn = "";
        // Characters at index 3 through 9 are needed, so a serial shorter than 10 characters gives
        // an empty string.
        if(TextUtils.isEmpty(acSn) || acSn.length() < 10) return subSn;
        // The end index 10 is exclusive, so exactly seven characters are taken; for a serial
        // "ABC1234567XY" the slice is "1234567".
        subSn = acSn.substring(3, 10);
        try {
            // Leading zeros disappear in parsing, so a slice "0001234" looks up code 1234.
            int code = Integer.parseInt(subSn);
            // Returns null, not an empty string, when the code is not in the table; getDeviceType
            // treats null and empty alike as NONE.
            return mAirTypes.get(code);
        } catch (NumberFormatException e) {
            // Non-digit characters in the slice land here and give an empty string.
            e.printStackTrace();
            return "";

        }
    }

    /**
     * Every test uses contains or endsWith and the first hit returns, so the order of the branches
     * decides the result when one model string holds several markers.
     */
    public static AcType getDeviceType(String deviceType) {
        if(TextUtils.isEmpty(deviceType)) return AcType.NONE;
        AcType device = AcType.NONE;
        try {
            if (TextUtils.isEmpty(deviceType))
                return device;
            // Q1A and Q1M are tested first, so a string containing either becomes Q1M even if it
            // also holds a later marker such as QC.
            if (deviceType.contains("Q1A") || deviceType.contains("Q1M")) {
                return AcType.Q1M;
            } else if (deviceType.contains("KC1")) {
                return AcType.KZ_BOX;
            } else if (deviceType.contains("Q1D")) {
                return AcType.Q1D;
            } else if (deviceType.contains("QC")) {
                return AcType.QC;
            } else if (deviceType.endsWith("DAW1+2")) {
                return AcType.E_2_GUA;
            } else if (deviceType.endsWith("DAW1+A2")) {
                return AcType.E_A_GUA;
            } else if (deviceType.endsWith("DAW1+A3")) {
                return AcType.E_A_GUA;
            } else if (deviceType.contains("AIR") || deviceType.contains("B2M") || deviceType.contains("E2M")) {
                return AcType.AIR_CLEANER;
            }
            // Unlike the other branches, Q1V, PB and Q1B do not return early; they set device and
            // fall through to the final return.
            if (deviceType.contains("Q1V")) {
                // Characters at index 4 and 5 are read as a two-digit size: "35" gives 35, under
                // 50, so Q1V_gua, while "72" gives Q1V_gui. A string shorter than six characters
                // makes substring throw, and the outer catch leaves NONE.
                String level = deviceType.substring(4, 6);
                try {
                    int value = Integer.parseInt(level);
                    if (value < 50)
                        device = AcType.Q1V_gua;
                    else
                        device = AcType.Q1V_gui;
                } catch (NumberFormatException e) {
                    // A non-numeric size leaves device at NONE.
                    e.printStackTrace();
                }
            } else if (deviceType.contains("PB")) {
                String level = deviceType.substring(4, 6);
                try {
                    int value = Integer.parseInt(level);
                    // Same size split as Q1V, but a PB size under 50 is reported as QC, not PB.
                    if (value < 50)
                        device = AcType.QC;
                    else
                        device = AcType.PB;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (deviceType.contains("Q1B")) {
                String level = deviceType.substring(4, 6);
                try {
                    int value = Integer.parseInt(level);
                    if (value < 50)
                        device = AcType.Q1B_GUA;
                    else
                        device = AcType.Q1B_GUI;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (deviceType.contains("Q1N")) {
                return AcType.Q1N;
            } else if (deviceType.contains("Q1L")) {
                return AcType.Q1L;
            } else if (deviceType.contains("ZDKIZ(W1-H)+A1")) {
                return AcType.GT_ZDKIZ;
            } else if (deviceType.contains("ZDKIZ(W1-H)+A2")) {
                return AcType.GT_ZDKIZ;
            } else if (deviceType.contains("DKIZ(W1-H)+2")) {
                return AcType.GT_DKIZ;
            } else if (deviceType.contains("KIZ(W1-H)+2")) {
                return AcType.GT_KIZ;
            } else if (deviceType.contains("AW1+2")) {
                return AcType.E_A_GUA;
            } else if (deviceType.contains("ZDKIZ(W1-H)+A1")) {
                return AcType.E_AW1;
            } else if (deviceType.contains("DHIK(W1-H)+2")) {
                return AcType.GT_DHIK;
            } else if (deviceType.contains("ZDHIK(W1-H)+A3")) {
                return AcType.GT_ZDHIK;
            } else if (deviceType.contains("HIK(W1-H)+2")) {
                return AcType.GT_HIK;
            } else if (deviceType.contains("ZDHIK(W1-H)+A2")) {
                return AcType.GT_ZDHIK;
            } else if (deviceType.contains("DVPC(W1-H)+2")) {
                return AcType.GT_DVPC;
            }
        } catch (Exception e) {
            // Catches runtime errors such as the substring above on a too-short string; these
            // occur before device is assigned, so NONE is returned.
            e.printStackTrace();
        }
        // Reached by the Q1V, PB and Q1B branches and when no marker matches, which gives NONE.
        return device;
    }
}
