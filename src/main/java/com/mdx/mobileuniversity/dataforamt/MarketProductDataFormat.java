/*
 * Regroups a market-list response into rows of up to two products for MarketProductAdapter and
 * keeps the product count for hasNext. No page parameters are returned, and reload does nothing.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.MarketProductAdapter;
import com.mobile.api.proto.MAppMarket;

import java.util.ArrayList;

public class MarketProductDataFormat implements DataFormat {
    public int size=0;
    @Override
    public boolean hasNext() {
        return size>=10;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MAppMarket.MMarketList.Builder builder=(MAppMarket.MMarketList.Builder)son.getBuild();
        // The same count also bounds the pairing loop below.
        size=builder.getMarketCount();
        int i=0;
        ArrayList<MAppMarket.MMarket.Builder[]> builders=new ArrayList<MAppMarket.MMarket.Builder[]>();
        // Walks the list two at a time. With five products the rows are [0,1], [2,3] and a
        // single-element [4], so an odd count leaves a last row of length one.
        while (i<size){
            MAppMarket.MMarket.Builder[] builders1;
            if(i+1<size){
                builders1=new MAppMarket.MMarket.Builder[2];
                builders1[0]=builder.getMarketBuilder(i);
                builders1[1]=builder.getMarketBuilder(i+1);
                builders.add(builders1);
            }else {
                builders1=new MAppMarket.MMarket.Builder[1];
                builders1[0]=builder.getMarketBuilder(i);
                builders.add(builders1);
            }
            i+=2;
        }
        return new MarketProductAdapter(context,builders);
    }

    @Override
    public String[][] getPageNext() {
        return null;
    }

    @Override
    public void reload() {

    }
}
