/*
 * Shows a dialog that prompts the user to install the main program and reports show, positive and
 * close events to a listener. showDialog dismisses any earlier dialog and builds a fresh one
 * through getBuilder. getBuilder inflates the layout, loads the guide image with Glide and
 * attaches one shared click listener to three views. The container and the OK button both count as
 * positive, and the delete icon counts as close.
 */
package com.bralerix.plugin.shortcut;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralerix.plugin.R;

public class InstallLauncherDialogHelper {
    public interface OnDialogListener {
        void onShow();
        void onCloseBtnClicked();
        void onPositiveBtnClicked();
    }

    private OnDialogListener mOnDialogListener;

    private Dialog mDialog;

    private ImageView mBackTop;

    /**
     * Started in the static block when the class loads and shared by every instance; the thread
     * keeps running for the life of the process.
     */
    static HandlerThread mClipThread = new HandlerThread("clip thread");

    static Handler mBgHandler;

    static {
        mClipThread.start();
        mBgHandler = new Handler(mClipThread.getLooper());
    }

    public InstallLauncherDialogHelper(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
    }

    /**
     * Also assigns mDialog itself, so the field points to the new dialog even before showDialog's
     * own assignment.
     */
    private Dialog getBuilder(Context context) {
        mDialog = new Dialog(context, R.style.MyDialog);
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_theme_store_guide_to_install, null);
        mDialog.setContentView(dialogView);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setDimAmount(0.5f);
        }
        mBackTop = dialogView.findViewById(R.id.back_top);
        // A Glide failure is caught and printed, so the dialog still builds without the image.
        try {
            Glide.with(context).load(R.drawable.theme_store_guide_to_install).into(mBackTop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View container = dialogView.findViewById(R.id.container);
        View btnOK = dialogView.findViewById(R.id.btn_ok);
        View btnDelete = dialogView.findViewById(R.id.ic_delete);
        // mOnClickListener is a field initializer, so it is set before the constructor body runs
        // and is already non-null when this method is called.
        if (mOnClickListener != null) {
            container.setOnClickListener(mOnClickListener);
            btnOK.setOnClickListener(mOnClickListener);
            btnDelete.setOnClickListener(mOnClickListener);
        }

        TextView tvInstallLauncher = dialogView.findViewById(R.id.text_get_launcher);
        tvInstallLauncher.setText(context.getString(R.string.dialog_get_main_program));
        return mDialog;
    }

    /**
     * Always returns true. The dismiss listener is attached only when one is given, and the cancel
     * listener does nothing.
     */
    public boolean showDialog(final Context context, DialogInterface.OnDismissListener onDismissListener) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = getBuilder(context);
        mDialog.setCanceledOnTouchOutside(true);
        if (onDismissListener != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }
        mDialog.setOnCancelListener((new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }));
        mDialog.show();
        if (mOnDialogListener != null) {
            // onShow is called only after show(), so the listener sees a dialog that is already
            // displayed.
            mOnDialogListener.onShow();
        }
        return true;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Tapping anywhere on the container counts the same as the OK button.
                case R.id.container:
                case R.id.btn_ok: {
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onPositiveBtnClicked();
                    }
                    break;
                }

                case R.id.ic_delete: {
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onCloseBtnClicked();
                    }
                    break;
                }
            }
        }
    };
}
