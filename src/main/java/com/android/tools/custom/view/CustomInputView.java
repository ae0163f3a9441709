/*
 * Draws an on-screen keyboard as rows of TextView keys inside this LinearLayout and types into the
 * EditText given to setInput. Key labels come from arrays passed to setInputNumberKeys and
 * setInputWordKeys, which must be set before setInput picks the number, letter or single
 * show-keyboard layout. Each key stores its label as its tag. onClick compares that tag by
 * reference with the control constants to delete, switch layouts, hide, or call the
 * CustomInputActionListener, and it appends any other label to the editor. Long-pressing delete
 * clears the editor.
 */
package com.android.tools.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomInputView extends android.widget.LinearLayout implements
        android.view.View.OnClickListener, android.view.View.OnLongClickListener {
    /** TEXT_SIZE */
    public static int TEXT_SIZE = 22;

    /** TEXT_SIZE_SMALL */
    public static int TEXT_SIZE_SMALL = 18;

    /** TEXT_COLOR */
    public static int TEXT_COLOR = 0xff333333;

    /** ACTION */
    public static String ACTION = "确定";

    /** BACK */
    public static String BACK = "取消";

    /** DEL */
    public static String DEL = "删除";

    /** NUM */
    public static String NUM = "数字";

    /** WORD */
    public static String WORD = "字母";

    /** HIDE */
    public static String HIDE = "隐藏";
    
    /** SHOW */
    public static String SHOW = "显示键盘";

    /** INPUT_SHOW */
    private static final String[] INPUT_SHOW = new String[] { SHOW };

    /** INPUT_NUM */
    private String[] INPUT_NUM;

    /** INPUT_WORD */
    private String[] INPUT_WORD;

    /** ActionListener */
    private CustomInputActionListener actionListener;

    /** editor */
    private EditText editor;

    /** type */
    private int type;

    /** resID */
    private int resID = -1;

    /** context */
    private Context context;

    /** TYPE_NUM */
    public static final int TYPE_NUM = 1;

    /** TYPE_WORD */
    public static final int TYPE_WORD = 2;

    /** TYPE_SHOW */
    public static final int TYPE_SHOW = 3;

    /**
     * constructor
     * 
     * @param context
     */
    public CustomInputView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * CustomInputView
     * 
     * @param context
     * @param attrs
     */
    public CustomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 构造数字键盘的内容
     * 
     * @param numberKeyStrings
     */
    public void setInputNumberKeys(String[] numberKeyStrings) {
        // The array reference is stored as given, and rows are built from it only when setInput
        // runs.
        this.INPUT_NUM = numberKeyStrings;
    }

    /**
     * 构造字母键盘的内容
     * 
     * @param numberWordStrings
     */
    public void setInputWordKeys(String[] numberWordStrings) {
        this.INPUT_WORD = numberWordStrings;
    }

    /**
     * 设置按钮的背景
     * 
     * @param resID
     */
    public void setButtonBackgroundResource(int resID) {
        // Stays at -1 until set, and keys get a background only when resID is 0 or more.
        this.resID = resID;
    }

    /**
     * setEditor
     * 
     * @param editor
     */
    private void setEditor(final EditText editor) {
        this.editor = editor;
        // Touches on the field only request focus; returning true consumes them, so the EditText's
        // own touch handling does not run and text arrives only from these keys.
        editor.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                editor.requestFocus();
                return true;
            }
        });
    }

    /**
     * type:TYPE_NUM OR TYPE_WORD OR TYPE_SHOW
     * 
     * @param editor
     * @param type
     */
    public void setInput(final EditText editor, int type) {
        // TYPE_SHOW does not update type, so the SHOW key can later restore whichever of the
        // number or letter layouts was shown last. Any other type value leaves the view unchanged.
        if (type == TYPE_NUM) {
            this.type = type;
            // All three branches pass false for the delete image, so setInputItmes never adds the
            // image key when called from here.
            setInputItmes(editor, INPUT_NUM, 4, false);
        } else if (type == TYPE_WORD) {
            this.type = type;
            setInputItmes(editor, INPUT_WORD, 5, false);
        } else if (type == TYPE_SHOW) {
            setInputItmes(editor, INPUT_SHOW, 1, false);
        }
    }

    /**
     * setInputItmes
     * 
     * @param editor
     * @param items
     * @param mMaxLineBlocks
     * @param neadImageDel
     */
    private void setInputItmes(EditText editor, CharSequence[] items,
            final int mMaxLineBlocks, final boolean neadImageDel) {

        int totalLength;
        // Any previous layout is removed before rebuilding, which is how layout switches replace
        // the keys.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        setEditor(editor);
        // Counts one extra slot only when a delete key is added. Example: 10 keys with 4 per row
        // gives 3 rows holding 4, 4 and 2 keys.
        totalLength = items.length + (neadImageDel ? 1 : 0);

        // Fewer keys than one row's maximum go straight into this view; otherwise each row becomes
        // a child LinearLayout, and the rows are stacked vertically.
        if (items.length >= mMaxLineBlocks) {
            setOrientation(android.widget.LinearLayout.VERTICAL);
            // -1 is MATCH_PARENT for both sides, and weight 1 shares the height evenly among rows.
            LayoutParams params = new LayoutParams(-1, -1);
            params.weight = 1;

            // 如果按钮总个数 大于 最大个数，拆成多个LINE
            int temp = totalLength / mMaxLineBlocks;
            if (totalLength % mMaxLineBlocks != 0) {
                temp++;
            }
            // totalLength now counts the keys still to place, and each row copies from index
            // items.length minus that count. Example: 26 letters at 5 per row gives 6 rows
            // starting at 0, 5, 10, 15, 20 and 25, and the last row holds one key.
            totalLength = items.length;
            for (int i = 0; i < temp; i++) {
                CharSequence[] tempItem;
                if (totalLength > mMaxLineBlocks) {
                    tempItem = new CharSequence[mMaxLineBlocks];
                } else {
                    tempItem = new CharSequence[totalLength];
                }

                System.arraycopy(items, items.length - totalLength, tempItem, 0,
                        tempItem.length);

                // The last row leaves totalLength alone. When a delete key is added and
                // items.length is an exact multiple of the row size, the final row holds only the
                // delete key.
                if (totalLength >= mMaxLineBlocks) {
                    totalLength = totalLength - mMaxLineBlocks;
                }
                // 是否需要加删除按钮
                boolean addDel = false;

                if (neadImageDel) {
                    if (i == temp - 1) {
                        addDel = true;
                    }
                }
                // 第N LINE
                android.widget.LinearLayout ll = new android.widget.LinearLayout(context);
                // 设置显示内容
                setInputItmes(ll, tempItem, addDel);
                addView(ll, params);
            }
        } else {
            // 如果按钮总个数 小于 最大个数，直接显示
            setInputItmes(this, items, neadImageDel);
        }
    }

    /**
     * setInputItmes
     * 
     * @param setTo
     * @param items
     * @param addDel
     */
    private void setInputItmes(android.widget.LinearLayout setTo, CharSequence[] items,
            boolean addDel) {
        // Weight 1 with MATCH_PARENT spreads the keys evenly across the row.
        LayoutParams params = new LayoutParams(-1, -1);
        params.weight = 1;
        for (int i = 0; i < items.length; i++) {

            TextView tv = new TextView(context);
            tv.setTextColor(TEXT_COLOR);
            // Control labels are matched by reference, so only the constant String objects
            // themselves get the smaller text size.
            if (items[i] == DEL || items[i] == NUM || items[i] == WORD
                    || items[i] == HIDE || items[i] == ACTION
                    || items[i] == BACK) {
                tv.setTextSize(TEXT_SIZE_SMALL);
            } else {
                tv.setTextSize(TEXT_SIZE);
            }
            if (resID >= 0) {
                tv.setBackgroundResource(resID);
            }
            tv.setGravity(Gravity.CENTER);

            tv.setText(items[i]);
            // The tag carries the label to onClick, which decides the key's action from it.
            tv.setTag(items[i]);
            tv.setOnClickListener(this);
            if (items[i] == DEL) {
                tv.setOnLongClickListener(this);
            }
            setTo.addView(tv, params);
        }

        // The image key is tagged DEL, so onClick and onLongClick treat it like the text delete
        // key; no image drawable is set on it here.
        if (addDel) {
            ImageView iv = new ImageView(context);
            iv.setTag(DEL);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            if (resID >= 0) {
                iv.setBackgroundResource(resID);
            }
            iv.setClickable(true);
            iv.setOnClickListener(this);
            iv.setOnLongClickListener(this);
            setTo.addView(iv, params);

        }
    }

    /**
     * onClick
     * 
     * @param v
     */
    public void onClick(View v) {
        Object obj = v.getTag();
        if (null != obj && obj instanceof String) {
            // The comparison is by reference here too: a label equal in text to a constant but not
            // the same object is typed as text.
            if (obj == DEL) {
                // Removes one trailing character and does nothing on an empty field.
                if (editor.length() > 0) {
                    editor.getText().delete(editor.length() - 1,
                            editor.length());
                }
            } else if (obj == ACTION) {
                if (null != actionListener) {
                    actionListener.keyboardAction();
                }
            } else if (obj == BACK) {
                if (null != actionListener) {
                    actionListener.keyboardBack();
                }
            } else if (obj == NUM) {
                setInput(editor, TYPE_NUM);
            } else if (obj == WORD) {
                setInput(editor, TYPE_WORD);
            } else if (obj == HIDE) {
                setInput(editor, TYPE_SHOW);
            } else if (obj == SHOW) {
                // Restores the last number or letter layout remembered by setInput.
                setInput(editor, type);
            } else {
                // Any other label is appended whole, so a label with several characters types all
                // of them.
                editor.append((String) v.getTag());
            }
        }
    }

    /**
     * onLongClick
     * 
     * @param v
     * @return
     */
    public boolean onLongClick(View v) {
        Object obj = v.getTag();
        if (null != obj && obj instanceof String) {
            // Clears the whole field and returns true, so Android does not also deliver the click
            // that would delete one more character.
            if (obj == DEL) {
                if (editor.length() > 0) {
                    editor.getText().delete(0, editor.length());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * setActionListener
     * 
     * @param actionListener
     */
    public void setActionListener(CustomInputActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
