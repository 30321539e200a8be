/*
 * Maps supported countries to a Chinese name, an international dialling prefix and a one-character
 * id. Three lookups turn a stored value back into a constant. Each lookup is a fixed chain of
 * comparisons that returns null when nothing matches, so adding a country means adding a constant
 * and extending all three chains. The chains test constants in their own order, which differs from
 * declaration order.
 */
package com.ixnorex.hailiao.constant;

public enum CountryCodeType {
	// name, code, id
	CODE_CHINA("中国", "0086", "0"), CODE_NORTHKOREA("朝鲜", "00850", "1"), 
	CODE_PHILIPPINES("菲律宾", "0063", "2"), CODE_KOREA("韩国", "0082", "3"), 
	CODE_KYRGYZSTAN("吉尔吉斯坦", "00996", "4"), CODE_KAMPUCHEA("柬埔寨", "00855", "5"), 
	CODE_LAOS("老挝", "00856", "6"), CODE_NEPAL("尼泊尔", "00977", "7"), 
	CODE_BURMA("缅甸", "0095", "8"), CODE_MONGOLIA("蒙古", "00976", "9"), 
	CODE_BANGLADESH("孟加拉", "00880", "A"), CODE_MALAYSIA("马来西亚", "0060", "B"), 
	CODE_THAILAND("泰国", "0066", "C"), CODE_VIETNAM("越南", "0084", "D"), 
	CODE_JAPAN("日本", "0081", "E"), CODE_INDIA("印度	", "0091", "F");

	/**
	 * Set once in the constructor; idValue holds the hexadecimal digits 0-9 and A-F, one per
	 * constant in declaration order.
	 */
	private String _nameValue, _codeValue, _idValue;

	/**
	 * Arguments are stored unchanged; codeValue and idValue are distinct across constants, so each
	 * lookup has at most one match.
	 */
	CountryCodeType(String nameValue, String codeValue, String idValue) {
		_nameValue = nameValue;
		_codeValue = codeValue;
		_idValue = idValue;
	}

	/**
	 * Chinese country name, used as a label.
	 */
	public String nameValue() {
		return _nameValue;
	}
	
	public String codeValue() {
		return _codeValue;
	}
	
	public String idValue() {
		return _idValue;
	}

	/**
	 * Compares the argument with each constant's enum name (for example "CODE_JAPAN") via
	 * toString(), not with nameValue(); null or an unmatched string yields null.
	 */
	public static CountryCodeType getFromNameValue(String countryNameValue) {
		// Stays null unless one branch below assigns it.
		CountryCodeType type = null;
		if (countryNameValue != null) {
			if (countryNameValue.equals(CODE_CHINA.toString()))
				type = CODE_CHINA;
			else if (countryNameValue.equals(CODE_NORTHKOREA.toString()))
				type = CODE_NORTHKOREA;
			else if (countryNameValue.equals(CODE_PHILIPPINES.toString()))
				type = CODE_PHILIPPINES;
			else if (countryNameValue.equals(CODE_KOREA.toString()))
				type = CODE_KOREA;
			else if (countryNameValue.equals(CODE_KYRGYZSTAN.toString()))
				type = CODE_KYRGYZSTAN;
			else if (countryNameValue.equals(CODE_KAMPUCHEA.toString()))
				type = CODE_KAMPUCHEA;
			else if (countryNameValue.equals(CODE_LAOS.toString()))
				type = CODE_LAOS;
			else if (countryNameValue.equals(CODE_NEPAL.toString()))
				type = CODE_NEPAL;
			else if (countryNameValue.equals(CODE_BURMA.toString()))
				type = CODE_BURMA;
			else if (countryNameValue.equals(CODE_MONGOLIA.toString()))
				type = CODE_MONGOLIA;
			else if (countryNameValue.equals(CODE_BANGLADESH.toString()))
				type = CODE_BANGLADESH;
			else if (countryNameValue.equals(CODE_MALAYSIA.toString()))
				type = CODE_MALAYSIA;
			else if (countryNameValue.equals(CODE_JAPAN.toString()))
				type = CODE_JAPAN;
			else if (countryNameValue.equals(CODE_THAILAND.toString()))
				type = CODE_THAILAND;
			else if (countryNameValue.equals(CODE_VIETNAM.toString()))
				type = CODE_VIETNAM;
			else if (countryNameValue.equals(CODE_INDIA.toString()))
				type = CODE_INDIA;
		}
		return type;
	}

	/**
	 * Matches the exact prefix string, so "0086" gives CODE_CHINA but "86" or "+86" gives null; a
	 * null argument throws NullPointerException because equals is called on it.
	 */
	public static CountryCodeType getFromCodeValue(String countryCodeValue) {
		return countryCodeValue.equals("0086") ? CODE_CHINA
				: countryCodeValue.equals("00850") ? CODE_NORTHKOREA
						: countryCodeValue.equals("0063") ? CODE_PHILIPPINES
								: countryCodeValue.equals("0082") ? CODE_KOREA
										: countryCodeValue.equals("00996") ? CODE_KYRGYZSTAN 
												: countryCodeValue.equals("00855") ? CODE_KAMPUCHEA
														: countryCodeValue.equals("00856") ? CODE_LAOS 
																: countryCodeValue.equals("00977") ? CODE_NEPAL
																		: countryCodeValue.equals("0095") ? CODE_BURMA
																				: countryCodeValue.equals("00880") ? CODE_BANGLADESH 
																						: countryCodeValue.equals("00976") ? CODE_MONGOLIA
																								: countryCodeValue.equals("0060") ? CODE_MALAYSIA
																										: countryCodeValue.equals("0081") ? CODE_JAPAN
																												: countryCodeValue.equals("0066") ? CODE_THAILAND : 
																													countryCodeValue.equals("0084") ? CODE_VIETNAM :
																														countryCodeValue.equals("0091") ? CODE_INDIA : null;

	}

	/**
	 * Takes the id as an int and reads the idValue digit as hexadecimal: 10 matches "A"
	 * (CODE_BANGLADESH) and 15 matches "F" (CODE_INDIA); values outside 0-15 return null.
	 */
	public static CountryCodeType getFromIdValue(int idValue) {
		return idValue == 0 ? CODE_CHINA
				: idValue == 1 ? CODE_NORTHKOREA
						: idValue == 2 ? CODE_PHILIPPINES
								: idValue == 3 ? CODE_KOREA
										: idValue == 4 ? CODE_KYRGYZSTAN 
												: idValue == 5 ? CODE_KAMPUCHEA
														: idValue == 6 ? CODE_LAOS
																: idValue == 7 ? CODE_NEPAL
																		: idValue == 8 ? CODE_BURMA
																				: idValue == 9 ? CODE_MONGOLIA
																						: idValue == 10 ? CODE_BANGLADESH
																								: idValue == 11 ? CODE_MALAYSIA
																										: idValue == 12 ? CODE_THAILAND : 
																											idValue == 13 ? CODE_VIETNAM :
																											idValue == 14 ? CODE_JAPAN : 
																												idValue == 15 ? CODE_INDIA : null;

	}
}
