/*
 * Lets the user pick a year-month-day date in a dialog at the bottom of the screen and hands that
 * date, at midnight, to a host fragment. newInstance stores the starting time in the arguments and
 * records the host as the target fragment, and onCreate reads both back. createContentView binds a
 * TimePickerView to the inflated picker view. onClick then either just dismisses or truncates the
 * picked date and passes it to the host. The picker object is only created in createContentView,
 * so onClick relies on that method having run first.
 */
package com.cmcc.childweightmanagement.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.util.DateUtils;
import com.cmcc.childweightmanagement.view.TimePickerView;

import java.util.Calendar;

public class DateChooseDialog extends DialogFragment implements TextView.OnClickListener {
    /**
     * Starting time in epoch milliseconds; 0 means none was given, and createContentView replaces
     * it with a fixed default.
     */
    private long selectedTime;
    private TimePickerView timePicker;

    public interface OnDateChosenListener {
        void onDateChosen(long dateMillis);
    }

    private OnDateChosenListener listener;

    /**
     * No-argument constructor the framework uses when re-creating the dialog; state then comes
     * from the arguments and the target fragment, not from fields.
     */
    public DateChooseDialog() {
    }

    /**
     * The time goes into the arguments and the listener is the host fragment itself, so both are
     * found again when the system re-creates the dialog, e.g. after a rotation.
     */
    public static <T extends Fragment & OnDateChosenListener> DateChooseDialog newInstance(long selectedTime, T listener) {
        DateChooseDialog instance = new DateChooseDialog();
        Bundle args = new Bundle();
        args.putLong("selectedTime", selectedTime);
        instance.setArguments(args);
        instance.setTargetFragment(listener, 0);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the instance came from newInstance; a missing key
        // reads as 0, which falls through to the default date.
        selectedTime = getArguments().getLong("selectedTime");
        listener = (OnDateChosenListener) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        View view = createContentView();
        dialog.setContentView(view);
        return dialog;
    }

    View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_choose_layout, null);
        View timePickerView = view.findViewById(R.id.time_picker);
        // default date when none was given
        if (selectedTime == 0) {
            selectedTime = DateUtils.parseDate("2008-06-15", "yyyy-MM-dd").getTime();
        }
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_button);
        TextView okBtn = (TextView) view.findViewById(R.id.ok_button);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        // Despite its name, maxCalendar holds no bound here: it only carries selectedTime into the
        // picker further down.
        Calendar maxCalendar = Calendar.getInstance();
        String maxTimeStr = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        // The upper bound is the current time formatted to the minute, so the picker's range ends
        // at now.
        timePicker = new TimePickerView(getActivity(), "1970-01-01 00:00", maxTimeStr, timePickerView);
        timePicker.setMode(TimePickerView.MODE.YMD);
        timePicker.setTextColor(getResources().getColor(R.color.gray_66));
        timePicker.setCyclic(false);
        maxCalendar.setTimeInMillis(selectedTime);
        timePicker.setSelectedTime(maxCalendar.getTimeInMillis());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window dialogWindow = getDialog().getWindow();
        // full width, anchored at the bottom
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.ok_button:
                // Clears the time fields so that, for example, a pick made at 14:37 on some day
                // returns that day's 00:00:00.000 in the calendar's time zone.
                Calendar calendar = timePicker.getSelectedCalendar();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                dismiss();
                // listener must be non-null. It is called after dismiss(), with the picker's date at
                // midnight.
                listener.onDateChosen(calendar.getTimeInMillis());
                break;
        }
    }
}
