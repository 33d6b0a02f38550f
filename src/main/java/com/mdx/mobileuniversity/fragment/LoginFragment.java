/*
 * Runs the splash screen and the login form. The "login" intent extra chooses the path. With 0,
 * init keeps the splash for 2 s and requests the welcome image. It then either verifies the stored
 * login and leaves through next, or plays doAnmim to reveal the form. With any other value, the
 * form is shown at once. next opens IndexAct, or only closes when a target class name came in the
 * intent. F.isInLogin is set in create and cleared in finish and destroy. getWelComePage and
 * checkLogin are response callbacks reached by name.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.server.image.impl.DefaultImageBase;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.IndexAct;
import com.mdx.mobileuniversity.widget.LoginLayout;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppUser;
import com.mobile.api.proto.MSystem;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginFragment extends MFragment {
    public LoginLayout loginLayout;
    public View logoview, loadingview, by;
    public MImageView mimageview;
    public View zczh, zbzc,bottomview,bottomview_button;
    public int type = 0;
    public String clasname;
    public int classtype;

    @Override
    protected void create(Bundle savedInstanceState) {
        F.isInLogin = true;
        setContentView(R.layout.frg_login);
        logoview = findViewById(R.id.logoView);
        bottomview = findViewById(R.id.bottomview);
        loadingview = findViewById(R.id.loadingview);
        loginLayout = (LoginLayout) findViewById(R.id.loginlayout);
        mimageview = (MImageView) findViewById(R.id.welcomeView);
        bottomview_button = findViewById(R.id.bottomview_button);
        zczh=findViewById(R.id.zczh);
        zbzc=findViewById(R.id.zbzh);
        bottomview_button.setVisibility(View.GONE);
        by=findViewById(R.id.by);
        // A missing extra reads as 0, which takes the splash path.
        int type= getActivity().getIntent().getIntExtra("login", 0);
        // When a target class name is given, next only closes this screen, and finish opens that
        // class if the user is now logged in.
        clasname=getActivity().getIntent().getStringExtra("clasname");
        classtype=getActivity().getIntent().getIntExtra("clastype", 0);
        if (type == 0) {
            init();
        } else {
            by.setVisibility(View.GONE);
            bottomview_button.setVisibility(View.VISIBLE);
            loadingview.setVisibility(View.INVISIBLE);//隐藏闪屏
            mimageview.setVisibility(View.INVISIBLE);
            logoview.setVisibility(View.VISIBLE);
            ViewPropertyAnimator.animate(logoview).y(getResources().getDimension(R.dimen.logo_at_loginshow)).setDuration(1000);
            loginLayout.animationIn();
        }
        loginLayout.setOnSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        zczh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Passes the title "注册" to RegFragment through the parameter map.
                map.put("regname", "注册");
                F.startActivity(getContext(), RegFragment.class, 0, map);
            }
        });
        zbzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip button: with a target class it only closes the screen, otherwise it
                // goes on through next.
                if(clasname!=null||type == 2){
                    getActivity().finish();
                }else{
                    next();
                }
            }
        });
    }

    //获取欢迎页面
    public void getWelComePage(final Son son) {
        if (son.getError() == 0) {
            final MSystem.MRet.Builder mret = (MSystem.MRet.Builder)son.getBuild();
            // The application's context: a logged-in user may have left through next() by now.
            final SharedPreferences preferences = Frame.CONTEXT.getSharedPreferences("welcomepage", Context.MODE_PRIVATE);
            if (son.getError() == 0) {
                preferences.edit().putString("welcome", mret.getMsg()).putBoolean("haswelcome", true).commit();
                // Once the image has loaded, the same values are written again.
                Helper.loadImage(mret.getMsg(), new DefaultImageBase.OnLoadedListener() {
                    @Override
                    public void onLoaded(Drawable drawable, String loadingid) {
                        preferences.edit().putString("welcome", mret.getMsg()).putBoolean("haswelcome", true).commit();
                    }
                });
            } else {
                preferences.edit().clear().commit();
            }
        }
    }

    //初始化欢迎页面
    public void init() {
        // Reads what getWelComePage stored on an earlier run; the welcome view is made visible
        // only when such an image exists.
        final SharedPreferences preferences = getContext().getSharedPreferences("welcomepage", Context.MODE_PRIVATE);
        boolean hasWelcom = preferences.getBoolean("haswelcome", false);
        String imageobj = preferences.getString("welcome", "");
        if (hasWelcom) {
            mimageview.setVisibility(View.VISIBLE);
            mimageview.setObj(imageobj);
        }
        // After 2000 ms the welcome image is requested either way, and the stored login decides
        // between leaving and showing the form.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApisFactory.getApiMGetWelcomePage().load(getContext(), LoginFragment.this, "getWelComePage");
                if (F.isLogined()) {
                    // The stored login is verified in the background while next leaves at once, so
                    // checkLogin may run after this screen is gone.
                    ApisFactory.getApiMGetUserInfo().load(getContext(), LoginFragment.this, "checkLogin").setErrorType(1);
                    next();
                } else {
                    doAnmim();
                }
            }
        }, 2000);
    }

    /**
     * On failure the stored login and the user globals are cleared and the login animation is
     * shown, unless the user has already left through next() and the screen is gone.
     */
    public void checkLogin(final Son son) {
        if (son.getError() == 0) {
            MAppUser.MUser.Builder builder = (MAppUser.MUser.Builder) son.getBuild();
            F.UpdateUser(builder);
            // 设置推送id
            if(getContext()!=null){
                F.setPushid(getContext(),F.USER.getVerify());
            }
        } else {
            // Removes the saved "login" builder and the global user, verify and id.
            Helper.deleteBuilder("login");
            F.USER = null;
            F.Verify = "";
            F.UserId = "";
            if (getContext() != null) {
                doAnmim();
            }
        }
    }

    public void doAnmim() {
        // Checked again because checkLogin also calls this.
        if (F.isLogined()) {
            next();
        } else {
            List<Animator> animators = new ArrayList<>();
            // The splash fades out. As the fade starts, the welcome image fades to 0 over 250 ms,
            // the logo moves up over 1000 ms and the form animates in. When the fade ends, the
            // splash is hidden.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alph_out);//载入动画
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ViewPropertyAnimator.animate(mimageview).alpha(0f).setDuration(250)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mimageview.setVisibility(View.INVISIBLE);
                                    bottomview_button.setVisibility(View.VISIBLE);
                                    by.setVisibility(View.GONE);
                                }
                            });
                    logoview.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator.animate(logoview).y(getResources().getDimension(R.dimen.logo_at_loginshow)).setDuration(1000);
                    loginLayout.animationIn();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loadingview.setVisibility(View.INVISIBLE);//隐藏闪屏

                }
            });
            loadingview.startAnimation(animation);
        }
    }

    /**
     * Clears the login flag. When a target class came in and the user is now logged in, it starts
     * that class with classtype.
     */
    public void finish() {
        F.isInLogin = false;
        if (clasname != null) {
            if (F.isLogined()) {
                F.startActivity(getContext(), clasname, classtype, null);
            }
        }
    }

    @Override
    protected void destroy() {
        super.destroy();
        F.isInLogin = false;
    }
    /**
     * With no target class, opens IndexAct and closes this activity; otherwise it only closes,
     * returning to the caller.
     */
    public void next() {
        if (clasname == null) {
            Intent i = new Intent(getContext(), IndexAct.class);
            getContext().startActivity(i);
            getActivity().finish();
        }else{
            getActivity().finish();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("登录");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录");
        MobclickAgent.onPause(getActivity());
    }
}
