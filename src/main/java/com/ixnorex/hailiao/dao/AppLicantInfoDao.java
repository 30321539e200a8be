/*
 * Persists and queries ApplicantInfo records through MainApp's shared database handle. getInstance
 * builds one instance on first call, and the ApplicantInfo table check runs only then. Lookups by
 * card code or by name escape their argument with SqlUtils.escape and return the first match or
 * null. getApplicantInfos lists the current user's records.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.dto.insure.ApplicantInfo;

import java.util.List;

public class AppLicantInfoDao {

    private static AppLicantInfoDao appLicantInfoDao = null;

    public static AppLicantInfoDao getInstance() {
        if (appLicantInfoDao == null) {
            appLicantInfoDao = new AppLicantInfoDao();
            MainApp.getInstance().getDb().checkTableExist(ApplicantInfo.class);
        }
        return appLicantInfoDao;
    }

    /**
     * Hands back the same object it received once saveBindId has run on it.
     */
    public ApplicantInfo saveUserApplicantInfo(ApplicantInfo applicantInfo) {
        MainApp.getInstance().getDb().saveBindId(applicantInfo);
        return applicantInfo;
    }

    public void updateUserApplicantInfo(ApplicantInfo ApplicantInfo) {
        MainApp.getInstance().getDb().update(ApplicantInfo);
    }

    public void deleteUserApplicantInfo(ApplicantInfo ApplicantInfo) {
        MainApp.getInstance().getDb().delete(ApplicantInfo);
    }

    /**
     * Here the id is a String, passed to findById as is, unlike the long ids used by the other
     * DAOs.
     */
    public ApplicantInfo getApplicantInfoById(String ApplicantInfoId) {
        return MainApp.getInstance().getDb().findById(ApplicantInfoId, ApplicantInfo.class);
    }

    public ApplicantInfo getApplicantInfoBycardCode(String cardCode) {
        // Matches against the cardCode column; null when there is no row.
        List<ApplicantInfo> ApplicantInfos = MainApp.getInstance().getDb().findAllByWhere(ApplicantInfo.class, " cardCode='" + SqlUtils.escape(cardCode) + "'");
        if (ApplicantInfos == null || ApplicantInfos.size() == 0)
            return null;
        else
            return ApplicantInfos.get(0);
    }

    public ApplicantInfo getApplicantInfoByName(String name) {
        // The name argument is compared with the cName column.
        List<ApplicantInfo> ApplicantInfos = MainApp.getInstance().getDb().findAllByWhere(ApplicantInfo.class, " cName='" + SqlUtils.escape(name) + "'");
        if (ApplicantInfos == null || ApplicantInfos.size() == 0)
            return null;
        else
            return ApplicantInfos.get(0);
    }

    public List<ApplicantInfo> getApplicantInfos() {
        // Keeps only the current user's rows whose msgType is not MSG_MAIL, newest lastUpdateTime
        // first.
        return MainApp.getInstance().getDb().findAllByWhere(ApplicantInfo.class, " admin='" + MainApp.getInstance().getUserPhone() + "' and msgType != 'MSG_MAIL' order by lastUpdateTime desc ");
    }

}
