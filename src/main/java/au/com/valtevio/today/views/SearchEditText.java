/*
 * Turns an EditText into a search box with an optional left icon and a right clear icon. In Left
 * mode, onDraw installs the icons as compound drawables. In Center mode, it shifts the canvas so
 * that the hint and icon sit centred. afterTextChanged shows the clear icon only while there is
 * text, onTouchEvent clears the text when that icon is tapped and swaps its pressed image, and
 * onKey hides the keyboard and calls the OnSearchClickListener on Enter.
 */
package au.com.valtevio.today.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;

@SuppressLint("ClickableViewAccessibility")
public class SearchEditText extends androidx.appcompat.widget.AppCompatEditText implements View.OnKeyListener, TextWatcher {

    private final static String TAG = SearchEditText.class.getSimpleName();

    public interface OnSearchClickListener {

        public void onSearchClick(View view);
    }

    public enum IconPosition {
        Left, Center,
    }

    private Drawable clearDrawable;
    private Drawable leftDrawable;
    /**
     * Snapshot of the compound drawables taken on the first draw; the left icon is always read
     * from slot 0 of this snapshot, so drawables set afterwards are not picked up.
     */
    private Drawable compoundDrawables[];
    private boolean iconLeft = false;
    private Rect clearBounds;
    private boolean enterPressed = false;

    private boolean iconShow = true;
    private IconPosition iconPosition = IconPosition.Left;

    private OnSearchClickListener searchListener;

    private Context context;

    public boolean isIconLeft() {
        return iconLeft;
    }

    public IconPosition getIconPosition() {
        return iconPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (iconPosition == IconPosition.Left) {

            // An empty field never shows the clear icon, even if a touch event has just assigned
            // one.
            if (length() < 1) {
                clearDrawable = null;
            }

            if (compoundDrawables == null)
                compoundDrawables = getCompoundDrawables();

            if (iconShow) {
                if (leftDrawable == null)
                    leftDrawable = compoundDrawables[0];
                // Reapplied on every draw so that the right slot follows clearDrawable, and is
                // empty whenever clearDrawable is null.
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
            }


            super.onDraw(canvas);
        } else {
            if (compoundDrawables == null)
                compoundDrawables = getCompoundDrawables();

            float textWidth = 0;
            float iconWidth = 0;

            if (iconShow) {
                if (leftDrawable == null)
                    leftDrawable = compoundDrawables[0];
                // Center mode needs a left drawable in the layout while the icon is shown, or this
                // width lookup has nothing to read.
                iconWidth = leftDrawable.getIntrinsicWidth();
            }

            // getHint() must be non-null in Center mode; the total counts the hint text, the icon
            // and the gap between them.
            textWidth = getPaint().measureText(getHint().toString()) + iconWidth + getCompoundDrawablePadding();

            // 将提示文字和图标整体水平居中
            float left = (getWidth() - textWidth - getPaddingLeft() - getPaddingRight()) / 2;
            // Example: a view width of 600, paddings of 20 and 20, a hint of 200, an icon of 40
            // and a drawable padding of 10 give a total of 250 and a shift of (600 - 250 - 40) / 2
            // = 155.
            canvas.translate(left, 0);
            super.onDraw(canvas);

        }
    }

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        registerListeners();
    }

    private void registerListeners() {
        setOnKeyListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Every key-up rewrites the flag, so it is true only for the Enter key-up just
            // handled; acting only on ACTION_UP fires the listener once per press, and returning
            // false leaves the key to the default EditText handling.
            enterPressed = (keyCode == KeyEvent.KEYCODE_ENTER);
            if (enterPressed && searchListener != null) {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                searchListener.onSearchClick(v);
            }
        }
        return false;
    }

    private int touchX;
    private int touchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬起时点中右侧清除图标则清空文字

        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            touchX = (int) event.getRawX();
            touchY = (int) event.getRawY();
            if (clearBounds == null) {
                clearBounds = new Rect();
            }
            // The view's global screen rect is narrowed to a right-hand strip as wide as the clear
            // icon, so it can be compared with the raw screen coordinates of the touch.
            getGlobalVisibleRect(clearBounds);
            clearBounds.left = clearBounds.right - clearDrawable.getIntrinsicWidth();
            if (clearBounds.contains(touchX, touchY)) {
                setText("");
            }
            if (clearDrawable != null) {

                if (event.getX() > getWidth() - clearDrawable.getIntrinsicWidth()) {
                    setText("");
                }
            }
        }

        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getRawX();
            touchY = (int) event.getRawY();
            if (clearBounds == null) {
                clearBounds = new Rect();
            }
            getGlobalVisibleRect(clearBounds);
            clearBounds.left = clearBounds.right - clearDrawable.getIntrinsicWidth();
            if (clearBounds.contains(touchX, touchY)) {
                clearDrawable = ContextCompat.getDrawable(context,R.drawable.clean_h);
            }
        } else {
            // Every event other than a down inside the icon strip resets to the normal image, even
            // on an empty field; onDraw in Left mode nulls it again while the text is empty.
            clearDrawable = ContextCompat.getDrawable(context,R.drawable.clean_n);
        }

        return super.onTouchEvent(event);
    }

    public void setIconLeft(boolean iconLeft) {
        this.iconLeft = iconLeft;
        invalidate();
    }

    public void setIconPosition(IconPosition iconPosition) {
        this.iconPosition = iconPosition;
        invalidate();
    }

    public void setIconShow(boolean show) {
        this.iconShow = show;
        if (!show)
            leftDrawable = null;
        // Clears all compound drawables; when the icon is shown again, the left icon returns from
        // the first-draw snapshot on the next draw.
        setCompoundDrawables(null, null, null, null);
        invalidate();
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.searchListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the clear icon tied to the text: it is removed when the text is empty and uses the
        // normal image once there is at least one character.
        if (length() < 1) {
            clearDrawable = null;
        } else {
            clearDrawable = ContextCompat.getDrawable(context, R.drawable.clean_n);
        }


    }

    /**
     * Moves the caret to the end of the new text; a null text fails at length().
     */
    public void setTextCursor(String text) {
        setText(text);
        setSelection(text.length());
    }
}
