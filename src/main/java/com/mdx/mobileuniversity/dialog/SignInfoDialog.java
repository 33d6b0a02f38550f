/*
 * Collects a number typed in the xuehao field and requests sign-in info for it. The number is
 * saved in the private "daka_info" preferences. On success a package-scoped "DAKA" broadcast is
 * sent. An "automatic" switch, also stored in those preferences, decides whether the number stays
 * saved after a successful lookup. The switch starts on when no number has been saved.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;

public class SignInfoDialog extends Dialog {

    private Button search;
    private EditText xuehao;

    private View exit;
    private View slidbutton;
    private boolean automatic;

    private SharedPreferences daka_info;

    private String id;
    /**
     * isR tells the request whether the number differs from the saved one (1) or matches it (0);
     * isV keeps its default 0.0.
     */
    private double isR;
    private double isV;

    public SignInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dakalogin);

        exit = findViewById(R.id.dialog_daka_tuichu);
        xuehao = (EditText) findViewById(R.id.dialog_daka_xuehao);
        slidbutton = findViewById(R.id.dialog_daka_slidbutton);
        search = (Button) findViewById(R.id.dialog_daka_chaxun);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        daka_info = getContext().getSharedPreferences("daka_info", Context.MODE_PRIVATE);
        // With no saved number, the switch is forced on and persisted before it is read back.
        if (daka_info.getString("daka_xuehao", "").equals("")) {
            automatic = true;
            daka_info.edit().putBoolean("automatic", true).commit();
        }
        automatic = daka_info.getBoolean("automatic", true);
        if (daka_info.getBoolean("automatic", true)) {
            slidbutton.setBackgroundResource(R.drawable.switch_on);
        } else {
            slidbutton.setBackgroundResource(R.drawable.switch_off);
        }
        xuehao.setText(daka_info.getString("daka_xuehao", ""));
        slidbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the flag, writes it at once and swaps the switch drawable to
                // match.
                if (automatic) {
                    automatic = !automatic ? true : false;
                    daka_info.edit().putBoolean("automatic", automatic).commit();
                    slidbutton.setBackgroundResource(R.drawable.switch_off);
                } else {
                    automatic = !automatic ? true : false;
                    daka_info.edit().putBoolean("automatic", automatic).commit();
                    slidbutton.setBackgroundResource(R.drawable.switch_on);
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /**
     * An empty field only shows a toast. A new number is saved before the request is sent, so it
     * stays stored even if the lookup then fails. "getdata" matches the public handler below.
     */
    private void search() {
        id = xuehao.getText().toString();
        if (TextUtils.isEmpty(id)) {
            Helper.toast("请输入学号", getContext());
        } else {
            if (daka_info.getString("daka_xuehao", "").equals(id)) {
                isR = 0;
            } else {
                daka_info.edit().putString("daka_xuehao", id).commit();
                isR = 1;
            }
            ApisFactory.getApiMSignInInfo().load(getContext(), this, "getdata", id, id, isR, isV);
        }
    }

    /**
     * Treats error 0 as success. It then keeps or clears the saved number according to the switch
     * and broadcasts the number, the count as a string and the name, scoped to this app's package.
     * Any other error leaves the dialog open with a toast.
     */
    public void getdata(MSystem.MSignInList.Builder builder, Son son) {
        if (son.getError() == 0) {
            if (daka_info.getBoolean("automatic", true)) {
                daka_info.edit().putString("daka_xuehao", id).commit();
            } else {
                daka_info.edit().putString("daka_xuehao", "").commit();
            }
            Intent intent = new Intent();
            intent.setAction("DAKA");
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("xuehao", id);
            intent.putExtra("cishu", builder.getCount() + "");
            intent.putExtra("name", builder.getName());
            getContext().sendBroadcast(intent);
            dismiss();
        } else {
            Helper.toast("学号输入有误", getContext());
        }
    }

}
