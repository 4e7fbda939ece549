/*
 * Drives a label printer through one PrinterLink held at a time, a LabelParams object and a
 * DumpWriter. A connectLib overload opens the link over TCP/IP, Bluetooth, BLE or USB and keeps it
 * only when the connect call returns 0. The send methods then write bytes to that link and pass
 * the same bytes to the DumpWriter. print joins commands built from the LabelParams settings with
 * bytes taken from a LabelDesign. printerCheck reads a status byte into the same LabelParams, and
 * the status getters report it from there. setContext must come before a USB connect or a search,
 * since both read the stored Context.
 */
package com.norvazo.csjlabellib.link;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.norvazo.csjlabellib.Inf;
import com.norvazo.csjlabellib.command.CommandBuffer;
import com.norvazo.csjlabellib.command.LabelParams;
import com.norvazo.csjlabellib.command.NvBitmapCommand;
import com.norvazo.csjlabellib.device.search.PrinterDeviceInfo;
import com.norvazo.csjlabellib.device.search.PrinterSearcher;
import com.norvazo.csjlabellib.link2.ProtocolException;
import com.norvazo.csjlabellib.logging.DumpWriter;
import com.norvazo.sdk.labelprint.CitizenPrinterInfo;
import com.norvazo.sdk.labelprint.LabelDesign;

import java.nio.charset.Charset;

/**
 * Methods report through int codes: 0 is treated as success, 1002 means no open link, 1101 marks a
 * bad argument or mode, and 1104 marks an unexpected exception.
 */
public class LabelPrinterLib {

    // CSJロガー
    private DumpWriter dumpWriter = null;

    // データ送信の接続経路
    private PrinterLink connection;

    // コンテキスト保持用
    private Context context = null;

    // エラーメッセージ保持用
    private String lastError = "";

    // プリンターの設定・状態格納用
    private LabelParams printerStatus = null;

    // 利用可能な文字セットを事前に読み込む
    static {
        // The returned map is discarded; the call runs once, when the class is first loaded.
        Charset.availableCharsets();
    }

    /**
     * コンストラクター
     * 
     * 初期化を行います。
     */
    public LabelPrinterLib() {
        // Created once per instance, so settings made through the setters survive disconnecting
        // and reconnecting.
        printerStatus = new LabelParams();
        dumpWriter = new DumpWriter("CSJLabelLib");
    }

    
    
    /**
     * アプリケーションコンテキストを登録します。
     * 
     * USB接続等で使用します。
     * 
     * @param context :アプリケーションContext
     */
    public int setContext(Context context) {
        // A null context is refused with 1101 and any earlier context stays in place.
        if (context == null) {
            return 1101;
        }
        this.context = context;
        return 0;
    }

    
    /**
     * 通信ライブラリのバージョンを取得します。
     */
    public int getVersionCode() {
        return Inf.SDK_VERSION_CODE;
    }

    
    /**
     * 通信ライブラリのバージョンを取得します。
     */
    public String getVersionName() {
        return Inf.SDK_VERSION_NAME;
    }

    
    
    
    
    
    /**
     * ライブラリのエラーメッセージを取得します。
     * （内部向け）
     */
    protected String getLastError() {
        // Reading clears the message, so a second call returns an empty string until another
        // connect fails.
        String ret = lastError;
        lastError = "";
        return ret;
    }

    
    /**
     * ライブラリを初期化します。
     * （内部向け）
     */
    protected int connectLib(int connectMode, String address) {
        // Port 9100 reaches the link only in mode 0; the Bluetooth, BLE and USB branches never
        // read the port.
        return connectLib(connectMode, address, 9100);
    }

    
    /**
     * ライブラリを初期化します。
     * （内部向け）
     */
    protected int connectLib(int connectMode, String address, int port) {

        int ret = 0;
        // Starts at 8000 ms. Only mode 0 lowers it, to 4000 ms, and an unknown mode keeps 8000 and
        // is then refused with 1101 by the four-argument overload.
        int timeout = 8000;

        switch (connectMode) {
        case 0:
            timeout = 4000;
            break;
        case 1:
            timeout = 8000;
            break;
        case 2:
            timeout = 8000;
            break;
        case 3:
            timeout = 8000;
            break;
        default:
            break;
        }
        ret = connectLib(connectMode, address, port, timeout);

        return ret;
    }

    
    /**
     * ライブラリを初期化します。
     * （内部向け）
     */
    protected int connectLib(int connectMode, String address, int port, int timeout) {
        int ret = 0;
        // The message is cleared before the 1001 check, so a refused call also wipes an earlier
        // error text.
        lastError = "";
        try {
            // An existing link is left untouched; the caller must disconnect before connecting
            // again.
            if (null != connection) {
                return 1001;
            }
            connection = new PrinterLink();

            // Timeouts below one second are raised, so 500 becomes 1000. The USB branch does not
            // pass a timeout at all.
            if(timeout < 1000) {
                timeout = 1000;
            }
            try {
                switch (connectMode) {
                case 0:// TCP/IP
                    if (null != connection) {
                        ret = connection.connectNetwork(address, port, timeout);
                    }
                    break;
                case 1:// BD
                    if (null != connection) {
                        ret = connection.connectBluetooth(address, false, timeout);
                    }
                    break;
                case 2:// BLE
                    if (null != connection) {
                        ret = connection.connectBluetooth(address, true, timeout);
                    }
                    break;
                case 3:// USB
                    if (null != connection) {
                        // A null device is passed, so device choice is left to PrinterLink. The
                        // context is whatever setContext stored, which may still be null.
                        ret = connection.connectUsb(context, null);
                    }
                    break;
                default:
                    ret = 1101;
                    break;
                }
            } catch (ProtocolException e) {

                // Sub code 60001 becomes 1004, 60003 becomes 1005, and any other sub code becomes
                // 1003.
                if(e.getSubCode() == 60001) {
                    ret = 1004;
                }
                else if(e.getSubCode() == 60003) {                 
                    ret = 1005;
                }
                else {
                    ret = 1003;
                }

                // The one-element array is an out parameter for the message. A nonzero detail code
                // is appended in brackets, so message X with code 12 is stored as X(12).
                String[] msg = new String[1];
                int errorCode = connection.getErrorMessage(msg);
                if (errorCode != 0) {
                    msg[0] = msg[0] + "(" + errorCode + ")";
                }
                lastError = msg[0];
            }

            // Any nonzero result disconnects and drops the link, so connection returns to null and
            // a later connectLib is not blocked by the 1001 guard.
            if (ret != 0) {
                if (null != connection) {
                    connection.disconnect();
                }
                connection = null;
            }
        } catch (Exception e) {
            ret = 1104;
            Log.e("CSJLabelLib", e.toString());
            lastError = e.toString();
            if (null != connection) {
                connection.disconnect();
            }
            connection = null;
        }

        return ret;
    }
    
    

    /**
     * 通信を開始します。
     * （内部向け）
     */
    protected int connectLib(int connectMode, UsbDevice device) {

        // Same guard, error mapping and cleanup as the address-based overload, but only mode 3 is
        // accepted and the given UsbDevice is passed on; any other mode gets 1101 and the new link
        // is discarded.
        int ret = 0;
        lastError = "";

        try {
            if (null != connection) {
                return 1001;
            }
            connection = new PrinterLink();

            try {

                switch (connectMode) {
                case 3:// USB
                    if (null != connection) {
                        ret = connection.connectUsb(context, device);
                    }
                    break;
                default:
                    ret = 1101;
                    break;
                }
            } catch (ProtocolException e) {

                if(e.getSubCode() == 60001) {
                    ret = 1004;
                }
                else if(e.getSubCode() == 60003) {                 
                    ret = 1005;
                }
                else {
                    ret = 1003;
                }

                String[] msg = new String[1];
                int errorCode = connection.getErrorMessage(msg);
                if (errorCode != 0) {
                    msg[0] = msg[0] + "(" + errorCode + ")";
                }
                lastError = msg[0];
            }

            if (ret != 0) {
                if (null != connection) {
                    connection.disconnect();
                }
                connection = null;
            }
        } catch (Exception e) {
            ret = 1104;
            Log.e("CSJLabelLib", e.toString());
            lastError = e.toString();
            if (null != connection) {
                connection.disconnect();
            }
            connection = null;
        }

        return ret;
    }

    
    /**
     * 通信を切断します。
     * （内部向け）
     */
    protected int disconnect() {

        int ret = 0;

        try {
            // With no link the result is 1002 and nothing is called.
            if (null != connection) {
                ret = connection.disconnect();
            } else {
                ret = 1002;
            }
            // The link is kept when its disconnect returns nonzero, so the caller can try again.
            // Without this, connection would stay non-null and block new connects.
            if (ret == 0) {
                connection = null;
            }
        } catch (Exception e) {
            // An exception also yields 1002 but leaves connection set.
            ret = 1002;
            Log.e("CSJLabelLib", e.toString());
        }

        return ret;
    }



    
    
    
    
    
    

    /**
     * プリンターのステータス確認を行います。
     */
    public int printerCheck() {

        int ret = 0;
        if (null != connection) {
            // The flags change only when readStatus returns 0; on failure they keep their previous
            // values and the read's code is returned.
            ret = connection.readStatus();
            if (ret == 0) {
                // Bits 7 down to 1 each become a 0/1 flag and bit 0 is ignored. For example,
                // status 0x48 sets the paper error and printing flags to 1 and the other five to
                // 0.
                int status = connection.getStatus();

                printerStatus.setCommandInterpreterInAction((status & 0x80) != 0 ? 1 : 0);
                printerStatus.setPaperError((status & 0x40) != 0 ? 1 : 0);
                printerStatus.setRibbonEnd((status & 0x20) != 0 ? 1 : 0);
                printerStatus.setBatchProcessing((status & 0x10) != 0 ? 1 : 0);
                printerStatus.setPrinting((status & 0x08) != 0 ? 1 : 0);
                printerStatus.setPause((status & 0x04) != 0 ? 1 : 0);
                printerStatus.setWaitingForPeeling((status & 0x02) != 0 ? 1 : 0);
            }
        } else {
            ret = 1002;
        }
        return ret;
    }

    
    /**
     * 任意のデータをプリンターへ送信します。
     */
    public int sendData(byte[] data) {
        int ret = 0;
        try {
            if (null != connection) {
                // The bytes go to the dump for every write result except 1002, so data from other
                // failed writes is still dumped.
                ret = connection.write(data);
                if (ret != 1002) {
                   dumpWriter.write(data);
                }
            } else {
                ret = 1002;
            }
        } catch (ProtocolException e) {
            // Protocol errors are translated by mapErrorCode. Any other exception, including one
            // from the dump write, gives 1104.
            ret = mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
            ret = 1104;
        }

        return ret;
    }
    

    /**
     * 生成済みの印刷データをプリンターへ送信します。
     */
    public int print(LabelDesign design, int copies) {
        CommandBuffer buf = new CommandBuffer();

        // A null design is refused before any command is built, and nothing is sent.
        if(design == null) {
            return 1101;
        }

        byte[] label = printerStatus.buildLabelCommands();
        // sysio with 1001 supplies the image bytes and sysio with 1002 the design's command bytes.
        // Empty design commands abort with 1101 before anything is written.
        byte[] imgCmd = (byte[]) design.sysio(1001, null);
        byte[] head = printerStatus.buildHeaderCommands();
        byte[] cmd = (byte[]) design.sysio(1002, null);
        if (cmd.length == 0) {
            return 1101;
        }
        // Cut commands come from the current LabelParams settings and are appended only when
        // non-empty.
        byte[] cut = printerStatus.buildCutCommands();

        // 枚数指定（1～9999の範囲外は空）
        CommandBuffer copyBuf = new CommandBuffer();
        byte[] copyCmd;
        // A count of 25 becomes the ASCII text Q0025 followed by a carriage return. A count
        // outside 1 to 9999 leaves the buffer empty, and the check below then aborts with 1101, so
        // nothing is sent.
        if (copies > 0 && 9999 >= copies) {
            StringBuffer sb = new StringBuffer();
            sb.append("Q");
            sb.append(String.format("%04d", Integer.valueOf(copies)));
            copyBuf.append(sb.toString().getBytes(Charset.forName("US-ASCII")));
            copyBuf.append((new byte[] {0x0d}));
            copyCmd = copyBuf.toByteArray();
        } else {
            copyCmd = copyBuf.toByteArray();
        }
        if (copyCmd.length == 0) {
            return 1101;
        }
        byte[] feed = null;

        // Bytes are sent in this order: label settings, image, header, design commands, cut,
        // quantity, E with a carriage return, then feed commands when any exist.
        buf.append(label);
        buf.append(imgCmd);
        buf.append(head);
        buf.append(cmd);
        if(cut.length > 0) {
            buf.append(cut);
        }
        buf.append(copyCmd);
		buf.append((new byte[] {'E', 0x0d}));
        feed = printerStatus.buildFeedCommands();
        if(feed.length > 0) {
            buf.append(feed);
        }

        
        int ret = 0;
        try {
            if (null != connection) {
                // The buffer is turned into an array once for the write and again for the dump;
                // both calls read the same buffered content.
                ret = connection.write(buf.toByteArray());
                if (ret != 1002) {
                   dumpWriter.write(buf.toByteArray());
                }
            } else {
                ret = 1002;
            }
        } catch (ProtocolException e) {
            ret = mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
            ret = 1104;
        }

        return ret;
    }
    
    
    /**
     * NVビットマップ画像を格納します。
     */
    public int storeNVBitmap(String name, String path, int width, int height, int mode) {

        int ret = 0;

        NvBitmapCommand nvcmd = new NvBitmapCommand();

        // build's nonzero result is returned unchanged and nothing is written. The link is checked
        // only after a successful build.
        ret = nvcmd.build(name, path, width, height, mode);
        if(ret != 0) {
            return ret;
        }

        try {
            if (null != connection) {
                // Same write, dump and error mapping as sendData, applied to the built NV bitmap
                // bytes.
                ret = connection.write(nvcmd.toBytes());
                if (ret != 1002) {
                    dumpWriter.write(nvcmd.toBytes());
                }
            } else {
                ret = 1002;
            }
        } catch (ProtocolException e) {
            ret = mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
            ret = 1104;
        }

        return ret;
    }
    
    


    /**
     * プリンターの処理をクリアします。
     */
    public int clearOutput() {

        int ret = 0;

        CommandBuffer buf = new CommandBuffer();

        // These three bytes are the whole payload; they go out through the same write, dump and
        // error path as sendData.
        buf.append((new byte[] {0x01, 'C', 0x0d}));
        
        try {
            if (null != connection) {
                ret = connection.write(buf.toByteArray());
                if (ret != 1002) {
                    dumpWriter.write(buf.toByteArray());
                }
            } else {
                ret = 1002;
            }
        } catch (ProtocolException e) {
            ret = mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
            ret = 1104;
        }

        return ret;
    }




    /**
     * アクセス可能なCSJプリンターを検索します
     */
    public String[] searchLabelPrinter(int connectMode, int timeout, int[] error) {
        try {
            // A new searcher is made per call and given the stored context, which may be null if
            // setContext was never called.
            PrinterSearcher searcher = new PrinterSearcher();
            searcher.setContext(this.context);
            // With an error array the code is written there; without one the two-argument search
            // is used and any code is lost.
            if (error != null) {
                return searcher.search(connectMode, timeout, error);
            }
            return searcher.search(connectMode, timeout);
        } catch (Exception e) {
            // On an exception the caller sees 1104, when an array was given, and an empty array
            // instead of a result.
            if (error != null) {
                error[0] = 1104;
            }
        }
        return new String[0];
    }

    
    
    


    
    /**
     * アクセス可能なCSJプリンターを検索します
     * 
     * @param connectMode : 検索したい接続口
     *     0:LAN, それ以外:Bluetooth系
     * @param timeout : タイムアウト時間
     * @param error : エラーコード格納
     * @return プリンター情報の配列
     *     
     * LANの場合はIPアドレスとMACアドレス、それ以外の場合はBDアドレスとデバイス名が格納されます。
     * 検索に失敗した場合は0件で返されます。
     * 
     */
    public CitizenPrinterInfo[] searchCitizenPrinter(int connectMode, int timeout, int[] error) {

        // The search's own return value is ignored; ec only carries its code, which is copied to
        // the caller's array when one is given.
        int[] ec = new int[1];

        try {
            PrinterSearcher searcher = new PrinterSearcher();
            searcher.setContext(this.context);
            searcher.search(connectMode, timeout, ec);
            if (error != null) {
                error[0] = ec[0];
            }
            // Devices are read from PrinterSearcher's static getDevices after a search that
            // returned 0. Any nonzero code falls through to an empty array.
            if (ec[0] == 0) {
                PrinterDeviceInfo[] info = PrinterSearcher.getDevices();
                CitizenPrinterInfo[] allInfo = new CitizenPrinterInfo[info.length];

                for (int i = 0; i < allInfo.length; i++) {
                    allInfo[i] = new CitizenPrinterInfo();
                    // Mode 0 fills the IP and MAC fields from ip and address. Every other mode
                    // fills the BD address and name from address and name. The unused fields are
                    // set to empty strings, not left null.
                    if (0 == connectMode) {
                        allInfo[i].ipAddress = info[i].ip;
                        allInfo[i].macAddress = info[i].address;
                        allInfo[i].bdAddress = "";
                        allInfo[i].deviceName = "";
                    } else {
                        allInfo[i].ipAddress = "";
                        allInfo[i].macAddress = "";
                        allInfo[i].bdAddress = info[i].address;
                        allInfo[i].deviceName = info[i].name;
                    }
                }
                return allInfo;
            }
        } catch (Exception e) {
            if (error != null) {
                error[0] = 1104;
            }
        }

        return new CitizenPrinterInfo[0];
    }


    
    
    
    
    /**
     * 横（ＨＴ）方向の倍率を設定します。
     */
    public int setHorizontalMagnification(int magnification) {
        // Setters pass the value to LabelParams and return its code. The stored value reaches the
        // printer only through the build*Commands calls made in print, not when it is set.
        return printerStatus.setHorizontalMagnification(magnification);
    }

    /**
     * 横（ＨＴ）方向の倍率を取得します。
     */
    public int getHorizontalMagnification() {
        return printerStatus.getHorizontalMagnification();
    }
    /**
     * 縦（ＶＴ）方向の倍率を設定します。
     */
    public int setVerticalMagnification(int magnification) {
        return printerStatus.setVerticalMagnification(magnification);
    }
    /**
     * 縦（ＶＴ）方向の倍率を取得します。
     */
    public int getVerticalMagnification() {
        return printerStatus.getVerticalMagnification();
    }
    /**
     * フォーマット属性を設定します。
     */
    public int setFormatAttribute(int attribute) {
        return printerStatus.setFormatAttribute(attribute);
    }
    /**
     * フォーマット属性を取得します。
     */
    public int getFormatAttribute() {
        return printerStatus.getFormatAttribute();
    }


    /**
     * 連続印刷時の紙長を設定します。
     */
    public int setContinuousMediaLength(int attribute) {
        return printerStatus.setContinuousMediaLength(attribute);
    }

    /**
     * 連続印刷時の紙長を取得します。
     */
    public int getContinuousMediaLength() {
        return printerStatus.getContinuousMediaLength();
    }

    
    /**
     * 測定単位を設定します。
     */
    public int setMeasurementUnit(int attribute) {
        return printerStatus.setMeasurementUnit(attribute);
    }

    /**
     * 測定単位を取得します。
     */
    public int getMeasurementUnit() {
        return printerStatus.getMeasurementUnit();
    }

    
    /**
     * 印刷速度を設定します。
     */
    public int setPrintSpeed(int attribute) {
        return printerStatus.setPrintSpeed(attribute);
    }

    /**
     * 印刷速度を取得します。
     */
    public int getPrintSpeed() {
        return printerStatus.getPrintSpeed();
    }

    
    /**
     * 繰り出し速度を設定します。
     */
    public int setFeedSpeed(int attribute) {
        return printerStatus.setFeedSpeed(attribute);
    }

    /**
     * 繰り出し速度を取得します。
     */
    public int getFeedSpeed() {
        return printerStatus.getFeedSpeed();
    }

    /**
     * スルー速度を設定します。
     */
    public int setSlewSpeed(int attribute) {
        return printerStatus.setSlewSpeed(attribute);
    }

    /**
     * スルー速度を取得します。
     */
    public int getSlewSpeed() {
        return printerStatus.getSlewSpeed();
    }

    /**
     * バックアップ速度を設定します。
     */
    public int setBackupSpeed(int attribute) {
        return printerStatus.setBackupSpeed(attribute);
    }
    /**
     * バックアップ速度を取得します。
     */
    public int getBackupSpeed() {
        return printerStatus.getBackupSpeed();
    }

    /**
     * 印刷濃度を設定します。
     */
    public int setPrintDarkness(int attribute) {
        return printerStatus.setPrintDarkness(attribute);
    }

    /**
     * 印刷濃度を取得します。
     */
    public int getPrintDarkness() {
        return printerStatus.getPrintDarkness();
    }

    
    /**
     * ダブルヒートを設定します。
     */
    public int setDoubleHeat(int attribute) {
        return printerStatus.setDoubleHeat(attribute);
    }

    /**
     * ダブルヒートを取得します。
     */
    public int getDoubleHeat() {
        return printerStatus.getDoubleHeat();
    }

    
    /**
     * 垂直方向オフセットを設定します。
     */
    public int setVerticalOffset(int attribute) {
        return printerStatus.setVerticalOffset(attribute);
    }

    /**
     * 垂直方向オフセットを取得します。
     */
    public int getVerticalOffset() {
        return printerStatus.getVerticalOffset();
    }

    
    /**
     * 水平方向オフセットを設定します。
     */
    public int setHorizontalOffset(int attribute) {
        return printerStatus.setHorizontalOffset(attribute);
    }

    /**
     * 水平方向オフセットを取得します。
     */
    public int getHorizontalOffset() {
        return printerStatus.getHorizontalOffset();
    }

    
    /**
     * メディア取り扱いを設定します。
     */
    public int setMediaHandling(int attribute) {
        return printerStatus.setMediaHandling(attribute);
    }

    /**
     * メディア取り扱いを取得します。
     */
    public int getMediaHandling() {
        return printerStatus.getMediaHandling();
    }

    /**
     * 印刷開始オフセットを設定します。
     */
    public int setStartOffset(int attribute) {
        return printerStatus.setStartOffset(attribute);
    }

    /**
     * 印刷開始オフセットを取得します。
     */
    public int getStartOffset() {
        return printerStatus.getStartOffset();
    }

    /**
     * 印刷停止オフセットを設定します。
     */
    public int setStopOffset(int attribute) {
        return printerStatus.setStopOffset(attribute);
    }

    /**
     * 印刷停止オフセットを取得します。
     */
    public int getStopOffset() {
        return printerStatus.getStopOffset();
    }

    
    /**
     * ラベルセンサーを設定します。
     */
    public int setLabelSensor(int attribute) {
        return printerStatus.setLabelSensor(attribute);
    }

    /**
     * ラベルセンサーを取得します。
     */
    public int getLabelSensor() {
        return printerStatus.getLabelSensor();
    }

    
    /**
     * 印刷方式を設定します。
     */
    public int setPrintMethod(int attribute) {
        return printerStatus.setPrintMethod(attribute);
    }

    /**
     * 印刷方式を取得します。
     */
    public int getPrintMethod() {
        return printerStatus.getPrintMethod();
    }
    
    
    /**
     * センサーの位置を設定します。
     */
    public int setSensorLocation(int attribute) {
        return printerStatus.setSensorLocation(attribute);
    }
    
    /**
     * センサーの位置を取得します。
     */
    public int getSensorLocation() {
        return printerStatus.getSensorLocation();
    }

    
    /**
     * コマンドインタプリタがビジー状態かを取得します。
     * 1がビジー状態です。
     */
    public int getCommandInterpreterInAction() {
        // The status getters return what the last successful printerCheck stored. Before any such
        // call they return whatever LabelParams starts with.
        return printerStatus.getCommandInterpreterInAction();
    }
    /**
     * ペーパーエラーをチェックします。
     * 1がエラーです。
     */
    public int getPaperError() {
        return printerStatus.getPaperError();
    }
    /**
     * リボンエンドをチェックします。
     * 1がリボンをセットしていないか使い終わっています。
     */
    public int getRibbonEnd() {
        return printerStatus.getRibbonEnd();
    }
    /**
     * 印刷処理がビジー状態かを取得します。
     * 1がビジー状態です。
     */
    public int getBatchProcessing() {
        return printerStatus.getBatchProcessing();
    }
    /**
     * 印刷中かをチェックします。
     * 1が印刷中です。
     */
    public int getPrinting() {
        return printerStatus.getPrinting();
    }
    /**
     * 印刷休止状態かをチェックします。
     * 1が休止状態です。
     */
    public int getPause() {
        return printerStatus.getPause();
    }
    /**
     * ラベル剥離待ち状態かをチェックします。
     * 1がラベルが排紙されて剥離待ちの状態です。
     */
    public int getWaitingForPeeling() {
        return printerStatus.getWaitingForPeeling();
    }

    
    // 通信層のエラーコードをライブラリのエラーコードへ変換します。
    private static int mapErrorCode(int code, int subCode) {
        // Unlisted codes fall back to 1101. Code 114 maps by sub code, and an unlisted sub code
        // also keeps 1101. For example, code 114 with sub code 207 gives 1203, while sub code 206
        // gives 1204.
        int errorCode = 1101;
        switch (code) {
        case 106:
            errorCode = 1101;
            break;
        case 108:
            errorCode = 1102;
            break;
        case 109:
            errorCode = 1103;
            break;
        case 111:
            errorCode = 1104;
            break;
        case 112:
            errorCode = 1105;
            break;
        case 114:
            switch (subCode) {
            case 201:
                errorCode = 1201;
                break;
            case 203:
                errorCode = 1202;
                break;
            case 206:
                errorCode = 1204;
                break;
            case 207:
                errorCode = 1203;
                break;
            }
            break;
        }
        return errorCode;
    }

}
