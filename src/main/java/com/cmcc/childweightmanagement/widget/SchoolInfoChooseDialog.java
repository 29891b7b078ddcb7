/*
 * Lets the user pick a class, along with its school and region, from an organisation tree fetched
 * from the server for orgCode. mode sets how many levels are shown: "all" shows region, school and
 * class pickers, "area" shows school and class, and "school" shows class only. onCreate reads the
 * arguments and starts the request, onCreateDialog builds the pickers through createView, and a
 * successful response fills them in populatePickers. Picker selections cascade through
 * onRegionSelected and onSchoolSelected, which replace the shared Organization and name lists.
 * Confirm hands the chosen names and the class's mark to the host fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.Organization;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.view.PickerView;

import java.util.ArrayList;

/**
 * 选择地区-学校-班级等信息对话框。
 */
public class SchoolInfoChooseDialog extends DialogFragment implements
        View.OnClickListener {

    /**
     * Implemented by the host fragment passed to newInstance. Levels the mode hides arrive as
     * empty strings, and classOrgCode is the selected class's mark.
     */
    public interface OnSchoolSelectedListener {
        /**
         * 当用户选择了学校、班级等信息时触发。
         */
        void onSelected(String districtName, String schoolName,
                        String className, String classOrgCode);
    }

    /**
     * mode is compared against "all", "area" and "school"; any other value fills no picker and
     * leaves classes null, so confirm does nothing. orgCode is sent with the request and passed to
     * the parser.
     */
    private String mode, orgCode;

    private AppPreferences session;

    private PickerView regionPicker, schoolPicker, classPicker;
    private LinearLayout pickerLayout;

    /**
     * Each name list runs parallel to its Organization list: position i holds the name of element
     * i. The pickers get the name lists, and selected text is mapped back to a position with
     * indexOf.
     */
    private ArrayList<String> regionNames, schoolNames, classNames;

    /**
     * organizations holds regions and is set only in "all". schools holds the children of the
     * shown region, or the loaded list in "area". classes holds the children of the shown school,
     * or the loaded list in "school", and confirm reads it.
     */
    private ArrayList<Organization> organizations, schools, classes;

    private OnSchoolSelectedListener listener;

    /**
     * mode and orgCode go into the arguments and the listener is the host fragment itself, so all
     * three are found again when the system re-creates the dialog, e.g. after a rotation.
     */
    public static <T extends Fragment & OnSchoolSelectedListener> SchoolInfoChooseDialog newInstance(
            String mode, String orgCode, T listener) {
        SchoolInfoChooseDialog fragment = new SchoolInfoChooseDialog();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        args.putString("orgCode", orgCode);
        fragment.setArguments(args);
        fragment.setTargetFragment(listener, 0);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getArguments().getString("mode");
        orgCode = getArguments().getString("orgCode");
        // The cast holds because newInstance only accepts, as target, a Fragment that implements
        // OnSchoolSelectedListener.
        listener = (OnSchoolSelectedListener) getTargetFragment();
        session = AppPreferences.getInstance(getContext());
        // The request starts here; its callbacks use pickerLayout and the pickers, which
        // createView assigns during onCreateDialog.
        loadOrganizations();
    }

    /**
     * Fills the pickers from a freshly loaded tree and starts every level at its first entry. It
     * expects a non-empty list. In "all" and "area" the first school's children become the initial
     * classes; in "all" a first region with no schools starts with no classes.
     */
    private void populatePickers(ArrayList<Organization> organizations) {
        if (mode.equals("all")) {
            regionNames = new ArrayList<>();
            this.organizations = organizations;
            for (int i = 0; i < this.organizations.size(); i++) {
                regionNames.add(this.organizations.get(i).getName());
            }

            schoolNames = new ArrayList<>();
            // get(0) relies on the caller passing a non-empty list. Example: regions [A, B], with
            // A's schools [S1, S2] and S1's classes [C1], give pickers showing A, S1 and C1, each
            // at index 0.
            schools = this.organizations.get(0).getChildren();
            for (int i = 0; i < schools.size(); i++) {
                schoolNames.add(schools.get(i).getName());
            }

            classNames = new ArrayList<>();
            // Guards against a first region with no schools, which would otherwise have no first
            // school to read classes from.
            classes = schools.size() > 0 ? schools.get(0).getChildren() : new ArrayList<Organization>();
            for (int i = 0; i < classes.size(); i++) {
                classNames.add(classes.get(i).getName());
            }

            regionPicker.setData(regionNames);
            schoolPicker.setData(schoolNames);
            classPicker.setData(classNames);

            if (regionNames.size() > 0) {
                regionPicker.setSelected(0);
                regionPicker.setVisibility(View.VISIBLE);
            } else {
                regionPicker.setVisibility(View.INVISIBLE);
            }
            if (schoolNames.size() > 0) {
                schoolPicker.setSelected(0);
                schoolPicker.setVisibility(View.VISIBLE);
            } else {
                schoolPicker.setVisibility(View.INVISIBLE);
            }
            if (classNames.size() > 0) {
                classPicker.setSelected(0);
            } else {
                classPicker.setVisibility(View.VISIBLE);
                classPicker.setVisibility(View.INVISIBLE);
            }
        } else if (mode.equals("area")) {
            schoolNames = new ArrayList<>();
            schools = organizations;
            for (int i = 0; i < schools.size(); i++) {
                schoolNames.add(schools.get(i).getName());
            }

            classNames = new ArrayList<>();
            // Here the loaded list itself is the school level, so the first school's children fill
            // the class picker.
            classes = schools.get(0).getChildren();
            for (int i = 0; i < classes.size(); i++) {
                classNames.add(classes.get(i).getName());
            }

            schoolPicker.setData(schoolNames);
            classPicker.setData(classNames);

            if (schoolNames.size() > 0) {
                schoolPicker.setSelected(0);
                schoolPicker.setVisibility(View.VISIBLE);
            } else {
                schoolPicker.setVisibility(View.INVISIBLE);
            }
            if (classNames.size() > 0) {
                classPicker.setSelected(0);
                classPicker.setVisibility(View.VISIBLE);
            } else {
                classPicker.setVisibility(View.INVISIBLE);
            }
        } else if (mode.equals("school")) {
            classNames = new ArrayList<>();
            // In "school" mode the loaded list is the class level itself, and regions and schools
            // are never filled.
            classes = organizations;
            for (int i = 0; i < classes.size(); i++) {
                classNames.add(classes.get(i).getName());
            }

            classPicker.setData(classNames);

            if (classNames.size() > 0) {
                classPicker.setSelected(0);
                classPicker.setVisibility(View.VISIBLE);
            } else {
                classPicker.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void loadOrganizations() {
        ApiRequest.getOrgTree(getContext(), session.getUserPhone(), orgCode,
                new HttpCallback.ResultCallback<String>() {

                    @Override
                    public void onNetworkError() {
                        // Network errors and failed requests only show a toast; the dialog stays
                        // open with empty pickers.
                        Toast.makeText(getContext(), R.string.network_error,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        ArrayList<Organization> organizations = ResponseParser
                                .parseOrganizations(responseBody, orgCode);
                        // On a null or empty result the pickers stay unfilled and classes stays
                        // null, so confirm is ignored; no message is shown in this case.
                        if (organizations != null && organizations.size() > 0) {
                            pickerLayout.setVisibility(View.VISIBLE);
                            populatePickers(organizations);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(getContext(), R.string.request_failed,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * A new region resets the school to its first entry. It then cascades into
     * onSchoolSelected(0), so classes stays in step with the school that is shown. A region with no
     * schools leaves no classes.
     */
    private void onRegionSelected(int position) {
        schoolNames = new ArrayList<>();
        schools = organizations.get(position).getChildren();
        for (int i = 0; i < schools.size(); i++) {
            schoolNames.add(schools.get(i).getName());
        }

        schoolPicker.setData(schoolNames);

        if (schoolNames.size() > 0) {
            schoolPicker.setSelected(0);
            schoolPicker.setVisibility(View.VISIBLE);
            onSchoolSelected(0);
        } else {
            schoolPicker.setVisibility(View.INVISIBLE);
            // classes is emptied so that confirm refuses; the class picker keeps its previous data
            // but is hidden.
            classes = new ArrayList<>();
            classPicker.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the class level from the school at position and selects its first class. It runs
     * when a school is picked and from onRegionSelected, and it expects schools to be the list
     * shown in the school picker.
     */
    private void onSchoolSelected(int position) {
        classNames = new ArrayList<>();
        classes = schools.get(position).getChildren();
        for (int i = 0; i < classes.size(); i++) {
            classNames.add(classes.get(i).getName());
        }

        classPicker.setData(classNames);
        if (classNames.size() > 0) {
            classPicker.setSelected(0);
            classPicker.setVisibility(View.VISIBLE);
        } else {
            classPicker.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Assigns the picker and layout fields used by populatePickers and the cascade callbacks, then
     * hides levels by mode with GONE. populatePickers never touches a level the mode hides, so
     * GONE stays in place after loading.
     */
    View createView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_school_info_choose, null);
        regionPicker = (PickerView) view
                .findViewById(R.id.picker_view_region);
        schoolPicker = (PickerView) view
                .findViewById(R.id.picker_view_school);
        classPicker = (PickerView) view
                .findViewById(R.id.picker_view_class);

        pickerLayout = (LinearLayout) view.findViewById(R.id.picker_layout);

        TextView cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        TextView confirmButton = (TextView) view.findViewById(R.id.btn_confirm);

        regionPicker.setColor(getResources().getColor(R.color.gray_66));
        schoolPicker.setColor(getResources().getColor(R.color.gray_66));
        classPicker.setColor(getResources().getColor(R.color.gray_66));

        regionPicker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // indexOf maps the shown text back to a position; when two regions share a name,
                // the first one's position is used. The region picker is GONE outside "all", so
                // only that mode lets the user pick here.
                int current = regionNames.indexOf(text);
                onRegionSelected(current);
            }
        });

        schoolPicker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // Uses the same text-to-position mapping for schools; the new classes list keeps
                // confirm's index lookup in step with the class picker.
                int current = schoolNames.indexOf(text);
                onSchoolSelected(current);
            }
        });

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        if (mode.equals("area")) {
            regionPicker.setVisibility(View.GONE);
        }

        if (mode.equals("school")) {
            regionPicker.setVisibility(View.GONE);
            schoolPicker.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The back key cancels; touches outside the window do not.
        dialog.setCanceledOnTouchOutside(false);
        View view = createView();
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Levels the mode does not show are sent as empty strings. The class code is taken
                // from classes at the picker's selected index, which works only while classes
                // matches the shown list. With no classes loaded or shown, the dialog stays open.
                if (classes == null || classes.isEmpty()) {
                    break;
                }
                // Example in "all": region A, school S1 and class C1 at index 0 send (A, S1, C1,
                // classes.get(0).getMark()).
                if (mode.equals("all")) {
                    listener.onSelected(regionPicker.getmCurrentSelected(),
                            schoolPicker.getmCurrentSelected(),
                            classPicker.getmCurrentSelected(), classes.get(
                                    classPicker.getmCurrentSelectedIndex())
                                    .getMark());
                } else if (mode.equals("area")) {
                    listener.onSelected("",
                            schoolPicker.getmCurrentSelected(),
                            classPicker.getmCurrentSelected(), classes.get(
                                    classPicker.getmCurrentSelectedIndex())
                                    .getMark());
                } else if (mode.equals("school")) {
                    listener.onSelected("", "",
                            classPicker.getmCurrentSelected(), classes.get(
                                    classPicker.getmCurrentSelectedIndex())
                                    .getMark());
                }
                // Dismisses after the listener call; the cancel button dismisses without calling
                // it.
                dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The window fills the screen width and sits at the bottom; this is set in onResume, when
        // the dialog window exists.
        window.setGravity(Gravity.BOTTOM);
    }
}
