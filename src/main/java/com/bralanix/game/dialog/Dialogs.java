/*
 * Builds and shows the game's modal dialogs, each from its own layout in a dialog style, and wires
 * its buttons and back key to small listener classes. Those listeners dismiss the dialog and then
 * either report an action string to the caller's DialogCallback or start a purchase. Every
 * purchase started here goes through payByCode, which hands a code to PaymentManager on one fixed
 * channel. The class has no fields, and each show method builds a fresh Dialog whose listeners
 * hold the dialog, context and callback they need. Views are looked up on the window only after
 * setContentView has inflated the layout.
 */
package com.bralanix.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bralanix.game.bonus.RankingDialog;
import com.bralanix.game.payment.PaymentManager;
import com.bralanix.game.activity.R;

public class Dialogs {

    /**
     * Receives a dialog's outcome: the listeners here pass "fanhui" or "back_homePage", always
     * with flag true, and purchase paths hand the callback on to PaymentManager.
     */
    public interface DialogCallback {
        void onAction(String action, boolean flag);
    }

    /**
     * Settings dialog: home reports "back_homePage", back-to-game and close report "fanhui", and
     * the guide button gets only the context, not the callback.
     */
    public static void showSettingDialog(Context context, final DialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.setting_layout);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new SettingBackKeyListener(callback));
        // Each cast must match the widget type in the layout, or the lookup line throws
        // ClassCastException.
        Window picW = dialog.getWindow();
        ((ImageButton) picW.findViewById(R.id.back_home)).setOnClickListener(new SettingHomeListener(dialog, callback));
        ((ImageButton) picW.findViewById(R.id.novice_guide)).setOnClickListener(new NoviceGuideListener(context));
        ((ImageButton) picW.findViewById(R.id.back_game)).setOnClickListener(new SettingBackGameListener(dialog, callback));
        ((ImageButton) picW.findViewById(R.id.close)).setOnClickListener(new SettingCloseListener(dialog, callback));
        dialog.show();
    }

    /**
     * Purchase menu with nine options, each bound to one fixed pay code, plus a close image that
     * reports "fanhui".
     */
    public static void showPayDialog(Context context, final DialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.pay);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        // A Dialog keeps a single OnKeyListener, so once blockBackKey runs, back presses never
        // reach PayBackKeyListener, and the close image is the only control here that dismisses
        // and reports.
        dialog.setOnKeyListener(new PayBackKeyListener(callback));
        // Replaces the listener just set, so the back key is swallowed
        blockBackKey(dialog);
        // Variable numbers do not follow the pay codes: paybutton1 maps to "009" and paybutton6 to
        // "012", as the listeners below show.
        ImageButton paybutton1 = (ImageButton) window.findViewById(R.id.payImagex11);
        ImageButton paybutton2 = (ImageButton) window.findViewById(R.id.payImagex12);
        ImageButton paybutton3 = (ImageButton) window.findViewById(R.id.payImagex21);
        ImageButton paybutton4 = (ImageButton) window.findViewById(R.id.payImagex22);
        ImageButton paybutton5 = (ImageButton) window.findViewById(R.id.payImagex31);
        ImageButton paybutton6 = (ImageButton) window.findViewById(R.id.payImagex32);
        ImageButton paybutton7 = (ImageButton) window.findViewById(R.id.payImagex41);
        ImageButton paybutton8 = (ImageButton) window.findViewById(R.id.payImagex42);
        ImageButton paybutton9 = (ImageButton) window.findViewById(R.id.payImagex51);
        ImageView paybutton0 = (ImageView) window.findViewById(R.id.payClose);

        // The option listeners do not dismiss the menu, so it stays up after a purchase starts and
        // more than one can be started from one showing.
        paybutton1.setOnClickListener(new PayOption009Listener(context, callback));

        paybutton2.setOnClickListener(new PayOption003Listener(context, callback));

        paybutton3.setOnClickListener(new PayOption004Listener(context, callback));

        paybutton4.setOnClickListener(new PayOption005Listener(context, callback));

        paybutton5.setOnClickListener(new PayOption006Listener(context, callback));

        paybutton6.setOnClickListener(new PayOption012Listener(context, callback));

        paybutton7.setOnClickListener(new PayOption007Listener(context, callback));

        paybutton8.setOnClickListener(new PayOption008Listener(context, callback));

        paybutton9.setOnClickListener(new PayOption021Listener(context, callback));

        paybutton0.setOnClickListener(new PayCloseListener(dialog, callback));
    }

    /**
     * Installs a listener that consumes every back-key event, replacing any OnKeyListener the
     * dialog already had.
     */
    public static void blockBackKey(Dialog dialog) {
        dialog.setOnKeyListener(new BackKeyBlocker());
    }

    /**
     * Every caller shown passes a three-digit code string, and the channel is always
     * PAY_BY_CMCCMM, so changing it here changes it for every dialog.
     */
    public static void payByCode(Context context, DialogCallback callback, String payCode) {
        PaymentManager.pay(context, callback, payCode, PaymentManager.PayChannel.PAY_BY_CMCCMM);
    }

    /**
     * Follows the same pattern as the Chaozhi, Haohua and Jiesuo6 dialogs: close and back report
     * "fanhui", and submit dismisses, then buys its code only when a callback is present ("011"
     * here).
     */
    public static void showSharedDialog(Context context, final DialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.shared_dialog_layout);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new SharedBackKeyListener(callback));
        Window window = dialog.getWindow();
        ((ImageButton) window.findViewById(R.id.closeBtn)).setOnClickListener(new SharedCloseListener(dialog, callback));
        ((Button) window.findViewById(R.id.submit)).setOnClickListener(new SharedSubmitListener(dialog, callback, context));
        dialog.show();
    }

    /**
     * Submit buys code "010", and close or back report "fanhui".
     */
    public static void showChaozhiDialog(Context context, final DialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.chaozhi_dialog_layout);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new ChaozhiBackKeyListener(callback));
        Window window = dialog.getWindow();

        ((ImageButton) window.findViewById(R.id.closeBtn)).setOnClickListener(new ChaozhiCloseListener(dialog, callback));
        ((Button) window.findViewById(R.id.submit)).setOnClickListener(new ChaozhiSubmitListener(dialog, callback, context));
        dialog.show();
    }

    /**
     * Submit buys code "031", and close or back report "fanhui".
     */
    public static void showHaohuaDialog(Context context, final DialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.haohua_dialog_layout);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new HaohuaBackKeyListener(callback));
        Window window = dialog.getWindow();
        ((ImageButton) window.findViewById(R.id.closeBtn)).setOnClickListener(new HaohuaCloseListener(dialog, callback));
        ((Button) window.findViewById(R.id.submit)).setOnClickListener(new HaohuaSubmitListener(dialog, callback, context));
        dialog.show();
    }

    /**
     * Submit buys code "013", and close or back report "fanhui".
     */
    public static void showJiesuo6Dialog(Context context, final DialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.jiesuo6_dialog_layout);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new Jiesuo6BackKeyListener(callback));
        Window window = dialog.getWindow();
        ((ImageButton) window.findViewById(R.id.closeBtn)).setOnClickListener(new Jiesuo6CloseListener(dialog, callback));
        ((Button) window.findViewById(R.id.submit)).setOnClickListener(new Jiesuo6SubmitListener(dialog, callback, context));
        dialog.show();
    }

    /**
     * Builds nothing itself and hands both arguments to RankingDialog.
     */
    public static void showPromptDialog(final Context context, final DialogCallback callback) {
        RankingDialog.show(context, callback);
    }

    /**
     * flag is not read here; it is only forwarded to VipSubmitListener.
     */
    public static void showVipDialog(final boolean flag, final Context context, final DialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.vip_layout);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new VipBackKeyListener(callback));
        Window window = dialog.getWindow();
        ((ImageButton) window.findViewById(R.id.closeBtn)).setOnClickListener(new VipCloseListener(dialog, callback));
        ((Button) window.findViewById(R.id.submit)).setOnClickListener(new VipSubmitListener(dialog, flag, context, callback));
        dialog.show();
    }

    /**
     * Uses its own style and sets no key listener, so the back key gets the dialog's default
     * handling; tapping the picture is what dismisses it.
     */
    public static void showNewGuideDialog(Context context, DialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog_new_guide);
        dialog.setContentView(R.layout.new_guide);
        dialog.show();
        ImageView picW = (ImageView) dialog.getWindow().findViewById(R.id.new_guide_pic);
        picW.setOnClickListener(new NewGuideDismissListener(dialog));
    }

    /**
     * Confirm dismisses and buys code "002", while close and back report "fanhui".
     */
    public static void showVipPayDialog(final Context context, final DialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.is_vip_pay);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new VipPayBackKeyListener(callback));
        Window window = dialog.getWindow();
        ((ImageButton) window.findViewById(R.id.is_vip_closeBtn)).setOnClickListener(new VipPayCloseListener(dialog, callback));
        ((Button) window.findViewById(R.id.btn_is_vip_pay)).setOnClickListener(new VipPayConfirmListener(dialog, context, callback));
        dialog.show();
    }

    /**
     * Submit grants gold directly instead of calling payByCode and reports nothing to the
     * callback; only close and back notify it.
     */
    public static void showUpgradeGiftDialog(final Context context, DialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.upgrade_gift_layout);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new UpgradeGiftBackKeyListener(callback));
        Window window = dialog.getWindow();
        ((ImageButton) window.findViewById(R.id.upgrade_gift_closeBtn)).setOnClickListener(new UpgradeGiftCloseListener(dialog, callback));
        ((Button) window.findViewById(R.id.upgrade_gift_submit)).setOnClickListener(new UpgradeGiftSubmitListener(dialog, context));
        dialog.show();
    }

}
