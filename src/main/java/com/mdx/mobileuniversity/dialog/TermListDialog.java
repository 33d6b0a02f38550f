/*
 * Logs in with an account, a password and, when the server demands it, a verification code, in
 * order to fetch a term list. The dialog cannot be cancelled, so only the exit view or a
 * successful reply closes it. search validates input and sends the request. getdata either reveals
 * the verification row with the server's image or, on success, stores the credentials and every
 * term's name and URL in the default preferences, then broadcasts "TERM". Earlier values fill the
 * fields, and an "automatic" switch is kept in the same preferences.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mdx.framework.Frame;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;

import java.util.List;

public class TermListDialog extends Dialog {

    private Button search;
    private EditText account, password, verify;
    private Context context;
    private View verifyLayout, exit;
    private MImageView image;

    private String name;
    private String passwords;
    private String ver;

    private double isR;
    private double isV;

    private List<MSystem.MTerm.Builder> list;

    private View slidButton;
    private boolean automatic;

    private SharedPreferences userinfo;

    /**
     * Counts replies that carried a verification image; from the second one on, the user is told
     * the input was wrong.
     */
    private int flag = 0;

    public TermListDialog(Context context) {
        super(context);
        this.context = context;
    }

    public TermListDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_liblogin);
        setCancelable(false);
        account = (EditText) findViewById(R.id.dialog_xuehao);
        password = (EditText) findViewById(R.id.dialog_mima);
        search = (Button) findViewById(R.id.dialog_chaxun);
        exit = findViewById(R.id.dialog_tuichu);
        slidButton = findViewById(R.id.dialog_slidbutton);

        verify = (EditText) findViewById(R.id.searchgpa_verify);
        image = (MImageView) findViewById(R.id.searchgpa_image);
        verifyLayout = findViewById(R.id.gpa_verify);

        // Stays hidden until a reply includes an image, which also decides whether search requires
        // the code.
        verifyLayout.setVisibility(View.GONE);


        // Uses the app-wide default preferences through Frame.CONTEXT rather than the dialog's own
        // context.
        userinfo = PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT);
        // The switch is forced on only when both the saved account and the saved password are
        // empty.
        if (userinfo.getString("schedule_xuehao", "").equals("") && userinfo.getString("schedule_mima", "").equals("")) {
            automatic = true;
            userinfo.edit().putBoolean("automatic", true).commit();
        }

        account.setText(userinfo.getString("schedule_xuehao", ""));
        password.setText(userinfo.getString("schedule_mima", ""));

        automatic = userinfo.getBoolean("automatic", true);
        if (userinfo.getBoolean("automatic", true)) {
            slidButton.setBackgroundResource(R.drawable.switch_on);
        } else {
            slidButton.setBackgroundResource(R.drawable.switch_off);
        }


        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        slidButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap negates the flag, swaps the drawable and persists the new value.
                if (automatic) {
                    automatic = !automatic ? true : false;
                    slidButton.setBackgroundResource(R.drawable.switch_off);
                    userinfo.edit().putBoolean("automatic", automatic).commit();
                } else {
                    automatic = !automatic ? true : false;
                    slidButton.setBackgroundResource(R.drawable.switch_on);
                    userinfo.edit().putBoolean("automatic", automatic).commit();
                }
            }
        });
        account.setText(userinfo.getString("schedule_xuehao", ""));
        password.setText(userinfo.getString("schedule_mima", ""));
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search();
            }
        });

    }

    /**
     * Checks the account, then the password, then the code, but the code only while its row is
     * visible. An empty code is sent as null. isR is 0 only when both account and password equal
     * the saved pair.
     */
    private void search() {
        name = account.getText().toString();
        passwords = password.getText().toString();
        ver = verify.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Helper.toast("请输入学号", getContext());
        } else if (TextUtils.isEmpty(passwords)) {
            Helper.toast("请输入密码", getContext());
        } else if (TextUtils.isEmpty(ver) && verifyLayout.getVisibility() == View.VISIBLE) {
            Helper.toast("请输入校验码", getContext());
        } else {
            if (TextUtils.isEmpty(ver)) {
                ver = null;
            }
            if (userinfo.getString("schedule_xuehao", "").equals(name) && userinfo.getString("schedule_mima", "").equals(passwords)) {
                isR = 0;
            } else {
                isR = 1;
            }
            ApisFactory.getApiMTermList().load(getContext(), this, "getdata", ver, name, passwords, isR, 0.0);
        }
    }

    /**
     * The image check comes before the error check, so a reply with an image never counts as
     * success. The first image only reveals the row (flag 1); the second one adds a toast (flag
     * 2).
     */
    public void getdata(MSystem.MTermList.Builder builder, Son son) {
        if (builder.hasImg()) {
            flag++;
            if (flag > 1) {
                Helper.toast("信息输入错误", getContext());
            }
            verifyLayout.setVisibility(View.VISIBLE);
            // The image bytes are written to a file and the image view reloads from it.
            image.setObj(Helper.saveFile("gpaverify_imge", builder.getImg().toByteArray()));
            image.reload();
        } else if (son.getError() == 0) {
            userinfo.edit().putString("schedule_xuehao", name).commit();
            userinfo.edit().putString("schedule_mima", passwords).commit();
            // Terms are stored as xueqiID0.. and xueqiURL0.. with the count in xueqinum; three
            // terms write indices 0 to 2 and xueqinum 3, and keys from an earlier, longer list are
            // left in place.
            for (int i = 0; i < builder.getTermBuilderList().size(); i++) {
                userinfo.edit().putString("xueqiID" + i, builder.getTermBuilderList().get(i).getName()).commit();
                userinfo.edit().putString("xueqiURL" + i, builder.getTermBuilderList().get(i).getUrl()).commit();
            }
            userinfo.edit().putInt("xueqinum", builder.getTermBuilderList().size()).commit();
            Intent intent = new Intent();
            intent.setAction("TERM");
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("name", name);
            intent.putExtra("password", passwords);
            // code is null when no verification code was entered.
            intent.putExtra("code", ver);
            getContext().sendBroadcast(intent);
            dismiss();
        }
    }

}
