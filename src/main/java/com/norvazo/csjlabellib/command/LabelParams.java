/*
 * Holds the settings of one label job as int fields and turns them into printer command bytes.
 * Each setter checks its value against a fixed range; it either stores the value and returns 0, or
 * leaves the field as it was and returns 1101. Most setters also accept 999999, so a setting can
 * be cleared again. The four build methods read the stored fields and write commands into a
 * CommandBuffer, skipping every field still at 999999, so setters must run before the build they
 * should affect. setLabelSensor(0) reads continuousMediaLength, so that length has to be stored
 * first.
 */
package com.norvazo.csjlabellib.command;

import java.nio.charset.Charset;

public final class LabelParams {
    // 999999 marks a parameter that is not set and is left out of the commands
    private int horizontalMagnification = 1; // [1-2]
    private int verticalMagnification = 1; // [1-3]
    private int formatAttribute = 999999; // [0-1]
    private int continuousMediaLength = 999999; // [1-9999]
    private int measurementUnit = 999999; // [0-1]
    private int printSpeed = 999999; // [1-33]
    private int feedSpeed = 999999; // [1-33]
    private int slewSpeed = 999999; // [1-33]
    private int backupSpeed = 999999; // [1-24] except 9
    private int printDarkness = 999999; // [0-30]
    private int doubleHeat = 999999; // [0-1]
    private int verticalOffset = 999999; // [0-9999]
    private int horizontalOffset = 999999; // [0-9999]
    private int mediaHandling = 999999; // [0-7]
    private int startOffset = 999999; // [220-813]
    private int stopOffset = 999999; // [0-9999]
    private int labelSensor = 999999; // [0-2]
    private int printMethod = 999999; // [0-1]
    private int sensorLocation = 999999; // [0-1]
    /**
     * These status fields take any int through their setters, with no range check.
     */
    private int commandInterpreterInAction = 999999;
    private int paperError = 999999;
    private int ribbonEnd = 999999;
    private int batchProcessing = 999999;
    private int printing = 999999;
    private int pause = 999999;
    private int waitingForPeeling = 999999;

    public final int setHorizontalMagnification(int horizontalMagnification) {
        // Rejects 0, negatives and anything above 2. Unlike most setters below, it also rejects
        // 999999, so the magnification can never be unset.
        if (horizontalMagnification <= 0 || 2 < horizontalMagnification) {
            return 1101;
        }
        this.horizontalMagnification = horizontalMagnification;
        return 0;
    }
    public final int getHorizontalMagnification() {return horizontalMagnification;}

    public final int setVerticalMagnification(int verticalMagnification) {
        if (verticalMagnification <= 0 || 3 < verticalMagnification) {
            return 1101;
        }
        this.verticalMagnification = verticalMagnification;
        return 0;
    }
    public final int getVerticalMagnification() {return verticalMagnification;}

    public final int setFormatAttribute(int formatAttribute) {
        // A value is refused only when it is outside the range and also not 999999, so passing
        // 999999 clears the setting; this pattern repeats in every checked setter below.
        if ((formatAttribute < 0 || 1 < formatAttribute) &&
                formatAttribute != 999999) {
            return 1101;
        }
        this.formatAttribute = formatAttribute;
        return 0;
    }
    public final int getFormatAttribute() {return formatAttribute;}

    public final int setContinuousMediaLength(int continuousMediaLength) {
        // Zero is refused here, so the smallest stored length is 1 and the largest 9999.
        if ((continuousMediaLength <= 0 || 9999 < continuousMediaLength) &&
                continuousMediaLength != 999999) {
            return 1101;
        }
        this.continuousMediaLength = continuousMediaLength;
        return 0;
    }
    public final int getContinuousMediaLength() {return continuousMediaLength;}

    public final int setMeasurementUnit(int measurementUnit) {
        if ((measurementUnit < 0 || 1 < measurementUnit) &&
                measurementUnit != 999999) {
            return 1101;
        }
        this.measurementUnit = measurementUnit;
        return 0;
    }
    public final int getMeasurementUnit() {return measurementUnit;}

    public final int setPrintSpeed(int printSpeed) {
        // The print, feed and slew speed setters share the range 1-33; 0 and 34 both return 1101.
        if ((printSpeed <= 0 || 33 < printSpeed) &&
                printSpeed != 999999) {
            return 1101;
        }
        this.printSpeed = printSpeed;
        return 0;
    }
    public final int getPrintSpeed() {return printSpeed;}

    public final int setFeedSpeed(int feedSpeed) {
        if ((feedSpeed <= 0 || 33 < feedSpeed) &&
                feedSpeed != 999999) {
            return 1101;
        }
        this.feedSpeed = feedSpeed;
        return 0;
    }
    public final int getFeedSpeed() {return feedSpeed;}

    public final int setSlewSpeed(int slewSpeed) {
        if ((slewSpeed <= 0 || 33 < slewSpeed) &&
                slewSpeed != 999999) {
            return 1101;
        }
        this.slewSpeed = slewSpeed;
        return 0;
    }
    public final int getSlewSpeed() {return slewSpeed;}

    public final int setBackupSpeed(int backupSpeed) {
        // Nine is refused even though it lies inside 1-24: 8 and 10 are stored, 9 returns 1101.
        if (((backupSpeed <= 0 || 24 < backupSpeed) || backupSpeed == 9) &&
                backupSpeed != 999999) {
            return 1101;
        }
        this.backupSpeed = backupSpeed;
        return 0;
    }
    public final int getBackupSpeed() {return backupSpeed;}

    public final int setPrintDarkness(int printDarkness) {
        if ((printDarkness < 0 || 30 < printDarkness) &&
                printDarkness != 999999) {
            return 1101;
        }
        this.printDarkness = printDarkness;
        return 0;
    }
    public final int getPrintDarkness() {return printDarkness;}

    public final int setDoubleHeat(int doubleHeat) {
        if ((doubleHeat < 0 || 1 < doubleHeat) &&
                doubleHeat != 999999) {
            return 1101;
        }
        this.doubleHeat = doubleHeat;
        return 0;
    }
    public final int getDoubleHeat() {return doubleHeat;}

    public final int setVerticalOffset(int verticalOffset) {
        if ((verticalOffset < 0 || 9999 < verticalOffset) &&
                verticalOffset != 999999) {
            return 1101;
        }
        this.verticalOffset = verticalOffset;
        return 0;
    }
    public final int getVerticalOffset() {return verticalOffset;}

    public final int setHorizontalOffset(int horizontalOffset) {
        if ((horizontalOffset < 0 || 9999 < horizontalOffset) &&
                horizontalOffset != 999999) {
            return 1101;
        }
        this.horizontalOffset = horizontalOffset;
        return 0;
    }
    public final int getHorizontalOffset() {return horizontalOffset;}

    public final int setMediaHandling(int mediaHandling) {
        if ((mediaHandling < 0 || 7 < mediaHandling) &&
                mediaHandling != 999999) {
            return 1101;
        }
        this.mediaHandling = mediaHandling;
        return 0;
    }
    public final int getMediaHandling() {return mediaHandling;}

    public final int setStartOffset(int startOffset) {
        // The lower bound is 220, not 0: 219 returns 1101, while 220 and 813 are both stored.
        if ((startOffset < 220 || 813 < startOffset) &&
                startOffset != 999999) {
            return 1101;
        }
        this.startOffset = startOffset;
        return 0;
    }
    public final int getStartOffset() {return startOffset;}

    public final int setStopOffset(int stopOffset) {
        if ((stopOffset < 0 || 9999 < stopOffset) &&
                stopOffset != 999999) {
            return 1101;
        }
        this.stopOffset = stopOffset;
        return 0;
    }
    public final int getStopOffset() {return stopOffset;}

    public final int setLabelSensor(int labelSensor) {
        if ((labelSensor < 0 || 2 < labelSensor) &&
                labelSensor != 999999) {
            return 1101;
        }
        // Choosing sensor 0 needs a length already stored in 1-9999. The default 999999 fails this
        // check, so setContinuousMediaLength must be called first: length 500 then sensor 0
        // succeeds, while the reverse order returns 1101 from the sensor call.
        if (labelSensor == 0) {
            if (continuousMediaLength <= 0 || 9999 < continuousMediaLength) { // continuousMediaLength illegal
                return 1101;
            }
        }
        this.labelSensor = labelSensor;
        return 0;
    }
    public final int getLabelSensor() {return labelSensor;}

    public final int setPrintMethod(int printMethod) {
        if ((printMethod < 0 || 1 < printMethod) &&
                printMethod != 999999) {
            return 1101;
        }
        this.printMethod = printMethod;
        return 0;
    }
    public final int getPrintMethod() {return printMethod;}

    public final int setSensorLocation(int sensorLocation) {
        if ((sensorLocation < 0 || 1 < sensorLocation) &&
                sensorLocation != 999999) {
            return 1101;
        }
        this.sensorLocation = sensorLocation;
        return 0;
    }
    public final int getSensorLocation() {return sensorLocation;}

    public final int setCommandInterpreterInAction(int commandInterpreterInAction) {
        // Stores any int and always returns 0; the same holds for every status setter down to
        // setWaitingForPeeling.
        this.commandInterpreterInAction = commandInterpreterInAction;
        return 0;
    }
    public final int getCommandInterpreterInAction() {return commandInterpreterInAction;}

    public final int setPaperError(int paperError) {
        this.paperError = paperError;
        return 0;
    }
    public final int getPaperError() {return paperError;}

    public final int setRibbonEnd(int ribbonEnd) {
        this.ribbonEnd = ribbonEnd;
        return 0;
    }
    public final int getRibbonEnd() {return ribbonEnd;}

    public final int setBatchProcessing(int batchProcessing) {
        this.batchProcessing = batchProcessing;
        return 0;
    }
    public final int getBatchProcessing() {return batchProcessing;}

    public final int setPrinting(int printing) {
        this.printing = printing;
        return 0;
    }
    public final int getPrinting() {return printing;}

    public final int setPause(int pause) {
        this.pause = pause;
        return 0;
    }
    public final int getPause() {return pause;}

    public final int setWaitingForPeeling(int waitingForPeeling) {
        this.waitingForPeeling = waitingForPeeling;
        return 0;
    }
    public final int getWaitingForPeeling() {return waitingForPeeling;}

    /**
     * Builds the media setup commands in a fixed order: media handling, label sensor and length,
     * print method, sensor location, unit, double heat, feed speed, start offset, then stop
     * offset. Each block is guarded by its own field, so a field at 999999 contributes nothing.
     */
    public final byte[] buildLabelCommands() {
        CommandBuffer out = new CommandBuffer();
        out.append(new byte[]{});
        // An unset mediaHandling of 999999 matches no case, so no handling command is written for
        // it.
        switch (mediaHandling) {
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
        switch (labelSensor) {
            case 0:
            // Sensor 0 and an unset sensor share this branch, and only a stored length produces
            // output; for example, length 120 gives 0x02 'c' then "0120" then 0x0d.
            case 999999:
                if (continuousMediaLength != 999999) {
                    out.append(new byte[]{0x02, 'c'});
                    // continuous media length
                    out.append(String.format("%04d", continuousMediaLength).getBytes(Charset.forName("US-ASCII")));
                    out.append(new byte[]{0x0d});
                }
                break;
            // Sensors 1 and 2 send a fixed length of "0000" before their own one-letter command,
            // without reading continuousMediaLength.
            case 1:
                out.append(new byte[]{0x02, 'c', '0', '0', '0', '0', 0x0d});
                out.append(new byte[]{0x02, 'e', 0x0d});
                break;
            case 2:
                out.append(new byte[]{0x02, 'c', '0', '0', '0', '0', 0x0d});
                out.append(new byte[]{0x02, 'r', 0x0d});
                break;
        }
        if (printMethod != 999999) {
            if (printMethod == 0) {
                out.append(new byte[]{});
            }
            else {
                out.append(new byte[]{});
            }
        }
        if (sensorLocation != 999999) {
            out.append(new byte[]{});
            // The stored value is written as a single ASCII digit, because the setter limits it to
            // 0 or 1; double heat below is encoded the same way.
            out.append(String.valueOf(sensorLocation).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{});
        }
        if (measurementUnit != 999999) {
            // Unit 0 sends 'n' and unit 1 sends 'm'; the setter leaves no other stored value apart
            // from 999999, which skips this block.
            if (measurementUnit == 0) {
                out.append(new byte[]{0x02, 'n', 0x0d});
            }
            else {
                out.append(new byte[]{0x02, 'm', 0x0d});
            }
        }
        if (doubleHeat != 999999) {
            out.append(new byte[]{});
            out.append(String.valueOf(doubleHeat).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{});
        }
        if (feedSpeed != 999999) {
            out.append(new byte[]{0x02, 'S'});
            // Unlike the zero-padded fields, the speed digits come from
            // CommandBuffer.toCommandString, so their width depends on that method.
            out.append(CommandBuffer.toCommandString(feedSpeed).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (startOffset != 999999) {
            out.append(new byte[]{0x02, 'O'});
            // Zero-padded to four digits, so the smallest accepted start offset of 220 is sent as
            // "0220".
            out.append(String.format("%04d", startOffset).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (stopOffset != 999999) {
            out.append(new byte[]{0x02, 'f'});
            // %03d sets only a minimum width: 45 becomes "045", while 1234 is sent as all four
            // digits, "1234".
            out.append(String.format("%03d", stopOffset).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        return out.toByteArray();
    }

    /**
     * Builds the format header: 0x02 'L' 0x0d comes first, then the magnification line, then one
     * line per field that is set. These later lines have no 0x02 prefix, only a letter, the value
     * and 0x0d.
     */
    public final byte[] buildHeaderCommands() {
        StringBuffer strCmms = new StringBuffer();
        CommandBuffer out = new CommandBuffer();
        out.append(new byte[]{0x02, 'L', 0x0d});
        // horizontal and vertical magnification
        strCmms.setLength(0);
        strCmms.append("D");
        // Both magnifications are single digits within their ranges, so this line is always three
        // characters; for example, 2 and 3 give "D23".
        strCmms.append(String.valueOf(horizontalMagnification));
        strCmms.append(String.valueOf(verticalMagnification));
        out.append(strCmms.toString().getBytes(Charset.forName("US-ASCII")));
        out.append(new byte[]{0x0d});
        // Format attribute 1 is sent as 'A' followed by "1" and 0x0d.
        if (formatAttribute != 999999) {
            out.append(new byte[]{'A'});
            out.append(String.valueOf(formatAttribute).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        // The print, slew and backup speeds use the letters 'P', 'S' and 'p' in this header, while
        // feedSpeed in buildLabelCommands uses 0x02 'S'.
        if (printSpeed != 999999) {
            out.append(new byte[]{'P'});
            out.append(CommandBuffer.toCommandString(printSpeed).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (slewSpeed != 999999) {
            out.append(new byte[]{'S'});
            out.append(CommandBuffer.toCommandString(slewSpeed).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (backupSpeed != 999999) {
            out.append(new byte[]{'p'});
            out.append(CommandBuffer.toCommandString(backupSpeed).getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (printDarkness != 999999) {
            // strCmms is reused across fields, so it is cleared before each one; a darkness of 5
            // is padded to "H05".
            strCmms.setLength(0);
            strCmms.append("H");
            strCmms.append(String.format("%02d", printDarkness));
            out.append(strCmms.toString().getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (verticalOffset != 999999) {
            strCmms.setLength(0);
            strCmms.append("R");
            // Offsets are padded to four digits: a vertical offset of 37 gives "R0037", and the
            // same value as horizontal offset gives "C0037".
            strCmms.append(String.format("%04d", verticalOffset));
            out.append(strCmms.toString().getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        if (horizontalOffset != 999999) {
            strCmms.setLength(0);
            strCmms.append("C");
            strCmms.append(String.format("%04d", horizontalOffset));
            out.append(strCmms.toString().getBytes(Charset.forName("US-ASCII")));
            out.append(new byte[]{0x0d});
        }
        return out.toByteArray();
    }

    /**
     * Only mediaHandling 4 and 5 take the appending branch; every other value, the unset 999999
     * included, returns the buffer as it was created.
     */
    public final byte[] buildCutCommands() {
        CommandBuffer out = new CommandBuffer();
        switch (mediaHandling) {
            case 4:
            case 5:
                out.append(new byte[]{});
                break;
            default:
                break;
        }
        return out.toByteArray();
    }

    /**
     * The appending branch runs for mediaHandling 3 and 5, so 5 is the only value that also
     * triggers the branch in buildCutCommands.
     */
    public final byte[] buildFeedCommands() {
        CommandBuffer out = new CommandBuffer();
        switch (mediaHandling) {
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
