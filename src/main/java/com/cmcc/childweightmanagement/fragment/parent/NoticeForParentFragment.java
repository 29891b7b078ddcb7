/*
 * Loads the teacher notices for the parent's school organisation and shows them in a list.
 * onCreate sets the layout and reads the session, then initViews attaches an empty adapter before
 * the request is sent, so the list exists while the response is pending. A successful response
 * hands the parsed notices to the adapter. Parse failures, server failures and network errors only
 * show a toast.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.TeacherNoticeAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;

import java.util.List;
import java.util.Map;

@Options(leftText = R.string.back, titleText = R.string.teacher_notice)
public class NoticeForParentFragment extends IOCFragment {

    private ListView listView;
    private TeacherNoticeAdapter adapter;
    private AppPreferences session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_notice_for_parent);
        // The session has to be ready before initViews, because loadNotices reads the user id,
        // phone and organisation mark from it.
        session = AppPreferences.getInstance(getContext());
        initViews();
    }

    private void initViews() {
        listView = (ListView) findView(R.id.listview);
        adapter = new TeacherNoticeAdapter();
        // The adapter starts empty and is filled later by the request callback.
        listView.setAdapter(adapter);

        loadNotices();
    }

    /**
     * 查询用户通知列表
     */
    private void loadNotices() {
        // No loading indicator is shown for this request.
        ApiRequest.getNoticeList(getContext(), session.getUserId(), session.getUserPhone(), session.getStudentOrgMark(),
                new HttpCallback.ResultCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        Map<String, Object> ret = ResponseParser.parseTeacherNotices(response);
                        // A null parse result is treated as code 0. It then shows the
                        // data_parse_error toast instead of reaching the casts below.
                        int resultCode = ret == null ? 0 : (Integer) ret.get("resultCode");
                        if (resultCode == 1) {

                            // The raw list from the parser replaces the adapter's notices, and
                            // notifyDataSetChanged redraws the rows.
                            List notices = (List) ret.get("noticeList");
                            adapter.setNotices(notices);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getContext(), R.string.data_parse_error, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNetworkError() {
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                });

    }
}
