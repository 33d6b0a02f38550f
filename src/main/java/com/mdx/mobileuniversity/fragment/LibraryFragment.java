/*
 * Searches the library by book title and shows the matching books in a grid, one page of PAGE_SIZE
 * at a time. The search button clears the list and resets page, then searchBook checks the input
 * and calls apiaction. Scrolling to the last item calls apiaction again while isLoadFinished is
 * false. The framework hands each response to getdata by its name; getdata appends the page,
 * advances page and decides whether more pages remain. The progress dialog is shown before every
 * request and dismissed in each branch of getdata, or in searchBook when the input is empty.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.LibraryAdapter;
import com.mdx.mobileuniversity.dialog.LibraryDialog;
import com.mdx.mobileuniversity.dialog.MprogressDialog;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppLibrary;
import com.mobile.api.proto.apis.ApiMSearchBook;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends MFragment {

    private static final int PAGE_SIZE = 20;
    private View back, profile,search;
    private TextView reslutNum;
    private EditText booktext;
    private GridView gridView;
    /**
     * Static, so the page counter is shared by every instance of this fragment and outlives it;
     * only the search click sets it back to 1.
     */
    private static int page = 1;
    private String input;
    /**
     * Becomes true once a page shorter than PAGE_SIZE arrives, which stops scroll-triggered
     * loading until the next full page.
     */
    private boolean isLoadFinished;
    private List<MAppLibrary.MBook.Builder> mlist = new ArrayList<>();
    private LibraryAdapter adapter;

    private MprogressDialog mdialog;
    public static final int HIDE = 0, LOADING = 1, BADNETWORK = 2;

    @Override
    protected void create(Bundle saveInstanceState) {
        setContentView(R.layout.frg_library);
        back = findViewById(R.id.lib_back);
        profile = findViewById(R.id.lib_profile);
        search = findViewById(R.id.lib_search);
        reslutNum = (TextView) findViewById(R.id.lib_result);
        booktext = (EditText) findViewById(R.id.lib_input);
        gridView = (GridView) findViewById(R.id.lib_gridview);
        // The list is replaced before the adapter is built, so the adapter and mlist hold the same
        // instance and mutations show after notifyDataSetChanged.
        mlist = new ArrayList<>();
        adapter = new LibraryAdapter(getContext(), mlist);
        gridView.setAdapter(adapter);
        mdialog = new MprogressDialog(getContext(), R.style.mprogress_dialog);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps the results of an earlier search from mixing with the new
                // ones.
                mlist.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                mdialog.show();
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                searchBook();
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryDialog dialog = new LibraryDialog(getContext(), R.style.Dialog);
                dialog.show();
            }
        });
        /**
         * 滑动到底部自动刷新
         */
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // On an empty grid both sides are -1, so an idle scroll there also triggers a load
                // unless isLoadFinished is set.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!isLoadFinished) {
                        mdialog.show();
                        // Reuses the input from the last searchBook call and the current page.
                        apiaction();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void searchBook() {
        input = booktext.getText().toString();
        if (TextUtils.isEmpty(input)) {
            Helper.toast("请输入书名", getContext());
            // The click handler already showed the dialog, so it must be closed here when no
            // request is sent.
            mdialog.dismiss();
        } else {
            apiaction();
        }
    }

    /**
     * The request carries the page and PAGE_SIZE; "getdata" names the callback and input is the
     * search term.
     */
    private void apiaction() {
        ((ApiMSearchBook) ApisFactory.getApiMSearchBook().setHasPage(true).setPage(page).setPageSize(PAGE_SIZE))
                .load(getContext(), this, "getdata", input);
    }

    /**
     * Callback named "getdata" in apiaction and reached by that name. When the error is nonzero
     * only the progress dialog is closed (the framework shows the error).
     */
    public void getdata(MAppLibrary.MBookList.Builder builder, Son son) {
        if (son.getError() == 0) {
            // getCnt is the total number of matches, not the size of this page.
            reslutNum.setText("共找到" + builder.getCnt() + "结果");
            if (builder.getCnt() == 0) {
                mdialog.dismiss();
                adapter.notifyDataSetChanged();
                Helper.toast("没有相关书籍", getContext());
            } else {
                // A full page means more may follow. For example, with a total of 45, pages return
                // 20, 20 and 5; page reaches 3 and the third response sets isLoadFinished. With a
                // total of 40, the third request returns 0 items, which also ends loading.
                if (builder.getNewsBuilderList().size() == PAGE_SIZE) {
                    mdialog.dismiss();
                    mlist.addAll(builder.getNewsBuilderList());
                    adapter.notifyDataSetChanged();
                    page++;
                    isLoadFinished = false;
                } else {
                    mdialog.dismiss();
                    mlist.addAll(builder.getNewsBuilderList());
                    adapter.notifyDataSetChanged();
                    isLoadFinished = true;
                }
            }
        } else {
            mdialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; each onPageStart here is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("图书馆");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图书馆");
        MobclickAgent.onPause(getActivity());
    }
}
