/*
 * Each rejected input shows a toast and returns before anything is stored, so both dialogs stay
 * open for another try. On success the steps run in a fixed order: store the address, update the
 * shared AppUtils.serverUrl, dismiss the dialogs, then authenticate.
 */
package app.core;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvatro.launcher.home.HomeActivity;

/**
 * 服务器地址保存按钮点击监听器
 * 验证用户输入的服务器地址格式是否正确（必须以 http:// 或 https:// 开头），
 * 通过后规范化地址并保存到 SharedPreferences，然后关闭对话框并触发重新认证。
 */
public final class ServerUrlClickListener implements View.OnClickListener {

    public final HomeActivity activity; // 主界面 Activity 引用
    public final EditText urlInput;     // 服务器地址输入框
    public final Dialog dialog;         // 输入对话框（保存成功后关闭）
    public final Dialog extraDialog;    // 附加对话框（仍在显示时一并关闭）

    public ServerUrlClickListener(HomeActivity activity, EditText urlInput, Dialog dialog, Dialog extraDialog) {
        this.activity = activity;
        this.urlInput = urlInput;
        this.dialog = dialog;
        this.extraDialog = extraDialog;
    }

    @Override
    public void onClick(View view) {
        // 获取输入框中的地址并去除首尾空格
        String url = urlInput.getText().toString().trim();

        // 校验地址：不能为空，且必须以 http:// 或 https:// 开头
        if (url.isEmpty()) {
            Toast.makeText(activity, "请输入服务器地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Toast.makeText(activity, "地址必须以 http:// 或 https:// 开头", Toast.LENGTH_SHORT).show();
            return;
        }

        // 规范化地址后保存到共享偏好设置
        String normalized = AppUtils.normalizeServerUrl(url);
        // apply writes to disk asynchronously, so the in-memory serverUrl set below is what takes
        // effect at once.
        activity.getSharedPreferences("api_config", android.content.Context.MODE_PRIVATE)
                .edit()
                .putString("server_url", normalized)
                .apply();

        // 更新全局服务器地址
        AppUtils.serverUrl = normalized;
        Toast.makeText(activity, "服务器地址已保存，正在重新连接...", Toast.LENGTH_SHORT).show();

        // 关闭输入对话框
        dialog.dismiss();
        // 若附加对话框仍在显示，也一并关闭
        if (extraDialog != null && extraDialog.isShowing()) {
            extraDialog.dismiss();
        }

        // 触发重新认证流程
        activity.authenticate();
    }
}
