/*
 * Appends timestamped lines to log.txt in app-private storage, but only while the app config has
 * debug on; logError also sends the line to logcat. The file is set up once in a static block. If
 * no context is available then, file writes are skipped for the rest of the process.
 */
package app.help;

import android.content.Context;
import android.util.Log;

import app.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    private static File logFile;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM");

    static {
        // Runs on first use of Logger, so AppConfig's context must be set before any log call, or
        // the log file is never created.
        Context context = AppConfig.getContext();
        if (context != null) {
            logFile = new File(context.getFilesDir(), "log.txt");
            if (!logFile.exists()) {
                try {
                    //noinspection ResultOfMethodCallIgnored
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static void log(String s){
        if (AppConfig.getConfig().isDebug()) {
            writeLine(s);
        }
    }

    public static void logError(String s){
        if (AppConfig.getConfig().isDebug()) {
            writeLine(s);
            Log.e("helpmorelib#", s);
        }
    }

    /**
     * Opens the file in append mode for each line and closes it afterwards. Any failure is printed
     * and the line is dropped.
     */
    private static void writeLine(String data)  {

        if (logFile == null || !logFile.exists()) {
            return;
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(logFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if(fOut==null){
            return;
        }
        OutputStreamWriter osw = new OutputStreamWriter(fOut);

        try {
            osw.append("[" + dateFormat.format(new Date()) + "]" + data + "\r\n");
            osw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try{
                osw.close();
                fOut.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }
}
