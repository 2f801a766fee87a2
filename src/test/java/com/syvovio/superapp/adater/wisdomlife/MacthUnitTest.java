package com.syvovio.superapp.adater.wisdomlife;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * Amounts imported into the basket from a recipe: BasketListActivity reads each one as
 * MacthUnit.getFoodunit(TextZHToALB.bulidTextZHToALB(text)) into {count, unit}.
 */
public class MacthUnitTest {

    private static String[] amount(String text) {
        return MacthUnit.getFoodunit(TextZHToALB.bulidTextZHToALB(text));
    }

    @Test
    public void readsChineseNumeralsAndPrefersTheMeasuredUnit() {
        assertArrayEquals(new String[]{"200", "克"}, amount("两百克"));
        assertArrayEquals(new String[]{"15", "ml"}, amount("十五ml"));
        assertArrayEquals(new String[]{"105", "g"}, amount("一百零五g"));
        assertArrayEquals(new String[]{"1.5", "升"}, amount("一点五升"));
        assertArrayEquals(new String[]{"250", "g"}, amount("三个 250g"));
        assertArrayEquals(new String[]{"2", "两"}, amount("二两"));
        // decimals after a bare ten, and "两" as the unit after decimals
        assertArrayEquals(new String[]{"10.5", "克"}, amount("十点五克"));
        assertArrayEquals(new String[]{"1.5", "两"}, amount("一点五两"));
    }

    @Test
    public void readsFractionsInBothForms() {
        assertArrayEquals(new String[]{"0.3", "勺"}, amount("三分之一勺"));
        assertArrayEquals(new String[]{"0.5", "kg"}, amount("1/2kg"));
        // each fraction keeps its own value
        assertArrayEquals(new String[]{"0.5", "勺"}, amount("1/2勺1/4杯"));
    }

    @Test
    public void givesNoAmountWhenTheTextHasNone() {
        assertArrayEquals(new String[]{null, null}, amount("适量"));
        assertArrayEquals(new String[]{null, null}, amount("百合"));
    }
}
