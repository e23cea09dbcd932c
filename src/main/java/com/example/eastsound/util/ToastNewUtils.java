/*
 * Shows short custom toasts pinned to the top edge of the screen, each built from one of several
 * layouts and filled with the caller's text, in some cases with a drawable too. Every show method
 * follows the same steps: cancel the toast this instance showed last, inflate a fresh layout
 * through the activity's inflater, put the text into its tv_content view, wrap the view in a new
 * Toast and show it. The toast field is the only state shared across calls, so a new toast
 * replaces the old one only when the same instance shows both. Methods come in Ver and Lan pairs
 * that differ only in the layout and the system UI flag set on the toast view.
 */
package com.example.eastsound.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.eastsound.R;

/**
 * Holds no static state, so any number of instances can exist, each tracking only its own last
 * toast and view.
 */
public class ToastNewUtils {


    /**
     * Last toast created by this instance, or null before the first show call; each show method
     * cancels it and then replaces it.
     */
    private Toast toast = null;
    //每次调用都会创建新的实例
    public  static ToastNewUtils getInstance(Activity activity ){
        return new ToastNewUtils(activity);
    }

    /**
     * Serves both as the source of the layout inflater and as the context of every Toast; it must
     * be non-null before any show method runs, since each one dereferences it straight away.
     */
    private Activity activity;
    public ToastNewUtils(Activity activity) {
        this.activity = activity;
    }
    /**
     * Root of the most recently inflated toast layout; every show call overwrites it and reads it
     * only within that call.
     */
    private View toastRoot;

    public  void showLoadingBlueVerToast(String toastContent){
        // Cancelling first hides this instance's earlier toast at once, so a quick second call
        // replaces it instead of waiting for it to time out.
        if (toast != null) {
            toast.cancel();
        }
        // Inflating with a null parent gives a detached view that the Toast itself will host; a
        // new view is inflated on every call, so nothing from the previous message is reused.
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_loading_blue_ver, null);
        // Every layout used in this class must contain a TextView with id tv_content; if it does
        // not, findViewById returns null and the next line throws.
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        // The new Toast is stored in the field, so the next show call on this instance cancels
        // this one.
        toast = new Toast(activity);
        toast.setView(toastRoot);
        // The Ver methods clear all system UI flags. The Lan methods
        // set SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN instead.
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // TOP with FILL_HORIZONTAL and zero x and y offsets pins the toast to the top edge and
        // stretches it across the full width.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        // Every method here uses LENGTH_SHORT; none lets the caller choose a longer display time.
        toast.setDuration(Toast.LENGTH_SHORT);
        // Returns at once; the toast hides itself after the short duration unless a later call on
        // this instance cancels it first.
        toast.show();
    }

    /**
     * Same steps as the Ver loading method, but with the toast_loading_blue_lan layout.
     */
    public  void showLoadingBlueLanToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_loading_blue_lan, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Text-only variant: only tv_content is set, so any other content in toast_green_text_ver
     * comes from the layout as it stands.
     */
    public  void showGreenTextVerToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_green_text_ver, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Lan pair of the green text toast; apart from the layout id and the system UI flag, its steps
     * match showGreenTextVerToast.
     */
    public  void showGreenTextLanToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_green_text_lan, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Blue text toast with the same steps as the green text pair; only the layout id changes
     * between the colour variants.
     */
    public  void showBlueTextVerToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_blue_text_ver, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Uses toast_blue_text_lan and the layout-fullscreen flag; as in every show method, any toast
     * still held by this instance is cancelled first.
     */
    public  void showBlueTextLanToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_blue_text_lan, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Red text toast; like every text variant, it takes only a string and sets nothing but
     * tv_content.
     */
    public  void showRedTextVerToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_red_text_ver, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Lan form of the red text toast, inflating toast_red_text_lan.
     */
    public  void showRedTextLanToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_red_text_lan, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * drawable is a resource id, not a Drawable object; the layout must also contain an ImageView
     * with id im_pic.
     */
    public  void showGreenPicVerToast(String toastContent, int drawable){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_green_pic_ver, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        ImageView mIm = toastRoot.findViewById(R.id.im_pic);
        // The image is set as the view's background, not its image source, so it is drawn across
        // the ImageView's whole bounds; an id of 0 leaves the view with no background.
        mIm.setBackgroundResource(drawable);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Lan form of the green picture toast; the caller's drawable id is applied to im_pic the same
     * way.
     */
    public  void showGreenPicLanToast(String toastContent, int drawable){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_green_pic_lan, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        ImageView mIm = toastRoot.findViewById(R.id.im_pic);
        mIm.setBackgroundResource(drawable);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Blue picture toast; besides tv_content, toast_blue_pic_ver must contain the im_pic
     * ImageView, or setBackgroundResource is called on null.
     */
    public  void showBluePicVerToast(String toastContent, int drawable){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_blue_pic_ver, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        ImageView mIm = toastRoot.findViewById(R.id.im_pic);
        mIm.setBackgroundResource(drawable);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Lan form of the blue picture toast, inflating toast_blue_pic_lan.
     */
    public  void showBluePicLanToast(String toastContent, int drawable){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_blue_pic_lan, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        ImageView mIm = toastRoot.findViewById(R.id.im_pic);
        mIm.setBackgroundResource(drawable);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Unlike the green and blue picture methods, this takes no drawable and sets only tv_content,
     * so any picture it shows comes from toast_error_pic_ver itself.
     */
    public  void showErrorPicVerToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_error_pic_ver, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Lan form of the error picture toast, inflating toast_error_pic_lan.
     */
    public  void showErrorPicLanToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_error_pic_lan, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Also takes no drawable; only the text of toast_success_pic_ver is set here.
     */
    public  void showSuccessPicVerToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_success_pic_ver, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Lan form of the success picture toast, inflating toast_success_pic_lan.
     */
    public  void showSuccessPicLanToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_success_pic_lan, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }



    /**
     * The fragment error toast has only a Lan form; apart from inflating
     * toast_error_fragment_pic_lan, it matches showErrorPicLanToast step for step.
     */
    public  void showErrorFragmentPicLanToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_error_fragment_pic_lan, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * The fragment success toast is also Lan only; apart from the toast_success_fragment_pic_lan
     * layout, it matches showSuccessPicLanToast.
     */
    public  void showSuccessFragmentPicLanToast(String toastContent){
        if (toast != null) {
            toast.cancel();
        }
        toastRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_success_fragment_pic_lan, null);
        TextView mTvInfo = toastRoot.findViewById(R.id.tv_content);
        mTvInfo.setText(toastContent);
        toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
