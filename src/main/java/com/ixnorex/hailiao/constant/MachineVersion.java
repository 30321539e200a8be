/*
 * Names the supported device models, each with a Chinese display label.
 */
package com.ixnorex.hailiao.constant;

public enum MachineVersion {
	HLH1("h1"), HLH2("h2"), HLH3("户外宝"), L600("户外宝PRO"), W97("首欣手持机"), HLPSCP1("海上宝"), HLPSCP1_ZJB(
			"自驾宝"), HLPSCP1_XH("星盒"), HLH4("户外宝增强版"), 
			HLPSCP1_ZJB_2("自驾宝2"), HLPSCP2("海上宝2");

	private String _str;

	MachineVersion(String str) {
		_str = str;
	}

	public String str() {
		return _str;
	}

	/**
	 * Matches enum names such as "HLH3", not labels; null or unknown input returns null instead of
	 * throwing.
	 */
	public static MachineVersion getFromString(String value) {
		MachineVersion result = null;
		for (MachineVersion item : MachineVersion.values())
			if (item.toString().equals(value)) {
				result = item;
				break;
			}
		return result;
	}
}
