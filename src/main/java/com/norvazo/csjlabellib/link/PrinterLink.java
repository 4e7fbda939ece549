/*
 * Opens a link to a label printer over the network, Bluetooth or USB, then checks that the device
 * answers a model query in an expected format. After that, callers can send raw command bytes,
 * poll status bits and read a message for the last internal error. Each connect method checks its
 * arguments and returns a numeric code for bad input, then calls openWithRetry, which stores the
 * opened port in the connection field, and queryModel, which throws if the reply is missing or
 * malformed. write, readStatus and disconnect all use that shared connection, so a connect call
 * must succeed first. errorCode is set by the open, USB-scan and model-query steps and read back
 * by getErrorMessage.
 */
package com.norvazo.csjlabellib.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.norvazo.csjlabellib.link2.AbstractPort;
import com.norvazo.csjlabellib.link2.PortRegistry;
import com.norvazo.csjlabellib.link2.PrinterException;
import com.norvazo.csjlabellib.link2.ProtocolException;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

/**
 * 接続クラス
 * <p>
 *   プリンタとの接続を実現するクラス。
 * </p>
 */
final class PrinterLink {

    /*--[プライベート変数]-------------------------------------------------*/

    /** Charset一覧 */
    private static SortedMap<String, Charset> charsets = Charset.availableCharsets();

    /** シフトJIS Alias一覧 */
    private ArrayList<String> shiftJisAliases = new ArrayList<>();

    /** UTF-8 Alias */
    private ArrayList<String> utf8Aliases = new ArrayList<>();

    /** ステータス情報 */
    private int status = 0b00000000;

    /** 接続コネクション管理 */
    private AbstractPort connection = null;

    /** エラーコード */
    private int errorCode = 0;


    /*--[コンストラクタ]---------------------------------------------------*/

    /**
     * コンストラクタ
     */
    public PrinterLink() {
        // Builds the lower-cased alias lists for Shift_JIS and UTF-8 from the charsets available
        // on this runtime.
        initCharsets();
    }


    /*--[プリンタ接続、切断]------------------------------------------------*/

    /**
     * ネットワークによるプリンタとの接続。<br>
     * <br>
     * ・接続後、プリンタの対応機種の確認の為、<br>
     *       プリンタにv⏎(0x02 0x76 0x0d 0x0a)コマンドを送信し、<br>
     *       受信結果を確認する。<br>
     * <br>
     * @param ipAddress  プリンタのIPアドレス<br>
     * @param port  プリンタ接続ポート番号<br>
     * @param connectTimeout 接続リトライのタイムアウト時間（ミリ秒）<br>
     *                             -1:接続できるまでリトライする<br>
     * @return プリンタ操作の結果。 0:成功、1101:不正な引数
     */
    public final int connectNetwork(String ipAddress, int port, int connectTimeout) throws ProtocolException {

        // IPAddressのnullチェック
        if( ipAddress == null  ){
            return 1101;
        }

        // IPAddress文字列を.で区切る
        String[] sp = ipAddress.split("\\.");
        // Splitting on a literal dot must give exactly four parts, so a three-part string returns
        // 1101; String.split drops trailing empty parts, so a string ending in a dot also fails
        // here, while an empty middle part fails in parseShort below.
        if( sp.length != 4 ){
            return 1101;
        }

        for( int i = 0; i < 4; i ++ ){
            // IPAddressのオクテットごとに確認を行う
            short ipNum = -1;
            try{
                // Each part is parsed as a decimal short, so non-digits return 1101, and the range
                // check below then rejects negatives and anything above 255, such as a part of
                // 300.
                ipNum = Short.parseShort(sp[i]);
            } catch( NumberFormatException e ){
                return 1101;
            }

            // IPAddressが0-255の範囲内か確認
            if( ipNum < 0 || 255 < ipNum ){
                return 1101;
            }
        }
        // 接続ポート番号
        if( port > 65535 || port < 0 ){
            return 1101;
        }

        // プリンタとオープン
        openWithRetry(connectTimeout, 6, ipAddress, port, null, null);

        // Opens with port type 6 and the caller's timeout; openWithRetry and queryModel signal
        // failure by throwing rather than by a return code, so 0 comes back only after the printer
        // has answered the model query.
        queryModel();
        return 0;
    }



    /**
     * Bluetoothによるプリンタとの接続。<br>
     * <br>
     * ・接続後、プリンタの対応機種の確認の為、<br>
     *       プリンタにv⏎(0x02 0x76 0x0d 0x0a)コマンドを送信し、<br>
     *       受信結果を確認する。<br>
     * <br>
     * @param macAddress プリンタのMacAddress、またはペアリング済みプリンタの名前。<br>
     *                   nullまたは空の場合はペアリングしている対象プリンタに接続する。<br>
     * @param use_ssp  接続方式の切り替え<br>
     * @param connectTimeout 接続リトライのタイムアウト時間（ミリ秒）<br>
     *                             -1:接続できるまでリトライする<br>
     * @return プリンタ操作の結果。 0:成功、1007:Bluetooth使用不可、1008:プリンタが見付からない、1101:不正な引数
     */
    public final int connectBluetooth(String macAddress, boolean use_ssp, int connectTimeout) throws ProtocolException {

        // Bluetooth準備OKの確認を行う
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter and a switched-off adapter both return 1007.
        if( btAdapter == null ){
            return 1007;
        }
        if( ! btAdapter.isEnabled() ){
            // Bluetooth未起動の場合
            return 1007;
        }

        // The argument is treated as a paired-device name when it is null or has no colon; null or
        // empty then selects by address prefix, and any other text selects the bonded device with
        // exactly that name.
        boolean find = false;
        if(macAddress == null){
            find = true;
        }
        else{
            if(macAddress.indexOf(":") == -1){
                find = true;
            }
        }
        if(find) {
            // The helper returns "" when nothing matches, which maps to 1008; otherwise the found
            // address replaces the argument and goes through the same format check as a
            // caller-supplied address.
            String real = findBluetoothAddressFromBondedDevice(btAdapter, macAddress);
            if (real == "") {
                // プリンタが見付からない場合
                return 1008;
            }
            macAddress = real;
        }

        // 接続文字列を確認
        // MacAddressの書式を確認 XX:XX:XX:XX:XX:XX で形成される
        String[] sp = macAddress.split(":");
        // MacAddressを:で分割
        if( sp.length != 6 ){
            // 分割数が想定外
            return 1101;
        }
        // Each of the six colon-separated groups must be two characters and parse as hexadecimal,
        // so "G1" or "ABC" returns 1101; a two-character group can still parse negative, such as
        // "-1", which the range check below rejects.
        for( int i = 0; i < 6; i++ ){
            if( sp[i].length() != 2 ){
                // 各文字の長さが想定外
                return 1101;
            }
            // 文字列を数字に変換する
            int macSection = -1;
            try{
                macSection = Short.parseShort(sp[i], 16);
            } catch( NumberFormatException e ){
                // 数値に変換できなかった場合はエラーを返す
                return 1101;
            }

            // 変換後の数値は 0-255 の範囲内かチェック
            if( macSection < 0 || 255 < macSection ){
                // 範囲外の
                return 1101;
            }
        }

        // BluetoothでSocket接続する
        // プリンタとオープン
        if ( use_ssp ) {
            // use_ssp chooses between port types 8 and 7 for the same address, with the port
            // number passed as 0.
            openWithRetry(connectTimeout, 8, macAddress, 0, null, null);
        }
        else{
            openWithRetry(connectTimeout, 7, macAddress, 0, null, null);
        }

        queryModel();
        return 0;
    }

    /**
     * ペアリング済みデバイスからプリンタのMacAddressを探す。<br>
     * 名前が指定されていない場合は、対象OUIのアドレスを持つデバイスを探す。<br>
     *
     * @return 見付かったMacAddress。見付からない場合は ""
     */
    private String findBluetoothAddressFromBondedDevice(final BluetoothAdapter btAdapter, String printerName){
        // 対象プリンタのOUI
        final String[] targetOUI = {
                "00:01:90"
        };
        String macAddress = "";
        Set<BluetoothDevice> devices = btAdapter.getBondedDevices();

        // With no name, the first bonded device in the set's iteration order whose address begins
        // with a listed OUI prefix is chosen; the test is a case-sensitive startsWith.
        if(printerName == null || printerName.length() == 0) {
            for (BluetoothDevice device : devices) {
                String address = device.getAddress();
                boolean findPrinter = false;
                for (String oui : targetOUI) {
                    if (address.startsWith(oui)) {
                        findPrinter = true;
                        break;
                    }
                }
                if (findPrinter) {
                    macAddress = device.getAddress();
                    break;
                }
            }
        }
        else{
            // The name match is exact and case-sensitive; a device whose getName returns null
            // never equals a non-null printerName.
            for (BluetoothDevice device : devices) {
                String name = device.getName();
                // 名前を取得できないデバイスは対象外
                if (printerName.equals(name)) {
                    macAddress = device.getAddress();
                    break;
                }
            }
        }

        return macAddress;
    }


    /**
     * USBによるプリンタとの接続。<br>
     * <br>
     * ・接続後、プリンタの対応機種の確認の為、<br>
     *     プリンタにv⏎(0x02 0x76 0x0d 0x0a)コマンドを送信し、<br>
     *     受信結果を確認する。<br>
     * <br>
     *
     * @param context コンテキスト。<br>
     * @param usbDevice 接続対象のUSBデバイス({@link UsbDevice })。nullの場合は見つかった対象プリンタに接続する<br>
     * @return プリンタ操作の結果。 0:成功、1003:接続エラー、1004:対象デバイスなし、1006:引数エラー、1101:不正な引数
     */
    public final int connectUsb(Context context, UsbDevice usbDevice) throws ProtocolException {

        // A null context returns 1006, which is distinct from the 1101 used for a missing USB
        // service or a non-printer interface.
        if( context == null ){
            return 1006;
        }

        UsbManager usbMng = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        if( usbMng == null ){
            return 1101;
        }

        UsbDevice device = null;
        if (usbDevice == null) {
            int list = 0;
            // Without an explicit device, every attached device is scanned: list counts those
            // whose first interface is printer class, and the first such device with vendor ID
            // 0x1d90 or 0x2730 is taken.
            for(Map.Entry<String, UsbDevice>entry : usbMng.getDeviceList().entrySet()) {
                UsbDevice candidate = entry.getValue();

                UsbInterface iface = candidate.getInterface(0);
                if (iface.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                    continue;
                }
                list++;
                int vid = candidate.getVendorId();
                if ( vid == 0x1d90 || vid == 0x2730) {
                    device = candidate;
                    break;
                }
            }
            // If no printer-class device is attached, errorCode is set to 81201, which
            // getErrorMessage reports as "Port open error.", and 1003 is returned. Printer-class
            // devices with other vendor IDs return 1004 without touching errorCode.
            if(list == 0){
                errorCode = 81201;
                return 1003;
            }
            else if(device == null){
                // 対象デバイスが見付からない
                return 1004;
            }
        } else {
            // 引数で渡されたデバイスから、ベンダIDをチェック
            int vid = usbDevice.getVendorId();
            // An explicit device is accepted only for the same two vendor IDs, and its first
            // interface must still pass the printer-class check below, else 1101.
            if( vid != 0x1d90 && vid != 0x2730 ){
                // 対象デバイスが見付からない
                return 1004;
            }
            // 指定されたUSBデバイスを操作対象のデバイスとして設定
            device = usbDevice;
        }

        // インタフェースクラスがプリンタクラスであることを確認
        UsbInterface iface = device.getInterface(0);
        if( iface.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER ){
            return 1101;
        }

        // プリンタとオープン
        openWithRetry(8000, 2, device.getDeviceName(), 0, context, device);

        // USB opens with port type 2, passing the device name as the connection string, and uses a
        // fixed 8000 ms retry window because this method takes no timeout.
        queryModel();
        return 0;
    }

    /**
     * プリンタとの接続を切断する。<br>
     * <br>
     * 接続を切断する場合に使用する。<br>
     * connectNetwork/connectBluetooth/connectUSB を使用してのみ有効。<br>
     * <br>
     *
     * @return プリンタ操作の結果。 {@link #connectNetwork(String, int, int)} {@link #connectBluetooth(String, boolean, int)} {@link #connectUsb(Context, UsbDevice)}
     */
    public final int disconnect() {

        // 接続しているメディアがあれば、接続をクローズさせる
        try{
            // A status query is sent first and its result or failure, including one from a null
            // connection, is ignored; it runs before close so it can still use the open port.
            byte[][] statusReceived = new byte[1][10];
            queryStatus(statusReceived);
        } catch ( Exception e ) {
            ;
        }
        if( connection != null){
            try {
                // The port is closed only while its reference counter is above zero; close errors
                // are swallowed and the field is cleared regardless, so a second call finds a null
                // connection.
                if( connection.refCounter.getCount() > 0){
                    // 接続されている場合、切断処理を行う
                    connection.close();
                }
            } catch ( Exception e ) {
                ;
            }
            connection = null;
        }

        return 0;
    }


    /*--[プリンタ状態確認]-------------------------------------------------*/

    /**
     * プリンタに対し現在の状態、設定の確認を行い、その結果をデバイスに保持する。<br>
     * この処理は、プリンタ状態、異常、設定の確認が主な目的。<br>
     * <br>
     * @return プリンタ操作の結果。 0:成功、1104:通信エラー
     */
    public final int readStatus(){
        // Always overwritten, either by queryStatus's result or by 1104 on any exception.
        int ret = 1101;
        byte[][] statusReceived = new byte[1][10];
        // Bit masks for the first seven reply characters, from 0x80 for the first down to 0x02 for
        // the seventh; bit 0x01 and the eighth character are never used here.
        final byte[] statusVal = { (byte)0x80, 0x40, 0x20, 0x10, 0x08,0x04, 0x02 };
        // The reply must start with eight characters from the class [N|Y] and then a carriage
        // return, e.g. "YNNNNNNN\r"; only a prefix match is needed, so the zero byte after the
        // nine copied bytes does not affect it.
        Pattern pattern = Pattern.compile("^[N|Y]{8}\\x0d");
        Arrays.fill(statusReceived[0], (byte)0);

        try {
            // ステータス要求
            ret = queryStatus(statusReceived);
            if( ret == 0 ){
                // 取り込んだデータのチェック
                Matcher matcher = pattern.matcher(new String(statusReceived[0]));
                if( ! matcher.find() ){
                    // 期待するデータがない
                    ret = 1104;
                }
            }

            // Each 'Y' sets its mask bit and anything else clears it, so "YNY..." sets 0x80 and
            // 0x20 and clears 0x40; bits change only when the whole reply checked out, so a failed
            // read leaves the previous status intact.
            if (ret == 0) {
                // ステータスの取得に成功
                for (int i = 0; i < 7; i++) {
                    if (statusReceived[0][i] == 'Y') {
                        status |= statusVal[i];
                    } else {
                        status &= ~(statusVal[i]);
                    }
                }
            }
        }catch ( Exception e ) {
            // Any exception, including one from queryStatus when no connection is open, becomes
            // 1104 instead of propagating.
            ret = 1104;
        }

        return ret;
    }

    /**
     * ステータス情報を取得する。<br>
     * この情報は、{@link #readStatus()} を実行することで内容が更新される。<br>
     * <br>
     * @return ステータス情報
     */
    public final int getStatus(){
        // It is 0 until the first successful readStatus, and neither disconnect nor reconnect
        // resets it.
        return status;
    }


    /*--[プリンタ操作]-------------------------------------------------*/

    /**
     * プリンタへデータを送信する。<br>
     * <br>
     *
     * @param commandBuffer コマンド格納バッファ。
     * @return 成功 … 0<br>
     * 失敗 … 1101 不正な引数<br>
     * @throws ProtocolException 送信エラー
     */
    public final int write(byte[] commandBuffer) throws ProtocolException {

        // データの引数チェック
        if( commandBuffer == null ){
            return 1101;
        }
        // Null and zero-length buffers return 1101 without reaching the port; send failures
        // surface as a ProtocolException from writeBytes.
        if( commandBuffer.length <= 0 ){
            return 1101;
        }

        // データ送信処理
        writeBytes(commandBuffer);

        return 0;
    }

    /**
     * 接続先へデータを送信する(通信オペレーション)。<br>
     * <br>
     *
     * @param buffer 送信データ
     * @return プリンタ操作の結果。
     * @throws ProtocolException 送信エラー
     */
    private int writeBytes(byte[] buffer) throws ProtocolException {
        if (buffer == null)
            throw new ProtocolException(1101);
        try {
            connection.send(buffer);

        } catch (PrinterException e) {
            // Translates the port's PrinterException codes: 1009 becomes 108, 1010 becomes 112 and
            // all others become 111.
            if( e.getErrorCode() == 1009 ){
                throw new ProtocolException(108);
            } else if( e.getErrorCode() == 1010 ){
                throw new ProtocolException(112);
            } else {
                throw new ProtocolException(111);
            }
        }

        return 0;
    }


    /*--[関数]-------------------------------------------------------------*/

    /**
     * プリンタライブラリのエラー情報を取得する。<br>
     * ライブラリのメソッドがプリンタライブラリの内部エラーを表す戻り値を返す場合<br>
     * プリンタライブラリのエラー情報を取得することができる。<br>
     *
     * @param msg エラーメッセージ (出力)
     * @return エラーコード
     */
    public final int getErrorMessage(String[] msg){

        // msg needs at least one element because slot 0 is always written; codes without a text,
        // including the 0 stored at the start of each open, give "" while the code itself is still
        // returned.
        switch ( errorCode ) {
            case 80001:
                msg[0] = "Exclusion error.";
                break;
            case 81101:
                msg[0] = "Socket open error.";
                break;
            case 81201:
                msg[0] = "Port open error.";
                break;
            case 82101:
                msg[0] = "Command send error.";
                break;
            case 82102:
                msg[0] = "No response error.";
                break;
            case 82103:
                msg[0] = "Receved data error.";
                break;
            default:
                msg[0] = "";
                break;
        }

        return errorCode;
    }


    /*--[プライベート関数]-------------------------------------------------*/

    /**
     * 文字セットリストの作成
     */
    private void initCharsets(){
        boolean retShiftJis = false;
        boolean retUtf8     = false;

        // Canonical names are compared in lower case and each alias is stored in lower case; the
        // loop stops once both charsets are found, and a runtime lacking one leaves that list
        // empty.
        for( Charset charset : charsets.values() ){
            if( retShiftJis == false
                    && charset.name().toLowerCase().equals("shift_jis") ){
                // Shift_JIS設定の確認
                for( String alias : charset.aliases() ){
                    shiftJisAliases.add(alias.toLowerCase());
                }
                retShiftJis = true;

            } else if( retUtf8 == false
                    && charset.name().toLowerCase().equals("utf-8") ){
                // UTF-8設定の確認
                for( String alias : charset.aliases() ){
                    utf8Aliases.add(alias.toLowerCase());
                }
                retUtf8 = true;
            }

            if( retShiftJis == true && retUtf8 == true ){
                break;
            }
        }
    }

    /**
     * プリンタステータスチェック
     */
    private int queryStatus(byte[][] statusReceived) throws ProtocolException {
        // リード用バッファ
        int read        = 0;
        int readSize    = 0;    // 1回の読み取りデータサイズ
        int offset      = 0;
        int startchar   = 0;
        int startIndex  = 0;
        // Sends the status request bytes 0x01 0x41 CR LF; the reply is gathered in Receive across
        // several receive calls within a two-second window.
        byte[] cmdbuf = { 0x01, 0x41, 0x0d, 0x0a };     // cmdbuf
        byte[] buf      = new byte[64];
        byte[] Receive  = new byte[64];
        int ret = 1104;

        // -- ステータス要求コマンドを送信する
        try {
            // 読み込み用スレッドの開始
            connection.startReading();

            // デバイス側へデータを送信
            connection.send(cmdbuf);

        }catch( Exception ex){
            // A failure to start the reader or to send, including a null connection, is rethrown
            // as a ProtocolException with this fixed message.
            throw new ProtocolException("The device can not perform the requested operation.", (byte) 0);
        }


        // -- 応答を受け取る
        pause();
        // 終端まで受信できたか
        boolean bReceData = false;
        // The 50 ms pause gives the printer time before the first read; receive errors in the loop
        // are ignored and polling goes on until the deadline.
        long EndTime = System.currentTimeMillis() + 2000L;


        // 上限2S
        while(EndTime - System.currentTimeMillis() > 0){
            // データ読み込み
            readSize = 0;
            try {
                readSize = connection.receive(buf);
                System.arraycopy(buf,0,Receive,read,readSize);
                read += readSize;
            } catch ( Exception e ) {
                ;
            }
            // The first 'Y' or 'N' in the gathered bytes marks the reply start and is not searched
            // for again; bytes before it, such as a leftover line feed, are skipped.
            if( read > 0 ){
                // 読み込み先頭がY or N データを探す
                if( startchar == 0 ){
                    for( offset = 0; offset < read; ++offset ){
                        // 始まりのステータス情報を探す
                        if( Receive[offset] == 'Y' || Receive[offset] == 'N' ){
                            // 始まりとして認識
                            startchar  = 1;
                            startIndex = offset;
                            break;
                        }
                    }
                }

                // 先頭を見付けることができた
                if( startchar != 0 ){
                    // The reply is complete when a carriage return lies at least nine bytes from
                    // the start, counting the CR itself: a start at index 1 needs the CR at index
                    // 9 or later, and an earlier CR keeps the loop waiting.
                    int recvLength  = 0;
                    // 最小の長さ確認
                    for( int i = startIndex; i< read; i++ ){
                        recvLength++;
                        if( Receive[i] == '\r'
                                && 9 <= recvLength ){
                            // 受信完了
                            bReceData = true;
                            break;
                        }
                    }
                }
            }
            if(bReceData){
                // 受信完了していれば処理打ち切り
                break;
            }
        }

        // Nine bytes from the reply start go into the caller's first row and 0 is returned; on
        // timeout the row is left untouched and 1104 is returned.
        if (bReceData == true) {
            // 受信したデータを取り込む
            System.arraycopy(Receive,startIndex,statusReceived[0],0,9);
            ret = 0;
        }

        return ret;
    }

    /**
     * オープンをリトライ
     */
    @SneakyThrows
    private void openWithRetry(int timeout, int portType, String connectStr, int portNumber, Context context, UsbDevice usbDevice) {
        long startMsec = 0;
        // timeout is the retry window in milliseconds; -1 means retry until a port opens, with
        // 10000 ms passed to the first open call.
        int  retryMsec = timeout;

        // -1指定の場合は、10秒(10,000msec)に再設定
        if( timeout == -1) {
            retryMsec = 10000;
        }

        boolean opened = false;
        ProtocolException exception = null;
        final int firstRetryMsec = retryMsec;

        errorCode = 0;
        startMsec = System.currentTimeMillis();
        // The do-while makes at least one attempt even with a timeout of 0; on success the port is
        // stored in connection and the loop ends.
        do{
            try {
                connection = (AbstractPort) PortRegistry.getInstance().open(portType, connectStr, portNumber, context, usbDevice, retryMsec);
                opened = true;
                break;
            } catch (PrinterException e) {
                // Each failure replaces exception, so only the last attempt's error is thrown.
                // 1002 becomes ProtocolException 112 and every other code becomes 60002. For codes
                // other than 1002 and 1009, errorCode records 81101 ("Socket open error.") when
                // the code is 20001 and 81201 otherwise.
                switch (e.getErrorCode()) {
                    case 1002:
                        exception = new ProtocolException(112);
                        break;
                    case 1009:
                        exception = new ProtocolException(60002, (byte) 0);
                        break;
                    default:
                        exception = new ProtocolException(60002, (byte) 0);
                        if (e.getErrorCode() == 20001)
                            errorCode = 81101;
                        else
                            errorCode = 81201;
                        break;
                }
                // A 200 ms pause follows a PrinterException and a 100 ms pause follows any other
                // exception, whose message is wrapped; interrupts during either pause are ignored.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {

                }
            } catch (Exception e) {
                exception = new ProtocolException(e.getMessage());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                }
            }
            // The time passed to the next open shrinks by the elapsed time, so with 5000 ms and
            // 1200 ms gone the next attempt gets 3800. The loop goes on while elapsed time stays
            // under timeout, or until an open succeeds when it is -1.
            retryMsec = firstRetryMsec - (int) (System.currentTimeMillis() - startMsec);
        }while(System.currentTimeMillis() - startMsec < timeout || timeout == -1);

        // SneakyThrows lets the checked ProtocolException escape even though no throws clause is
        // declared; exception is non-null here because each failed attempt assigns it.
        if( !opened ){
            // 接続できなかった場合は、例外を飛ばす
            throw exception;
        }
    }

    /**
     * プリンタに機種情報を問い合わせ、応答が対応機種の形式か確認する
     */
    @SneakyThrows
    private void queryModel() {
        String wholeStr = null;			// 対象文字格納用
        // リード用バッファ
        int read        = 0;
        int readSize    = 0;    // 1回の読み取りデータサイズ
        int offset      = 0;
        int startchar   = 0;
        // The model query bytes 0x02 0x76 CR LF, the command the connect methods' documentation
        // describes.
        byte[] cmdbuf = { 0x02, 0x76, 0x0d, 0x0a };     // cmdbuf
        byte[] buf    = new byte[64];     // 1回あたりの受信バッファ
        byte[] Receive    = new byte[64];     // 読み込み用バッファ
        long EndTime;
        boolean foundEnd = false;       // 終端(0x0d)を受信したか
        // Becomes 60001 once any data arrives, so a timeout after partial data throws 60001 and a
        // timeout with no data throws 60002.
        int exceptionCode = 60002;      // 受信失敗時の例外コード
        // Counts sends. The first send makes it 1, and each empty poll before any data resends
        // while the post-incremented value is still 2 or less. That allows at most two resends,
        // three sends in all, after which empty polls simply wait.
        int tCounter = 0;

        // -- 機種情報要求コマンドを送信する
        try {
            // 読み込み用スレッドの開始
            connection.startReading();

            // デバイス側へデータを送信
            connection.send(cmdbuf);
            // 送信回数を記憶させる
            tCounter++;
        } catch ( Exception e ){
            // A failed first send sets errorCode 82101 ("Command send error.") and throws 60002
            // before any read.
            errorCode = 82101;
            throw new ProtocolException(60002, (byte) 0);
        }


        // -- 応答を受け取る
        pause();
        EndTime        = System.currentTimeMillis() + 2000L;

        // 上限2S
        while(EndTime - System.currentTimeMillis() > 0){
            // データ読み込み
            readSize = 0;
            try {
                readSize = connection.receive(buf);
                System.arraycopy(buf,0,Receive,read,readSize);
                read += readSize;
            } catch ( Exception e ) {
                readSize = 0;
            }

            // Here the reply is complete at the first carriage return anywhere in the buffer, and
            // the whole buffer is rescanned after each read that delivers data.
            if( readSize > 0 ){
                // 読み込みを行うことができた
                exceptionCode = 60001;
                if( startchar == 0 ){
                    // ここにデータが入っていれば良いので、データの存在をチェック
                    startchar = 1;
                }

                if( startchar != 0 ){
                    for( offset = 0; offset < read; ++offset ){
                        // 終端は⏎(0x0d)
                        if( Receive[offset] == '\r' ){
                            // 終了
                            foundEnd = true;
                            break;
                        }
                    }
                }

            } else if( read == 0 ) {
                // 受信バッファが0件の場合は、送信回数に制限を入れてリトライの処理を行う
                if( tCounter++ > 2 ) {
                    continue;
                }
                // 2回までデータ再送信
                try {
                    // Resends and pauses 50 ms again; resends stop once any byte has arrived,
                    // because this branch requires read to be 0.
                    connection.send(cmdbuf);
                    pause();
                } catch ( Exception e ) {
                    errorCode = 82101;
                    throw new ProtocolException(60002, (byte) 0);
                }
            }
            // 終了検索の結果を見て処理判断を行う
            if( foundEnd ){
                // OKとして、ループ終了
                break;
            }

        }

        // 受信したデータを取り込む
        if (foundEnd) {
            // Decoded with the platform default charset, the reply must begin at its first byte
            // with two capitals, four digits, two capitals or digits and a CR, e.g. "AB1234C5\r",
            // or the same after a leading R or T. Any other reply sets 82103 ("Receved data
            // error.") and throws 60001.
            wholeStr = new String(Receive, 0, read);
            Pattern pattern = Pattern.compile("^[A-Z]{2}[0-9]{4}[0-9A-Z]{2}\\x0d");
            Matcher matcher = pattern.matcher(wholeStr);
            if( ! matcher.find() ){
                pattern = Pattern.compile("^[RT][A-Z]{2}[0-9]{4}[0-9A-Z]{2}\\x0d");
                matcher = pattern.matcher(wholeStr);
                if( ! matcher.find() ) {
                    // 期待しているデータではない
                    errorCode = 82103;
                    throw new ProtocolException(60001, (byte) 0);
                }
            }

        } else {
            // 受信に失敗した場合は例外発生
            errorCode = 82102;
            // With no CR within two seconds, errorCode 82102 ("No response error.") is set and
            // either 60002 or 60001 is thrown, depending on whether any data came.
            throw new ProtocolException(exceptionCode, (byte) 0);
        }

        return;
    }

    /**
     * 待ち時間を50mSec入れる
     */
    private static void pause() {
        long StartTime     = System.currentTimeMillis();
        long NowTime       = System.currentTimeMillis();
        long MaxTime       = 50L;

        // Each pass sleeps only the time still missing from 50 ms, and the loop repeats when a
        // sleep ends early or is interrupted, so the total wait is at least 50 ms.
        do {
            try {
                Thread.sleep(MaxTime - (NowTime - StartTime));
            } catch (Exception e) {

            }
        } while ((NowTime = System.currentTimeMillis()) - StartTime < MaxTime);
    }

}
