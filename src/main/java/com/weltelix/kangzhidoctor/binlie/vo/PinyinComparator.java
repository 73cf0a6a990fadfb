/*
 * Orders strings by the first character of what CharacterParser.getSelling returns for each,
 * upper-cased. Letters A–Z sort alphabetically, and any other first character is grouped as '#'
 * after all the letters.
 */
package com.weltelix.kangzhidoctor.binlie.vo;

import java.util.Comparator;

/**
 * 病例集排列   按姓名排列
 *
 */
public class PinyinComparator implements Comparator<String>{

	private CharacterParser characterParser;
	public PinyinComparator() {
		characterParser = CharacterParser.getInstance();
	}

    @Override
    public int compare(String lhs, String rhs) {
        // Only the first converted character is compared, so two strings whose results start "An"
        // and "Ao" tie with 0.
        String lhspinyin = characterParser.getSelling(lhs).substring(0,1).toUpperCase();
        String rhspinyin = characterParser.getSelling(rhs).substring(0,1).toUpperCase();
        if(!lhspinyin.matches("[A-Z]")){
            lhspinyin = "#";
        }
        if(!rhspinyin.matches("[A-Z]")){
            rhspinyin = "#";
        }
        // '#' ranks after every letter: "Z" against "#" gives -1, two '#' give 0, and '#' against
        // a letter gives 1.
        if(rhspinyin.equals("#")){
            return lhspinyin.equals("#") ? 0 : -1;
        }else if(lhspinyin.equals("#")){
            return 1;
        }
        return lhspinyin.compareTo(rhspinyin);

    }

}
