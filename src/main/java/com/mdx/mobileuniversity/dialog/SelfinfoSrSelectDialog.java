/*
 * Shows a bottom-anchored dialog for picking a date with three numeric wheels (year, month, day),
 * starting from a "yyyy-MM-dd" string. The constructor turns that string into zero-based offsets
 * kept in sYear, sMonth and sDay. The wheel listeners keep those fields in step and refresh the
 * title. getText turns the three fields back into a date string. Submitting passes that string to
 * the optional OnSelected callback and then dismisses. create must run before any listener fires,
 * because the listeners and setDayWheel use the views it looks up.
 */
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

    private AbstractWheel yearWheel;
    private AbstractWheel monthWheel;
    private AbstractWheel dayWheel;

    /**
     * Wheel index into 1987..2014, so 0 means 1987 and 27 means 2014.
     */
    private int sYear = 0;
    /**
     * Zero-based month, the same convention as Calendar.MONTH; the default 1 reads as month 2.
     */
    private int sMonth = 1;
    /**
     * Zero-based day of the month; with the defaults above, getText yields "1987-2-2" if parsing
     * fails.
     */
    private int sDay = 1;
    /**
     * Added to the day wheel's index when sDay is recorded; it keeps its initial 0 in this class.
     */
    private int sInd = 0;
    private NumericWheelAdapter dayAdapter;

    public OnSelected onSelected;

    public interface OnSelected {
        void onSelected(Dialog dialog, String name);
    }

    public SelfinfoSrSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Parses now into offsets: "2000-03-15" gives sYear 13, sMonth 2 (Calendar months start at 0)
     * and sDay 14. On a ParseException the field defaults stay in place.
     */
    @SuppressLint("SimpleDateFormat")
    public SelfinfoSrSelectDialog(Context context, String now) {
        super(context, R.style.Dialog);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = format.parse(now);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTime());
            sYear = cal.get(Calendar.YEAR) - 1987;
            sMonth = cal.get(Calendar.MONTH);
            sDay = cal.get(Calendar.DAY_OF_MONTH) - 1;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Anchors the window to the bottom centre and sets its enter/exit animation; the attribute
        // objects are read and written back without changes.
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

        // The layout's week, from and to wheels serve as the year, month and day wheels.
        yearWheel = (AbstractWheel) findViewById(R.id.week);
        monthWheel = (AbstractWheel) findViewById(R.id.from);
        dayWheel = (AbstractWheel) findViewById(R.id.to);

        // Index 0 is 1987, so the wheel index equals the sYear offset.
        yearWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1987, 2014));
        yearWheel.setCurrentItem(sYear);

        // Index 0 shows 1, so the index matches Calendar's zero-based month.
        monthWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12));
        monthWheel.setCurrentItem(sMonth);

        // Kept in a field so setDayWheel can shorten the range to the chosen month's length.
        dayAdapter = new NumericWheelAdapter(getContext(), 1, 31);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(sDay);

        yearWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                sYear = newValue;
                title.setText(getText());
            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                sMonth = newValue;
                title.setText(getText());
                // The month field is updated first because setDayWheel reads sMonth, not its
                // argument.
                setDayWheel(newValue);
            }
        });

        dayWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                sDay = sInd + newValue;
                title.setText(getText());
            }
        });
        // Fills the title once before any wheel has moved.
        title.setText(getText());
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is optional; the dialog closes whether or not one is set.
                if (onSelected != null)
                    onSelected.onSelected(SelfinfoSrSelectDialog.this, getText());
                dismiss();
            }
        });
    }


    /**
     * Clamps the day to the new month's length. Example: on day index 30 (the 31st), switching to
     * April sets the max to 30, so sDay becomes min(30, 29) = 29, the 30th.
     */
    private void setDayWheel(int ind) {
        // sYear holds the offset from 1987, not the year itself
        dayAdapter.setMaxValue(getMonthLastDay(sYear + 1987, sMonth));
        sDay = Math.min(dayWheel.getCurrentItem(), dayAdapter.getItemsCount() - 1);
        dayWheel.setCurrentItem(sDay);
    }

    /**
     * month is zero-based, as Calendar.MONTH expects; for example (2000, 1) returns 29.
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month);
        // Setting the day to 1 before rolling keeps today's day number from spilling over into the
        // next month, for example the 31st combined with February.
        a.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        a.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
        return a.get(Calendar.DATE);
    }

    /**
     * Reverses the offsets without zero padding: offsets 13, 2, 14 give "2000-3-15".
     */
    public String getText() {
        StringBuilder builder = new StringBuilder();
        builder.append(sYear + 1987);
        builder.append("-");
        builder.append(sMonth + 1);
        builder.append("-");
        builder.append(sDay + 1);
        return builder.toString();
    }
}
