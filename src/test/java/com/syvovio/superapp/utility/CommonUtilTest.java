package com.syvovio.superapp.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The account and settings screens show the phone number masked as secrecyPhoneNumber(phone, 3, 7, "*"). */
public class CommonUtilTest {

    @Test
    public void shortOrMissingNumbersDoNotFail() {
        assertEquals("138**", CommonUtil.secrecyPhoneNumber("13812", 3, 7, "*"));
        assertEquals("", CommonUtil.secrecyPhoneNumber(null, 3, 7, "*"));
    }
}
