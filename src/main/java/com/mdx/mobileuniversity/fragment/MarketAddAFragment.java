/*
 * The first step of adding a market item. It collects a name, price, original price, description
 * and up to four photos, and writes the valid values into the shared MAddMarket builder. Each text
 * change, photo added or photo deleted reruns checkEditOk(false). checkEditOk turns scrolling of
 * the parent MarketAddFragment's content view on only while every field is valid. The first photo
 * goes into the fixed photo view; later ones are inserted as new image views. All photo paths are
 * kept in the list passed to the constructor.
 */
package com.mdx.mobileuniversity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.framework.widget.floatlabel.FloatLabel;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.utils.photo.UpdatePhoto;
import com.mobile.api.proto.MAppMarket;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MarketAddAFragment extends MFragment {
    private FloatLabel name, price, yprice, mark;
    private MAppMarket.MAddMarket.Builder market;
    private MarketAddFragment markfragment;
    /**
     * Holds only the extra image views added after the first photo, newest at index 0, so a delete
     * removes the most recent one.
     */
    private ArrayList<View> photoviews = new ArrayList<>();
    @SuppressLint("ValidFragment")
    public MarketAddAFragment(MAppMarket.MAddMarket.Builder build, MarketAddFragment c, ArrayList<String> photospath) {
        market = build;
        markfragment = c;
        this.photospath = photospath;
    }

    private Button opencam;
    private LinearLayout photos;
    private MImageView photo;
    private Button addPhoto, delPhoto;
    private View photolayout;
    private ArrayList<String> photospath;
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.frg_market_adda);
        opencam = (Button) findViewById(R.id.opencam);
        photos = (LinearLayout) findViewById(R.id.photos);
        photo = (MImageView) findViewById(R.id.photo);
        addPhoto = (Button) findViewById(R.id.addPhoto);
        delPhoto = (Button) findViewById(R.id.delPhoto);
        photolayout = findViewById(R.id.photolayout);
        name = (FloatLabel) findViewById(R.id.name);
        price = (FloatLabel) findViewById(R.id.price);
        yprice = (FloatLabel) findViewById(R.id.yprice);
        mark = (FloatLabel) findViewById(R.id.mark);
        name.getEditText().addTextChangedListener(mtextWatcher);
        price.getEditText().addTextChangedListener(mtextWatcher);
        yprice.getEditText().addTextChangedListener(mtextWatcher);
        mark.getEditText().addTextChangedListener(mtextWatcher);
        yprice.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        price.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Four characters allow values up to "9999", or forms such as "99.9".
        price.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)}); //最大输入长度
        yprice.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)}); //最大输入长度
        name.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)}); //最大输入长度
        delPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace with paths [a, b, c] and views [c, b]: one delete removes view c and path
                // c. After three deletes both lists are empty, and the camera button replaces the
                // photo area.
                if(photoviews.size()>0){
                    photos.removeView(photoviews.remove(0));
                }
                if(photospath.size()>0){
                    photospath.remove(photospath.size()-1);
                }
                if(photospath.size()==0){
                    photolayout.setVisibility(View.GONE);
                    opencam.setVisibility(View.VISIBLE);
                }
                // Below four photos the add button comes back.
                if(photospath.size()<4){
                    addPhoto.setVisibility(View.VISIBLE);
                }
                checkEditOk(false);
            }
        });
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
                getPhoto();
            }
        });
        opencam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
                getPhoto();
            }
        });
    }

    public void getPhoto() {
        // Passes a 1:1 aspect and a 640 by 640 output size to UpdatePhoto; the chosen path arrives
        // in onReceiverPhoto.
        UpdatePhoto photoget = new UpdatePhoto(getContext(), getActivity().getWindow().getDecorView());
        photoget.putParams("userType", 1);
        photoget.putParams("aspectX", 1);
        photoget.putParams("aspectY", 1);
        photoget.putParams("outputX", 640);
        photoget.putParams("outputY", 640);
        photoget.setOnReceiverPhoto(new UpdatePhoto.OnReceiverPhoto() {
            @SuppressLint("NewApi")
            @Override
            public void onReceiverPhoto(String photoPath) {
                if (photospath.size() == 0) {
                    photo.setObj("file:" + photoPath);
                    photolayout.setVisibility(View.VISIBLE);
                    opencam.setVisibility(View.GONE);
                } else {
                    MImageView img = new MImageView(getContext());
                    // Inserts the new view before the last two children of photos, sized like the
                    // add button.
                    photos.addView(img, photos.getChildCount() - 2, addPhoto.getLayoutParams());
                    img.setObj("file:" + photoPath);
                    photoviews.add(0, img);
                }
                photospath.add(photoPath);
                // At four photos the add button is hidden, so the limit is enforced only through
                // this button's visibility.
                if (photospath.size() >= 4) {
                    addPhoto.setVisibility(View.GONE);
                }
                checkEditOk(false);
            }
        });
        photoget.show();
    }

    /**
     * Every check runs even after one fails, so the message is that of the last failing check. For
     * example, with no photo and an empty description, the description message is the one shown.
     * Valid fields are copied into market as they pass. Only callers passing true get a toast; the
     * callers in this file all pass false.
     */
    public boolean checkEditOk(Boolean isToast) {
        boolean isOk = true;
        String message = "";
        if(photospath.size()==0){
            isOk = false;
            message="请设置照片";
        }
        if (!TextUtils.isEmpty(name.getEditText().getText().toString()) && name.getEditText().getText().length()<=20) {
            market.setName(name.getEditText().getText().toString());
        } else {
            isOk = false;
            message="还没有输入名称或超过20个字符";
        }
        // A lone decimal point is no price yet; the 4-character limit keeps prices at 9999 or
        // below.
        if (!TextUtils.isEmpty(price.getEditText().getText().toString().replace(".", ""))&& Double.valueOf(price.getEditText().getText().toString())<=9999) {
            market.setPrice(price.getEditText().getText().toString());
        } else {
            message="还没有输入价格或价格大于9999";
            isOk = false;
        }
        if (!TextUtils.isEmpty(yprice.getEditText().getText().toString().replace(".", ""))&& Double.valueOf(yprice.getEditText().getText().toString())<=9999) {
            market.setPriceOriginal(yprice.getEditText().getText().toString());
        } else {
            isOk = false;
            message="还没有输入原价或价格大于9999";
        }
        // The description needs at least 15 characters and has no upper limit.
        if (!TextUtils.isEmpty(mark.getEditText().getText().toString()) && mark.getEditText().getText().toString().length()>=15) {
            market.setDescription(mark.getEditText().getText().toString());
        } else {
            isOk = false;
            message="没有输入描述或描述少于15个字符";
        }
        if (isToast && !isOk)
            Helper.toast(message,getContext());
        // The parent's content view can be scrolled only while the whole form is valid.
        if(isOk){
            markfragment.mContentView.setScrollAble(true);
        }else{
            markfragment.mContentView.setScrollAble(false);
        }
        return isOk;
    }



    /**
     * Blanks the action bar title and subtitle and installs the item_treehole_actionbar layout,
     * full size and right-aligned, with its title emptied and its create and commons views hidden.
     */
    public void setActionBar(ActionBar actionBar, Context mContext) {
        actionBar.setTitle("");
        actionBar.setSubtitle("");
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.RIGHT;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_treehole_actionbar, null);
        actionBar.setCustomView(view, layout);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView commons = (TextView) view.findViewById(R.id.commons);
        title.setText("");
        view.findViewById(R.id.create).setVisibility(View.INVISIBLE);
        commons.setVisibility(View.INVISIBLE);
    }




    /**
     * Initialized with the object, before create runs, so it is non-null when attached to the four
     * fields. Every keystroke revalidates the whole form.
     */
    private TextWatcher mtextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkEditOk(false);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("跳蚤市场");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("跳蚤市场");
        MobclickAgent.onPause(getActivity());
    }
}
