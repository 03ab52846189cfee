// Stand-in for the supernova emoji library (EmojiconEditText), written for this app.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field {@link hani.momanii.supernova_emoji_library.Actions.EmojIconActions} inserts
 * emoji into. Emoji are plain Unicode characters, drawn by the system font.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
