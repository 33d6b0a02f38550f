package com.mdx.mobileuniversity.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.widget.spinnerwheel.AbstractWheel;
import com.mdx.framework.widget.spinnerwheel.OnWheelChangedListener;
import com.mdx.framework.widget.spinnerwheel.adapters.NumericWheelAdapter;
import com.mdx.mobileuniversity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelfinfoSrSelectDialog extends MDialog {

    private TextView title;
    private Button submit;

    private AbstractWheel weekWheel;
    private AbstractWheel fromWheel;
    private AbstractWheel toWheel;

    private int sWeek = 0;
    private int sfrom = 1;
    private int sto = 1;
    private int sInd = 0;
    private NumericWheelAdapter numberWheel;

    public OnSelected onSelected;

    public interface OnSelected {
        void onSelected(Dialog dialog, String name);
    }

    public SelfinfoSrSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    @SuppressLint("SimpleDateFormat")
    public SelfinfoSrSelectDialog(Context context, String now) {
        super(context, R.style.Dialog);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date data;
        try {
            data = format.parse(now);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(data.getTime());
            sWeek = cal.get(Calendar.YEAR) - 1987;
            sfrom = cal.get(Calendar.MONTH);
            sto = cal.get(Calendar.DAY_OF_MONTH) - 1;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        this.getWindow().setAttributes(lp);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);

    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_schedule_jie_sel);
        title = (TextView) findViewById(R.id.title);
        submit = (Button) findViewById(R.id.submit);

        weekWheel = (AbstractWheel) findViewById(R.id.week);
        fromWheel = (AbstractWheel) findViewById(R.id.from);
        toWheel = (AbstractWheel) findViewById(R.id.to);

        weekWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1987, 2014));
        weekWheel.setCurrentItem(sWeek);

        fromWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12));
        fromWheel.setCurrentItem(sfrom);

        numberWheel = new NumericWheelAdapter(getContext(), 1, 31);
        toWheel.setViewAdapter(numberWheel);
        toWheel.setCurrentItem(sto);

        weekWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                sWeek = newValue;
                title.setText(getText());
            }
        });

        fromWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                sfrom = newValue;
                title.setText(getText());
                settowheel(newValue);
            }
        });

        toWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                sto = sInd + newValue;
                title.setText(getText());
            }
        });
        title.setText(getText());
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onSelected != null)
                    onSelected.onSelected(SelfinfoSrSelectDialog.this, getText());
                dismiss();
            }
        });
    }


    private void settowheel(int ind) {
        // sWeek holds the offset from 1987, not the year itself
        numberWheel.setMaxValue(getMonthLastDay(sWeek + 1987, sfrom));
        sto = Math.min(toWheel.getCurrentItem(), numberWheel.getItemsCount() - 1);
        toWheel.setCurrentItem(sto);
    }

    public static int getMonthLastDay(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month);
        a.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        a.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    public String getText() {
        StringBuilder builder = new StringBuilder();
        builder.append(sWeek + 1987);
        builder.append("-");
        builder.append(sfrom + 1);
        builder.append("-");
        builder.append(sto + 1);
        return builder.toString();
    }
}
