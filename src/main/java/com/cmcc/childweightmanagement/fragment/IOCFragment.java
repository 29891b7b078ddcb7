/*
 * Base fragment with helpers that act on its host activity: finishing it, and, when the host is an
 * IOCFragmentActivity, showing or hiding progress and setting the title text. Attaching logs the
 * concrete subclass's simple name.
 */
package com.cmcc.childweightmanagement.fragment;

import android.content.Context;

import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.util.Logger;

public class IOCFragment extends BaseFragment {

    public void onHookStart() {
    }

    /**
     * Tells the host activity to finish()
     */
    public void finishActivity() {
        getActivity().finish();
    }

    public void showLoading() {
        // Does nothing under any other kind of host; the same check guards hideLoading and
        // showMessage.
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).showProgress();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // getClass() gives the runtime subclass, so this logs, for example, MyInfoFragment rather
        // than IOCFragment.
        Logger.debug(this.getClass().getSimpleName());
    }

    public void onDetach(Context activity) {
        Logger.debug(this.getClass().getSimpleName());
    }

    public void showMessage(String message) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setTitleText(message);
        }
    }
}
