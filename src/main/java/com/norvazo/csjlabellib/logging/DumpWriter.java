/*
 * Writes raw byte buffers to files on external storage, but only when a config file turns dumping
 * on. The constructor looks for a ".cfg" file in a fixed temp directory and uses readConfigValue,
 * a small INI-style reader, to get DumpMode and DumpPath. If DumpMode is "1", setDirectory
 * switches dumping on and picks the target directory. After that, each write call puts the buffer
 * into a file named with a millisecond timestamp in that directory.
 */
package com.norvazo.csjlabellib.logging;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public final class DumpWriter
{

    /**
     * Default config file name, kept when the constructor gets a null or empty name.
     */
    private String configName = "Dump.cfg";
    private String basePath;
    private String dumpDirectory;
    private boolean enabled;

    public DumpWriter(String configName)
    {
        if (configName != null && configName.length() != 0)
        {
            // A name such as "Printer" becomes "Printer.cfg".
            this.configName = configName + ".cfg";
        }
        
        // The config file is looked for here, and this is also the dump directory unless DumpPath
        // names another.
        basePath = Environment.getExternalStorageDirectory().getPath() + "/temp/northwind/";
        dumpDirectory = basePath;
        enabled = false;

        File configFile = new File(basePath + this.configName);
        if (configFile.exists())
        {
            // A missing key reads as "", so dumping stays off unless DumpMode is exactly "1".
            if ("1".equals(readConfigValue("DumpSetting", "DumpMode", basePath + this.configName)))
            {
                // DumpPath is taken relative to the external storage root; an empty DumpPath still
                // turns dumping on, with basePath as the target.
                setDirectory(readConfigValue("DumpSetting", "DumpPath", basePath + this.configName));
            }
        }
    }

    // Appends the data to a time-stamped dump file; write errors are ignored.
    public final synchronized int write(byte[] dumpData)
    {
        if (!enabled)
        {
            // A disabled writer returns 0, the same code as a completed write.
            return 0;
        }
        if (dumpData == null || dumpData.length == 0)
        {
            return -1;
        }
        FileOutputStream ostrm = null;
        try
        {
            // Each call in a different millisecond gets its own file; calls inside one millisecond
            // share a name and append to it, and the method is synchronized, so their writes don't
            // interleave.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
            Date date = new Date();
            // dumpDirectory always ends with "/", so the file name can be joined directly.
            ostrm = new FileOutputStream(dumpDirectory + "DumpData" + sdf.format(date) + ".prn", true);
            ostrm.write(dumpData);
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Closing in finally releases the stream even when the write throws.
            try
            {
                if (ostrm != null)
                {
                    ostrm.close();
                }
            }
            catch (Exception e)
            {
            }
        }

        // Returns 0 even when opening or writing the file failed, since those exceptions are
        // swallowed above.
        return 0;
    }


    private void setDirectory(String path)
    {
        // Once set here, only a failed directory creation or an exception below clears the flag.
        enabled = true;
        if (!enabled)
        {
            return;
        }
        if (path == null || path.length() == 0)
        {
            return;
        }
        try
        {
            String dirPath = path;
            // Example: "/dumps//" stops at the 's' and becomes "/dumps"; a lone "/" stays "/",
            // because index 0 is never stripped.
            int last = dirPath.length() - 1;
            // Strip trailing slashes
            while((last > 0) && (dirPath.charAt(last) == '/'))
            {
                --last;
            }
            dirPath = dirPath.substring(0, last + 1);
            // The path is joined straight onto the storage root, so it needs a leading "/" to form
            // a proper subdirectory.
            String fullPath = Environment.getExternalStorageDirectory().getPath() + dirPath;
            File dir = new File(fullPath);
            // Missing parent directories are created too; if creation fails, dumping is switched
            // off.
            if (!dir.exists() && !dir.mkdirs())
            {
                enabled = false;
            }
            if (enabled)
            {
                // The trailing slash is added back so write can append file names.
                dumpDirectory = fullPath + "/";
            }
        }
        catch(Exception e)
        {
            enabled = false;
        }
    }


    // Reads a key's value from a section of an INI-style file; returns "" if not found.
    private static String readConfigValue(String sectionName, String parameterName, String filePath)
    {
        Pattern pattern;
        BufferedReader bufferedReader = null;
        // Matches a header made only of letters and digits in square brackets, used to detect the
        // start of the next section.
        pattern = Pattern.compile("^\\[[0-9A-Za-z]+\\]$");
        String sectionMarker = "[" + sectionName + "]";
        String result = "";

        File file = new File(filePath);

        try
        {
            bufferedReader = new BufferedReader(new FileReader(file));
        }
        catch (FileNotFoundException e)
        {
            return result;
        }
        boolean isFound;
        try
        {
            String line;

            // Header lines must match exactly, so a header with surrounding spaces is not
            // recognised.
            for (isFound = false; (line = bufferedReader.readLine()) != null; )
            {
                if ("".equals(line)) { continue; }
                if (line.startsWith("#")) { continue; }

                if (sectionMarker.equals(line))
                {
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        if ("".equals(line)) { continue; }
                        if (line.startsWith("#")) { continue;  }

                        if (line.indexOf("=") != -1)
                        {
                            // The limit of -1 keeps empty fields: "DumpPath=" yields "", and
                            // "a=b=c" yields only "b" for key "a".
                            String[] lines = line.split("=", -1);
                            if (parameterName.equals(lines[0]))
                            {
                                result = lines[1];
                                isFound = true;
                                break;
                            }
                        }
                        // The next section header ends the search
                        isFound = pattern.matcher(line).find();
                        if (isFound) { break; }
                    }
                }
                // The flag is true either when the key was found or when the next header was
                // reached, so only the first matching section is searched.
                if (isFound)
                {
                    break;
                }
            }
            // On an IOException the reader is still closed, and whatever result was set so far is
            // returned.
            bufferedReader.close();
        }
        catch (IOException e)
        {
            try
            {
                bufferedReader.close();
            }
            catch (IOException e2)
            {

            }
        }
        
        return result;
    }
}
