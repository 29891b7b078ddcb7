/*
 * Shows a single-column picker over a list of strings in a dialog at the bottom of the screen and
 * passes the chosen string to a host fragment. newInstance copies the items into the arguments and
 * records the host as the target fragment, and onCreate reads both back. createContentView fills
 * the picker and tracks the current choice in selectedValue. onClick either just dismisses or
 * dismisses and reports that value.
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
import java.util.List;

public class OnePickerDialog extends DialogFragment implements TextView.OnClickListener {

    public interface OnValueChosenListener {
        void onValueChosen(String value);
    }

    private OnValueChosenListener listener;
    private List<String> items;
    /**
     * Current choice; set to the first item when the view is built and updated by the picker
     * listener.
     */
    private String selectedValue;

    public OnePickerDialog() {
    }

    /**
     * items must be non-null and non-empty, because createContentView reads items.get(0). They go
     * into the arguments and the listener is the host fragment itself, so both are found again
     * when the system re-creates the dialog, e.g. after a rotation.
     */
    public static <T extends Fragment & OnValueChosenListener> OnePickerDialog newInstance(List<String> items, T listener) {
        OnePickerDialog instance = new OnePickerDialog();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because Bundle.putStringArrayList takes only that
        // type, so callers can pass any List implementation.
        args.putStringArrayList("items", new ArrayList<>(items));
        instance.setArguments(args);
        instance.setTargetFragment(listener, 0);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only for instances made by newInstance.
        items = getArguments().getStringArrayList("items");
        // The cast throws ClassCastException if the target fragment does not implement the
        // interface; the generic bound on newInstance makes its callers pass one that does.
        listener = (OnValueChosenListener) getTargetFragment();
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_one_picker_layout, null);
        PickerView picker = (PickerView) view.findViewById(R.id.picker_view);
        picker.setColor(getResources().getColor(R.color.gray_66));

        picker.setData(items);
        // Starting on the first item means that pressing OK without moving the picker returns
        // items.get(0); for example, ["A","B"] returns "A".
        picker.setSelected(items.get(0));
        selectedValue = items.get(0);
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedValue = text;
            }
        });


        View cancelBtn = view.findViewById(R.id.cancel_button);
        View okBtn = view.findViewById(R.id.ok_button);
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
                // listener must be non-null; it is called after dismiss() with the latest picked
                // string.
                dismiss();
                listener.onValueChosen(selectedValue);
                break;
        }
    }
}
