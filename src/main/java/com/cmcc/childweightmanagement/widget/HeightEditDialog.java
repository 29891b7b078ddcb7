/*
 * Lets the user pick a height, as an integer part and a half step, in a dialog at the bottom of
 * the screen and returns it to a host fragment as a float. newInstance puts the starting height in
 * the arguments and records the host as the target fragment, and onCreate reads both back.
 * createContentView builds two PickerViews and attaches listeners that keep integerPart and
 * decimalPart in step with the wheels, then calls initPickers. On OK, onClick joins the two parts
 * into a string and parses it back to a float.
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
import com.cmcc.childweightmanagement.view.PickerView;

import java.util.ArrayList;

public class HeightEditDialog extends DialogFragment implements TextView.OnClickListener {
    /**
     * Starting height from the arguments; 0 means none was given.
     */
    private float height;
    private ArrayList<String> integerValues;
    private ArrayList<String> decimalValues;
    private PickerView integerPicker;
    private PickerView decimalPicker;

    public interface OnHeightChosenListener {
        void onHeightChosen(float height);
    }

    private OnHeightChosenListener listener;
    /**
     * Current wheel values, written by initPickers and by the picker listeners and read in
     * onClick.
     */
    private int integerPart = 0;
    private int decimalPart = 0;

    public HeightEditDialog() {
    }

    /**
     * The height goes into the arguments and the listener is the host fragment itself, so both are
     * found again when the system re-creates the dialog, e.g. after a rotation.
     */
    public static <T extends Fragment & OnHeightChosenListener> HeightEditDialog newInstance(float height, T listener) {
        HeightEditDialog instance = new HeightEditDialog();
        Bundle args = new Bundle();
        args.putFloat("height", height);
        instance.setArguments(args);
        instance.setTargetFragment(listener, 0);
        return instance;
    }

    /**
     * Needs both pickers already assigned, so it runs from createContentView after the
     * findViewById calls.
     */
    private void initPickers() {
        integerValues = new ArrayList<>();
        decimalValues = new ArrayList<>();

        // The integer wheel offers 140 to 200 inclusive, 61 values; the decimal wheel offers only
        // 0 and 5.
        for (int i = 140; i <= 200; i++) {
            integerValues.add(String.valueOf(i));
        }
        decimalValues.add(String.valueOf(0));
        decimalValues.add(String.valueOf(5));

        integerPicker.setData(integerValues);
        decimalPicker.setData(decimalValues);

        // With no height given, both wheels and both parts start at 170.0.
        if (height == 0) {
            integerPicker.setSelected("170");
            integerPart = 170;
            decimalPicker.setSelected("0");
            decimalPart = 0;
        } else {
            // The float's string form is split at the dot: 170.5f becomes "170.5", giving integer
            // part 170 and decimal part 5; a whole value such as 165f prints as "165.0" and gives
            // 165 and 0.
            String[] split = (height + "").split("\\.");
            integerPicker.setSelected(split[0]);
            integerPart = Integer.parseInt(split[0]);
            decimalPicker.setSelected(split[1]);
            decimalPart = Integer.parseInt(split[1]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        height = getArguments().getFloat("height");
        listener = (OnHeightChosenListener) getTargetFragment();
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_h_or_w_edit_layout, null);
        integerPicker = (PickerView) view.findViewById(R.id.integer_pv);
        decimalPicker = (PickerView) view.findViewById(R.id.decimal_pv);
        integerPicker.setColor(getResources().getColor(R.color.gray_66));
        decimalPicker.setColor(getResources().getColor(R.color.gray_66));


        // initPickers also sets the parts directly, so they are correct even before the user moves
        // a wheel.
        integerPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                integerPart = Integer.parseInt(text);
            }
        });

        decimalPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                decimalPart = Integer.parseInt(text);
            }
        });


        initPickers();


        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_button);
        TextView okBtn = (TextView) view.findViewById(R.id.ok_button);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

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
                dismiss();
                // Joins the parts as text and parses the result: 172 and 5 give "172.5", which
                // becomes 172.5f. The listener must be non-null and is called after dismiss().
                listener.onHeightChosen(Float.valueOf(integerPart + "." + decimalPart));
                break;
        }
    }
}
