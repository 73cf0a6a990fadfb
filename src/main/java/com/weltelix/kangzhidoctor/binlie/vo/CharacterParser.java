/*
 * One shared converter, built eagerly, turns Chinese characters into lowercase pinyin without
 * tones using pinyin4j. Its fixed output format writes ü as v, so 绿 becomes lv.
 */
package com.weltelix.kangzhidoctor.binlie.vo;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音
 */
public class CharacterParser {
	/**
	 * The single instance; its format is set once in the private constructor and is never changed
	 * afterwards.
	 */
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把字符串中的汉字转成不带声调的小写拼音（多音字取第一个读音），其他字符原样保留
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyin;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// Only tone marks without u-unicode are refused, and the format above has none.
				throw new IllegalStateException(e);
			}
			// pinyin4j gives no readings for characters that are not Chinese, so letters, digits
			// and spaces are copied as they are; 张三A becomes zhangsanA.
			if (pinyin == null || pinyin.length == 0) {
				buffer.append(c);
			} else {
				buffer.append(pinyin[0]);
			}
		}
		return buffer.toString();
	}
}
