/*
 * Orders contacts for a list: entries whose sort letter is null or "#" always go after lettered
 * ones, lettered entries compare by letter, and ties fall to the getSelling strings of the two
 * names compared ignoring case, then to the raw names.
 */
package com.ixnorex.hailiao.util;

import com.ixnorex.hailiao.entity.Contact;

import java.util.Comparator;

/**
 * 联系人按拼音排序：先按首字母 A-Z，"#"（非字母开头）排在最后；
 * 首字母相同时按名字的拼音，再按名字本身
 */
public class PinyinComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact o1, Contact o2) {
        String letter1 = o1.getSortLetter();
        String letter2 = o2.getSortLetter();
        // A null letter counts the same as "#", so comparing a contact with letter "A" against one
        // with a null letter gives -1 and the lettered contact comes first.
        boolean other1 = letter1 == null || "#".equals(letter1);
        boolean other2 = letter2 == null || "#".equals(letter2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        if (!other1) {
            int result = letter1.compareTo(letter2);
            if (result != 0) {
                return result;
            }
        }
        String name1 = o1.getName() == null ? "" : o1.getName();
        String name2 = o2.getName() == null ? "" : o2.getName();
        CharacterParser parser = CharacterParser.getInstance();
        int result = parser.getSelling(name1).compareToIgnoreCase(parser.getSelling(name2));
        if (result != 0) {
            return result;
        }
        return name1.compareTo(name2);
    }
}
