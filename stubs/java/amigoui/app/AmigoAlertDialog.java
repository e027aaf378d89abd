// Stand-in for amigoui.app.AmigoAlertDialog (and its Builder) of the vendor "amigo" UI framework (not available
// outside the vendor ROM): the framework's AlertDialog, built by a Builder that fills a real AlertDialog through
// its public setters. setCancelIcon(true) adds a close icon next to the title that cancels the dialog.
package amigoui.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class AmigoAlertDialog extends AlertDialog {

    public AmigoAlertDialog(Context context) {
        super(context);
    }

    public AmigoAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private CharSequence[] mItems;
        private DialogInterface.OnClickListener mItemsListener;
        private boolean mCancelable = true;
        private boolean mCancelIcon;
        private DialogInterface.OnDismissListener mOnDismissListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            mContext = context;
            mTheme = theme;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /** A list of items; a click gives the listener the item's index and dismisses the dialog. */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mItemsListener = listener;
            return this;
        }

        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            return setItems(mContext.getResources().getTextArray(itemsId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /** Shows a close icon next to the title; tapping it cancels the dialog. */
        public Builder setCancelIcon(boolean cancelIcon) {
            mCancelIcon = cancelIcon;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public AmigoAlertDialog create() {
            final AmigoAlertDialog dialog = new AmigoAlertDialog(mContext, mTheme);
            if (mCancelIcon) {
                dialog.setCustomTitle(makeTitleWithCancelIcon(dialog));
            } else if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mItems != null) {
                ListView listView = new ListView(mContext);
                listView.setAdapter(new ArrayAdapter<CharSequence>(mContext,
                        android.R.layout.simple_list_item_1, mItems));
                final DialogInterface.OnClickListener itemsListener = mItemsListener;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemsListener != null) {
                            itemsListener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setView(listView);
            } else if (mView != null) {
                dialog.setView(mView);
            }
            if (mPositiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            dialog.setCancelable(mCancelable);
            if (mOnDismissListener != null) {
                dialog.setOnDismissListener(mOnDismissListener);
            }
            return dialog;
        }

        public AmigoAlertDialog show() {
            AmigoAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private View makeTitleWithCancelIcon(final AmigoAlertDialog dialog) {
            int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout titleBar = new LinearLayout(mContext);
            titleBar.setOrientation(LinearLayout.HORIZONTAL);
            titleBar.setGravity(Gravity.CENTER_VERTICAL);
            titleBar.setPadding(padding, padding, padding, 0);
            TextView titleView = new TextView(mContext);
            titleView.setTextAppearance(mContext, android.R.style.TextAppearance_DeviceDefault_DialogWindowTitle);
            titleView.setText(mTitle);
            titleBar.addView(titleView, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ImageView cancelIcon = new ImageView(mContext);
            cancelIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            cancelIcon.setContentDescription(mContext.getText(android.R.string.cancel));
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            titleBar.addView(cancelIcon, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return titleBar;
        }
    }
}
