/*
 * Reads and writes the current user's Contact rows in the shared database. getInstance creates one
 * instance, and the Contact table check runs only on its first call. Every list and phone lookup
 * is scoped by admin equal to MainApp's current user phone.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.entity.Contact;

import java.util.List;

public class ContactDao {

    private static ContactDao contactDao = null;

    public static ContactDao getInstance() {
        if (contactDao == null) {
            contactDao = new ContactDao();
            MainApp.getInstance().getDb().checkTableExist(Contact.class);
        }
        return contactDao;
    }

    public List<Contact> getUserContacts() {
        return MainApp.getInstance().getDb().findAllByWhere(Contact.class, " admin='" + MainApp.getInstance().getUserPhone() + "'");
    }

    public List<Contact> getUserNotSysContacts() {
        // Uses the same admin-only condition as getUserContacts, so the two return the same rows.
        return MainApp.getInstance().getDb().findAllByWhere(Contact.class, " admin='" + MainApp.getInstance().getUserPhone() + "'");
    }

    public Contact saveUserContact(Contact contact) {
        MainApp.getInstance().getDb().saveBindId(contact);
        return contact;
    }

    public void updateUserContact(Contact contact) {
        MainApp.getInstance().getDb().update(contact);
    }

    public void deleteUserContact(Contact contact) {
        MainApp.getInstance().getDb().delete(contact);
    }

    public Contact getContactById(long contactId) {
        return MainApp.getInstance().getDb().findById(contactId, Contact.class);
    }

    public Contact getContactByPhone(String phone) {
        // The phone is looked up only among the current user's contacts; the first match or null
        // comes back.
        List<Contact> contacts = MainApp.getInstance().getDb().findAllByWhere(Contact.class, " phone='" + SqlUtils.escape(phone) + "'  and admin='" + MainApp.getInstance().getUserPhone() + "'");
        if (contacts == null || contacts.size() == 0)
            return null;
        else
            return contacts.get(0);
    }

    public List<Contact> getContactsInTeam() {
        // Leaves out the user's own phone and keeps only rows with isInShareLocationTeam '1',
        // ordered by teamIndex ascending.
        return MainApp.getInstance().getDb().findAllByWhere(Contact.class, " admin='" + MainApp.getInstance().getUserPhone() + "'"
                + " and phone!='" + MainApp.getInstance().getUserPhone() + "'" + "and isInShareLocationTeam =  '1'" + " order by teamIndex asc ");
    }

}
