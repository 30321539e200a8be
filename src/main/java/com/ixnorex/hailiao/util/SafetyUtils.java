/*
 * Vets a downloaded upgrade apk before install: checkFile only confirms that the path is an
 * existing file the package manager can parse, while checkPagakgeSign reads the signatures of the
 * running app and of the archive and returns one of the SIGN_ codes, stopping at the first check
 * that fails.
 */
package com.ixnorex.hailiao.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 升级包的安全检查：安装前确认下载的 apk 完整，且与已安装的应用是同一个包、同一个签名
 */
public class SafetyUtils {

    /** 升级包与本应用包名、签名一致，可以安装 */
    public static final int SIGN_OK = 0;
    /** 读不到本应用自己的签名 */
    public static final int SIGN_SELF_UNREADABLE = 1;
    /** 升级包无法解析或没有签名（安全校验失败） */
    public static final int SIGN_ARCHIVE_INVALID = 3;
    /** 升级包的包名或签名与本应用不同（盗版应用） */
    public static final int SIGN_MISMATCH = 4;

    /**
     * 文件是否是可以解析的 apk
     */
    public static boolean checkFile(String path, Context context) {
        // A null path, a missing path or a directory gives false without asking the package
        // manager.
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null;
    }

    /**
     * 比较升级包与已安装应用的包名和签名
     *
     * @return SIGN_OK、SIGN_SELF_UNREADABLE、SIGN_ARCHIVE_INVALID 或 SIGN_MISMATCH
     */
    @SuppressWarnings("deprecation")
    public static int checkPagakgeSign(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return SIGN_SELF_UNREADABLE;
        }
        // Checks run in a fixed order, own signatures, then the archive, then the package name,
        // then the signatures, so an unparsable archive yields SIGN_ARCHIVE_INVALID even if its
        // name would also differ.
        if (installed == null || installed.signatures == null || installed.signatures.length == 0) {
            return SIGN_SELF_UNREADABLE;
        }
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return SIGN_ARCHIVE_INVALID;
        }
        if (!context.getPackageName().equals(archive.packageName)) {
            return SIGN_MISMATCH;
        }
        // Comparing as sets ignores order and duplicate entries: the archive passes only when it
        // carries exactly the same distinct signatures as the installed app, no more and no fewer.
        Set<Signature> installedSigns = new HashSet<>(Arrays.asList(installed.signatures));
        Set<Signature> archiveSigns = new HashSet<>(Arrays.asList(archive.signatures));
        return installedSigns.equals(archiveSigns) ? SIGN_OK : SIGN_MISMATCH;
    }
}
