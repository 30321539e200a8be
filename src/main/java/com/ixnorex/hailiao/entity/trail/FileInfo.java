/*
 * Holds one local file or folder entry in the trail import list, with a flag marking it for
 * import.
 */
package com.ixnorex.hailiao.entity.trail;

/**
 * 本地文件信息(轨迹导入时列出的gpx/kml文件)
 */
public class FileInfo {
    private String fileName;
    private String filePath;
    /**
     * A public field with no accessor, read and written directly. It defaults to false, so an
     * entry reads as a file until the field is set.
     */
    public boolean isDirectory;
    // 是否被选中导入
    private boolean isCheck;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Starts false, so a newly listed file is not selected until setIsCheck(true) is called.
     */
    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
