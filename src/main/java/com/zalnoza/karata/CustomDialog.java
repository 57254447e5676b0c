/*
 * Builds a titled dialog from R.layout.custom_dialog. The Builder collects a title, an optional
 * content view, and up to two button texts with listeners. create() makes a new dialog on each
 * call: it sets the layout, fills the title, adds the content view to the content container, then
 * binds the positive and negative buttons in that order. A button whose text was never set is
 * hidden, so setting a listener alone never shows a button.
 */
package com.zalnoza.karata;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, the caller's content and up to two buttons, laid out by
 * R.layout.custom_dialog. The buttons do not close the dialog; their listeners do.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Every field stays null until its setter runs, and each setter returns the builder so calls
	 * can be chained before create().
	 */
	public static class Builder {
		private final Context context;
		private String title, positiveButtonText, negativeButtonText;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// The title feature has to be requested before setContentView, because Android rejects
			// window feature requests once content is set; the layout's own title view takes the
			// place of the system title.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			// Without a content view, the content container stays as the layout leaves it.
			if (contentView != null) {
				((LinearLayout) dialog.findViewById(R.id.content)).addView(contentView);
			}
			bindButton(dialog, R.id.positiveButton, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, R.id.negativeButton, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * Null text hides the button with GONE, so it takes no space. Otherwise a click hands the
		 * dialog and which to the listener, the same way DialogInterface.OnClickListener is
		 * called. A null listener leaves a visible button that does nothing.
		 */
		private void bindButton(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener given to both
					// buttons can tell them apart.
					if (listener != null) listener.onClick(dialog, which);
				}
			});
		}
	}
}
