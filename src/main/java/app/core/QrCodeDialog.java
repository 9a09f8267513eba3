/*
 * A dialog that shows a QR code for uploading either an APK or a wallpaper from a phone, depending
 * on uploadType. onCreate inflates the layout, caches its views, sets the titles, and wires the
 * close button and the expired text. It then calls generateQrCode, which shows the loading state
 * and passes the request to the shared client's executor.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvatro.launcher.R;

public final class QrCodeDialog extends Dialog {
  public final AppClient qrService;
  /**
   * "apk" selects the app-upload wording; any other value, null included, gets the wallpaper
   * wording.
   */
  public final String uploadType;
  public Button closeButton;
  public ProgressBar progressBar;
  public ImageView qrImage;
  public TextView expiredText;
  public TextView statusText;
  public TextView titleText;
  public TextView subtitleText;
  public BindListener bindListener;

  public QrCodeDialog(Context context, String uploadType) {
    super(context, R.style.DialogTheme);
    this.uploadType = uploadType;
    this.qrService = AppClient.getInstance(context);
  }

  /**
   * Lets listener classes close the dialog through the base Dialog.dismiss, which superDismiss
   * reaches via super.
   */
  public static void dismissDirectly(QrCodeDialog dialog) {
    dialog.superDismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before setContentView; Android throws once content has been
    // added.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.dialog_user_upload_qr);
    Window window = this.getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      // -2 is WRAP_CONTENT, so the window takes the size of the layout rather than the theme's
      // width; the transparent background lets the layout's own shape show.
      params.width = -2;
      params.height = -2;
      window.setAttributes(params);
      window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    View view = this.findViewById(R.id.iv_qr_code);

    this.qrImage = (ImageView)view;
    view = this.findViewById(R.id.progress_loading);
    this.progressBar = (ProgressBar)view;
    view = this.findViewById(R.id.tv_expired);
    this.expiredText = (TextView)view;
    view = this.findViewById(R.id.tv_status);
    this.statusText = (TextView)view;
    view = this.findViewById(R.id.tv_title);
    this.titleText = (TextView)view;
    view = this.findViewById(R.id.tv_subtitle);
    this.subtitleText = (TextView)view;
    view = this.findViewById(R.id.btn_close);
    this.closeButton = (Button)view;
    if ("apk".equals(this.uploadType)) {
      TextView label = this.titleText;
      CharSequence text = (CharSequence)"扫码上传应用";
      label.setText(text);
      label = this.subtitleText;
      text = (CharSequence)"使用手机扫描二维码上传APK";
      label.setText(text);
    } else {
      TextView label = this.titleText;
      CharSequence text = "扫码上传壁纸";
      label.setText(text);
      label = this.subtitleText;
      text = "使用手机扫描二维码上传壁纸";
      label.setText(text);
    }

    // The mode number picks which action DialogButtonListener performs: 0 for the close button, 1
    // for tapping the expired text.
    this.closeButton.setOnClickListener(new DialogButtonListener(this, 0));
    this.expiredText.setOnClickListener(new DialogButtonListener(this, 1));
    // Focus starts on the close button, so key navigation begins there.
    this.closeButton.requestFocus();
    // Generation runs only after every view is found, since generateQrCode changes their
    // visibility and text at once.
    this.generateQrCode();
  }

  /**
   * Shows the spinner and hides the image and expiry text, and fetches the code on the client's
   * executor; the code is drawn once the server has given its session (TaskRunner 13).
   */
  public final void generateQrCode() {
    this.progressBar.setVisibility(View.VISIBLE);
    this.qrImage.setVisibility(View.GONE);
    this.expiredText.setVisibility(View.GONE);
    this.statusText.setText((CharSequence)"正在生成二维码...");
   ActionClickListener resultListener = new ActionClickListener(19, this);
    AppClient client = this.qrService;
     TaskRunner task = new TaskRunner(client, uploadType, resultListener, 13);
     client.executor.execute(task);
  }

  private void superDismiss() {
    super.dismiss();
  }
}
