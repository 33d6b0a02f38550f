/*
 * Each list entry is an array of market product builders shown together in one ProductCell row, so
 * the row count is the number of arrays, not the number of products.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.ProductCell;
import com.mobile.api.proto.MAppMarket;

import java.util.List;

/**
 * 商品市场
 */
public class MarketProductAdapter extends MAdapter<MAppMarket.MMarket.Builder[]> {

    public MarketProductAdapter(Context context, List<MAppMarket.MMarket.Builder[]> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MAppMarket.MMarket.Builder[] data = get(position);
        if (convertView == null) {
            // Built only when no recycled row is given; every row is a ProductCell.
            convertView = new ProductCell(getContext());
        }
        ProductCell item = (ProductCell) convertView;
        item.set(data);

        return convertView;
    }
}
