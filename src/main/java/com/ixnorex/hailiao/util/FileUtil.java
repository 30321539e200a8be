/*
 * Reads, writes, deletes and lists files in a Hailiao folder at the root of external storage, and
 * turns File arrays into FileInfo lists. saveFile creates the folder on first use; getFile and
 * deleteFile only look inside it and never create it. fileFilter and getFileInfosFromFileArray are
 * meant to be chained, and the null array fileFilter returns for an unreadable folder becomes an
 * empty list.
 */
package com.ixnorex.hailiao.util;

import android.content.Context;
import android.os.Environment;

import com.ixnorex.hailiao.entity.trail.FileInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件读写：应用文件放在外部存储的 Hailiao 目录下
 */
public class FileUtil {

    /**
     * 应用在外部存储上的目录
     */
    public static File getAppDir() {
        return new File(Environment.getExternalStorageDirectory(), "Hailiao");
    }

    /**
     * 把文字（UTF-8）写入应用目录下的文件，已有时覆盖
     *
     * @return 写入是否成功
     */
    public static boolean saveFile(String fileName, String content) {
        File dir = getAppDir();
        // The write is skipped when the folder is missing and cannot be created, since opening a
        // file inside it would fail anyway.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, which is what makes this an overwrite.
            out = new FileOutputStream(new File(dir, fileName));
            // Null content writes an empty file.
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally releases the stream on both paths; a close error is only printed
            // and does not change the value already returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 应用目录下的文件；不存在时返回 null
     */
    public static File getFile(String fileName) {
        File file = new File(getAppDir(), fileName);
        return file.exists() ? file : null;
    }

    /**
     * 删除应用目录下的文件
     */
    public static boolean deleteFile(Context context, String fileName) {
        File file = new File(getAppDir(), fileName);
        // Returns false both when the file is absent and when deletion fails.
        return file.exists() && file.delete();
    }

    /**
     * 列出目录下的文件和子目录（不含隐藏的）；不是目录或无法读取时返回 null
     */
    public static File[] fileFilter(File dir) {
        if (dir == null) {
            return null;
        }
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Both a hidden flag and a leading dot exclude an entry.
                return !file.isHidden() && !file.getName().startsWith(".");
            }
        });
    }

    /**
     * 文件数组转为文件信息列表
     */
    public static List<FileInfo> getFileInfosFromFileArray(File[] files) {
        List<FileInfo> fileInfos = new ArrayList<>();
        if (files == null) {
            return fileInfos;
        }
        for (File file : files) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileName(file.getName());
            fileInfo.setFilePath(file.getAbsolutePath());
            // isDirectory is a public field on FileInfo and is set directly.
            fileInfo.isDirectory = file.isDirectory();
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }
}
