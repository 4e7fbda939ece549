package com.norvazo.csjlabellib.command;

import java.nio.charset.Charset;

public final class LabelParams {
    // 999999 marks a parameter that is not set and is left out of the commands
    private int speed = 1; // [1-2]
    private int contrast = 1; // [1-3]
    private int reverse = 999999; // [0-1]
    private int labelWidth = 999999; // [1-9999]
    private int mirror = 999999; // [0-1]
    private int fontSize = 999999; // [1-33]
    private int codePage = 999999; // [1-33]
    private int barcodeHeight = 999999; // [1-33]
    private int barcodeWidth = 999999; // [1-24] except 9
    private int charSpacing = 999999; // [0-30]
    private int printSpeed = 999999; // [0-1]
    private int pageLength = 999999; // [0-9999]
    private int gapDistance = 999999; // [0-9999]
    private int printDirection = 999999; // [0-7]
    private int xPosition = 999999; // [220-813]
    private int yPosition = 999999; // [0-9999]
    private int printMode = 999999; // [0-2]
    private int cutMode = 999999; // [0-1]
    private int tearOff = 999999; // [0-1]
    private int copyCount = 999999;
    private int delayMillis = 999999;
    private int reserveSpace = 999999;
    private int fontStyle = 999999;
    private int locationX = 999999;
    private int locationY = 999999;
    private int checksum = 999999;

    public final int setSpeed(int speed) {
        if (speed <= 0 || 2 < speed) {
            return 1101;
        }
        this.speed = speed;
        return 0;
    }
    public final int getSpeed() {return speed;}

    public final int setContrast(int contrast) {
        if (contrast <= 0 || 3 < contrast) {
            return 1101;
        }
        this.contrast = contrast;
        return 0;
    }
    public final int getContrast() {return contrast;}

    public final int setReverse(int reverse) {
        if ((reverse < 0 || 1 < reverse) &&
                reverse != 999999) {
            return 1101;
        }
        this.reverse = reverse;
        return 0;
    }
    public final int getReverse() {return reverse;}

    public final int setLabelWidth(int labelWidth) {
        if ((labelWidth <= 0 || 9999 < labelWidth) &&
                labelWidth != 999999) {
            return 1101;
        }
        this.labelWidth = labelWidth;
        return 0;
    }
    public final int getLabelWidth() {return labelWidth;}

    public final int setMirror(int mirror) {
        if ((mirror < 0 || 1 < mirror) &&
                mirror != 999999) {
            return 1101;
        }
        this.mirror = mirror;
        return 0;
    }
    public final int getMirror() {return mirror;}

    public final int setFontSize(int fontSize) {
        if ((fontSize <= 0 || 33 < fontSize) &&
                fontSize != 999999) {
            return 1101;
        }
        this.fontSize = fontSize;
        return 0;
    }
    public final int getFontSize() {return fontSize;}

    public final int setCodePage(int codePage) {
        if ((codePage <= 0 || 33 < codePage) &&
                codePage != 999999) {
            return 1101;
        }
        this.codePage = codePage;
        return 0;
    }
    public final int getCodePage() {return codePage;}

    public final int setBarcodeHeight(int barcodeHeight) {
        if ((barcodeHeight <= 0 || 33 < barcodeHeight) &&
                barcodeHeight != 999999) {
            return 1101;
        }
        this.barcodeHeight = barcodeHeight;
        return 0;
    }
    public final int getBarcodeHeight() {return barcodeHeight;}

    public final int setBarcodeWidth(int barcodeWidth) {
        if (((barcodeWidth <= 0 || 24 < barcodeWidth) || barcodeWidth == 9) &&
                barcodeWidth != 999999) {
            return 1101;
        }
        this.barcodeWidth = barcodeWidth;
        return 0;
    }
    public final int getBarcodeWidth() {return barcodeWidth;}

    public final int setCharSpacing(int charSpacing) {
        if ((charSpacing < 0 || 30 < charSpacing) &&
                charSpacing != 999999) {
            return 1101;
        }
        this.charSpacing = charSpacing;
        return 0;
    }
    public final int getCharSpacing() {return charSpacing;}

    public final int setPrintSpeed(int printSpeed) {
        if ((printSpeed < 0 || 1 < printSpeed) &&
                printSpeed != 999999) {
            return 1101;
        }
        this.printSpeed = printSpeed;
        return 0;
    }
    public final int getPrintSpeed() {return printSpeed;}

    public final int setPageLength(int pageLength) {
        if ((pageLength < 0 || 9999 < pageLength) &&
                pageLength != 999999) {
            return 1101;
        }
        this.pageLength = pageLength;
        return 0;
    }
    public final int getPageLength() {return pageLength;}

    public final int setGapDistance(int gapDistance) {
        if ((gapDistance < 0 || 9999 < gapDistance) &&
                gapDistance != 999999) {
            return 1101;
        }
        this.gapDistance = gapDistance;
        return 0;
    }
    public final int getGapDistance() {return gapDistance;}

    public final int setPrintDirection(int printDirection) {
        if ((printDirection < 0 || 7 < printDirection) &&
                printDirection != 999999) {
            return 1101;
        }
        this.printDirection = printDirection;
        return 0;
    }
    public final int getPrintDirection() {return printDirection;}

    public final int setXPosition(int xPosition) {
        if ((xPosition < 220 || 813 < xPosition) &&
                xPosition != 999999) {
            return 1101;
        }
        this.xPosition = xPosition;
        return 0;
    }
    public final int getXPosition() {return xPosition;}

    public final int setYPosition(int yPosition) {
        if ((yPosition < 0 || 9999 < yPosition) &&
                yPosition != 999999) {
            return 1101;
        }
        this.yPosition = yPosition;
        return 0;
    }
    public final int getYPosition() {return yPosition;}

    public final int setPrintMode(int printMode) {
        if ((printMode < 0 || 2 < printMode) &&
                printMode != 999999) {
            return 1101;
        }
        if (printMode == 0) {
            if (labelWidth <= 0 || 9999 < labelWidth) { // labelWidth illegal
                return 1101;
            }
        }
        this.printMode = printMode;
        return 0;
    }
    public final int getPrintMode() {return printMode;}

    public final int setCutMode(int cutMode) {
        if ((cutMode < 0 || 1 < cutMode) &&
                cutMode != 999999) {
            return 1101;
        }
        this.cutMode = cutMode;
        return 0;
    }
    public final int getCutMode() {return cutMode;}

    public final int setTearOff(int tearOff) {
        if ((tearOff < 0 || 1 < tearOff) &&
                tearOff != 999999) {
            return 1101;
        }
        this.tearOff = tearOff;
        return 0;
    }
    public final int getTearOff() {return tearOff;}

    public final int setCopyCount(int copyCount) {
        this.copyCount = copyCount;
        return 0;
    }
    public final int getCopyCount() {return copyCount;}

    public final int setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
        return 0;
    }
    public final int getDelayMillis() {return delayMillis;}

    public final int setReserveSpace(int reserveSpace) {
        this.reserveSpace = reserveSpace;
        return 0;
    }
    public final int getReserveSpace() {return reserveSpace;}

    public final int setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        return 0;
    }
    public final int getFontStyle() {return fontStyle;}

    public final int setLocationX(int x) {
        this.locationX = x;
        return 0;
    }
    public final int getLocationX() {return locationX;}

    public final int setLocationY(int y) {
        this.locationY = y;
        return 0;
    }
    public final int getLocationY() {return locationY;}

    public final int setChecksum(int checksum) {
        this.checksum = checksum;
        return 0;
    }
    public final int getChecksum() {return checksum;}

    public final byte[] buildLabelCommands() {
        CommandBuffer out = new CommandBuffer();
        out.append(new byte[]{});
        switch (printDirection) {
            case 0:
                out.append(new byte[]{});
                out.append(new byte[]{});
                break;
            case 1:
                out.append(new byte[]{});
                out.append(new byte[]{});
                break;
            case 2:
                out.append(new byte[]{});
                out.append(new byte[]{});
                break;
            case 3:
                out.append(new byte[]{});
                out.append(new byte[]{});
                break;
            case 4:
                out.append(new byte[]{});
                out.append(new byte[]{});
                break;
            case 5:
                out.append(new byte[]{});
                out.append(new byte[]{});
                break;
            case 6:
                out.append(new byte[]{});
                out.append(new byte[]{});
                break;
            case 7:
                out.append(new byte[]{});
                out.append(new byte[]{});
                out.append(new byte[]{});
                break;
        }
        switch (printMode) {
            case 0:
            case 999999:
                if (labelWidth != 999999) {
                    out.append(new byte[]{0x02, 'c'});
                    // label width
                    out.append(String.format("%04d", labelWidth).getBytes(Charset.forName("US-ASCII")));
                    out.append(new byte[]{0x0d});
                }
                break;
            case 1:
                out.append(new byte[]{0x02, 'c', '0', '0', '0', '0', 0x0d});
                out.append(new byte[]{0x02, 'e', 0x0d});
                break;
            case 2:
                out.append(new byte[]{0x02, 'c', '0', '0', '0', '0', 0x0d});
                out.append(new byte[]{0x02, 'r', 0x0d});
                break;
        }
        if (cutMode != 999999) {
            if (cutMode == 0) {
                out.append(new byte[]{});
            }
            else {
                out.append(new byte[]{});
            }
        }
        if (tearOff != 999999) {
            out.append(new byte[]{});
            out.append(String.valueOf(tearOff).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{});
        }
        if (mirror != 999999) {
            if (mirror == 0) {
                out.append(new byte[]{0x02, 'n', 0x0d});
            }
            else {
                out.append(new byte[]{0x02, 'm', 0x0d});
            }
        }
        if (printSpeed != 999999) {
            out.append(new byte[]{});
            out.append(String.valueOf(printSpeed).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{});
        }
        if (codePage != 999999) {
            out.append(new byte[]{0x02, 'S'});
            out.append(CommandBuffer.toCommandString(codePage).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (xPosition != 999999) {
            out.append(new byte[]{0x02, 'O'});
            out.append(String.format("%04d", xPosition).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (yPosition != 999999) {
            out.append(new byte[]{0x02, 'f'});
            out.append(String.format("%03d", yPosition).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        return out.toByteArray();
    }

    public final byte[] buildHeaderCommands() {
        StringBuffer strCmms = new StringBuffer();
        CommandBuffer out = new CommandBuffer();
        out.append(new byte[]{0x02, 'L', 0x0d});
        // speed and contrast
        strCmms.setLength(0);
        strCmms.append("D");
        strCmms.append(String.valueOf(speed));
        strCmms.append(String.valueOf(contrast));
        out.append(strCmms.toString().getBytes(Charset.forName("US-ASCII")));
        out.append(new byte[]{0x0d});
        if (reverse != 999999) {
            out.append(new byte[]{'A'});
            out.append(String.valueOf(reverse).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (fontSize != 999999) {
            out.append(new byte[]{'P'});
            out.append(CommandBuffer.toCommandString(fontSize).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (barcodeHeight != 999999) {
            out.append(new byte[]{'S'});
            out.append(CommandBuffer.toCommandString(barcodeHeight).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (barcodeWidth != 999999) {
            out.append(new byte[]{'p'});
            out.append(CommandBuffer.toCommandString(barcodeWidth).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (charSpacing != 999999) {
            strCmms.setLength(0);
            strCmms.append("H");
            strCmms.append(String.format("%02d", charSpacing));
            out.append(strCmms.toString().getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (pageLength != 999999) {
            strCmms.setLength(0);
            strCmms.append("R");
            strCmms.append(String.format("%04d", pageLength));
            out.append(strCmms.toString().getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (gapDistance != 999999) {
            strCmms.setLength(0);
            strCmms.append("C");
            strCmms.append(String.format("%04d", gapDistance));
            out.append(strCmms.toString().getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        return out.toByteArray();
    }

    public final byte[] buildCutCommands() {
        CommandBuffer out = new CommandBuffer();
        switch (printDirection) {
            case 4:
            case 5:
                out.append(new byte[]{});
                break;
            default:
                break;
        }
        return out.toByteArray();
    }

    public final byte[] buildFeedCommands() {
        CommandBuffer out = new CommandBuffer();
        switch (printDirection) {
            case 3:
            case 5:
                out.append(new byte[]{});
                break;
            default:
                break;
        }
        return out.toByteArray();
    }
}
