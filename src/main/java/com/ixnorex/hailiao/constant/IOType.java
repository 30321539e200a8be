/*
 * Message direction, outgoing or incoming; getFromString maps the enum name back, returning null
 * for anything else.
 */
package com.ixnorex.hailiao.constant;

public enum IOType {
	OUT("发出"), IN("收到");

	private String _str;

	IOType(String str) {
		_str = str;
	}

	public String str() {
		return _str;
	}

	public static IOType getFromString(String value) {
		return value.equals(OUT.toString()) ? OUT : value.equals(IN.toString()) ? IN : null;
	}
}
