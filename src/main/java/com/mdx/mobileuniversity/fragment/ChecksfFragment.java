/*
 * Asks for a student number and password, plus a verification code once the server asks for one,
 * and checks them through the verify-user API. dataload validates the fields and sends the request
 * with getSchedule named as the callback. getSchedule either shows a code image and keeps the form
 * open, or, on success, stores the account, sets F.USER's IsV flag to 1 and finishes the activity.
 * The launching intent supplies clasname, clastype and param, which finish() uses to start the
 * next screen once IsV is 1.
 */
package com.mdx.mobileuniversity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Random;

public class ChecksfFragment extends MFragment {

    public EditText account, vcode, passwd;

    public Button getvccode, submmit;

    public TextView title;

    public String clasname;

    public int classtype;

    public HashMap<String, Object> params;

    public View verifyLayout;
    private MImageView image;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.frg_checkself);
        account = (EditText) findViewById(R.id.account);
        vcode = (EditText) findViewById(R.id.verify);
        passwd = (EditText) findViewById(R.id.passwd);
        image = (MImageView) findViewById(R.id.image);
        verifyLayout = findViewById(R.id.verifyLayout);
        clasname = getActivity().getIntent().getStringExtra("clasname");
        classtype = getActivity().getIntent().getIntExtra("clastype", 0);
        classtype = getActivity().getIntent().getIntExtra("clastype", 0);
        params = (HashMap<String, Object>) getActivity().getIntent().getSerializableExtra("param");
        LoadingShow = true;
        submmit = (Button) findViewById(R.id.submit);
        submmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dataload();
            }
        });

    }

    public int time = 0;

    public void getSchedule(Son son) {
        MSystem.MRet.Builder retn = (MSystem.MRet.Builder) son.getBuild();
        // A reply carrying an image means a code is needed. The code row is shown, and the image
        // is saved to the file "scheduleImage" and reloaded with caching off, so the same file
        // name does not bring back an older picture. The form stays open.
        if (retn.hasImg()) {
            verifyLayout.setVisibility(View.VISIBLE);
            image.setObj(Helper.saveFile("scheduleImage", retn.getImg().toByteArray()));
            image.setUseCache(false);
            image.reload();
            return;
        } else {

            // F.colorind gets a new random value on every reply without an image, whether or not
            // that reply reports an error.
            F.colorind = new Random().nextInt();
            if (son.getError() == 0) {
                // The account is read back from the request's parameters, not from the reply.
                F.Account = son.getParam("account");
                F.USER.setIsV(1);
                getActivity().finish();

            }
        }
    }

    public void finish() {
        // Nothing is started unless a target class was passed in and IsV is 1.
        if (clasname != null && F.USER.getIsV() == 1) {
            F.startActivity(getContext(), clasname, classtype, params);
        }

    }

    private void dataload() {
        String xh = account.getText().toString();
        String ma = passwd.getText().toString();
        String ver = vcode.getText().toString();
        if (TextUtils.isEmpty(xh)) {
            Helper.toast("请输入学号", getContext());
            return;
        }

        if (TextUtils.isEmpty(ma)) {
            Helper.toast("请输入密码", getContext());
            return;
        }
        // The code is required only while the code row is visible, that is, after a reply that
        // carried an image.
        if (TextUtils.isEmpty(ver) && verifyLayout.getVisibility() == View.VISIBLE) {
            Helper.toast("请输入校验码", getContext());
            return;
        }
        // An empty code is sent as null rather than as an empty string.
        if (TextUtils.isEmpty(ver)) {
            ver = null;
        }
        ApisFactory.getApiMVerifyUser().load(getContext(), this, "getSchedule", xh, ma, ver);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("身份验证");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("身份验证");
        MobclickAgent.onPause(getActivity());
    }
}
