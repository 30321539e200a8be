/*
 * Keeps the current user's HailiaoDevice records in the shared database. getInstance builds one
 * instance and runs the HailiaoDevice table check only on first creation. Devices are listed per
 * user or found by BLE address. Save, update, delete and id lookup go straight to the database
 * handle.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.entity.HailiaoDevice;

import java.util.List;

public class HailiaoDeviceDao {

    private static HailiaoDeviceDao hailiaoDeviceDao = null;

    public static HailiaoDeviceDao getInstance() {
        if (hailiaoDeviceDao == null) {
            hailiaoDeviceDao = new HailiaoDeviceDao();
            MainApp.getInstance().getDb().checkTableExist(HailiaoDevice.class);
        }
        return hailiaoDeviceDao;
    }

    public List<HailiaoDevice> getUserhailiaoDevices() {
        return MainApp.getInstance().getDb().findAllByWhere(HailiaoDevice.class, " admin='" + MainApp.getInstance().getUserPhone() + "'");
    }

    public HailiaoDevice getHailiaoDeviceByBleAddress(String bleAddress) {
        // Matches the escaped address against deviceAddress only within the current user's rows,
        // so the same address saved under another user is not returned.
        List<HailiaoDevice> hailiaoDeviceList = MainApp.getInstance().getDb().findAllByWhere(HailiaoDevice.class, " deviceAddress='" + SqlUtils.escape(bleAddress) + "'  and admin='" + MainApp.getInstance().getUserPhone() + "'");
        if (hailiaoDeviceList == null || hailiaoDeviceList.size() == 0)
            return null;
        else
            return hailiaoDeviceList.get(0);
    }

    /**
     * Returns the same instance it received.
     */
    public HailiaoDevice saveUserhailiaoDevice(HailiaoDevice hailiaoDevice) {
        MainApp.getInstance().getDb().saveBindId(hailiaoDevice);
        return hailiaoDevice;
    }

    public void updateUserhailiaoDevice(HailiaoDevice hailiaoDevice) {
        MainApp.getInstance().getDb().update(hailiaoDevice);
    }

    public void deleteUserhailiaoDevice(HailiaoDevice hailiaoDevice) {
        MainApp.getInstance().getDb().delete(hailiaoDevice);
    }

    public HailiaoDevice gethailiaoDeviceById(long hailiaoDeviceId) {
        return MainApp.getInstance().getDb().findById(hailiaoDeviceId, HailiaoDevice.class);
    }

}
