/*
 * Builds a spelling of a string with pinyin4j one character at a time, joining the readings with
 * no separator.
 */
package com.fenvilin.multimediaplayer.videoplayer.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinUtils {

	/**
	 * Each Chinese character becomes its first pinyin reading, lower case and without tone; other
	 * characters stay as they are.
	 */
	public static String chineneToSpell(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder spell = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			// A character with no reading gives null or an empty array, and a format exception
			// leaves pinyins null; in all these cases the character itself is kept, so "a1中"
			// becomes "a1zhong".
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (pinyins != null && pinyins.length > 0) {
				spell.append(pinyins[0]);
			} else {
				spell.append(c);
			}
		}
		return spell.toString();
	}
}
