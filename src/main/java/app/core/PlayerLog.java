/*
 * Sets up an optional java.util.logging file logger once, at class load, named after the current
 * process, and offers a static log method that writes INFO lines with a fixed prefix. LogConfig
 * properties turn it on: enabled defaults to true and log2file to false, and the same values apply
 * when the properties are null. The process name comes from /proc, reading cmdline first and
 * status as a fallback, and it builds the log file path under /sdcard. If setup fails, logger
 * stays null and log does nothing.
 */
package app.core;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 写入文件日志使用
 * 使用此类需添加读写文件权限
 */
public abstract class PlayerLog {
    public static final Logger logger;
    public static final boolean enabled;
    public static final boolean logToFile;
    static {
        Properties prop = LogConfig.properties;
        enabled = prop != null ? "true".equals(prop.getProperty("enabled", Boolean.toString(true))) : true;
        logToFile = prop != null ? "true".equals(prop.getProperty("log2file", "false")) : false;

        Logger l = null;
        if(logToFile && enabled){
            int pid = android.os.Process.myPid();
            String cmdPath = "/proc/"+pid+"/cmdline";
            String psPath = "/proc/"+pid+"/status";
            String processName = "";
            String line = null;

            BufferedReader in = null;
            try {
                File file = new File(cmdPath);
                in = new BufferedReader(new FileReader(file));
                line = in.readLine();
                if(TextUtils.isEmpty(line)){ // 读取cmdline失败时，改读status
                    file = new File(psPath);
                    in.close();
                    in = new BufferedReader(new FileReader(file));
                    while((line = in.readLine())!=null){
                        if(line.startsWith("Name:")){
                            int t = line.indexOf("\t");
                            if(t>=0){
                                processName = line.substring(t+1);
                            }
                            break;
                        }
                    }
                }else{
                    // cmdline holds NUL-separated arguments, so the name is the text before the
                    // first NUL. If there is no NUL, substring throws on -1, the catch takes it,
                    // and the name stays empty.
                    int t = line.indexOf(0);
                    processName = line.substring(0, t);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ByteUtils.closeQuietly(in);
            }

            if(TextUtils.isEmpty(processName)){
                processName = "BaiduFileLog";
            }
            // A sub-process name such as app:remote turns into app_remote in the file name.
            processName = processName.replace(':', '_');

            //日志文件
            String filePath = "/sdcard/"+processName;
            FileHandler fhandler = null;
            try {

                // Rotates over two files, _0 and _1 through %g, each capped at 10485760 bytes, and
                // appends to existing files.
                fhandler = new FileHandler(filePath + "_%g" + ".log", 10*1024*1024, 2, true);
                fhandler.setFormatter(new LogFormatter());

                l = Logger.getLogger(processName);
                l.setLevel(Level.ALL);
                l.addHandler(fhandler);
            } catch (SecurityException e) {
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        logger = l;
    }

    public static void log(String s){
        if(!enabled || !logToFile || logger==null){
            return;
        }
        logger.log(Level.INFO, "CyberPlayerController: "+s);
    }
}
