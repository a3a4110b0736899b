/*
 * A Dialog subclass with a builder that fills the fenvilin_show_exit layout with a title, either a
 * message or a custom view, and up to two buttons. Setters only store values and return the
 * builder for chaining. create() inflates the layout, fills the views, hides each button whose
 * text was never set, and wires the tap listeners. Each tap calls the caller's listener with the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The dialog is returned unshown.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvilin.multimediaplayer.videoplayer.R;

/**
 * @功能：自定义dialog
 */
public class Fenvilin_CustomDialog extends Dialog {

    /**
     * Used by create() with R.style.Dialog; other callers can pass any theme resource.
     */
    public Fenvilin_CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public Fenvilin_CustomDialog(Context context) {
        super(context);
    }

    /**
     * Collects texts and listeners, then create() inflates fenvilin_show_exit into a dialog styled
     * with R.style.Dialog.
     */
    public static class Builder {
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private Context context;
        /**
         * OnClickListener resolves to DialogInterface.OnClickListener, inherited through Dialog.
         */
        OnClickListener positiveButtonClickListener;
        OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence that is cast to String, so the resource must be a
            // plain unstyled string.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {

            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Fenvilin_CustomDialog create() {
            // Call after the setters; later setter calls do not change a dialog that was already
            // created.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final Fenvilin_CustomDialog dialog = new Fenvilin_CustomDialog(context,
                    R.style.Dialog);
            // Inflated with no parent, so the layout params come from the addContentView call
            // below.
            View layout = inflater.inflate(R.layout.fenvilin_show_exit, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.fenvilin_title)).setText(title);
            // set the positive button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.fenvilin_positiveButton))
                        .setText(positiveButtonText);
                // A button with text but no listener stays visible; this code attaches nothing to
                // it, so tapping it does not dismiss the dialog.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.fenvilin_positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is not dismissed here; the listener must call
                                    // dismiss() itself if needed.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // A button whose text was never set is removed from the layout instead of shown
                // blank.
                layout.findViewById(R.id.fenvilin_positiveButton).setVisibility(
                        View.GONE);
            }
            // set the negative button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.fenvilin_negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.fenvilin_negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.fenvilin_negativeButton).setVisibility(
                        View.GONE);
            }
            // A message takes priority over contentView; when both are null, the message area
            // keeps what the layout file defines.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.fenvilin_dialogmessage))
                        .setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.fenvilin_dialogmessage)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.fenvilin_dialogmessage)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Runs after every child view has been filled, so the dialog shows the finished
            // layout.
            dialog.setContentView(layout);
            // The caller still has to call show().
            return dialog;
        }
    }
}
