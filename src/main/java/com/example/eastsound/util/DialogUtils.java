/*
 * Builds and shows the app's prompt dialogs, nearly all through show(Context, CharSequence...),
 * which finds a live activity with host, inflates the common card and wires each button to dismiss
 * the dialog first and call the callback second. The picture and share dialogs inflate their own
 * layouts but use the same host, newDialog and dismiss helpers. Two static fields are shared
 * between calls: networkDialog, which holds the one network dialog and is read by
 * isNetworkDialogShowing, and protocolCallback, which lets the second protocol dialog reopen the
 * first. showProtocolDialog must therefore run before showProtocolSecondDialog; otherwise the
 * reopened first dialog has no callback.
 */
package com.example.eastsound.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;

import java.lang.ref.WeakReference;

/**
 * The app's prompt dialogs. Each is a small card (title, text, one or two buttons); a button
 * closes the dialog and then tells the callback. A null callback is allowed.
 */
public class DialogUtils {

    /**
     * onConfirmClick belongs to the right-hand confirm button and onCancelClick to the optional
     * cancel or close button; each runs after the dialog has been dismissed.
     */
    public interface ActionDialogCallback {
        void onConfirmClick();

        void onCancelClick();
    }

    /**
     * Save, WeChat and circle each receive a bitmap snapshot of the share card, while cancel
     * receives nothing.
     */
    public interface ActionShareCallback {
        void onSaveClick(Bitmap bitmap);

        void onWeixinClick(Bitmap bitmap);

        void onCricleClick(Bitmap bitmap);

        void onCancelClick();
    }

    /**
     * Held weakly so that a dialog whose activity is gone can be collected; showNetworkErrorDialog
     * replaces it and isNetworkDialogShowing reads it.
     */
    private static WeakReference<Dialog> networkDialog;
    /** The first protocol dialog's callback, so that the second one can go back to it. */
    private static ActionDialogCallback protocolCallback;

    // ---------------------------------------------------------------- protocol

    public static void showProtocolDialog(Context context, ActionDialogCallback callback) {
        // Stored before showing, so it is kept even when no activity is available and show returns
        // null.
        protocolCallback = callback;
        Dialog dialog = show(context, R.string.base_protocol_title, R.string.base_protocol_content,
                R.string.base_protocol_disagree, R.string.base_protocol_agree, callback);
        if (dialog != null) {
            // setCancelable(false) stops the back key and outside taps from closing the dialog, so
            // the user has to pick one of the two buttons; the null check covers the case with no
            // live activity.
            dialog.setCancelable(false);
        }
    }

    /** Confirm quits (the caller exits); cancel goes back to the first protocol dialog. */
    public static void showProtocolSecondDialog(final Context context, final ActionDialogCallback callback) {
        // The caller's callback is wrapped so that the back button can also reopen the first
        // protocol dialog.
        Dialog dialog = show(context, R.string.base_protocol_second_title, R.string.base_protocol_second_content,
                R.string.base_protocol_back, R.string.base_protocol_exit, new ActionDialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        if (callback != null) {
                            callback.onConfirmClick();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        if (callback != null) {
                            callback.onCancelClick();
                        }
                        // The first dialog comes back with whatever callback the last
                        // showProtocolDialog call stored, and only after this card has been
                        // dismissed.
                        showProtocolDialog(context, protocolCallback);
                    }
                });
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    // ---------------------------------------------------------------- network

    /** One network dialog at a time: a new one replaces the one showing. Confirm opens the settings. */
    public static void showNetworkErrorDialog(Context context, final ActionDialogCallback callback) {
        // The activity is resolved here because the settings button needs it to start an activity;
        // with no activity, nothing is shown and networkDialog keeps its old value.
        final Activity host = host(context);
        if (host == null) {
            return;
        }
        // Closing the earlier dialog before showing the new one keeps at most one network dialog
        // on screen.
        Dialog old = networkDialog == null ? null : networkDialog.get();
        if (old != null && old.isShowing()) {
            dismiss(old);
        }
        Dialog dialog = show(host, R.string.base_network_title, R.string.base_network_content,
                R.string.base_cancel, R.string.base_network_setting, new ActionDialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        try {
                            // Some devices may have no wireless settings screen; the exception is
                            // swallowed so the caller is still told about the click.
                            host.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        } catch (ActivityNotFoundException ignored) {
                        }
                        if (callback != null) {
                            callback.onConfirmClick();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        if (callback != null) {
                            callback.onCancelClick();
                        }
                    }
                });
        // Stored after show, so the next call and isNetworkDialogShowing see the most recent
        // dialog.
        networkDialog = new WeakReference<>(dialog);
    }

    /** True while a network dialog shows over a live activity (one left on a destroyed activity does not count). */
    static boolean isNetworkDialogShowing() {
        Dialog dialog = networkDialog == null ? null : networkDialog.get();
        Activity owner = dialog == null ? null : dialog.getOwnerActivity();
        // Returns false when the reference is empty or cleared, when the dialog is hidden, or when
        // its owner activity is missing, finishing or destroyed, so NetWorkShowDialog will open a
        // fresh dialog in those cases.
        return dialog != null && dialog.isShowing() && owner != null && !owner.isFinishing() && !owner.isDestroyed();
    }

    public static void showNetworMobileDialog(Context context, ActionDialogCallback callback) {
        // The cancel button carries the exit text and confirm the continue text, so leaving maps
        // to onCancelClick.
        show(context, R.string.base_tip, R.string.base_mobile_content, R.string.base_mobile_exit,
                R.string.base_mobile_continue, callback);
    }

    // ---------------------------------------------------------------- teacher and account

    public static void showBindCourse(Context context) {
        // A cancel id of 0 turns into null text, which leaves a single confirm button; with a null
        // callback, the tap only closes the dialog.
        show(context, R.string.base_tip, R.string.base_bind_course_content, 0, R.string.base_known, null);
    }

    public static void showBindInfoDialog(Context context) {
        show(context, R.string.base_tip, R.string.base_bind_info_content, 0, R.string.base_known, null);
    }

    /**
     * The three values fill the placeholders of the content string in order: name, organisation,
     * date.
     */
    public static void showTeacherInfoDialog(Context context, String teacherName, String organizeName, String bindDate) {
        show(context, context.getString(R.string.base_teacher_info_title),
                context.getString(R.string.base_teacher_info_content, teacherName, organizeName, bindDate),
                null, context.getString(R.string.base_known), null);
    }

    public static void showUnbindTeacherDialog(Context context, ActionDialogCallback callback) {
        // The confirm button reuses the title string as its label.
        show(context, R.string.base_unbind_title, R.string.base_unbind_content, R.string.base_cancel,
                R.string.base_unbind_title, callback);
    }

    public static void showClearCatchDialog(Context context, ActionDialogCallback callback) {
        show(context, R.string.base_tip, R.string.base_clear_cache_content, R.string.base_cancel,
                R.string.base_confirm, callback);
    }

    public static void showCommonLRDialog(Context context, String content, ActionDialogCallback callback) {
        // A null title hides the title row.
        show(context, null, content, context.getString(R.string.base_cancel), context.getString(R.string.base_confirm), callback);
    }

    public static void showCancelAccountDialog(Context context, String content, ActionDialogCallback callback) {
        show(context, context.getString(R.string.base_cancel_account_title), content,
                context.getString(R.string.base_cancel), context.getString(R.string.base_cancel_account_confirm), callback);
    }

    public static void showPayFiledDialog(Context context, String content, ActionDialogCallback callback) {
        show(context, context.getString(R.string.base_pay_failed_title), content,
                context.getString(R.string.base_cancel), context.getString(R.string.base_pay_requery), callback);
    }

    public static void showWorningDialog(Context context, String content) {
        show(context, context.getString(R.string.base_tip), content, null, context.getString(R.string.base_known), null);
    }

    // ---------------------------------------------------------------- home pop-ups

    /** A server-defined notice: its title, text and button text; closing it is the cancel. */
    public static void showActivityCommonDialog(Context context, String title, String content, String button,
                                                ActionDialogCallback callback) {
        // The cancel side is labelled close, and an empty or null button text falls back to the
        // default confirm label.
        show(context, title, content, context.getString(R.string.base_close),
                TextUtils.isEmpty(button) ? context.getString(R.string.base_confirm) : button, callback);
    }

    /** A server-defined picture, 4/5 of widthPx wide: tapping it confirms, "close" cancels. */
    public static void showActivityPicDialog(Context context, int widthPx, String img, final ActionDialogCallback callback) {
        // The picture dialog bypasses the common card, so it repeats the host check itself.
        Activity host = host(context);
        if (host == null) {
            return;
        }
        View view = LayoutInflater.from(host).inflate(R.layout.dialog_base_pic, null);
        final Dialog dialog = newDialog(host, view);
        ImageView ivPic = view.findViewById(R.id.iv_dialog_pic);
        // Integer arithmetic on widthPx: for 1080 the picture is 1080*4/5 = 864 px wide and at
        // most 1080*3/2 = 1620 px tall.
        ivPic.getLayoutParams().width = widthPx * 4 / 5;
        ivPic.setMaxHeight(widthPx * 3 / 2);
        // Glide is given the application context, so the load follows the application's lifecycle
        // rather than that of host.
        Glide.with(host.getApplicationContext()).load(img).into(ivPic);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(dialog);
                if (callback != null) {
                    callback.onConfirmClick();
                }
            }
        });
        // The close text is the only cancel path, since the picture itself confirms.
        view.findViewById(R.id.tv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(dialog);
                if (callback != null) {
                    callback.onCancelClick();
                }
            }
        });
        // The dialog is shown only after both listeners are in place.
        dialog.show();
    }

    // ---------------------------------------------------------------- VIP

    /** Confirm opens membership, cancel the free screening page (both done by the caller). */
    public static void showVipLimitDialog(Context context, ActionDialogCallback callback) {
        // Cancel carries the free-page text and confirm the membership text, so the caller's
        // onCancelClick opens the free page.
        show(context, R.string.base_vip_title, R.string.base_vip_content, R.string.base_vip_free,
                R.string.base_vip_open, callback);
    }

    public static void showVipLimitLanDialog(Context context, ActionDialogCallback callback) {
        // The landscape screens get the same dialog and callback mapping.
        showVipLimitDialog(context, callback);
    }

    public static void showNotVipSyllableDialog(Context context, ActionDialogCallback callback) {
        // The cancel button cancels and confirm leads to training.
        show(context, R.string.base_vip_title, R.string.base_not_vip_syllable_content, R.string.base_cancel,
                R.string.base_go_train, callback);
    }

    // ---------------------------------------------------------------- trainings and tests

    public static void showSceneTrainDescribeDialog(Context context, ActionDialogCallback callback) {
        // A single known button, so only onConfirmClick can fire.
        show(context, R.string.base_train_describe_title, R.string.base_scene_describe_content, 0,
                R.string.base_known, callback);
    }

    public static void showTrainDescribeDialog(Context context, ActionDialogCallback callback) {
        show(context, R.string.base_train_describe_title, R.string.base_story_describe_content, 0,
                R.string.base_known, callback);
    }

    /** action is the button text, "提交" or "完成训练"; cancel goes back to the questions. */
    public static void showLogicalNextDialog(Context context, String action, ActionDialogCallback callback) {
        // action serves twice, filled into the content string and used as the confirm label; the
        // keep-answering text labels cancel.
        show(context, context.getString(R.string.base_tip), context.getString(R.string.base_next_content, action),
                context.getString(R.string.base_keep_answer), action, callback);
    }

    /** Confirm stays in the training, cancel leaves it. */
    public static void showLogicalExitDialog(Context context, ActionDialogCallback callback) {
        // Leaving sits on the cancel side, so the caller has to do the exit in onCancelClick.
        show(context, R.string.base_tip, R.string.base_exit_content, R.string.base_exit_train,
                R.string.base_keep_train, callback);
    }

    /** Confirm stays in the training, cancel leaves it. */
    public static void showTrainExitDialog(Context context, ActionDialogCallback callback) {
        // The training screen shares the logical exit dialog, mapping included.
        showLogicalExitDialog(context, callback);
    }

    public static void showLogicalNoneNextDialog(Context context) {
        // A single button with no callback, so the tap only closes the dialog.
        show(context, R.string.base_tip, R.string.base_none_next_content, 0, R.string.base_known, null);
    }

    /** Confirm leaves the test, cancel goes on with it. */
    public static void showExitTestDialog(Context context, ActionDialogCallback callback) {
        // The keep-test text labels cancel, and confirm borrows the mobile dialog's exit text.
        show(context, R.string.base_tip, R.string.base_exit_test_content, R.string.base_keep_test,
                R.string.base_mobile_exit, callback);
    }

    /** Confirm: play the model reading of each word during the test; cancel: do not. */
    public static void showPronunciationTipsDialog(Context context, ActionDialogCallback callback) {
        // Not cancelable, so the user must answer yes or no before the test goes on.
        Dialog dialog = show(context, R.string.base_audio_tip_title, R.string.base_audio_tip_content,
                R.string.base_audio_tip_no, R.string.base_audio_tip_yes, callback);
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /** Confirm opens the app's settings (done by the caller). */
    public static void showPermissionRejectDialog(Context context, String content, ActionDialogCallback callback) {
        // Confirm uses the settings label; opening the settings is up to the callback.
        show(context, context.getString(R.string.base_permission_title), content,
                context.getString(R.string.base_cancel), context.getString(R.string.base_network_setting), callback);
    }

    // ---------------------------------------------------------------- share

    /** Shares a card with the picture at img (URL or path) and the phone number. */
    public static void showBigPicShareDialog(Context context, String img, String phone, ActionShareCallback callback) {
        // The arguments arrive as (img, phone) and are passed on as (phone, img), with img
        // becoming the main picture and no sample picture.
        showShare(context, phone, img, null, null, callback);
    }

    /** Shares a card with the drawn picture, the sample picture at img and the phone number. */
    public static void showBigPicShareDialog(Context context, String phone, String img, Bitmap bitmap,
                                             ActionShareCallback callback) {
        // Here the drawn bitmap is the main picture and img goes into the sample slot.
        showShare(context, phone, null, img, bitmap, callback);
    }

    private static void showShare(Context context, String phone, String img, String targetImg, Bitmap bitmap,
                                  final ActionShareCallback callback) {
        Activity host = host(context);
        if (host == null) {
            return;
        }
        View view = LayoutInflater.from(host).inflate(R.layout.dialog_base_share, null);
        final Dialog dialog = newDialog(host, view);
        final View card = view.findViewById(R.id.ll_share_card);
        ImageView ivPic = view.findViewById(R.id.iv_share_pic);
        // A bitmap takes priority over img; when both are null, Glide is asked to load null.
        if (bitmap != null) {
            ivPic.setImageBitmap(bitmap);
        } else {
            Glide.with(host.getApplicationContext()).load(img).into(ivPic);
        }
        // The sample image view is made visible only for non-empty targetImg; otherwise it keeps
        // the layout's own visibility.
        if (!TextUtils.isEmpty(targetImg)) {
            ImageView ivTarget = view.findViewById(R.id.iv_share_target);
            ivTarget.setVisibility(View.VISIBLE);
            Glide.with(host.getApplicationContext()).load(targetImg).into(ivTarget);
        }
        // A null phone shows as empty. Only an 11-character value is masked: "abcdefghijk" becomes
        // "abc****hijk"; other lengths are shown unchanged.
        String shown = phone == null ? "" : phone;
        if (shown.length() == 11) {
            shown = shown.substring(0, 3) + "****" + shown.substring(7);
        }
        ((TextView) view.findViewById(R.id.tv_share_phone)).setText(shown);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is captured before dismissing, while it is still laid out in the dialog
                // window; cancel skips the capture.
                Bitmap shot = v.getId() == R.id.tv_share_cancel ? null : viewToBitmap(card);
                dismiss(dialog);
                if (callback == null) {
                    return;
                }
                // Buttons are told apart by id, and anything else counts as cancel.
                if (v.getId() == R.id.tv_share_save) {
                    callback.onSaveClick(shot);
                } else if (v.getId() == R.id.tv_share_weixin) {
                    callback.onWeixinClick(shot);
                } else if (v.getId() == R.id.tv_share_circle) {
                    callback.onCricleClick(shot);
                } else {
                    callback.onCancelClick();
                }
            }
        };
        // One listener serves all four buttons, so the capture and dismiss logic lives in one
        // place.
        for (int id : new int[]{R.id.tv_share_save, R.id.tv_share_weixin, R.id.tv_share_circle, R.id.tv_share_cancel}) {
            view.findViewById(id).setOnClickListener(listener);
        }
        dialog.show();
    }

    private static Bitmap viewToBitmap(View view) {
        // An unmeasured card is laid out at exactly 276 dp wide with free height; at density 3
        // that is (int)(828 + 0.5) = 828 px.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = DimendUtil.dip2px(view.getContext(), 276);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max keeps each side at least 1 px, because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---------------------------------------------------------------- shared helpers

    private static Dialog show(Context context, int title, int content, int cancel, int confirm,
                               ActionDialogCallback callback) {
        // Maps resource ids to text; an id of 0 becomes null, which hides a title or drops the
        // cancel button.
        return show(context, text(context, title), text(context, content), text(context, cancel),
                text(context, confirm), callback);
    }

    private static String text(Context context, int id) {
        return id == 0 ? null : context.getString(id);
    }

    /**
     * Shows the common card. A null or empty title is hidden; a null cancel text leaves only the
     * confirm button. Returns null when there is no live activity to show it on.
     */
    static Dialog show(Context context, CharSequence title, CharSequence content, CharSequence cancel,
                       CharSequence confirm, final ActionDialogCallback callback) {
        // Returns null without showing anything when no live activity is available; callers check
        // for this before calling setCancelable.
        Activity host = host(context);
        if (host == null) {
            return null;
        }
        View view = LayoutInflater.from(host).inflate(R.layout.dialog_base_common, null);
        final Dialog dialog = newDialog(host, view);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        // isEmpty hides the title for both null and "".
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(content);
        TextView tvCancel = view.findViewById(R.id.tv_dialog_cancel);
        // Only null hides the cancel button and its divider line; an empty string still shows an
        // empty button.
        if (cancel == null) {
            tvCancel.setVisibility(View.GONE);
            view.findViewById(R.id.v_dialog_line).setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes before the callback, so a callback that opens another
                    // dialog, as the protocol pair does, does not leave this one beneath it.
                    dismiss(dialog);
                    if (callback != null) {
                        callback.onCancelClick();
                    }
                }
            });
        }
        TextView tvConfirm = view.findViewById(R.id.tv_dialog_confirm);
        tvConfirm.setText(confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same order applies to confirm: close first, then notify.
                dismiss(dialog);
                if (callback != null) {
                    callback.onConfirmClick();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private static Dialog newDialog(Activity host, View view) {
        // Every dialog here is built on an Activity with the shared BaseDialogStyle.
        Dialog dialog = new Dialog(host, R.style.BaseDialogStyle);
        dialog.setContentView(view);
        return dialog;
    }

    /** The live activity behind context (or the current one), or null if there is none. */
    static Activity host(Context context) {
        // Wrapper contexts are unwrapped until an Activity is reached, so a themed wrapper around
        // an activity resolves to that activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A non-activity context such as the application falls back to the last activity recorded
        // by MyActivityManager.
        Activity activity = context instanceof Activity ? (Activity) context
                : MyActivityManager.getInstance().getCurrentActivity();
        // A finishing or destroyed activity counts as none, because a window cannot be added to
        // it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    static void dismiss(Dialog dialog) {
        try {
            // A null or hidden dialog is ignored, so repeated calls do no harm.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
            // the window was already gone with its activity
        }
    }
}
