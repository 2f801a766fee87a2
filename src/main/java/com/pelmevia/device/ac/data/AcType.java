package com.pelmevia.device.ac.data;

/**
 * Air-conditioner families (and the air cleaner and control box) ACHandling tells apart.
 */
public enum AcType {
    NONE, Q1M, KZ_BOX, Q1D, QC, E_2_GUA, E_A_GUA, AIR_CLEANER, Q1V_gua, Q1V_gui, PB, Q1B_GUA, Q1B_GUI,
    Q1N, Q1L, GT_ZDKIZ, GT_DKIZ, GT_KIZ, E_AW1, GT_DHIK, GT_ZDHIK, GT_HIK, GT_DVPC
}
