/*
 * Offers several ways to install an APK file: a queued background install, three silent installs
 * that each run the `pm install` command in a different way, and an Intent that hands the file to
 * the system installer. `installAsync` checks the file and then queues a BackgroundTask on the
 * shared single-thread EXECUTOR, so queued installs run one at a time in submission order. The
 * three silent methods return false on any exception instead of throwing, so callers can try them
 * one after another. MAIN_HANDLER gives code a way to post results back to the main thread.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.DataOutputStream;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ApkInstaller {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 异步安装APK
     * @param file APK文件
     * @param callback 安装结果回调
     */
    public static void installAsync(File file, InstallListener callback) {
        // A null or missing file fails at once on the caller's thread and nothing is queued, so
        // callback must be non-null or this throws NullPointerException.
        if (file == null || !file.exists()) {
            callback.onApkMissing();
            return;
        }

        EXECUTOR.execute(new BackgroundTask(20, file, callback));
    }

    /**
     * SU权限无声安装
     * 需要设备有root权限
     */
    public static boolean installWithSu(File apkFile) {
        DataOutputStream os = null;
        Process process = null;
        try {
            // 路径用单引号包裹并转义，避免被 shell 解释
            String cmd = "pm install -r '" + apkFile.getAbsolutePath().replace("'", "'\\''") + "'\n";
            // su is started with no arguments, so it reads commands from its stdin. The "exit"
            // line written next ends that shell, which lets waitFor return.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd);
            os.writeBytes("exit\n");
            os.flush();

            int exitCode = process.waitFor();
            
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line);
            }
            reader.close();
            
            String outputStr = output.toString().toLowerCase();
            // Output is lowercased first, so "Success" also matches. Either a zero exit code or
            // that word in stdout counts as installed.
            return exitCode == 0 || outputStr.contains("success");
        } catch (Exception e) {
            return false;
        } finally {
            // Cleanup errors are swallowed so they cannot replace the result already returned.
            try {
                if (os != null) os.close();
                if (process != null) process.destroy();
            } catch (Exception e) {}
        }
    }

    /**
     * PM命令无声安装
     */
    public static boolean installWithPm(File apkFile) {
        Process process = null;
        try {
            // Passing an argument array means no shell parses the path, so it needs no quoting. -r
            // replaces an installed package and -d allows a version downgrade.
            String[] cmd = {"pm", "install", "-r", "-d", apkFile.getAbsolutePath()};
            process = Runtime.getRuntime().exec(cmd);

            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
            java.io.BufferedReader errReader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getErrorStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            // stderr is read only after stdout has ended, and both go into one buffer. The exit
            // code is ignored: only the word "success" in either stream decides the result.
            while ((line = errReader.readLine()) != null) {
                output.append(line).append("\n");
            }
            reader.close();
            errReader.close();

            process.waitFor();
            String outputStr = output.toString().toLowerCase();
            return outputStr.contains("success");
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Shell命令无声安装 (包装版)
     */
    public static boolean installWithShell(File apkFile) {
        Process process = null;
        try {
            // 路径用单引号包裹并转义，避免被 shell 解释
            String[] cmd = {"/system/bin/sh", "-c", "pm install -r '" + apkFile.getAbsolutePath().replace("'", "'\\''") + "'"};
            process = Runtime.getRuntime().exec(cmd);

            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line);
            }
            reader.close();

            process.waitFor();
            String outputStr = output.toString().toLowerCase();
            // Only stdout is checked for "success"; the exit code is not used.
            return outputStr.contains("success");
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * 创建安装Intent
     */
    public static Intent createInstallIntent(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the Intent be started from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }

        // This MIME type routes the Intent to the system package installer.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        return intent;
    }
}
