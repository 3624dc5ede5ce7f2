/*
 * Records uncaught exceptions in a text log and then ends the process. init saves the previous
 * default handler and installs the singleton. uncaughtException then calls handleException, which,
 * for a non-null throwable, runs dumpException and the empty onExceptionDumped hook and returns
 * true. dumpException starts a thread that shows a Toast, then writes a timestamp, the
 * writeDeviceInfo lines and the stack trace to one file under LOG_DIR. After a dump attempt the
 * process sleeps and is killed; if the file cannot be opened, the crash goes to the saved handler
 * or the process is killed.
 */
package com.torlato.emoji.keyboard.sticker.store.common.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Singleton default handler for uncaught exceptions: it writes a crash log to external storage,
 * then kills the process. If the log cannot be opened and a previous handler exists, the crash
 * goes to that handler instead.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{

    /**
     * Computed once when the class loads; it ends in a slash because dumpException appends the
     * file name directly.
     */
    public static final String LOG_DIR = Environment.getExternalStorageDirectory().getPath()  + "/SuperbEmoji/crash/log/";
    private static CrashHandler INSTANCE = new CrashHandler(); // 单例模式
    private Context context;

    /**
     * Captured in init before this instance replaces it, so it holds whichever handler was active
     * before.
     */
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的异常处理器

    private CrashHandler()
    { // 私有构造方法，保证只有一个实例

    }

    public static CrashHandler getInstance()
    { // 获取CrashHandler实例的全局访问点
        return INSTANCE;
    }

    /**
     * Reads context, so init must have run first. If the package lookup throws, the App Version
     * line is left out, but the OS, vendor, model and ABI lines are still written.
     */
    private void writeDeviceInfo(PrintWriter pw)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try
        {
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            pw.print("App Version: ");
            pw.print("".toUpperCase());
            pw.print("_V");
            pw.println(pi.versionName);
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e("CrashHandler", "NameNotFoundException");
        }
        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);
        pw.print("Model: ");
        pw.println(Build.MODEL);
        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);
    }

    /**
     * 初始化 为了要拿包名 还有context上下文，所以要在application中初始化这个工具类
     *
     * @param context 请填写Application的context
     */
    public void init(Context context)
    {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this); // 设置该CrashHandler为系统默认的
        this.context = context.getApplicationContext(); // 获取应用程序的Context
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        try
        {
            // The saved handler is used here only when handleException returns false, which
            // happens only for a null throwable, and a saved handler exists. For example, a null
            // ex with no saved handler still takes the sleep-and-kill branch below.
            if (!handleException(ex) && defaultHandler != null)
            {
                defaultHandler.uncaughtException(thread, ex); // 如果用户没有处理则让系统默认的异常处理器来处理
            } else
            {
                try
                {
                    Thread.sleep(3000); // 如果处理了，让程序继续运行3秒再退出
                } catch (InterruptedException e)
                {
                    Log.e("CrashHandler",e.getMessage());
                }
                Process.killProcess(Process.myPid());
            }
        } catch (IOException e)
        {
            // The IOException can only come from opening the FileWriter in dumpException, because
            // the later writes sit inside their own catch.
            e.printStackTrace();
            // No log could be written: the crash goes on as an unhandled one would.
            if (defaultHandler != null)
            {
                defaultHandler.uncaughtException(thread, ex);
            } else
            {
                Process.killProcess(Process.myPid());
            }
        }
        ex.printStackTrace();
    }

    private boolean handleException(Throwable ex) throws IOException
    {
        if (ex == null)
        {
            return false;
        }

        // When storage is not mounted, dumpException returns without writing, yet this method
        // still returns true, so the process is killed with no log.
        dumpException(ex);
        // 自定义错误处理
        onExceptionDumped(ex);
        return true;
    }

    private void onExceptionDumped(final Throwable ex)
    {
    }

    /**
     * 提示用户后，把异常信息和设备信息写入SD卡上的崩溃日志文件
     */
    private void dumpException(Throwable ex) throws IOException
    {
        // Toast needs a thread with a Looper. prepare and loop give this new thread one, so the
        // Toast can show while this thread goes on writing. The loop keeps the thread alive until
        // the process ends.
        new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "Sorry, the program is abnormal and is collecting logs that are about to exit", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Log.w("CrashHandler", "sdcard unmounted,skip dump exception");
            return;
        }

        File dir = new File(LOG_DIR);
        // The result of mkdirs is not checked; if the directory is still missing, the FileWriter
        // below throws IOException.
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        long current = System.currentTimeMillis();

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(current));
        // 日志超过500KB时覆盖重写，否则追加
        File file = new File(LOG_DIR + "SuperEmoji_crash.log");
        // The limit is 1024 * 500 = 512000 bytes. A 600000-byte log is truncated and restarts with
        // this crash, while a log of exactly 512000 bytes is appended to. A missing file has
        // length 0, so it is created in append mode.
        FileWriter fw = file.length() > 1024 * 500 ? new FileWriter(file, false)
                : new FileWriter(file, true);

        try
        {
            PrintWriter pw = new PrintWriter(new BufferedWriter(fw));
            pw.println(time);
            writeDeviceInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.println();
            pw.print("================================================");

            pw.println();
            // Closing flushes the BufferedWriter; without it the buffered text could be lost when
            // the process is killed.
            pw.close();

            Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);

            printWriter.close();
        } catch (Exception e)
        {
            // A write failure is only logged, and handleException still reports the exception as
            // handled.
            Log.e("CrashHandler", "dump crash info failed");
        }

    }
}
