/*
 * Shows school bus entries in a paged list for one of two selections: the gulou view (type 1) or
 * the xianlin view (type 2). The list queries the bus search API with the current type and formats
 * its rows with BusDataFormat. Tapping the unselected view swaps the highlight, sets a new format
 * and API with the new type, and reloads. The selected view is white and the other light grey.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MListView;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dataforamt.BusDataFormat;
import com.mobile.api.proto.ApisFactory;
import com.umeng.analytics.MobclickAgent;

public class SchoolBusFragment extends MFragment {

    private MPageListView lv;
    private View gulou, xianlin;
    /**
     * It is static, so all instances share one value; create resets it to 1, matching gulou being
     * selected at first.
     */
    private static double type;

    @Override
    protected void create(Bundle savedInstanceState) {
        type = 1;
        setContentView(R.layout.frg_schoolbus);

        lv = (MPageListView) findViewById(R.id.schoolbuslist);
        lv.setDataFormat(new BusDataFormat());
        lv.setApiUpdate(ApisFactory.getApiMBusSearch().set(type));
        // Both callbacks are empty, so loading has no side effects here.
        lv.setOnDataLoaded(new MListView.OnDataLoaded() {

            @Override
            public void onReload() {

            }

            @Override
            public void onDataLoaded(Son son) {

            }
        });
        lv.reload();

        gulou = findViewById(R.id.gulou);
        xianlin = findViewById(R.id.xianlin);
        // At first only xianlin is greyed, which marks gulou as selected.
        xianlin.setBackgroundColor(Color.parseColor("#eeeeee"));

        gulou.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the view that is already selected does nothing, so the list does not
                // reload.
                if (type != 1) {
                    gulou.setBackgroundColor(Color.parseColor("#ffffff"));
                    xianlin.setBackgroundColor(Color.parseColor("#eeeeee"));
                    type = 1;
                    lv.setDataFormat(new BusDataFormat());
                    lv.setApiUpdate(ApisFactory.getApiMBusSearch().set(type));
                    lv.reload();
                }
            }
        });
        xianlin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type != 2) {
                    gulou.setBackgroundColor(Color.parseColor("#eeeeee"));
                    xianlin.setBackgroundColor(Color.parseColor("#ffffff"));
                    type = 2;
                    // A new format and API object are set before the reload, so the list queries
                    // with type 2.
                    lv.setDataFormat(new BusDataFormat());
                    lv.setApiUpdate(ApisFactory.getApiMBusSearch().set(type));
                    lv.reload();
                }
            }
        });

    }

    public void setActionBar(ActionBar actionBar, Context context) {
        actionBar.setTitle("校车");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("校车"); // 统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("校车");
        MobclickAgent.onPause(getActivity());
    }
}
