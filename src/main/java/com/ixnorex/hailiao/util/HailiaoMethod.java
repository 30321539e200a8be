/*
 * Builds the hex payloads the app sends to a server card number inside CardMessageDto objects, and
 * parses the hex replies that come back into DTOs, UserMessage records and result enums. Most
 * command builders write a three-byte header of two zero bytes plus a one-byte command code. They
 * then append fixed-width hex numbers, GBK text and coordinates scaled by 10^7, and address the
 * packet from "0" to MainApp's server card number. Incoming packets carry their command code at
 * hex characters 4-5, and getHailiaoDataType maps it to a HailiaoDataType so the caller can pick
 * the matching parser. Chat packets keep a real two-byte msgId in the header, and the receipt
 * parsers use it to find the sent UserMessage again in UserMessageDao.
 */
package com.ixnorex.hailiao.util;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.valledex.constant.FkxxType;
import com.valledex.constant.FkxxType21;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardMessageDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.util.BdCommonMethod;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.constant.CountryCodeType;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.HailiaoDataType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.SendSafeType;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dto.ChatReceiptDto;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.LoginInfoDto;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.MassReceiptDto;
import com.ixnorex.hailiao.dto.cardbind.CardBindResult;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.team.MembersDto;
import com.ixnorex.hailiao.dto.team.TeamBDResultDto;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.entity.CacheRecentMsgId;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.entity.message.LostMessage;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One lazily created instance serves all callers through getInstance; the methods keep no state
 * between calls apart from the mobileSystemVersion field.
 */
public class HailiaoMethod {

    /**
     * Created on the first getInstance call and never cleared, so the same object is returned for
     * the rest of the process.
     */
    private static HailiaoMethod hailiaoMethod;
    /**
     * Last device string built by castLoginToCardMessageDto, in the form brand+model#release#app
     * version#machine code#firmware with all spaces removed; it stays null until that method has
     * run once.
     */
    public String mobileSystemVersion;

    /**
     * Lazy creation: only the call that builds the instance also asks the database to check that
     * the UserMessage table exists, and later calls return the cached object without touching the
     * database.
     */
    public static HailiaoMethod getInstance() {
        if (null == hailiaoMethod) {
            hailiaoMethod = new HailiaoMethod();
            MainApp.getInstance().getDb().checkTableExist(UserMessage.class);
        }
        return hailiaoMethod;
    }

    /**
     * 组装登录数据
     */
    public CardMessageDto castLoginToCardMessageDto(String username, String password) {
        // Builds the login packet as raw bytes: header 00 00 08, the username as a 5-byte number,
        // the password, then mobileSystemVersion, with each character stored as one byte. The
        // machine name from InitialDtoMachineInfo picks the short machine code and decides whether
        // the firmware version is kept, cut down or cleared.
        String machineVersion = InitialDtoMachineInfo.getInstance().getMachineVer().str();
        ServerManager.getInstance().getMachineType();
        // machineVer stays empty, and the firmware keeps MainApp's full value, when the machine
        // name matches no case.
        String machineVer = "", firmvareVersion = MainApp.getInstance().firmvareVersion;
        switch (machineVersion) {
            // The two lower-case names and the last named case clear the firmware, so the device
            // string then ends in an empty field after its final "#".
            case "h1":
                machineVer = "H1";
                firmvareVersion = "";
                break;
            case "h2":
                machineVer = "H2";
                firmvareVersion = "";
                break;
            case "户外宝增强版":
                machineVer = "H4";
                // Firmware strings with at least three "_"-separated parts keep only the third
                // part without its first character; for example "AA_BB_C123" becomes "123". With
                // fewer parts the whole string is sent unchanged.
                String str[] = firmvareVersion.split("_");
                if (str.length >= 3) {
                    firmvareVersion = str[2].substring(1);
                }
                break;
            case "户外宝":
                machineVer = "H3";
                str = firmvareVersion.split("_");
                if (str.length >= 3) {
                    firmvareVersion = str[2].substring(1);
                }

                break;
            case "海上宝":
                machineVer = "S1";
                str = firmvareVersion.split("_");
                if (str.length >= 3) {
                    firmvareVersion = str[2].substring(1);
                }
                break;
            case "海上宝2":
                machineVer = "B2";
                str = firmvareVersion.split("_");
                if (str.length >= 3) {
                    firmvareVersion = str[2].substring(1);
                }
                break;
            case "自驾宝2":
                machineVer = "C2";
                str = firmvareVersion.split("_");
                if (str.length >= 3) {
                    firmvareVersion = str[2].substring(1);
                }
                break;
            case "自驾宝":
                machineVer = "Z1";
                str = firmvareVersion.split("_");
                if (str.length >= 3) {
                    firmvareVersion = str[2].substring(1);
                }
                break;
            case "户外宝PRO":
                machineVer = "P1";
                firmvareVersion = "";
                break;
            // Unknown machine names fall through with both values left as initialised.
            default:
                break;
        }
        // When the model string already contains the brand, the brand is cut out of the model
        // first so it is not written twice. For example, brand "AB" and model "AB 12" give "AB" +
        // " 12", which becomes "AB12" once spaces are removed.
        if (Build.MODEL.contains(Build.BRAND)) {
            String model = Build.MODEL.replace(Build.BRAND, "");
            mobileSystemVersion = (Build.BRAND + model) + "#" + Build.VERSION.RELEASE + "#" + MainApp.getInstance().versionName + "#" + machineVer + "#" + firmvareVersion;
            // Spaces are removed from the whole string, not only from the model, so fields such as
            // the app version name lose theirs too.
            mobileSystemVersion = mobileSystemVersion.replace(" ", "");// 格式化空格
        } else {
            mobileSystemVersion = (Build.BRAND + Build.MODEL) + "#" + Build.VERSION.RELEASE + "#" + MainApp.getInstance().versionName + "#" + machineVer + "#" + firmvareVersion;
            mobileSystemVersion = mobileSystemVersion.replace(" ", "");// 格式化空格
        }
        // Buffer size is 3 header bytes, 5 bytes for the username, then one byte per character of
        // the password and the device string. The fill below must match this sum exactly, which
        // holds only while the username encodes to 5 bytes.
        int length = 3 + 5 + password.length() + mobileSystemVersion.length();
        byte[] byteContent = new byte[length];
        // Bytes 0 and 1 are zero and byte 2 is the command code; incoming packets are read with
        // their command in the same position.
        byteContent[0] = (byte) 00;
        byteContent[1] = (byte) 00;
        byteContent[2] = (byte) 0x08;
        // The username is encoded as a fixed 5-byte field, 10 hex digits, the same width used for
        // phone numbers throughout these packets.
        String phoneHex = BdCommonMethod.castDcmStringToHexString(username, 5);
        // Write cursor: it starts after the three header bytes and moves on by one for each byte
        // written.
        int iSiteLength = 3;
        byte[] bTemp = BdCommonMethod.castHexStringToByte(phoneHex);
        for (byte aBTemp : bTemp) {
            byteContent[iSiteLength] = aBTemp;
            iSiteLength++;
        }

        // password
        for (int j = 0; j < password.length(); j++) {
            // The cast keeps the low 8 bits of each char, which is what lets the length sum count
            // exactly one byte per character.
            byteContent[iSiteLength] = (byte) password.charAt(j);
            iSiteLength++;
        }
        // mobileSystemVersion
        for (int j = 0; j < mobileSystemVersion.length(); j++) {
            // Same one-byte narrowing for the device string, which follows the password with no
            // separator between them.
            byteContent[iSiteLength] = (byte) mobileSystemVersion.charAt(j);
            iSiteLength++;
        }

        LogUtils.e("__machineVer", "__" + machineVer);
        LogUtils.e("__firmvareVersion", "__" + firmvareVersion);
        LogUtils.e("__username", "__" + username);
        LogUtils.e("__phoneHex", "__" + phoneHex);
        LogUtils.e("__phoneHex", "__" + phoneHex);
        LogUtils.e("__mobileSystemVersion", "__" + mobileSystemVersion);
        // The finished bytes become the hex string carried as the packet content.
        String dataStr = BdCommonMethod.castBytesToHexString(byteContent);
        LogUtils.e("__dataStr", "__" + phoneHex);
        CardMessageDto cardMessageDto = new CardMessageDto();
        // "0" as the sender marks data coming from the phone, the same value the chat builders
        // use.
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        // The receiver is the server card number held by MainApp, so that number must be set
        // before any packet is built.
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        // Commands go out with msgId 0; only the chat builders set a real id that a later receipt
        // can be matched on.
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装注册数据
     */
    public CardMessageDto castRegisterToCardMessageDto(String phone, String name) {
        String phoneHex = BdCommonMethod.castDcmStringToHexString(phone, 5);
        String nameHex = BdCommonMethod.castHanziStringToGBKHexString(name);
        // Header 00 00 18, then the 5-byte phone, then the name as GBK hex. The name runs to the
        // end of the packet, so no terminator is added.
        String dataStr = "000018" + phoneHex + nameHex;
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装修改名称数据
     */
    public CardMessageDto castChangeNameToCardMessageDto(String name) {
        String nameHex = BdCommonMethod.castHanziStringToGBKHexString(name);
        // The new name fills the rest of the packet after header 00 00 0A; on success,
        // castCardMessageDtoToChangeNameResult reads the confirmed name from hex character 8 of
        // the reply.
        String dataStr = "00000A" + nameHex;
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装修改上传位置频率数据
     */
    public CardMessageDto castChangeLocationFreqToCardMessageDto(int freq) {

        // castDcmIntToHexString is given no width here, so the frequency field takes whatever
        // length that helper returns; castUploadLocationToCardMessageDto, by contrast, fixes its
        // frequency to 2 bytes.
        String freqHex = BdCommonMethod.castDcmIntToHexString(freq);
        String dataStr = "000011" + freqHex;
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装提交意见数据
     */
    public CardMessageDto castPostSuggestionToCardMessageDto(String content) {
        String contentHex = BdCommonMethod.castHanziStringToGBKHexString(content);
        // The suggestion text follows header 00 00 0B as GBK hex and runs to the end of the
        // packet.
        String dataStr = "00000B" + contentHex;
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    public CardMessageDto castGetUnReadMessageToCardMessageDto() {
        // Fixed request holding only the header and one 00 byte; the overloads below send the same
        // command 58 with other second bytes followed by a body.
        String dataStr = "00005800";
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 根据缓存的最近一次的缓存消息获取消息
     */
    public CardMessageDto castGetUnReadMessageToCardMessageDto(CacheRecentMsgId cacheRecentMsgId) {
        String dataStr = "00005805";
        // Command 58 with sub-byte 05, followed by the cached message id and send time exactly as
        // CacheRecentMsgId stores them in hex; no width or format check is made here.
        dataStr += cacheRecentMsgId.getMsgIdHex() + cacheRecentMsgId.getSendTimeHex();
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装获取未读消息数据,利用未读消息列表中的msgid数组
     */
    public CardMessageDto castGetUnReadMessageToCardMessageDto(List<LostMessage> lostMessageList) {
        // Command 58 with sub-byte 02, followed by one 2-byte id per lost message in list order;
        // an empty list sends only the four header bytes. With a zero-padded 2-byte field, ids 1
        // and 300 append "0001" and "012C".
        String dataStr = "00005802";
        //遍历未读消息列表获取msgID,装成String语句
        for (LostMessage lostMessage : lostMessageList) {
            String hexId = BdCommonMethod.castDcmStringToHexString(String.valueOf(lostMessage.getLostMsgId()), 2);
            dataStr += hexId;
        }
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    public CardMessageDto castGetOneUnReadMessageToCardMessageDto(String msgIdHex) {
        // A null id becomes an empty string, so the packet is then just the header 00 00 20 with
        // no id.
        if (msgIdHex == null) {
            msgIdHex = "";
        }
        String dataStr = "000020" + msgIdHex;
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装设定邮箱数据
     */
    public CardMessageDto castSetEmailToCardMessageDto(String phoneNumber, String emailAddress) {
        String dataStr = "00005E00";
        // Sub-byte 00, then the 5-byte phone, then the e-mail address as GBK hex running to the
        // end. The matching result parser treats reply code 01, not 00, as success.
        dataStr += BdCommonMethod.castDcmStringToHexString(phoneNumber, 5) + BdCommonMethod.castHanziStringToGBKHexString(emailAddress);
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装创建自定义群聊组装
     *
     * @param teamIdDcm   群ID
     * @param contactList 选中的联系人列表
     */
    public CardMessageDto castCreateTeamChatMessageToCardMessageDto(String teamIdDcm, List<Contact> contactList) {
        // Group creation packet: the team id as 5 bytes, then each selected contact's phone as
        // another 5-byte block. No count is written, so the number of members follows only from
        // the payload length, 5 bytes each.
        String dataStr = "00003A";
        String teamIdHex = BdCommonMethod.castDcmStringToHexString(teamIdDcm, 5);
        dataStr += teamIdHex;
        for (Contact mContact : contactList) {
            dataStr += BdCommonMethod.castDcmStringToHexString(mContact.getPhone(), 5);
        }
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 群聊成员修改
     *
     * @param teamIdDcm   群ID
     * @param contactList 群成员列表
     */
    public CardMessageDto castChangeTeamMemberMessageToCardMessageDto(String teamIdDcm, List<Contact> contactList) {
        // Same layout as the create packet under command 3F: a 5-byte team id, then one 5-byte
        // phone per member in list order.
        String dataStr = "00003F";
        String teamIdHex = BdCommonMethod.castDcmStringToHexString(teamIdDcm, 5);
        dataStr += teamIdHex;
        for (Contact mContact : contactList) {
            dataStr += BdCommonMethod.castDcmStringToHexString(mContact.getPhone(), 5);
        }
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * Unlike the two builders above, the team id arrives already in hex and is appended unchanged,
     * so its width depends on the caller; only the member phone is encoded here, as 5 bytes.
     */
    public CardMessageDto castDeleteTeamMemberToCardMessageDto(String teamIdHex, String mob) {
        String dataStr = "000027";
        dataStr = dataStr + teamIdHex;
        String mobHex = BdCommonMethod.castDcmStringToHexString(mob, 5);
        dataStr = dataStr + mobHex;
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装获取自定义群聊成员数据
     *
     * @param teamIdHex 群ID，16进制
     */
    public CardMessageDto castGetTeamMemberMessageToCardMessageDto(String teamIdHex) {
        String dataStr = "000022";
        // The team id is again taken as ready-made hex and appended to the 00 00 22 header with
        // nothing after it.
        dataStr = dataStr + teamIdHex;
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装SOS联系人
     */
    public CardMessageDto castSetSosToCardMessageDto(List<DeviceContact> deviceContactList) {
        // SOS list: for each contact a 5-byte phone, then its name as GBK hex, with a 00 byte
        // between records but none after the last. Two contacts give phone1 name1 00 phone2 name2,
        // the record layout castCardMessageDtoToReadSOSResult cuts apart by position.
        String dataStr = "00005502";
        for (int i = 0; i < deviceContactList.size(); i++) {
            dataStr += BdCommonMethod.castDcmStringToHexString(deviceContactList.get(i).getPhone(), 5);
            dataStr += BdCommonMethod.castHanziStringToGBKHexString(deviceContactList.get(i).getName());
            // The separator is left out after the last index, so the payload ends right after the
            // final name; an empty list sends only the four header bytes.
            if (i != deviceContactList.size() - 1) {
                dataStr += "00";
            }
        }
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装安全联系人
     */
    public CardMessageDto castSetOkToCardMessageDto(List<DeviceContact> deviceContactList) {
        // Same record layout as castSetSosToCardMessageDto under sub-command 56 02;
        // castCardMessageDtoToReadOkResult parses the same record shape.
        String dataStr = "00005602";
        for (int i = 0; i < deviceContactList.size(); i++) {
            dataStr += BdCommonMethod.castDcmStringToHexString(deviceContactList.get(i).getPhone(), 5);
            dataStr += BdCommonMethod.castHanziStringToGBKHexString(deviceContactList.get(i).getName());
            if (i != deviceContactList.size() - 1) {
                dataStr += "00";
            }
        }
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * Sets both contact kinds in one packet under command 71. Type 0, 1 or 2 becomes the sub-byte,
     * followed by the count, then all phones back to back, then all names joined by 2C. Unlike the
     * per-kind builders, phones and names are grouped separately rather than interleaved.
     */
    public CardMessageDto castSetOkAndSosToCardMessageDto(List<DeviceContact> deviceContactList, int Type) {
        String dataStr = "";
        switch (Type) {
            case 0:
                // The count is appended as "0" plus its decimal digits, so 3 contacts give "03",
                // and the header for Type 1 becomes 00 00 71 01 03.
                dataStr = "000071000" + String.valueOf(deviceContactList.size());
                break;
            case 1:
                dataStr = "000071010" + String.valueOf(deviceContactList.size());
                break;
            case 2:
                dataStr = "000071020" + String.valueOf(deviceContactList.size());
                break;
            // Any other Type leaves the header empty, so the payload then starts directly with the
            // phone numbers.
            default:
                break;
        }
        String phoneStr = "";
        String nameStr = "";
        // All phones come first, 5 bytes each, so a reader can take count × 10 hex characters
        // before the name list starts.
        for (int i = 0; i < deviceContactList.size(); i++) {
            phoneStr += BdCommonMethod.castDcmStringToHexString(deviceContactList.get(i).getPhone(), 5);
        }
        for (int i = 0; i < deviceContactList.size(); i++) {
            nameStr += BdCommonMethod.castHanziStringToGBKHexString(deviceContactList.get(i).getName());
            if (i != deviceContactList.size() - 1) {
                // 2C, the byte for ',', goes only between names, so two names give name1 2C name2
                // with nothing trailing; castStringArrayToLoginInfoDto splits its decoded contact
                // names on "," in the same way.
                nameStr += "2C";
            }
        }
        dataStr = dataStr + phoneStr + nameStr;
        LogUtils.e("同时设置", dataStr);
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装SOS和安全联系人读取
     */
    public CardMessageDto castReadOkOrSOSToCardMessageDto(boolean isSOS) {
        // Read request: sub-byte 00 under command 55 for SOS contacts or under 56 for safe
        // contacts, with no body.
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        if (isSOS) {
            cardMessageDto.setContent("00005500");
        } else {
            cardMessageDto.setContent("00005600");
        }
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    /**
     * 组装定位上传轨迹发送上来的数据
     */
    public CardMessageDto castUploadLocationToCardMessageDto(List<Location> locationList, List<String> timeList, int freqDcm) {
        // Track upload: header 00 00 A4, the upload frequency as 2 bytes, then one record per
        // location holding time, longitude, latitude, speed, direction and altitude. locationList
        // and timeList are read by the same index, so timeList must be at least as long as
        // locationList.
        CardMessageDto cardMessageDto = new CardMessageDto();
        String dataStr = "0000A4";
        String freqHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(freqDcm), 2);
        dataStr += freqHex;
        for (int i = 0; i < locationList.size(); i++) {
            // The first record carries its time string from character 2 on, and later records only
            // from character 8 on, so following records send a shorter time field; the strings are
            // appended as text without conversion.
            if (i == 0) dataStr += timeList.get(i).substring(2);
            else dataStr += timeList.get(i).substring(8);
            //位置数据，前四部分内容都是double类型，需要去小数点
            Long lat = Math.round(locationList.get(i).getLatitude() * Math.pow(10, 7));
            // Both coordinates are degrees times 10^7, rounded: latitude 39.9042 becomes
            // 399042000, and each must fit the 4-byte field written below.
            Long lng = Math.round(locationList.get(i).getLongitude() * Math.pow(10, 7));
            // Speed is kept in tenths, so 1.5 becomes 15; the bearing is only rounded to whole
            // degrees.
            Long spd = Math.round(locationList.get(i).getSpeed() * 10.0);
            Long direct = Math.round(locationList.get(i).getBearing() * 1.0);

            String altStr;
            // A negative altitude is sent as its absolute value with the first hex digit set to F.
            // For example, -12 gives 12, which is "000C" as 2 bytes and then "F00C".
            // castCardMessageDtoToUserMessage and getTeamBDResultShare undo this by dropping a
            // leading F and adding a minus sign, and they read FFFF as zero.
            if (locationList.get(i).getAltitude() < 0) {
                Long alt = Math.round(locationList.get(i).getAltitude() * -1);
                altStr = BdCommonMethod.castDcmStringToHexString(alt.toString(), 2);
                String oldChar = altStr.substring(0, 1);
                // replaceFirst swaps the first occurrence of the leading digit, which is the
                // leading digit itself, so only position 0 changes. The sign scheme therefore
                // covers magnitudes whose leading digit is 0, up to 0FFF, which is 4095.
                altStr = altStr.replaceFirst(oldChar, "F");
            } else {
                Long alt = Math.round(locationList.get(i).getAltitude() * 1);
                altStr = BdCommonMethod.castDcmStringToHexString(alt.toString(), 2);
            }
            String latStr = BdCommonMethod.castDcmStringToHexString(lat.toString(), 4);
            String lngStr = BdCommonMethod.castDcmStringToHexString(lng.toString(), 4);
            String speedStr = BdCommonMethod.castDcmStringToHexString(spd.toString(), 2);
            String directStr = BdCommonMethod.castDcmStringToHexString(direct.toString(), 2);
            // Field order in each record is longitude, latitude, speed, direction, altitude. The
            // incoming chat location is read in a different order (longitude, latitude, altitude,
            // speed, direction), so the two layouts are not interchangeable.
            dataStr = dataStr + lngStr + latStr + speedStr + directStr + altStr;
        }
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        cardMessageDto.setContent(dataStr);
        return cardMessageDto;
    }

    /**
     * 组装带定位的平安报信数据
     */
    public CardMessageDto castSafeDToCardMessageDto(CardLocationDto cardLocationDto) {
        // Safe-arrival report: header 00 00 EF, the location time as given by getTimeHex, then the
        // same coordinate encoding as the track upload, a 1-byte value from the current
        // CardZdxxDto, and a fixed Chinese text.
        CardMessageDto cardMessageDto = new CardMessageDto();
        String dataStr = "0000EF" + cardLocationDto.getTimeHex();
        //位置数据，前四部分内容都是double类型，需要去小数点
        Long lat = Math.round(cardLocationDto.getLatitude() * Math.pow(10, 7));
        Long lng = Math.round(cardLocationDto.getLongitude() * Math.pow(10, 7));
        LogUtils.e("发送前的经纬度", String.valueOf(lat));
        LogUtils.e("发送前的经纬度", String.valueOf(lng));
        // Speed in tenths and direction in whole degrees, as in
        // castUploadLocationToCardMessageDto.
        Long spd = Math.round(cardLocationDto.getSpeed() * 10.0);
        Long direct = Math.round(cardLocationDto.getDirection() * 1.0);

        String altStr;
        // Same F-prefix sign rule for a negative altitude as in the track upload.
        if (cardLocationDto.getAltitude() < 0) {
            Long alt = Math.round(cardLocationDto.getAltitude() * -1.0);
            altStr = BdCommonMethod.castDcmStringToHexString(alt.toString(), 2);
            String oldChar = altStr.substring(0, 1);
            altStr = altStr.replaceFirst(oldChar, "F");
        } else {
            Long alt = Math.round(cardLocationDto.getAltitude() * 1.0);
            altStr = BdCommonMethod.castDcmStringToHexString(alt.toString(), 2);
        }

        String latStr = BdCommonMethod.castDcmStringToHexString(lat.toString(), 4);
        String lngStr = BdCommonMethod.castDcmStringToHexString(lng.toString(), 4);
        String speedStr = BdCommonMethod.castDcmStringToHexString(spd.toString(), 2);
        String directStr = BdCommonMethod.castDcmStringToHexString(direct.toString(), 2);
        // The terminal state comes from InitialDtoMachineInfo, so it reflects whatever was last
        // stored there; its getkWh value is written as a single byte.
        CardZdxxDto cardZdxxDto = InitialDtoMachineInfo.getInstance().getCardZdxxDto();
        String electricStr = BdCommonMethod.castDcmStringToHexString(String.valueOf(cardZdxxDto.getkWh()), 1);
        // A fixed safe-arrival sentence in GBK hex is the message text every time; it ends the
        // packet, so it needs no terminator.
        String safeMsg = BdCommonMethod.castHanziStringToGBKHexString("我已平安到达此地点");//GBK转16进制
        // Order after the time: longitude, latitude, speed, direction, altitude, then the 1-byte
        // value and the text.
        dataStr += lngStr + latStr + speedStr + directStr + altStr + electricStr + safeMsg;
        LogUtils.e("发送前的经纬度str", String.valueOf(latStr));
        LogUtils.e("发送前的经纬度str", String.valueOf(lngStr));
        LogUtils.e("__dataStr", dataStr);
        LogUtils.e("__speedStr", spd.toString());
        LogUtils.e("__speedStr_cast", speedStr);
        LogUtils.e("__electricStr", String.valueOf(cardZdxxDto.getkWh()));
        LogUtils.e("__electricStr_cast", electricStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        cardMessageDto.setContent(dataStr);
        return cardMessageDto;
    }

    //组装创建队伍数据
    public CardMessageDto castBuileTeamToCardMessageDto(String teamName) {
        String dataStr = "000040";
        // The team name follows header 00 00 40 as GBK hex; on success getTeamBDResultBuild reads
        // a 3-byte team id before the name in the reply.
        dataStr += BdCommonMethod.castHanziStringToGBKHexString(teamName);//群名称
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    public CardMessageDto castJoinTeamToCardMessageDto(String teamID) {
        String dataStr = "000042";
        // Team ids for the join, quit and share commands are 3 bytes wide, while the custom
        // group-chat builders above use 5 bytes for their team id.
        dataStr += BdCommonMethod.castDcmStringToHexString(teamID, 3);//群ID
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    public CardMessageDto castQuitTeamToCardMessageDto(String teamID) {
        String dataStr = "000044";
        // Leave request with the same 3-byte team id as the join request.
        dataStr += BdCommonMethod.castDcmStringToHexString(teamID, 3);//群ID
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    //组装群位置分享
    public CardMessageDto castGetTeamLocationToCardMessageDto(CardLocationDto cardLocationDto, String teamID) {
        // Team location share: a 3-byte team id, then either the time, longitude, latitude and
        // altitude of the given location or, when cardLocationDto is null, 16 zero bytes.
        CardMessageDto cardMessageDto = new CardMessageDto();
        String dataStr = "000048";
        String teamIDHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(teamID), 3);
        dataStr += teamIDHex;
        if (cardLocationDto != null) {
            dataStr += cardLocationDto.getTimeHex();
            //位置数据，前四部分内容都是double类型，需要去小数点
            Long lat = Math.round(cardLocationDto.getLatitude() * Math.pow(10, 7));
            Long lng = Math.round(cardLocationDto.getLongitude() * Math.pow(10, 7));
            Long spd = Math.round(cardLocationDto.getSpeed() * 10.0);
            Long direct = Math.round(cardLocationDto.getDirection() * 1.0);
            String altStr;
            if (cardLocationDto.getAltitude() < 0) {
                Long alt = Math.round(cardLocationDto.getAltitude() * -1.0);
                altStr = BdCommonMethod.castDcmStringToHexString(alt.toString(), 2);
                String oldChar = altStr.substring(0, 1);
                altStr = altStr.replaceFirst(oldChar, "F");
            } else {
                Long alt = Math.round(cardLocationDto.getAltitude() * 1.0);
                altStr = BdCommonMethod.castDcmStringToHexString(alt.toString(), 2);
            }

            String latStr = BdCommonMethod.castDcmStringToHexString(lat.toString(), 4);
            String lngStr = BdCommonMethod.castDcmStringToHexString(lng.toString(), 4);
            String speedStr = BdCommonMethod.castDcmStringToHexString(spd.toString(), 2);
            String directStr = BdCommonMethod.castDcmStringToHexString(direct.toString(), 2);

            // The share record holds only longitude, latitude and altitude after the time, each
            // encoded as in the other location builders.
            dataStr = dataStr + lngStr + latStr + altStr;
        } else {
            // 32 zero digits, 16 bytes, fill the time-and-position block when no location is
            // known.
            dataStr = dataStr + "00000000000000000000000000000000";
        }
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        cardMessageDto.setContent(dataStr);
        return cardMessageDto;
    }

    /**
     * 将UserMessage对消息进行加密并组装成16进制指令发送
     */
    public CardMessageDto castUserMessageToCardMessageDto(UserMessage userMessage) {

        // Builds a chat packet in a fixed 1024-byte buffer with a cursor, then copies out only the
        // bytes written. Layout: 2-byte msgId, 1-byte type, send time, 5-byte recipient, 1-byte
        // location flag, an optional location block, then encrypted content.
        // castCardMessageDtoToUserMessage expects the time to be 6 bytes, which puts the flag at
        // byte 14.
        byte[] data = new byte[1024];
        int iSite = 0;

        // msgId
        String msgIdHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(userMessage.getMsgId()), 2);
        // The id is a 2-byte field, so only ids up to 65535 fit; both bytes are copied by index,
        // which needs the helper to return exactly two.
        byte[] bMsgId = BdCommonMethod.castHexStringToByte(msgIdHex);
        data[iSite] = bMsgId[0];
        iSite++;
        data[iSite] = bMsgId[1];
        iSite++;

        // msgType
        if (userMessage.getMsgType() == MsgType.MSG_TOMOB) {
            // Each listed MsgType picks its own type byte; a type not listed leaves the byte at 0,
            // the value every new Java byte array starts with.
            data[iSite] = 0x06;
        }
        if (userMessage.getMsgType() == MsgType.MSG_TOSYSTEM) {
            data[iSite] = 0x04;
        }
        if (userMessage.getMsgType() == MsgType.MSG_TOBD) {
            data[iSite] = 0x10;
        }
        if (userMessage.getMsgType() == MsgType.MSG_TOSMS) {
            data[iSite] = 0x11;
        }
        if (userMessage.getMsgType() == MsgType.MSG_BD_TO_MAIL) {
            data[iSite] = 0x51;
        }
        if (userMessage.getMsgType() == MsgType.MSG_TOEMAIL) {
            data[iSite] = 0x5C;
        }
        if (userMessage.getMsgType() == MsgType.MSG_TOWEIBO) {
            data[iSite] = 0x60;
        }
        if (userMessage.getMsgType() == MsgType.MSG_TOBROADCAST) {
            data[iSite] = 0x61;
        }
        // The cursor moves on even when no type matched, keeping the time at byte 3.
        iSite++;

        // sendTime
        String timeStr = CommonMethod.CalendarToString(Calendar.getInstance(), CalendarUtils.MSG_TIME_FORMAT);
        // The formatted time string is passed straight to castHexStringToByte, so its digits are
        // packed two per byte; the digits "12" become the byte 0x12. The time is taken at packing,
        // not from a time stored on userMessage.
        byte[] bTime = BdCommonMethod.castHexStringToByte(timeStr);
        for (byte aBTime : bTime) {
            data[iSite] = aBTime;
            iSite++;
        }

        // to
        String countryCode = userMessage.getCountryCode();
        String toStrHex = BdCommonMethod.castDcmStringToHexString(userMessage.getChatTo(), 5);
        // When a country code is set and the 10-digit hex recipient starts with 0, that 0 is
        // swapped for the CountryCodeType id; with an id of "9", "0123456789" would become
        // "9123456789". Enum.valueOf throws IllegalArgumentException for a code that is not a
        // CountryCodeType name, and nothing here catches it.
        if (countryCode != null) {
            if (toStrHex.substring(0, 1).equals("0")) {
                String CountryID = CountryCodeType.valueOf(countryCode).idValue();
                toStrHex = toStrHex.replaceFirst("0", CountryID);
            }
        }
        byte[] bTo = BdCommonMethod.castHexStringToByte(toStrHex);
        for (byte aBTo : bTo) {
            data[iSite] = aBTo;
            iSite++;
        }

        // locationStr
        if (userMessage.getSendLocation().equals("true")) {
            // "true" and "default" both append the location block after their flag, 01 or 02; the
            // incoming parser expects 14 bytes here, so castLocationToByte has to supply that
            // many.
            data[iSite] = 0x01;
            iSite++;
            byte[] byteLoaction = CommonMethod.castLocationToByte(userMessage.getLongitude(), userMessage.getLatitude(),
                    userMessage.getAltitude(), userMessage.getSpeed(), userMessage.getDirection());
            for (byte aByteLoaction : byteLoaction) {
                data[iSite] = aByteLoaction;
                iSite++;
            }
        } else if (userMessage.getSendLocation().equals("default")) {
            data[iSite] = 0x02;
            iSite++;
            byte[] byteLoaction = CommonMethod.castLocationToByte(userMessage.getLongitude(), userMessage.getLatitude(),
                    userMessage.getAltitude(), userMessage.getSpeed(), userMessage.getDirection());
            for (byte aByteLoaction : byteLoaction) {
                data[iSite] = aByteLoaction;
                iSite++;
            }
        } else if (userMessage.getSendLocation().equals("msg_voice")) {
            // A voice message sets flag 03 and carries no location; getHailiaoDataType reads this
            // byte at hex characters 28-29 to tell voice from text.
            data[iSite] = 0x03;
            iSite++;
        } else {
            // Any other value, including "false", writes flag 00 with no location.
            data[iSite] = 0x00;
            iSite++;
        }

        try {
            // content
            String contentHexStr;
            // Content of up to 62 characters is treated as text and GBK-encoded; longer content is
            // taken to be hex already and goes to encryption unchanged.
            if (userMessage.getContent().length() <= 62) {
                contentHexStr = BdCommonMethod.castHanziStringToGBKHexString(userMessage.getContent());
            } else {
                contentHexStr = userMessage.getContent();
            }
            // Encryption takes the hex string and returns hex, which is then turned into bytes for
            // the buffer.
            String encryptContent = KvEncryptUntil.enCryptHexString(contentHexStr);
            byte[] byteContent = BdCommonMethod.castHexStringToByte(encryptContent);
            for (byte aByteContent : byteContent) {
                data[iSite] = aByteContent;
                iSite++;
            }
        } catch (Exception e) {
            // A failure in encoding, encryption or copying is reported to Bugly, and the packet is
            // still built from the bytes written so far, so it can go out with a shortened or
            // empty body. This includes content that would run past the 1024-byte buffer.
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        // Copies the used prefix of the buffer; bData's length equals the final cursor value.
        byte[] bData = new byte[iSite];
        for (int i = 0; i < bData.length; i++) {
            bData[i] = data[i];
        }
        String dataStr = BdCommonMethod.castBytesToHexString(bData);

        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");// 0代表手机数据
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        // The real msgId, not 0, is set here because the chat receipt carries the id in its first
        // two bytes and is matched back through getOutUserMessageByMsgId.
        cardMessageDto.setMsgId(userMessage.getMsgId());

        return cardMessageDto;
    }

    public CardMessageDto castMassMessageToCardMessageDto(UserMessage userMessage, String teamId) {

        // Group-send packet with the chat layout, except that the recipient slot holds the team id
        // and the type byte comes from a separate table: MSG_TOMOB 3C, MSG_TOBD 3E, MSG_TOSMS 3D,
        // MSG_BD_TO_MAIL 54. Any other type leaves 0.
        byte[] data = new byte[1024];
        int iSite = 0;

        // msgId
        String msgIdHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(userMessage.getMsgId()), 2);
        byte[] bMsgId = BdCommonMethod.castHexStringToByte(msgIdHex);
        data[iSite] = bMsgId[0];
        iSite++;
        data[iSite] = bMsgId[1];
        iSite++;

        // msgType
        if (userMessage.getMsgType() == MsgType.MSG_TOMOB) {
            data[iSite] = 0x3C;
        }
        if (userMessage.getMsgType() == MsgType.MSG_TOBD) {
            data[iSite] = 0x3E;
        }
        if (userMessage.getMsgType() == MsgType.MSG_TOSMS) {
            data[iSite] = 0x3D;
        }
        if (userMessage.getMsgType() == MsgType.MSG_BD_TO_MAIL) {
            data[iSite] = 0x54;
        }
        iSite++;

        // sendTime
        String timeStr = CommonMethod.CalendarToString(Calendar.getInstance(), CalendarUtils.MSG_TIME_FORMAT);
        byte[] bTime = BdCommonMethod.castHexStringToByte(timeStr);
        for (byte aBTime : bTime) {
            data[iSite] = aBTime;
            iSite++;
        }

        // to
        String toStrHex = BdCommonMethod.castDcmStringToHexString(teamId, 5);
        // The team id fills the 5-byte recipient slot, and no country-code rewrite is applied
        // here.
        byte[] bTo = BdCommonMethod.castHexStringToByte(toStrHex);
        for (byte aBTo : bTo) {
            data[iSite] = aBTo;
            iSite++;
        }

        // locationStr
        if (userMessage.getSendLocation().equals("true")) {
            data[iSite] = 0x01;
            iSite++;
            byte[] byteLoaction = CommonMethod.castLocationToByte(userMessage.getLongitude(), userMessage.getLatitude(),
                    userMessage.getAltitude(), userMessage.getSpeed(), userMessage.getDirection());
            for (byte aByteLoaction : byteLoaction) {
                data[iSite] = aByteLoaction;
                iSite++;
            }
        } else if (userMessage.getSendLocation().equals("default")) {
            data[iSite] = 0x02;
            iSite++;
            byte[] byteLoaction = CommonMethod.castLocationToByte(userMessage.getLongitude(), userMessage.getLatitude(),
                    userMessage.getAltitude(), userMessage.getSpeed(), userMessage.getDirection());
            for (byte aByteLoaction : byteLoaction) {
                data[iSite] = aByteLoaction;
                iSite++;
            }
        } else {
            // Group sends have no voice flag; anything other than "true" or "default" gives 00
            // with no location.
            data[iSite] = 0x00;
            iSite++;
        }

        try {
            // content
            String contentHexStr;
            // All content is GBK-encoded here with no 62-character rule, and a failure is only
            // printed, not reported to Bugly.
            contentHexStr = BdCommonMethod.castHanziStringToGBKHexString(userMessage.getContent());
            String encryptContent = KvEncryptUntil.enCryptHexString(contentHexStr);
            byte[] byteContent = BdCommonMethod.castHexStringToByte(encryptContent);
            for (byte aByteContent : byteContent) {
                data[iSite] = aByteContent;
                iSite++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] bData = new byte[iSite];
        for (int i = 0; i < bData.length; i++) {
            bData[i] = data[i];
        }
        String dataStr = BdCommonMethod.castBytesToHexString(bData);

        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setFromCardNumber("0");// 0代表手机数据
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        // The id is kept so castCardMessageDtoToMassResult can find the sent message from its
        // receipt.
        cardMessageDto.setMsgId(userMessage.getMsgId());

        return cardMessageDto;
    }

    /**
     * BD硬件发上来的String转换成userMessage格式
     */
    public UserMessage castCardMessageDtoToUserMessage(CardMessageDto cardMessageDto) throws Exception {

        // Parses an incoming chat packet. Byte layout: 0-1 msgId, 2 type, 3-8 time, 9-13 sender,
        // 14 location flag, then either a 14-byte location block with content from byte 29, or
        // content straight from byte 15.
        String contentHex = cardMessageDto.getContent();
        byte[] content = BdCommonMethod.castHexStringToByte(contentHex);
        // 15 bytes is the fixed part up to and including the location flag; shorter or undecodable
        // content is rejected before any index is read.
        if (content == null || content.length < 15) {
            throw new IllegalArgumentException("message content too short");
        }

        // 截取msgId
        byte[] msgIDByte = new byte[2];
        msgIDByte[0] = content[0];
        msgIDByte[1] = content[1];
        String msgID = BdCommonMethod.castBytesToHexString(msgIDByte);
        // The two id bytes become a decimal string, which is later turned into the int msgId.
        msgID = BdCommonMethod.castHexStringToDcmString(msgID);

        // 截取时间
        int isite = 3;
        byte[] timeByte = new byte[6];
        for (int i = 0; i < timeByte.length; i++) {
            timeByte[i] = content[isite];
            isite++;
        }
        String sendTime = BdCommonMethod.cast6ByteTimToTimeStr(timeByte);

        // 截取sender 原始发送人码
        byte[] senderByte = new byte[5];
        for (int i = 0; i < senderByte.length; i++) {
            senderByte[i] = content[isite];
            isite++;
        }
        String senderHexStr = BdCommonMethod.castBytesToHexString(senderByte);
        if ("0".equals(senderHexStr.substring(0, 1))) {
            senderHexStr = senderHexStr.substring(1);
        }
        String sender = BdCommonMethod.castHexStringToDcmString(senderHexStr);

        // 判断是否含有位置信息
        int hasLocation = content[14];

        UserMessage userMessage = new UserMessage();
        // Any non-zero flag takes the location branch, which needs at least 29 bytes: 15 fixed
        // plus 14 of location.
        if (hasLocation != 0) {
            if (content.length < 29) {
                throw new IllegalArgumentException("message location too short");
            }
            // 位置信息
            String strHexGps = null;
            try {
                // Hex characters 30-57 are bytes 15-28, the 14-byte location block.
                strHexGps = contentHex.substring(30, 58);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Field widths in hex digits are longitude 8, latitude 8, altitude 4, speed 4 and
            // direction 4, 28 in total; intSign advances inside each substring call, so each field
            // starts where the last ended.
            int intSign = 0;
            int intLgtLen = 8;
            int intLttLen = 8;
            int intHgtLen = 4;
            int intRateLen = 4;
            int intDirLen = 4;

            // 截取经度16进制字符串
            String strHexLgt = strHexGps.substring(intSign, intSign += intLgtLen);
            // 截取纬度16进制字符串
            String strHexLtt = strHexGps.substring(intSign, intSign += intLttLen);
            // 截取海拔16进制字符串
            String strHexHgt = strHexGps.substring(intSign, intSign += intHgtLen);
            String strHgtSym = "+";
            // Altitude sign rule, mirrored from the builders: FFFF means zero, and any other value
            // starting with F is negative and loses the F, so "F00C" gives -12.
            if (strHexHgt.substring(0, 1).equals("F")) {
                if (strHexHgt.equals("FFFF")) {
                    strHexHgt = "0000";
                } else {
                    strHexHgt = strHexHgt.substring(1);
                    strHgtSym = "-";
                }

            }

            // 截取速度16进制字符串
            String strHexRate = strHexGps.substring(intSign, intSign += intRateLen);
            // FFFF in speed or direction is read as 0.
            if (strHexRate.equals("FFFF")) {
                strHexRate = "0000";
            }

            // 截取方向16进制字符串
            String strHexDirect = strHexGps.substring(intSign, intSign += intDirLen);
            if (strHexDirect.equals("FFFF")) {
                strHexDirect = "0000";
            }

            // 解析16进制字符串
            String strFloatLgt = BdCommonMethod.castHexStringToDcmStringGalaxyTude(strHexLgt, 7, 180);
            // Coordinates go through castHexStringToDcmStringGalaxyTude with 7 decimal places and
            // limits 180 and 90; altitude, speed and direction are read as plain integers.
            String strFloatLtt = BdCommonMethod.castHexStringToDcmStringGalaxyTude(strHexLtt, 7, 90);
            String strDcmHgt = strHgtSym + BdCommonMethod.castHexStringToDcmString(strHexHgt);
            String strDcmRate = BdCommonMethod.castHexStringToDcmString(strHexRate);
            String strDcmDirect = BdCommonMethod.castHexStringToDcmString(strHexDirect);

            // 填充位置信息
            userMessage.setLongitude(Double.valueOf(strFloatLgt));
            userMessage.setLatitude(Double.valueOf(strFloatLtt));
            userMessage.setAltitude(Double.valueOf(strDcmHgt));
            userMessage.setSpeed(Float.valueOf(strDcmRate));
            userMessage.setDirection(Float.valueOf(strDcmDirect));

            // 截取16进制内容
            byte[] conentByte = new byte[content.length - 29];
            for (int i = 0; i < conentByte.length; i++) {
                conentByte[i] = content[i + 29];
            }

            // 填充内容
            String contentEncrypt = KvEncryptUntil.deCryptHexString(BdCommonMethod.castBytesToHexString(conentByte));
            String contentString = BdCommonMethod.castHexStringToGBKHanziString(contentEncrypt);
            // castBroadcastmsg gets the sender from the packet; for system types the sender is
            // replaced only afterwards, so the formatting check sees the original number.
            contentString = castBroadcastmsg(sender, contentString);

            userMessage.setContent(contentString);

            userMessage.setSendLocation("true");

        } else {
            // Without location, content starts at byte 15; a packet of exactly 15 bytes gives an
            // empty body and an empty content string, with no decrypt call.
            byte[] conentByte = new byte[content.length - 15];
            for (int i = 0; i < conentByte.length; i++) {
                conentByte[i] = content[i + 15];
            }
            if (conentByte.length > 0) {
                String contentEncrypt = KvEncryptUntil.deCryptHexString(BdCommonMethod.castBytesToHexString(conentByte));
                String contentString = BdCommonMethod.castHexStringToGBKHanziString(contentEncrypt);
                contentString = castBroadcastmsg(sender, contentString);
                userMessage.setContent(contentString);
            } else {
                userMessage.setContent("");
            }

            userMessage.setSendLocation("false");
        }

        //获取消息类型
        int dataType = content[2];
        // Each MsgType has two codes: one that getHailiaoDataType routes as a live message and one
        // it routes as USERMESSAGE_UNREAD (for e-mail, 5D is live and 5F unread). A code in
        // neither list leaves msgType unset.
        if (dataType == 0x05 || dataType == 0x1C) {
            userMessage.setMsgType(MsgType.MSG_TOSYSTEM);
            // System messages are filed under the system contact's phone instead of the packet's
            // sender.
            sender = MainApp.getInstance().sysContact.getPhone();
        } else if (dataType == 0x07 || dataType == 0x1D) {
            userMessage.setMsgType(MsgType.MSG_TOMOB);
        } else if (dataType == 0x10 || dataType == 0x1E) {
            userMessage.setMsgType(MsgType.MSG_TOBD);
        } else if (dataType == 0x12 || dataType == 0x1F) {
            userMessage.setMsgType(MsgType.MSG_TOSMS);
        } else if (dataType == 0x52 || dataType == 0x53) {
            userMessage.setMsgType(MsgType.MSG_BD_TO_MAIL);
        } else if (dataType == 0x5F || dataType == 0x5D) {
            userMessage.setMsgType(MsgType.MSG_TOEMAIL);
        } else if (dataType == 0x62 || dataType == 0x63) {
            userMessage.setMsgType(MsgType.MSG_TOBROADCAST);
        }

        userMessage.setMsgId(Integer.valueOf(msgID));
        // chatTo is the remote party because the message is marked IOType.IN; createdTime is the
        // local receive time, while sendTime comes from the packet.
        userMessage.setChatTo(sender);
        userMessage.setSendTime(sendTime);
        userMessage.setCreatedTime(CommonMethod.CalendarToString(Calendar.getInstance(), null));
        userMessage.setIoType(IOType.IN);
        userMessage.setAdmin(MainApp.getInstance().getUserPhone());
        userMessage.setDataStatusType(DataStatusType.SUCCESS);

        return userMessage;
    }

    /**
     * Rewrites text from broadcast-assistant senders into readable weather messages; other
     * senders' text comes back unchanged. The checks run in order: "#" together with "&" is a
     * multi-day forecast, "&" alone is live weather, and the four prefixes only get a heading and
     * lose everything up to the first colon.
     */
    public String castBroadcastmsg(String sender, String contentString) {
        try {
            if (UserManager.getInstance().isBroadcastAssistant(sender)) {
                if (contentString.contains("#") && contentString.contains("&")) {
                    // Forecast layout: days split on "#", and each day's fields split on "&".
                    // Field 0 goes to getWeather, and on the first day also to getArea; field 1 is
                    // the night weather, 2 the high, 3 the low and 4 the precipitation chance. Two
                    // days give two blocks separated by a blank line.
                    String[] dayArrays = contentString.split("#");
                    contentString = "【天气预报】" + "\r\n";
                    for (int i = 0; i < dayArrays.length; i++) {
                        String[] weatherArrays = dayArrays[i].split("&");
                        if (i == 0) {
                            contentString += "地区：" + WeatherUtils.getArea(weatherArrays[0]) + "\n";
                        }
                        // Day labels come from CalendarUtils.getNextDays with offsets 1, 2, and so
                        // on from the current date.
                        contentString += CalendarUtils.getNextDays(Calendar.getInstance().getTime(), (i + 1))
                                + "天气：\n"
                                + "白天" + WeatherUtils.getWeather(weatherArrays[0]) + "," + "晚间" + WeatherUtils.getWeather(weatherArrays[1])
                                + "\n最高温度" + weatherArrays[2] + "℃" + ",最低温度" + weatherArrays[3] + "℃"
                                + "\n降水概率" + weatherArrays[4];
                        if (i != (dayArrays.length - 1)) {
                            contentString += "\r\n" + "\n";
                        }
                    }
                } else if (contentString.contains("&")) {
                    // Live layout: nine "&" fields. Field 0 goes to getArea and getWeather, and
                    // field 5 must be an integer for getWindDirection; the rest are printed as
                    // they stand with units appended.
                    String[] weatherArrays = contentString.split("&");
                    contentString = "【天气实况】" + "\r\n"
                            + "地区：" + WeatherUtils.getArea(weatherArrays[0]) + "\n"
                            + "天气：" + WeatherUtils.getWeather(weatherArrays[0]) + "\n"
                            + "温度：" + weatherArrays[1] + "℃" + "\n"
                            + "气压：" + weatherArrays[2] + "hPa" + "\n"
                            + "相对湿度：" + weatherArrays[3] + "%" + "\n"
                            + "能见度：" + weatherArrays[4] + "km" + "\n"
                            + "风向：" + WeatherUtils.getWindDirection(Integer.parseInt(weatherArrays[5])) + "\n"
                            + "风速：" + weatherArrays[6] + "km/h" + "\n"
                            + "风力等级：" + weatherArrays[7] + "\n"
                            + "数据更新时间：" + weatherArrays[8];
                } else if (contentString.contains("weatherLive:")) {
                    // Everything up to and including the first ":" is dropped, so
                    // "weatherLive:sunny" keeps "sunny" under the heading.
                    contentString = "【天气实况】" + "\r\n" + contentString.substring(contentString.indexOf(":") + 1);
                } else if (contentString.contains("weatherForecast:")) {
                    contentString = "【天气预报】" + "\r\n" + contentString.substring(contentString.indexOf(":") + 1);
                } else if (contentString.contains("weatherWarning:")) {
                    contentString = "【灾害预警】" + "\r\n" + contentString.substring(contentString.indexOf(":") + 1);
                } else if (contentString.contains("w:")) {
                    // "w:" is checked last, so it applies only when none of the longer prefixes
                    // matched.
                    contentString = "【灾害预警】" + "\r\n" + contentString.substring(contentString.indexOf(":") + 1);
                }
            }
        } catch (NumberFormatException e) {
            // Only a non-integer wind field is caught here; because the new string is built before
            // the assignment, the original text is returned in that case.
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return contentString;
    }

    public UserMessage castCardFkxxDtoToReceiptToMappingUserMessage(CardFkxxDto cardFkxxDto) {
        // Maps a card feedback onto the most recently sent message: SENT when either feedback type
        // reports SUCCESS, otherwise FAIL_TIMEOUT, and null when no sent message is found. The
        // status is only set on the returned object, not saved here.
        UserMessage msg = UserMessageDao.getInstance().getUserMessageRecentSent();
        if (msg == null) {
            return null;
        } else {
            if (cardFkxxDto.getFkxxType() == FkxxType.SUCCESS
                    || cardFkxxDto.getFkxxType21() == FkxxType21.SUCCESS) {
                msg.setDataStatusType(DataStatusType.SENT);
            } else {
                msg.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
            }
            return msg;
        }
    }

    public ChatReceiptDto castCardMessageDtoToReceiptToChatReceiptDto(CardMessageDto cardMessageDto) {

        // Chat receipt layout in hex characters: 0-3 msgId, 6-7 result, 8-13 balance, 14-19 server
        // card number. After that comes a 2-byte SMS count (20-23) on success or a 1-byte error
        // code (20-21) on failure.
        String contentHex = cardMessageDto.getContent();
        String msgidHex = contentHex.substring(0, 4);
        String msgId = BdCommonMethod.castHexStringToDcmString(msgidHex);
        String resultHex = contentHex.substring(6, 8);
        String balanceHex = contentHex.substring(8, 14);
        float balance;
        // The balance is in hundredths, with an F lead digit for negative values: "F003E8" drops
        // the F, reads 003E8 as 1000 and gives -10.0.
        if (balanceHex.startsWith("F")) {
            balance = 0 - Float.valueOf(BdCommonMethod.castHexStringToDcmString(balanceHex.substring(1))) / 100;
        } else {
            balance = Float.valueOf(BdCommonMethod.castHexStringToDcmString(balanceHex)) / 100;
        }

        String serverCardNumberHex = contentHex.substring(14, 20);
        String serverCardNumber = BdCommonMethod.castHexStringToDcmString(serverCardNumberHex);

        // The receipt applies only if an outgoing message with that msgId exists; otherwise null
        // is returned.
        UserMessage userMessage = UserMessageDao.getInstance().getOutUserMessageByMsgId(Integer.valueOf(msgId));
        if (userMessage == null) {
            return null;
        } else {
            ChatReceiptDto chatReceiptDto = new ChatReceiptDto();
            chatReceiptDto.setServerCardNumber(serverCardNumber);
            chatReceiptDto.setBalance(balance);
            // Result 00 is success; the SMS count is read only when the packet reaches 24
            // characters.
            if (resultHex.equals("00")) {
                userMessage.setDataStatusType(DataStatusType.SUCCESS);
                chatReceiptDto.setUserMessage(userMessage);
                if (contentHex.length() >= 24) {
                    String smsNumHex = contentHex.substring(20, 24);
                    String smsNumDcm = BdCommonMethod.castHexStringToDcmString(smsNumHex);
                    chatReceiptDto.setSmsNum(Integer.parseInt(smsNumDcm));
                }
            } else {
                // FAIL_UNKNOW is the starting failure status; the checks below override it for
                // codes 02, 03, 04, 05, 08, 09, 0A and 10, and any other code keeps it.
                userMessage.setDataStatusType(DataStatusType.FAIL_UNKNOW);
                chatReceiptDto.setServerCardNumber(serverCardNumber);
                chatReceiptDto.setBalance(balance);
                String errorHex = contentHex.substring(20, 22);
                if (errorHex.equals("02")) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_NOBALANCE);
                }
                if (errorHex.equals("03")) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_SYSTEMERROR);
                }
                if (errorHex.equals("04")) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_NOWECHAT);
                }
                if (errorHex.equals("05")) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_NOHLUSER);
                }
                if (errorHex.equals("06")) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_UNKNOW);
                }
                if (errorHex.equals("08")) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_ENTERPRISEDEVICEEXPIRE);
                }
                if (errorHex.equals("09")) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_ENTERPRISESYSTEMEXPIRE);
                }
                if (errorHex.equals("0A")) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_ENTERPRISEDEVICEERROR);
                }
                if (errorHex.equals("10")) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_WEIBONOTAUTH);
                }
                chatReceiptDto.setUserMessage(userMessage);
            }
            return chatReceiptDto;
        }
    }

    public LoginReceiptDto castCardMessageDtoToLoginReceiptDto(CardMessageDto cardMessageDto) {

        // Login reply with its result at hex characters 6-7. On 00, the body from character 8
        // holds the user name, three SOS records, the server card number, two frequencies and the
        // balance, each located from the end of the one before.
        String contentHex = cardMessageDto.getContent();
        String cmd_result = contentHex.substring(6, 8);

        LoginReceiptDto loginReceiptDto = new LoginReceiptDto();
        // networkLogin is set false for every reply parsed here.
        loginReceiptDto.setNetworkLogin(false);

        // 判断登录是否成功
        if (cmd_result.equals("00")) {
            String messagehex = contentHex.substring(8);
            // The name runs up to the first 00 byte; if none is found, the body fields are skipped
            // but the login still counts as successful.
            Integer index = BdCommonMethod.find00FromHexString(messagehex, 0);
            if (index != null) {
                // 用户名称
                String userNameHex = messagehex.substring(0, index);
                String userName = BdCommonMethod.castHexStringToGBKHanziString(userNameHex);
                // 紧急联系人1
                index += 2;
                int sos1Index = BdCommonMethod.find00FromHexString(messagehex, index);
                if (sos1Index != 0) {
                    String sosMobHex = messagehex.substring(index, index + 10);
                    // A phone of all F's marks an empty slot and leaves that contact unset.
                    if (!sosMobHex.equals("FFFFFFFFFF")) {
                        String sosNameHex = messagehex.substring(index + 10, sos1Index);
                        String sosMob1 = BdCommonMethod.castHexStringToDcmString(sosMobHex);
                        String sosName1 = BdCommonMethod.castHexStringToGBKHanziString(sosNameHex);
                        loginReceiptDto.setSosMob1(sosMob1);
                        loginReceiptDto.setSosName1(sosName1);
                    }
                }

                // 紧急联系人2
                index = sos1Index + 2;
                int sos2Index = BdCommonMethod.find00FromHexString(messagehex, index);
                if (sos2Index != 0) {
                    String sosMobHex = messagehex.substring(index, index + 10);
                    if (!sosMobHex.equals("FFFFFFFFFF")) {
                        String sosNameHex = messagehex.substring(index + 10, sos2Index);
                        String sosMob2 = BdCommonMethod.castHexStringToDcmString(sosMobHex);
                        String sosName2 = BdCommonMethod.castHexStringToGBKHanziString(sosNameHex);
                        loginReceiptDto.setSosMob2(sosMob2);
                        loginReceiptDto.setSosName2(sosName2);
                    }
                }
                // 紧急联系人3
                index = sos2Index + 2;
                int sos3Index = BdCommonMethod.find00FromHexString(messagehex, index);
                if (sos3Index != 0) {
                    String sosMobHex = messagehex.substring(index, index + 10);
                    if (!sosMobHex.equals("FFFFFFFFFF")) {
                        String sosNameHex = messagehex.substring(index + 10, sos3Index);
                        String sosMob3 = BdCommonMethod.castHexStringToDcmString(sosMobHex);
                        String sosName3 = BdCommonMethod.castHexStringToGBKHanziString(sosNameHex);
                        loginReceiptDto.setSosMob3(sosMob3);
                        loginReceiptDto.setSosName3(sosName3);
                    }
                }

                // 查询serverCardNumber
                int serverCardNumberIndex = sos3Index + 2;
                String serverCardNumberHex = messagehex.substring(serverCardNumberIndex, serverCardNumberIndex + 6);
                String serverCardNumber = BdCommonMethod.castHexStringToDcmString(serverCardNumberHex);
                // 查询sosFreq
                int sosFreqIndex = serverCardNumberIndex + 6;
                String sosFreqHex = messagehex.substring(sosFreqIndex, sosFreqIndex + 4);
                int sosFreq = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(sosFreqHex));

                // 查询locationFreq
                int locationFreqIndex = sosFreqIndex + 4;
                String locationFreqHex = messagehex.substring(locationFreqIndex, locationFreqIndex + 4);
                int locationFreq = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(locationFreqHex));

                // 查询余额
                int balanceIndex = locationFreqIndex + 4;
                String balanceHex = messagehex.substring(balanceIndex, balanceIndex + 6);
                // The balance is in hundredths with no sign rule: "0003E8" gives 10.0.
                float balance = Float.valueOf(BdCommonMethod.castHexStringToDcmString(balanceHex)) / 100;

                loginReceiptDto.setServerCardNumber(serverCardNumber);
                loginReceiptDto.setLocationFreq(locationFreq);
                loginReceiptDto.setSosFreq(sosFreq);
                loginReceiptDto.setName(userName);
                loginReceiptDto.setBalance(balance);
            }

            loginReceiptDto.setSuccess(true);
            // The message text is the whole body decoded from GBK, including the numeric fields
            // after the name.
            String message = BdCommonMethod.castHexStringToGBKHanziString(messagehex);
            loginReceiptDto.setMessage(message);
        } else {
            loginReceiptDto.setSuccess(false);
            // The error code sits at characters 8-9; codes other than 01, 03 and 06 leave the
            // message null.
            String errorHex = contentHex.substring(8, 10);
            if (errorHex.equals("01")) {
                loginReceiptDto.setMessage("用户密码错误");
            }
            if (errorHex.equals("03")) {
                loginReceiptDto.setMessage("系统维护");
            }
            if (errorHex.equals("06")) {
                loginReceiptDto.setMessage("未知错误");
            }
        }

        return loginReceiptDto;
    }

    public String castCardMessageDtoToChangeNameResult(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // Returns the confirmed name from hex character 8 on when the result is 00, otherwise
        // null.
        String cmd_result = contentHex.substring(6, 8);
        String newName = null;
        if (cmd_result.equals("00")) {
            String newNameHex = contentHex.substring(8);
            newName = BdCommonMethod.castHexStringToGBKHanziString(newNameHex);

        }
        return newName;
    }

    public boolean castCardMessageDtoToChangeSosResult(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // Only result 00 counts as success.
        String cmd_result = contentHex.substring(6, 8);
        boolean result = false;
        if (cmd_result.equals("00")) {
            result = true;

        }
        return result;
    }

    public boolean castCardMessageDtoToChangeSos42Result(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // This variant treats result 03, not 00, as success; the caller picks whichever parser
        // fits the reply it got.
        String cmd_result = contentHex.substring(6, 8);
        boolean result = false;
        if (cmd_result.equals("03")) {
            result = true;

        }
        return result;
    }

    public String castCardMessageDtoToChangeOkResult(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // Returns the raw two-character result code with no mapping, for the caller to interpret.
        return contentHex.substring(6, 8);
    }

    public List<DeviceContact> castCardMessageDtoToReadOkResult(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // Result 01 means records follow from hex character 8; any other code, or a body shorter
        // than one phone, gives an empty list rather than null.
        String cmd_result = contentHex.substring(6, 8);
        List<DeviceContact> list;
        if (cmd_result.equals("01")) {
            // Each record is a 5-byte phone, then its GBK name up to the next 00 byte. The phone
            // may hold 00 itself, so a record is cut by position rather than split on "00".
            String records = contentHex.substring(8, contentHex.length());
            list = new ArrayList<>();
            int start = 0;
            // Loops while a full 10-character phone remains, and end steps by 2 so the search for
            // 00 stays on byte boundaries. For phone, 4-character name, 00, phone, 4-character
            // name, the first record ends at 14 and the next starts at 16; the second ends at 30,
            // the string end, and start 32 stops the loop.
            while (start + 10 <= records.length()) {
                int end = start + 10;
                while (end < records.length() && !records.startsWith("00", end)) {
                    end += 2;
                }
                String mob = BdCommonMethod.castHexStringToDcmString(records.substring(start, start + 10));
                String name = BdCommonMethod.castHexStringToGBKHanziString(records.substring(start + 10, end));
                list.add(new DeviceContact(name, mob));
                // start skips the 00 terminator; after the last record it passes the end, so the
                // loop ends.
                start = end + 2;
            }

        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public List<DeviceContact> castCardMessageDtoToReadSOSResult(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // Same record parsing as castCardMessageDtoToReadOkResult, applied to the SOS list.
        String cmd_result = contentHex.substring(6, 8);
        List<DeviceContact> list;
        if (cmd_result.equals("01")) {
            // Each record is a 5-byte phone, then its GBK name up to the next 00 byte. The phone
            // may hold 00 itself, so a record is cut by position rather than split on "00".
            String records = contentHex.substring(8, contentHex.length());
            list = new ArrayList<>();
            int start = 0;
            while (start + 10 <= records.length()) {
                int end = start + 10;
                while (end < records.length() && !records.startsWith("00", end)) {
                    end += 2;
                }
                String mob = BdCommonMethod.castHexStringToDcmString(records.substring(start, start + 10));
                String name = BdCommonMethod.castHexStringToGBKHanziString(records.substring(start + 10, end));
                list.add(new DeviceContact(name, mob));
                start = end + 2;
            }

        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public boolean castCardMessageDtoToRegisterResult(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // Only result 00 counts as a successful registration.
        String cmd_result = contentHex.substring(6, 8);

        boolean result = false;
        if (cmd_result.equals("00")) {
            result = true;
        }
        return result;
    }

    /**
     * 设置“SOS或安全联系人”消息发送后的结果
     */
    public SendSafeType castCardMessageDtoToSendSafeResult(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // Result 00 maps to SUCCESS, 01 to FAIL_NOCONTACT, 02 to FAIL_NOBALANCE, and anything else
        // to FAIL_UNKNOWN.
        String cmd_result = contentHex.substring(6, 8);
        SendSafeType result;
        if (cmd_result.equals("00")) {
            result = SendSafeType.SUCCESS;
        } else if (cmd_result.equals("01")) {
            result = SendSafeType.FAIL_NOCONTACT;
        } else if (cmd_result.equals("02")) {
            result = SendSafeType.FAIL_NOBALANCE;
        } else {
            result = SendSafeType.FAIL_UNKNOWN;
        }
        return result;
    }

    public boolean castCardMessageDtoToSetEmailResult(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // Setting an e-mail reports success with 01, unlike most replies here.
        String cmd_result = contentHex.substring(6, 8);

        boolean result = false;
        if (cmd_result.equals("01")) {
            result = true;
        }
        return result;
    }

    /**
     * 解析未读消息ID列表，没有新消息或解析失败时返回null
     */
    public List<String> castCardMessageDtoToGetUnReadResult(CardMessageDto cardMessageDto) {
        // Null has two causes: reply code 5803 at hex characters 4-7 means no new messages, and a
        // packet too short to slice throws and is returned as null after reporting to Bugly. An
        // empty list means the reply held no ids after character 18.
        List<String> msgIdList = new ArrayList<>();
        String contentHex = cardMessageDto.getContent();
        try {
            String result = contentHex.substring(4, 8);
            if ("5803".equals(result)) {//-----------------------------没有更新消息的情況
                msgIdList = null;
            } else {//-----------------------------有更新消息的情況
                String msgIdsHex = contentHex.substring(18);//没有加密的未读消息ID起始位置
                if (!"".equals(msgIdsHex)) {
                    // Ids are 4 hex characters each and are kept as hex strings; "ABCD1234" gives
                    // "ABCD" and "1234", and a trailing fragment shorter than 4 characters is
                    // ignored.
                    for (int i = 0; i <= msgIdsHex.length() - 4; i = i + 4) {//-----------------------------解析16进制字符串
                        msgIdList.add(msgIdsHex.substring(i, i + 4));
                    }
                }
            }
            return msgIdList;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
            return null;
        }
    }

    public boolean castCardMessageDtoToSuggestionResult(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // Only result 00 counts as an accepted suggestion.
        String cmd_result = contentHex.substring(6, 8);

        boolean result = false;
        if (cmd_result.equals("00")) {
            result = true;
        }
        return result;
    }

    public MassReceiptDto castCardMessageDtoToMassResult(CardMessageDto cardMessageDto) {

        // Mass receipt: msgId at 0-3, result at 6-7, team id at 8-17, then an optional 3-byte
        // balance and 2-byte remaining count. The DTO always gets the result and the team id;
        // userMessage is set only when the sent message is found.
        String contentHex = cardMessageDto.getContent();
        String msgidHex = contentHex.substring(0, 4);
        String msgId = BdCommonMethod.castHexStringToDcmString(msgidHex);

        MassReceiptDto massReceiptDto = new MassReceiptDto();
        UserMessage userMessage = UserMessageDao.getInstance().getOutUserMessageByMsgId(Integer.valueOf(msgId));
        String cmd_result = contentHex.substring(6, 8);
        // 00, 02 and 04 all count as delivered; failures map 05, 06 and 07 to their own statuses
        // and other codes to FAIL_UNKNOW.
        if (cmd_result.equals("00") || cmd_result.equals("02") || cmd_result.equals("04")) {
            if (userMessage != null) {
                userMessage.setDataStatusType(DataStatusType.SUCCESS);
                massReceiptDto.setUserMessage(userMessage);
            }
            massReceiptDto.setResult(true);
        } else {
            if (userMessage != null) {
                if ("05".equals(cmd_result)) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_NOBALANCE);
                } else if ("06".equals(cmd_result)) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_NOTVIP);
                } else if ("07".equals(cmd_result)) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_DATAERROR);
                } else {
                    userMessage.setDataStatusType(DataStatusType.FAIL_UNKNOW);
                }
                massReceiptDto.setUserMessage(userMessage);
            }
            massReceiptDto.setResult(false);
        }
        String teamIdHex = contentHex.substring(8, 18);

        if (contentHex.length() >= 23) {
            String balanceHex = contentHex.substring(18, 24);
            // Balance and remaining count are stored as decimal strings, without the division by
            // 100 used in the chat receipt.
            massReceiptDto.setBalance(BdCommonMethod.castHexStringToDcmString(balanceHex));
            if (contentHex.length() >= 27) {
                String restNumberHex = contentHex.substring(24, 28);
                massReceiptDto.setRestNumber(BdCommonMethod.castHexStringToDcmString(restNumberHex));
            }
        }
        massReceiptDto.setTeamId(BdCommonMethod.castHexStringToDcmString(teamIdHex));
        return massReceiptDto;
    }

    public int castCardMessageDtoToLocationCommitResult(CardMessageDto cardMessageDto) {

        // Returns the new frequency from hex character 8 on for result 00, and -1 for any other
        // result or a value that does not parse as an int.
        String contenyHex = cardMessageDto.getContent();
        String cmd_result = contenyHex.substring(6, 8);
        int freq = -1;
        if (cmd_result.equals("00")) {
            String freqHex = contenyHex.substring(8);
            String freqDcm = BdCommonMethod.castHexStringToDcmString(freqHex);
            try {
                freq = Integer.parseInt(freqDcm);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return freq;
    }

    public HailiaoDataType getHailiaoDataType(CardMessageDto cardMessageDto) {

        String contentHex = cardMessageDto.getContent();
        // The command code is byte 2 of the packet, hex characters 4-5; codes not listed return
        // null.
        String cmd_Hex = contentHex.substring(4, 6);
        LogUtils.e("send_Content测试", "contentHex=" + contentHex);
        LogUtils.e("send_Content测试", "cmd_Hex=" + cmd_Hex);
        // "12" is both an incoming SMS and the short receipt of a location frequency change; only
        // a packet long enough to hold a message is taken as the SMS.
        if (cmd_Hex.equals("05") || cmd_Hex.equals("07") || cmd_Hex.equals("10") || (cmd_Hex.equals("12") && contentHex.length() >= 30) ||
                cmd_Hex.equals("52") || cmd_Hex.equals("5D") || cmd_Hex.equals("62")) {
            // 第15字节为位置/语音标志，03表示语音消息
            String type = contentHex.substring(28, 30);
            if (type.equals("03")) {
                return HailiaoDataType.USERMESSAGE_VOICE;
            } else {
                return HailiaoDataType.USERMESSAGE;
            }
        } else if (cmd_Hex.equals("1C") || cmd_Hex.equals("1D") || cmd_Hex.equals("1E") || cmd_Hex.equals("1F") ||
                cmd_Hex.equals("53") || cmd_Hex.equals("5F") || cmd_Hex.equals("63")) {
            // Chat codes for messages fetched as unread; their live counterparts are in the branch
            // above.
            return HailiaoDataType.USERMESSAGE_UNREAD;
        } else if (cmd_Hex.equals("02")) {
            return HailiaoDataType.LOGIN_RECEIPT;
        } else if (cmd_Hex.equals("01")) {
            return HailiaoDataType.USERMESSAGE_RECEIPT;
        } else if (cmd_Hex.equals("03")) {
            return HailiaoDataType.CHANGENAME_RECEIPT;
        } else if (cmd_Hex.equals("0C")) {
            return HailiaoDataType.SUGGESTION_RECEIPT;
        } else if (cmd_Hex.equals("0F")) {
            return HailiaoDataType.CHANGESOS_RECEIPT;
        } else if (cmd_Hex.equals("12")) {
            return HailiaoDataType.CHANGELOCATION_RECEIPT;
        } else if (cmd_Hex.equals("19")) {
            return HailiaoDataType.REGISTER_RECEIT;
        } else if (cmd_Hex.equals("1B")) {
            return HailiaoDataType.GETUNREADMESSAGE_RECEIPT;
        } else if (cmd_Hex.equals("3B")) {
            return HailiaoDataType.MASS_RECEIPT;
        } else if (cmd_Hex.equals("15")) {
            return HailiaoDataType.CARDBIND_RECEIPT;
        } else if (cmd_Hex.equals("55")) {
            return HailiaoDataType.SOS_CONTACT_CHANGE_RECEIPT;
        } else if (cmd_Hex.equals("56")) {
            return HailiaoDataType.SAFE_CONTACT_CHANGE_RECEIPT;
        } else if (cmd_Hex.equals("58")) {
            return HailiaoDataType.GETUNREADMESSAGE_RECEIPT;
        } else if (cmd_Hex.equals("31")) {
            return HailiaoDataType.SAFE_RECEIPT;
        } else if (cmd_Hex.equals("59")) {
            return HailiaoDataType.UNBIND_RECEIPT;
        } else if (cmd_Hex.equals("5E")) {
            return HailiaoDataType.SET_EMAIL_RECEIPT;
        } else if (cmd_Hex.equals("41")) {//组队反馈
            return HailiaoDataType.TEAM_BUILD_RECEIPT;
        } else if (cmd_Hex.equals("43")) {//组队反馈
            return HailiaoDataType.TEAM_JOIN_RECEIPT;
        } else if (cmd_Hex.equals("45")) {//组队反馈
            return HailiaoDataType.TEAM_QUIT_RECEIPT;
        } else if (cmd_Hex.equals("49")) {//组队反馈
            return HailiaoDataType.TEAM_SHARE_RECEIPT;
        } else if (cmd_Hex.equals("72")) {
            return HailiaoDataType.SOS_SAFE_CONTACT_CHANGE_RECEIPT;
        } else if (cmd_Hex.equals("6B")) {
            return HailiaoDataType.NEW_LOGIN_RECEIPT;
        } else {
            return null;
        }

    }

    public CardBindResult getCardBindResult(CardMessageDto cardMessageDto) {
        // Result byte at hex characters 6-7: 00 is success, 02 to 05 are specific failures, and
        // anything else is FAILED.
        String cmd_Hex = cardMessageDto.getContent().substring(6, 8);
        if (cmd_Hex.equals("00")) {
            return CardBindResult.SUCCESS;
        } else if (cmd_Hex.equals("02")) {
            return CardBindResult.NOTACTIVE;
        } else if (cmd_Hex.equals("03")) {
            return CardBindResult.ENTERPRISEDEVICEEXPIRE;
        } else if (cmd_Hex.equals("04")) {
            return CardBindResult.ENTERPRISESYSTEMEXPIRE;
        } else if (cmd_Hex.equals("05")) {
            return CardBindResult.ENTERPRISEDEVICEERROR;
        } else {
            return CardBindResult.FAILED;
        }
    }

    /**
     * 处理北斗返回的组队数据
     */
    public TeamBDResultDto<TeamMembersDto> getTeamBDResultBuild(CardMessageDto cardMessageDto,
                                                                HailiaoDataType hailiaoDataType) {
        // Build result: on 00, a 3-byte team id at 8-13 and the team name as GBK from 14;
        // otherwise only success false, with no description.
        TeamBDResultDto<TeamMembersDto> teamBDResultDto = new TeamBDResultDto<>();
        String contentHex = cardMessageDto.getContent();
        String cmd_Hex = contentHex.substring(6, 8);
        teamBDResultDto.setHailiaoDataType(hailiaoDataType);
        if (cmd_Hex.equals("00")) {
            teamBDResultDto.setSuccess(true);
            TeamMembersDto teamMembersDto = new TeamMembersDto();
            teamMembersDto.setTeamId(BdCommonMethod.castHexStringToDcmString(contentHex.substring(8, 14)));
            teamMembersDto.setTeamName(BdCommonMethod.castHexStringToGBKHanziString(contentHex.substring(14)));
            teamBDResultDto.setResult(teamMembersDto);

        } else {
            teamBDResultDto.setSuccess(false);
        }
        return teamBDResultDto;
    }

    public TeamBDResultDto<TeamMembersDto> getTeamBDResultJoin(CardMessageDto cardMessageDto,
                                                               HailiaoDataType hailiaoDataType) {
        // Join result on 00: a 3-byte team id, then five member slots of 12 characters each (a
        // 1-byte index and a 5-byte account) in characters 14-73, then the team name. Codes 01 and
        // 02 set a description, and other codes set neither success nor description.
        TeamBDResultDto<TeamMembersDto> teamBDResultDto = new TeamBDResultDto<>();
        String contentHex = cardMessageDto.getContent();
        String cmd_Hex = contentHex.substring(6, 8);
        teamBDResultDto.setHailiaoDataType(hailiaoDataType);
        if (cmd_Hex.equals("00")) {
            teamBDResultDto.setSuccess(true);
            TeamMembersDto teamMembersDto = new TeamMembersDto();
            teamMembersDto.setTeamId(BdCommonMethod.castHexStringToDcmString(contentHex.substring(8, 14)));
            String teamMembersHex = contentHex.substring(14, 74);
            String teamNameHex = contentHex.substring(74);
            List<MembersDto> membersDtoList = new ArrayList<>();
            // i only counts the five slots; each slot is read from the front of teamMembersHex,
            // which is shortened by 12 afterwards.
            for (int i = 0; i < 60; i += 12) {
                MembersDto membersDto = new MembersDto();
                membersDto.setIndex(Integer.parseInt(BdCommonMethod.castHexStringToDcmString(teamMembersHex.substring(0, 2))));
                membersDto.setAccount(BdCommonMethod.castHexStringToDcmString(teamMembersHex.substring(2, 12)));
                membersDtoList.add(membersDto);
                if (teamMembersHex.length() > 12) {
                    teamMembersHex = teamMembersHex.substring(12);
                }
            }
            teamMembersDto.setMembers(membersDtoList);
            teamMembersDto.setTeamName(BdCommonMethod.castHexStringToGBKHanziString(teamNameHex));
            teamBDResultDto.setResult(teamMembersDto);

        } else if (cmd_Hex.equals("01")) {
            teamBDResultDto.setSuccess(false);
            teamBDResultDto.setDescription("队伍已满");
        } else if (cmd_Hex.equals("02")) {
            teamBDResultDto.setSuccess(false);
            teamBDResultDto.setDescription("队伍id不存在");
        }
        return teamBDResultDto;
    }

    public TeamBDResultDto<TeamMembersDto> getTeamBDResultQuit(CardMessageDto cardMessageDto,
                                                               HailiaoDataType hailiaoDataType) {
        TeamBDResultDto<TeamMembersDto> teamBDResultDto = new TeamBDResultDto<>();
        // Success only on result 00; no body is read.
        String cmd_Hex = cardMessageDto.getContent().substring(6, 8);
        teamBDResultDto.setHailiaoDataType(hailiaoDataType);
        if (cmd_Hex.equals("00")) {
            teamBDResultDto.setSuccess(true);
        } else {
            teamBDResultDto.setSuccess(false);
        }
        return teamBDResultDto;
    }

    public TeamBDResultDto<TeamMembersDto> getTeamBDResultShare(CardMessageDto cardMessageDto,
                                                               HailiaoDataType hailiaoDataType) {
        TeamBDResultDto<TeamMembersDto> teamBDResultDto = new TeamBDResultDto<>();
        // Member records start at hex character 6, straight after the header, and success is set
        // true before parsing starts.
        String contentHex = cardMessageDto.getContent().substring(6);
        teamBDResultDto.setHailiaoDataType(hailiaoDataType);
        try {
            teamBDResultDto.setSuccess(true);
            TeamMembersDto teamMembersDto = new TeamMembersDto();
            // The team id and name come from the team stored in UserManager, not from the packet.
            teamMembersDto.setTeamId(UserManager.getInstance().getTeamMembersDto().getTeamId());
            String teamMembersHex = contentHex;
            List<MembersDto> membersDtoList = new ArrayList<>();
            List<MembersDto> membersDtoList_local = UserManager.getInstance().getTeamMembersDto().getMembers();
            MembersDto membersDto_Self = new MembersDto();
            // The user's own entry is found in the local member list by phone and put first,
            // keeping its stored data; the loop below skips its index.
            for (MembersDto membersDto: membersDtoList_local) {
                if (membersDto.getAccount() != null && MainApp.getInstance().getUserPhone().equals(membersDto.getAccount())) {
                    membersDto_Self = membersDto;
                    membersDtoList.add(membersDto_Self);
                }
            }
            // Four other members are read, 36 hex characters each: 5-byte account, 3-byte time,
            // 4-byte longitude, 4-byte latitude, 2-byte altitude.
            int teamMembersSize = 4;
            for (int i = 0; i < teamMembersSize; i ++) {
                LogUtils.e(teamMembersHex);
                MembersDto membersDto = new MembersDto();
                // 跳过自己所在的序号
                if (i == membersDto_Self.getIndex()-1) {
                    i++;
                    teamMembersSize ++;
                }
                membersDto.setIndex(i + 1);
                membersDto.setAccount(BdCommonMethod.castHexStringToDcmString(teamMembersHex.substring(0, 10)));
                // Account "0" marks an empty slot, which is added with only its index and account.
                if (!"0".equals(membersDto.getAccount())) {
                    String lastLocateTimeDcm = BdCommonMethod.castHexStringToDcmString(teamMembersHex.substring(10, 16));
                    // Times under 5 decimal digits are kept as they are. Longer ones are padded to
                    // 8 digits and put after the current year: 1231045 becomes "01231045", then
                    // the year followed by -01-23 10:45.
                    if (lastLocateTimeDcm.length() < 5) {
                        membersDto.setLastLocateTime(lastLocateTimeDcm);
                    } else {
                        if (lastLocateTimeDcm.length() < 8) {
                            lastLocateTimeDcm = 0 + lastLocateTimeDcm;
                        }
                        lastLocateTimeDcm = CalendarUtils.getCurrentYear() + lastLocateTimeDcm;
                        lastLocateTimeDcm = lastLocateTimeDcm.substring(0, 4) + "-" + lastLocateTimeDcm.substring(4, 6) + "-" + lastLocateTimeDcm.substring(6, 8)
                                + " " + lastLocateTimeDcm.substring(8, 10) + ":" + lastLocateTimeDcm.substring(10, 12);
                        membersDto.setLastLocateTime(lastLocateTimeDcm);
                    }

                    // Coordinates use the same 7-decimal decoding and limits as the chat parser,
                    // and the altitude uses the same F-prefix sign rule.
                    membersDto.setLastLongitude(Double.valueOf(BdCommonMethod.castHexStringToDcmStringGalaxyTude(teamMembersHex.substring(16, 24), 7, 180)));
                    membersDto.setLastLatitude(Double.valueOf(BdCommonMethod.castHexStringToDcmStringGalaxyTude(teamMembersHex.substring(24, 32), 7, 90)));

                    String strHexHgt = teamMembersHex.substring(32, 36);
                    String strHgtSym = "+";
                    if (strHexHgt.substring(0, 1).equals("F")) {
                        if (strHexHgt.equals("FFFF")) {
                            strHexHgt = "0000";
                        } else {
                            strHexHgt = strHexHgt.substring(1);
                            strHgtSym = "-";
                        }
                    }
                    String strDcmHgt = strHgtSym + BdCommonMethod.castHexStringToDcmString(strHexHgt);
                    membersDto.setLastAltitude(Double.valueOf(strDcmHgt));
                }
                membersDtoList.add(membersDto);
                // The data moves on by 36 characters only while more than one record's worth
                // remains.
                if (teamMembersHex.length() > 36) {
                    teamMembersHex = teamMembersHex.substring(36);
                }
            }
            teamMembersDto.setMembers(membersDtoList);
            teamMembersDto.setTeamName(UserManager.getInstance().getTeamMembersDto().getTeamName());
            teamBDResultDto.setResult(teamMembersDto);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        return teamBDResultDto;
    }
    /**
     * 判断网络状态
     */
    public static boolean isOpenNetwork(Context context) {

        // True when an active network exists and reports itself available; false when there is no
        // ConnectivityManager or no active network.
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo netInfo = connManager.getActiveNetworkInfo();
            if (netInfo != null) {
                return netInfo.isAvailable();
            }
        }

        return false;
    }

    public CardLocationDto transLocation(CardLocationDto cardLocationDto) {
        // Shifts negative coordinates into positive ranges and stores them with the NoTrans
        // setters, leaving non-negative values untouched. Longitude -116.4 has whole part -116 and
        // fraction -0.4, so the result is 360 - 116 + 0.4 = 244.4; latitude -39.9 becomes 180 - 39
        // + 0.9 = 141.9.
        try {
            if (cardLocationDto.getLongitude() < 0.0) {
                Double longitude = (360 + (int) cardLocationDto.getLongitude().doubleValue()) - (cardLocationDto.getLongitude() - (int) cardLocationDto.getLongitude().doubleValue());
                LogUtils.e("___转换", String.valueOf(cardLocationDto.getLongitude()));
                LogUtils.e("___转换(int) ", String.valueOf((int) cardLocationDto.getLongitude().doubleValue()));
                LogUtils.e("___转换小数", String.valueOf(cardLocationDto.getLongitude().doubleValue() - (int) cardLocationDto.getLongitude().doubleValue()));
                LogUtils.e("___转换后", String.valueOf(longitude));
                cardLocationDto.setLongitudeNoTrans(longitude);
            }
            if (cardLocationDto.getLatitude() < 0.0) {
                Double latitude = (180 + (int) cardLocationDto.getLatitude().doubleValue()) - (cardLocationDto.getLatitude() - (int) cardLocationDto.getLatitude().doubleValue());
                LogUtils.e("___转换后", String.valueOf(latitude));
                cardLocationDto.setLatitudeNoTrans(latitude);
            }
        } catch (Exception e) {
            // A failure, such as unboxing a null coordinate, is printed and the DTO is returned as
            // it was.
            e.printStackTrace();
        }
        return cardLocationDto;
    }

    public CardMessageDto castUserLoginToCardMessageDto(String passWord) {
        // New login packet: header 00 00 6A, the server card number as 5 bytes, five 01 bytes,
        // then the password as GBK hex. It sets id rather than msgId.
        String str = "00006A";//登录指令
        String serverCardNumber_HexStr = BdCommonMethod.castDcmStringToHexString(MainApp.getInstance().getServerCardNumber(), 5);
        String passWord_HexStr = BdCommonMethod.castHanziStringToGBKHexString(passWord);
        str = str + serverCardNumber_HexStr + "0101010101" + passWord_HexStr;
        CardMessageDto cardMessageDto = new CardMessageDto();
        cardMessageDto.setContent(str);
        cardMessageDto.setFromCardNumber("0");
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setId(0L);
        return cardMessageDto;
    }
    /**
     * 登录时组装数据包
     */
    public CardMessageDto castLoginInfoToCardMessageDto(String username, String password, String[] infos) {
        // Size is 3 header bytes, 5 for the phone, 1 fixed byte, 4 flags and one byte per password
        // character.
        int length = 3 + 5 + 5 + password.length();
        byte[] byteContent = new byte[length];
        byteContent[0] = (byte) 00;
        byteContent[1] = (byte) 00;
        byteContent[2] = (byte) 0x6A;
        String phoneHex = BdCommonMethod.castDcmStringToHexString(username, 5);
        int iSiteLength = 3;
        byte[] bTemp = BdCommonMethod.castHexStringToByte(phoneHex);
        for (byte aBTemp : bTemp) {
            byteContent[iSiteLength] = aBTemp;
            iSiteLength++;
        }

        byteContent[iSiteLength] = 1;
        iSiteLength++;

        // infos[1] to infos[4] each give one flag, 0 when the entry is non-null and 1 when it is
        // null, so infos must have at least five entries; infos[0] is not checked.
        for (int j = 1; j < 5; j++) {
            if (infos[j] != null) {
                byteContent[iSiteLength] = 0;
            } else {
                byteContent[iSiteLength] = 1;
            }
            iSiteLength++;
        }

        // password
        for (int j = 0; j < password.length(); j++) {
            // Password characters are narrowed to one byte each, as in castLoginToCardMessageDto.
            byteContent[iSiteLength] = (byte) password.charAt(j);
            iSiteLength++;
        }

        String dataStr = BdCommonMethod.castBytesToHexString(byteContent);
        CardMessageDto cardMessageDto = new CardMessageDto();
        // This packet is sent from the user's own card number rather than "0".
        cardMessageDto.setFromCardNumber(MainApp.getInstance().userCardNumber);
        cardMessageDto.setContent(dataStr);
        cardMessageDto.setToCardNumber(MainApp.getInstance().getServerCardNumber());
        cardMessageDto.setCreatedTime(Calendar.getInstance());
        cardMessageDto.setMsgId(0);
        return cardMessageDto;
    }

    public LoginInfoDto castStringArrayToLoginInfoDto(String[] infos) {
        // Turns the five login info parts into a LoginInfoDto. Parts 0 to 2 are GBK text with
        // comma-separated fields read by position, and parts 3 and 4 are contact lists. Every part
        // must be present and hold enough fields, or an index or parse exception is thrown.
        LoginInfoDto loginInfoDto = new LoginInfoDto();
        /**用户信息*/
        LogUtils.e("beidoulogin_", infos[0]);
        String[] temp1 = BdCommonMethod.castHexStringToGBKHanziString(infos[0]).split(",");
        loginInfoDto.setToken(temp1[0]);
        loginInfoDto.setUserName(temp1[1]);
        loginInfoDto.setUserType(temp1[2]);
        /**用户VIP信息*/
        LogUtils.e("beidoulogin_", infos[1]);
        temp1 = BdCommonMethod.castHexStringToGBKHanziString(infos[1]).split(",");
        loginInfoDto.setBalance(temp1[0]);
        // Fields by position: 0 balance, 1 sendable count (must be an integer), 2 VIP, 3 valid
        // time, 4 server number, 5 satellite number.
        loginInfoDto.setMsgCanSendCount(Integer.parseInt(temp1[1]));
        loginInfoDto.setVip(temp1[2]);
        loginInfoDto.setValidTime(temp1[3]);
        loginInfoDto.setServerNum(temp1[4]);
        loginInfoDto.setSatelliteNum(temp1[5]);
        /**组队信息*/
        LogUtils.e("beidoulogin_", infos[2]);
        temp1 = BdCommonMethod.castHexStringToGBKHanziString(infos[2]).split(",");
        loginInfoDto.setSymName(temp1[0]);
        loginInfoDto.setSymAccount(temp1[1]);
        loginInfoDto.setTeamName(temp1[2]);
        loginInfoDto.setTeamId(temp1[3]);
        loginInfoDto.setTrackLocationLink(temp1[4]);
        /**SOS联系人*/
        LogUtils.e("beidoulogin_", infos[3]);
        String data = infos[3];
        // Contact list layout: the count is the single digit at character 1, then count phones of
        // 10 hex characters, then the names as GBK text joined by commas. "02" followed by two
        // phones and the names "A,B" gives two contacts.
        int count = Integer.valueOf(data.substring(1, 2));
        data = data.substring(2);
        List<DeviceContact> sosContacts = new ArrayList<>();
        if (count == 0) {
            loginInfoDto.setSos(sosContacts);
        } else {
            String[] phone = new String[count];
            for (int i = 0; i < count; i++) {
                phone[i] = BdCommonMethod.castHexStringToDcmString(data.substring(i * 10, i * 10 + 10));
            }
            // Names are paired with phones by position, so the name list must hold at least count
            // entries.
            String[] name = BdCommonMethod.castHexStringToGBKHanziString(data.substring(count * 10)).split(",");
            for (int i = 0; i < count; i++) {
                DeviceContact sosContact = new DeviceContact(name[i], phone[i]);
                sosContacts.add(sosContact);
            }
            loginInfoDto.setSos(sosContacts);
        }

        //解析安全联系人
        LogUtils.e("beidoulogin_", infos[4]);
        List<DeviceContact> safeContacts = new ArrayList<>();
        data = infos[4];
        // Same layout and parsing for the safe contacts.
        count = Integer.valueOf(data.substring(1, 2));
        data = data.substring(2);
        if (count == 0) {
            loginInfoDto.setSafe(safeContacts);
        } else {
            String[] phone = new String[count];
            for (int i = 0; i < count; i++) {
                phone[i] = BdCommonMethod.castHexStringToDcmString(data.substring(i * 10, i * 10 + 10));
            }
            String[] name = BdCommonMethod.castHexStringToGBKHanziString(data.substring(count * 10)).split(",");
            for (int i = 0; i < count; i++) {
                DeviceContact safeContact = new DeviceContact(name[i], phone[i]);
                safeContacts.add(safeContact);
            }
            loginInfoDto.setSafe(safeContacts);
        }
        // completed is set only after both lists were parsed without an exception.
        loginInfoDto.setCompleted(true);
        return loginInfoDto;
    }
}
