/*
 * Stores the current user's MassMember rows through MainApp's database handle. getInstance creates
 * one instance, and the MassMember table check runs only on first use. The class also offers a
 * contact lookup by phone that reads the Contact table, scoped to the current user.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.MassMember;

import java.util.List;

public class MassMemberDao {

    private static MassMemberDao massMemberDao = null;

    public static MassMemberDao getInstance() {
        if (massMemberDao == null) {
            massMemberDao = new MassMemberDao();
            MainApp.getInstance().getDb().checkTableExist(MassMember.class);
        }
        return massMemberDao;
    }

    public List<MassMember> getUserMasses() {
        return MainApp.getInstance().getDb().findAllByWhere(MassMember.class, " admin='" + MainApp.getInstance().getUserPhone() + "'");
    }

    public MassMember saveMassMember(MassMember massMember) {
        MainApp.getInstance().getDb().saveBindId(massMember);
        return massMember;
    }

    public void updateMassMember(MassMember massMember) {
        MainApp.getInstance().getDb().update(massMember);
    }

    public void deleteMassMember(MassMember massMember) {
        MainApp.getInstance().getDb().delete(massMember);
    }

    /**
     * Looks up by primary key alone, with no filter on the current user.
     */
    public MassMember getMassMemberById(long massmemberId) {
        return MainApp.getInstance().getDb().findById(massmemberId, MassMember.class);
    }

    public Contact getContactByPhone(String phone) {
        // Reads the Contact table with the same current-user filter as
        // ContactDao.getContactByPhone; this class runs the table check only for MassMember.
        List<Contact> contacts = MainApp.getInstance().getDb().findAllByWhere(Contact.class, " phone='" + SqlUtils.escape(phone) + "'  and admin='" + MainApp.getInstance().getUserPhone() + "'");
        if (contacts == null || contacts.size() == 0)
            return null;
        else
            return contacts.get(0);
    }

}
