package com.cmcc.childweightmanagement.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cmcc.childweightmanagement.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Year, month and day pickers put into the given container. The chosen date always lies between
 * the start and end dates (pattern "yyyy-MM-dd HH:mm"); the day list follows the month and leap
 * years. The wheels stop at the ends of their lists.
 */
public class TimePickerView {

    public enum MODE {
        YMD
    }

    private final Context context;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final PickerView yearPicker, monthPicker, dayPicker;
    private List<String> monthItems, dayItems;
    private MODE mode = MODE.YMD;

    private int year, month, day;
    /** First month (0-based) and first day shown by the month and day pickers. */
    private int monthFrom, dayFrom;

    public TimePickerView(Context context, String startDate, String endDate, View container) {
        this.context = context;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            start.setTime(format.parse(startDate));
            end.setTime(format.parse(endDate));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = addPicker(row);
        monthPicker = addPicker(row);
        dayPicker = addPicker(row);
        ((ViewGroup) container).addView(row, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        List<String> years = new ArrayList<>();
        for (int y = start.get(Calendar.YEAR); y <= end.get(Calendar.YEAR); y++) {
            years.add(context.getString(R.string.view_year, y));
        }
        yearPicker.setData(years);

        yearPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                year = start.get(Calendar.YEAR) + yearPicker.getmCurrentSelectedIndex();
                update();
            }
        });
        monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                month = monthFrom + monthPicker.getmCurrentSelectedIndex();
                update();
            }
        });
        dayPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                day = dayFrom + dayPicker.getmCurrentSelectedIndex();
            }
        });

        setSelectedTime(start.getTimeInMillis());
    }

    private PickerView addPicker(LinearLayout row) {
        PickerView picker = new PickerView(context);
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void setTextColor(int color) {
        yearPicker.setColor(color);
        monthPicker.setColor(color);
        dayPicker.setColor(color);
    }

    /** The wheels never wrap around; the one caller passes false. */
    public void setCyclic(boolean cyclic) {
    }

    /** Selects the date of the given time, moved into the start..end range when outside it. */
    public void setSelectedTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.max(start.getTimeInMillis(), Math.min(end.getTimeInMillis(), millis)));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        update();
    }

    /** A new calendar at 00:00:00.000 of the selected day. */
    public Calendar getSelectedCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /** Fits month and day into the range and refills the month and day pickers to match. */
    private void update() {
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        monthFrom = startYear ? start.get(Calendar.MONTH) : 0;
        int monthTo = endYear ? end.get(Calendar.MONTH) : 11;
        month = Math.max(monthFrom, Math.min(monthTo, month));

        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        dayFrom = startYear && month == start.get(Calendar.MONTH) ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int dayTo = endYear && month == end.get(Calendar.MONTH)
                ? end.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(dayFrom, Math.min(dayTo, day));

        List<String> months = new ArrayList<>();
        for (int m = monthFrom; m <= monthTo; m++) {
            months.add(context.getString(R.string.view_month, m + 1));
        }
        List<String> days = new ArrayList<>();
        for (int d = dayFrom; d <= dayTo; d++) {
            days.add(context.getString(R.string.view_day, d));
        }
        // Pickers are refilled only when their list changes, so a wheel that is settling keeps moving.
        select(yearPicker, year - start.get(Calendar.YEAR));
        if (!months.equals(monthItems)) {
            monthPicker.setData(months);
            monthItems = months;
        }
        select(monthPicker, month - monthFrom);
        if (!days.equals(dayItems)) {
            dayPicker.setData(days);
            dayItems = days;
        }
        select(dayPicker, day - dayFrom);
    }

    private void select(PickerView picker, int index) {
        if (picker.getmCurrentSelectedIndex() != index) {
            picker.setSelected(index);
        }
    }
}
