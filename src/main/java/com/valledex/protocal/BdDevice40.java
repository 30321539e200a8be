/*
 * Converts between hex-string frames and card DTOs for one device protocol, with every position a
 * char offset into the hex string at two chars per byte. A frame starts with a ten-char command
 * head, a four-char length field and a six-char user number. The message and location parsers read
 * that prefix, compare the head with a command constant and pass the frame to a private field
 * parser, returning null for any other head. Only parseHexToCardMessageDto checks the trailing
 * check byte first. The card info, Glzk and Fkxx parsers read fixed offsets without checking the
 * head, and parseCardMessageDtoToHex builds an outgoing frame and appends its check byte through
 * BdCommonMethod.getCheckCode.
 */
package com.valledex.protocal;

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

    /**
     * Heads are matched against the first ten hex chars, five bytes, of a frame.
     */
    private static final String CMD_REV_TXXX = "2454585858";
    private static final String CMD_REV_TXHZ = "245458485A";
    private static final String CMD_REV_DWXX = "2444575858";//定位
    private static final String CMD_SEND_TXSQ = "2454585351";//发送短信

    /**
     * INFORTYPE_CODE is written as the one-byte info type between the sender and receiver fields
     * of an outgoing frame.
     */
    protected static final String INFORTYPE_CODE = "46";
    protected static final String INFORTYPE_HANZI = "44";

    /**
     * Returns null when the check byte does not match or the head is not CMD_REV_TXXX, and
     * otherwise the message parsed by parseTxxx.
     */
    public static CardMessageDto parseHexToCardMessageDto(String dataHex) throws Exception {
        CardMessageDto cardMessageDto = null;

        //校验
        String dataNoCrcHex = dataHex.substring(0,dataHex.length()-2);
        // The whole frame, check byte included, is compared with getCheckCode of the body. This
        // relies on getCheckCode returning its input with the two-char check appended, which is
        // also how parseCardMessageDtoToHex uses it.
        if (!dataHex.equals(BdCommonMethod.getCheckCode(dataNoCrcHex))) {
            return cardMessageDto;
        }

        //获取类型及用户机
        int intSign = 0;
        // Prefix layout: head at chars 0-10, a four-char length field at 10-14 that is skipped
        // here, and the three-byte user number at 14-20.
        int intHeadLen = 10;
        int intUserLen = 6;

        String strHexHead = dataHex.substring(intSign, intSign + intHeadLen);

        String strHexUser = dataHex.substring(intSign + intHeadLen + 4, intSign + intHeadLen + 4 + intUserLen);

        String strCard = BdCommonMethod.castHexStringToDcmString(strHexUser);

        if (strHexHead.equals(CMD_REV_TXXX)) {
            cardMessageDto = parseTxxx(dataHex, strCard);
        }

        return cardMessageDto;
    }

    /**
     * No check byte is verified here; any head other than CMD_REV_DWXX gives null.
     */
    public static CardLocationDto parseHexToCardLocationDto(String dataHex) throws Exception {

        int intSign = 0;
        int intHeadLen = 10;
        int intUserLen = 6;

        String strHexHead = dataHex.substring(intSign, intSign + intHeadLen);
        String strHexUser = dataHex.substring(intSign + intHeadLen + 4, intSign + intHeadLen + 4 + intUserLen);

        String strCard = BdCommonMethod.castHexStringToDcmString(strHexUser);

        return strHexHead.equals(CMD_REV_DWXX) ? parseDwxx(dataHex, strCard) : null;
    }

    /**
     * Builds an outgoing frame from the DTO's hex content and decimal card numbers, with the check
     * byte appended. The second argument of castDcmStringToHexString is the field width in bytes,
     * as the section comments give.
     */
    public static String parseCardMessageDtoToHex(CardMessageDto cardMessageDto) throws Exception {

        String strHexInfoType = INFORTYPE_CODE;

        //3.1 电文类型&长度:2
        int intContentLen = cardMessageDto.getContent().length() / 2;
        String strHexContentLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen * 8), 2);

        //3.2 发送用户机：3
        String strHexSend = BdCommonMethod.castDcmStringToHexString(cardMessageDto.getFromCardNumber(), 3);

        //3.3 接收用户机：3
        String strHexRev = BdCommonMethod.castDcmStringToHexString(cardMessageDto.getToCardNumber(), 3);

        //1.电文长度
        int intlen = intContentLen + 18;
        // 18 is the fixed byte count of the frame: head 5, length 2, sender 3, info type 1,
        // receiver 3, content length 2, the 00 byte 1 and the check byte 1. Four content bytes
        // therefore give a length of 22.
        String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intlen), 2);

        //组包
        String strTemp = CMD_SEND_TXSQ
                + strHexLen
                + strHexSend
                + strHexInfoType
                + strHexRev
                + strHexContentLen
                + "00"
                + cardMessageDto.getContent();

        //计算校验
        return BdCommonMethod.getCheckCode(strTemp);
    }

    /**
     * Fields start at char 28, past the 20-char prefix and eight further chars. In order they are
     * an 8-char time, an 8-char longitude and an 8-char latitude, then a one-byte sign and a
     * one-byte value for the height and again for its error.
     */
    private static CardLocationDto parseDwxx(String strData, String strCardSender) throws Exception {
        int intSign = 28;
        int intTimeLen = 8;
        int intLgtLen = 8;
        int intLttLen = 8;
        int intHgtSymLen = 2;
        int intHgtLen = 2;
        int intErrorSymLen = 2;
        int intErrorHgtLen = 2;

        String strHexTime = strData.substring(intSign, intSign + intTimeLen);
        String strHexLgt = strData.substring(intSign + intTimeLen, intSign + intTimeLen + intLgtLen);
        String strHexLtt = strData.substring(intSign + intTimeLen + intLgtLen, intSign + intTimeLen + intLgtLen + intLttLen);
        String strHexHgtSym = strData.substring(intSign + intTimeLen + intLgtLen + intLttLen, intSign + intTimeLen + intLgtLen + intLttLen + intHgtSymLen);
        String strHexHgt = strData.substring(intSign + intTimeLen + intLgtLen + intLttLen + intHgtSymLen, intSign + intTimeLen + intLgtLen + intLttLen + intHgtSymLen + intHgtLen);
        String strHexErrorSym = strData.substring(intSign + intTimeLen + intLgtLen + intLttLen + intHgtSymLen + intHgtLen, intSign + intTimeLen + intLgtLen + intLttLen + intHgtSymLen + intHgtLen + intErrorSymLen);
        String strHexError = strData.substring(intSign + intTimeLen + intLgtLen + intLttLen + intHgtSymLen + intHgtLen + intErrorSymLen, intSign + intTimeLen + intLgtLen + intLttLen + intHgtSymLen + intHgtLen + intErrorSymLen + intErrorHgtLen);

        // Speed and direction are not taken from the frame; both come out as zero.
        String strHexRate = "0000";
        String strHexDirect = "0000";

        String strDcmLgt = BdCommonMethod.castHexStringToDcmStringNormTude(strHexLgt);
        String strDcmLtt = BdCommonMethod.castHexStringToDcmStringNormTude(strHexLtt);

        String strHgtTmp;
        // A sign byte of 01 makes the value negative, and any other sign byte leaves it positive.
        // The same rule applies to the error below.
        if (strHexHgtSym.equals("01")) {
            strHgtTmp = "-" + BdCommonMethod.castHexStringToDcmString(strHexHgt);
        } else {
            strHgtTmp = BdCommonMethod.castHexStringToDcmString(strHexHgt);
        }

        String strErrorHgt;
        if (strHexErrorSym.equals("01")) {
            strErrorHgt = "-" + BdCommonMethod.castHexStringToDcmString(strHexError);
        } else {
            strErrorHgt = BdCommonMethod.castHexStringToDcmString(strHexError);
        }


        // Altitude is the signed height plus the signed error: a height of 01/0A and an error of
        // 00/03 give -10 + 3 = -7.
        int intDcmHgt = Integer.parseInt(strHgtTmp)+ Integer.parseInt(strErrorHgt);
        String strDcmHgt = String.valueOf(intDcmHgt);


        String strDcmRate = BdCommonMethod.castHexStringToDcmString(strHexRate);
        String strDcmDirect = BdCommonMethod.castHexStringToDcmString(strHexDirect);

        CardLocationDto cardLocation = new CardLocationDto();
        cardLocation.setAltitude(Double.valueOf(strDcmHgt));
        // The created time is the moment of parsing.
        cardLocation.setCreatedTime(Calendar.getInstance());
        cardLocation.setFromCardNumber(strCardSender);
        cardLocation.setLatitude(Double.valueOf(strDcmLtt));
        cardLocation.setLongitude(Double.valueOf(strDcmLgt));
        cardLocation.setSpeed(Double.valueOf(strDcmRate));
        cardLocation.setDirection(Double.valueOf(strDcmDirect));

        // The card number is checked only after the DTO is built. A rejected number throws with
        // the raw frame in the message instead of returning null.
        if (!BdCommonMethod.isCardNumberOk(cardLocation.getFromCardNumber())) {
            throw new Exception("遇到错误的北斗卡号：" + cardLocation.getFromCardNumber() + " 原始协议:" + strData);
        }

        return cardLocation;
    }

    /**
     * After the prefix, one byte at chars 20-22 is skipped and the sender's three bytes sit at
     * 22-28. Two more bytes at 28-32 are skipped, and the content length at 32-36 is given in
     * bits.
     */
    private static CardMessageDto parseTxxx(String strData, String strCardRev) throws Exception {
        int intSign = 22;
        int intSenderLen = 6;
        int intContentLen = 4;
        //计算数据长度
        String strHexSender = strData.substring(intSign, intSign + intSenderLen);
        String strHexContentLen = strData.substring(intSign + intSenderLen + 4, intSign + intSenderLen + 4 + intContentLen);
        String strDecContentLen = BdCommonMethod.castHexStringToDcmString(strHexContentLen);
        // Converts bits to hex chars: 0x0020 is 32 bits, which is 4 bytes or 8 chars. Integer
        // division drops any bits beyond a whole byte.
        int intDcmContentLen = Integer.valueOf(strDecContentLen) / 8 * 2;
        String strHexContent = strData.substring(intSign + intSenderLen + 4 + intContentLen, intSign + intSenderLen + 4 + intContentLen + intDcmContentLen);

        // A leading A4 byte is removed, so msgId comes from the byte after it. Content that is
        // only A4 becomes empty, and the substring for msgId then throws.
        if ("A4".equals(strHexContent.substring(0, 2))) {
            strHexContent = strHexContent.substring(2);
        }

        String strCardSender = BdCommonMethod.castHexStringToDcmString(strHexSender);

        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setContent(strHexContent);
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setFromCardNumber(strCardSender);
        // The receiver is the user number from the outer prefix, passed in by
        // parseHexToCardMessageDto.
        cardMessageDto.setToCardNumber(strCardRev);

        // msgId is the first remaining content byte as a number from 0 to 255; the stored content
        // still includes that byte.
        String msgIdStr = BdCommonMethod.castHexStringToDcmString(strHexContent.substring(0,2));
        cardMessageDto.setMsgId(Integer.valueOf(msgIdStr));

        if (!BdCommonMethod.isCardNumberOk(cardMessageDto.getFromCardNumber())) {
            throw new Exception("遇到错误的北斗卡号：" + cardMessageDto.getFromCardNumber() + " 原始协议:" + strData);
        }

        return cardMessageDto;
    }


    /**
     * Reads fixed offsets without checking the head: card number at 14-20, a two-byte frequency at
     * 30-34 and a one-byte level at 34-36. The level is mapped through CardType.getFromVal.
     */
    public static CardInfoDto parseHexToCardInfo(String dataHex) throws Exception {
        String cardIdHex = dataHex.substring(14, 20);
        String cardNumber = BdCommonMethod.castHexStringToDcmString(cardIdHex);//卡号
        String freqHex = dataHex.substring(30, 34);
        String freq = BdCommonMethod.castHexStringToDcmString(freqHex);//卡频度

        String cardLevelHex = dataHex.substring(34, 36);
        String cardLevel = BdCommonMethod.castHexStringToDcmString(cardLevelHex);//卡等级


        CardInfoDto cardInfoDto = new CardInfoDto();
        cardInfoDto.setCardNumber(cardNumber);
        cardInfoDto.setSendFreq(Integer.valueOf(freq));
        cardInfoDto.setCardType(CardType.getFromVal(Integer.valueOf(cardLevel)));

        return cardInfoDto;
    }

    /**
     * Six one-byte values at chars 20-32, each from 0 to 255, go to bs1 through bs6 in frame
     * order.
     */
    public static CardGlzkDto parseHexToCardGlzkDto(String dataHex) throws Exception {

        String cardIdHex = dataHex.substring(14, 20);
        String cardNumber = BdCommonMethod.castHexStringToDcmString(cardIdHex);//卡号

        int gl1 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(20, 22)));
        int gl2 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(22, 24)));
        int gl3 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(24, 26)));
        int gl4 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(26, 28)));
        int gl5 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(28, 30)));
        int gl6 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(30, 32)));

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

    public static CardFkxxDto parseHexToCardFkxxDto(String dataHex) throws Exception {

        // The length field is taken as the frame's total byte count.
        String lenthHex = dataHex.substring(10, 14);
        String statusHex = dataHex.substring(20, 22);
        int status = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(statusHex));
        int lenth = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(lenthHex));
        // The description runs from char 22 up to the last byte, which it excludes. A length of 20
        // ends it at char 38, which gives eight description bytes, decoded as GBK.
        String statusDescritionHex = dataHex.substring(22, (lenth - 1) * 2);

        String statusDescrition = BdCommonMethod.castHexStringToGBKHanziString(statusDescritionHex);

        FkxxType fkxxType = FkxxType.getFromVal(status);


        CardFkxxDto cardFkxxDto = new CardFkxxDto();
        cardFkxxDto.setDescrition(statusDescrition);
        cardFkxxDto.setFkxxType(fkxxType);

        return cardFkxxDto;
    }


}
