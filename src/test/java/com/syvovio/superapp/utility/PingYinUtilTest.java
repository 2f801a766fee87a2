package com.syvovio.superapp.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The food search matches names by their pinyin (SearchFoodPopAdapter, AddFoodActivity). */
public class PingYinUtilTest {

    @Test
    public void spellsHanziAsToneLessPinyinAndKeepsOtherCharacters() {
        assertEquals("lvdou2", PingYinUtil.getPingYin("绿豆2"));
        assertEquals("ZSabc", PingYinUtil.converterToFirstSpell("张三abc"));
    }

    @Test
    public void givesNothingWhenTheFirstCharacterIsNeitherHanziNorLetter() {
        assertEquals("", PingYinUtil.getPingYin("2绿豆"));
    }
}
