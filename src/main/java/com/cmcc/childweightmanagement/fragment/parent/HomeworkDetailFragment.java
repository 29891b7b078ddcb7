/*
 * Shows one homework item taken from the launching intent along with its replies, and lets a
 * parent open the editor to hand in or revise an answer. onCreate sets the layout, reads the
 * session and homework, then builds the list: a header filled from the homework, a footer for
 * parents, and a submit button whose label follows whether the homework was answered. Replies come
 * from a network call made during setup and again on every resume. A successful response replaces
 * homeworkReplies and rebinds the adapter. Taps on the video box and the submit button go through
 * onClick. The submit path passes the first reply to the editor when it belongs to the current
 * student.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.HomeworkReplyAdapter;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.PictureActivity;
import com.cmcc.childweightmanagement.activity.VideoActivity;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.Homework;
import com.cmcc.childweightmanagement.bean.HomeworkReply;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Options(leftText = R.string.back, titleText = R.string.homework)
public class HomeworkDetailFragment extends IOCFragment implements View.OnClickListener {

	/**
	 * Read once from the activity intent under the key "homework". Every header field, the reply
	 * query and the editor arguments come from it.
	 */
	private Homework homework;
	private View headerView, footerView;
	private ListView listView;
	private HomeworkReplyAdapter adapter;
	private AppPreferences userSession;
	private TextView submitButton;

	/**
	 * Null until the first successful reply load. onClick checks for null and empty before reading
	 * the first entry.
	 */
	private List<HomeworkReply> homeworkReplies;

	/**
	 * Must run before initView, which dereferences both userSession and homework.
	 */
	private void initData() {
		userSession = AppPreferences.getInstance(getContext());
		homework = getActivity().getIntent().getParcelableExtra("homework");
	}

	private void initView() {
		listView = (ListView) findView(R.id.listview);
		adapter = new HomeworkReplyAdapter(getActivity());
		listView.setAdapter(adapter);
		submitButton = (TextView) findView(R.id.btn_submit_task);
		// Hasanswered is compared to the string "1". Any other value gives the hand-in label
		// instead of the edit label.
		if (homework.getHasanswered().equals("1")) {
			submitButton.setText(getString(R.string.edit_homework));
		} else {
			submitButton.setText(getString(R.string.hand_in_homework));
		}
		submitButton.setOnClickListener(this);

		// The header is filled before it is attached, so the list shows it complete from the
		// start.
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_homework_detail, null);
		fillHeader();
		listView.addHeaderView(headerView);

		// Only the "parent" user type gets the footer and a visible submit button. Every other
		// type sees the homework and its replies with no way to submit.
		if (userSession.getUserType().equals("parent")) {
			footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_homework_detail, null);
			listView.addFooterView(footerView);
			submitButton.setVisibility(View.VISIBLE);
		} else {
			submitButton.setVisibility(View.GONE);
		}
		loadReplies();
	}

	private void fillHeader() {
		TextView titleView = (TextView) headerView.findViewById(R.id.tv_title);
		TextView timeView = (TextView) headerView.findViewById(R.id.tv_time_teacher);
		TextView contentView = (TextView) headerView.findViewById(R.id.tv_content);
		TextView participationView = (TextView) headerView.findViewById(R.id.tv_participation);
		ImageView newFlagView = (ImageView) headerView.findViewById(R.id.image_new_flag);
		TextView commitNumberView = (TextView) headerView.findViewById(R.id.tv_commit_number);
		titleView.setText(getContext().getString(R.string.homework_title, homework.getNum()));
		timeView.setText(homework.getAuthorname() + "  " + homework.getCreatetime());
		contentView.setText(homework.getContent());
		commitNumberView.setText(
				Html.fromHtml(getContext().getString(R.string.number_of_submission, homework.getAnswernum())));

		// There are three header states. Answered shows the participated text. Unanswered with
		// inthisweek "1" shows the new flag instead. Unanswered and older shows the
		// not-participated text.
		if (homework.getHasanswered().equals("1")) {
			participationView.setVisibility(View.VISIBLE);
			participationView.setText(getContext().getString(R.string.has_participated));
			newFlagView.setVisibility(View.GONE);
		} else {
			if (homework.getInthisweek().equals("1")) {
				participationView.setVisibility(View.GONE);
				newFlagView.setVisibility(View.VISIBLE);
			} else {
				participationView.setText(getContext().getString(R.string.not_participated));
				participationView.setVisibility(View.VISIBLE);
				newFlagView.setVisibility(View.GONE);
			}
		}

		FrameLayout videoContainer = (FrameLayout) headerView.findViewById(R.id.layout_video);
		ImageView videoImageView = (ImageView) headerView.findViewById(R.id.image_video);
		// With no preview image the whole video box is hidden. The click listener is attached
		// either way, but a GONE view receives no taps.
		if (StringUtils.isEmpty(homework.getVideoimage())) {
			videoContainer.setVisibility(View.GONE);
		} else {
			Logger.debug(homework.getVideoimage());
			ViewUtils.loadImageWithListener(homework.getVideoimage(), videoImageView);
			videoContainer.setVisibility(View.VISIBLE);
		}
		videoContainer.setOnClickListener(this);

		LinearLayout imageContainer = (LinearLayout) headerView.findViewById(R.id.layout_image_container);
		// Cleared first so the image rows are rebuilt rather than appended if the header is filled
		// again.
		imageContainer.removeAllViews();
		if (homework.getImages() != null) {
			for (int i = 0; i < homework.getImages().size(); i++) {
				int width = ViewUtils.getScreenWidth(getContext())
						- ViewUtils.dpToPxWithContext(getContext(), 50);
				// Copied into a final local so each click listener opens the viewer at its own
				// index. For example, the third image starts the viewer at position 2.
				final int position = i;
				ImageView imageView = new ImageView(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, ViewUtils.dpToPxWithContext(getContext(), 4), 0,
						ViewUtils.dpToPxWithContext(getContext(), 4));
				imageView.setLayoutParams(params);
				imageView.setAdjustViewBounds(true);
				ViewUtils.loadImageWithListener(homework.getImages().get(i), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getContext(), PictureActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("currentPosition", position);
						intent.putStringArrayListExtra("pictureList",
								(ArrayList<String>) homework.getImages());
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.fade_in, R.anim.still);
					}
				});
				imageContainer.addView(imageView);
			}
		}

	}

	/**
	 * Each of the three callbacks hides the loading indicator. A result code other than 1 keeps
	 * whatever replies were shown before.
	 */
	private void loadReplies() {
		showLoading();
		ApiRequest.getHomeworkAnswerList(getContext(), userSession.getUserId(), userSession.getUserPhone(), homework.getId(),
				userSession.getStudentMark(), new HttpCallback.ResultCallback<String>() {
					@Override
					public void onNetworkError() {
						Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
						hideLoading();
					}

					@Override
					public void onSuccess(String response) {
						Map<String, Object> result = ResponseParser.parseHomeworkReplies(response);
						int resultCode = (int) result.get("resultCode");
						if (resultCode == 1) {
							homeworkReplies = (List<HomeworkReply>) result.get("homeworkReplyList");
							refreshReplies();
						}
						hideLoading();
					}

					@Override
					public void onFailure(String errorMessage) {
						Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
						hideLoading();
					}
				});
	}

	/**
	 * Hands the latest list to the adapter, then re-sets and notifies it so the rows redraw.
	 */
	private void refreshReplies() {
		adapter.setReplies(homeworkReplies);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Order matters here. The layout must be set before initView calls findView, and initData must
	 * run before initView because initView reads homework and userSession.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.fragment_homework_detail);
		initData();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_video:
				Intent intent = new Intent(getContext(), VideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putString("videoPath", homework.getVideo());
				bundle.putString("videoImagePath", homework.getVideoimage());
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;
			case R.id.btn_submit_task:
				bundle = new Bundle();
				bundle.putString("type", "hand_in_homework");
				bundle.putString("homeworkId", homework.getId());
				// Only the first reply is checked. If the homework is answered and that reply's
				// studentmark equals the session's, its id, images and text prefill the editor.
				// Otherwise only type and homeworkId are sent, and the editor starts a new answer
				// with an empty answerId.
				if (homework.getHasanswered().equals("1") && homeworkReplies != null && !homeworkReplies.isEmpty()) {
					if (userSession.getStudentMark().equals(homeworkReplies.get(0).getStudentmark())) {
						bundle.putString("answerId", homeworkReplies.get(0).getId());
						bundle.putStringArrayList("pictureList", (ArrayList<String>) homeworkReplies.get(0).getImages());
						bundle.putString("content", homeworkReplies.get(0).getAnswer());
					}
				}
				IOCFragmentActivity.startFragmentByClass(getContext(), HomeworkEditFragment.class, bundle);
				break;

		}
	}

	/**
	 * Fetches replies again on every resume, so returning from the editor shows the current list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadReplies();
	}
}
