/*
 * Wraps AlertDialog with a fluent builder: the Builder collects title, text, button label, button
 * color, cancelability and callback, and the private constructor copies them into the dialog once,
 * so later builder changes do not reach a built dialog.
 */
package com.torlato.emoji.keyboard.sticker.store.common.view.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert dialog with a title, a text and a positive button, made through {@link Builder}.
 * A tap on the positive button calls the callback's onPositive and then closes the dialog.
 */
public class MaterialDialog extends AlertDialog {

    private MaterialDialog(final Builder builder) {
        super(builder.context);
        setTitle(builder.title);
        setMessage(builder.content);
        setCancelable(builder.cancelable);
        // Without a positive label the dialog gets no button at all, and the callback is never
        // reached.
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null callback leaves the tap to close the dialog only.
                    if (builder.callback != null) {
                        builder.callback.onPositive(MaterialDialog.this);
                    }
                }
            });
        }
        // Zero means no color was asked for; zero is never a valid resource id.
        if (builder.positiveColorRes != 0) {
            // Resolved once here rather than on every show.
            final int color = builder.context.getResources().getColor(builder.positiveColorRes);
            // The button exists only once the dialog is shown.
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    getButton(BUTTON_POSITIVE).setTextColor(color);
                }
            });
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private int positiveColorRes;
        /**
         * The back key can dismiss the dialog unless cancelable(false) is called.
         */
        private boolean cancelable = true;
        private ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder positiveText(int textRes) {
            // The string resource is resolved at once with the builder's context, keeping any
            // styling the CharSequence carries.
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }

    /**
     * Subclasses must implement both methods even when they need only one.
     */
    public abstract static class ButtonCallback {

        public abstract void onPositive(MaterialDialog dialog);

        public abstract void onNegative(MaterialDialog dialog);
    }
}
