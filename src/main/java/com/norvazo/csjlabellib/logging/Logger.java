/*
 * Writes timestamped text lines about method calls, results and property access into one log file
 * per weekday on external storage. The constructor reads LogMode, LogPath and LogMaxSize from the
 * LogSetting section of a ".cfg" file. It passes them to configure or applyMode, which set the
 * level flags and the log directory. Each public log method checks a level flag, builds its line
 * and hands it to appendLine. appendLine adds the time and thread id, empties a stale weekday file
 * and trims the oldest lines once maxSize would be exceeded. Success and trace entries need mode
 * 1; error entries need mode 1 or 2.
 */
package com.norvazo.csjlabellib.logging;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public final class Logger
{
	/**
	 * Default config file name, used when the constructor gets a null or empty name.
	 */
	private String configName = "Log.cfg";
	/**
	 * Log files are named prefix, weekday index, ".log", for example "Log_0.log" for Sunday.
	 */
	private String filePrefix = "Log_";
	/**
	 * Fixed root where the config file is looked for; it is also the default log directory.
	 */
	private String logDirectory;
	/**
	 * Directory that receives the log files; it always ends with "/".
	 */
	private String directory;
	/**
	 * Byte limit for one log file; 0 turns trimming off.
	 */
	private long maxSize;

	/**
	 * The level flags are set only by applyMode: mode 1 sets all three, mode 2 sets only
	 * errorEnabled.
	 */
	private boolean debugEnabled;
	private boolean detailEnabled;
    private boolean errorEnabled;
	public boolean enabled;

	public void logMethodCall(String methodName, Object... parameters)
	{
		if (debugEnabled)
		{
			// Example output: METHOD call   print("abc", 3).
			String s = String.format("METHOD call   %s", methodName);
			s += formatArguments(parameters);
			appendLine(s);
		}
	}

	public void logMethodCallWithDetail(String methodName, String detail, Object... parameters)
	{
		if (debugEnabled)
		{
			String s = String.format("METHOD call   %s", methodName);
			s += formatArguments(parameters);
			// The detail block is added only in mode 1; otherwise the line looks the same as from
			// logMethodCall.
			if (detailEnabled)
			{
				s += "\r\n-----------------Parameter Detail----------------------";
				// The line break is added only before non-empty detail, but a null detail is still
				// concatenated as the text "null".
				if ((detail != null) && (detail.length() > 0))
				{
                    s += "\r\n";
				}
				s += detail;
				s += "\r\n-------------------------------------------------------";
			}
			appendLine(s);
		}
	}

	public void logResultCode(String methodName, int code)
	{
		// Passes a null message, so only the code is logged.
		logResultCodeWithMessage(methodName, code, null);
	}

	public void logResultCodeWithMessage(String methodName, int code, String message)
	{
		String s = String.format("METHOD result %s() -> ", methodName);
		// A zero code counts as success and is logged at debug level; any other code is logged at
		// error level, so mode 2 records only failures, e.g. "METHOD result open() -> Error(-1) ,
		// busy".
		if (code == 0)
		{
			if (debugEnabled)
			{
				s += "Success(0)";
				if ((message != null) && (message.length() > 0))
				{
					s += ", " + message;
				}
				appendLine(s);
			}
		} else
		{
			if (errorEnabled)
			{
				s += "Error(" + code + ")";
				if ((message != null) && (message.length() > 0))
				{
					s += " , " + message;
				}
				appendLine(s);
			}
		}
	}

	public void logResultValue(String methodName, String value)
	{
		// Logged at debug level only, so nothing is written in mode 2.
		if (debugEnabled)
		{
			String s = String.format("METHOD result %s() -> ", methodName);
			s += value;
			appendLine(s);
		}
	}

	public void logPropertyGet(String methodName, String value)
	{
		if (debugEnabled)
		{
			String s = String.format("PROPERTY get  %s -> ", methodName);
			s += value;
			appendLine(s);
		}
	}

	public void logPropertySet(String methodName, String value, int code)
	{
		String s = String.format("PROPERTY set  %s <- ", methodName);
		s += value;
		s += " : ";
		// Same split as logResultCodeWithMessage: code 0 needs debug level, any other code needs
		// error level.
		if (code == 0)
		{
			if (debugEnabled)
			{
				s += "Success(0)";
				appendLine(s);
			}
            
		} 
        else
		{
			if (errorEnabled)
			{
				s += "Error(" + code + ")";
				appendLine(s);
			}
		}
	}


	/**
	 * Example: (null, "ab", 5) becomes ([null], "ab", 5); an empty array gives "()".
	 */
	private static String formatArguments(Object[] parameters)
	{
		String s = "(";
		for (int i = 0; i < parameters.length; i++)
		{
			if (i > 0)
			{
				s += ", ";
			}
			if (parameters[i] == null)
			{
				s += "[null]";
			}
			else if (parameters[i].getClass().getName().indexOf("String") != -1)
			{
				// Compared with ==, so only a reference to the same string object as one of these
				// literals is written without quotes.
				if (parameters[i].toString() == "[See below]" || parameters[i].toString() == "[Context]")
				{
					s += parameters[i];
				}
				else
				{
					s += "\"" + parameters[i] + "\"";
				}
			} else
			{
				s += parameters[i].toString();
			}
		}
		s += ")";

		return s;
	}

	// Writes one line to the log file of the current weekday, trimming the oldest lines when the size limit is hit.
	private synchronized void appendLine(String value)
	{
		try
		{
			Calendar cal = Calendar.getInstance();
			// DAY_OF_WEEK runs 1 (Sunday) to 7, so the seven files are indexed 0 to 6 and reused
			// week after week.
			int nowDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

			String fileName = filePrefix + Integer.toString(nowDayOfWeek) + ".log";


			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS ");
			Date date = new Date();
			String result = sdf.format(date);

			// Example: thread id 7 becomes "007 "; ids of four or more digits are written in full.
			result += String.format("%03d ", Thread.currentThread().getId());

			result += value;

			File dir = new File(directory);
			// Creates only the last path level, and its result is ignored; applyMode has already
			// created any configured directory.
			dir.mkdir();
			File file = new File(dir.getPath() + "/" + fileName);
            
			// lastModified returns 0 for a missing file, so the day count below is large and the
			// truncating stream creates the file empty.
			Date lastUpdateDate = new Date(file.lastModified());

			Date nowDate = new Date();

			// A file last written a day or more ago belongs to an earlier week and is cleared
			Long day = (nowDate.getTime() - lastUpdateDate.getTime()) / (24 * 60 * 60 * 1000);
			// Integer division: a file last written 30 hours ago gives 1 and is emptied, while one
			// written 23 hours ago gives 0 and is kept.
			if (day != 0) {
                new FileOutputStream(file, false).close();
                file = new File(dir.getPath() + "/" + fileName);
			}
            // The new line's size is counted without its CRLF.
            long fileSize = file.length() + result.getBytes("UTF-8").length;
            if ((maxSize != 0) && (fileSize > maxSize))
            {
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				StringBuffer sb = new StringBuffer();
				long totalByteCount = 0;
				String line = null;

				// Drops the overflow plus a tenth of the limit, so trimming doesn't run again on
				// the next write. Example: with a 10 MiB limit and 100 bytes over, roughly 1 MiB
				// plus 100 bytes of the oldest lines go.
				long byteCountLimit = fileSize - maxSize + maxSize / 10;
				while ((line = br.readLine()) != null)
				{
					if (totalByteCount < byteCountLimit)
					{
						// Whole lines are dropped from the top, each counted with 2 bytes for
						// CRLF, until the count reaches the limit.
						totalByteCount += (line.getBytes("UTF-8").length + 2);
					}
					else
					{
						sb.append(line + "\r\n");
					}

				}
				br.close();
				fr.close();

				// The new entry goes after the kept lines, and the whole file is rewritten.
				sb.append(result + "\r\n");
				FileOutputStream fileOutputStream = new FileOutputStream(file, false);
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
				BufferedWriter bw = new BufferedWriter(outputStreamWriter);
				bw.write(sb.toString());
				bw.flush();
				bw.close();
				outputStreamWriter.close();
				fileOutputStream.close();
            }
            else
            {
                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                BufferedWriter bw = new BufferedWriter(outputStreamWriter);
                bw.write(result + "\r\n");
                bw.flush();
                bw.close();
                outputStreamWriter.close();
                fileOutputStream.close();
            }
		}
		catch (Exception e)
		{
			// Any failure goes to the Android log and the entry is lost; callers never see an
			// exception.
			Log.e("CSJLabelLib", e.getMessage(), e);
        }
}

	/**
	 * Example: the name "Printer" reads "Printer.cfg" and writes "Printer_3.log" on Wednesday.
	 */
	public Logger(String configName)
	{
		if (configName != null && configName.length() > 0)
		{
			this.configName = configName + ".cfg";
			this.filePrefix = configName + "_";
		}

		logDirectory = Environment.getExternalStorageDirectory().getPath() + "/temp/northwind/";
		directory = logDirectory;
		// The 10 MiB default stays unless LogMaxSize holds a valid number.
		maxSize = 10 * 1024 * 1024;

		debugEnabled = false;
		detailEnabled = false;
        errorEnabled = false;
		enabled = false;

		File configFile = new File(logDirectory + this.configName);
		// Without a config file, every level stays off.
		if (configFile.exists())
		{
			String value = readConfigValue("LogSetting", "LogMode", logDirectory + this.configName);
			int mode = 0;
			try
			{
				// A missing or non-numeric LogMode leaves mode 0, so logging stays off.
				mode = Integer.parseInt(value);
			} catch (Exception e)
			{
			}

			if (mode == 0)
			{
				return;
			}

			String path = readConfigValue("LogSetting", "LogPath", logDirectory + this.configName);

			value = readConfigValue("LogSetting", "LogMaxSize", logDirectory + this.configName);
			// parseInt runs before configure, so a missing or invalid LogMaxSize skips configure
			// entirely and applyMode keeps the default size.
			try
			{
				configure(mode, path, Integer.parseInt(value));
			}
			catch (Exception e)
			{
				applyMode(mode, path);
			}
		}
	}

	private void applyMode(int mode, String path)
	{
		// Any mode other than 1 or 2 turns every level off and ignores the path.
		switch (mode)
		{
			case 1:
				enabled = true;
				debugEnabled = true;
				detailEnabled = true;
                errorEnabled = true;
				break;
			case 2:
				enabled = true;
				debugEnabled = false;
				detailEnabled = false;
                errorEnabled = true;
				break;
			default:
				enabled = false;
				debugEnabled = false;
				detailEnabled = false;
                errorEnabled = false;
				return;
		}

		// An empty path keeps the current directory.
		if (path == null || path.length() == 0)
		{
			return;
		}
		try
		{
			String dirPath = path;
			// Trailing slashes are stripped as in DumpWriter, e.g. "/logs/" becomes "/logs",
			// before joining onto the storage root.
			int last = dirPath.length() - 1;
			// Strip trailing slashes
			while ((last > 0) && (dirPath.charAt(last) == '/'))
			{
				last--;
			}
			dirPath = dirPath.substring(0, last + 1);
			String fullPath = Environment.getExternalStorageDirectory().getPath() + dirPath;
			File dir = new File(fullPath);
			// If creation fails, directory keeps its previous value.
			if (!dir.exists() && !dir.mkdirs())
			{
				enabled = false;
			}
			if (enabled)
			{
                directory = fullPath + "/";
			}
		}
		catch (Exception e)
		{
			enabled = false;
		}
	}


	public void configure(int mode, String path, int maxSizeMB)
	{
		applyMode(mode, path);

		// A negative size keeps the previous limit, while 0 turns trimming off.
		if (maxSizeMB < 0) {
			return;
		}
		// Converts MiB to bytes, e.g. 5 becomes 5242880. The shift is done in int before widening,
		// so 2048 or more wraps around.
		maxSize = maxSizeMB << 10 << 10;
	}


    // Reads a key's value from a section of an INI-style file; returns "" if not found.
    private static String readConfigValue(String sectionName, String parameterName, String filePath)
    {
        Pattern pattern;
        BufferedReader bufferedReader = null;
        // Same INI-style lookup as in DumpWriter: the first matching section only, with ""
        // returned when the key, section or file is missing.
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
                if (isFound)
                {
                    break;
                }
            }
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
