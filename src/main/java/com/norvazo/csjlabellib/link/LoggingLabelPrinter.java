/*
 * Overrides printer operations of LabelPrinterLib so that each call and its outcome is written to
 * a Logger, while arguments and return values pass through unchanged. Action methods follow one
 * sequence: log the method name and arguments, call the base, then log the result code, and the
 * connect overloads also attach the base's last-error text. Property setters and getters call the
 * base first and log afterwards, pairing the property name with the value passed or returned. The
 * two search methods read the status the base writes into resultCode[0] and, when it is zero, add
 * one line per found printer to the result entry. setLog forwards mask, output path and size limit
 * to the one Logger created in the constructor.
 */
package com.norvazo.csjlabellib.link;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.norvazo.csjlabellib.command.DrawCommand;
import com.norvazo.csjlabellib.logging.Logger;
import com.norvazo.sdk.labelprint.CitizenPrinterInfo;
import com.norvazo.sdk.labelprint.LabelDesign;

/**
 * ラベルプリンタライブラリにロギング機能を提供します。<br/>
 */
public class LoggingLabelPrinter extends LabelPrinterLib {

	/**
	 * Every wrapper tests logger.enabled before building log arguments, so with logging off the
	 * only extra cost is a field read.
	 */
	private Logger logger = null;

	/**
	 * 「LoggingLabelPrinter」クラスを作成します。<br/>
	 */
	public LoggingLabelPrinter() {
		// The field starts as null and is replaced here, so the wrappers, which read
		// logger.enabled without a null check, rely on this constructor having run first.
		logger = new Logger("CSJLabelLib");
	}

	/**
	 * プリンタライブラリを初期化します。<br/>
	 * 
	 * @param appContext
	 * アプリケーションのコンテキストを指定します。<br/>
	 * 例えば、「getApplicationContext()」を指定します。<br/>
	 * 
	 * @return <br/>
	 * 成功した場合、戻り値は「ResultCode.SUCCESS」です。<br/>
	 * 失敗した場合、戻り値は「ResultCode」のその他の値です。<br/>
	 */
	@Override
	public int setContext(Context appContext) {

		// The Context object is not logged; the fixed label "[Context]" is written as its argument
		// entry instead.
		if (logger.enabled)
			logger.logMethodCall("setContext", "[Context]");
		// The base result is kept in ret so the same value can be logged and then returned
		// unchanged.
		int ret = super.setContext(appContext);
		if (logger.enabled)
			logger.logResultCode("setContext", ret);
		return ret;
	}

	/**
	 * ライブラリのバージョンコードを取得します。<br/>
	 * 
	 * @return ライブラリのバージョンコード整数値で取得します。<br/>
	 */
	@Override
	public int getVersionCode() {

		// Unlike the action methods, no call entry is written before the base call; only the
		// returned value is logged, converted to text with Integer.toString.
		int ret = super.getVersionCode();
		if (logger.enabled)
			logger.logResultValue("getVersionCode", Integer.toString(ret));
		return ret;
	}

	/**
	 * ライブラリのバージョン名を取得します。<br/>
	 * 
	 * @return ライブラリのバージョン名を文字列で取得します。<br/>
	 */
	@Override
	public String getVersionName() {

		// Same result-only pattern as getVersionCode, except the string from the base is logged
		// directly with no conversion.
		String ret = super.getVersionName();
		if (logger.enabled)
			logger.logResultValue("getVersionName", ret);
		return ret;

	}

	/**
	 * このメソッドを呼び出した後に、プリンターとの接続が確立されたかどうかを調べるには、<br/>
	 * 「Last Error」プロパティを使用します。<br/>
	 * プリンターとの接続を閉じるときは、必ず「disconnect()」を呼び出してください。<br/>
	 * 
	 * @param type
	 * 「InterfaceType」のことをいいます。<br/>
	 * 
	 * @param interfaceParams
	 * 「DeviceInfo」のような文字列パラメーターのことをいいます。<br/>
	 * インターフェースタイプに関連付けられます。<br/>
	 * <br/>
	 * 
	 */
	public int connect(int type, String interfaceParams) {

		// Both arguments are logged before the connection is tried, so a call that blocks or
		// throws inside the base still leaves the call entry behind.
		if (logger.enabled)
			logger.logMethodCall("connect", type, interfaceParams);
		// This overload is not an override; it delegates to the base's connectLib with the same
		// arguments.
		int ret = super.connectLib(type, interfaceParams);
		// getLastError is read immediately after connectLib, before any other base call, so the
		// text logged next to ret comes from the state that attempt left.
		if (logger.enabled)
			logger.logResultCodeWithMessage("connect", ret, super.getLastError());
		return ret;
	}

	/**
	 * このメソッドを呼び出した後に、プリンターとの接続が確立されたかどうかを調べるには、<br/>
	 * 「Last Error」プロパティを使用します。<br/>
	 * プリンターとの接続を閉じるときは、必ず「disconnect()」を呼び出してください。<br/>
	 * 
	 * @param type
	 * 「InterfaceType」のことをいいます.<br/>
	 * @param host
	 * 「DeviceInfo」のような文字列パラメーターのことをいいます。 インターフェースタイプに関連付けられます。<br/>
	 * @param arg1
	 * 「InterfaceType」の型によってTCP/IPのポート番号などを設定します。<br/>
	 */
	public int connect(int type, String host, int arg1) {

		if (logger.enabled)
			logger.logMethodCall("connect", type, host, arg1);
		// Same sequence as the two-argument overload, with arg1 added to both the call entry and
		// the connectLib call.
		int ret = super.connectLib(type, host, arg1);
		if (logger.enabled)
			logger.logResultCodeWithMessage("connect", ret, super.getLastError());
		return ret;
	}

	/**
	 * このメソッドを呼び出した後に、プリンターとの接続が確立されたかどうかを調べるには、<br/>
	 * 「Last Error」プロパティを使用します。<br/>
	 * プリンターとの接続を閉じるときは、必ず「disconnect()」を呼び出してください。<br/>
	 * <br/>
	 * 
	 * @param type
	 * 「InterfaceType」のことをいいます。<br/>
	 * @param host
	 * 「DeviceInfo」のような文字列パラメーターのことをいいます。 インターフェースタイプに関連付けられます。 <br/>
	 * @param arg1
	 * 「InterfaceType」の型によってTCP/IPのポート番号などを設定します。<br/>
	 * @param arg2
	 * 「InterfaceType」の型によって接続タイムアウト値などを設定します。<br/>
	 */
	public int connect(int type, String host, int arg1, int arg2) {

		if (logger.enabled)
			logger.logMethodCall("connect", type, host, arg1, arg2);
		// arg2 follows arg1 in both the log entry and the connectLib call, so the logged order
		// matches the order passed to the base.
		int ret = super.connectLib(type, host, arg1, arg2);
		if (logger.enabled)
			logger.logResultCodeWithMessage("connect", ret, super.getLastError());
		return ret;
	}

	/**
	 * このメソッドを呼び出した後に、プリンターとの接続が確立されたかどうかを調べるには、<br/>
	 * 「Last Error」プロパティを使用します。<br/>
	 * プリンターとの接続を閉じるときは、必ず「disconnect()」を呼び出してください。<br/>
	 * 
	 * @param type
	 * 「InterfaceType」のことをいいます.<br/>
	 * @param usbDevice
	 * 「UsbManager#getDeviceList#get」等で取得した「UsbDevice」を指定します.<br/>
	 */
	public int connect(int type, UsbDevice usbDevice) {

		// The UsbDevice object is not logged; only the label "[UsbDevice]" appears after the type.
		if (logger.enabled)
			logger.logMethodCall("connect", type, "[UsbDevice]");
		int ret = super.connectLib(type, usbDevice);
		if (logger.enabled)
			logger.logResultCodeWithMessage("connect", ret, super.getLastError());
		return ret;
	}

	/**
	 * 現在接続しているプリンタとの通信ポートを解放（切断）します。<br/>
	 * 
	 * @return <br/>
	 * 成功した場合、戻り値は「ResultCode.SUCCESS」です。<br/>
	 * 失敗した場合、戻り値は「ResultCode」のその他の値です。<br/>
	 */
	@Override
	public int disconnect() {

		// Only the name and the result code are logged; unlike connect, no last-error text is
		// attached.
		if (logger.enabled)
			logger.logMethodCall("disconnect");
		int ret = super.disconnect();
		if (logger.enabled)
			logger.logResultCode("disconnect", ret);
		return ret;
	}

	/**
	 * プリンターの確認を行います。<br/>
	 * 
	 * @return <br/>
	 * 成功した場合、戻り値は「ResultCode.SUCCESS」です。<br/>
	 * 失敗した場合、戻り値は「ResultCode」のその他の値です。<br/>
	 */
	@Override
	public int printerCheck() {

		if (logger.enabled)
			logger.logMethodCall("printerCheck");
		int ret = super.printerCheck();
		if (logger.enabled)
			logger.logResultCode("printerCheck", ret);
		return ret;
	}

	/**
	 * プリンターに直接データーを送信します。<br/>
	 * 
	 * @param buffer
	 * プリンターに送信するデータを指定します。<br/>
	 * 
	 * @return <br/>
	 * 成功した場合、戻り値は「ResultCode.SUCCESS」です。<br/>
	 * 失敗した場合、戻り値は「ResultCode」のその他の値です。<br/>
	 */
	@Override
	public int sendData(byte[] buffer) {

		// The buffer array itself is handed to logMethodCall, so how its contents appear in the
		// log is decided there.
		if (logger.enabled)
			logger.logMethodCall("sendData", buffer);
		int ret = super.sendData(buffer);
		if (logger.enabled)
			logger.logResultCode("sendData", ret);
		return ret;
	}

	/**
	 * デザインを印刷します。<br/>
	 * 
	 * @param design
	 * 「LabelDesign」の設計をバッファーに保持しているインスタンスを指定してください。<br/>
	 * 
	 * @param quantity
	 * 印刷する枚数を指定します。<br/>
	 * 
	 * @return <br/>
	 * 成功した場合、戻り値は「ResultCode.SUCCESS」です。<br/>
	 * 失敗した場合、戻り値は「ResultCode」のその他の値です。<br/>
	 */
	@Override
	public int print(LabelDesign design, int quantity) {

		// The whole block is guarded, so the description of the design's commands is built only
		// when logging is on and costs nothing otherwise.
		if (logger.enabled) {
			String commandsString = DrawCommand.describeCommands(design);
			// The detail text goes in as its own parameter while the design's slot in the argument
			// list shows "[See below]", pointing the reader to that detail; quantity follows as
			// the last argument.
			logger.logMethodCallWithDetail("print", commandsString, "[See below]", quantity);
		}
		// Describing happens before printing, so the logged detail reflects the design exactly as
		// it is handed to the base print.
		int ret = super.print(design, quantity);
		if (logger.enabled)
			logger.logResultCode("print", ret);
		return ret;
	}

	/**
	 * 不揮発性メモリーにBMPファイルを保存します。<br/>
	 * 
	 * @param name
	 * 画像の名前を指定します（16文字以内）。<br/>
	 * 
	 * @param path
	 * 画像ファイルのパスを指定します。<br/>
	 * 
	 * @param width
	 * 画像の幅を指定します。<br/>
	 * 
	 * @param height
	 * 画像の高さを指定します。<br/>
	 * 
	 * @param mode
	 * 回転を指定します。<br/>
	 * 
	 * @return <br/>
	 * 成功した場合、戻り値は「ResultCode.SUCCESS」です。<br/>
	 * 失敗した場合、戻り値は「ResultCode」のその他の値です。<br/>
	 */
	@Override
	public int storeNVBitmap(String name, String path, int width, int height, int mode) {

		// The arguments are logged before the base stores anything, so a failed store still shows
		// what was requested.
		if (logger.enabled)
			logger.logMethodCall("storeNVBitmap", name, path, width, height, mode);
		// All five arguments are logged in the order they are passed to the base method, including
		// height.
		int ret = super.storeNVBitmap(name, path, width, height, mode);
		// Only the result code is logged afterwards; no last-error text is read for this method.
		if (logger.enabled)
			logger.logResultCode("storeNVBitmap", ret);
		return ret;
	}

	/**
	 * 印刷データをプリンターに送らないようにします。<br/>
	 * 
	 * @return <br/>
	 * 成功した場合、戻り値は「ResultCode.SUCCESS」です。<br/>
	 * 失敗した場合、戻り値は「ResultCode」のその他の値です。<br/>
	 */
	@Override
	public int clearOutput() {

		// Same call, base, result sequence as disconnect, with no arguments to record.
		if (logger.enabled)
			logger.logMethodCall("clearOutput");
		int ret = super.clearOutput();
		if (logger.enabled)
			logger.logResultCode("clearOutput", ret);
		return ret;
	}

	/**
	 * ラベルプリンターを検索します。<br/>
	 * 
	 * @param interfaceType
	 * インターフェースタイプを指定します。<br/>
	 * 
	 * @param timeout
	 * 検索のタイムアウト時間（ミリ秒）を指定します。<br/>
	 * 
	 * @param resultCode
	 * 結果が入ります。<br/>
	 * 
	 * @return <br/>
	 * 見つかったプリンターのデバイス名を配列で返します。<br/>
	 */
	@Override
	public String[] searchLabelPrinter(int interfaceType, int timeout, int[] resultCode) {

		// resultCode is left out of the call entry because it is an output array the base fills;
		// only interfaceType and timeout are logged.
		if (logger.enabled)
			logger.logMethodCall("searchLabelPrinter", interfaceType, timeout);
		// After this call resultCode[0] holds the search status; when logging is on, the read
		// below needs the array to have at least one element.
		String[] ret = super.searchLabelPrinter(interfaceType, timeout, resultCode);
		if (logger.enabled) {
			String details = "";
			// Names are listed only when the status is zero; for any other status ret is not read
			// and details stays empty.
			if (resultCode[0] == 0) {
				for (int i = 0; i < ret.length; i++) {
					// Each name is preceded by a line break and a space, so names {"A","B"} give
					// details "\r\n A\r\n B", one name per line beneath the result entry.
					details += "\r\n " + ret[i];
				}
			}
			// The status from resultCode[0], not ret, is logged as the result code, with the name
			// list as its message.
			logger.logResultCodeWithMessage("searchLabelPrinter", resultCode[0], details);
		}
		// ret is returned exactly as the base produced it, whatever the status.
		return ret;
	}

	/**
	 * シチズンプリンターを検索します。<br/>
	 * 
	 * @param interfaceType
	 * インターフェースタイプを指定します。<br/>
	 * 
	 * @param timeout
	 * 検索のタイムアウト時間（ミリ秒）を指定します。<br/>
	 * 
	 * @param resultCode
	 * 結果が入ります。<br/>
	 */
	@Override
	public CitizenPrinterInfo[] searchCitizenPrinter(int interfaceType, int timeout, int[] resultCode) {

		// Logs only the two input values, as searchLabelPrinter does, since resultCode is filled
		// by the base.
		if (logger.enabled)
			logger.logMethodCall("searchCitizenPrinter", interfaceType, timeout);
		CitizenPrinterInfo[] ret = super.searchCitizenPrinter(interfaceType, timeout, resultCode);
		if (logger.enabled) {
			String details = "";
			if (resultCode[0] == 0) {
				for (int i = 0; i < ret.length; i++) {
					// Each entry is logged in one of two forms: the first branch writes ipAddress
					// and macAddress, the other deviceName and bdAddress.
					if (ret[i].ipAddress != "") {
						// %-15s left-justifies ipAddress in a field at least 15 characters wide;
						// an 11-character value gets 4 trailing spaces plus the two-space
						// separator, so macAddress values line up in a column, while longer values
						// are not cut.
						details += "\r\n " + String.format("%-15s", ret[i].ipAddress) + "  " + ret[i].macAddress;
					} else {
						details += "\r\n " + ret[i].deviceName + "  " + ret[i].bdAddress;
					}
				}
			}
			// As in searchLabelPrinter, the logged code is resultCode[0] and the per-printer lines
			// form the message.
			logger.logResultCodeWithMessage("searchCitizenPrinter", resultCode[0], details);
		}
		return ret;
	}

	// ////////////////////////////////////////////////
	// ---Printer Property Handling---
	// ////////////////////////////////////////////////

	/**
	 * ラベルの横方向の拡大率を設定します。<br/>
	 */
	@Override
	public int setHorizontalMagnification(int ratio) {

		// Setters call the base first and log afterwards, so the entry records the requested ratio
		// together with the result code ret; the value is not read back from the base.
		int ret = super.setHorizontalMagnification(ratio);
		if (logger.enabled)
			logger.logPropertySet("HorizontalMagnification", Integer.toString(ratio), ret);
		return ret;
	}

	/**
	 * ラベルの横方向の拡大率を取得します。<br/>
	 */
	@Override
	public int getHorizontalMagnification() {

		// Getters log the value the base returned, so a get after a set shows what the base
		// reports, which may differ from the value the set entry recorded.
		int ret = super.getHorizontalMagnification();
		if (logger.enabled)
			logger.logPropertyGet("HorizontalMagnification", Integer.toString(ret));
		return ret;
	}

	/**
	 * ラベルの縦方向の拡大率を設定します。<br/>
	 */
	@Override
	public int setVerticalMagnification(int ratio) {

		int ret = super.setVerticalMagnification(ratio);
		if (logger.enabled)
			logger.logPropertySet("VerticalMagnification", Integer.toString(ratio), ret);
		return ret;
	}

	/**
	 * ラベルの縦方向の拡大率を取得します。<br/>
	 */
	@Override
	public int getVerticalMagnification() {

		int ret = super.getVerticalMagnification();
		if (logger.enabled)
			logger.logPropertyGet("VerticalMagnification", Integer.toString(ret));
		return ret;
	}

	/**
	 * 「FormatAttribute」を設定します。<br/>
	 */
	@Override
	public int setFormatAttribute(int attribute) {

		// Integer.toString writes the attribute as a plain decimal number, for example 16 for
		// 0x10.
		int ret = super.setFormatAttribute(attribute);
		if (logger.enabled)
			logger.logPropertySet("FormatAttribute", Integer.toString(attribute), ret);
		return ret;
	}

	/**
	 * 「FormatAttribute」を取得します。<br/>
	 */
	@Override
	public int getFormatAttribute() {

		int ret = super.getFormatAttribute();
		if (logger.enabled)
			logger.logPropertyGet("FormatAttribute", Integer.toString(ret));
		return ret;
	}

	/**
	 * 連続ラベルを使用する際に、使用感熱紙のラベルの長さを設定します。<br/>
	 */
	@Override
	public int setContinuousMediaLength(int mediaLength) {

		// mediaLength is logged as the raw integer the caller passed; no unit conversion happens
		// here.
		int ret = super.setContinuousMediaLength(mediaLength);
		if (logger.enabled)
			logger.logPropertySet("ContinuousMediaLength", Integer.toString(mediaLength), ret);
		return ret;
	}

	/**
	 * 連続ラベルを使用する際に、使用感熱紙のラベルの長さを取得します。<br/>
	 */
	@Override
	public int getContinuousMediaLength() {

		int ret = super.getContinuousMediaLength();
		if (logger.enabled)
			logger.logPropertyGet("ContinuousMediaLength", Integer.toString(ret));
		return ret;
	}

	/**
	 * ユーザーの測定単位を設定します。<br/>
	 */
	@Override
	public int setMeasurementUnit(int unit) {

		// Changing the unit does not change how other logged lengths and offsets are written; they
		// stay the raw integers passed or returned.
		int ret = super.setMeasurementUnit(unit);
		if (logger.enabled)
			logger.logPropertySet("MeasurementUnit", Integer.toString(unit), ret);
		return ret;
	}

	/**
	 * ユーザーの測定単位を取得します。<br/>
	 */
	@Override
	public int getMeasurementUnit() {

		int ret = super.getMeasurementUnit();
		if (logger.enabled)
			logger.logPropertyGet("MeasurementUnit", Integer.toString(ret));
		return ret;
	}

	/**
	 * プリンターの印字速度を設定します。<br/>
	 */
	@Override
	public int setPrintSpeed(int speed) {

		// The logged name "PrintSpeed" is the same literal the matching getter uses, so set and
		// get entries for one property share a name in the log.
		int ret = super.setPrintSpeed(speed);
		if (logger.enabled)
			logger.logPropertySet("PrintSpeed", Integer.toString(speed), ret);
		return ret;
	}

	/**
	 * プリンターの印字速度を取得します。<br/>
	 */
	@Override
	public int getPrintSpeed() {

		int ret = super.getPrintSpeed();
		if (logger.enabled)
			logger.logPropertyGet("PrintSpeed", Integer.toString(ret));
		return ret;
	}

	/**
	 * プリンターの空送り速度を設定します。<br/>
	 */
	@Override
	public int setFeedSpeed(int speed) {

		int ret = super.setFeedSpeed(speed);
		if (logger.enabled)
			logger.logPropertySet("FeedSpeed", Integer.toString(speed), ret);
		return ret;
	}

	/**
	 * プリンターの空送り速度を取得します。<br/>
	 */
	@Override
	public int getFeedSpeed() {

		int ret = super.getFeedSpeed();
		if (logger.enabled)
			logger.logPropertyGet("FeedSpeed", Integer.toString(ret));
		return ret;
	}

	/**
	 * プリンターの非印字領域での移動速度を設定します。<br/>
	 */
	@Override
	public int setSlewSpeed(int speed) {

		int ret = super.setSlewSpeed(speed);
		if (logger.enabled)
			logger.logPropertySet("SlewSpeed", Integer.toString(speed), ret);
		return ret;
	}

	/**
	 * プリンターの非印字領域での移動速度を取得します。<br/>
	 */
	@Override
	public int getSlewSpeed() {

		int ret = super.getSlewSpeed();
		if (logger.enabled)
			logger.logPropertyGet("SlewSpeed", Integer.toString(ret));
		return ret;
	}

	/**
	 * プリンターのバック速度を設定します。<br/>
	 */
	@Override
	public int setBackupSpeed(int speed) {

		// Like the other speed setters, the result code is logged beside the value, so a rejected
		// speed shows up as a non-success code next to it.
		int ret = super.setBackupSpeed(speed);
		if (logger.enabled)
			logger.logPropertySet("BackupSpeed", Integer.toString(speed), ret);
		return ret;
	}

	/**
	 * プリンターのバック速度を取得します。<br/>
	 */
	@Override
	public int getBackupSpeed() {

		int ret = super.getBackupSpeed();
		if (logger.enabled)
			logger.logPropertyGet("BackupSpeed", Integer.toString(ret));
		return ret;
	}

	/**
	 * 印字濃度を設定します。<br/>
	 */
	@Override
	public int setPrintDarkness(int darkness) {

		int ret = super.setPrintDarkness(darkness);
		if (logger.enabled)
			logger.logPropertySet("PrintDarkness", Integer.toString(darkness), ret);
		return ret;
	}

	/**
	 * 印字濃度を取得します。<br/>
	 */
	@Override
	public int getPrintDarkness() {

		int ret = super.getPrintDarkness();
		if (logger.enabled)
			logger.logPropertyGet("PrintDarkness", Integer.toString(ret));
		return ret;
	}

	/**
	 * 「DoubleHeat」を設定します。<br/>
	 */
	@Override
	public int setDoubleHeat(int heat) {

		int ret = super.setDoubleHeat(heat);
		if (logger.enabled)
			logger.logPropertySet("DoubleHeat", Integer.toString(heat), ret);
		return ret;
	}

	/**
	 * 「DoubleHeat」を取得します。<br/>
	 */
	@Override
	public int getDoubleHeat() {

		int ret = super.getDoubleHeat();
		if (logger.enabled)
			logger.logPropertyGet("DoubleHeat", Integer.toString(ret));
		return ret;
	}

	/**
	 * 垂直方向のオフセットを設定します。<br/>
	 */
	@Override
	public int setVerticalOffset(int offset) {

		// Negative offsets keep their sign in the log, since Integer.toString writes -8 as "-8".
		int ret = super.setVerticalOffset(offset);
		if (logger.enabled)
			logger.logPropertySet("VerticalOffset", Integer.toString(offset), ret);
		return ret;
	}

	/**
	 * 垂直方向のオフセットを取得します。<br/>
	 */
	@Override
	public int getVerticalOffset() {

		int ret = super.getVerticalOffset();
		if (logger.enabled)
			logger.logPropertyGet("VerticalOffset", Integer.toString(ret));
		return ret;
	}

	/**
	 * 水平方向のオフセットを設定します。<br/>
	 */
	@Override
	public int setHorizontalOffset(int offset) {

		int ret = super.setHorizontalOffset(offset);
		if (logger.enabled)
			logger.logPropertySet("HorizontalOffset", Integer.toString(offset), ret);
		return ret;
	}

	/**
	 * 水平方向のオフセットを取得します。<br/>
	 */
	@Override
	public int getHorizontalOffset() {

		int ret = super.getHorizontalOffset();
		if (logger.enabled)
			logger.logPropertyGet("HorizontalOffset", Integer.toString(ret));
		return ret;
	}

	/**
	 * プリンターのメディア動作を設定します。<br/>
	 */
	@Override
	public int setMediaHandling(int handling) {

		// The handling value is recorded as a number only; no name for it is looked up here.
		int ret = super.setMediaHandling(handling);
		if (logger.enabled)
			logger.logPropertySet("MediaHandling", Integer.toString(handling), ret);
		return ret;
	}

	/**
	 * プリンターのメディア動作を取得します。<br/>
	 */
	@Override
	public int getMediaHandling() {

		int ret = super.getMediaHandling();
		if (logger.enabled)
			logger.logPropertyGet("MediaHandling", Integer.toString(ret));
		return ret;
	}

	/**
	 * 印字開始時の開始オフセットを設定します。<br/>
	 */
	@Override
	public int setStartOffset(int offset) {

		int ret = super.setStartOffset(offset);
		if (logger.enabled)
			logger.logPropertySet("StartOffset", Integer.toString(offset), ret);
		return ret;
	}

	/**
	 * 印字開始時の開始オフセットを取得します。<br/>
	 */
	@Override
	public int getStartOffset() {

		int ret = super.getStartOffset();
		if (logger.enabled)
			logger.logPropertyGet("StartOffset", Integer.toString(ret));
		return ret;
	}

	/**
	 * 印字終了時の終了オフセットを設定します。<br/>
	 */
	@Override
	public int setStopOffset(int offset) {

		int ret = super.setStopOffset(offset);
		if (logger.enabled)
			logger.logPropertySet("StopOffset", Integer.toString(offset), ret);
		return ret;
	}

	/**
	 * 印字終了時の終了オフセットを取得します。<br/>
	 */
	@Override
	public int getStopOffset() {

		int ret = super.getStopOffset();
		if (logger.enabled)
			logger.logPropertyGet("StopOffset", Integer.toString(ret));
		return ret;
	}

	/**
	 * プリンターのラベルセンサーを設定します。<br/>
	 */
	@Override
	public int setLabelSensor(int sensor) {

		// As with every setter here, the base call happens even when logging is off; only the log
		// line depends on logger.enabled.
		int ret = super.setLabelSensor(sensor);
		if (logger.enabled)
			logger.logPropertySet("LabelSensor", Integer.toString(sensor), ret);
		return ret;
	}

	/**
	 * プリンターのラベルセンサーを取得します。<br/>
	 */
	@Override
	public int getLabelSensor() {

		int ret = super.getLabelSensor();
		if (logger.enabled)
			logger.logPropertyGet("LabelSensor", Integer.toString(ret));
		return ret;
	}

	/**
	 * プリンターの印字方式を設定します。<br/>
	 */
	@Override
	public int setPrintMethod(int method) {

		int ret = super.setPrintMethod(method);
		if (logger.enabled)
			logger.logPropertySet("PrintMethod", Integer.toString(method), ret);
		return ret;
	}

	/**
	 * プリンターの印字方式を取得します。<br/>
	 */
	@Override
	public int getPrintMethod() {

		int ret = super.getPrintMethod();
		if (logger.enabled)
			logger.logPropertyGet("PrintMethod", Integer.toString(ret));
		return ret;
	}

	/**
	 * センサー位置を設定します。<br/>
	 */
	@Override
	public int setSensorLocation(int location) {

		int ret = super.setSensorLocation(location);
		if (logger.enabled)
			logger.logPropertySet("SensorLocation", Integer.toString(location), ret);
		return ret;
	}

	/**
	 * センサー位置を取得します。<br/>
	 */
	@Override
	public int getSensorLocation() {

		int ret = super.getSensorLocation();
		if (logger.enabled)
			logger.logPropertyGet("SensorLocation", Integer.toString(ret));
		return ret;
	}

	/**
	 * コマンドインタプリタで処理中かどうかを取得します。<br/>
	 */
	@Override
	public int getCommandInterpreterInAction() {

		// From here on the status values have getter wrappers only; each logs the value read and
		// returns it.
		int ret = super.getCommandInterpreterInAction();
		if (logger.enabled)
			logger.logPropertyGet("CommandInterpreterInAction", Integer.toString(ret));
		return ret;
	}

	/**
	 * 用紙に関するエラーのフラグを取得します。<br/>
	 */
	@Override
	public int getPaperError() {

		// Each read writes an entry while logging is on, so polling this flag in a loop adds one
		// log entry per call.
		int ret = super.getPaperError();
		if (logger.enabled)
			logger.logPropertyGet("PaperError", Integer.toString(ret));
		return ret;
	}

	/**
	 * リボン残量が無いことを表すフラグを取得します。<br/>
	 */
	@Override
	public int getRibbonEnd() {

		int ret = super.getRibbonEnd();
		if (logger.enabled)
			logger.logPropertyGet("RibbonEnd", Integer.toString(ret));
		return ret;
	}

	/**
	 * バッチ処理フラグを取得します。<br/>
	 */
	@Override
	public int getBatchProcessing() {

		int ret = super.getBatchProcessing();
		if (logger.enabled)
			logger.logPropertyGet("BatchProcessing", Integer.toString(ret));
		return ret;
	}

	/**
	 * 印刷実行中フラグを取得します。<br/>
	 */
	@Override
	public int getPrinting() {

		int ret = super.getPrinting();
		if (logger.enabled)
			logger.logPropertyGet("Printing", Integer.toString(ret));
		return ret;
	}

	/**
	 * ポーズフラグを取得します。<br/>
	 */
	@Override
	public int getPause() {

		int ret = super.getPause();
		if (logger.enabled)
			logger.logPropertyGet("Pause", Integer.toString(ret));
		return ret;
	}

	/**
	 * 剥離待ちフラグを取得します。<br/>
	 */
	@Override
	public int getWaitingForPeeling() {

		// The logged name "WaitingForPeeling" drops the get prefix, as every property entry in
		// this class does.
		int ret = super.getWaitingForPeeling();
		if (logger.enabled)
			logger.logPropertyGet("WaitingForPeeling", Integer.toString(ret));
		return ret;
	}

	// ログのマスク、出力先、最大サイズ(MB)を設定
	public void setLog(int maskLabelLog, String pathLabelLog, int maxSizeMB) {
		// This changes the logger's mask, output path and maximum size. Entries written before the
		// call follow the earlier settings.
		logger.configure(maskLabelLog, pathLabelLog, maxSizeMB);
	}

}
