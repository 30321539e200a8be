/*
 * Uses the same storage pattern as the contact DAO, but for ContactNet rows. getInstance keeps a
 * single lazily created instance. Save, update, delete and id lookup go straight to MainApp's
 * database handle. List and phone queries are limited to the current user's phone.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.ContactNet;

import java.util.List;

public class ContactNetDao {

    private static ContactNetDao contactDao = null;

    /**
     * Not synchronized. The check runs once, on creation, against the ContactNet class.
     */
    public static ContactNetDao getInstance() {
        if (contactDao == null) {
            contactDao = new ContactNetDao();
            MainApp.getInstance().getDb().checkTableExist(ContactNet.class);
        }
        return contactDao;
    }

    public List<ContactNet> getUserContactNets() {
        return MainApp.getInstance().getDb().findAllByWhere(ContactNet.class, " admin='" + MainApp.getInstance().getUserPhone() + "'");
    }

    /**
     * Returns its argument itself once saveBindId has run.
     */
    public ContactNet saveUserContactNet(ContactNet contact) {
        MainApp.getInstance().getDb().saveBindId(contact);
        return contact;
    }

    public void updateUserContactNet(ContactNet contact) {
        MainApp.getInstance().getDb().update(contact);
    }

    public void deleteUserContactNet(ContactNet contact) {
        MainApp.getInstance().getDb().delete(contact);
    }

    public ContactNet getContactNetById(long contactId) {
        return MainApp.getInstance().getDb().findById(contactId, ContactNet.class);
    }

    public ContactNet getContactNetByPhone(String phone) {
        // The phone is escaped, and the match is limited to rows owned by the current user; the
        // first row or null is returned.
        List<ContactNet> contacts = MainApp.getInstance().getDb().findAllByWhere(ContactNet.class, " phone='" + SqlUtils.escape(phone) + "'  and admin='" + MainApp.getInstance().getUserPhone() + "'");
        if (contacts == null || contacts.size() == 0)
            return null;
        else
            return contacts.get(0);
    }

}
