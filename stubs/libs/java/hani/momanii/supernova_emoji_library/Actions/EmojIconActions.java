// Stand-in for the supernova emoji library (EmojIconActions), written for this app.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * After {@link #ShowEmojIcon()}, a click on the emoji button toggles a panel (a PopupWindow at the
 * bottom of the root view) holding a row of emoji; tapping one inserts it at the cursor of the
 * EmojiconEditText, replacing any selected text. While the panel shows, the button shows the
 * keyboard icon and the soft keyboard is hidden; when it closes, the smiley icon comes back.
 */
public class EmojIconActions {

    /** The emoji offered, as UTF-16 escapes of their code points. */
    static final String[] EMOJI = {
            "\uD83D\uDE00", // U+1F600 grinning face
            "\uD83D\uDE02", // U+1F602 face with tears of joy
            "\uD83D\uDE0D", // U+1F60D smiling face with heart-eyes
            "\uD83D\uDE0A", // U+1F60A smiling face with smiling eyes
            "\uD83D\uDE09", // U+1F609 winking face
            "\uD83D\uDE0E", // U+1F60E smiling face with sunglasses
            "\uD83D\uDE22", // U+1F622 crying face
            "\uD83D\uDE21", // U+1F621 pouting face
            "\uD83D\uDC4D", // U+1F44D thumbs up
            "\uD83D\uDE4F", // U+1F64F folded hands
            "\uD83C\uDF89", // U+1F389 party popper
            "\u2764",       // U+2764 red heart
            "\uD83D\uDD25", // U+1F525 fire
    };

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private PopupWindow popup;
    private int keyboardIcon;
    private int smileyIcon;

    public EmojIconActions(Context ctx, View rootView, EmojiconEditText emojiconEditText,
                           ImageView emojiButton) {
        this.context = ctx;
        this.rootView = rootView;
        this.editText = emojiconEditText;
        this.emojiButton = emojiButton;
    }

    /** Makes the emoji button toggle the panel. */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    showKeyboard();
                } else {
                    showPanel();
                }
            }
        });
    }

    /** Icons of the emoji button: keyboardIcon while the panel shows, smileyIcon otherwise. */
    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        updateIcon();
    }

    private void showPanel() {
        if (popup == null) {
            popup = new PopupWindow(buildPanel(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.rgb(0xEE, 0xEE, 0xEE)));
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    updateIcon();
                }
            });
        }
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.START, 0, 0);
        updateIcon();
    }

    private void showKeyboard() {
        editText.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private View buildPanel() {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (final String emoji : EMOJI) {
            TextView item = new TextView(context);
            item.setText(emoji);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            item.setPadding(pad, pad, pad, pad);
            item.setClickable(true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insert(emoji);
                }
            });
            row.addView(item);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        return scroll;
    }

    private void insert(String emoji) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        int at = Math.min(start, end);
        text.replace(at, Math.max(start, end), emoji);
        editText.setSelection(at + emoji.length());
    }

    private void updateIcon() {
        int icon = popup != null && popup.isShowing() ? keyboardIcon : smileyIcon;
        if (icon != 0) {
            emojiButton.setImageResource(icon);
        }
    }
}
