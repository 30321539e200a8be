/*
 * Stores and looks up Admin rows through MainApp's shared database handle, and keeps an SMS count
 * for the logged-in phone. getInstance builds one instance on first call and runs the Admin table
 * check only at that moment. getSmsNum and setSmsNum both find the row through getAdminByPhone
 * using MainApp's current user phone. setSmsNum then inserts a new row or updates the found one,
 * stamping the current time either way.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.entity.Admin;

import java.util.List;

public class AdminDao {

    private static AdminDao adminDao = null;

    public static AdminDao getInstance() {
        if (adminDao == null) {
            adminDao = new AdminDao();
            MainApp.getInstance().getDb().checkTableExist(Admin.class);
        }
        return adminDao;
    }

    /**
     * Returns the same object it was given, after saveBindId has worked on it.
     */
    public Admin saveUserAdmin(Admin admin) {
        MainApp.getInstance().getDb().saveBindId(admin);
        return admin;
    }

    public void updateUserAdmin(Admin admin) {
        MainApp.getInstance().getDb().update(admin);
    }

    public void deleteUserAdmin(Admin admin) {
        MainApp.getInstance().getDb().delete(admin);
    }


    public Admin getAdminById(long AdminId) {
        return MainApp.getInstance().getDb().findById(AdminId, Admin.class);
    }

    public Admin getAdminByPhone(String phone) {
        // The phone goes through SqlUtils.escape, which doubles single quotes before it is placed
        // in the quoted literal; if several rows share the phone, only the first returned is used.
        List<Admin> admins = MainApp.getInstance().getDb().findAllByWhere(Admin.class, " phone='" + SqlUtils.escape(phone) + "'");
        if (admins == null || admins.size() == 0)
            return null;
        else
            return admins.get(0);
    }

    public int getSmsNum() {
        int nNumber = 0;
        // With an empty password the lookup is skipped and 0 comes back; 0 is also the result when
        // no row matches the phone.
        if (!("".equals(MainApp.getInstance().getPassword()))) {
            Admin admin = getAdminByPhone(MainApp.getInstance().getUserPhone());
            if (admin == null) {
                admin = new Admin();
                admin.setPhone(MainApp.getInstance().getUserPhone());
            } else {
                nNumber = admin.getSmsNumber();
            }
        }
        return nNumber;
    }

    public void setSmsNum(int smsNum) {
        Admin admin = getAdminByPhone(MainApp.getInstance().getUserPhone());
        // On first use a new row with the phone, smsNum and the time is inserted.
        if (admin == null) {
            admin = new Admin();
            admin.setPhone(MainApp.getInstance().getUserPhone());
            admin.setSmsNumber(smsNum);
            admin.setSmsTime(System.currentTimeMillis());
            getInstance().saveUserAdmin(admin);
        } else {
            admin.setSmsNumber(smsNum);
            // The time is refreshed on every update, not only when the row is first inserted.
            admin.setSmsTime(System.currentTimeMillis());
            getInstance().updateUserAdmin(admin);
        }
    }

}
