/*
 * Checks that setting a contact's name derives its sort letter, and that PinyinComparator orders
 * contacts by that letter.
 */
package com.ixnorex.hailiao.util;

import com.ixnorex.hailiao.entity.Contact;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The contact screens' order: by pinyin initial A-Z, names not starting with a letter ("#") last. */
public class PinyinComparatorTest {

    @Test
    public void contactsSortByPinyinInitialWithOthersLast() {
        List<Contact> contacts = new ArrayList<>();
        // Chinese names, a number, and lower- and upper-case Latin names.
        for (String name : new String[]{"张三", "110", "bob", "王五", "阿明", "李四", "Carl"}) {
            Contact contact = new Contact();
            contact.setName(name); // as the screens do; it sets the sort letter
            contacts.add(contact);
        }
        Collections.sort(contacts, new PinyinComparator());

        List<String> names = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        for (Contact contact : contacts) {
            names.add(contact.getName());
            letters.add(contact.getSortLetter());
        }
        // Letters compare without regard to case (bob before Carl), 阿 sorts under A, and the
        // number goes last under #.
        assertEquals(Arrays.asList("阿明", "bob", "Carl", "李四", "王五", "张三", "110"), names);
        assertEquals(Arrays.asList("A", "B", "C", "L", "W", "Z", "#"), letters);
    }
}
