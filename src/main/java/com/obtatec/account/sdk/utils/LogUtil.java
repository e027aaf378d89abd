/*
 * Wraps android.util.Log so every entry carries a level letter, a timestamp and the caller's
 * thread, file, line and method, and can also be appended to files on external storage. Console
 * logging is on by default, but file logging and mIsDebug are switched on only by the static
 * initializer, when this app's first signing certificate matches that of a fixed package. Each
 * public level method funnels into log, which builds the text, prints it, then writes it to a
 * per-day file and, for errors, to a separate error file; both writers stay open across calls.
 */
package com.obtatec.account.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    private static boolean logEnable = true;

    public static boolean mIsDebug = false;
    /**
     * Set only through initLogSwitch; when true, log passes each entry to saveToSDCard.
     */
    private static boolean logToFileEnable = false;
    private static final int logLevel = Log.VERBOSE;
    private static final boolean extInfoEnable = true;
    private static final String APP_TAG = "Amigo_Account";

    private enum LogFileType {
        Ordinary, ErrorFile
    };

    private static final String LOG_TIME_FORMAT = "MM-dd HH:mm:ss.SSS";
    private static final String FILE_DIR = "/log/GNAccountSDK/";
    private static final String FILE_SUFFIX = ".log";
    private static final String FILE_NAME = "GNAccountSDK";
    private static final String FILE_DATE_FORMAT = "yyyy-MM-dd";
    private static final String ERROR_FILE_NAME = FILE_NAME + "_error";

    private static final String LOG_CONTROL_RELEASE = "com.obtatec.testpay";

    private static File targetFile = null;
    private static Writer targetFileWriter = null;
    /**
     * Bounds of the local day that the ordinary file belongs to, in epoch milliseconds; -1 until
     * the first ordinary file is chosen.
     */
    private static long targetFileBeginTs = -1L;
    private static long targetFileEndTs = -1L;

    private static File targetErrFile = null;
    private static Writer targetErrFileWriter = null;

    static {
        // Runs on first use of the class, so the SDK application instance must already provide a
        // context by then.
        if (isSameSignature(
                GNAccountSDKApplication.getInstance().getContext(),
                LOG_CONTROL_RELEASE)) {
            initLogSwitch(true);
        }
    }

    /**
     * 检查签名是否一致
     */
    public static final boolean isSameSignature(Context context,
                                                String destPackage) {
        // Only the first signature of each package is compared; a missing package or any other
        // exception leaves the result false.
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();

            PackageInfo p = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo destPackageInfo = pm.getPackageInfo(destPackage,
                    PackageManager.GET_SIGNATURES);

            String s0 = p.signatures[0].toCharsString();
            String destS0 = destPackageInfo.signatures[0].toCharsString();

            if (s0.equals(destS0)) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 初始化日志控制类
     */
    private static void initLogSwitch(boolean value) {
        // mIsDebug becomes true whatever value is passed, while the two logging flags follow the
        // value.
        mIsDebug = true;
        logEnable = value;
        logToFileEnable = value;
        if (logToFileEnable)
            i("初始化日志控制类，日志开关开启");
    }

    public static void i(Object message) {
        i(APP_TAG, message);
    }

    /**
     * The caller's tag is appended to the fixed app tag after an underscore.
     */
    public static void i(String tag, Object message) {
        if (logEnable)
            log(APP_TAG + "_" + tag, message, Log.INFO);
    }

    public static void d(Object message) {
        d(APP_TAG, message);
    }

    public static void d(String tag, Object message) {
        if (logEnable)
            log(APP_TAG + "_" + tag, message, Log.DEBUG);
    }

    public static void v(Object message) {
        v(APP_TAG, message);
    }

    public static void v(String tag, Object message) {
        if (logEnable)
            log(APP_TAG + "_" + tag, message, Log.VERBOSE);
    }

    public static void w(Object message) {
        w(APP_TAG, message);
    }

    public static void w(String tag, Object message) {
        if (logEnable)
            log(APP_TAG + "_" + tag, message, Log.WARN);
    }

    public static void e(Object message) {
        // A Throwable goes to the stack-trace overload; anything else is logged with the app tag
        // as its own tag, so the final tag is the fixed tag repeated around an underscore.
        if (message instanceof Throwable) {
            e((Throwable) message);
        } else {
            e(APP_TAG, message);
        }
    }

    public static void e(String tag, Object message) {
        if (logEnable)
            log(APP_TAG + "_" + tag, message, Log.ERROR);
    }

    public static void e(Throwable tr) {
        if (logEnable) {
            // This overload logs under the bare app tag, and the leading line break puts the stack
            // trace on its own lines below the header that buildMessge adds.
            String s = "\r\n" + Log.getStackTraceString(tr);
            log(APP_TAG, s, Log.ERROR);
        }
    }

    private static void log(String tag, Object message, int mLevelType) {
        try {
            String log = buildMessge(message, mLevelType);

            switch (mLevelType) {
                case Log.VERBOSE:
                    android.util.Log.v(tag, log);
                    break;
                case Log.DEBUG:
                    android.util.Log.d(tag, log);
                    break;
                case Log.INFO:
                    android.util.Log.i(tag, log);
                    break;
                case Log.WARN:
                    android.util.Log.w(tag, log);
                    break;
                case Log.ERROR:
                    android.util.Log.e(tag, log);
                    break;
                default:
                    android.util.Log.e(tag, "不支持的Log级别" + log);
                    break;
            }
            // Every entry goes to the daily file; ERROR entries are also written to the error
            // file, so they appear in both.
            if (logToFileEnable) { // 将日志写入本地文件
                saveToSDCard(log, LogFileType.Ordinary);
                if (mLevelType >= Log.ERROR) {
                    saveToSDCard(log, LogFileType.ErrorFile);
                }
            }
        } catch (Exception e) {
            // Exceptions from building, printing or saving are reported on the console instead of
            // reaching the caller.
            android.util.Log.e(tag, "", e);
        }

    }

    private static String buildMessge(Object message, int mLevelType) {
        // A null message gives an empty body. The result has the form "(I <time>)[Thread-main:
        // Foo.java:42 bar()]", then a line break, then the message.
        message = message == null ? "" : message;

        String functionInfo = extInfoEnable ? getMethodInfo() : "";
        functionInfo = functionInfo == null ? "" : functionInfo;
        String logstring = "(" + getLevelInfo(mLevelType) + " "
                + getTimestamp() + ")" + functionInfo + "\r\n";

        logstring += message;

        return logstring;
    }

    /**
     * 线程名，文件名，行号，方法名
     */
    private static String getMethodInfo() {
        String info = null;
        // The stack begins with frames from Thread and from this class; the first frame that is
        // not native, not in Thread and not in LogUtil is the code that called the logger.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts != null) {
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
                info = "[Thread-" + Thread.currentThread().getName() + ": "
                        + st.getFileName() + ":" + st.getLineNumber() + " "
                        + st.getMethodName() + "()]";
                break;
            }
        }

        // Null when every frame was skipped; buildMessge then substitutes an empty string.
        return info;
    }

    /**
     * 日志打印级别
     */
    private static String getLevelInfo(int mLevelType) {
        String mLevel = "";
        switch (mLevelType) {
            case Log.VERBOSE:
                mLevel = "V";
                break;
            case Log.DEBUG:
                mLevel = "D";
                break;
            case Log.INFO:
                mLevel = "I";
                break;
            case Log.WARN:
                mLevel = "W";
                break;
            case Log.ERROR:
                mLevel = "E";
                break;

            default:
                mLevel = "不支持的Log级别";
                break;
        }
        return mLevel;
    }

    /**
     * 日志打印时间
     */
    private static String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat(LOG_TIME_FORMAT);
        return sdf.format(new Date());
    }

    /**
     * 外部存储器挂载时将日志写入文件
     */
    private static void saveToSDCard(String data, LogFileType dataType)
            throws Exception {
        // When external storage is not mounted, the entry is not saved and nothing is reported.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            Writer bw = getDestLogWriter(dataType);
            bw.write("\r\n");
            bw.write(data);
            // Flushing after each entry pushes the buffered text to the file at once, because the
            // writers are kept open between calls.
            bw.flush();
        }
    }

    /**
     * 创建文件流
     */
    private static Writer getDestLogWriter(LogFileType type) throws Exception {
        if (type == LogFileType.ErrorFile) {
            // The error file never rolls over, so its writer is opened once in append mode and
            // then reused.
            if (targetErrFileWriter == null) {
                targetErrFileWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(
                                getDestLogFile(LogFileType.ErrorFile), true),
                                Charset.defaultCharset()));
            }
            return targetErrFileWriter;
        } else {

            long currentTs = System.currentTimeMillis();
            // A new ordinary writer is opened when none exists or when the current time lies
            // outside the stored day, for example after midnight or after the clock moved back,
            // and the previous writer is closed first. The window checked here is the old one;
            // getDestLogFile then computes the new one.
            if (targetFileWriter == null || currentTs > targetFileEndTs
                    || currentTs < targetFileBeginTs) {
                if (targetFileWriter != null) {
                    targetFileWriter.close();
                }
                targetFileWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(
                                getDestLogFile(LogFileType.Ordinary), true),
                                Charset.defaultCharset()));
            }
            return targetFileWriter;
        }
    }

    /**
     * 获取日志文件
     */
    private static File getDestLogFile(LogFileType type) throws Exception {

        File sdCardDir = Environment.getExternalStorageDirectory();
        String filePath = sdCardDir.getPath() + FILE_DIR;
        if (type == LogFileType.ErrorFile) {
            if (targetErrFile == null) {
                filePath = filePath + ERROR_FILE_NAME + FILE_SUFFIX;
                targetErrFile = new File(filePath);
                if (!targetErrFile.exists()) {
                    // mkdirs also returns false when the directories already exist, so this
                    // message alone does not show that the directory is missing.
                    boolean isMkdirs = targetErrFile.getParentFile().mkdirs();
                    if (!isMkdirs) {
                        e("mkdirs fail");
                    }
                    boolean isCreateNewFile = targetErrFile.createNewFile();
                    if (!isCreateNewFile) {
                        e("createNewFileSuccess fail");
                    }
                }
            }
            return targetErrFile;
        } else {

            long currentTs = System.currentTimeMillis();
            if (targetFile == null || currentTs > targetFileEndTs
                    || currentTs < targetFileBeginTs) {
                // Each day gets its own directory named by the date, and inside it a file named
                // with the base name, an underscore and that same date.
                String subDir = new SimpleDateFormat(FILE_DATE_FORMAT)
                        .format(new Date(currentTs));
                filePath = filePath + subDir + "/" + FILE_NAME + "_" + subDir
                        + FILE_SUFFIX;
                targetFile = new File(filePath);
                if (!targetFile.exists()) {
                    boolean isMkdirs = targetFile.getParentFile().mkdirs();
                    if (!isMkdirs) {
                        android.util.Log.e(APP_TAG, "mkdirs fail");
                    }
                    boolean isCreateNewFile = targetFile.createNewFile();
                    if (!isCreateNewFile) {
                        android.util.Log.e(APP_TAG, "createNewFile fail");
                    }
                }
                // Parsing the date string back gives local midnight of that day. The end is begin
                // + 86,400,000 − 1, the last millisecond before the next midnight; for example,
                // begin 0 gives end 86,399,999. The int product 86,400,000 fits below
                // 2,147,483,647, so it does not overflow before widening.
                Date date = new SimpleDateFormat(FILE_DATE_FORMAT)
                        .parse(subDir);
                targetFileBeginTs = date.getTime();
                targetFileEndTs = targetFileBeginTs + 1000 * 3600 * 24 - 1;
            }
            return targetFile;
        }
    }
}
