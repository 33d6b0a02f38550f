/*
 * Lays module builders out in alternating left and right cells: even positions use IndexMenuLeft
 * and odd ones use IndexMenuRight, and the two view types keep recycling from mixing them. A map
 * remembers which data objects have already played their entry animation, so each one plays it
 * only on its first bind for as long as the adapter lives.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.IndexMenuLeft;
import com.mdx.mobileuniversity.widget.IndexMenuRight;
import com.mobile.api.proto.MAppIndex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页表格 左右拼接
 */
public class IndexAdapter extends MAdapter<MAppIndex.MMdoule.Builder> {

    public static final int TYPE_TOP_LEFT = 0;
    public static final int TYPE_TOP_RIGHT = 1;
    
    /**
     * Keyed by the bound data object; an entry means animationIn has already run for it.
     */
    private HashMap<Object, Boolean> isdoanimation=new HashMap<Object, Boolean>();

    public IndexAdapter(Context context) {
        super(context, new ArrayList<MAppIndex.MMdoule.Builder>());
    }

    @Override
    public int getViewTypeCount() {// 如果要使用getItemViewType一定要重写两个函数
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the cell choice in getView: position 3 gives 3 % 2 = 1, a right cell, so a
        // recycled view of type 1 is always an IndexMenuRight.
        return position % 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MAppIndex.MMdoule.Builder data = get(position);

        if (convertView == null) {
            if (position % 2 == 0) {
                convertView = new IndexMenuLeft(getContext());
            } else {
                convertView = new IndexMenuRight(getContext());
            }
        }

        if (position % 2 == 0) {
            IndexMenuLeft item = (IndexMenuLeft) convertView;
            item.set(data);
            if(isdoanimation.containsKey(data)){
            	
            }else{
            	item.animationIn();
            	isdoanimation.put(data, true);
            }

        } else {
            IndexMenuRight item = (IndexMenuRight) convertView;
            item.set(data);
            
            if(isdoanimation.containsKey(data)){
            	
            }else{
            	item.animationIn();
            	isdoanimation.put(data, true);
            }
        }

        return convertView;
    }

}
