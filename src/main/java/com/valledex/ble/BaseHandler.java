/*
 * Sends commands to a Beidou terminal over an abstract byte link and decodes its replies.
 * Subclasses supply send. Each builder turns a request into one of two forms: a hex-built binary
 * frame (protocol 4), or a "$CC…" text sentence ending in '*', a checksum and CRLF (protocol 2).
 * onMessageReceivered takes each received hex string, finds the first known header, cuts out its
 * fields and passes a DTO or plain values to the BDBLEListener given at construction. The static
 * BDProtocol and mHailiaoProtocalType are shared by every instance and decide which frame format
 * the dispatching methods emit and which parsing chain runs. A version reply resets both. Parse
 * failures are caught inside onMessageReceivered and reported to the listener as an error
 * callback.
 */
package com.valledex.ble;

import android.util.Log;

import com.valledex.bean.LoraMessage;
import com.valledex.constant.FkxxType;
import com.valledex.constant.FkxxType21;
import com.valledex.constant.PowerStatusType;
import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardGlzkDto;
import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardMessageDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.GpsSatelliteDto;
import com.valledex.dto.TrailCacheDto;
import com.valledex.dto.TrailCatalogDto;
import com.valledex.dto.TrailParamsDto;
import com.valledex.listener.BDBLEListener;
import com.valledex.protocal.BdDevice21;
import com.valledex.protocal.BdDevice40;
import com.valledex.util.BdCommonMethod;
import com.valledex.util.CommonMethod;
import com.valledex.util.DebugLogs;
import com.valledex.util.H3Encrypt;
import com.valledex.util.StringTransferUtil;

import java.util.Calendar;

/**
 * Subclasses own the transport: they implement send, and they hand each received chunk to
 * onMessageReceivered as one hex string. Most builders return the hex or text they passed to send,
 * so callers can log or compare it. The parsing method and the builders share only the static
 * protocol fields, isHLPSCP and the listener; they keep no per-request state, so replies are not
 * matched to the requests that caused them.
 */
public abstract class BaseHandler {

	//指令结束符
	public static final String END = "\r\n";
	
	private static final String TAG = BaseHandler.class.getSimpleName();
	
	/** 协议版本：2 为 2.1 文本协议，4 为 4.0 十六进制协议 **/
	public static int BDProtocol = 2;
	
	/** H3协议种类 **/
	public static enum HailiaoProtocalType{
		HAILIAO_PROTOCAL_H1,
		HAILIAO_PROTOCAL_H2,
		/** H3、PSCP **/
		HAILIAO_PROTOCAL_H3,
		L600;
		
		/**
		 * Compares the argument with the names of the three H constants only. Any other string,
		 * L600 included, yields null. A null argument throws NullPointerException from equals.
		 */
		public static HailiaoProtocalType getFromString(String str){
			if(str.equals(HAILIAO_PROTOCAL_H1.toString())) {return HAILIAO_PROTOCAL_H1;}
			else if(str.equals(HAILIAO_PROTOCAL_H2.toString())) {return HAILIAO_PROTOCAL_H2;}
			else if(str.equals(HAILIAO_PROTOCAL_H3.toString())) {return HAILIAO_PROTOCAL_H3;}
			else{ return null;}
		}
	}

	/** 海聊协议类别 **/
	public static HailiaoProtocalType mHailiaoProtocalType = HailiaoProtocalType.HAILIAO_PROTOCAL_H2;

	/**
	 * Text request for the cache count on H3 terminals. getCacheQuantityH3 sends it, and the reply
	 * is recognised through CMD_HCSY_INT_H3 below.
	 */
	public static final String CMD_HCSY_OUT_H3 = "$CCHCP";
	public static final String CMD_HCSY_INT_H3 = "24424448434D"; //$BDHCM

	/** 查询缓存数量 **/
	public final static String CMD_HCSY_OUT = "$CCHCQ";
	/**
	 * Searched for as hex in the received data while the text chain runs. The count is the decoded
	 * text between the first comma and '*'.
	 */
	public final static String CMD_HCSY_INT = "24424448434E"; //$BDHCN

	/** 缓存数量信息 **/
	public final static String CMD_HCC_OUT = "2448434953";
	/**
	 * This header forces the binary parsing chain even while BDProtocol is 2. So do
	 * CMD_VERSION_IN, CMD_GJDQH3_IN, CMD_READGPS_IN and CMD_GJML_IN. The count sits at fixed hex
	 * offsets 20..24.
	 */
	public final static String CMD_HCC_IN = "244843494E";

	/**
	 * A complete binary frame that checkCardZdxx4 sends unchanged. It holds 5 header bytes, the
	 * 2-byte length 0x000B (11), three zero bytes and one final byte, so its length field equals
	 * the size of the whole frame. The other full-frame constants below follow the same rule.
	 */
	public static final String CMD_ZDZJ_OUT = "245A445A4A000B00000021";

	/**
	 * Text form of the self-check request, used while BDProtocol is not 4. checkCardZdxx2 appends
	 * '*', the checksum and END.
	 */
	public static final String CMD_ZDZJ_OUT_2 = "$CCHDA";

	/** 开始SOS **/
	public static final String CMD_OPENSOS_OUT = "2451444A59000B00000029";

	/**
	 * Header of the binary reply to startSos. Its result byte sits at hex offsets 20..22, and 0
	 * means success.
	 */
	public static final String CMD_OPENSOS_IN = "2451445858";

	/** 关机 **/
	public static final String CMD_CLOSE_OUT = "245A58474A000B00000020";

	/**
	 * Text shutdown sentence sent by closeSystem2. The terminal answers with a YDI result whose
	 * order name is PWA, which reaches onBeidouCloseReceived.
	 */
	public static final String CMD_CLOSE_OUT_2 = "$CCPWA";

	/**
	 * Binary shutdown reply. Finding the header alone reports success; no field is read.
	 */
	public static final String CMD_CLOSE_IN = "245A585A54";

	/** 信号强度设置 **/
	public static final String CMD_BSSZ_OUT = "$CCBSS,";

	/** LORA配置信息读取 **/
	public static final String CMD_LORA_READ = "$CCLOR,RSC";

	/** LORA报文发送 **/
	public static final String CMD_LORA_SEND = "$CCLOR,SMG";

	/** LORA状态读取 **/
	public static final String CMD_LORA_STATE = "$CCLOR,STQ";

	/** LORA打开 **/
	public static final String CMD_LORA_OPEN = "$CCLOR,HPC,1";

	/** LORA关闭 **/
	public static final String CMD_LORA_CLOSE = "$CCLOR,HPC,0";

	/** LORA配置信息写入 **/
	public static final String CMD_LORA_WRITE = "$CCLOR,WSC";

	/** LORA配置信息返回 **/
	public static final String CMD_LORA_CONFI_READ = "2442444C4F522C534358";

	/** 雷达开关打开/关闭**/
	public static final String CMD_RADAR_SWITCH = "$CCLOR,RAD";

	/** 雷达报文上传 **/
	public static final String CMD_LORA_RECEIVE = "2442444C4F522C524D53";

	/** 雷达状态与昵称信息读取**/
	public static final String CMD_LORA_STATE_RECEIVE = "2442444C4F522C535441";

	/** LORA指令反馈 **/
	public static final String CMD_LORA_BDYDI = "2442445944492C4C4F52";

	/**
	 * Text power-status query sent by checkGL2 when BDProtocol is not 4. The reply is matched by
	 * CMD_GL_IN_2 and parsed by BdDevice21.
	 */
	public static final String CMD_GL_OUT_2 = "$CCRMO,BSI,2,0";

	/**
	 * Prefix for setPowerMode; the mode value follows the comma directly. The terminal's result
	 * returns as a YDI sentence named LPM.
	 */
	public static final String CMD_SDSZ_OUT = "$CCLPM,";

	/**
	 * This header and a few other "$BD" text headers are searched for in the GBK-decoded text of
	 * the message, not in the raw hex: the ones for YBS, YYS, ZDS and LOG. All the other incoming
	 * headers in this class are hex and are matched against allDataHex.
	 */
	public static final String CMD_IDS_IN = "$BDIDR";

	/**
	 * A full IDS sentence with a 24-character zero payload. setId sends it with the checksum
	 * added. setUserIdAndServerNumber sends the same payload for the all-zero id and server-number
	 * pair.
	 */
	public static final String CMD_IDSZ_OUT = "$CCIDS,000000000000000000000000";

	public static final String CMD_YBS_OUT = "$CCYBS,";

	/**
	 * Reply header for the volume setting. The value is everything from the first comma up to '*'.
	 */
	public static final String CMD_YBS_IN = "$BDYBS";

	public static final String CMD_YYS_OUT = "$CCYYS,";

	/**
	 * Reply header for the voice switches. Its payload is parsed into one mode field and ten 0/1
	 * flags, in the same order checkYuyin writes them.
	 */
	public static final String CMD_YYS_IN = "$BDYYS";

	public static final String CMD_ZDS_OUT = "$CCZDS,";

	/**
	 * Reply header for the vibration switch. A payload of exactly "1" means on.
	 */
	public static final String CMD_ZDS_IN = "$BDZDS";

	/**
	 * Prefixes that end in a comma take their first argument right after it. Each builder joins
	 * any further arguments with commas itself.
	 */
	public static final String CMD_RDS_OUT = "$CCRDS,";

	public static final String CMD_PDS_OUT = "$CCPDS,";

	public static final String CMD_BPS_OUT = "$CCBPS,";

	/**
	 * Sent bare by startUploadSafe. The result returns as a YDI sentence with the order name BPA.
	 */
	public static final String CMD_BPA_OUT = "$CCBPA";

	/**
	 * Used by editContatcName. Its name argument is converted to GBK hex before it is appended;
	 * mode and phone stay plain text.
	 */
	public static final String CMD_SETNAME_OUT = "$CCMZS,";

	/**
	 * A bare head with no trailing comma. setLocationUploadMode adds its own comma and the mode.
	 */
	public static final String CMD_SBB_OUT = "$CCSBB";

	/**
	 * Used for both the one-field H2 form and the three-field H3 form of the trail settings. The
	 * YDI result for both arrives under the order name GJS.
	 */
	public static final String CMD_GJSZ_OUT = "$CCGJS,";

	/**
	 * Used by setPowerJudge. The YDI result carries the order name FSS.
	 */
	public static final String CMD_SENDJUDGE_OUT = "$CCFSS,";

	/** 读取GPS **/
	public static final String CMD_READGPS_OUT = "$CCGPA,";

	/** 读取GPS载波信号 **/
	public static final String CMD_READGPSVIEW_IN = "244750475357";

	/** 读取GPS定位信息 **/
	public static final String CMD_READGPS_IN = "244750474A";

	/**
	 * Temperature and pressure request. Its reply, CMD_WENYA_IN, carries one text value between
	 * the first comma and '*', and that value is forwarded without being split.
	 */
	public static final String CMD_WENYA_OUT = "$CCWYA";

	public static final String CMD_WENYA_IN = "244244575958";

	/**
	 * Trail catalogue request, followed by a number. Each catalogue record in the reply triggers
	 * its own onBeidouCatalogReceived call.
	 */
	public static final String CMD_GLA_OUT = "$CCGLA,";

	/**
	 * Module setting head. setModule appends the RDSS and RNSS values and a fixed third field; the
	 * result returns as a YDI sentence named MKS.
	 */
	public static final String CMD_SETMODULE_OUT = "$CCMKS";

	public static final String CMD_CHECKMODULE_OUT = "$CCMKA";

	/**
	 * Reply to the module query. It holds three integers, for rdss, rnss and ble; the last ends at
	 * '*'.
	 */
	public static final String CMD_CHECKMODULE_IN = "2442444D4B58";

	/**
	 * userDefineSos appends type, level and person count as plain decimal text. The result returns
	 * as a YDI sentence named SOD.
	 */
	public static final String CMD_SOSDEFINE_OUT = "$CCSOD,";

	/**
	 * Hex header of the 2.1 feedback sentence. Its fields are cut at fixed hex offsets rather than
	 * split at commas.
	 */
	public static final String CMD_BDFKI_IN_21 = "244244464B49";

	/**
	 * Header of the 2.1 command-result sentence. After the first comma comes the order name, then
	 * a field whose first character decides success: 'Y' is success, anything else is failure.
	 */
	public static final String CMD_YDI_IN = "244244594449";
	/**
	 * Binary time reply. Its payload length comes from the frame's own length field.
	 */
	public static final String CMD_SJSC_IN = "24534A5858";

	/**
	 * 2.1 time reply. The whole received hex string, not a slice starting at the header, is handed
	 * to BdCommonMethod.beidouTime.
	 */
	public static final String CMD_SJSC_IN_2 = "2442445A4441";

	/**
	 * 2.1 card-info reply, parsed by BdDevice21 from the header onwards.
	 */
	public static final String CMD_CARDINFO_IN_2 = "244244494349";

	/**
	 * 2.1 trail catalogue reply, made of repeated five-field records.
	 */
	public static final String CMD_GLA_IN = "244244474C52";

	/**
	 * setDwmode appends the mode, then fixed empty and "C" fields.
	 */
	public static final String CMD_DWMODESZ_OUT = "$CCMSS,Z,";

	/**
	 * Delete-trail prefix; the phone number follows directly. The YDI result carries the order
	 * name GJD.
	 */
	public static final String CMD_GJQC_OUT = "$CCGJD,";

	/**
	 * Read-trail prefix, shared by getTrail and getTrailH3.
	 */
	public static final String CMD_GJDQ_OUT = "$CCGJA,";

	/**
	 * 2.1 Lz query prefix. checkLz2 sends it with nothing after the comma, while CMD_SETLZ_OUT_2
	 * carries the value.
	 */
	public static final String CMD_CHECKLZ_OUT_2 = "$CCLZM,1,";

	public static final String CMD_SETLZ_OUT_2 = "$CCLZM,2,";

	public static final String CMD_OKGJ_OUT = "$CCGJC";

	/**
	 * Header of the binary frame built by sendLevelUpFile. The YDI result for it arrives under the
	 * order name TUP and goes to onH3LevelUpFeedBack.
	 */
	public static final String CMD_BTUP_OUT = "2442545550";

	/**
	 * Reply header for the key mode. The mode is the text between the first comma and '*'.
	 */
	public static final String CMD_AJSET_IN = "244244414A4D";
	public static final String CMD_AJSET_OUT = "$CCAJS,";
	/**
	 * Binary reply to frames sent with CMD_BLESETNAME_OUT's header (setBleName and setBleInit). A
	 * zero byte at hex offsets 22..24 means success.
	 */
	public static final String CMD_BLESETNAME_IN = "2442545858";
	public static final String CMD_BLESETNAME_OUT = "244254535A";
	/**
	 * Text Bluetooth-name head. The YDI result for it carries the order name BTS.
	 */
	public static final String CMD_BLESETNAME_OUT_2 = "$CCBTS,";
	public static final String CMD_CARDINFO_IN = "2449435858";
	/**
	 * Complete binary card-info request that checkCardInfo4 sends unchanged. Its 12 bytes match
	 * its length field 0x000C.
	 */
	public static final String CMD_CARDINFO_OUT = "2449434A43000C000000002B";
	/**
	 * Text card-info request. checkCardInfo2 adds '*', the checksum and END.
	 */
	public static final String CMD_CARDINFO_OUT_2 = "$CCICA,0,00";
	/**
	 * Header checkLz4 uses to build the binary Lz query.
	 */
	public static final String CMD_CHECKLZ_OUT = "244C5A4451";
	/**
	 * 2.1 SOS-parameter reply with two text fields: server number, then frequency up to '*'.
	 */
	public static final String CMD_CHECKSOS_IN = "244244534F58";
	public static final String CMD_CHECKSOS_OUT = "$CCSOA";
	/**
	 * Complete binary frames for the error-info reset, set and query. resetCWXX, setCWXX and
	 * checkCWXX send them unchanged. The two 12-byte frames carry length 0x000C, and the 13-byte
	 * frame carries 0x000D.
	 */
	public static final String CMD_CWXXRESET_OUT = "2447455252000C000000012B";
	public static final String CMD_CWXXSET_OUT = "2447455252000D00000002042D";
	/**
	 * Binary error-info reply. The payload from hex offset 20 up to one byte before the frame
	 * length is passed on as raw hex.
	 */
	public static final String CMD_CWXX_IN = "2443575858";
	public static final String CMD_CWXX_OUT = "2447455252000C000000002A";
	/**
	 * Binary feedback reply. The byte at hex offsets 20..22 selects the FkxxType.
	 */
	public static final String CMD_FKXX_IN = "24464B5858";
	/**
	 * Binary trail-point reply. It always takes the binary chain, whatever the protocol.
	 */
	public static final String CMD_GJDQH3_IN = "24474A5858";
	public static final String CMD_GJDQ_IN = "244244474A58";
	/**
	 * Binary trail catalogue reply, holding one record at fixed offsets. It always takes the
	 * binary chain.
	 */
	public static final String CMD_GJML_IN = "24474A4D4C";
	/**
	 * 2.1 H3 trail-count reply with three fields: points, catalogue entries and frequency.
	 */
	public static final String CMD_GJM_IN = "244244474A4D";
	public static final String CMD_GJP_OUT = "$CCGJP";
	/**
	 * 2.1 trail-count reply with two fields: points and frequency.
	 */
	public static final String CMD_GJSY_IN = "244244474A4E";
	public static final String CMD_GJSY_OUT = "$CCGJQ";
	/**
	 * Binary power-status reply, parsed by BdDevice40 from the header onwards.
	 */
	public static final String CMD_GL_IN = "24474C5A4B";
	public static final String CMD_GL_IN_2 = "244244425349";
	public static final String CMD_GL_OUT = "24474C4A43";
	/**
	 * The GPRS card-number, signal and receive replies are parsed from the fixed hex offset 22.
	 * That assumes each frame begins at index 0 of the received string.
	 */
	public static final String CMD_GPRS_CARDINFO = "2442444E45542C494349";
	public static final String CMD_GPRS_CLOSE = "$CCNET,HPC,0";
	public static final String CMD_GPRS_CONNECT = "$CCNET,OPN";
	public static final String CMD_GPRS_DISCONNECT = "$CCNET,CLS";
	public static final String CMD_GPRS_OPEN = "$CCNET,HPC,1";
	public static final String CMD_GPRS_READ_SIGNAL = "$CCNET,CSQ";
	public static final String CMD_GPRS_READ_SIM = "$CCNET,ICA";
	public static final String CMD_GPRS_RECEIVE = "2442444E45542C524356";
	public static final String CMD_GPRS_SEND = "$CCNET,SND";
	public static final String CMD_GPRS_SIGNALINFO = "2442444E45542C435358";
	public static final String CMD_HCDQ_OUT = "$CCHCA,";
	public static final String CMD_HCQC_OUT = "$CCHCD,";
	/**
	 * Text header of a terminal log line. Its payload is reversed with reverseH3 and appended to
	 * the H3 log file.
	 */
	public static final String CMD_LOG_IN = "$BDDBG";
	public static final String CMD_LOG_OUT = "$CCDBG,";
	/**
	 * Binary Lz reply. Its value is 4 bytes at hex offsets 20..28.
	 */
	public static final String CMD_LZ_IN = "244C5A5858";
	public static final String CMD_LZ_IN_2 = "2442444C5A4D";
	/**
	 * Header shared by the binary params1 query, the params1 set and the params1 reply.
	 */
	public static final String CMD_PARAMS1_IN = "2450315858";
	public static final String CMD_PARAMS1_OUT = "245031535A";
	/**
	 * Binary location reply, parsed by BdDevice40 from the header onwards.
	 */
	public static final String CMD_RDLOCATION_IN = "2444575858";
	public static final String CMD_RDLOCATION_IN_2 = "244244445752";
	/**
	 * Complete binary location request that sendCardLocation4 sends unchanged. Its 22 bytes match
	 * its length field 0x0016.
	 */
	public static final String CMD_RDLOCATION_OUT = "24445753510016000000000000000000000000000023";
	/**
	 * Text location request that already contains its '*' and check characters, so
	 * sendCardLocation2 only appends END.
	 */
	public static final String CMD_RDLOCATION_OUT_2 = "$CCDWA,0000000,V,1,L,,0,,,0*65";
	/**
	 * Binary text-message reply, handled by the protocol-4 message branch.
	 */
	public static final String CMD_RDMESSAGE_IN = "2454585858";
	/**
	 * 2.1 text-message reply. For H3 terminals it is acknowledged with a TXG sentence.
	 */
	public static final String CMD_RDMESSAGE_IN_2 = "244244545852";
	public static final String CMD_RDMESSAGE_IN_2_CONFIG = "$CCTXG,";
	public static final String CMD_RDMESSAGE_OUT = "2454585351";
	public static final String CMD_RDMESSAGE_OUT_2 = "$CCTXA,";
	/**
	 * 2.1 location-upload parameter reply. It has four base fields and an optional extended set.
	 */
	public static final String CMD_READLOCATION_IN = "244244534258";
	public static final String CMD_READLOCATION_OUT = "$CCSBA";
	public static final String CMD_READ_SNR_OUT = "$CCSNR";
	/**
	 * Reply header for the SNR read. The value is taken from hex offset 14 onwards.
	 */
	public static final String CMD_RECEIVER_SNR_IN = "244244534E52";
	/**
	 * Binary location-upload parameter reply. The server number is at hex 20..26 and the frequency
	 * at hex 26..30.
	 */
	public static final String CMD_SETLOCATION_IN = "24575A4353";
	public static final String CMD_SETLOCATION_OUT = "24575A5342";
	public static final String CMD_SETLOCATION_OUT_2 = "$CCSBS";
	public static final String CMD_SETLZ_OUT = "244C5A535A";
	/**
	 * Header shared by the binary SOS query and the binary SOS set.
	 */
	public static final String CMD_SETSOS_OUT = "24535A484D";
	public static final String CMD_SETSOS_OUT_2 = "$CCSOS";
	/**
	 * Binary user-id reply. The id is 5 bytes at hex 20..30.
	 */
	public static final String CMD_SETUSERID_IN = "2449445858";
	public static final String CMD_SETUSERID_OUT = "244944535A";
	public static final String CMD_SETUSERID_OUT_2 = "$CCIDS";
	public static final String CMD_SJSC_OUT = "24534A5343";
	/**
	 * 2.1 time request prefix. checksjsc2 appends the frequency as decimal text.
	 */
	public static final String CMD_SJSC_OUT_2 = "$CCRMO,ZDA,2,";
	/**
	 * Binary SOS-parameter reply, with the same offsets as the location-upload parameter reply.
	 */
	public static final String CMD_SOS_IN = "24484D5858";
	/**
	 * Emergency start and stop, and location upload start and stop, are sent bare. Their results
	 * return as YDI sentences named JYA, JYB, WZA and WZB.
	 */
	public static final String CMD_STARTEMSOS_OUT = "$CCJYA";
	public static final String CMD_STARTUPLOADLOCATION_OUT = "$CCWZA";
	public static final String CMD_STOPEMSOS_OUT = "$CCJYB";
	public static final String CMD_STOPUPLOADLOCATION_OUT = "$CCWZB";
	public static final String CMD_VERSION_IN = "2456455258";
	/**
	 * Version request frame sent by checkVersion. Its reply decides BDProtocol and
	 * mHailiaoProtocalType.
	 */
	public static final String CMD_VERSION_OUT = "2456455251000B0000003F";
	public static final String CMD_ZDGJ_OUT = "$CCGJB";
	/**
	 * Binary self-check reply with a fixed byte layout that includes power, Bluetooth and status
	 * bytes.
	 */
	public static final String CMD_ZDZJ_IN = "245A445858";
	public static final String CMD_ZDZJ_IN_2 = "244244484458";
	/**
	 * Binary terminal-info reply. It is the last header tried in the binary chain, so data that
	 * reaches that point without it is reported as an unknown message.
	 */
	public static final String CMD_ZJXX_IN = "245A4A5858";

	/**
	 * Records which path produced the current text message: true in the 2.1 path, false in the
	 * binary path. It is passed to getBeidouCardData together with the message.
	 */
	private boolean is2;

	protected boolean mConnected = false;

	/**
	 * Set to true when a version reply holds one of two specific tokens, and never cleared in this
	 * class. setUserIdAndServerNumber passes its inverse to H3Encrypt, so the encryption variant
	 * depends on an earlier version reply.
	 */
	boolean isHLPSCP = false;

	//--心跳事件
	public Calendar lastDataTimeForBeat = Calendar.getInstance();

	/**
	 * Must be non-null. Every parse result, every transport event and the error report from the
	 * catch block are delivered through it.
	 */
	protected BDBLEListener bdbleListener;

	/**
	 * Stores the listener only. BDProtocol and mHailiaoProtocalType are static, so a new handler
	 * keeps whatever values an earlier instance or version reply left.
	 */
	public BaseHandler(BDBLEListener listener){
		bdbleListener = listener;
	}

	/**
	 * Transport hook. It receives the final bytes: a binary frame from castHexStringToByte, or the
	 * text sentence as String.getBytes() produces it in the platform's default charset.
	 */
	protected abstract void send(byte[] data);
	
	/** 获取接收到消息的回调接口 **/
	public BDBLEListener getBDBLEListener(){
		return bdbleListener;
	}

	/**
	 * Decodes one received hex string and fires the matching listener callback. The first test
	 * chooses between the text chain and the binary chain. Inside each chain the first header
	 * found wins, so a string holding two messages reports only the one tested earlier. Headers
	 * are found anywhere in the string, but several branches cut fields from absolute offsets of
	 * allDataHex, which assumes the frame starts at index 0. Every exception, including the
	 * explicit unknown-message throws, ends in the catch and becomes onBeidouErrorReceived.
	 */
	public void onMessageReceivered(String allDataHex) {
		try {
			// Updated before any parsing, so malformed or unknown data still counts as activity
			// for the heartbeat.
			lastDataTimeForBeat = Calendar.getInstance();
			
			// Any BDProtocol other than 4 uses the text chain, except for five binary replies:
			// version, H3 trail point, GPS fix, binary trail catalogue and binary cache count.
			// These always take the binary chain, so a version reply is parsed, and can switch the
			// protocol, whatever BDProtocol holds. With a value other than 2 or 4, other data
			// enters this branch and is ignored without any callback.
			if(BDProtocol != 4 && !allDataHex.contains("2456455258") &&
					!allDataHex.contains("24474A5858") &&
					!allDataHex.contains("244750474A") &&
					!allDataHex.contains("24474A4D4C") &&
					!allDataHex.contains("244843494E")){
				if(BDProtocol == 2){
					// The whole string is decoded to GBK text once. The first five tests look for
					// text headers in it; the later ones look for hex headers in allDataHex.
					String hanziData = BdCommonMethod.castHexStringToGBKHanziString(allDataHex);
					//解析 Log文件
					if(hanziData.contains(CMD_LOG_IN)){
						int dataStart = hanziData.indexOf(CMD_LOG_IN); 
						hanziData = hanziData.substring(dataStart);
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						// Keeps only the text between the first comma after the header and the
						// next '*', which drops the checksum. That text goes through reverseH3 and
						// is appended to the log file after a newline.
						hanziData = StringTransferUtil.reverseH3(hanziData.substring(0, hanziData.indexOf("*")));

						BDBLEHandler.saveH3LogFile("\n"+hanziData);
					}

					//解析语音开关信息
					else if(hanziData.contains(CMD_YYS_IN)){
						int dataStart = hanziData.indexOf(CMD_YYS_IN); 
						hanziData = hanziData.substring(dataStart);
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						//mode 不回调给接口
						String mode = hanziData.substring(0, hanziData.indexOf(","));
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						// Ten flags follow the mode. Each ends at a comma except the last, which
						// ends at '*'. A sentence with fewer commas makes indexOf return -1,
						// substring throws, and the catch reports the data as an error.
						String overAll = hanziData.substring(0, hanziData.indexOf(","));
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						String newMsg = hanziData.substring(0, hanziData.indexOf(","));
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						String autoRead = hanziData.substring(0, hanziData.indexOf(","));
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						String safe  = hanziData.substring(0, hanziData.indexOf(","));
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						String sos = hanziData.substring(0, hanziData.indexOf(","));
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						String signal = hanziData.substring(0, hanziData.indexOf(","));
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						String lowPower = hanziData.substring(0, hanziData.indexOf(","));
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						String powerOnCheck = hanziData.substring(0, hanziData.indexOf(","));
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						String trail = hanziData.substring(0, hanziData.indexOf(","));
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						String locationUpload = hanziData.substring(0, hanziData.indexOf("*"));

						// Only the exact text "1" turns a switch on. "0", an empty field or any
						// other value reads as off.
						boolean overallSwitch = overAll.equals("1");
						boolean newMsgSwitch = newMsg.equals("1");
						boolean autoReadSwitch = autoRead.equals("1");
						boolean safeSwitch = safe.equals("1");
						boolean sosSwitch = sos.equals("1");
						boolean signalSwitch = signal.equals("1");
						boolean lowPowerSwitch = lowPower.equals("1");
						boolean powerOnCheckSwitch = powerOnCheck.equals("1");
						boolean trailSwitch = trail.equals("1");
						boolean locationUploadSwitch = locationUpload.equals("1");

						bdbleListener.onSoundSwitchReceived(overallSwitch, newMsgSwitch, autoReadSwitch, safeSwitch, sosSwitch, 
								signalSwitch, lowPowerSwitch, powerOnCheckSwitch, trailSwitch, locationUploadSwitch);
					}else if(hanziData.contains(CMD_YBS_IN)){
						int dataStart = hanziData.indexOf(CMD_YBS_IN); 
						hanziData = hanziData.substring(dataStart);
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						// The volume is forwarded as raw text, with no range or number check.
						String volume = hanziData.substring(0, hanziData.indexOf("*"));
						bdbleListener.onSoundVolumeReceived(volume);
					}else if(hanziData.contains(CMD_ZDS_IN)){
						int dataStart = hanziData.indexOf(CMD_ZDS_IN); 
						hanziData = hanziData.substring(dataStart);
						hanziData = hanziData.substring(hanziData.indexOf(",") + 1);
						String vibrate = hanziData.substring(0, hanziData.indexOf("*"));
						// Only "1" means vibration on; any other payload reports off.
						boolean isOpen = vibrate.equals("1");
						bdbleListener.onVibrationReceived(isOpen);
					}else if(hanziData.contains(CMD_IDS_IN)){ //解析ID以及服务号
						int dataStart = hanziData.indexOf(CMD_IDS_IN);
						hanziData = hanziData.substring(dataStart);
						// Only the text between the first comma and '*' is decrypted. The result
						// must hold at least 22 characters: the first 15 are the id and the next 7
						// the server number, or substring throws.
						hanziData = H3Encrypt.decUseridAndServernumber(hanziData.substring(hanziData.indexOf(",") + 1, hanziData.indexOf("*")));
						String id = hanziData.substring(0, 15);
						String serverNumber = hanziData.substring(15, 22);
						bdbleListener.onH3UseridAndServerNumberReceived(id, serverNumber);
					} else if (allDataHex.indexOf(CMD_CARDINFO_IN_2) != -1) {
						int dataHexStart = allDataHex.indexOf(CMD_CARDINFO_IN_2);
						CardInfoDto cardInfoDto = BdDevice21.parseHexToCardInfo2(allDataHex.substring(dataHexStart));
						bdbleListener.onBeidouCardInfoReceived(cardInfoDto);
					}
					//2.0接收 功率状况
					else if(allDataHex.indexOf(CMD_GL_IN_2) != -1){
						int dataHexStart = allDataHex.indexOf(CMD_GL_IN_2);
						CardGlzkDto cardGlzkDto = BdDevice21.parseHexToCardGlzkDto2(allDataHex.substring(dataHexStart));
						bdbleListener.onBeidouCardGlzkReceived(cardGlzkDto);
					}
					//2.0接收，文本短信
					else if(allDataHex.indexOf(CMD_RDMESSAGE_IN_2) != -1){
						int dataHexStart = allDataHex.indexOf(CMD_RDMESSAGE_IN_2);
						String dataHex = allDataHex.substring(dataHexStart);
						// Set before parsing, so getBeidouCardData learns that the message came
						// through the 2.1 path.
						is2 = true;
						CardMessageDto cardMessageDto = BdDevice21.parseHexToCardMessageDto2(dataHex);
						// The first 4 content characters serve as message id and characters 4 to 6
						// as mass-message type. Content shorter than 7 characters throws here and
						// is reported through the catch.
						String messageID = cardMessageDto.getContent().substring(0, 4);
						String massMessageType = cardMessageDto.getContent().substring(4, 7);
						String sendPhone = "";
						// An id of "0000", or content that is a receipt, leaves sendPhone empty.
						// The sender checks below then run on "".
						if(!messageID.equals("0000") && !BdCommonMethod.isBDMsgReceipt(cardMessageDto.getContent())){
							sendPhone = BdCommonMethod.getCardMessagePhoneFromCardMessage(cardMessageDto);
						}

						// On H3 terminals, every message whose content lacks the given hex marker
						// is acknowledged before delivery. receivedRdMessageConfig echoes the
						// message's 4-character id in a TXG sentence.
						if(!(cardMessageDto.getContent().contains("D17A0100000001")) && mHailiaoProtocalType == HailiaoProtocalType.HAILIAO_PROTOCAL_H3){
							if(cardMessageDto.getContent().length() < 6){
								deleteMesageCache("00000000000", "EFFF");
								return;
							}
							//回复已收到该消息
							String messageId = cardMessageDto.getContent().substring(0, 4);
							receivedRdMessageConfig(messageId);
						}

						// isYunnan content goes only to getBeidouCardData. Any other message
						// reaches onBeidouCardMessageReceived only if the sender or id passes one
						// of the six checks; otherwise it is dropped with no callback at all.
						if(BdCommonMethod.isYunnan(cardMessageDto.getContent())){
							bdbleListener.getBeidouCardData(cardMessageDto, is2);
						}else{
							if((BdCommonMethod.isMobileNO(sendPhone) || BdCommonMethod.isEnterpriseUserPhone(sendPhone)
									|| BdCommonMethod.isSystemNum(sendPhone) || BdCommonMethod.isBdReceipt(messageID)
									|| BdCommonMethod.isBDMsgReceipt(cardMessageDto.getContent()) || BdCommonMethod.isMassMsgReceipt(massMessageType)) && cardMessageDto != null){
								bdbleListener.onBeidouCardMessageReceived(cardMessageDto);
							}
						}
					}
					//缓存数量
					else if(allDataHex.indexOf(CMD_HCSY_INT) != -1){
						int dataHexStart = allDataHex.indexOf(CMD_HCSY_INT);
						String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
						// The count is forwarded as text from the first comma to '*', with no
						// numeric check, so the listener must validate it.
						String cacheQuantity = data.substring(data.indexOf(",") + 1,data.indexOf("*"));
						if(cacheQuantity != null){
							bdbleListener.onBeidouCacheQuantityReceived(cacheQuantity);
						}
					}
					//H3缓存数量
					else if(allDataHex.indexOf(CMD_HCSY_INT_H3) != -1){
						int dataHexStart = allDataHex.indexOf(CMD_HCSY_INT_H3);
						String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
						// Same extraction as the plain cache reply. Both report through
						// onBeidouCacheQuantityReceived, so the listener cannot tell which request
						// they answer.
						String cacheQuantity = data.substring(data.indexOf(",") + 1,data.indexOf("*"));
						if(cacheQuantity != null){
							bdbleListener.onBeidouCacheQuantityReceived(cacheQuantity);
						}
					}
					//2.0反馈信息
					else if(allDataHex.indexOf(CMD_BDFKI_IN_21) != -1){
						int dataHexStart = allDataHex.indexOf(CMD_BDFKI_IN_21);
						String dataHex = allDataHex.substring(dataHexStart);
						String data = BdCommonMethod.castHexStringToGBKHanziString(dataHex);
						// The decoded sentence is appended to a file, after a newline and the
						// current time, before any field is cut. Even sentences that fail later
						// are therefore logged.
						BDBLEHandler.saveFile("\n"+CommonMethod.CalendarToString(null,null)+","+data);
						
						// Fields are cut at fixed hex offsets from the header: 3 bytes at 14..20,
						// 1 byte at 26..28 and 4 bytes at 34..42, each decoded as GBK text. A
						// shorter sentence throws StringIndexOutOfBoundsException and is reported
						// through the catch.
						String statusDescritionHex = dataHex.substring(14, 20);
						String isFreqSetHex = dataHex.substring(26, 28);
						String freqTime = BdCommonMethod.castHexStringToGBKHanziString(dataHex.substring(34,42));
						String isFreqSet = BdCommonMethod.castHexStringToGBKHanziString(isFreqSetHex);
						String statusDescrition = BdCommonMethod.castHexStringToGBKHanziString(statusDescritionHex);

						// FkxxType21 is chosen from the whole hex sentence, not from one cut
						// field.
						FkxxType21 fkxxType21 = FkxxType21.getFromVal(dataHex);
						
						CardFkxxDto cardFkxxDto = new CardFkxxDto();
						cardFkxxDto.setDescrition(statusDescrition);
						cardFkxxDto.setFkxxType21(fkxxType21);
						cardFkxxDto.setIsFreqSet(isFreqSet);
						cardFkxxDto.setFreqTime(freqTime);
						// The full decoded text is passed along too, so the listener can read
						// fields that are not split out here.
						cardFkxxDto.setContent(data);
						
						bdbleListener.onBeidouFkxxReceived(cardFkxxDto);
					}
					//2.0接收，位置
					else if(allDataHex.indexOf(CMD_RDLOCATION_IN_2) != -1){
						int dataHexStart = allDataHex.indexOf(CMD_RDLOCATION_IN_2);
						// The parser may return null; then no location callback is made and no
						// error is reported.
						CardLocationDto cardLocationDto = BdDevice21.parseHexToCardLocationDto2(allDataHex.substring(dataHexStart));
						if(cardLocationDto != null) {
							bdbleListener.onBeidouCardLocationReceived(cardLocationDto);
						}
					}
					//2.0读取Lz
					else if(allDataHex.indexOf(CMD_LZ_IN_2) != -1){
						int dataHexStart = allDataHex.indexOf(CMD_LZ_IN_2);
						String dataHex = allDataHex.substring(dataHexStart);
						// The Lz value is the single byte at hex offsets 18..20, decoded as one
						// GBK character.
						String lzStr = BdCommonMethod.castHexStringToGBKHanziString(dataHex.substring(18, 20));
						bdbleListener.onBeidouLzReceived(lzStr);
					}
					//2.0读取时间字段
					else if(allDataHex.indexOf(CMD_SJSC_IN_2) != -1) {
						String strData = BdCommonMethod.beidouTime(allDataHex);
						bdbleListener.onBeidouSjxxReceived(strData);
					}
					//2.0终端自检信息
					else if(allDataHex.indexOf(CMD_ZDZJ_IN_2) != -1) {
						// Comma fields in order: card number, device id, dwMode, kWh, power state,
						// Bluetooth state, two signal values, ten levels and the cache count. Each
						// is cut at the next comma, so an absent field throws and is reported
						// through the catch.
						int dataHexStart = allDataHex.indexOf(CMD_ZDZJ_IN_2);
						String dataHex = allDataHex.substring(dataHexStart);
						String data = BdCommonMethod.castHexStringToGBKHanziString(dataHex);
						String valueData = data.substring(data.indexOf(",")+1);
						String cardNumber = valueData.substring(0, valueData.indexOf(","));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						String deviceId_ST = valueData.substring(0, valueData.indexOf(","));
						String deviceId = deviceId_ST;
						// A device id of 15 or more characters loses its first 4: 19 characters
						// become 15. Shorter ids pass unchanged.
						if(deviceId != null && deviceId.length()>=15){
							deviceId = deviceId.substring(4);
						}
						valueData = valueData.substring(valueData.indexOf(",")+1);
						String dwMode = valueData.substring(0, valueData.indexOf(","));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int kWh = Integer.parseInt(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						String powerState = valueData.substring(0, valueData.indexOf(","));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						// Integer.valueOf throws for non-numeric text. A number with no matching
						// PowerStatusType gives null, which the next check turns into an exception
						// carrying the raw data.
						PowerStatusType powerStatusType = PowerStatusType.getFromVal(Integer.valueOf(powerState));
						
						if(powerStatusType == null) {
							throw new Exception("读取电源状态参数失败，电源状态参数断："+powerState+",完整数据段："+dataHex);
						}
						
						String buleToothState = valueData.substring(0, valueData.indexOf(","));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						
						boolean blueToothOpen = false;
						
						// Only 1 means Bluetooth on; any other number means off.
						if(Integer.valueOf(buleToothState).intValue() == 1) {
							blueToothOpen = true;
						}
						
						int respondSignal =  Integer.parseInt(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int jetlagSignal =  Integer.parseInt(valueData.substring(0, valueData.indexOf(",")));
						
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int gl1 = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int gl2 = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int gl3 = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int gl4 = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int gl5 = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int gl6 = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int gl7 = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int gl8 = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						int gl9 = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						// Only the first character of the tenth level is read, so a two-digit
						// value such as 12 becomes 1. The cut after it still moves to the next
						// comma.
						int gl10 = Integer.valueOf(valueData.substring(0, 1));
						valueData = valueData.substring(valueData.indexOf(",")+1);
						CardGlzkDto cardGlzkDto = new CardGlzkDto();
						cardGlzkDto.setCardNumber(cardNumber);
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
						cardGlzkDto.setRespondSignal(respondSignal);
						cardGlzkDto.setJetlagSignal(jetlagSignal);

						CardZdxxDto cardZdxxDto = new CardZdxxDto(cardNumber, deviceId, dwMode, kWh, powerStatusType, blueToothOpen, cardGlzkDto);
						
						// The cache count may be followed by more fields, or it may end the
						// sentence at '*'. Both shapes are accepted, and only the count is kept.
						int endindex = valueData.indexOf(",");
						String msgCache;
						if(endindex != -1){
							msgCache = valueData.substring(0, valueData.indexOf(","));
							valueData =  valueData.substring(endindex+1);
							valueData.substring(0, endindex);
						}else{
							msgCache = valueData.substring(0, valueData.indexOf("*"));
						}
						// parseInt throws on an empty or non-numeric cache field, which sends the
						// whole sentence to the error callback.
						cardZdxxDto.setMsgCache(Integer.parseInt(msgCache));
						bdbleListener.onBeidouCardZdxxReceived(cardZdxxDto);
					}else {
						//指令执行结果反馈
						if(allDataHex.indexOf(CMD_YDI_IN) != -1){
							int dataHexStart = allDataHex.indexOf(CMD_YDI_IN);
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							String valueData = data.substring(data.indexOf(",")+1);
							String orderName = valueData.substring(0, valueData.indexOf(","));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							// Only the first character of the result field is read: "Y" is success
							// and anything else is failure.
							String orderSituation = valueData.substring(0, 1);
							if(orderName.equals("PWA")){
								bdbleListener.onBeidouCloseReceived(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("GJS")){
								bdbleListener.onBeidouSetTrailParamsReceived(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("SOS")){
								bdbleListener.onBeidouSOSReceived2(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("SBS")){
								bdbleListener.onBeidouLocationReceived2(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("JYA")){
								bdbleListener.onBeidouStartEmSosReceived(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("JYB")){
								bdbleListener.onBeidouStopEmSosReceived(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("IDS")){
								bdbleListener.onBeidouUserIdReceived2(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("BTS")){
								bdbleListener.onBeidouBleSetResultReceived(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("WZA")){
								bdbleListener.onBeidouStartUpLoadLocationReceived(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("WZB")){
								bdbleListener.onBeidouStopUpLoadLocationReceived(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("MKS")){
								bdbleListener.onBeidouSetModuleReceived(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("HCD")){
								bdbleListener.onDeleteCacheMessageReceived(orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals("TUP")){
								bdbleListener.onH3LevelUpFeedBack(orderSituation.equals("Y"));
								return;
							}
							// The remaining names are compared with the YDIType constants'
							// toString, and all of them report through onYDIReceived with the
							// matching constant.
							if(orderName.equals(YDIType.RDS.toString())){
								bdbleListener.onYDIReceived(YDIType.RDS, orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals(YDIType.FSS.toString())){
								bdbleListener.onYDIReceived(YDIType.FSS, orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals(YDIType.BPS.toString())){
								bdbleListener.onYDIReceived(YDIType.BPS, orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals(YDIType.BPA.toString())){
								bdbleListener.onYDIReceived(YDIType.BPA, orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals(YDIType.LPM.toString())){
								bdbleListener.onYDIReceived(YDIType.LPM, orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals(YDIType.GJB.toString())){
								bdbleListener.onYDIReceived(YDIType.GJB, orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals(YDIType.GJD.toString())){
								bdbleListener.onYDIReceived(YDIType.GJD, orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals(YDIType.MZS.toString())){
								bdbleListener.onYDIReceived(YDIType.MZS, orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals(YDIType.SOD.toString())){
								bdbleListener.onYDIReceived(YDIType.SOD, orderSituation.equals("Y"));
								return;
							}
							if(orderName.equals(YDIType.SBB.toString())){
								bdbleListener.onYDIReceived(YDIType.SBB, orderSituation.equals("Y"));
								return;
							}
						}
						//位置上传参数
						if(allDataHex.indexOf(CMD_READLOCATION_IN) != -1){
							TrailParamsDto trailParamsDto = new TrailParamsDto();
							int dataHexStart = allDataHex.indexOf(CMD_READLOCATION_IN);
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							String valueData = data.substring(data.indexOf(",")+1);
							String serverNumber = valueData.substring(0, valueData.indexOf(","));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							String locationUploadFreq = valueData.substring(0, valueData.indexOf(","));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							String locationCount = valueData.substring(0, valueData.indexOf(","));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							// The upload status is the first character of the fourth field; only
							// "1" means uploading.
							String uploadStatus = valueData.substring(0, 1);
							boolean isUploading = false;
							if(uploadStatus.equals("1")){
								isUploading = true;
							}
							trailParamsDto.setServerCardNumber(serverNumber);
							trailParamsDto.setLocationUploadFreq(Integer.parseInt(locationUploadFreq));
							trailParamsDto.setLocationUploadPoins(Integer.parseInt(locationCount));
							trailParamsDto.setLocationUploading(isUploading);
							//新版本带有更多的参数
							if(valueData.length() > 10){
								// valueData still starts with the status field, so the first step
								// skips past it to the upload mode.
								valueData = valueData.substring(valueData.indexOf(",")+1);
								int endIndex = valueData.indexOf(",");
								String uploadMode = valueData.substring(0, endIndex);
								valueData = valueData.substring(endIndex + 1);
								endIndex = valueData.indexOf(",");
								String trailRecordFreq = valueData.substring(0, endIndex);
								valueData = valueData.substring(endIndex + 1);
								endIndex = valueData.indexOf(",");
								String trailRecordMode = valueData.substring(0, endIndex);
								valueData = valueData.substring(endIndex + 1);
								endIndex = valueData.indexOf(",");
								String trailRecording = valueData.substring(0, endIndex);
								valueData = valueData.substring(endIndex + 1);
								endIndex = valueData.indexOf(",");
								String sosFreq = valueData.substring(0, endIndex);
								valueData = valueData.substring(endIndex + 1);
								endIndex = valueData.indexOf(",");
								String sosIng;
								// A further comma after the SOS field marks the newest layout,
								// which adds safeIng and waitFreqTime. Otherwise the SOS field
								// ends at '*' and those two stay unset.
								if(endIndex != -1){
									sosIng = valueData.substring(0, endIndex);
									valueData = valueData.substring(endIndex + 1);
									endIndex = valueData.indexOf(",");
									String safeIng = valueData.substring(0, endIndex);
									valueData = valueData.substring(endIndex + 1);
									String waitFreqTime = valueData.substring(0, valueData.indexOf("*"));
									trailParamsDto.setSafeIng("1".equals(safeIng));
									trailParamsDto.setWaitFreqTime(Integer.parseInt(waitFreqTime));
								}else{
									sosIng = valueData.substring(0, valueData.indexOf("*"));
								}
								// Each of these flags is true only for the text "1". The
								// frequencies go through parseInt and throw on bad text.
								trailParamsDto.setUploadLowpower("1".equals(uploadMode));
								trailParamsDto.setTrailFreq(Integer.parseInt(trailRecordFreq));
								trailParamsDto.setTrailLowpower(trailRecordMode.equals("1"));
								trailParamsDto.setTrailRecording("1".equals(trailRecording));
								trailParamsDto.setSosFreq(Integer.parseInt(sosFreq));
								trailParamsDto.setSosing("1".equals(sosIng));
							}
							DebugLogs.e(TAG, "onBeidouLocationReceived");
							bdbleListener.onBeidouLocationReceived(trailParamsDto);
						}
						//轨迹
						else if(allDataHex.indexOf(CMD_GJDQ_IN) != -1){
							// The decoded trail reply is stored whole with setFromCardNumber; no
							// fields are split out here.
							int dataHexStart = allDataHex.indexOf(CMD_GJDQ_IN);
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							CardLocationDto cardLocationDto = new CardLocationDto();
							cardLocationDto.setFromCardNumber(data);
							bdbleListener.onTrailReceived(cardLocationDto);
						}
						//轨迹数量
						else if(allDataHex.indexOf(CMD_GJSY_IN) != -1){
							int dataHexStart = allDataHex.indexOf(CMD_GJSY_IN);
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							String valueData = data.substring(data.indexOf(",")+1);
							String trailAccounts = valueData.substring(0, valueData.indexOf(","));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							// Both numbers go through parseInt, so an empty or non-numeric field
							// throws and is reported as an error.
							String trailFreq = valueData.substring(0, valueData.indexOf("*"));
							TrailCacheDto trailCacheDto = new TrailCacheDto();
							trailCacheDto.setTrailAccounts(Integer.parseInt(trailAccounts));
							trailCacheDto.setTrailFreq(Integer.parseInt(trailFreq));
							if(trailCacheDto != null){
								bdbleListener.onBeidouTrailQuantityReceived(trailCacheDto);
							}
						}
						//H3轨迹数量
						else if(allDataHex.indexOf(CMD_GJM_IN) != -1){
							int dataHexStart = allDataHex.indexOf(CMD_GJM_IN);
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							String valueData = data.substring(data.indexOf(",")+1);
							String trailAccounts = valueData.substring(0, valueData.indexOf(","));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							String trailCatalogAccounts = valueData.substring(0, valueData.indexOf(","));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							// The frequency is the last field and ends at '*'. The counts before
							// it end at commas.
							String trailFreq = valueData.substring(0, valueData.indexOf("*"));
							TrailCacheDto trailCacheDto = new TrailCacheDto();
							trailCacheDto.setTrailAccounts(Integer.parseInt(trailAccounts));
							trailCacheDto.setTrailCatalogAccounts(Integer.parseInt(trailCatalogAccounts));
							trailCacheDto.setTrailFreq(Integer.parseInt(trailFreq));
							if(trailCacheDto != null){
								bdbleListener.onBeidouTrailQuantityReceived(trailCacheDto);
							}
						}
						//轨迹目录
						else if(allDataHex.indexOf(CMD_GLA_IN) != -1){
							int dataHexStart = allDataHex.indexOf(CMD_GLA_IN);
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							// Records repeat as id, phone, start, end and count. The loop runs
							// while a comma remains. After the last count, what remains is the
							// text past '*', which holds no comma and ends the loop.
							String valueData = data.substring(data.indexOf(",")+1);
							while(valueData.contains(",")){
								TrailCatalogDto trailCatalogDto = new TrailCatalogDto();
								String trailID = valueData.substring(0, valueData.indexOf(","));
								valueData = valueData.substring(valueData.indexOf(",")+1);
								// The first 4 characters of the phone field are skipped. A phone
								// field shorter than 4 characters throws.
								String ownerPhone = valueData.substring(4, valueData.indexOf(","));
								valueData = valueData.substring(valueData.indexOf(",")+1);
								String trailStartTime = valueData.substring(0, valueData.indexOf(","));
								valueData = valueData.substring(valueData.indexOf(",")+1);
								String trailEndTime = valueData.substring(0, valueData.indexOf(","));
								valueData = valueData.substring(valueData.indexOf(",")+1);
								String trailAccounts;
								if(valueData.contains(",")){
									trailAccounts = valueData.substring(0, valueData.indexOf(","));
									valueData = valueData.substring(valueData.indexOf(",")+1);
								}else{
									trailAccounts = valueData.substring(0, valueData.indexOf("*"));
									valueData = valueData.substring(valueData.indexOf("*")+1);
								}
								trailCatalogDto.setTrailId(trailID);
								trailCatalogDto.setOwnerPhone(ownerPhone);
								trailCatalogDto.setTrailStartTime(trailStartTime);
								trailCatalogDto.setTraiEndTime(trailEndTime);
								trailCatalogDto.setTrailAccounts(trailAccounts);
								// One callback per record, so a reply with three records calls the
								// listener three times, in the order received.
								bdbleListener.onBeidouCatalogReceived(trailCatalogDto);
							}
						}
						//温度和压力
						else if(allDataHex.contains(CMD_WENYA_IN)){
							int dataHexStart = allDataHex.indexOf(CMD_WENYA_IN);
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							String temperateAndPressure = data.substring(data.indexOf(",")+1, data.indexOf("*"));
							bdbleListener.onTemperateAndPressureReceived(temperateAndPressure);
						}
						//按键模式
						else if(allDataHex.contains(CMD_AJSET_IN)){
							int dataHexStart = allDataHex.indexOf(CMD_AJSET_IN);
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							String mode = data.substring(data.indexOf(",")+1, data.indexOf("*"));
							bdbleListener.onAnjianModeReceived(mode);
						}
						//SOS参数
						else if(allDataHex.indexOf(CMD_CHECKSOS_IN) != -1){
							int dataHexStart = allDataHex.indexOf(CMD_CHECKSOS_IN);
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							String valueData = data.substring(data.indexOf(",")+1);
							String serverNumber = valueData.substring(0, valueData.indexOf(","));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							// The frequency is forwarded as text, as in the binary SOS reply
							// handled further down.
							String freq = valueData.substring(0, valueData.indexOf("*"));
							bdbleListener.onBeidouSOSReceived(serverNumber, freq);
						}
						//模块状态
						else if(allDataHex.indexOf(CMD_CHECKMODULE_IN) != -1){
							int dataHexStart = allDataHex.indexOf(CMD_CHECKMODULE_IN);
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							String valueData = data.substring(data.indexOf(",")+1);
							// All three module states go through Integer.valueOf; the last one
							// ends at '*'.
							int rdssModule = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							int rnssModule = Integer.valueOf(valueData.substring(0, valueData.indexOf(",")));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							int bleModule = Integer.valueOf(valueData.substring(0, valueData.indexOf("*")));
							bdbleListener.onBeidouCheckModuleReceived(rdssModule, rnssModule, bleModule);
						}
						//GPS载波信号强度信息
						else if(allDataHex.contains(CMD_READGPSVIEW_IN)) {
							int dataHexStart = allDataHex.indexOf(CMD_READGPSVIEW_IN); 
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(dataHexStart));
							GpsSatelliteDto gpsSatelliteDto = new GpsSatelliteDto();
							String valueData = data.substring(data.indexOf(",")+1);
							// Five counts in order: all, weak, normal, strong and best SNR
							// satellites. The last ends at '*'.
							int allSatelliteNumber = Integer.parseInt(valueData.substring(0, valueData.indexOf(",")));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							int weakSnrSatelliteNumber = Integer.parseInt(valueData.substring(0, valueData.indexOf(",")));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							int normalSnrSatelliteNumber = Integer.parseInt(valueData.substring(0, valueData.indexOf(",")));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							int strongSnrSatelliteNumber = Integer.parseInt(valueData.substring(0, valueData.indexOf(",")));
							valueData = valueData.substring(valueData.indexOf(",")+1);
							int bestSnrallSatelliteNumber = Integer.parseInt(valueData.substring(0, valueData.indexOf("*")));
							gpsSatelliteDto.setAllSatelliteNumber(allSatelliteNumber);
							gpsSatelliteDto.setWeakSnrSatelliteNumber(weakSnrSatelliteNumber);
							gpsSatelliteDto.setStrongSnrSatelliteNumber(strongSnrSatelliteNumber);
							gpsSatelliteDto.setBestSnrallSatelliteNumber(bestSnrallSatelliteNumber);
							gpsSatelliteDto.setNormalSnrSatelliteNumber(normalSnrSatelliteNumber);

							bdbleListener.onGpsSatelliteInfoReceived(gpsSatelliteDto);
						}
						//LORA配置信息返回
						else if(allDataHex.indexOf(CMD_LORA_CONFI_READ) != -1){
								//跳过指令头 "$BDLOR,SCX,"
								int Hexstart = 22;
								// Starts at the fixed hex offset 22 of the whole string, not at
								// the header's index, so the header must sit at index 0. The seven
								// comma fields appear in the order writeLoraconfig writes them,
								// and the '*' suffix is cut from the last field.
								String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(Hexstart));
								Log.e("配置信息",data);
								String[] loraConfigInfoStr = data.split(",");
								int Signal = Integer.valueOf(loraConfigInfoStr[0]);
								int RFPower = Integer.valueOf(loraConfigInfoStr[1]);

								int Device = Integer.valueOf(loraConfigInfoStr[2]);
								int NetWorkTag = Integer.valueOf(loraConfigInfoStr[3]);
								int NodeTag = Integer.valueOf(loraConfigInfoStr[4]);
								int ChannelWidth = Integer.valueOf(loraConfigInfoStr[5]);
								int SpreadingFactor = Integer.valueOf(loraConfigInfoStr[6].split("\\*")[0]);

								bdbleListener.onLoraconfigReceived(Signal,RFPower,Device,NetWorkTag,NodeTag,ChannelWidth,SpreadingFactor);

						}

						//LORA信息读取返回
						else if (allDataHex.indexOf(CMD_LORA_STATE_RECEIVE) != -1){
							int Hexstart = 22;
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(Hexstart));
							//0:Lora开关,  1:雷达开关,  2:昵称,  3:发送周期
							String[] loraStateInfoStr = data.split(",");
							// The nickname field arrives as hex and is decoded to GBK text. The
							// cycle field loses its '*' suffix before parseInt.
							int Loraswitch = Integer.valueOf(loraStateInfoStr[0]);
							int Radarswitch = Integer.valueOf(loraStateInfoStr[1]);
							String nickname = BdCommonMethod.castHexStringToGBKHanziString(loraStateInfoStr[2]);
							int cycle = Integer.parseInt(loraStateInfoStr[3].split("\\*")[0]);
							bdbleListener.onLorastateReceived(Loraswitch,Radarswitch,nickname,cycle);
						}

						//雷达报文接收
						else if(allDataHex.indexOf(CMD_LORA_RECEIVE) != -1){
							// The fourth comma field is a hex block read at fixed offsets. Message
							// id is at 0..2, type at 2..4, user id at 16..26, nickname at 26..50
							// and date at 52..64. Then come longitude, latitude, speed, direction,
							// altitude, the SOS byte and battery, ending at 96. A shorter block
							// throws.
							int Hexstart = 22;
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(Hexstart));
							String[] loraReceiveInfoStr = data.split(",");
							int Port = Integer.valueOf(loraReceiveInfoStr[0]);
							int Version = Integer.valueOf(loraReceiveInfoStr[1]);
							int Type = Integer.valueOf(loraReceiveInfoStr[2]);
							String content = loraReceiveInfoStr[3].split("\\*")[0];
							String msgID = content.substring(0,2);
							String type = content.substring(2,4);
							String sendTime = content.substring(4,16);
							String userID = BdCommonMethod.castHexStringToDcmString(content.substring(16,26));
							String nickname = BdCommonMethod.castHexStringToGBKHanziString(content.substring(26,50));
							String sosTime = content.substring(50,52);
							String date = content.substring(52,64);
							String longitude = content.substring(64,72);
							String strDcmLgt = BdCommonMethod.castHexStringToDcmStringGalaxyTude(longitude, 7, 180);
							String latitude = content.substring(72,80);
							String strDcmLtt = BdCommonMethod.castHexStringToDcmStringGalaxyTude(latitude, 7, 90);
							String speed = content.substring(80,84);
							// Speed is carried in tenths: a decoded 125 becomes 12.5.
							String speedNormal = String.valueOf(Double.parseDouble(BdCommonMethod.castHexStringToDcmString(speed)) / 10.0);
							String direction = content.substring(84,88);
							direction = BdCommonMethod.castHexStringToDcmString(direction);
							String altitude = content.substring(88,92);
							altitude = BdCommonMethod.castHexStringToDcmString(altitude);
							String sosTag = content.substring(92,94);
							boolean isSos;
							// Only the byte "01" marks SOS; any other value reports false.
							if(sosTag.equals("01")){
								isSos = true;
							}else{
								isSos = false;
							}
							String battery = content.substring(94,96);
							battery = BdCommonMethod.castHexStringToDcmString(battery);

							LoraMessage loraMessage = new LoraMessage();
							loraMessage.setMsgID(msgID);
							loraMessage.setType(type);
							loraMessage.setSendTime(date);
							loraMessage.setUserID(userID);
							loraMessage.setNickname(nickname);
							// The whole decoded sentence is kept alongside the parsed fields.
							loraMessage.setData(data);
							loraMessage.setLatitude(Double.parseDouble(strDcmLtt));
							loraMessage.setLongitude(Double.parseDouble(strDcmLgt));
							loraMessage.setAltitude(Double.parseDouble(altitude));
							loraMessage.setSpeed(Double.parseDouble(speedNormal));
							loraMessage.setDirection(Float.parseFloat(direction));
							loraMessage.setSos(isSos);
							loraMessage.setBattery(Long.parseLong(battery));

							bdbleListener.onRadarReceviced(loraMessage);

						}

						//lora指令反馈
						else if(allDataHex.indexOf(CMD_LORA_BDYDI) != -1){
							int Hexstart = 22;
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(Hexstart));
							// Everything before '*' is forwarded as the result text, without
							// interpretation.
							String judge = data.split("\\*")[0];

							bdbleListener.onLoraYDIReceived(judge);

						}

						//获取GPRS卡号
						else if(allDataHex.indexOf(CMD_GPRS_CARDINFO ) != -1){
							int Hexstart = 22;
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(Hexstart));
							// The card number is the first comma field, minus any '*' suffix.
							String cardnum = data.split(",")[0].split("\\*")[0];

							bdbleListener.onGprsCheckCardNum(cardnum);

						}
						//获取GPRS信号值
						else if(allDataHex.indexOf(CMD_GPRS_SIGNALINFO ) != -1){
							int Hexstart = 22;
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(Hexstart));
							String[] signal = data.split(",");
							int SignalStrength = Integer.valueOf(signal[0]);
							// Two fields are required. The second ends at '*', which is cut off
							// before parsing.
							int SignalPercentage = Integer.valueOf(signal[1].split("\\*")[0]);

							bdbleListener.onGprsCheckSignal(SignalStrength,SignalPercentage);

						}
						//获取GPRS报文
						else if(allDataHex.indexOf(CMD_GPRS_RECEIVE) != -1){
							int Hexstart = 22;
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(Hexstart));
							String[] signal = data.split(",");
							// Five comma fields are required: socket, IP, port, content length and
							// content. Socket and length must be numeric. The content ends at the
							// first comma after the length field, so content that contains a comma
							// arrives truncated.
							int Socket = Integer.parseInt(signal[0]);
							String IP = signal[1];
							String Port = signal[2];
							int ContentLen = Integer.parseInt(signal[3]);
							String Content = signal[4].split("\\*")[0];

							bdbleListener.onGprsMessagereceive(IP,Port,ContentLen,Content);

						}
						//获取SNR
						else if(allDataHex.indexOf(CMD_RECEIVER_SNR_IN) != -1){
							// Offset 14 skips the 6-byte header and one more byte. The first
							// field, cut at any comma or '*', is forwarded.
							int Hexstart = 14;
							String data = BdCommonMethod.castHexStringToGBKHanziString(allDataHex.substring(Hexstart));
							String signal = data.split(",")[0].split("\\*")[0];
							bdbleListener.onSnrNumReceive(signal);

						}else {
							// Reached when no known text or hex header matched. The catch reports
							// the raw data as an error.
							throw new Exception("接收到未知短报文");
						}
					}
				}
			}
			//缓存数量
			else if(allDataHex.contains(CMD_HCC_IN)){
				int dataHexStart = allDataHex.indexOf(CMD_HCC_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// The binary cache count is the 2-byte value at hex offsets 20..24. It is
				// forwarded as decimal text.
				int total = Integer.parseInt(BdCommonMethod.castHexStringToDcmString(dataHex.substring(20, 24)));
				bdbleListener.onBeidouCacheQuantityReceived(""+total);
			}
			//卡信息
			else if(allDataHex.indexOf(CMD_CARDINFO_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_CARDINFO_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// BdDevice40 parses the card info from the header onwards.
				CardInfoDto cardInfoDto = BdDevice40.parseHexToCardInfo(dataHex);
				bdbleListener.onBeidouCardInfoReceived(cardInfoDto);
			}
			//功率状况
			else if(allDataHex.indexOf(CMD_GL_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_GL_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				CardGlzkDto cardGlzkDto = BdDevice40.parseHexToCardGlzkDto(dataHex);
				bdbleListener.onBeidouCardGlzkReceived(cardGlzkDto);
			}
			//自检信息
			else if(allDataHex.indexOf(CMD_ZDZJ_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_ZDZJ_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// Fixed layout after the header: card id in 3 bytes at hex 14..20, then the IC
				// status byte, the device status byte, kWh and an inbound byte. Six level bytes
				// follow at 28..40, then the power status, Bluetooth and status-flag bytes at
				// 40..46.
				String cardIdHex = dataHex.substring(14, 20);
				String cardNumber = BdCommonMethod.castHexStringToDcmString(cardIdHex);
				String icStatusHex = dataHex.substring(20, 22);
				// Each status flag reads one character of the byte's binary form, from index 7
				// down to 1, and 0 means normal. Index 7 is read, so the helper's result must have
				// at least 8 digits.
				String icStatusBinary = BdCommonMethod.castHexStringToBinary(icStatusHex);
				boolean icCardClStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(7, 8)).intValue() == 0){
					icCardClStatusNormal = true;
				}else{
					icCardClStatusNormal = false;
				}
				boolean idNumberStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(6, 7)).intValue() == 0){
					idNumberStatusNormal = true;
				}else{
					idNumberStatusNormal = false;
				}
				boolean crcStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(5, 6)).intValue() == 0){
					crcStatusNormal = true;
				}else{
					crcStatusNormal = false;
				}
				boolean serialNumberStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(4, 5)).intValue() == 0){
					serialNumberStatusNormal = true;
				}else{
					serialNumberStatusNormal = false;
				}
				// icType keeps the raw digit at index 3 instead of turning it into a flag.
				int icType = Integer.valueOf(icStatusBinary.substring(3, 4));
				boolean icCardDataStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(2, 3)).intValue() == 0){
					icCardDataStatusNormal = true;
				}else{
					icCardDataStatusNormal = false;
				}
				boolean icCardStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(1, 2)).intValue() == 0){
					icCardStatusNormal = true;
				}else{
					icCardStatusNormal = false;
				}
				String deviceStatusHex = dataHex.substring(22, 24);
				String deviceStatusBinary = BdCommonMethod.castHexStringToBinary(deviceStatusHex);
				boolean antStatusNormal;
				if(Integer.valueOf(deviceStatusBinary.substring(7, 8)).intValue() == 0){
					antStatusNormal = true;
				}else{
					antStatusNormal = false;
				}
				boolean channelStatuNormal;
				if(Integer.valueOf(deviceStatusBinary.substring(6, 7)).intValue() == 0){
					channelStatuNormal = true;
				}else{
					channelStatuNormal = false;
				}
				boolean msiStatusNormal;
				if(Integer.valueOf(deviceStatusBinary.substring(5, 6)).intValue() == 0){
					msiStatusNormal = true;
				}else{
					msiStatusNormal = false;
				}
				String kWhHex = dataHex.substring(24, 26);
				int kWh = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(kWhHex));
				String inBoundHex = dataHex.substring(26, 28);
				String inBoundHexBinary = BdCommonMethod.castHexStringToBinary(inBoundHex);
				// restrain is read the opposite way to the status flags: 1 means true. silent,
				// like them, is true when its digit is 0.
				boolean restrain;
				if(Integer.valueOf(inBoundHexBinary.substring(7, 8)).intValue() == 0){
					restrain = false;
				}else{
					restrain = true;
				}
				boolean silent;
				if(Integer.valueOf(inBoundHexBinary.substring(6, 7)).intValue() == 0){
					silent = true;
				}else{
					silent = false;
				}

				int gl1 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(28, 30)));
				int gl2 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(30, 32)));
				int gl3 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(32, 34)));
				int gl4 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(34, 36)));
				int gl5 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(36, 38)));
				int gl6 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(38, 40)));
				CardGlzkDto cardGlzkDto = new CardGlzkDto();
				cardGlzkDto.setCardNumber(cardNumber);
				cardGlzkDto.setBs1(gl1);
				cardGlzkDto.setBs2(gl2);
				cardGlzkDto.setBs3(gl3);
				cardGlzkDto.setBs4(gl4);
				cardGlzkDto.setBs5(gl5);
				cardGlzkDto.setBs6(gl6);

				String powerStatusTypeHex = dataHex.substring(40, 42);
				int powerStatus = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(powerStatusTypeHex));
				PowerStatusType powerStatusType = PowerStatusType.getFromVal(powerStatus);

				// A power status with no PowerStatusType aborts parsing, with the raw hex in the
				// exception text.
				if(powerStatusType == null) {
					throw new Exception("读取电源状态参数失败，电源状态参数断："+powerStatusTypeHex+",完整数据段："+dataHex);
				}

				boolean blueToothOpen = false;

				if(Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(42, 44))).intValue() == 1) {
					blueToothOpen = true;
				}

				// Only a decimal value of 1 in the byte at hex 44..46 sets statusFlag.
				boolean statusFlag = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(44, 46))).intValue() == 1 ? true :false;

				CardZdxxDto cardZdxxDto = new CardZdxxDto(cardNumber, icCardClStatusNormal, idNumberStatusNormal,
						crcStatusNormal, serialNumberStatusNormal, icType, icCardDataStatusNormal, icCardStatusNormal,
						antStatusNormal, channelStatuNormal, msiStatusNormal, silent, restrain, kWh, cardGlzkDto, powerStatusType, blueToothOpen, statusFlag);
				bdbleListener.onBeidouCardZdxxReceived(cardZdxxDto);
			}
			//文本短信
			else if(allDataHex.indexOf(CMD_RDMESSAGE_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_RDMESSAGE_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// Marks the message as coming from the binary path for getBeidouCardData.
				is2 = false;
				CardMessageDto cardMessageDto = BdDevice40.parseHexToCardMessageDto(dataHex);
				String messageID = cardMessageDto.getContent().substring(0, 4);
				String massMessageType = cardMessageDto.getContent().substring(4, 7);
				String sendPhone = "";
				if(!messageID.equals("0000") && !BdCommonMethod.isBDMsgReceipt(cardMessageDto.getContent())){
					sendPhone = BdCommonMethod.getCardMessagePhoneFromCardMessage(cardMessageDto);
				}
				
				// Not an else: isYunnan content is passed on here and still goes through the
				// sender checks below.
				if(BdCommonMethod.isYunnan(cardMessageDto.getContent())){
					bdbleListener.getBeidouCardData(cardMessageDto, is2);
				}
				// Unlike the 2.1 path, a message from an unrecognised sender is not dropped; it
				// goes to getBeidouCardData. Recognised senders and receipts go to
				// onBeidouCardMessageReceived.
				if(!BdCommonMethod.isMobileNO(sendPhone) && !BdCommonMethod.isEnterpriseUserPhone(sendPhone)
						&& !BdCommonMethod.isSystemNum(sendPhone) && !BdCommonMethod.isBdReceipt(messageID)
						&& !BdCommonMethod.isBDMsgReceipt(cardMessageDto.getContent()) && !BdCommonMethod.isMassMsgReceipt(massMessageType)){
					bdbleListener.getBeidouCardData(cardMessageDto, is2);
				}else if(cardMessageDto != null){
					bdbleListener.onBeidouCardMessageReceived(cardMessageDto);
				}
			}
			//位置
			else if(allDataHex.indexOf(CMD_RDLOCATION_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_RDLOCATION_IN);
				CardLocationDto cardLocationDto = BdDevice40.parseHexToCardLocationDto(allDataHex.substring(dataHexStart));
				if(cardLocationDto != null) {
					bdbleListener.onBeidouCardLocationReceived(cardLocationDto);
				}
			}
			//蓝牙名称设置结果
			else if(allDataHex.indexOf(CMD_BLESETNAME_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_BLESETNAME_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// Success is a 0 in the byte at hex offsets 22..24.
				boolean success = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(22, 24))).intValue() ==0 ? true : false;
				bdbleListener.onBeidouBleSetResultReceived(success);
			}
			//用户ID
			else if(allDataHex.indexOf(CMD_SETUSERID_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_SETUSERID_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// The user id is 5 bytes at hex 20..30, as decimal text. setUserId4 writes the id
				// with the same 5-byte width.
				String userIdStr = BdCommonMethod.castHexStringToDcmString(dataHex.substring(20, 30));
				bdbleListener.onBeidouUserIdReceived(userIdStr);
			}
			//紧急呼叫服务号，频率
			else if(allDataHex.indexOf(CMD_SOS_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_SOS_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// The server number is 3 bytes at hex 20..26 and the frequency 2 bytes at 26..30;
				// both become decimal text.
				String serverNumberHex = dataHex.substring(20, 26);
				String freqHex = dataHex.substring(26, 30);
				String serverNumber = BdCommonMethod.castHexStringToDcmString(serverNumberHex);
				String freq = BdCommonMethod.castHexStringToDcmString(freqHex);
				bdbleListener.onBeidouSOSReceived(serverNumber, freq);
			}
			//位置上传服务号，频率
			else if(allDataHex.indexOf(CMD_SETLOCATION_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_SETLOCATION_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				String serverNumberHex = dataHex.substring(20, 26);
				String freqHex = dataHex.substring(26, 30);
				String serverNumber = BdCommonMethod.castHexStringToDcmString(serverNumberHex);
				String freq = BdCommonMethod.castHexStringToDcmString(freqHex);
				// The binary reply has no upload-status field, so uploading is reported as false
				// and the extended fields stay unset.
				TrailParamsDto trailParamsDto = new TrailParamsDto();
				trailParamsDto.setLocationUploadFreq(Integer.parseInt(freq));
				trailParamsDto.setServerCardNumber(serverNumber);
				trailParamsDto.setLocationUploading(false);
				bdbleListener.onBeidouLocationReceived(trailParamsDto);
			}
			//开启SOS结果
			else if(allDataHex.indexOf(CMD_OPENSOS_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_OPENSOS_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// A byte at hex 20..22 equal to 0 means the SOS start succeeded.
				boolean success = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(20, 22))).intValue() == 0;
				bdbleListener.onBeidouOpenSosReceived(success);
			}
			//关机
			else if(allDataHex.indexOf(CMD_CLOSE_IN) != -1){
				bdbleListener.onBeidouCloseReceived(true);
			}
			//版本，据此确定协议类型
			else if(allDataHex.indexOf(CMD_VERSION_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_VERSION_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// The length field at hex 10..14 bounds the text. For a length of 20 bytes, the
				// version runs from hex 20 to 38 and leaves out the final byte.
				String version = BdCommonMethod.castHexStringToGBKHanziString(dataHex.substring(20, (Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(10, 14))) - 1) * 2));
				// Any of the seven listed tokens selects H3 with text protocol 2, and two of them
				// also set isHLPSCP. One other token selects H2 with protocol 2. Anything else
				// selects H1 with binary protocol 4. Both fields are static, so the switch affects
				// every handler instance and every later send.
				if(version.contains("HLH3") || version.contains("HLPSCP1") || version.contains("IVH3")
						|| version.contains("HLH4") || version.contains("HSHLB") || version.contains("HLC2")
						|| version.contains("HLB2")){
					mHailiaoProtocalType = HailiaoProtocalType.HAILIAO_PROTOCAL_H3;
					BDProtocol = 2;
					if(version.contains("HLPSCP1") || version.contains("IVH3")){
						isHLPSCP = true;
					}
				}else if(version.contains("BONARF_E_H")){
					mHailiaoProtocalType = HailiaoProtocalType.HAILIAO_PROTOCAL_H2;
					BDProtocol = 2;
				}else{
					mHailiaoProtocalType = HailiaoProtocalType.HAILIAO_PROTOCAL_H1;
					BDProtocol = 4;
				}
				// The listener is told after the protocol fields change, so a request it sends
				// from this callback already uses the new format.
				bdbleListener.onBeidouVersionReceived(version);
			}
			//反馈信息
			else if(allDataHex.indexOf(CMD_FKXX_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_FKXX_IN);
				CardFkxxDto cardFkxxDto = new CardFkxxDto();
				String dataHex = allDataHex.substring(dataHexStart);
				String lenthHex = dataHex.substring(10, 14);
				// The byte at hex 20..22 gives the status. The payload ends one byte before the
				// frame length, as with the other length-bounded replies.
				int status = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(20, 22)));
				int lenth = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(lenthHex));
				FkxxType fkxxType = FkxxType.getFromVal(status);
				String statusDescritionHex = dataHex.substring(22, (lenth - 1) * 2);
				// For FREQ, the payload is a number turned into decimal text and stored as
				// freqTime. For other types it is GBK text stored as the description.
				if(FkxxType.FREQ == fkxxType){
					String statusDescrition = BdCommonMethod.castHexStringToDcmString(statusDescritionHex);
					cardFkxxDto.setFreqTime(statusDescrition);
					cardFkxxDto.setDescrition(FkxxType.FREQ.toString());
				}else{
					String statusDescrition = BdCommonMethod.castHexStringToGBKHanziString(statusDescritionHex);
					cardFkxxDto.setDescrition(statusDescrition);
				}
				cardFkxxDto.setFkxxType(fkxxType);
				bdbleListener.onBeidouFkxxReceived(cardFkxxDto);
			}
			//错误信息
			else if(allDataHex.indexOf(CMD_CWXX_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_CWXX_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// Raw payload hex from offset 20 to one byte before the end given by the length
				// field.
				String cwxxHex = dataHex.substring(20, (Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(10, 14))) - 1) * 2);
				bdbleListener.onBeidouCwxxReceived(cwxxHex);
			}
			//Lz
			else if(allDataHex.indexOf(CMD_LZ_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_LZ_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// Lz is 4 bytes at hex 20..28 as decimal text, while the 2.1 form is one GBK
				// character.
				String lzStr = BdCommonMethod.castHexStringToDcmString(dataHex.substring(20, 28));
				bdbleListener.onBeidouLzReceived(lzStr);
			}
			//时间同步
			else if(allDataHex.indexOf(CMD_SJSC_IN) != -1) {
				int dataHexStart = allDataHex.indexOf(CMD_SJSC_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// The length-bounded payload is turned into a time string by castHexTimeToTimeStr.
				String sjxxDcm = BdCommonMethod.castHexTimeToTimeStr(dataHex.substring(20, (Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(10, 14)))-1)*2));
				bdbleListener.onBeidouSjxxReceived(sjxxDcm);
			}
			//配置信息1
			else if(allDataHex.indexOf(CMD_PARAMS1_IN) != -1) {
				int dataHexStart = allDataHex.indexOf(CMD_PARAMS1_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// The length-bounded payload is decoded as GBK text and forwarded whole.
				String params1 = BdCommonMethod.castHexStringToGBKHanziString(dataHex.substring(20, (Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(10, 14)))-1)*2));
				bdbleListener.onBeidouParams1Received(params1);
			}
			//轨迹点
			else if(allDataHex.indexOf(CMD_GJDQH3_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_GJDQH3_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// The raw point is logged with a timestamp before parsing, so points that fail to
				// parse are still recorded.
				BDBLEHandler.saveFile("\n"+CommonMethod.CalendarToString(null,null)+"--原始轨迹信息:"+dataHex);
				// Offsets are taken from allDataHex, not dataHex, so the header must be at index
				// 0. The time is 6 bytes, longitude and latitude 4 bytes each, and speed,
				// direction and height 2 bytes each.
				String timeHex = allDataHex.substring(14, 26);
				String strHexLgt = allDataHex.substring(26, 34);
				String strHexLtt = allDataHex.substring(34, 42);
				String speedHex = allDataHex.substring(42, 46);
				String directionHex = allDataHex.substring(46, 50);
				String heightHex = allDataHex.substring(50, 54);
				String heightDcm;
				//高度以F开头表示负数
				if("F".equals(heightHex.substring(0, 1))){
					heightDcm = BdCommonMethod.castHexStringToDcmString(heightHex.substring(1));
					heightDcm = "-" + heightDcm;
				}else{
					heightDcm = BdCommonMethod.castHexStringToDcmString(heightHex);
				}
				String strDcmLgt = BdCommonMethod.castHexStringToDcmStringGalaxyTude(strHexLgt, 7, 180);
				String strDcmLtt = BdCommonMethod.castHexStringToDcmStringGalaxyTude(strHexLtt, 7, 90);
				String speedDcm = BdCommonMethod.castHexStringToDcmString(speedHex);
				String directionDcm = BdCommonMethod.castHexStringToDcmString(directionHex);
				CardLocationDto cardLocationDto = new CardLocationDto();
				cardLocationDto.setTimeHex(timeHex);
				// Double.valueOf throws on any text the helpers could not turn into a number, and
				// the catch reports the frame.
				cardLocationDto.setLongitude(Double.valueOf(strDcmLgt));
				cardLocationDto.setLatitude(Double.valueOf(strDcmLtt));
				cardLocationDto.setSpeed(Double.valueOf(speedDcm));
				cardLocationDto.setDirection(Double.valueOf(directionDcm));
				cardLocationDto.setAltitude(Double.valueOf(heightDcm));
				bdbleListener.onTrailReceived(cardLocationDto);
			}
			//GPS定位信息
			else if(allDataHex.indexOf(CMD_READGPS_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_READGPS_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// The raw fix is logged before parsing.
				BDBLEHandler.saveFile("\n原始GPS定位信息:"+dataHex);
				String timeHex = allDataHex.substring(14, 26);
				String strHexLgt = allDataHex.substring(26, 34);
				String strHexLtt = allDataHex.substring(34, 42);
				String speedHex = allDataHex.substring(42, 46);
				String directionHex = allDataHex.substring(46, 50);
				String heightHex = allDataHex.substring(50, 54);
				String heightDcm;
				//高度以F开头表示负数
				if("F".equals(heightHex.substring(0, 1))){
					heightDcm = BdCommonMethod.castHexStringToDcmString(heightHex.substring(1));
					heightDcm = "-" + heightDcm;
				}else{
					heightDcm = BdCommonMethod.castHexStringToDcmString(heightHex);
				}
				CardLocationDto cardLocationDto = new CardLocationDto();
				//带精度信息的报文
				if(allDataHex.length() >= 72){
					String horizonAccracyHex = allDataHex.substring(54, 62);
					String verticalAccracyHex = allDataHex.substring(62, 70);
					int horizonAccracyDcm = Integer.parseInt(BdCommonMethod.castHexStringToDcmString(horizonAccracyHex));
					int verticalAccracyDcm = Integer.parseInt(BdCommonMethod.castHexStringToDcmString(verticalAccracyHex));
					cardLocationDto.setHorizonAccracy(horizonAccracyDcm / 1000);
					cardLocationDto.setVerticalAccracy(verticalAccracyDcm / 1000);
				}
				String strDcmLgt = BdCommonMethod.castHexStringToDcmStringGalaxyTude(strHexLgt, 7, 180);
				String strDcmLtt = BdCommonMethod.castHexStringToDcmStringGalaxyTude(strHexLtt, 7, 90);
				String speedDcm = BdCommonMethod.castHexStringToDcmString(speedHex);
				String directionDcm = BdCommonMethod.castHexStringToDcmString(directionHex);
				cardLocationDto.setTimeHex(timeHex);
				cardLocationDto.setLongitude(Double.valueOf(strDcmLgt));
				cardLocationDto.setLatitude(Double.valueOf(strDcmLtt));
				cardLocationDto.setSpeed(Double.valueOf(speedDcm));
				cardLocationDto.setDirection(Double.valueOf(directionDcm));
				cardLocationDto.setAltitude(Double.valueOf(heightDcm));
				bdbleListener.onBeidouCardLocationReceived(cardLocationDto);
			}
			//轨迹目录
			else if(allDataHex.indexOf(CMD_GJML_IN) != -1){
				int dataHexStart = allDataHex.indexOf(CMD_GJML_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				TrailCatalogDto trailCatalogDto = new TrailCatalogDto();
				// One catalogue record at fixed offsets: id in 1 byte, owner phone in 5 bytes,
				// start and end time in 6 bytes each kept as hex, and count in 3 bytes.
				String idHex = dataHex.substring(14, 16);
				String ownerPhoneHex = dataHex.substring(16, 26);
				String startTimeHex = dataHex.substring(26, 38);
				String endTimeHex = dataHex.substring(38, 50);
				String countsHex = dataHex.substring(50, 56);
				String idDcm = BdCommonMethod.castHexStringToDcmString(idHex);
				String ownerPhoneDcm = BdCommonMethod.castHexStringToDcmString(ownerPhoneHex);
				String countsDcm = BdCommonMethod.castHexStringToDcmString(countsHex);
				trailCatalogDto.setOwnerPhone(ownerPhoneDcm);
				trailCatalogDto.setTrailId(idDcm);
				trailCatalogDto.setTrailStartTime(startTimeHex);
				trailCatalogDto.setTraiEndTime(endTimeHex);
				trailCatalogDto.setTrailAccounts(countsDcm);
				bdbleListener.onBeidouCatalogReceived(trailCatalogDto);
			}
			//终端信息
			else {
				// The last binary fallback: anything without the terminal-info header is an
				// unknown message.
				if(!allDataHex.contains(CMD_ZJXX_IN)){
					throw new Exception("接收到未知短报文");
				}
				int dataHexStart = allDataHex.indexOf(CMD_ZJXX_IN);
				String dataHex = allDataHex.substring(dataHexStart);
				// Same layout as the self-check reply up to the six level bytes, but without
				// power, Bluetooth or status bytes. Those values are filled with
				// PowerStatusType.ERROR, false and false.
				String cardIdHex = dataHex.substring(14, 20);
				String cardNumber = BdCommonMethod.castHexStringToDcmString(cardIdHex);
				String icStatusHex = dataHex.substring(20, 22);
				String icStatusBinary = BdCommonMethod.castHexStringToBinary(icStatusHex);
				boolean icCardClStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(7, 8)).intValue() == 0){
					icCardClStatusNormal = true;
				}else{
					icCardClStatusNormal = false;
				}
				boolean idNumberStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(6, 7)).intValue() == 0){
					idNumberStatusNormal = true;
				}else{
					idNumberStatusNormal = false;
				}
				boolean crcStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(5, 6)).intValue() == 0){
					crcStatusNormal = true;
				}else{
					crcStatusNormal = false;
				}
				boolean serialNumberStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(4, 5)).intValue() == 0){
					serialNumberStatusNormal = true;
				}else{
					serialNumberStatusNormal = false;
				}
				int icType = Integer.valueOf(icStatusBinary.substring(3, 4));
				boolean icCardDataStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(2, 3)).intValue() == 0){
					icCardDataStatusNormal = true;
				}else{
					icCardDataStatusNormal = false;
				}
				boolean icCardStatusNormal;
				if(Integer.valueOf(icStatusBinary.substring(1, 2)).intValue() == 0){
					icCardStatusNormal = true;
				}else{
					icCardStatusNormal = false;
				}
				String deviceStatusHex = dataHex.substring(22, 24);
				String deviceStatusBinary = BdCommonMethod.castHexStringToBinary(deviceStatusHex);
				boolean antStatusNormal;
				if(Integer.valueOf(deviceStatusBinary.substring(7, 8)).intValue() == 0){
					antStatusNormal = true;
				}else{
					antStatusNormal = false;
				}
				boolean channelStatuNormal;
				if(Integer.valueOf(deviceStatusBinary.substring(6, 7)).intValue() == 0){
					channelStatuNormal = true;
				}else{
					channelStatuNormal = false;
				}
				boolean msiStatusNormal;
				if(Integer.valueOf(deviceStatusBinary.substring(5, 6)).intValue() == 0){
					msiStatusNormal = true;
				}else{
					msiStatusNormal = false;
				}
				String kWhHex = dataHex.substring(24, 26);
				int kWh = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(kWhHex));
				String inBoundHex = dataHex.substring(26, 28);
				String inBoundHexBinary = BdCommonMethod.castHexStringToBinary(inBoundHex);
				boolean restrain;
				if(Integer.valueOf(inBoundHexBinary.substring(7, 8)).intValue() == 0){
					restrain = false;
				}else{
					restrain = true;
				}
				// silent is true when the digit at index 6 is 0, as in the self-check parsing
				// above.
				boolean silent = Integer.valueOf(inBoundHexBinary.substring(6, 7)).intValue() == 0;
				int gl1 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(28, 30)));
				int gl2 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(30, 32)));
				int gl3 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(32, 34)));
				int gl4 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(34, 36)));
				int gl5 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(36, 38)));
				int gl6 = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(38, 40)));
				CardGlzkDto cardGlzkDto = new CardGlzkDto();
				cardGlzkDto.setCardNumber(cardNumber);
				cardGlzkDto.setBs1(gl1);
				cardGlzkDto.setBs2(gl2);
				cardGlzkDto.setBs3(gl3);
				cardGlzkDto.setBs4(gl4);
				cardGlzkDto.setBs5(gl5);
				cardGlzkDto.setBs6(gl6);
				CardZdxxDto cardZdxxDto = new CardZdxxDto(cardNumber, icCardClStatusNormal, idNumberStatusNormal,
						crcStatusNormal, serialNumberStatusNormal, icType, icCardDataStatusNormal, icCardStatusNormal,
						antStatusNormal, channelStatuNormal, msiStatusNormal, silent, restrain, kWh, cardGlzkDto,
						PowerStatusType.ERROR, false, false);
				bdbleListener.onBeidouCardZdxxReceived(cardZdxxDto);
			}
		} catch (Exception e) {
			DebugLogs.e(TAG, "接收到错误协议:"+allDataHex);
			DebugLogs.e(TAG, e.toString());
			e.printStackTrace();
			bdbleListener.onBeidouErrorReceived("收到错误的协议", allDataHex);
		}
	} 
	
	/**
	 * Binary Lz set. The value becomes 4 bytes of hex. The length 15 counts 5 header, 2 length, 3
	 * zero and 4 value bytes, plus one more byte for the check code.
	 */
	public String setLzsz(String paramLz){
		String lzIdHex = BdCommonMethod.castDcmStringToHexString(paramLz, 4);
		int intContentLen = 15;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String strTemp = "244C5A535A" + strHexLen + "000000" + lzIdHex;
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}

	public String setLzsz2(String paramLz){
		// Text Lz set with code 2. checkLz2 sends code 1 with no value.
		String data = "$CCLZM,2," + paramLz;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
	
	public String checkLz4(){
		// Length 11 = 5 header + 2 length + 3 zero bytes + 1 check byte.
		int intContentLen = 11;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String strTemp = "244C5A4451" + strHexLen + "000000";
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}

	public String checkLz2(){
		// The checksum is computed over the text before '*', including its trailing comma.
		String strData = "$CCLZM,1,*" + BdCommonMethod.getCheckSum("$CCLZM,1,") + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
	
	/**
	 * Uses the text form when BDProtocol is exactly 2 and the binary form otherwise, while most
	 * dispatchers test for 4. With only 2 and 4 ever assigned in this class, both rules agree.
	 */
	public void checkCardInfo() {
		if(BDProtocol == 2){
			checkCardInfo2();
		}else{
			checkCardInfo4();
		}
	}
	
	public String checkCardInfo4() {
		byte[] bdata = BdCommonMethod.castHexStringToByte(CMD_CARDINFO_OUT);
		// Logs and sends the fixed binary frame; the reply is matched by CMD_CARDINFO_IN.
		Log.e("__checkCardInfo4",CMD_CARDINFO_OUT);
		send(bdata);
		return CMD_CARDINFO_OUT;
	}

	public String checkCardInfo2() {
		String strData = CMD_CARDINFO_OUT_2 + "*" + BdCommonMethod.getCheckSum(CMD_CARDINFO_OUT_2) + END;
		Log.e("__checkCardInfo2",strData);
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
	
	public void checkCardZdxx() throws Exception {
		// Binary when BDProtocol is 4, text otherwise. Replies come back through CMD_ZDZJ_IN or
		// CMD_ZDZJ_IN_2.
		if(BDProtocol == 4){
			checkCardZdxx4();
		}else{
			checkCardZdxx2();
		}
	}
	
	public String checkCardZdxx4(){
		byte[] bdata = BdCommonMethod.castHexStringToByte(CMD_ZDZJ_OUT);
		send(bdata);
		return CMD_ZDZJ_OUT;
	}
	
	public String checkCardZdxx2(){
		String strData = CMD_ZDZJ_OUT_2 + "*" + BdCommonMethod.getCheckSum(CMD_ZDZJ_OUT_2) + END;
		send(strData.getBytes());
		return strData;
	}

	/**
	 * The name becomes hex. Its byte count plus 12 (5 header, 2 length, 4 fixed and 1 check byte)
	 * gives the length; a hex result of 4 characters gives 2 bytes and a length of 14.
	 */
	public String setBleName(String bleName){
		String bleNameHex = BdCommonMethod.castHanziStringToHexString(bleName);
		// bleNameHex holds only hex digits, one byte per character, so half its length is the
		// name's byte count.
		int intContentLen = bleNameHex.getBytes().length / 2 + 12;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String strTemp = "244254535A" + strHexLen + "00000000" + bleNameHex;
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}

	public String setBleName2(String bleName){
		// The text form puts a fixed 1 before the name, and the name is sent as it is, not
		// hex-encoded.
		String checkData = "$CCBTS,1," + bleName;
		String strData = checkData + "*" + BdCommonMethod.getCheckSum(checkData) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	// BLE初始化
	public String setBleInit(){
		// Length 13 = 5 header + 2 length + 4 fixed + 1 value + 1 check byte.
		int intContentLen = 13;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String strTemp = "244254535A" + strHexLen + "00000002" + "01";
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}
	
	public void setUserId(String userIdStr) throws Exception {
		// Binary when BDProtocol is 4, text otherwise. The two forms report their results through
		// different callbacks.
		if(BDProtocol == 4){
			setUserId4(userIdStr);
		}else{
			setUserId2(userIdStr);
		}
	}
	
	public String setUserId4(String userIdStr) {
		// The id becomes 5 bytes of hex, the same width the binary user-id reply is read with. The
		// length is 17 = 5 + 2 + 4 + 5 + 1.
		String userIdHex = BdCommonMethod.castDcmStringToHexString(userIdStr, 5);
		int intContentLen = 17;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String strTemp = "244944535A" + strHexLen + "00000001" + userIdHex;
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}
	
	public String setUserId2(String userIdStr){
		String data = "$CCIDS," + userIdStr;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		send(strData.getBytes());
		return strData;
	}
	
	public String setUserIdAndServerNumber(String userIdStr, String serverNumber, boolean isHLH3) {
		//加密处理，全0时直接发送清空指令
		String enyStr = null;
		// Only the exact pair of eleven zeros and seven zeros skips encryption. It sends the same
		// 24-zero payload as setId. Any other pair goes through H3Encrypt, whose last argument is
		// the inverse of isHLPSCP.
		if(userIdStr.equals("00000000000") && serverNumber.equals("0000000")){
			enyStr = "000000000000000000000000";
		}else{
			enyStr = H3Encrypt.encUserIdAndServerNumber(userIdStr, serverNumber, !isHLPSCP);
		}
		
		String data = "$CCIDS," + enyStr;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
	
		send(strData.getBytes());
		return strData;
	}
	
	public String checkUserIdParams() {
		// Length 12 = 5 header + 2 length + 3 zero bytes + 1 zero byte + 1 check byte.
		int intContentLen = 12;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String strTemp = "244944535A" + strHexLen + "000000" + "00";
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}
	
	public String checkUserIdParams2() {
		// Query form of IDS: code 0 with an empty field.
		String data = "$CCIDS,0,";
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		send(strData.getBytes());
		return strData;
	}

	public void checkSosParams() throws Exception {
		// Binary when BDProtocol is 4, text otherwise.
		if(BDProtocol == 4){
			checkSosParams4();
		}else{
			checkSosParams2();
		}
	}
	
	public String checkSosParams4() {
		// Length 12 = 5 + 2 + 4 zero bytes + 1 check byte. setSosParams4 uses the same header,
		// with the fourth fixed byte set to 1 and the parameters appended.
		int intContentLen = 12;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String strTemp = "24535A484D" + strHexLen + "00000000";
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}
	
	public String checkSosParams2() {
		String strData = CMD_CHECKSOS_OUT + "*" + BdCommonMethod.getCheckSum(CMD_CHECKSOS_OUT) + "\r\n";
		send(strData.getBytes());
		return strData;
	}
	
	
	public void setSosParams(String serverNumber, String freq) throws Exception {
		if(BDProtocol == 4){
			setSosParams4(serverNumber, freq);
		}else{
			setSosParams2(serverNumber, freq);
		}
	}

	public String setSosParams4(String serverNumber, String freq) {
		// The server number fills 3 bytes and the frequency 2 bytes. The length is 17 = 5 + 2 + 4
		// + 3 + 2 + 1.
		int intContentLen = 17;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String serverNumberHex = BdCommonMethod.castDcmStringToHexString(serverNumber, 3);
		String freqHex = BdCommonMethod.castDcmStringToHexString(freq, 2);
		String strTemp = "24535A484D" + strHexLen + "00000001" + serverNumberHex + freqHex;
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}

	public String setSosParams2(String serverNumber, String freq){
		// Server number and frequency go as plain comma-separated text. The result returns as a
		// YDI sentence named SOS.
		String data = CMD_SETSOS_OUT_2 + "," + serverNumber + "," + freq;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		send(strData.getBytes());
		return strData;
	}

	public String checkLocationUploadParams(){
		// Binary query with length 12, built like checkSosParams4 but under the location header.
		int intContentLen = 12;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String strTemp = "24575A5342" + strHexLen + "00000000";
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}
	
	public String checkLocationUploadParams2(){
		String strData = CMD_READLOCATION_OUT + "*" + BdCommonMethod.getCheckSum(CMD_READLOCATION_OUT) + "\r\n";
		send(strData.getBytes());
		return strData;
	}

	public String setLocationUploadParams(String serverNumber, String freq){
		// Same widths as setSosParams4: a 3-byte number, a 2-byte frequency and length 17.
		int intContentLen = 17;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String serverNumberHex = BdCommonMethod.castDcmStringToHexString(serverNumber, 3);
		String freqHex = BdCommonMethod.castDcmStringToHexString(freq, 2);
		String strTemp = "24575A5342" + strHexLen + "00000001" + serverNumberHex + freqHex;
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}
	
	public String setLocationUploadParams2(String serverNumber, String freq, String number, boolean isLowpower, boolean isOpen){
		// The two booleans are appended as "1" or "0" in that order. ("1","60","5",true,false)
		// gives "$CCSBS,1,60,5,1,0" before the checksum. The result returns as a YDI sentence
		// named SBS.
		String data = CMD_SETLOCATION_OUT_2 + "," + serverNumber + "," + freq + "," + number;
		if(isLowpower){
			data = data + ",1";
		}else{
			data = data + ",0";
		}
		if(isOpen){
			data = data + ",1";
		}else{
			data = data + ",0";
		}
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		send(strData.getBytes());
		return strData;
	}

	public String startUpLoadLocation(){
		String strData = CMD_STARTUPLOADLOCATION_OUT + "*" + BdCommonMethod.getCheckSum(CMD_STARTUPLOADLOCATION_OUT) + "\r\n";
		send(strData.getBytes());
		return strData;
	}

	public String stopUpLoadLocation(){
		String strData = "$CCWZB*" + BdCommonMethod.getCheckSum("$CCWZB") + "\r\n";
		send(strData.getBytes());
		return strData;
	}

	//设置模块，蓝牙模块固定为1
	public String setModule(String rdss,String rnss,String ble){
		// The RDSS and RNSS arguments are inserted as given; the third field is the literal 1.
		String data = CMD_SETMODULE_OUT + "," + rdss + "," + rnss + ",1";
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		send(strData.getBytes());
		return strData;
	}


	//查询模块
	public String checkModule(){
		String strData = CMD_CHECKMODULE_OUT + "*" + BdCommonMethod.getCheckSum(CMD_CHECKMODULE_OUT) + "\r\n";
		send(strData.getBytes());
		return strData;
	}

	/***
	 *  启动SOS
	 */
	public String startSos(){
		// Fixed binary frame; the reply is matched by CMD_OPENSOS_IN.
		byte[] bdata = BdCommonMethod.castHexStringToByte(CMD_OPENSOS_OUT);
		send(bdata);
		return CMD_OPENSOS_OUT;
	}
	
	/***
	 *  启动新SOS
	 */
	public String startEmergencySos(){
		// Unlike most builders, this returns only the sentence head, not the full sentence that
		// was sent.
		String strData = "$CCJYA" + "*" + BdCommonMethod.getCheckSum("$CCJYA") + "\r\n";
		send(strData.getBytes());
		return "$CCJYA";
	}
	
	/***
	 *  停止新SOS
	 */
	public String stopEmergencySos(){
		String strData = "$CCJYB" + "*" + BdCommonMethod.getCheckSum("$CCJYB") + "\r\n";
		send(strData.getBytes());
		return "$CCJYB";
	}
	
	public void checksjsc(int freq){
		// Text form when BDProtocol is exactly 2, binary otherwise.
		if(BDProtocol == 2){
			checksjsc2(freq);
		}else{
			checksjsc4(freq);
		}
	}
	
	//同步时间
	public String checksjsc4(int freq){
		// The frequency fills 2 bytes. The length is the fixed 000D (13) = 5 + 2 + 3 + 2 + 1.
		String freqHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(freq), 2);
		String strTemp = "24534A5343" + "000D" + "000000" + freqHex;
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}
	
	public String checksjsc2(int freq){
		// Appends the frequency as decimal text after the fixed prefix.
		String data = CMD_SJSC_OUT_2 + String.valueOf(freq);
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
 	
	
	//关机
	public String closeSystem(){
		// Fixed binary frame; the reply header CMD_CLOSE_IN reports success when it is merely
		// present.
		byte[] bdata = BdCommonMethod.castHexStringToByte(CMD_CLOSE_OUT);
		send(bdata);
		return CMD_CLOSE_OUT;
	}
	
	//关机
	public String closeSystem2(){
		String strData = CMD_CLOSE_OUT_2 + "*" + BdCommonMethod.getCheckSum(CMD_CLOSE_OUT_2) + "\r\n";
		send(strData.getBytes());
		return strData;
	}
	
	
	
	//设置功耗模式
	public String setPowerMode(String mode){
		// The mode is appended as given, with no validation.
		String data = CMD_SDSZ_OUT + mode;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		send(strData.getBytes());
		return strData;
	}
	
	//查询版本
		public String checkVersion(){
			// Always sends the binary frame. The reply is parsed in the binary chain whatever
			// BDProtocol holds, so this works before the protocol is known.
			byte[] bdata = BdCommonMethod.castHexStringToByte(CMD_VERSION_OUT);
			send(bdata);
			return CMD_VERSION_OUT;
		}
	
	public void checkGL(){
		// The binary path always passes frequency 0.
		if(BDProtocol == 4){
			checkGL4(0);
		}else{
			checkGL2();
		}
	}
	
	public String checkGL4(int freq){
		// freq must fit in one byte. The length 000C (12) = 5 + 2 + 3 + 1 + 1.
		String freqHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(freq), 1);
		String strTemp = "24474C4A43" + "000C" + "000000" + freqHex;
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		Log.e("__checkGL4",strHex);		
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}
	
	public String checkGL2(){
		// Fixed text query; the reply is parsed by BdDevice21 through CMD_GL_IN_2.
		String strData = CMD_GL_OUT_2 + "*" + BdCommonMethod.getCheckSum(CMD_GL_OUT_2) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	public String checkCWXX(){
		// Sends one of three fixed error-info frames, one per method. Replies to the query arrive
		// under CMD_CWXX_IN.
		byte[] bdata = BdCommonMethod.castHexStringToByte(CMD_CWXX_OUT);
		send(bdata);
		return CMD_CWXX_OUT;
	}
	public String resetCWXX(){
		byte[] bdata = BdCommonMethod.castHexStringToByte(CMD_CWXXRESET_OUT);
		send(bdata);
		return CMD_CWXXRESET_OUT;
	}
	public String setCWXX(){
		byte[] bdata = BdCommonMethod.castHexStringToByte(CMD_CWXXSET_OUT);
		send(bdata);
		return CMD_CWXXSET_OUT;
	}
	
	public String setParams1(String params1) throws Exception{
		// params1 becomes hex, and the length adds 12 as in setBleName. The throws clause covers
		// getBytes("gbk"), which declares UnsupportedEncodingException.
		String params1Hex = BdCommonMethod.castHanziStringToHexString(params1);
		int intContentLen = params1Hex.getBytes("gbk").length / 2 + 12;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String strTemp = CMD_PARAMS1_OUT + strHexLen + "00000001" + params1Hex;
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}

	public String checkParams1() throws Exception{
		// Query form: the same header with four zero bytes and length 12.
		int intContentLen = 12;
		String strHexLen = BdCommonMethod.castDcmStringToHexString(String.valueOf(intContentLen), 2);
		String strTemp = CMD_PARAMS1_OUT + strHexLen + "00000000";
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}
	
	//发送短报文
	public String sendCardMessage(CardMessageDto cardMessageDto) throws Exception {
		// Protocol 4 sends the BdDevice40 hex as bytes. Otherwise the BdDevice21 result is treated
		// as text and sent with getBytes. Either way the built string is returned.
		if(BDProtocol == 4){
			String contentHex = BdDevice40.parseCardMessageDtoToHex(cardMessageDto);
			send(BdCommonMethod.castHexStringToByte(contentHex));
			return contentHex;
		}else{
			String contentHex = BdDevice21.parseCardMessageDtoToHex2(cardMessageDto);
			send(contentHex.getBytes());
			return contentHex;
		}
	}
	
	public void sendCardLocation() throws Exception {
		// Binary when BDProtocol is 4, text otherwise.
		if(BDProtocol == 4){
			sendCardLocation4();
		}else{
			sendCardLocation2();
		}
	}

	public String sendCardLocation4() throws Exception{
		// Fixed 22-byte binary frame sent unchanged.
		byte[] bdata = BdCommonMethod.castHexStringToByte(CMD_RDLOCATION_OUT);
		send(bdata);
		return CMD_RDLOCATION_OUT;
	}
	
	public String sendCardLocation2() throws Exception{
		// The constant already ends in its checksum, so only END is added.
		String strData = CMD_RDLOCATION_OUT_2 + END;
		send(strData.getBytes());
		return strData;
	}
	
	//获取短报文缓存
	public void getBufferMessage(String phoneNumber){
		// A fixed mode 2 precedes the phone number.
		String data = "$CCHCA,2," + phoneNumber;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
	}

	//删除缓存短报文
	public void deleteMesageCache(String phoneNumber, String lastestMsgIdHex){
		// The phone number and the latest message id in hex, separated by a comma. The YDI result
		// comes back under the order name HCD.
		String data = CMD_HCQC_OUT + phoneNumber + "," + lastestMsgIdHex;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
	}
	
	//删除缓存轨迹
	public void deleteTrail(String phoneNumber){
		// The phone number follows the prefix directly. The YDI result comes back under the order
		// name GJD.
		String data = CMD_GJQC_OUT + phoneNumber;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
	}

	//查询缓存数量
	public void getCacheQuantity(){
		// The reply arrives under CMD_HCSY_INT and is reported as text.
		String strData = CMD_HCSY_OUT + "*" + BdCommonMethod.getCheckSum(CMD_HCSY_OUT) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
	}

	//查询缓存数量
	public void getCacheQuantityH3(){
		// The H3 reply arrives under CMD_HCSY_INT_H3 and uses the same callback as the plain
		// count.
		String strData = CMD_HCSY_OUT_H3 + "*" + BdCommonMethod.getCheckSum(CMD_HCSY_OUT_H3) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
	}

	//查询轨迹数量
	public void getTrailQuantity(){
		// The reply has two fields, parsed under CMD_GJSY_IN.
		String strData = CMD_GJSY_OUT + "*" + BdCommonMethod.getCheckSum(CMD_GJSY_OUT) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
	}

	//查询轨迹数量
	public void getTrailQuantityH3(){
		// The H3 reply has three fields, parsed under CMD_GJM_IN.
		String strData = CMD_GJP_OUT + "*" + BdCommonMethod.getCheckSum(CMD_GJP_OUT) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
	}

	//查询轨迹
	public void getTrail(String phoneNumber){
			// The trail reply arrives under CMD_GJDQ_IN, or under CMD_GJDQH3_IN as binary points.
			String data = CMD_GJDQ_OUT + phoneNumber;
			String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
			byte[] bdata = strData.getBytes();
			send(bdata);
	}

	public void getTrailH3(String number, String date){
		// Same head as getTrail, with a date field added after the number.
		String data = CMD_GJDQ_OUT + number + "," + date;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
	}

	//设置轨迹参数
	public void setTrailParamsH2(String freq){
			// H2 form: frequency only.
			String data = CMD_GJSZ_OUT + freq;
			String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
			byte[] bdata = strData.getBytes();
			send(bdata);
	}

	public void setTrailParamsH3(String freq, String open, String mode) {
		// H3 form: frequency, open flag and mode, joined with commas in that order.
		String data = CMD_GJSZ_OUT + freq + "," + open + "," + mode;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
	}

	//设置定位模式
	public String setDwmode(String dwmode){
		// The mode value is the only variable field; the rest is fixed text.
		String data = CMD_DWMODESZ_OUT + dwmode + ",," + "C,,C"+",,C";
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	//发送Cmd Content
	public void sendCmdContent(String cmdcontent){
		// The caller supplies the whole sentence head and fields. Only '*', the checksum and CRLF
		// are added.
		String data = cmdcontent;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
	}

	//信号接收强度功能
	public String setRespondAndJetlagBs(String respondBs,String jetlagBs){
		// A one-character value gets a leading zero, so "5" becomes "05". An empty string becomes
		// "0", and longer values pass unchanged.
		if (respondBs.length()<2){
			respondBs = "0"+respondBs;
		}
		if (jetlagBs.length()<2){
			jetlagBs = "0"+jetlagBs;
		}
		String data = CMD_BSSZ_OUT + respondBs + "," +jetlagBs;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
	
	//设置ID
	public String setId(){
		// Sends the fixed all-zero IDS sentence. The YDI result comes back under the order name
		// IDS.
		String data = CMD_IDSZ_OUT;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		send(strData.getBytes());
		return strData;
	}
	
	//终止轨迹传输
	public String stopTrailTransfer(){
		// The YDI result comes back under the order name GJB.
		String strData = CMD_ZDGJ_OUT + "*" + BdCommonMethod.getCheckSum(CMD_ZDGJ_OUT) + "\r\n";
		send(strData.getBytes());
		return strData;
	}
	
	//最后的轨迹配置
	public String getLastTrailConfig(){
		// Sent bare; no reply header in this class is tied to it.
		String strData = CMD_OKGJ_OUT + "*" + BdCommonMethod.getCheckSum(CMD_OKGJ_OUT) + "\r\n";
		send(strData.getBytes());
		return strData;
	}
	
	//获取模块的温度和压力
	public String getTemperateAndPressure(){
		// The reply is parsed under CMD_WENYA_IN.
		String strData = CMD_WENYA_OUT + "*" + BdCommonMethod.getCheckSum(CMD_WENYA_OUT) + "\r\n";
		send(strData.getBytes());
		return strData;
	}
	
	//终端上传
	public String startUploadSafe(){
		// The YDI result comes back under the order name BPA.
		String strData = CMD_BPA_OUT + "*" + BdCommonMethod.getCheckSum(CMD_BPA_OUT) + "\r\n";
		send(strData.getBytes());
		return strData;
	}
	
	public String getTrailCatalog(String number){
		// The catalogue reply is parsed under CMD_GLA_IN, one callback per record.
		String data = CMD_GLA_OUT + number;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	public String receivedRdMessageConfig(String id){
		// Acknowledges a received message by its 4-character id. onMessageReceivered calls it for
		// H3 terminals before delivery.
		String data = "$CCTXG," + id;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
	
	//设置报平安内容
	public String setSafeContent(String content){
		// A fixed "000000" field comes before the GBK-hex content. The YDI result comes back under
		// the order name BPS.
		String data = CMD_BPS_OUT + "000000," + BdCommonMethod.castHanziStringToHexString(content);
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	//设置 弱信号提醒和好信号提醒
	public String setRd(String weak, String good){
		// The weak and good values are joined with a comma. The YDI result comes back under the
		// order name RDS.
		String data = CMD_RDS_OUT+weak+","+good;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	public String setPowerJudge(String good){
		// The value follows the prefix directly. The YDI result comes back under the order name
		// FSS.
		String data = CMD_SENDJUDGE_OUT + good;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	//设置音量
	public String setSoundVolume(String volume){
		// The reply header CMD_YBS_IN returns the volume as text.
		String data = CMD_YBS_OUT + volume;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	public String setVibration(String vibrate){
		// The reply header CMD_ZDS_IN reports on only for "1".
		String data = CMD_ZDS_OUT + vibrate;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
	
	public String sendLevelUpFile(String all, String number, byte[] file){
		// Total and chunk numbers fill 2 bytes each, and the file bytes follow as hex. A 200-byte
		// file gives length 212 (5 header, 2 length, 2, 2 and 1 check byte). The length must fit
		// in 2 bytes, so a chunk can hold at most 65523 bytes.
		String fileStrHex = BdCommonMethod.castBytesToHexString(file);
		String allHex = BdCommonMethod.castDcmStringToHexString(all, 2);
		String numberHex = BdCommonMethod.castDcmStringToHexString(number, 2);
		int length = fileStrHex.length() / 2 + 12;
		String lengthHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(length), 2);
		String strTemp = CMD_BTUP_OUT + lengthHex + allHex + numberHex + fileStrHex;
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}
	
	//设置各种语音开关
	public String checkYuyin(String mode,String soundSwitch,String newMsg,String aotuRead,String safe, String sos,String signal,String lowPower,String powerOnCheck,String trail, String locationUpload){
		// Field order matches the YYS reply parsed in onMessageReceivered: mode, then ten
		// switches.
		String data = CMD_YYS_OUT + mode + "," +soundSwitch + "," + 
				newMsg + "," +
				aotuRead + "," +
				safe + "," + 
				sos + "," +
				signal + "," +
				lowPower + "," +
				powerOnCheck + "," +
				trail + "," +
				locationUpload;
		
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
	
	//设置按键模式
	public String setAnjianMode(String mode){
		// The reply header CMD_AJSET_IN returns the mode as text.
		String data = CMD_AJSET_OUT + mode;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	//设置密码
	public String setPwd(String pwdOld, String pwdNew){
		// Old and new values are sent as plain text.
		String data = CMD_PDS_OUT + pwdOld + "," + pwdNew;
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	//获取GPS信息
	public String getGPSLocation(int freq){
		// The frequency is appended as decimal text. Fixes arrive as binary frames under
		// CMD_READGPS_IN.
		String data = CMD_READGPS_OUT + String.valueOf(freq);
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	//修改联系人名称
	public String editContatcName(String mode, String phoneNumber, String name){
		// The name becomes GBK hex; mode and phone number go as plain text. The YDI result comes
		// back under the order name MZS.
		String data = CMD_SETNAME_OUT + mode + "," + phoneNumber + "," + BdCommonMethod.castHanziStringToHexString(name);
		String strData = data + "*" + BdCommonMethod.getCheckSum(data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
	
	//发送最新消息ID及缺失ID
	public String sendNewestAndLostMsgIds(String phoneNumber, String newestMsgIdHex, String lostMsgIdsHex){
		// Both id strings are hex. The count written is the number of 2-byte ids: "0001" plus
		// "00020003" gives 6 bytes, length 23 and a count field of 3.
		int idAccounts = newestMsgIdHex.length() / 2 + lostMsgIdsHex.length() / 2;
		int length = idAccounts + 17;
		// The length counts 5 header, 2 length, 3 zero, 5 phone and 1 count bytes, plus the ids
		// and a check byte: 17 plus the id bytes.
		String strTemp = CMD_HCC_OUT + BdCommonMethod.castDcmStringToHexString(String.valueOf(length), 2) + 
				"000000" + 
				BdCommonMethod.castDcmStringToHexString(phoneNumber, 5) + 
				BdCommonMethod.castDcmStringToHexString(String.valueOf(idAccounts/2), 1) + 
				newestMsgIdHex + lostMsgIdsHex;
		String strHex = BdCommonMethod.getCheckCode(strTemp);
		byte[] bdata = BdCommonMethod.castHexStringToByte(strHex);
		send(bdata);
		return strHex;
	}

	public String openBleTest(String freq, String size){
		// Frequency and size are sent as plain text.
		String rawCheckData = "$CCBTA," + freq + "," + size;
		String strData = rawCheckData + "*" + BdCommonMethod.getCheckSum(rawCheckData) + END;
		send(strData.getBytes());
		return strData;
	}

	public String getH3Log(String type){
		// The log lines come back under CMD_LOG_IN and are written to the H3 log file.
		String rawCheckData = CMD_LOG_OUT + type;
		String strData = rawCheckData + "*" + BdCommonMethod.getCheckSum(rawCheckData) + END;
		send(strData.getBytes());
		return strData;
	}

	public String userDefineSos(int type, int level, int personNumber){
		// All three values are written as decimal text.
		String rawCheckData = CMD_SOSDEFINE_OUT + type + "," + level + "," + personNumber;
		String strData = rawCheckData + "*" + BdCommonMethod.getCheckSum(rawCheckData) + END;
		send(strData.getBytes());
		return strData;
	}

	/**
	 * Does nothing in this class; a subclass may override it.
	 */
	public void disconnect() {

	}

	/**
	 * 连接成功
	 */
	public void onConnectBleSuccess(){
		// This and the next three methods only forward transport events or errors to the listener.
		bdbleListener.onConnectBleSuccess();
	}

	/**
	 * 连接失败
	 */
	public void onConnectBleError(){
		bdbleListener.onConnectBleError();
	}

	/**
	 * 断开连接
	 */
	public void onDisConnectBleSuccess(){
		bdbleListener.onDisConnectBleSuccess();
	}

	/**
	 * 返回错误信息
	 * @param data
	 * @param errormessage
	 */
	public void onErrorMessageReceivered(String data, String errormessage){
		bdbleListener.onBeidouErrorReceived(data, errormessage);
	}

	public String openLora(){
		// Fixed text; closeLora sends the same sentence with 0.
		String strData = "$CCLOR,HPC,1" + "*" + BdCommonMethod.getCheckSum("$CCLOR,HPC,1") + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	public String closeLora(){
		String strData = "$CCLOR,HPC,0" + "*" + BdCommonMethod.getCheckSum("$CCLOR,HPC,0") + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * 读取LORA配置
	 */
	public String readLoraconfig(){
		// The configuration reply arrives under CMD_LORA_CONFI_READ.
		String strData = CMD_LORA_READ + "*" + BdCommonMethod.getCheckSum(CMD_LORA_READ) + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
	/**
	 * 写入LORA配置
	 */
	public String writeLoraconfig(int signal, int RFpower, int devicetype, int networktag, int nodetag, int channelwidth, int spreadingfactor){
		String Signal = String.valueOf(signal);
		String RFPower = String.valueOf(RFpower);

		String Device = String.valueOf(devicetype);
		String NetWorkTag = String.valueOf(networktag);
		String NodeTag = String.valueOf(nodetag);
		String ChannelWidth = String.valueOf(channelwidth);
		String SpreadingFactor = String.valueOf(spreadingfactor);

		// Field order matches the parsing of the configuration reply, so a read value can be
		// written back unchanged.
		String Data = CMD_LORA_WRITE + "," + Signal + "," + RFPower + "," + Device + "," + NetWorkTag + "," + NodeTag + "," + ChannelWidth + "," + SpreadingFactor;
		String strData = Data + "*" + BdCommonMethod.getCheckSum(Data) + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	public String openRadar(String nickname, int cycle){
		//$CCLOR,RAD,nickname,cycle,1 打开 || 0关闭
		String Data = CMD_RADAR_SWITCH + "," + nickname + "," + cycle + ","+ "1";
		String strData = Data + "*" + BdCommonMethod.getCheckSum(Data) + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	public String closeRadar(String nickname, int cycle){
		String Data = CMD_RADAR_SWITCH + "," + nickname + "," + cycle + ","+ "0";
		String strData = Data + "*" + BdCommonMethod.getCheckSum(Data) + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * 位置上传存储模式
	 */
	public String setLocationUploadMode(String mode){
		// The mode is appended after a comma, since CMD_SBB_OUT has none. The YDI result comes
		// back under the order name SBB.
		String Data = CMD_SBB_OUT + "," + mode;
		String strData = Data + "*" + BdCommonMethod.getCheckSum(Data) + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * LORA状态读取
	 */
	public String readLoraState(){
		// The reply arrives under CMD_LORA_STATE_RECEIVE.
		String strData = CMD_LORA_STATE + "*" + BdCommonMethod.getCheckSum(CMD_LORA_STATE) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * LORA报文发送
	 */
	public String sendMessage(int sendaddress, int contentlen, String content) {
		// contentlen is sent as given and is not compared with the content's length.
		String Data = CMD_LORA_SEND + "," + sendaddress + "," + contentlen + "," + content;
		String strData = Data + "*" + BdCommonMethod.getCheckSum(Data) + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * 打开GPRS
	 * @return
	 */
	public String openGprs(){
		// Fixed text; closeGprs sends the same sentence with 0.
		String strData = "$CCNET,HPC,1" + "*" + BdCommonMethod.getCheckSum("$CCNET,HPC,1") + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * 关闭GPRS
	 * @return
	 */
	public String closeGprs(){
		String strData = "$CCNET,HPC,0" + "*" + BdCommonMethod.getCheckSum("$CCNET,HPC,0") + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
	/**
	 * 读取sim卡
	 * @return
	 */
	public String readCard(){
		// The card number comes back under CMD_GPRS_CARDINFO.
		String strData = "$CCNET,ICA" + "*" + BdCommonMethod.getCheckSum("$CCNET,ICA") + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * 读信号强度
	 * @return
	 */
	public String readSignal(){
		// The signal comes back under CMD_GPRS_SIGNALINFO as strength and percentage.
		String strData = "$CCNET,CSQ" + "*" + BdCommonMethod.getCheckSum("$CCNET,CSQ") + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * 连接GPRS
	 * @return
	 */
	public String connectGprs(String ip ,String port){
		// A fixed 1 precedes the IP and port.
		String Data = CMD_GPRS_CONNECT + ",1," + ip + "," + port;
		String strData = Data + "*" + BdCommonMethod.getCheckSum(Data) + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * 断开GPRS
	 * @return
	 */
	public String disconnectGprs(){
		String strData = CMD_GPRS_DISCONNECT + "*" + BdCommonMethod.getCheckSum(CMD_GPRS_DISCONNECT) + END;
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * GPRS发送报文
	 * @return
	 */
	public String sendGprsMsg(int contentlen, String content){
		// The length is sent as given; received data arrives under CMD_GPRS_RECEIVE.
		String Data = CMD_GPRS_SEND + "," + contentlen + "," + content;
		String strData = Data + "*" + BdCommonMethod.getCheckSum(Data) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}

	/**
	 * 读SNR值
	 * @return
	 */
	public String readSNR(){
		// The reply is parsed under CMD_RECEIVER_SNR_IN.
		String strData = CMD_READ_SNR_OUT + "*" + BdCommonMethod.getCheckSum(CMD_READ_SNR_OUT) + "\r\n";
		byte[] bdata = strData.getBytes();
		send(bdata);
		return strData;
	}
}
