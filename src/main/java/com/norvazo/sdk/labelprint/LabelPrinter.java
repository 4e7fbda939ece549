package com.norvazo.sdk.labelprint;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.norvazo.csjlabellib.link.LoggingLabelPrinter;

/**
 * This class is responsible for connecting and sending a label to the printer.
 */
public class LabelPrinter extends LoggingLabelPrinter {

    /**
     * sets the context
     * @param context the Android context
     * @return result code
     */
    @Override
    public int setContext(Context context) {
        // Every override in this class only forwards its arguments, unchanged and in the same
        // order, to the matching method of LoggingLabelPrinter. Checks on null or out-of-range
        // values, and the meaning of each result code, therefore come from the superclass, not
        // from here.
        return super.setContext(context);
    }

    /**
     * returns the versionCode
     * @return the versionCode.
     */
    @Override
    public int getVersionCode() {
        return super.getVersionCode();
    }

    /**
     * returns the versionName
     * @return the versionName.
     */
    @Override
    public String getVersionName() {
        return super.getVersionName();
    }

    /**
     * connects to a label printer.
     * @param connectionType interface to connect over
     * @param address address of the printer
     * @return result code
     */
    @Override
    public int connect(int connectionType, String address) {
        // Each connect overload calls the super overload with the same parameter list, so the
        // argument types at the call site pick which connection path runs. A port or timeout is
        // passed on only when the caller supplies one.
        return super.connect(connectionType, address);
    }

    /**
     * connects to a label printer.
     * @param connectionType interface to connect over
     * @param address address of the printer
     * @param port port of the printer
     * @return result code
     */
    @Override
    public int connect(int connectionType, String address, int port) {
        return super.connect(connectionType, address, port);
    }

    /**
     * connects to a label printer.
     * @param connectionType interface to connect over
     * @param address address of the printer
     * @param port port of the printer
     * @param timeOut time out value
     * @return result code
     */
    @Override
    public int connect(int connectionType, String address, int port, int timeOut) {
        return super.connect(connectionType, address, port, timeOut);
    }

    /**
     * connects to a label printer.
     * @param connectionType interface to connect over
     * @param usbDevice usb device to connect
     * @return result code
     */
    @Override
    public int connect(int connectionType, UsbDevice usbDevice) {
        // This overload takes the UsbDevice object itself and no address string, and forwards it
        // as the same reference.
        return super.connect(connectionType, usbDevice);
    }


    /**
     * disconnects from a label printer.
     * @return result code
     */
    @Override
    public int disconnect() {
        return super.disconnect();
    }

    /**
     * checks the printer.
     * @return result code
     */
    @Override
    public int printerCheck() {
        return super.printerCheck();
    }

    /**
     * sends data to the printer.
     * @param data to send to the printer
     * @return result code
     */
    @Override
    public int sendData(byte[] data) {
        // The byte array is handed on as the same reference with no copy made in this class, and
        // an empty or null array is not screened here.
        return super.sendData(data);
    }

    /**
     * prints a label.
     * @param labelDesign label design to print
     * @param copies number of copies to print
     * @return result code
     */
    @Override
    public int print(LabelDesign labelDesign, int copies) {
        // copies is forwarded without any bound check in this class, so a count of zero or a
        // negative count is handled, or rejected, only by the superclass.
        return super.print(labelDesign, copies);
    }

    /**
     * store a Bitmap to the printer.
     * @param nvImageName Image name
     * @param path path of the image file
     * @param width image width
     * @param height image height
     * @param mode rotation 1-4
     * @return result code
     */
    @Override
    public int storeNVBitmap(String nvImageName, String path, int width, int height, int mode) {
        // The image arrives as a file path, not an Android Bitmap, and width, height and mode are
        // forwarded untouched alongside it.
        return super.storeNVBitmap(nvImageName, path, width, height, mode);
    }

    /**
     * clear buffer
     * @return result code
     */
    @Override
    public int clearOutput() {
        return super.clearOutput();
    }

    /**
     * search for label printer.
     * @param connectionType interface to search on
     * @param time time out value
     * @param error gets the result code in its first element
     * @return the printers found
     */
    @Override
    public String[] searchLabelPrinter(int connectionType, int time, int[] error) {
        // The returned array is whatever the superclass returns; this override neither copies nor
        // filters it, so an empty or null result reaches the caller as is.
        return super.searchLabelPrinter(connectionType, time, error);
    }


    /**
     * search for citizen printer.
     * @param connectionType interface to search on
     * @param time time out value
     * @param error gets the result code in its first element
     * @return list of printers found
     */
    @Override
    public CitizenPrinterInfo[] searchCitizenPrinter(int connectionType, int time, int[] error) {
        // error is forwarded as the same array reference, and the CitizenPrinterInfo array
        // comes back exactly as the superclass built it.
        return super.searchCitizenPrinter(connectionType,time,error);
    }


    /* Log functions */

    /**
     * Sets the logging.
     * @param logLevel The lowest logging level to output.
     * @param path directory of the log files under external storage
     * @param maxSizeMB largest size of a log file in MB
     */
    @Override
    public void setLog(int logLevel, String path, int maxSizeMB) {
        // Unlike the other methods in this class, setLog returns nothing, so this call gives the
        // caller no result code for the logging setup.
        super.setLog(logLevel, path, maxSizeMB);
    }


    /* Printer Specific */

    /**
     * set horizontal magnification
     * @param magnification value to set
     * @return result code
     */
    @Override
    public int setHorizontalMagnification(int magnification) {
        // Each setter returns the superclass result code and each getter returns the superclass
        // value. No field in this class caches a setting, so a get always reflects the superclass
        // state rather than a copy kept here.
        return super.setHorizontalMagnification(magnification);
    }

    /**
     * get horizontal magnification
     * @return the value
     */
    @Override
    public int getHorizontalMagnification() {
        return super.getHorizontalMagnification();
    }

    /**
     * set vertical magnification
     * @param magnification value to set
     * @return result code
     */
    @Override
    public int setVerticalMagnification(int magnification) {
        return super.setVerticalMagnification(magnification);
    }

    /**
     * get vertical magnification
     * @return the value
     */
    @Override
    public int getVerticalMagnification() {
        return super.getVerticalMagnification();
    }

    /**
     * set format attribute
     * @param attribute value to set
     * @return result code
     */
    @Override
    public int setFormatAttribute(int attribute) {
        return super.setFormatAttribute(attribute);
    }

    /**
     * get format attribute
     * @return the value
     */
    @Override
    public int getFormatAttribute() {
        return super.getFormatAttribute();
    }

    /**
     * set continuous media length
     * @param length value to set
     * @return result code
     */
    @Override
    public int setContinuousMediaLength(int length) {
        return super.setContinuousMediaLength(length);
    }

    /**
     * get continuous media length
     * @return the value
     */
    @Override
    public int getContinuousMediaLength() {
        return super.getContinuousMediaLength();
    }

    /**
     * set measurement unit
     * @param unit measurement unit
     * @return result code
     */
    @Override
    public int setMeasurementUnit(int unit) {
        return super.setMeasurementUnit(unit);
    }

    /**
     * get measurement unit
     * @return the value
     */
    @Override
    public int getMeasurementUnit() {
        return super.getMeasurementUnit();
    }

    /**
     * set print speed
     * @param speed value to set
     * @return result code
     */
    @Override
    public int setPrintSpeed(int speed) {
        return super.setPrintSpeed(speed);
    }

    /**
     * get print speed
     * @return the value
     */
    @Override
    public int getPrintSpeed() {
        return super.getPrintSpeed();
    }

    /**
     * set feed speed
     * @param speed value to set
     * @return result code
     */
    @Override
    public int setFeedSpeed(int speed) {
        return super.setFeedSpeed(speed);
    }

    /**
     * get feed speed
     * @return the value
     */
    @Override
    public int getFeedSpeed() {
        return super.getFeedSpeed();
    }

    /**
     * set slew speed
     * @param speed value to set
     * @return result code
     */
    @Override
    public int setSlewSpeed(int speed) {
        return super.setSlewSpeed(speed);
    }

    /**
     * get slew speed
     * @return the value
     */
    @Override
    public int getSlewSpeed() {
        return super.getSlewSpeed();
    }

    /**
     * set backup speed
     * @param speed value to set
     * @return result code
     */
    @Override
    public int setBackupSpeed(int speed) {
        return super.setBackupSpeed(speed);
    }

    /**
     * get backup speed
     * @return the value
     */
    @Override
    public int getBackupSpeed() {
        return super.getBackupSpeed();
    }

    /**
     * set print darkness
     * @param darkness value to set
     * @return result code
     */
    @Override
    public int setPrintDarkness(int darkness) {
        return super.setPrintDarkness(darkness);
    }

    /**
     * get print darkness
     * @return the value
     */
    @Override
    public int getPrintDarkness() {
        return super.getPrintDarkness();
    }

    /**
     * set double heat
     * @param doubleHeat value to set
     * @return result code
     */
    @Override
    public int setDoubleHeat(int doubleHeat) {
        return super.setDoubleHeat(doubleHeat);
    }

    /**
     * get double heat
     * @return the value
     */
    @Override
    public int getDoubleHeat() {
        return super.getDoubleHeat();
    }

    /**
     * set vertical offset
     * @param verticalOffset vertical Offset
     * @return result code
     */
    @Override
    public int setVerticalOffset(int verticalOffset) {
        return super.setVerticalOffset(verticalOffset);
    }

    /**
     * get vertical offset
     * @return the value
     */
    @Override
    public int getVerticalOffset() {
        return super.getVerticalOffset();
    }

    /**
     * set horizontal offset
     * @param horizontalOffset horizontal offset value
     * @return result code
     */
    @Override
    public int setHorizontalOffset(int horizontalOffset) {
        return super.setHorizontalOffset(horizontalOffset);
    }

    /**
     * get horizontal offset
     * @return the value
     */
    @Override
    public int getHorizontalOffset() {
        return super.getHorizontalOffset();
    }

    /**
     * set media handling
     * @param mediaHandling value to set
     * @return result code
     */
    @Override
    public int setMediaHandling(int mediaHandling) {
        return super.setMediaHandling(mediaHandling);
    }

    /**
     * get media handling
     * @return the value
     */
    @Override
    public int getMediaHandling() {
        return super.getMediaHandling();
    }

    /**
     * set start offset
     * @param startOffset value to set
     * @return result code
     */
    @Override
    public int setStartOffset(int startOffset) {
        return super.setStartOffset(startOffset);
    }

    /**
     * get start offset
     * @return the value
     */
    @Override
    public int getStartOffset() {
        return super.getStartOffset();
    }

    /**
     * set stop offset
     * @param stopOffset value to set
     * @return result code
     */
    @Override
    public int setStopOffset(int stopOffset) {
        return super.setStopOffset(stopOffset);
    }

    /**
     * get stop offset
     * @return the value
     */
    @Override
    public int getStopOffset() {
        return super.getStopOffset();
    }

    /**
     * set label sensor
     * @param labelSensor type of label sensor
     * @return result code
     */
    @Override
    public int setLabelSensor(int labelSensor) {
        return super.setLabelSensor(labelSensor);
    }

    /**
     * get label sensor
     * @return the value
     */
    @Override
    public int getLabelSensor() {
        return super.getLabelSensor();
    }

    /**
     * set print method
     * @param printMethod print method value
     * @return result code
     */
    @Override
    public int setPrintMethod(int printMethod) {
        return super.setPrintMethod(printMethod);
    }

    /**
     * get print method
     * @return the value
     */
    @Override
    public int getPrintMethod() {
        return super.getPrintMethod();
    }

    /**
     * set sensor location
     * @param sensorLocation value to set
     * @return result code
     */
    @Override
    public int setSensorLocation(int sensorLocation) {
        return super.setSensorLocation(sensorLocation);
    }

    /**
     * get sensor location
     * @return the value
     */
    @Override
    public int getSensorLocation() {
        return super.getSensorLocation();
    }

    /**
     * is command interpreter in action?
     * @return the value
     */
    @Override
    public int getCommandInterpreterInAction() {
        // These status queries return int, not boolean, and the superclass value is passed through
        // unchanged, so its full range reaches the caller without being narrowed to true or false.
        return super.getCommandInterpreterInAction();
    }

    /**
     * is paper error?
     * @return the value
     */
    @Override
    public int getPaperError() {
        return super.getPaperError();
    }

    /**
     * is ribbon end?
     * @return the value
     */
    @Override
    public int getRibbonEnd() {
        return super.getRibbonEnd();
    }

    /**
     * is batch processing?
     * @return the value
     */
    @Override
    public int getBatchProcessing() {
        return super.getBatchProcessing();
    }

    /**
     * is printing?
     * @return the value
     */
    @Override
    public int getPrinting() {
        return super.getPrinting();
    }

    /**
     * is print paused?
     * @return the value
     */
    @Override
    public int getPause() {
        return super.getPause();
    }

    /**
     * is waiting for peeling?
     * @return the value
     */
    @Override
    public int getWaitingForPeeling() {
        return super.getWaitingForPeeling();
    }
}
