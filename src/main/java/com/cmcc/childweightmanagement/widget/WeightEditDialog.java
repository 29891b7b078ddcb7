/*
 * Lets the user pick a weight with two pickers: a whole number from 30 to 150 plus a half step of
 * .0 or .5. The starting value comes from the weight argument, or 65.0 when that is 0. Each
 * picker's selection updates integerPart or decimalPart, and OK joins them into a float for the
 * host fragment. The window fills the width and sits at the bottom.
 */
package com.cmcc.childweightmanagement.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.view.PickerView;

import java.util.ArrayList;

public class WeightEditDialog extends DialogFragment implements
        View.OnClickListener {

    /**
     * Implemented by the host fragment; it receives the chosen weight after the dialog is
     * dismissed.
     */
    public interface OnWeightSetListener {
        void onWeightSet(float weight);
    }

    /**
     * The weight goes into the arguments and the listener is the host fragment itself, so both are
     * found again when the system re-creates the dialog, e.g. after a rotation.
     */
    public static <T extends Fragment & OnWeightSetListener> WeightEditDialog newInstance(
            float weight, T listener) {
        WeightEditDialog fragment = new WeightEditDialog();
        Bundle args = new Bundle();
        args.putFloat("weight", weight);
        fragment.setArguments(args);
        fragment.setTargetFragment(listener, 0);
        return fragment;
    }

    private float weight;

    private PickerView integerPicker, decimalPicker;

    private ArrayList<String> integerValues, decimalValues;

    private OnWeightSetListener listener;

    /**
     * These mirror the pickers: initPickers sets them to the starting value, and each onSelect
     * overwrites one of them.
     */
    private int integerPart = 0, decimalPart = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weight = getArguments().getFloat("weight");
        // The cast holds because newInstance only accepts, as target, a Fragment implementing
        // OnWeightSetListener.
        listener = (OnWeightSetListener) getTargetFragment();
    }

    private void initPickers() {
        integerValues = new ArrayList<>();
        decimalValues = new ArrayList<>();

        // 30 to 150 inclusive gives 121 whole-number entries; the decimal picker has only "0" and
        // "5".
        for (int i = 30; i <= 150; i++) {
            integerValues.add(String.valueOf(i));
        }
        decimalValues.add(String.valueOf(0));
        decimalValues.add(String.valueOf(5));

        integerPicker.setData(integerValues);
        decimalPicker.setData(decimalValues);

        // A weight of 0 starts the pickers at 65.0.
        if (weight == 0) {
            integerPicker.setSelected("65");
            integerPart = 65;

            decimalPicker.setSelected("0");
            decimalPart = 0;
        } else {
            // The float's string form is split at the dot. Example: 72.5 gives "72.5", split into
            // "72" and "5"; 72.0 gives "72" and "0".
            String weightStr = "" + weight;
            String[] split = weightStr.split("\\.");

            integerPicker.setSelected(split[0]);
            integerPart = Integer.parseInt(split[0]);

            decimalPicker.setSelected(split[1]);
            decimalPart = Integer.parseInt(split[1]);
        }
    }

    View createView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_h_or_w_edit_layout, null);

        integerPicker = (PickerView) view.findViewById(R.id.integer_pv);
        decimalPicker = (PickerView) view.findViewById(R.id.decimal_pv);

        integerPicker.setColor(getResources().getColor(R.color.gray_66));
        decimalPicker.setColor(getResources().getColor(R.color.gray_66));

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

        // Must run after the pickers and their listeners are assigned above, since it reads the
        // picker fields.
        initPickers();

        TextView cancelButton = (TextView) view.findViewById(R.id.cancel_button);
        TextView okButton = (TextView) view.findViewById(R.id.ok_button);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        View view = createView();
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.ok_button:
                // Dismisses before calling the listener; the cancel button dismisses without
                // calling it.
                dismiss();
                // Joins the parts as text and parses the result. Example: integerPart 72 and
                // decimalPart 5 give "72.5", so 72.5f; with decimalPart 0 the result is 72.0f.
                listener.onWeightSet(Float.valueOf(integerPart + "." + decimalPart));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
