/*
 * Opens a bottom-anchored dialog that pages through the face set from F.FaceLib in a CirleCurr
 * view with auto-scroll turned off. Taps on faces go to the listener handed to the constructor
 * through FacesAdapter. The listener-taking constructor casts its context to Activity, so it must
 * be given one. The theme-only constructor leaves the listener null.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.widget.banner.CirleCurr;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.FacesAdapter;

public class TreeHoleFaceDialog extends MDialog {

    private CirleCurr mCirleCurr;
    private View.OnClickListener onClickListener;
    public Activity conActivity;


    public TreeHoleFaceDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.Dialog);
        conActivity = (Activity) context;
        // Anchors the window to the bottom centre and sets its animation; the attributes are
        // written back unchanged.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        this.getWindow().setAttributes(lp);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);

        this.onClickListener = onClickListener;
    }

    public TreeHoleFaceDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_treehold_face);
        mCirleCurr = (CirleCurr) findViewById(R.id.currview);
        mCirleCurr.setAutoScroll(false);
        FacesAdapter faceada = new FacesAdapter(getContext(), F.FaceLib.getFaces(), onClickListener);
        mCirleCurr.setAdapter(faceada);
    }
}
