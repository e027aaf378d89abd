/*
 * Formats and routes log messages for the app to Android's logcat. Every public level method
 * prefixes the tag and hands off to log(). log() calls buildMessge(), which adds a level letter, a
 * timestamp and the caller's thread, file, line and method. saveToSDCard(), getDestLogWriter() and
 * getDestLogFile() append text to files on external storage, with one fixed error file and one
 * file per calendar day. Their File and Writer objects are cached in static fields, so later calls
 * reuse them until the day rolls over.
 */
package com.obtatec.account;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具
 */
public class LogUtil {
    
/**
 * Base tag for every logcat entry and the stem of every log file name.
 */
private static final String APP_TAG = "GNAccount";
    
    private static final String ERROR_FILE_NAME = APP_TAG + "_error";  
    /**
     * Relative to the external storage root, so files land under <root>/log/GNAccount/.
     */
    private static final String FILE_DIR = "/log/" + APP_TAG + "/";
    private static final String FILE_NAME = APP_TAG;
    private static final String FILE_SUFFIX = ".log";
    private static final String LOG_TIME_FORMAT = "MM-dd HH:mm:ss.SSS";
    private static final String FILE_DATE_FORMAT = "yyyy-MM-dd";
    
    
    private static final boolean logEnable = true;
    private static final boolean logToFileEnable = false;
    private static final boolean extInfoEnable = true;  
    private static final int logLevel = Log.VERBOSE;
    
    
    /**
     * Cached daily file and its writer, both shared across calls; targetFileBeginTs and
     * targetFileEndTs bound the day the file covers, and -1 means no window has been set yet.
     */
    private   static File targetFile = null;
    private   static Writer targetFileWriter = null;
    private static long targetFileBeginTs = -1;
    private static long targetFileEndTs = -1;
    
    
    /**
     * Cached error file and writer, opened once and reused for the life of the process.
     */
    private   static File targetErrFile = null;
    private   static Writer targetErrFileWriter = null;
    
    /**
     * The tag-less overloads pass APP_TAG as the tag, so logcat shows "GNAccount_GNAccount".
     */
    public static void i(Object message){
        i(APP_TAG, message);
    }
    
    
    public static void i(String tag,  Object message){
        log(APP_TAG + "_" + tag, message, Log.INFO);
    }
    
    
    public static void d(Object message){
        d(APP_TAG, message);
    }
    
    
    public static void d(String tag,  Object message){
        log(APP_TAG + "_" + tag, message, Log.DEBUG);
    }
    
    public static void v(Object message){
        v(APP_TAG, message);
    }
    
    
    public static void v(String tag,  Object message){
        log(APP_TAG + "_" + tag, message, Log.VERBOSE);
    }
    
    
    public static void w(Object message){
        w(APP_TAG, message);
    }
    
    
    public static void w(String tag,  Object message){
        log(APP_TAG + "_" + tag, message, Log.WARN);
    }
    
    
    /**
     * A Throwable is sent to e(Throwable) so that its full stack trace is logged, not its
     * toString().
     */
    public static void e(Object message){
        if(message instanceof Throwable){
            e((Throwable)message);
        }else{
        e(APP_TAG, message);
        }
    }
    public static void e(String tag,  Object message){
        log(APP_TAG + "_" + tag, message, Log.ERROR);
    }
    public static void e( Throwable e){
        // Uses the bare APP_TAG with no "_" suffix, and starts the trace on a new line beneath the
        // header that buildMessge adds.
        log(APP_TAG, "\r\n" +Log.getStackTraceString(e), Log.ERROR);
    }
    
    
    /**
     * Every level method ends here; a failure while building or writing the message is itself
     * logged as an error through e(Throwable).
     */
    private static void log(String tag,  Object object, int level){
        try{
            String messge = buildMessge(object, level);
            
            switch(level){
            case Log.DEBUG :
                Log.d(tag, messge);
                break;
            case Log.ERROR :
                Log.e(tag, messge);
                break;
            case Log.INFO :
                Log.i(tag, messge);
                break;
            case Log.VERBOSE :
                Log.v(tag, messge);
                break;
            case Log.WARN :
                Log.w(tag, messge);
                break;
            default:
                // An unknown level is still written, at error priority, with a notice in front of
                // the message.
                Log.e(tag, "不支持的Log级别" + messge);
                break;
            }
        }catch( Exception e){
            e(e);
        }
    }

    /**
     * A null object prints as an empty body, and missing caller info prints as nothing, so the
     * result is always "(<level> <MM-dd HH:mm:ss.SSS>)<caller>\r\n<body>", e.g. "(I
     * ...)[Thread-main: Foo.java:42 bar()]" followed by the body.
     */
    private static String buildMessge(Object obj, int level){
        if(obj == null){
            obj = "";
        }
        String functionInfo = extInfoEnable ? getMethodInfo() :null;
        if(functionInfo == null){
            functionInfo = "";
        }
        String retString = "(" + getLevelInfo(level)+ " "+ getTimestamp() +")" +functionInfo +"\r\n";
        retString +=  obj;
        return retString;
    }
    
    
    /**
     * Walks the stack from the top and skips native frames, Thread frames (getStackTrace itself)
     * and LogUtil frames. The first frame left is the code that called LogUtil. Returns null when
     * every frame is skipped.
     */
    private static String getMethodInfo() {
        String s = null;
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }
            return "[Thread-" + Thread.currentThread().getName() + ": "
                    + st.getFileName() + ":" + st.getLineNumber() + " "
                    + st.getMethodName() + "()]";
        }
        return s;
    }
    
    
    /**
     * Maps an android.util.Log priority to the single letter shown in the header.
     */
    private static String getLevelInfo(int level){
        String s = null;
        switch(level){
        case Log.DEBUG :
            s = "D";
            break;
        case Log.ERROR :
            s = "E";
            break;
        case Log.INFO :
            s = "I";
            break;
        case Log.WARN :
            s = "W";
            break;
        case Log.VERBOSE :
            s = "V";
            break;
        default:
            s = "不支持的Log级别";
            break;
        }
        
        return s;
    }
    
    
    /**
     * Builds a new formatter on each call, so no SimpleDateFormat instance is ever shared between
     * logging threads.
     */
    private static String getTimestamp(){
        return new SimpleDateFormat(LOG_TIME_FORMAT).format(new Date());
    }
    
    
    /**
     * Writes only when external storage is mounted; in any other state the content is dropped
     * without an error. Each entry starts on a new line and is flushed at once.
     */
    private static void saveToSDCard(String content, LogFileType type ) throws Exception {
        
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
            Writer bw = getDestLogWriter(type);
            bw.write("\r\n");
            bw.write(content);
            bw.flush();
        }
    }
    
    
    private static Writer getDestLogWriter(LogFileType type) throws Exception {
        // This local shadows the static field of the same name, which is why the fields are
        // reached through LogUtil.
        Writer targetErrFileWriter;
        if(type == LogFileType.ErrorFile){
            // The error writer is opened in append mode the first time it is needed and then
            // reused.
            if( LogUtil.targetErrFileWriter == null) {
                LogUtil.targetErrFileWriter = new BufferedWriter(
                        new OutputStreamWriter(
                                new FileOutputStream(getDestLogFile(LogFileType.ErrorFile),
                                        true)));
            }
            targetErrFileWriter = LogUtil.targetErrFileWriter;
        }else {
        long currentTs = System.currentTimeMillis();
        
            // The daily writer is reopened when none exists yet or when the current time falls
            // outside the cached day window, so a write after midnight goes to the new day's file.
            if((targetFileWriter == null || currentTs > targetFileEndTs || currentTs < targetFileBeginTs)) {
                if(targetFileWriter != null){
                    try{
                        targetFileWriter.close();
                    }catch(Exception ignored){
                    }
                }
                targetFileWriter = new BufferedWriter(
                        new OutputStreamWriter(
                                new FileOutputStream(getDestLogFile(LogFileType.Ordinary),
                                        true)));
            }
            targetErrFileWriter = targetFileWriter;
        }
        return targetErrFileWriter;
    }
    
    
    /**
     * Resolves the target file and creates any missing parent folders and the file itself. Error
     * entries go to <root>/log/GNAccount/GNAccount_error.log. Ordinary entries go to
     * <root>/log/GNAccount/<yyyy-MM-dd>/GNAccount_<yyyy-MM-dd>.log.
     */
    private static File getDestLogFile(LogFileType type) throws Exception {
        File targetErrFile;
        File sdCardDir = Environment.getExternalStorageDirectory();
        String filePath = sdCardDir.getPath() + FILE_DIR ;
        if(type == LogFileType.ErrorFile){
            if(LogUtil.targetErrFile == null){
                filePath += ERROR_FILE_NAME + FILE_SUFFIX;
                LogUtil.targetErrFile = new File(filePath);
                if(!LogUtil.targetErrFile.exists()){
                    LogUtil.targetErrFile.getParentFile().mkdirs();
                    LogUtil.targetErrFile.createNewFile();
                }
            }
            targetErrFile = LogUtil.targetErrFile;
        }else{
            long currentTs = System.currentTimeMillis();
            
            if(targetFile == null || currentTs > targetFileEndTs || currentTs < targetFileBeginTs){
                String subDir = new SimpleDateFormat(FILE_DATE_FORMAT).format(new Date(currentTs)) ;
                filePath += subDir +"/" + FILE_NAME +"_" + subDir + FILE_SUFFIX;
                targetFile = new File(filePath);
                if(!targetFile.exists()){
                    targetFile.getParentFile().mkdirs();
                    targetFile.createNewFile();
                }
                // The window starts at local midnight of that date, parsed in the default time
                // zone. It ends 24*60*60*1000-1 = 86,399,999 ms later, at 23:59:59.999 the
                // same day.
                targetFileBeginTs = new SimpleDateFormat(FILE_DATE_FORMAT).parse(subDir).getTime();
                targetFileEndTs = targetFileBeginTs + 24 * 60 *60 *1000 -1;
            }
            targetErrFile = targetFile;
        }
        return targetErrFile;
    }
    
    
    /**
     * Selects between the single error file and the rotating daily file.
     */
    private enum LogFileType{
        /**
         * 普通的log输出文件
         */
        Ordinary,
        /**
         * error日志的输出文件
         */
        ErrorFile;
    }
}
