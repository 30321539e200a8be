/*
 * Turns a user id and a server number into a 24-character string and back again. In encrypted mode
 * the string is cut into four 6-character sections, each digit is raised by the matching key
 * digit, and two 4-character blocks are swapped; decoding swaps them back and subtracts. The
 * static needDec flag starts true, and each encode call resets it. Decoding therefore follows the
 * mode of the most recent encode by any caller.
 */
package com.valledex.util;

public class H3Encrypt {
	// 默认秘钥；未加密方式的标识字段是00，加密方式的标识字段是90
	private static String key = "123456";
	private static boolean needDec = true;


	// 编码：补零拼接后按6位分段逐位加上密钥，再交换第2段与第4段
	public static String encUserIdAndServerNumber(String userid, String serverNumber,boolean isHLH3) {

		// Only one zero is prepended, so a 6-digit server number becomes 7 digits. In encrypted
		// mode the substrings below need userid and serverNumber to total at least 18 characters,
		// or they throw StringIndexOutOfBoundsException.
		if (serverNumber.length() < 7) {
			serverNumber = "0" + serverNumber;
		}
		
		String rawStr = "0000" + userid + serverNumber + "90";

        String s;
        if (!isHLH3) {
			needDec = false;
			s = "0000" + userid + serverNumber + "00";
        } else {
			needDec = true;

			String sectionStr_1 = rawStr.substring(0, 6);
			String sectionStr_2 = rawStr.substring(6, 12);
			String sectionStr_3 = rawStr.substring(12, 18);
			String sectionStr_4 = rawStr.substring(18, 24);

			String encStr = addMethod(sectionStr_1)
					+ addMethod(sectionStr_2)
					+ addMethod(sectionStr_3)
					+ addMethod(sectionStr_4);

			// Both swapped blocks are 4 characters wide, so the swap keeps every other block in
			// place, and undoing it is the same swap, which the decoder applies.
			String encStrSection_1 = encStr.substring(0, 4);
			String encStrSection_2 = encStr.substring(4, 8);
			String encStrSection_3 = encStr.substring(8, 14);
			String encStrSection_4 = encStr.substring(14, 18);
			String encStrSection_5 = encStr.substring(18, 24);

			s = encStrSection_1 + encStrSection_4 + encStrSection_3 + encStrSection_2 + encStrSection_5;
		}

        return s;
	}

	// 加法函数 000000 + key
	private static String addMethod(String sixNumber) {

		String encSectionStr = "";
		for (int i = 0; i < 6; i++) {
			String hexString = sixNumber.substring(i, i + 1);

			String hexKey = key.substring(i, i + 1);
			int hexInt = Integer.parseInt(hexString, 16);
			int keyInt = Integer.parseInt(hexKey, 16);
			int encInt = hexInt + keyInt;
			// A sum of 16 or more prints as two hex digits, so a section stays 6 characters only
			// while each digit plus its key digit stays below 16.
			encSectionStr += Integer.toHexString(encInt).toUpperCase();
		}

		return encSectionStr;
	}

	// 减法函数 000000 - key
	private static String minusMethod(String sixNumber) {

		String decSectionStr = "";
		for (int i = 0; i < 6; i++) {
			String hexString = sixNumber.substring(i, i + 1);
			String hexKey = key.substring(i, i + 1);
			int hexInt = Integer.parseInt(hexString, 16);
			int keyInt = Integer.parseInt(hexKey, 16);
			int encInt = hexInt - keyInt;
			decSectionStr += Integer.toHexString(encInt).toUpperCase();
		}

		return decSectionStr;
	}

	// 解码：交换回第2段与第4段，再按6位分段逐位减去密钥
	public static String decUseridAndServernumber(String data) {
		String decStr = null;
		try {
			// 全零数据原样返回；否则在需要时进行减法“解密”
			if(data.equals("000000000000000000000000")){
				decStr = "000000000000000000000000";
				return decStr;
			} else if (needDec) {
				String encStrSection_1 = data.substring(0, 4);
				String encStrSection_2 = data.substring(4, 8);
				String encStrSection_3 = data.substring(8, 14);
				String encStrSection_4 = data.substring(14, 18);
				String encStrSection_5 = data.substring(18, 24);

				decStr = encStrSection_1 + encStrSection_4 + encStrSection_3 + encStrSection_2 + encStrSection_5;

				String sectionStr_1 = decStr.substring(0, 6);
				String sectionStr_2 = decStr.substring(6, 12);
				String sectionStr_3 = decStr.substring(12, 18);
				String sectionStr_4 = decStr.substring(18, 24);

				decStr = minusMethod(sectionStr_1)
						+ minusMethod(sectionStr_2)
						+ minusMethod(sectionStr_3)
						+ minusMethod(sectionStr_4);
			} else {
				decStr = data;
			}
		} catch (Exception e) {
			e.printStackTrace();
			decStr = null;
		}
		return decStr;
	}
}
