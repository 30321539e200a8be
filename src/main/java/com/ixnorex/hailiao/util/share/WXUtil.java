/*
 * Reads a whole file at a path into a byte array, one byte per read call; any failure, such as a
 * missing file, is printed and yields null instead.
 */
package com.ixnorex.hailiao.util.share;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class WXUtil {

	public static byte[] inputStreamToByte(String path) {
		byte[] data = null;
		try (FileInputStream is = new FileInputStream(path)) {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				bytestream.write(ch);
			}
			data = bytestream.toByteArray();
			bytestream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

}
