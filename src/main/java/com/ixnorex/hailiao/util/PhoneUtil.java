/*
 * Reads phone numbers from the system contacts provider and filters Contact lists by a search key.
 * search picks a strategy from the key: digits or '+' match phone or name substrings, an
 * all-Chinese key matches name substrings, and anything else is turned into pinyin through
 * CharacterParser and matched by contains.
 */
package com.ixnorex.hailiao.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.PhoneDto;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取所有电话号码的方法
 */
public class PhoneUtil {
    /**
     * Only getPhone uses this; the static search methods do not.
     */
    private Context context;

    // 连接数据库的URI
    private Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    // 联系人的姓名在哪一列
    public static final String NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
    // 联系人的电话号码在哪一列
    public static final String NUM = ContactsContract.CommonDataKinds.Phone.NUMBER;

    /**
     * Returns null when contactList is null and an empty list when nothing matches; key must not
     * be null.
     */
    public static ArrayList<Contact> search(String key, List<Contact> contactList) {

        ArrayList<Contact> result = new ArrayList<>();
        if (contactList == null) {
            result = null;
        } else {


            // A key starting with a digit or '+' is treated as a number, but it is still also
            // matched against the name.
            if (key.startsWith("0")
                    || key.startsWith("1")
                    || key.startsWith("+")
                    || key.startsWith("2")
                    || key.startsWith("3")
                    || key.startsWith("4")
                    || key.startsWith("5")
                    || key.startsWith("6")
                    || key.startsWith("7")
                    || key.startsWith("8")
                    || key.startsWith("9")) {
                for (Contact contact : contactList) {

                    if (contact.getPhone() != null && contact.getName() != null) {
                        //电话搜索
                        if (contact.getPhone().contains(key) || contact.getName().contains(key)) {
                            result.add(contact);
                        }
                    }

                }
            } else {      //字符串选项
                //中文不会小于汉字长度
                try {
                    // A key is treated as all Chinese when its GBK form is exactly two bytes per
                    // character: "张三" gives 4 bytes for 2 characters, while "张a" gives 3 and falls
                    // through to the pinyin branch.
                    if (key.getBytes("GBK").length == key.length() * 2) {
                        //判断是全汉字 全汉字不获取拼音,直接比较汉字
                        for (Contact contact : contactList) {
                            if (contact.getName().contains(key)) {
                                result.add(contact);
                            }
                        }


                    } else {
                        //汉字比较和拼音比较 先一个个识别是字母还是汉字返回字符串  然后转化成拼音比较
                        String keySpelling = CharacterParser.getInstance().getSelling(key);

                        // An exception in either branch is swallowed, and the matches gathered so
                        // far are returned.
                        for (Contact contact : contactList) {
                            if (contains(contact, keySpelling)) {
                                result.add(contact);
                            }
                        }

                    }
                } catch (Exception e) {
                }

            }
        }

        return result;
    }

    /**
     * Matches a contact name against a spelling: short filters are tried first as a
     * case-insensitive prefix of the name's initials, then as a case-insensitive substring of the
     * name's full spelling.
     */
    public static boolean contains(Contact contact, String filterStr) {
        boolean isNameContains = false;
        if (!TextUtils.isEmpty(contact.getName()) && !TextUtils.isEmpty(filterStr)) {

            //如果传进来的字符串小于6个,可以全部使用简写来配置
            if (filterStr.length() < 6) {

                //判断是否包含首字母
                String nameAlI = UnicodeGBK2Alpha.getSimpleCharsOfString(contact.getName());
                // Only keys of fewer than 6 characters reach this prefix test, so "zs" can match a
                // name whose initials begin with zs.
                Pattern pattern = Pattern.compile("^" + filterStr, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(nameAlI);
                isNameContains = matcher.find();
            }
            if (!isNameContains) {
                // filterStr is compiled as a regular expression here, so characters such as '.' or
                // '(' keep their regex meaning.
                Pattern pattern2 = Pattern.compile(filterStr, Pattern.CASE_INSENSITIVE);
                Matcher matcher2 = pattern2.matcher(CharacterParser.getInstance().getSelling(contact.getName()));
                isNameContains = matcher2.find();
            }
        }
        return isNameContains;
    }


    public PhoneUtil(Context context) {
        this.context = context;
    }

    public List<PhoneDto> getPhone() {
        List<PhoneDto> phoneDtos = new ArrayList<PhoneDto>();
        ContentResolver cr = context.getContentResolver();
        // No selection or sort order is given, so every phone row is returned in the provider's
        // default order.
        Cursor cursor = cr.query(phoneUri, new String[]{NUM, NAME}, null, null,
                null);
        while (cursor.moveToNext()) {
            // One PhoneDto per phone row, so a contact with two numbers appears twice; the name
            // comes first in the constructor.
            PhoneDto phoneDto = new PhoneDto(
                    cursor.getString(cursor.getColumnIndex(NAME)),
                    cursor.getString(cursor.getColumnIndex(NUM)));
            phoneDtos.add(phoneDto);
        }
        cursor.close();
        return phoneDtos;
    }

}
