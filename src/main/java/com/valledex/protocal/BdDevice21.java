/*
 * Converts raw device frames, held as hex strings with two characters per byte, into message,
 * location, card-info, signal and feedback DTOs. It also builds outgoing text command sentences
 * from a CardMessageDto. Every parser slices fixed hex offsets or walks comma-separated fields
 * after decoding through BdCommonMethod. Each parser throws, rather than returning partial data,
 * when the frame is shorter than its offsets, a number fails to parse, or the sender card number
 * fails BdCommonMethod.isCardNumberOk. Message parsing reads the shared static
 * BaseHandler.mHailiaoProtocalType, so the protocol type must be set before frames arrive.
 */
package com.valledex.protocal;

import com.valledex.ble.BaseHandler;
import com.valledex.constant.CardType;
import com.valledex.constant.FkxxType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardGlzkDto;
import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardMessageDto;
import com.valledex.util.BdCommonMethod;

import java.util.Calendar;

public class BdDevice21 {
	
	/**
	 * Header constants are compared against the first 12 hex characters of a frame, which is the
	 * first six bytes.
	 */
	private static final String CMD_REV_DWXX21 = "244244445752";
	private static final String CMD_REV_BDTXR_21 = "244244545852";// 其他终端收到北斗卡发来的请求显示短报文
	private static final String CMD_REV_TXHZ = "245458485A";// 北斗卡收到短报文发送成功信号

	private static final String CMD_SEND_TXSQ = "2454585351";// 发送通信授权命令号
	
	//报文编码格式
	protected static final String INFORTYPE_HANZI_21="0";
	protected static final String INFORTYPE_CODE_21="1";
	protected static final String INFORTYPE_MIX_21="2";
	
	//报文模式
	protected static final String MESSAGE_MODE_QUICK="0";
	/**
	 * MESSAGE_MODE_NORMAL is the only mode either encoder writes, and INFORTYPE_CODE_21 and
	 * INFORTYPE_MIX_21 are the only info types used.
	 */
	protected static final String MESSAGE_MODE_NORMAL="1";
	
	protected static final String MESSAGE_COMPLEMENT = "A4";

	
	private static final String FEEDBACK_TXA = "TXA";// 北斗卡发送短报文反馈命令号

	/**
	 * The sender field at hex 18–32 (seven bytes) is decoded before the header is checked, so a
	 * too-short frame throws even when its header would not have matched. Only the message header
	 * leads to a DTO; which sub-parser runs depends on the global protocol type at call time. H2
	 * uses fixed offsets, and every other type uses the comma-separated H3 parser. Any other
	 * header, including a location header, returns null.
	 */
	public static CardMessageDto parseHexToCardMessageDto2(String dataHex) throws Exception {
		
		String strHexHead = dataHex.substring(0, 12);// 消息头
		String strHexUser = dataHex.substring(18, 32);// 发送者身份码
		String strCard = BdCommonMethod
				.castHexStringToGBKHanziString(strHexUser);
		if (strHexHead.equals(CMD_REV_BDTXR_21)) {// 其他终端收到北斗卡发来的短报文
			
			if(BaseHandler.mHailiaoProtocalType==BaseHandler.HailiaoProtocalType.HAILIAO_PROTOCAL_H2){
				return parseTxxx21(dataHex, strCard);
			}else{
				return parseTxxx21_H3(dataHex, strCard);
			}

		} else {//定位需由 parseHexToCardLocationDto2得到
			return null;
		}
	}
	
	/**
	 * Mirrors parseHexToCardMessageDto2 for location frames: the same seven-byte field is decoded,
	 * and null is returned unless the header equals CMD_REV_DWXX21.
	 */
	public static CardLocationDto parseHexToCardLocationDto2(String dataHex) throws Exception {
		
		String strHexHead = dataHex.substring(0, 12);// 消息头
		String strHexUser = dataHex.substring(18, 32);// 发送者身份码
		String strCard = BdCommonMethod
				.castHexStringToGBKHanziString(strHexUser);

		if (strHexHead.equals(CMD_REV_DWXX21)) {// 定位信息
			
			return parseDwxx21(dataHex, strCard);
		
		} else {//短信文消息需由 parseHexToCardMessageDto2得到
			return null;
		}
	}
	
	/**
	 * The DTO passed in is changed in place. A receiver number shorter than 7 characters gets
	 * exactly one leading zero, so "123456" becomes "0123456" but "12345" becomes only "012345".
	 * The checksum is computed over the whole sentence, starting with its leading '$'. It is
	 * appended after '*', and CRLF ends the line. The content is inserted unescaped, so a comma or
	 * '*' inside it becomes part of the field layout.
	 */
	public static String parseCardMessageDtoToHex2(CardMessageDto cardMessageDto) throws Exception {
		if(cardMessageDto.getToCardNumber().length()<7){
			cardMessageDto.setToCardNumber("0"+cardMessageDto.getToCardNumber());
		}
		String rawcheckSum = "$CCTXA,"
						+ cardMessageDto.getToCardNumber()
						+ "," + MESSAGE_MODE_NORMAL// 通信模式

						+ "," +INFORTYPE_CODE_21// 报文类型,1代码
						+ "," + cardMessageDto.getContent();
		String checkSum = BdCommonMethod.getCheckSum(rawcheckSum);
		return rawcheckSum + "*" + checkSum + "\r\n";
	}
	
	/**
	 * Identical to parseCardMessageDtoToHex2, including the in-place padding of the receiver
	 * number, except that info type 2 replaces 1.
	 */
	public static String parseCardMessageDtoToHexMIX2(CardMessageDto cardMessageDto) throws Exception {
		if(cardMessageDto.getToCardNumber().length()<7){
			cardMessageDto.setToCardNumber("0"+cardMessageDto.getToCardNumber());
		}
		String rawcheckSum = "$CCTXA,"
						+ cardMessageDto.getToCardNumber()
						+ "," + MESSAGE_MODE_NORMAL// 通信模式

						+ "," +INFORTYPE_MIX_21// 报文类型,2混合
						+ "," + cardMessageDto.getContent();
		String checkSum = BdCommonMethod.getCheckSum(rawcheckSum);
		return rawcheckSum + "*" + checkSum + "\r\n";
	}
	
	/**
	 * 分析CMD_CC_DWXX的报文
	 */
	private static CardLocationDto parseDwxx21(String strData, String strCardSender) throws Exception {
		// 均为16进制
		int intSign = 28;// 时间
		int intTimeLen = 8;// 时间
		int intLttLen = 8;
		int intHgtSymLen = 2;// 纬度符号
		int intErrorSymLen = 2;// 高程仪符号
		int intErrorHgtLen = 2;// 高程仪

		// intSign acts as a cursor that each substring call advances. Starting at 28, the time
		// takes hex 28–36, strHexLtt takes 36–44, the height sign 44–46, the error sign 46–48 and
		// the error 48–50, ending at 50. The cursor fields must be read in this order.
		String strHexTime = strData.substring(intSign, intSign += intTimeLen);// 时间不取
		// These fields use fixed offsets instead of the cursor: longitude text at 80–102, its
		// direction at 104–106, the value stored as latitude at 54–74, and its direction at 76–78.
		String strHexLgt = strData.substring(80, 80+22);//经度
		String strHexLgtDirection = strData.substring(104, 104+2); //经度标志
		String strHexLtt = strData.substring(intSign, intSign += intLttLen);
		String strHexHgtSym = strData.substring(intSign, intSign += intHgtSymLen);//纬度符号
		String strHexHgt = strData.substring(54, 54+20);// 纬度，总长度20
		String strHexHgtDirection=strData.substring(76, 76+2);// 纬度标志
		String strHexErrorSym = strData.substring(intSign, intSign += intErrorSymLen);// 高程仪符号
		String strHexError = strData.substring(intSign, intSign += intErrorHgtLen);//	高程仪
		String strHexRate = "0000";
		String strHexDirect="0000";
		String strDcmLgt=BdCommonMethod.castHexStringToGBKHanziString(strHexLgt);
		String strDcmLtt=BdCommonMethod.castHexStringToDcmStringNormTude(strHexLtt);
		String strHgtTmp="";
		// Only the exact byte "01" adds a minus sign; any other value at 44–46 leaves the decoded
		// text unsigned. The error value at 46–48 follows the same rule.
		if(strHexHgtSym.equals("01")){
			strHgtTmp = "-"
					+ BdCommonMethod.castHexStringToGBKHanziString(strHexHgt);
		}else{
			strHgtTmp=BdCommonMethod.castHexStringToGBKHanziString(strHexHgt);
		}

		String strErrorTmp = "";
		if (strHexErrorSym.equals("01")) {
			strErrorTmp = "-"
					+ BdCommonMethod.castHexStringToDcmString(strHexError);
		} else {
			strErrorTmp=BdCommonMethod.castHexStringToDcmString(strHexError);
		}

		String strDcmRate = BdCommonMethod.castHexStringToDcmString(strHexRate);
		String strDcmDirect = BdCommonMethod.castHexStringToDcmString(strHexDirect);

		CardLocationDto cardLocation = new CardLocationDto();
		cardLocation.setCreatedTime(Calendar.getInstance());
		cardLocation.setFromCardNumber(strCardSender);
		cardLocation.setLatitude_21(strHgtTmp);
		cardLocation.setLongitude_21(strDcmLgt);
		cardLocation.setDirectionLa(BdCommonMethod.castHexStringToGBKHanziString(strHexHgtDirection));
		cardLocation.setDirectionLo(BdCommonMethod.castHexStringToGBKHanziString(strHexLgtDirection));
		
		// The check runs after the DTO is filled, so a bad sender discards the whole result, and
		// the raw frame is included in the exception text.
		if(!BdCommonMethod.isCardNumberOk(cardLocation.getFromCardNumber())){
			throw new Exception("遇到错误的北斗卡号："+cardLocation.getFromCardNumber()+" 原始协议:"+strData);
		}
		return cardLocation;
	}

	/**
	 * 分析CMD_TXXX的报文
	 */
	private static CardMessageDto parseTxxx21(String strData, String strCardRev) throws Exception{
		
		// These are the same hex offsets, 18–32, that the caller decoded and passed in as
		// strCardRev, so the from and to numbers come from one field.
		String strHexSender = strData.substring(18, 32);
		// The content runs from hex 40 up to the frame's last 10 hex characters, so the trailing
		// five bytes are excluded. A frame shorter than 50 characters throws.
		String strHexContentAll = strData.substring(40, strData.length()-10);
		
		String strCardSender = BdCommonMethod.castHexStringToGBKHanziString(strHexSender);
		
		CardMessageDto cardMessageDto = new CardMessageDto();
		cardMessageDto.setContent(BdCommonMethod.castHexStringToGBKHanziString(strHexContentAll));

		cardMessageDto.setCreatedTime(Calendar.getInstance());
		cardMessageDto.setFromCardNumber(strCardSender);
		cardMessageDto.setToCardNumber(strCardRev);
		// The first four characters of the decoded text are passed to the hex-to-decimal helper,
		// so text shorter than 4 characters throws. Integer.valueOf throws if the result is not a
		// decimal integer.
		String msgIdStr=BdCommonMethod.castHexStringToDcmString(cardMessageDto.getContent().substring(0, 4));
		cardMessageDto.setMsgId(Integer.valueOf(msgIdStr));
		
		if(!BdCommonMethod.isCardNumberOk(cardMessageDto.getFromCardNumber())){
			throw new Exception("遇到错误的北斗卡号："+cardMessageDto.getFromCardNumber()+" 原始协议:"+strData);
		}
		return cardMessageDto;
	}
	
	/**
	 * 分析CMD_TXXX的报文(H3协议)
	 */
	private static CardMessageDto parseTxxx21_H3(String strHexData, String strCardRev) throws Exception{
		
		String infoType=BdCommonMethod.castHexStringToGBKHanziString(strHexData.substring(34, 36));//类型
		
		String strHexSender = strHexData.substring(18, 32);
		// Everything from hex 38 onward is decoded as text and then split on separators, instead
		// of being sliced at fixed offsets like the H2 layout.
		String strHexContentAll = strHexData.substring(38);
		String strCardSender ;
		
		// The first field is skipped, the second is read as the declared length, and the text up
		// to '*' becomes the content. For example, "x,5,ABCDE*3F" gives a length of 5 and the
		// content "ABCDE". If no ',' or '*' is present, indexOf returns -1 and substring throws.
		String gutAll=BdCommonMethod.castHexStringToGBKHanziString(strHexContentAll);
		gutAll=gutAll.substring(gutAll.indexOf(",")+1);
		int lenDcmStr=Integer.parseInt(gutAll.substring(0, gutAll.indexOf(",")));
		gutAll=gutAll.substring(gutAll.indexOf(",")+1);
		String hanziContent=gutAll.substring(0, gutAll.indexOf("*"));
		
		
		
		strCardSender = BdCommonMethod.castHexStringToGBKHanziString(strHexSender);
		// The length check compares Java characters, so one GBK Chinese character counts as 1. Any
		// mismatch throws before a DTO is built.
		if(lenDcmStr!=hanziContent.length()){
			throw new Exception("收到的短报文协议不正确，校验和正确但长度不对："+strCardSender+" 原始协议:"+strHexContentAll);
		}else{
		
		CardMessageDto cardMessageDto = new CardMessageDto();
		cardMessageDto.setContent(hanziContent);
		cardMessageDto.setCreatedTime(Calendar.getInstance());
		cardMessageDto.setFromCardNumber(strCardSender);
		cardMessageDto.setToCardNumber(strCardRev);
		String msgIdStr=BdCommonMethod.castHexStringToDcmString(hanziContent.substring(0, 4));
		cardMessageDto.setMsgId(Integer.valueOf(msgIdStr));
		
		if(!BdCommonMethod.isCardNumberOk(cardMessageDto.getFromCardNumber())){
			throw new Exception("遇到错误的北斗卡号："+cardMessageDto.getFromCardNumber()+" 原始协议:"+strHexContentAll);
		}
		return cardMessageDto;
		}
	}

	public static CardInfoDto parseHexToCardInfo(String dataHex) throws Exception {
		
		// The card number is the three bytes at hex 14–20 turned into a number string, the send
		// frequency is the two bytes at 30–34, and the card type is one byte at 34–36, mapped by
		// CardType.getFromVal.
		String cardIdHex = dataHex.substring(14, 20);// 卡id，6位
		String cardNumber = BdCommonMethod.castHexStringToDcmString(cardIdHex);
		String freqHex = dataHex.substring(30, 34);// 频度，4位
		String freq = BdCommonMethod.castHexStringToDcmString(freqHex);
		String cardLevelHex = dataHex.substring(34, 36);// 卡类型，2位
		String cardLevel = BdCommonMethod.castHexStringToDcmString(cardLevelHex);
		CardInfoDto cardInfoDto = new CardInfoDto();
		cardInfoDto.setCardNumber(cardNumber);
		cardInfoDto.setSendFreq(Integer.valueOf(freq));
		cardInfoDto.setCardType(CardType.getFromVal(Integer
				.valueOf(cardLevel)));
		return cardInfoDto;
	}
	
	public static CardInfoDto parseHexToCardInfo2(String dataHex) throws Exception {
		
		// The card number here is seven bytes at hex 14–28 decoded as text. The numeric fields
		// come from the decoded sentence instead of fixed hex offsets.
		String cardIdHex = dataHex.substring(14, 28);// 卡id，7位
		String cardNumber = BdCommonMethod.castHexStringToGBKHanziString(cardIdHex);
		String dataHanzi=BdCommonMethod.castHexStringToGBKHanziString(dataHex);
		// The 15 is a count of decoded characters, not of hex characters. Three fields are then
		// skipped, so for "a,b,c,9,2,..." freq is "9" and cardLevel is "2". A missing comma makes
		// substring throw.
		dataHanzi=dataHanzi.substring(15);
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1); //去除4个,
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		String freq=dataHanzi.substring(0, dataHanzi.indexOf(","));
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1); 
		String cardLevel=dataHanzi.substring(0, dataHanzi.indexOf(","));
		CardInfoDto cardInfoDto = new CardInfoDto();
		cardInfoDto.setCardNumber(cardNumber);
		cardInfoDto.setSendFreq(Integer.valueOf(freq));
		cardInfoDto.setCardType(CardType.getFromVal(Integer
				.valueOf(cardLevel)));
		return cardInfoDto;
	}

	public static CardGlzkDto parseHexToCardGlzkDto(String dataHex) throws Exception {
		
		// Same card-number slice as parseHexToCardInfo; the six following one-byte values at hex
		// 20–32 fill bs1 to bs6. The respond and jetlag signals and bs7 to bs10 are left unset.
		String cardIdHex = dataHex.substring(14, 20);//卡id，6位
		String cardNumber = BdCommonMethod.castHexStringToDcmString(cardIdHex);
		String glzk_1_hex = dataHex.substring(20, 22);
		int gl1 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(glzk_1_hex));
		String glzk_2_hex = dataHex.substring(22, 24);
		int gl2 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(glzk_2_hex));
		String glzk_3_hex = dataHex.substring(24, 26);
		int gl3 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(glzk_3_hex));
		String glzk_4_hex = dataHex.substring(26, 28);
		int gl4 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(glzk_4_hex));
		String glzk_5_hex = dataHex.substring(28, 30);
		int gl5 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(glzk_5_hex));
		String glzk_6_hex = dataHex.substring(30, 32);
		int gl6 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(glzk_6_hex));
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
	
	public static CardGlzkDto parseHexToCardGlzkDto2(String dataHex) throws Exception {
		
		// The decoded sentence is consumed field by field: the first field is skipped, then come
		// respond, jetlag and ten values, with the last one ending at '*'. For example,
		// "H,3,2,4,4,0,0,1,2,3,4,4,1*5A" gives respond 3, jetlag 2, gl1 4 and gl10 1. An empty or
		// non-numeric field throws NumberFormatException.
		String dataHanzi=BdCommonMethod.castHexStringToGBKHanziString(dataHex);
		
		//BDAIS回应信号强度
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int respondBs=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		//时间差信号强度
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int jetlagBs=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		//1-10号信号强度
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int gl1=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int gl2=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int gl3=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int gl4=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int gl5=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int gl6=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int gl7=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int gl8=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int gl9=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf(",")));
		dataHanzi=dataHanzi.substring(dataHanzi.indexOf(",")+1);
		int gl10=Integer.parseInt(dataHanzi.substring(0, dataHanzi.indexOf("*")));
		
		CardGlzkDto cardGlzkDto = new CardGlzkDto();
		cardGlzkDto.setRespondSignal(respondBs);
		cardGlzkDto.setJetlagSignal(jetlagBs);
		cardGlzkDto.setBs1(gl1);
		cardGlzkDto.setBs2(gl2);
		cardGlzkDto.setBs3(gl3);
		cardGlzkDto.setBs4(gl4);
		cardGlzkDto.setBs5(gl5);
		cardGlzkDto.setBs6(gl6);
		cardGlzkDto.setBs7(gl7);
		cardGlzkDto.setBs8(gl8);
		cardGlzkDto.setBs9(gl9);
		cardGlzkDto.setBs10(gl10);
		return cardGlzkDto;
	}
	
	
	public static CardFkxxDto parseHexToCardFkxxDto(String dataHex) throws Exception {
		
		// The two-byte value at hex 10–14 is a byte count. The description runs from hex 22 to
		// (lenth-1)*2, which leaves out the final byte. For example, a lenth of 20 ends the
		// description at index 38, giving eight bytes. A lenth below 12 makes the end precede the
		// start, and substring throws.
		String lenthHex = dataHex.substring(10, 14);
		String statusHex = dataHex.substring(20, 22);// 查询结果，此处强制断言为1位
		int status = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(statusHex));
		int lenth = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(lenthHex));
		String statusDescritionHex = dataHex.substring(22, (lenth-1)*2);//去掉回车符，此处强制断言为1位
		String statusDescrition = BdCommonMethod.castHexStringToGBKHanziString(statusDescritionHex);
		FkxxType fkxxType=FkxxType.getFromVal(status);
		CardFkxxDto cardFkxxDto = new CardFkxxDto();
		cardFkxxDto.setDescrition(statusDescrition);
		cardFkxxDto.setFkxxType(fkxxType);
		return cardFkxxDto;
	}

}
