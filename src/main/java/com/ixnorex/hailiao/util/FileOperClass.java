/*
 * Validates a program file and splits it, from a start offset, into byte chunks of a caller-chosen
 * size, collected in fileList_spited. All state is static and shared: the constructor only does
 * work while the list is empty, so the caller must clear it before splitting another file.
 * Validation either searches the file's tail for the HS hex marker or checks a 4-character type
 * name, depending on the machine info; on failure it returns before any chunk is added.
 */
package com.ixnorex.hailiao.util;

import com.valledex.util.BdCommonMethod;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 拆分和合并文件类
 */
public class FileOperClass {

    /**
     * Set to the chunk count by the constructor; split itself does not read it.
     */
    public static int pnum = 0; //拆分文件个数
    static int pmod = 0;        //最后一个拆分的数据长度
    public static int offset;
    public static long len;
    public static int os = 0;

    //每份数据的长度
    public static int size = 1024 - os;
    public static byte[] file_data = new byte[1024];

    //存放分割的文件集合
    public static List<byte[]> fileList_spited = new ArrayList<byte[]>();

    public static RandomAccessFile raf_split;
    public static RandomAccessFile raf_merge;

    //type==0为拆分，type为1为合并
    public FileOperClass(File file, int type, int startRseek, int perPackageSize) {
        // A non-empty list means a split already happened, and then the constructor does nothing
        // at all.
        if (fileList_spited.size() == 0) {
            if (type == 0) {
                try {
                    raf_split = new RandomAccessFile(file, "r");

                    String HS = "4853383241";

                    // This path checks the last 1/40 of the file: for a 40000-byte file it reads
                    // bytes 39000 to 39999 and requires their hex text to contain HS.
                    if (InitialDtoMachineInfo.getInstance().isHLPSCP1_HBS()) {
                        // 在文件末尾 1/40 的数据中查找标识
                        int startReadFrom = (int) raf_split.length() * 39 / 40;
                        int Length = (int) raf_split.length() - startReadFrom;
                        raf_split.seek(startReadFrom);
                        byte[] array = new byte[Length];
                        raf_split.read(array, 0, array.length);
                        String hsString = BdCommonMethod.castBytesToHexString(array);
                        if(!hsString.contains(HS)){
                            return;
                        }
                    } else {
                        // 校验程序类型 HLB2\HLH3\HLC2\HLH4
                        raf_split.seek(startRseek + 0x1C);
                        // The other path reads the 4 bytes at startRseek + 0x1C, converts them to
                        // text and accepts only the four names listed below.
                        byte[] array = new byte[4];
                        raf_split.read(array, 0, 4);
                        String gHLH3 = BdCommonMethod.castBytesToHexString(array);
                        gHLH3 = BdCommonMethod.castHexStringToGBKHanziString(gHLH3);
                        LogUtils.e("__FileOperClass_ghlh3", gHLH3);
                        if (!"HLH3".equals(gHLH3) && !"HLH4".equals(gHLH3) && !"HLC2".equals(gHLH3) && !"HLB2".equals(gHLH3)) {
                            return;
                        }
                    }

                    //获取输入流长度
                    len = raf_split.length();
                    offset = startRseek;
                    len = len - startRseek;

                    size = perPackageSize;

                    //拆分的文件个数
                    pnum = (int) Math.ceil(((len * 1.0 / (size * 1.0))));
                    pmod = (int) (len - (pnum - 1) * size);

                    split();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (type == 1) {
                try {
                    raf_merge = new RandomAccessFile(file, "rw");
                    merge();
                } catch (Exception e) {
                }
            }
        }

    }

    //文件分割
    public static void split() {
        try {

            // Each pass seeks to offset and adds a new size-byte array, so every list entry is its
            // own array.
            while (len >= size) {

                raf_split.seek(offset);
                byte[] file_data = new byte[size];
                raf_split.read(file_data, os, size);
                fileList_spited.add(file_data);
                len = len - size;
                offset += size;
            }

            // The remainder becomes a final, shorter chunk (784 bytes in the example above); an
            // exact multiple of size adds none.
            if (len > 0) {
                byte[] file_data = new byte[(int) len];

                raf_split.seek(offset);
                raf_split.read(file_data, os, pmod);
                fileList_spited.add(file_data);
                long endOffset = len + offset;
            }


        } catch (Exception e) {

        } finally {
            // The split file is closed whether or not reading succeeded, so split can run only
            // once per opened file.
            try {
                raf_split.close();
            } catch (Exception e) {
            }


        }
    }

    //文件合并
    public static void merge() {

    }
}
