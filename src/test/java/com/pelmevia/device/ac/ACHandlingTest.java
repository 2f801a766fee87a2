package com.pelmevia.device.ac;

import static org.junit.Assert.assertEquals;

import com.pelmevia.device.ac.data.AcCode;
import com.pelmevia.device.ac.data.AcType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ACHandling's rules from the sn's model code to the AC family, and its plug twin agreeing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ACHandlingTest {

    private static String sn(int code) {
        return "AC0" + code + "0001";
    }

    @Test
    public void modelCodeInSnGivesFamily() {
        assertEquals(AcType.Q1V_gui, ACHandling.getTypeFromSn(sn(AcCode.AC_Q1V_72)));
        assertEquals(AcType.Q1V_gua, ACHandling.getTypeFromSn(sn(AcCode.AC_Q1V_35)));
        // A PB below 50 counts as QC.
        assertEquals(AcType.PB, ACHandling.getTypeFromSn(sn(AcCode.AC_PB_50)));
        assertEquals(AcType.QC, ACHandling.getTypeFromSn(sn(AcCode.AC_ZDSQC_C1_H_A2_K_35)));
        // Longer patterns win over the shorter ones they contain.
        assertEquals(AcType.GT_DKIZ, ACHandling.getTypeFromSn(sn(AcCode.AC_DKIZ_W1_H_2_35)));
        assertEquals(AcType.GT_KIZ, ACHandling.getTypeFromSn(sn(AcCode.AC_KIZ_W1_H_2_35)));
        assertEquals(AcType.E_2_GUA, ACHandling.getTypeFromSn(sn(AcCode.AC_DAW1_2_26)));
        assertEquals(AcType.E_A_GUA, ACHandling.getTypeFromSn(sn(AcCode.AC_AW1_2_26)));
        assertEquals(AcType.AIR_CLEANER, ACHandling.getTypeFromSn(sn(AcCode.AC_AIRCLEANER_B2M)));
        assertEquals(AcType.KZ_BOX, com.pelmevia.device.plug.ACHandling.getTypeFromSn(sn(AcCode.AC_KKCZ_1)));
        assertEquals(AcCode.AC_Q1L_51_type, ACHandling.getDeviceTypeFromSn(sn(AcCode.AC_Q1L_51)));
    }

    @Test
    public void unknownOrBadCodeGivesNone() {
        assertEquals(AcType.NONE, ACHandling.getTypeFromSn("AC09999999XYZ"));
        assertEquals(AcType.NONE, ACHandling.getTypeFromSn("ACXabcdefgXYZ"));
        assertEquals(AcType.NONE, com.pelmevia.device.plug.ACHandling.getTypeFromSn(""));
    }
}
