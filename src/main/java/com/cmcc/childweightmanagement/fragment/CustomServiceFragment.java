/*
 * Shows a customer-service conversation as a list of sentences fetched from the server for the
 * logged-in user, and lets the user post a new message. The user id and phone come from the
 * AppPreferences session, and building the views at once starts the first load. Each successful
 * post reloads the whole list from the server rather than appending locally. Every request reports
 * network errors and failures with a long toast.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.ServiceSentenceAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.ServiceSentence;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;

import java.util.List;
import java.util.Map;

@Options(leftText = R.string.back, titleText = R.string.service)
public class CustomServiceFragment extends IOCFragment implements View.OnClickListener {

    private ListView listView;
    private ServiceSentenceAdapter adapter;
    private EditText inputEdit;
    private TextView sendButton;
    private AppPreferences session;
    /**
     * Holds the most recently loaded sentences and is replaced whole on each successful load.
     */
    private List<ServiceSentence> sentenceList;
    private int selectedPosition = 0;

    private void initSession() {
        session = AppPreferences.getInstance(getContext());
    }

    private void initViews() {
        listView = (ListView) findView(R.id.listview);
        adapter = new ServiceSentenceAdapter(getContext());
        listView.setAdapter(adapter);
        inputEdit = (EditText) findView(R.id.edittext_input);
        sendButton = (TextView) findView(R.id.btn_send_message);
        sendButton.setOnClickListener(this);
        loadSentences();
    }

    /**
     * Fetches the full sentence list for the session's user id and phone, then hands it to the
     * adapter in place of the previous contents.
     */
    private void loadSentences() {
        ApiRequest.getCustomServiceList(getContext(), session.getUserId(), session.getUserPhone(), new HttpCallback.ResultCallback<String>() {

            @Override
            public void onNetworkError() {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response) {
                Map<String, Object> result = ResponseParser.parseServiceSentences(response);
                // A null parse result counts as code 0, so an unparseable response falls into the
                // parse-error toast instead of reaching the cast.
                int resultCode = result == null ? 0 : (Integer) result.get("resultCode");
                if (resultCode == 1) {
                    sentenceList = (List<ServiceSentence>) result.get("sentenceList");
                    adapter.setSentences(sentenceList);
                    adapter.notifyDataSetChanged();
                    // Scrolls to the last item so the newest sentence is visible; with 5 sentences
                    // this selects position 4.
                    listView.setSelection(adapter.getCount() - 1);
                } else {
                    Toast.makeText(getContext(), R.string.data_parse_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the typed text, then reloads so the server's copy of the conversation, including the
     * new message, replaces the list.
     */
    private void sendMessage() {
        String message = inputEdit.getText().toString();
        // Whatever StringUtils.isEmpty treats as empty shows a toast and sends nothing.
        if (StringUtils.isEmpty(message)) {
            Toast.makeText(getContext(), R.string.input_edit_null, Toast.LENGTH_LONG).show();
            return;
        }
        ApiRequest.addCustomService(getContext(), session.getUserId(), session.getUserPhone(), "2", "", message, new HttpCallback.ResultCallback<String>() {

            @Override
            public void onNetworkError() {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response) {
                Map<String, Object> result = ResponseParser.parseMessage(response);
                int resultCode = (Integer) result.get("resultCode");
                // Only code 1 reloads and clears the input; any other code leaves the typed text
                // in place and shows no message.
                if(resultCode == 1) {
                    loadSentences();
                    inputEdit.setText("");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_custom_service);
        initSession();
        // initSession must come before initViews, because initViews starts a load that reads the
        // user id and phone from the session.
        initViews();
    }

    @Override
    public void onClick(View src) {
        // Only the send button is registered with this listener; other ids fall through and are
        // ignored.
        switch (src.getId()) {
        case R.id.btn_send_message:
            sendMessage();
            break;
        default:
            break;
        }
    }
}
