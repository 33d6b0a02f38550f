/*
 * Card view for one library book copy: it copies number, code, location and state from an
 * MBookDetail builder into four text views when it is built.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.MAppLibrary;

public class BookDetailLayout extends FrameLayout {
    private MAppLibrary.MBookDetail.Builder data;

    private TextView num, code, address, state;

    /**
     * The builder must not be null. Its values are read once in init, so later changes to the
     * builder are not shown.
     */
    public BookDetailLayout(Context context, MAppLibrary.MBookDetail.Builder data) {
        super(context);
        this.data = data;
        init();
    }

    /**
     * Inflated from a layout, it has no book copy yet and shows empty fields.
     */
    public BookDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.data = MAppLibrary.MBookDetail.newBuilder();
        init();
    }

    /**
     * Inflates into this view itself. Calling it again would add a second copy of the layout.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_bookdetail,
                this);
        num = (TextView) findViewById(R.id.detail_num);
        code = (TextView) findViewById(R.id.detail_code);
        address = (TextView) findViewById(R.id.detail_address);
        state = (TextView) findViewById(R.id.detail_state);
        num.setText(data.getNum());
        code.setText(data.getCode());
        address.setText(data.getAddress());
        state.setText(data.getState());
    }

}
