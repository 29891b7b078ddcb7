/*
 * Shows the signed-in student's total score and rank above a ranking list. onCreate reads the
 * stored session and builds a header with avatar, name and "--" placeholders. It then sends a
 * single score request, whose callback fills the header and gives the parsed rows to the adapter.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.ScoreRankAdapter;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.ScoreOrderItem;
import com.cmcc.childweightmanagement.bean.StudentScore;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudentScoreFragment extends BaseFragment {

  private ListView listView;
  private TextView scoreView;
  private TextView rankView;

  private ScoreRankAdapter adapter;
  private AppPreferences userSession;

  private StudentScore studentScore;
  /**
   * Starts empty and is replaced by the parsed list after a response with result code 1.
   */
  private List<ScoreOrderItem> scoreItems = new ArrayList<>();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayout(R.layout.fragment_student_score);
    userSession = AppPreferences.getInstance(getContext());

    initViews();
  }

  private void initViews() {
    listView = (ListView) findView(R.id.listview);

    adapter = new ScoreRankAdapter(getContext());
    listView.setAdapter(adapter);

    View headerView =
        LayoutInflater.from(getContext()).inflate(R.layout.header_student_score_list, null);
    ImageView userImageView = (ImageView) headerView.findViewById(R.id.image_user);
    TextView userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
    scoreView = (TextView) headerView.findViewById(R.id.tv_user_score);
    rankView = (TextView) headerView.findViewById(R.id.tv_user_rank);

    // Sex code "1" picks the boy image; any other value picks the girl image.
    if (userSession.getStudentSex().equals("1")) {
      userImageView.setImageResource(R.drawable.user_image_boy);
    } else {
      userImageView.setImageResource(R.drawable.user_image_girl);
    }
    userNameView.setText(userSession.getStudentName());
    scoreView.setText(Html.fromHtml(getString(R.string.number_score, "--")));
    rankView.setText(Html.fromHtml(getString(R.string.number_rank, "--")));
    // Added as the list's first row, so the student's own score scrolls with the ranking.
    listView.addHeaderView(headerView);

    loadData();
  }

  /**
   * Sends the session's user id, phone, student mark and organization mark. Network errors and
   * failures only show a toast and leave the placeholders.
   */
  private void loadData() {
    ApiRequest.getScoreOrders(getContext(), userSession.getUserId(),
        userSession.getUserPhone(), userSession.getStudentMark(),
        userSession.getStudentOrgMark(), new HttpCallback.ResultCallback<String>() {

          @Override public void onNetworkError() {
            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
          }

          @Override public void onSuccess(String response) {
            Map<String, Object> map = ResponseParser.parseStudentScore(response);

            // Only result code 1 updates the screen; any other code is dropped silently, and the
            // header keeps "--".
            final int resultCode = (int) map.get("resultCode");
            if (resultCode == 1) {
              studentScore = (StudentScore) map.get("studentScore");
              scoreItems = (List<ScoreOrderItem>) map.get("scoreOrderItemList");

              showScore();
            }
          }

          @Override public void onFailure(String error) {
            Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
          }
        });
  }

  /**
   * Fills the score and rank format strings, then gives the rows to the adapter and re-attaches it
   * so the list redraws.
   */
  private void showScore() {
    scoreView.setText(Html.fromHtml(getString(R.string.number_score, studentScore.getAllscore() + "")));
    rankView.setText(Html.fromHtml(getString(R.string.number_rank, studentScore.getThisorder())));

    adapter.setItems(scoreItems);
    listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }
}
