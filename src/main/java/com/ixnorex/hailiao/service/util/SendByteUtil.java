/*
 * Holds fixed command constants for serial devices, as text lines ending in carriage return and
 * line feed and as byte arrays, plus one helper that turns a hex digit string into raw bytes. The
 * helper keeps no state. The arrays are public and mutable, so writing into one changes it for
 * every user.
 */
package com.ixnorex.hailiao.service.util;

public class SendByteUtil {

    private static final String TAG = "SendByteUtil";
    /**
     * The three mode strings differ only in the second field (1, 2 or 3), and each ends with
     * carriage return and line feed.
     */
    public static final String ONLY_BD = "$CCSIR,1,1*FF\r\n";
    public static final String ONLY_GPS = "$CCSIR,2,1*FF\r\n";
    public static final String TWINS_BDANDGPS = "$CCSIR,3,1*FF\r\n";
	
    //北斗/GPS串口地址
    public static final String PATH_BDANDGPS_DEV = "/dev/ttyMT2";
    public static final String PATH_SERIALPORT_DEV = "/dev/ttyMT0";
    
    /**
     * Package-private, so only classes in this package can read it.
     */
    static final int BUFFER_SIZE = 512;
    
    //功率检测
    public static final byte[] OUT_GONGLVJIANCE_GLJC = new byte[]{0x24,0x47,0x4c,0x4a,0x43};
    
    //定位申请
    public static final byte[] OUT_POSITION_DWSQ = new byte[]{0x24,0x44,0x57,0x53,0x51};
    
    //通信申请
    public static final byte[] OUT_MESSAGE_TXSQ = new byte[]{0x24,0x54,0x58,0x53,0x51};
    
    //IC卡信息检测
    public static final byte[] OUT_ICCHECK_ICJC = new byte[]{0x24,0x49,0x43,0x4a,0x43, 
    	                        								 								 0x00, 0x0C, 0x00, 0x00, 0x00, 0x00, 0x2b};
    //w126IC卡信息检测
    public static final byte[] OUT_W126ICCHECK_ICJC = new byte[]{0x24,0x49,0x43,0x4a,0x43, 
    	                        								 								 0x00, 0x0C, 0x00, 0x00, 0x00, 0x00, 0x2b};
    
    //测试IC卡信息检测
    public static final byte [] OUT_ICCHECK_TEST = new byte[]{0x24,0x49,0x43,0x4a,0x43, 
    	                        								 								  0x0f, 0x0C, 0x0F, 0x0F, 0x0F, 0x0F, 0x2b};
    
    //硬件检测
    public static final byte[] OUT_HWACHECK_CRTX = new byte[]{0x24,0x43,0x52,0x54,0x58,
			 												  0x00,0x08, 0x31};
    
    //系统自检
    public static final byte[] OUT_SYSTEM_XTZJ = new byte[]{0x24,0x58,0x54,0x5a,0x4a,
		 													0x00,0x0d, 0x00,0x00,0x00,0x00,0x03,0x36};
    
    //W126系统自检
    public static final byte[] OUT_SYSTEM_W126XTZJ = new byte[]{0x24,0x58,0x54,0x5a,0x4a, 
                                                                                                                        0x00,0x0d, 0x00,0x00,0x00,0x00,0x03,0x36};
    
    
    public static final byte[] OUT_XITONGZIJIAN_XTZJ = new byte[]{0x24,0x49,0x43, 0x4a, 0x43};
    
    /**
     * The arrays in this group hold five bytes each, with none of the further bytes that the
     * longer frames above carry.
     */
    public static final byte[] OUT_GONGLVZHUANGTAI_GLZT_ = new byte[]{0x24,0x47, 0x4c,0x5a,0x54};
    public static final byte[] OUT_DINGWEIXINXI_DWXX_ = new byte[]{0x24,0x44, 0x57,0x58,0x58};
    public static final byte[] OUT_ICXINXI_ICXX_ = new byte[]{0x24,0x49, 0x43,0x58,0x58};
    public static final byte[] OUT_ZIJIANXINXI_ZJXX_ = new byte[]{0x24,0x5a, 0x4a,0x58,0x58};
    
    //通信调度
    public static final byte[] OUT_TXTQ = new byte[]{0x24,0x54,0x58,0x54,0x51, 
    																								   0x00, 0x0B, 0x00, 0x00, 0x00, 0x26};
    //通信调度-存在优先中
    public static final byte[] OUT_TXFKGOON = new byte[]{0x24,0x54,0x58,0x46,0x4B, 
                                                         0x00, 0x0C,  0x00, 0x00, 0x00, 0x01, 0x28};
    //通信调度-常规
    public static final byte[] OUT_TXFKNOMAL = new byte[]{0x24,0x54,0x58,0x46,0x4B, 
        												  0x00, 0x0C,  0x00, 0x00, 0x00, 0x00, 0x29};
  //快速通信
    public static final byte[] OUT_QKTX = new byte[]{0x24,0x51,0x4B,0x54,0x58, 
                                                     0x00, 0x0B, 0x00, 0x00, 0x00, 0x39};
  
    //自检查询-查询工作状态
    public static final byte[] OUT_ZTCX = new byte[]{0x24,0x5A,0x54,0x43,0x58, 
                                                     0x00, 0x0B, 0x00, 0x00, 0x00, 0x3A};
  
    
    
    /**
     * Parses each pair of hex digits into one byte: "0C2B" gives {0x0C, 0x2B}, and "FF" parses to
     * 255, which the cast turns into -1. An odd length returns null instead of throwing, and an
     * empty string returns an empty array. A null argument throws NullPointerException at
     * toUpperCase, and a pair that is not hex throws NumberFormatException from Integer.parseInt.
     */
    public static byte[] stringTObyte(String val)
    {
        val =val.toUpperCase();
        int nmtChars = val.length();
        // A trailing single digit could not form a whole byte, so the entire input is rejected
        // rather than truncated.
        if (nmtChars % 2 != 0)
        {
            return null;
        }
        byte[] bytes = new byte[nmtChars / 2 ];
        for (int i = 0 ; i < nmtChars / 2 ; i ++)
        {
            // Characters i*2 and i*2+1 form byte i, so for "0A1B" index 1 reads "1B" and stores
            // 0x1B.
            bytes[i] = (byte)Integer.parseInt(val.substring(i * 2 , i * 2 + 2) , 16);
        }
        return bytes;
    }  
}
