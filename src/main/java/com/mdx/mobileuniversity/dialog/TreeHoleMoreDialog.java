/*
 * Shows a bottom-anchored menu of three buttons for one topic. Two buttons simply close the
 * dialog. The jb button sends a report request carrying the topic's id. The reply comes back
 * through doJb, which on success shows a toast and closes the dialog. On an error the dialog stays
 * open.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppTreeHole;

public class TreeHoleMoreDialog extends MDialog {

    public Button qx;
    public Button jb;
    public Button fx;
    public MAppTreeHole.MTopic.Builder build;
    private Activity conActivity;

    /**
     * Casts context to Activity, so it must be an Activity; build supplies the id sent with a
     * report.
     */
    public TreeHoleMoreDialog(Context context, MAppTreeHole.MTopic.Builder build) {
        super(context, R.style.Dialog);
        conActivity = (Activity) context;
        this.build = build;
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        this.getWindow().setAttributes(lp);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);



    }

    /**
     * Leaves build null, so the report button needs the other constructor.
     */
    public TreeHoleMoreDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_treehold_more);
        qx = (Button) findViewById(R.id.more_qx);
        jb = (Button) findViewById(R.id.more_jb);
        fx = (Button) findViewById(R.id.more_fx);
        fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        jb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "doJb" matches the public reply handler below, which receives the result.
                ApisFactory.getApiMTreeHoleReport().load(getContext(), TreeHoleMoreDialog.this, "doJb", build.getId());
            }
        });
    }

    /**
     * Only error 0 confirms the report and closes the menu; other results leave it open with no
     * message.
     */
    public void doJb(Son son) {
        if (son.getError() == 0) {
            Helper.toast("举报成功", getContext());
            dismiss();
        }
    }
}
