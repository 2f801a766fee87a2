/*
 * Maps a device sn to an air-conditioner category in two steps. First, a seven-digit code cut from
 * the sn is looked up in a static table of type strings. Then the type string is tested against an
 * ordered list of substring rules to pick an AcType. Every failure path, whether an empty or short
 * sn, a non-numeric or unknown code, or an unmatched or malformed type string, ends in AcType.NONE
 * instead of an exception. All state and methods are static.
 */
package com.pelmevia.device.ac;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.pelmevia.device.ac.data.AcCode;
import com.pelmevia.device.ac.data.AcType;

/**
 * Declared abstract and has no instance members; callers use only its static methods.
 */
public abstract class ACHandling {


    /**
     * Maps each numeric model code read from an sn to that model's type string; the static block
     * below fills it and the class only reads it afterwards.
     */
    private static SparseArrayCompat<String> mAirTypes = new SparseArrayCompat<>();
    static {

        mAirTypes.put(AcCode.AC_Q1V_72, AcCode.AC_Q1V_72_type);
        mAirTypes.put(AcCode.AC_Q1V_50, AcCode.AC_Q1V_50_type);
        mAirTypes.put(AcCode.AC_Q1V_35, AcCode.AC_Q1V_35_type);
        mAirTypes.put(AcCode.AC_Q1V_26, AcCode.AC_Q1V_26_type);
        mAirTypes.put(AcCode.AC_Q1D_72, AcCode.AC_Q1D_72_type);
        mAirTypes.put(AcCode.AC_Q1D_50, AcCode.AC_Q1D_50_type);
        mAirTypes.put(AcCode.AC_PB_72, AcCode.AC_PB_72_type);
        mAirTypes.put(AcCode.AC_PB_50, AcCode.AC_PB_50_type);
        mAirTypes.put(AcCode.AC_QC_35, AcCode.AC_QC_35_type);
        mAirTypes.put(AcCode.AC_QC_26, AcCode.AC_QC_26_type);
        mAirTypes.put(AcCode.AC_Q1B_72, AcCode.AC_Q1B_72_type);
        mAirTypes.put(AcCode.AC_Q1B_50, AcCode.AC_Q1B_50_type);
        mAirTypes.put(AcCode.AC_Q1B_35, AcCode.AC_Q1B_35_type);
        mAirTypes.put(AcCode.AC_Q1B_26, AcCode.AC_Q1B_26_type);
        mAirTypes.put(AcCode.AC_Q1L_35, AcCode.AC_Q1L_35_type);
        mAirTypes.put(AcCode.AC_Q1L_26, AcCode.AC_Q1L_26_type);
        mAirTypes.put(AcCode.AC_DAW1_A3_35, AcCode.AC_DAW1_A3_35_type);
        mAirTypes.put(AcCode.AC_DAW1_A3_26, AcCode.AC_DAW1_A3_26_type);
        mAirTypes.put(AcCode.AC_DAW1_2_35, AcCode.AC_DAW1_2_35_type);
        mAirTypes.put(AcCode.AC_DAW1_2_32, AcCode.AC_DAW1_2_32_type);
        mAirTypes.put(AcCode.AC_DAW1_2_26, AcCode.AC_DAW1_2_26_type);
        mAirTypes.put(AcCode.AC_DAW1_A2_35, AcCode.AC_DAW1_A2_35_type);
        mAirTypes.put(AcCode.AC_DAW1_A2_26, AcCode.AC_DAW1_A2_26_type);
        mAirTypes.put(AcCode.AC_B2M_360, AcCode.AC_B2M_360_type);
        mAirTypes.put(AcCode.AC_E2M_360, AcCode.AC_E2M_360_type);
        mAirTypes.put(AcCode.AC_KC1BG, AcCode.AC_KC1BG_type);
        mAirTypes.put(AcCode.AC_KC1BJ, AcCode.AC_KC1BJ_type);
        mAirTypes.put(AcCode.AC_KC1BK, AcCode.AC_KC1BK_type);
        mAirTypes.put(AcCode.AC_KC1BM, AcCode.AC_KC1BM_type);
        mAirTypes.put(AcCode.AC_KC1BH, AcCode.AC_KC1BH_type);
        mAirTypes.put(AcCode.AC_KKCZ_1, AcCode.AC_KKCZ_1_type);

        mAirTypes.put(AcCode.AC_Q1N_26, AcCode.AC_Q1N_26_type);
        mAirTypes.put(AcCode.AC_Q1N_35, AcCode.AC_Q1N_35_type);
        mAirTypes.put(AcCode.AC_Q1L_51, AcCode.AC_Q1L_51_type);
        mAirTypes.put(AcCode.AC_Q1L_72, AcCode.AC_Q1L_72_type);
        mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A1_51, AcCode.AC_ZDKIZ_W1_H_A1_51_type);
        mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A2_72, AcCode.AC_ZDKIZ_W1_H_A2_72_type);
        mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A1_26, AcCode.AC_ZDKIZ_W1_H_A1_26_type);
        mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A2_35, AcCode.AC_ZDKIZ_W1_H_A2_35_type);
        mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A1_35, AcCode.AC_ZDKIZ_W1_H_A1_35_type);
        mAirTypes.put(AcCode.AC_ZDKIZ_W1_H_A2_26, AcCode.AC_ZDKIZ_W1_H_A2_26_type);
        mAirTypes.put(AcCode.AC_DKIZ_W1_H_2_26, AcCode.AC_DKIZ_W1_H_2_26_type);
        mAirTypes.put(AcCode.AC_DKIZ_W1_H_2_32, AcCode.AC_DKIZ_W1_H_2_32_type);
        mAirTypes.put(AcCode.AC_DKIZ_W1_H_2_35, AcCode.AC_DKIZ_W1_H_2_35_type);
        mAirTypes.put(AcCode.AC_KIZ_W1_H_2_26, AcCode.AC_KIZ_W1_H_2_26_type);
        mAirTypes.put(AcCode.AC_KIZ_W1_H_2_35, AcCode.AC_KIZ_W1_H_2_35_type);
        mAirTypes.put(AcCode.AC_AW1_2_26, AcCode.AC_AW1_2_26_type);
        mAirTypes.put(AcCode.AC_AW1_2_35, AcCode.AC_AW1_2_35_type);
        mAirTypes.put(AcCode.AC_DHIK_W1_H_2_26, AcCode.AC_DHIK_W1_H_2_26_type);
        mAirTypes.put(AcCode.AC_DHIK_W1_H_2_32, AcCode.AC_DHIK_W1_H_2_32_type);
        mAirTypes.put(AcCode.AC_DHIK_W1_H_2_35, AcCode.AC_DHIK_W1_H_2_35_type);
        mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A3_26, AcCode.AC_ZDHIK_W1_H_A3_26_type);
        mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A3_35, AcCode.AC_ZDHIK_W1_H_A3_35_type);
        mAirTypes.put(AcCode.AC_HIK_W1_H_2_35, AcCode.AC_HIK_W1_H_2_35_type);
        mAirTypes.put(AcCode.AC_HIK_W1_H_2_26, AcCode.AC_HIK_W1_H_2_26_type);
        mAirTypes.put(AcCode.AC_HIK_W1_H_2_32, AcCode.AC_HIK_W1_H_2_32_type);
        mAirTypes.put(AcCode.AC_HIK_W1_H_2_23, AcCode.AC_HIK_W1_H_2_23_type);
        mAirTypes.put(AcCode.AC_DHIK_W1_H_2_23, AcCode.AC_DHIK_W1_H_2_23_type);
        mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A2_35, AcCode.AC_ZDHIK_W1_H_A2_35_type);
        mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A2_26, AcCode.AC_ZDHIK_W1_H_A2_26_type);
        mAirTypes.put(AcCode.AC_ZDHIK_W1_H_A1_26, AcCode.AC_ZDHIK_W1_H_A1_26_type);
        mAirTypes.put(AcCode.AC_DKIZ_W1_H_2_52, AcCode.AC_DKIZ_W1_H_2_52_type);
        mAirTypes.put(AcCode.AC_DKIZ_W1_H_2_72, AcCode.AC_DKIZ_W1_H_2_72_type);
        mAirTypes.put(AcCode.AC_DVPC_W1_H_2_52, AcCode.AC_DVPC_W1_H_2_52_type);
        mAirTypes.put(AcCode.AC_DVPC_W1_H_2_72, AcCode.AC_DVPC_W1_H_2_72_type);

        mAirTypes.put(AcCode.AC_Q1V_SK_72, AcCode.AC_Q1V_SK_72_type);
        mAirTypes.put(AcCode.AC_Q1V_K_35, AcCode.AC_Q1V_K_35_type);
        mAirTypes.put(AcCode.AC_Q1D_SK_72, AcCode.AC_Q1D_SK_72_type);
        mAirTypes.put(AcCode.AC_Q1V_VS_26, AcCode.AC_Q1V_VS_26_type);
        mAirTypes.put(AcCode.AC_Q1V_VS_35, AcCode.AC_Q1V_VS_35_type);
        mAirTypes.put(AcCode.AC_Q1V_VS_72, AcCode.AC_Q1V_VS_72_type);
        mAirTypes.put(AcCode.AC_Q1V_VISA_72, AcCode.AC_Q1V_VISA_72_type);
        mAirTypes.put(AcCode.AC_Q1V_VISA_35, AcCode.AC_Q1V_VISA_35_type);
        mAirTypes.put(AcCode.AC_Q1B_SK_72, AcCode.AC_Q1B_SK_72_type);
        mAirTypes.put(AcCode.AC_Q1B_K_35, AcCode.AC_Q1B_K_35_type);
        mAirTypes.put(AcCode.AC_ZDVPB_C1_H_A2_SK_72, AcCode.AC_ZDVPB_C1_H_A2_SK_72_type);
        mAirTypes.put(AcCode.AC_ZDSQC_C1_H_A2_K_35, AcCode.AC_ZDSQC_C1_H_A2_K_35_type);
        mAirTypes.put(AcCode.AC_AIRCLEANER_E2M, AcCode.AC_AIRCLEANER_E2M_type);
        mAirTypes.put(AcCode.AC_AIRCLEANER_B2M, AcCode.AC_AIRCLEANER_B2M_type);
    }

    /**
     * Chains the two lookups below, so an sn whose code is missing from the table also yields
     * NONE.
     */
    public static AcType getTypeFromSn(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return AcType.NONE;
        }
        return getDeviceType(getDeviceTypeFromSn(sn));
    }

    /**
     * Returns "" for a short or non-numeric sn and null for a code absent from the table;
     * getDeviceType treats both the same way.
     */
    public static String getDeviceTypeFromSn(String sn) {
        if (TextUtils.isEmpty(sn) || sn.length() < 10) {
            return "";
        }
        // Takes the seven characters at index 3 to 9; a shorter sn returns "" above. For example,
        // "0012345" parses to 12345, since leading zeros are accepted.
        String code = sn.substring(3, 10);
        try {
            int codeId = Integer.parseInt(code);
            // SparseArrayCompat.get returns null for a missing key, which is how an unknown code
            // becomes null here.
            return mAirTypes.get(codeId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The first matching rule wins, so the order of the tests decides the result wherever one type
     * string could match more than one rule.
     */
    public static AcType getDeviceType(String mType) {
        if (TextUtils.isEmpty(mType)) {
            return AcType.NONE;
        }
        AcType type = AcType.NONE;
        String tmp = "";
        try {
            if (TextUtils.isEmpty(mType)) {

                return type;

            }

            // Q1A and Q1M are tested before every other rule, so either marker decides the result
            // even if other markers are also present.
            if (mType.contains("Q1A") || mType.contains("Q1M")) {

                type = AcType.Q1M;

            } else if (mType.contains("KC1")) {

                type = AcType.KZ_BOX;

            } else if (mType.contains("Q1D")) {

                type = AcType.Q1D;

            } else if (mType.contains("QC")) {

                // This contains test runs before the PB and Q1B rules, so any type string with QC
                // anywhere in it lands here.
                type = AcType.QC;

            } else if (mType.endsWith("DAW1+2")) {

                // A string ending in DAW1+2 also contains AW1+2, so this test has to stay ahead of
                // the later AW1+2 rule.
                type = AcType.E_2_GUA;

            } else if (mType.endsWith("DAW1+A2")) {

                type = AcType.E_A_GUA;

            } else if (mType.endsWith("DAW1+A3")) {

                // The A2 and A3 endings map to the same category.
                type = AcType.E_A_GUA;

            } else if (mType.contains("AIR") || mType.contains("B2M") || mType.contains("E2M")) {

                // Air-cleaner strings are matched only after the air-conditioner rules above have
                // failed.
                type = AcType.AIR_CLEANER;

            } else if (mType.contains("Q1V")) {

                // The characters at index 4 and 5 are read as a number. Below 50 gives Q1V_gua and
                // 50 or more gives Q1V_gui, so "35" gives gua and "72" gives gui. A string shorter
                // than six characters throws in substring, and the outer catch leaves NONE;
                // non-digits leave NONE through the inner catch.
                tmp = mType.substring(4, 6);

                try {
                    type = Integer.parseInt(tmp) < 50 ? AcType.Q1V_gua : AcType.Q1V_gui;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (mType.contains("PB")) {

                tmp = mType.substring(4, 6);

                try {
                    // This uses the same two-digit split as the Q1V rule, but a value below 50,
                    // such as 35, maps to QC, and 50 or more maps to PB.
                    type = Integer.parseInt(tmp) < 50 ? AcType.QC : AcType.PB;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (mType.contains("Q1B")) {

                tmp = mType.substring(4, 6);

                try {
                    // Same split again: for example, 26 gives Q1B_GUA and 72 gives Q1B_GUI.
                    type = Integer.parseInt(tmp) < 50 ? AcType.Q1B_GUA : AcType.Q1B_GUI;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (mType.contains("Q1N")) {

                type = AcType.Q1N;

            } else if (mType.contains("Q1L")) {

                type = AcType.Q1L;

            } else if (mType.contains("ZDKIZ(W1-H)+A1")) {

                type = AcType.GT_ZDKIZ;

            } else if (mType.contains("ZDKIZ(W1-H)+A2")) {
                type = AcType.GT_ZDKIZ;
            } else if (mType.contains("DKIZ(W1-H)+2")) {
                // Any string containing DKIZ(W1-H)+2 also contains KIZ(W1-H)+2, so this rule must
                // stay above the KIZ one.
                type = AcType.GT_DKIZ;
            } else if (mType.contains("KIZ(W1-H)+2")) {
                type = AcType.GT_KIZ;
            } else if (mType.contains("AW1+2")) {
                type = AcType.E_A_GUA;
            } else if (mType.contains("ZDKIZ(W1-H)+A1")) {
                type = AcType.E_AW1;
            } else if (mType.contains("DHIK(W1-H)+2")) {
                // Any string containing DHIK(W1-H)+2 also contains HIK(W1-H)+2, so this rule must
                // stay above the HIK one.
                type = AcType.GT_DHIK;
            } else if (mType.contains("ZDHIK(W1-H)+A3")) {
                type = AcType.GT_ZDHIK;
            } else if (mType.contains("HIK(W1-H)+2")) {
                type = AcType.GT_HIK;
            } else if (mType.contains("ZDHIK(W1-H)+A2")) {
                type = AcType.GT_ZDHIK;
            } else if (mType.contains("DVPC(W1-H)+2")) {

                type = AcType.GT_DVPC;

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Still NONE when no rule matched or when parsing inside a matched rule failed.
        return type;
    }
}
