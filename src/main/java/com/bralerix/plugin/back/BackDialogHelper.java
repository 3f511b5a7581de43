/*
 * Builds and shows a back-press dialog and forwards its three buttons to the OnDialogListener
 * given at construction. showDialog dismisses any dialog still held and builds a fresh one from a
 * layout. It loads the two images with Glide, wires the buttons to one shared click listener, logs
 * a tracker event on cancel and then calls onShow. Tapping the top image enough times posts work
 * to a static background thread that fetches the Firebase instance ID token and copies it to the
 * clipboard. The helper keeps only the latest dialog, so dismiss acts on whichever dialog
 * showDialog built last.
 */
package com.bralerix.plugin.back;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;

public class BackDialogHelper {
    // number of count to click top image of back dialog view to get clipboard event
    private static final int BACK_TOP_IMG_CLICK_THRESHOLD = 10;

    private OnDialogListener mOnDialogListener;
    private Dialog mDialog;
    /**
     * Counts taps on the top image for the lifetime of this helper and is not reset between
     * dialogs, so after the threshold is reached every further tap triggers the copy again.
     */
    private int mBackTopImgClickCount = 0;
    private ImageView mBackBackground;
    private ImageView mBackTop;

    /**
     * One thread is shared by all instances and started in the static block below. Static
     * initializers run in text order, so the thread is already running when the Handler line calls
     * getLooper.
     */
    static HandlerThread mClipThread = new HandlerThread("clip thread");

    static {
        mClipThread.start();
    }

    static Handler mBgHandler = new Handler(mClipThread.getLooper());

    /**
     * Callbacks come from view clicks on the main thread, and onShow is called by showDialog right
     * after the dialog is shown.
     */
    public interface OnDialogListener {
        void onCloseBtnClicked();

        void onPositiveBtnClicked();

        void onNegativeBtnClicked();

        void onShow();
    }

    public BackDialogHelper(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    /**
     * Stores the new dialog in mDialog and also returns it. Each call inflates a new view tree, so
     * the image loads and listeners are set up again for each dialog.
     */
    private Dialog getBuilder(Context context) {
        mDialog = new Dialog(context, R.style.MyDialog);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View rootView = inflater.inflate(R.layout.dialog_guide_to_keyboard, null);
        mDialog.setContentView(rootView);

        mBackBackground = (ImageView) rootView.findViewById(R.id.back_background);
        mBackTop = (ImageView) rootView.findViewById(R.id.back_top);

        // Each image load has its own try block, so a failure on the background image still lets
        // the top image and the buttons be set up.
        try {
            Glide.with(context).load(Integer.valueOf(R.drawable.back_background)).into(mBackBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Glide.with(context).load(Integer.valueOf(R.drawable.back_top)).into(mBackTop);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final View ok = rootView.findViewById(R.id.btn_ok);
        final TextView not = (TextView) rootView.findViewById(R.id.btn_not);
        final View close = rootView.findViewById(R.id.ic_delete);
        // All three views share one listener that tells them apart by view id: the close icon maps
        // to onCloseBtnClicked, OK to onPositiveBtnClicked and the not button to
        // onNegativeBtnClicked.
        if (null != mOnClickListener) {
            ok.setOnClickListener(mOnClickListener);
            not.setOnClickListener(mOnClickListener);
            close.setOnClickListener(mOnClickListener);
        }

        if (mBackTop != null) {
            mBackTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBackTopImgClickCount++;
                    // With a threshold of 10, the tenth tap and each tap after it start the token
                    // copy.
                    if (mBackTopImgClickCount >= BACK_TOP_IMG_CLICK_THRESHOLD) {
                        Context ctx = null;
                        if (v != null) {
                            ctx = v.getContext();
                        }
                        if (ctx != null) {
                            final Context ctx_ = ctx;
                            // Only the token request is started on the background thread. The
                            // completion listener is added without an executor, so the Tasks API
                            // runs onComplete on the main thread.
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        FirebaseInstanceId.getInstance().getInstanceId()
                                                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                                        // If the task fails, nothing is copied and the user
                                                        // is not told.
                                                        if (task.isSuccessful()) {
                                                            // Get new Instance ID token
                                                            String token = task.getResult().getToken();
                                                            ClipboardManager clipboard = (ClipboardManager)
                                                                    ctx_.getSystemService(Context.CLIPBOARD_SERVICE);
                                                            ClipData clip = ClipData.newPlainText("", token);
                                                            clipboard.setPrimaryClip(clip);
                                                        }
                                                    }
                                                });
                                    } catch (Exception e) {
                                        // Only catches exceptions thrown while starting the
                                        // request; a task that fails is handled in onComplete
                                        // instead.
                                        e.printStackTrace();
                                    }
                                }
                            };
                            mBgHandler.post(r);
                        }
                    }
                }
            });
        }
        return mDialog;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ic_delete:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onCloseBtnClicked();
                    }
                    break;
                case R.id.btn_ok:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onPositiveBtnClicked();
                    }
                    break;
                case R.id.btn_not:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onNegativeBtnClicked();
                    }
                    break;
                // Clicks from any other view are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Replaces any dialog still held, so this helper tracks at most one dialog at a time. Returns
     * true in every case.
     */
    public boolean showDialog(Context context, DialogInterface.OnDismissListener ondisListener) {
        if (null != mDialog) mDialog.dismiss();
        mDialog = getBuilder(context);
        // Touching outside cancels the dialog, which runs the cancel listener below and then the
        // dismiss listener.
        mDialog.setCanceledOnTouchOutside(true);
        // A null dismiss listener is skipped.
        if (ondisListener != null) mDialog.setOnDismissListener(ondisListener);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The event is logged only on cancel (back key or an outside touch), not when the
                // dialog is closed through dismiss().
                Tracker.onEvent(App.getContext(), "back_dialog_cancel");
            }
        });
        mDialog.show();
        if (mOnDialogListener != null) {
            mOnDialogListener.onShow();
        }
        return true;
    }

    /**
     * Does nothing before the first showDialog. mDialog keeps its reference after it is dismissed.
     */
    public void dismiss() {
        if (null != mDialog) mDialog.dismiss();
    }
}
