/*
 * Converts frames of the 4.0 Beidou protocol, held as hex strings with two characters per byte, to
 * and from DTOs. Each parser reads fields at fixed hex offsets. Frames start with a 5-byte command
 * head (10 characters), a 2-byte length and a 3-byte user number, followed by command-specific
 * fields. Numbers go through BdCommonMethod's hex-to-decimal conversions. The message and location
 * parsers return null for frames with another head, and invalid card numbers or lengths throw
 * exceptions. Outgoing messages are built as TXSQ frames and finished by
 * BdCommonMethod.getCheckCode.
 */
package com.valledex.protocal40;

import com.valledex.constant.CardType;
import com.valledex.constant.FkxxType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardGlzkDto;
import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardMessageDto;
import com.valledex.util.BdCommonMethod;

import java.util.Calendar;

public class BdDevice40 {

	/*************** 4.0协议如下 *******************/
	// 【接收】用户信息
	private static final String CMD_REV_TXXX = "2454585858";
	// 【发送】用户信息
	private static final String CMD_SEND_TXSQ = "2454585351";
	// 【接收】实时位置
	private static final String CMD_REV_DWXX = "2444575858";
	// 【接收】 呼叫回执信息
	private static final String CMD_REV_TXHZ = "245458485A";

	// 信息类别：汉字
	protected static final String INFORTYPE_HANZI = "44";
	// 信息类别：代码
	protected static final String INFORTYPE_CODE = "46";

	/**
	 * 将协议片段解析为CardMessageDto,如果校验不通过或不是收到的用户信息，则返回null
	 * 
	 * @param dataHex
	 * @return
	 * @throws Exception
	 */
	public static CardMessageDto parseHexToCardMessageDto(String dataHex)
			throws Exception {
		CardMessageDto dto = null;

		// The last two hex characters are the check byte. getCheckCode applied to the rest must
		// reproduce the whole frame, and any mismatch returns null before parsing.
		String dataNoCrcHex = dataHex.substring(0, dataHex.length() - 2);
		if (!dataHex.equals(BdCommonMethod.getCheckCode(dataNoCrcHex))) {
			return null;
		}

		// 信息头
		int intSign = 0;
		int intHeadLen = 10;
		int intUserLen = 6;

		intSign = intSign + intHeadLen;
		String strHexHead = dataHex.substring(0, intSign);

		// 填充数据
		intSign = intSign + 4 + intUserLen;
		// After skipping the 4-character length field, the user number sits at characters 14 to
		// 20; for TXXX this is the receiving card.
		String strHexUser = dataHex.substring(intSign - intUserLen, intSign);
		String strCard = BdCommonMethod
				.castHexStringToDcmString(strHexUser);

		// Only a TXXX head is parsed; any other verified frame yields null.
		if (strHexHead.equals(CMD_REV_TXXX)) {
			dto = parseTxxx(dataHex, strCard);
		}

		return dto;
	}

	/**
	 * 将协议片段解析为CardLocationDto,如果不是收到的位置信息，则返回null
	 * 
	 * @param dataHex
	 * @return
	 * @throws Exception
	 */
	public static CardLocationDto parseHexToCardLocationDto(String dataHex)
			throws Exception {
		// 填充数据，先解析一些简短的
		int intSign = 0;
		int intHeadLen = 10;
		int intUserLen = 6;

		intSign = intSign + intHeadLen;
		// 信息头
		String strHexHead = dataHex.substring(0, intSign);

		// 填充数据
		intSign = intSign + 4 + intUserLen;
		// The check byte is not examined here. The user number at 14..20 becomes the sending card
		// of the location.
		String strHexUser = dataHex.substring(intSign - intUserLen, intSign);
		String strCard = BdCommonMethod
				.castHexStringToDcmString(strHexUser);

		if (strHexHead.equals(CMD_REV_DWXX)) { // 收到位置信息，解析协议
			return parseDwxx(dataHex, strCard);
		} else {
			return null; // 不是收到的位置信息，返回null
		}

	}

	/**
	 * 将CardMessageDto转换为协议帧
	 * 
	 * @param cardMessageDto
	 * @return
	 * @throws Exception
	 */
	public static String parseCardMessageDtoToHex(CardMessageDto cardMessageDto)
			throws Exception {
		// Outgoing messages are always tagged with the code info type. The content must already be
		// hex, two characters per byte.
		String strHexInfoType = INFORTYPE_CODE;

		// 信息内容字节数，长度字段以比特计
		int intContentLen = cardMessageDto.getContent().length() / 2;
		// The length field counts bits: 5 content bytes (10 hex characters) give 40.
		String strHexContentLen = BdCommonMethod.castDcmStringToHexString(
				String.valueOf(intContentLen * 8), 2);

		String strHexSend = BdCommonMethod.castDcmStringToHexString(
				cardMessageDto.getFromCardNumber(), 3);
		String strHexRev = BdCommonMethod.castDcmStringToHexString(
				cardMessageDto.getToCardNumber(), 3);

		// 整帧字节数
		int intlen = intContentLen + 18;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(
				String.valueOf(intlen), 2);

		// The field order here is the layout the frame needs; getCheckCode returns this string
		// with the check byte added.
		String strTemp = CMD_SEND_TXSQ + strHexLen + strHexSend
				+ strHexInfoType + strHexRev + strHexContentLen + "00"
				+ cardMessageDto.getContent();
		String strRet = BdCommonMethod.getCheckCode(strTemp);
		return strRet;
	}

	private static CardLocationDto parseDwxx(String strData,
			String strCardSender) throws Exception {
		// 时间
		int intSign = 28;
		int intTimeLen = 8;
		intSign = intSign + intTimeLen;
		String strHexTime = strData.substring(intSign - intTimeLen, intSign);

		// 经度
		int intLgtLen = 8;
		intSign = intSign + intLgtLen;
		String strHexLgt = strData.substring(intSign - intLgtLen, intSign);

		// 纬度
		int intLttLen = 8;
		intSign = intSign + intLttLen;
		String strHexLtt = strData.substring(intSign - intLttLen, intSign);

		// 高程符号
		int intHgtSymLen = 2;
		intSign = intSign + intHgtSymLen;
		String strHexHgtSym = strData
				.substring(intSign - intHgtSymLen, intSign);

		// 高程天线
		int intHgtLen = 2;
		intSign = intSign + intHgtLen;
		String strHexHgt = strData.substring(intSign - intHgtLen, intSign);

		// 差分高程符号
		int intErrorSymLen = 2;
		intSign = intSign + intErrorSymLen;
		String strHexErrorSym = strData.substring(intSign - intErrorSymLen,
				intSign);

		// 差分高程
		int intErrorHgtLen = 2;
		intSign = intSign + intErrorHgtLen;
		String strHexError = strData
				.substring(intSign - intErrorHgtLen, intSign);

		// 速度
		String strHexRate = "0000";

		// 方向
		String strHexDirect = "0000";

		// 纬度 经度 时间戳 速度 方向
		String strDcmLgt = BdCommonMethod
				.castHexStringToDcmStringNormTude(strHexLgt);
		String strDcmLtt = BdCommonMethod
				.castHexStringToDcmStringNormTude(strHexLtt);

		String strHgtTmp; // 原始海拔高
		// A sign byte of "01" makes the value negative; any other value counts as positive.
		if (strHexHgtSym.equals("01")) { // 负值
			strHgtTmp = "-"
					+ BdCommonMethod.castHexStringToDcmString(strHexHgt);
		} else { // 正值
			strHgtTmp = BdCommonMethod.castHexStringToDcmString(strHexHgt);
		}
		String strErrorHgt; // 差分海拔高
		if (strHexErrorSym.equals("01")) { // 负值
			strErrorHgt = "-"
					+ BdCommonMethod.castHexStringToDcmString(strHexError);
		} else { // 正值
			strErrorHgt = BdCommonMethod.castHexStringToDcmString(strHexError);
		}
		// Altitude is the antenna height plus the differential height, each with its own sign. For
		// example, height "0A" with sign "00" and error "02" with sign "01" give 10 + (-2) = 8.
		int intDcmHgt = Integer.parseInt(strHgtTmp)
				+ Integer.parseInt(strErrorHgt);
		String strDcmHgt = String.valueOf(intDcmHgt);

		String strDcmRate = BdCommonMethod
				.castHexStringToDcmString(strHexRate);
		String strDcmDirect = BdCommonMethod
				.castHexStringToDcmString(strHexDirect);

		// 填充数据
		CardLocationDto cardLocation = new CardLocationDto();
		cardLocation.setAltitude(Double.valueOf(strDcmHgt));
		// The creation time is the local time of parsing.
		cardLocation.setCreatedTime(Calendar.getInstance());
		cardLocation.setFromCardNumber(strCardSender);
		cardLocation.setLatitude(Double.valueOf(strDcmLtt));
		cardLocation.setLongitude(Double.valueOf(strDcmLgt));
		cardLocation.setSpeed(Double.valueOf(strDcmRate));
		cardLocation.setDirection(Double.valueOf(strDcmDirect));

		// The sender is checked only after the DTO is filled. An invalid card number throws, with
		// the raw frame included in the message.
		if (!BdCommonMethod.isCardNumberOk(cardLocation.getFromCardNumber())) {// 判断卡号是否合法
			throw new Exception("遇到错误的北斗卡号："
					+ cardLocation.getFromCardNumber() + " 原始协议:" + strData);
		}

		return cardLocation;
	}

	/**
	 * 解析用户信息
	 * 
	 * @param strData
	 * @param strCardRev
	 * @return
	 */
	private static CardMessageDto parseTxxx(String strData, String strCardRev)
			throws Exception {

		// 源用户识别代号
		int intSign = 22;
		int intSenderLen = 6;
		intSign = intSign + intSenderLen;
		String strHexSender = strData
				.substring(intSign - intSenderLen, intSign);

		// 信息长度 接下来用于计算信息内容截取长度
		int intContentLen = 4;
		// Skips 4 characters after the sender and reads the bit length at 32..36.
		intSign = intSign + 4 + intContentLen;
		String strHexContentLen = strData.substring(intSign - intContentLen,
				intSign);
		String strDecContentLen = BdCommonMethod
				.castHexStringToDcmString(strHexContentLen);
		// Converts bits to hex characters: "0028" is 40 bits, which is 5 bytes or 10 characters.
		// Integer division drops leftover bits, so 44 bits also give 10.
		int intDcmContentLen = Integer.valueOf(strDecContentLen) / 8 * 2;

		// 信息内容
		intSign = intSign + intDcmContentLen;
		// Content shorter than one byte, or running past the end of the string, is rejected. This
		// also keeps the msgId substring below within range.
		if (intDcmContentLen < 2 || intSign > strData.length()) {
			throw new Exception("信息长度错误：" + strDecContentLen + " 原始协议:"
					+ strData);
		}
		String strHexContent = strData.substring(intSign - intDcmContentLen,
				intSign);

		String strCardSender = BdCommonMethod
				.castHexStringToDcmString(strHexSender);

		// 填充数据
		CardMessageDto cardMessageDto = new CardMessageDto();
		cardMessageDto.setContent(strHexContent);
		cardMessageDto.setCreatedTime(Calendar.getInstance());
		cardMessageDto.setFromCardNumber(strCardSender);
		cardMessageDto.setToCardNumber(strCardRev);
		// The first content byte, read as a decimal number, becomes the message id.
		int msgId = Integer.valueOf(BdCommonMethod
				.castHexStringToDcmString(strHexContent.substring(0, 2)));// 截取前2位，转成数字，做消息编号
		cardMessageDto.setMsgId(msgId);

		if (!BdCommonMethod
				.isCardNumberOk(cardMessageDto.getFromCardNumber())) {// 判断卡号是否合法
			throw new Exception("遇到错误的北斗卡号："
					+ cardMessageDto.getFromCardNumber() + " 原始协议:" + strData);
		}

		return cardMessageDto;
	}

	/**
	 * 将十六进制的ID报文数据转换为CardInfoDto
	 * 
	 * @param dataHex
	 * @return
	 */
	public static CardInfoDto parseHexToCardInfo(String dataHex)
			throws Exception {
		// Uses fixed offsets, with no head or check-byte test: the card number is at 14..20, the
		// send frequency at 30..34 (2 bytes), and the card level at 34..36, mapped through
		// CardType.getFromVal.
		String cardIdHex = dataHex.substring(14, 20);
		String cardNumber = BdCommonMethod
				.castHexStringToDcmString(cardIdHex);

		String freqHex = dataHex.substring(30, 34);
		String freq = BdCommonMethod.castHexStringToDcmString(freqHex);

		String cardLevelHex = dataHex.substring(34, 36);
		String cardLevel = BdCommonMethod
				.castHexStringToDcmString(cardLevelHex);

		CardInfoDto cardInfoDto = new CardInfoDto();
		cardInfoDto.setCardNumber(cardNumber);
		cardInfoDto.setSendFreq(Integer.valueOf(freq));
		cardInfoDto.setCardType(CardType.getFromVal(Integer.valueOf(cardLevel)));

		return cardInfoDto;
	}

	/**
	 * 将十六进制的ID报文数据转换为CardGlzkDto
	 * 
	 * @param dataHex
	 * @return
	 */
	public static CardGlzkDto parseHexToCardGlzkDto(String dataHex)
			throws Exception {
		String cardIdHex = dataHex.substring(14, 20);
		String cardNumber = BdCommonMethod
				.castHexStringToDcmString(cardIdHex);

		// Six one-byte values at 20..32 go to bs1..bs6 in order; the card number is read as in
		// parseHexToCardInfo.
		int gl1 = Integer.valueOf(BdCommonMethod
				.castHexStringToDcmString(dataHex.substring(20, 22)));
		int gl2 = Integer.valueOf(BdCommonMethod
				.castHexStringToDcmString(dataHex.substring(22, 24)));
		int gl3 = Integer.valueOf(BdCommonMethod
				.castHexStringToDcmString(dataHex.substring(24, 26)));
		int gl4 = Integer.valueOf(BdCommonMethod
				.castHexStringToDcmString(dataHex.substring(26, 28)));
		int gl5 = Integer.valueOf(BdCommonMethod
				.castHexStringToDcmString(dataHex.substring(28, 30)));
		int gl6 = Integer.valueOf(BdCommonMethod
				.castHexStringToDcmString(dataHex.substring(30, 32)));

		CardGlzkDto cardGlzkDto = new CardGlzkDto();
		cardGlzkDto.setCardNumber(cardNumber);
		cardGlzkDto.setBs1(gl1);
		cardGlzkDto.setBs2(gl2);
		cardGlzkDto.setBs3(gl3);
		cardGlzkDto.setBs4(gl4);
		cardGlzkDto.setBs5(gl5);
		cardGlzkDto.setBs6(gl6);

		return cardGlzkDto;
	}

	/**
	 * 将16进制的服务信息协议，转换为CardFkxxDto对象
	 * 
	 * @param dataHex
	 * @return
	 */
	public static CardFkxxDto parseHexToCardFkxxDto(String dataHex)
			throws Exception {
		String lenthHex = dataHex.substring(10, 14);
		// The status byte at 20..22 is later mapped through FkxxType.getFromVal.
		String statusHex = dataHex.substring(20, 22);
		int status = Integer.valueOf(BdCommonMethod
				.castHexStringToDcmString(statusHex));

		int lenth = Integer.valueOf(BdCommonMethod
				.castHexStringToDcmString(lenthHex));// 返回内容字节数

		// 解析返回内容
		int descritionEnd = (lenth - 1) * 2;
		// Lengths below 12, or past the end of the string, throw. Exactly 12 gives an empty
		// description.
		if (descritionEnd < 22 || descritionEnd > dataHex.length()) {
			throw new Exception("返回内容长度错误：" + lenth + " 原始协议:" + dataHex);
		}
		String statusDescritionHex = dataHex.substring(22, descritionEnd);
		String statusDescrition = BdCommonMethod
				.castHexStringToHanziString(statusDescritionHex);

		FkxxType fkxxType = FkxxType.getFromVal(status);

		CardFkxxDto cardFkxxDto = new CardFkxxDto();
		cardFkxxDto.setDescrition(statusDescrition);
		cardFkxxDto.setFkxxType(fkxxType);

		return cardFkxxDto;
	}

}
