/*
 * Form view with account, password and check-number fields, a check button and an image area for
 * the check number, all taken from one layout.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mdx.mobileuniversity.R;

public class CheckIndentityLayout extends FrameLayout {

    private EditText jwid, jwpassword, checknum;
    private Button check;
    private View checknumpic;

    /**
     * Neither constructor inflates anything. The view stays empty until a caller runs init.
     */
    public CheckIndentityLayout(Context context) {
        super(context);
    }

    public CheckIndentityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates into this view and looks up its children. Calling it twice would add the layout
     * twice.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_checkidentity,
                this);
        jwid = (EditText) findViewById(R.id.check_getjwid);
        jwpassword = (EditText) findViewById(R.id.check_getjwpassword);
        checknum = (EditText) findViewById(R.id.check_getchecknumber);
        check = (Button) findViewById(R.id.check_check);
        checknumpic = findViewById(R.id.check_checknum);
    }

}
