/*
 * Shows a plan's training segments one per page, lets the user step between them, then downloads
 * every segment's video in order before opening VideoTrainingActivity2. The segment list and plan
 * come from the arguments. position is shared by the pager listener, the arrow buttons and
 * updateViews, which keeps the pager, title and arrows in step. The start button toggles a
 * download run guarded by storage permission: DownloadTask starts segment 0, and each completion
 * callback chains the next index. The downloading, cancelled and downloader fields let callbacks
 * of a cancelled, stopped or replaced run end the chain.
 */
package com.cmcc.childweightmanagement.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.VideoTrainingActivity2;
import com.cmcc.childweightmanagement.adapter.TrainingSegmentPagerAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.TrainingPlan;
import com.cmcc.childweightmanagement.bean.TrainingSegment;
import com.cmcc.childweightmanagement.util.DeviceUtils;
import com.cmcc.childweightmanagement.util.FileDownloader;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.PermissionUtils;
import com.cmcc.childweightmanagement.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 课程详情-系列
 */
@Options(leftText = R.string.back, titleText = R.string.home_training)
public class TrainSegmentFragment extends IOCFragment implements View.OnClickListener {
	/**
	 * 前一个按钮
	 */
	private ImageView btnLeft;
	/**
	 * 后一个按钮
	 */
	private ImageView btnRight;
	/**
	 * 系列名称
	 */
	private TextView tvSegmentName;
	/**
	 * 显示内容的ViewPager
	 */
	private ViewPager viewPager;
	/**
	 * Filled with trainingSegments in initView, so its page indexes match the list indexes held in
	 * position.
	 */
	private TrainingSegmentPagerAdapter segmentAdapter;
	/**
	 * 开始训练
	 */
	private TextView btnStartTraining;

	/**
	 * Index into trainingSegments of the page shown; it stays within 0 to size - 1 because the
	 * arrows are disabled at the ends.
	 */
	private int position = 0;
	/**
	 * 是否正在下载
	 */
	private boolean downloading = false;
	/**
	 * 本系列课程列表
	 */
	private ArrayList<TrainingSegment> trainingSegments = new ArrayList<TrainingSegment>();
	/**
	 * 课程训练组
	 */
	private TrainingPlan trainingPlan;

	/**
	 * Download callbacks post their view changes and the next downloadSegment call through this
	 * handler instead of touching views directly.
	 */
	private Handler handler = createAddedHandler();
	/**
	 * 最近一次的下载，之前的下载回调时停止，取消后再开始不会有两条下载同时进行
	 */
	private FileDownloader downloader;
	/**
	 * 文件下载任务
	 */
	private List<DownloadTask> downloadTasks = new ArrayList<>();
	/**
	 * 是否取消
	 */
	private boolean cancelled = false;

	/**
	 * Finds the views, wires the pager and buttons, loads the segment list and plan from getArguments(), then
	 * syncs the views. The list must hold at least one segment, because updateViews reads the
	 * element at position.
	 */
	private void initView() {
		btnLeft = (ImageView) findView(R.id.btn_left);
		btnRight = (ImageView) findView(R.id.btn_right);

		tvSegmentName = (TextView) findView(R.id.tv_segment_name);
		viewPager = (ViewPager) findView(R.id.viewpager);

		segmentAdapter = new TrainingSegmentPagerAdapter();
		viewPager.setAdapter(segmentAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A swipe updates the shared position first, so updateViews reads the page the
				// pager now shows.
				TrainSegmentFragment.this.position = position;

				updateViews();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		btnStartTraining = (TextView) findView(R.id.btn_start_training);
		btnStartTraining.setOnClickListener(this);

		trainingSegments = getArguments().getParcelableArrayList("trainingSegmentList");
		trainingPlan = getArguments().getParcelable("trainingPlan");

		segmentAdapter.setSegments(trainingSegments);
		viewPager.setAdapter(segmentAdapter);
		segmentAdapter.notifyDataSetChanged();

		updateViews();
	}

	/**
	 * Moves the pager to position, shows that segment's name and disables the arrow at each end.
	 * With 3 segments, position 0 disables left, 2 disables right and 1 enables both; with a
	 * single segment both are disabled. A position outside the list makes get throw.
	 */
	private void updateViews() {
		viewPager.setCurrentItem(position);
		tvSegmentName.setText(trainingSegments.get(position).getName());

		// Both arrows are re-enabled first, so leaving an end page restores the arrow that was
		// disabled there.
		btnLeft.setEnabled(true);
		btnRight.setEnabled(true);

		if (position == 0) {
			btnLeft.setEnabled(false);
		}

		if (position == trainingSegments.size() - 1) {
			btnRight.setEnabled(false);
		}
	}

	/**
	 * The same button starts or cancels depending on downloading, but only after storage
	 * permission is granted; onRequestPermissionsResult starts a run on its own for a CODE_STORAGE
	 * grant.
	 */
	private void startOrCancelDownload() {
		PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_STORAGE, new PermissionUtils.PermissionCallback() {
			@Override
			public void onGranted(int requestCode) {
				if (!downloading) {
					btnStartTraining.setText(getString(R.string.downloading) + " 1/" + trainingSegments.size());
					downloading = true;
					cancelled = false;
					downloadTasks = new ArrayList<>();
					new DownloadTask().execute();
				} else {
					// Cancelling only sets flags and resets the label; the chain ends when its
					// next callback sees cancelled.
					cancelled = true;
					downloading = false;
					btnStartTraining.setText(getString(R.string.start_workout));
				}
			}
		});
	}

	/**
	 * 下载
	 */
	private void downloadSegment(final int index) {
		// Downloads segment index into the app's video directory, and on completion posts the next
		// index, so segments download one at a time in list order. An index at or past the list
		// size does nothing.
		Logger.debug("download:" + index);
		if (index < trainingSegments.size()) {
			final FileDownloader downloader = FileDownloader.getInstance(getContext());
			// Recorded as the latest download; a callback whose captured downloader differs from
			// this field belongs to an older run and stops.
			TrainSegmentFragment.this.downloader = downloader;
			downloader.download(trainingSegments.get(index).getVideourl(), StorageUtils.getAppRootDir() + "video/",
					new FileDownloader.DownloadListener() {

						@Override
						public void onError() {
							Logger.debug("onDownloadFailed");
							// An error ends the run without setting cancelled; a later start
							// begins again from segment 0.
							downloading = false;
							handler.post(new Runnable() {
								@Override
								public void run() {
									btnStartTraining.setText(getString(R.string.start_workout));
									Toast.makeText(getActivity(), getText(R.string.download_failed), Toast.LENGTH_LONG).show();

								}
							});
						}

						@Override
						public void onComplete(String filepath) {
							// The path is stored even when the run was cancelled, so the segment
							// keeps the downloaded file's location.
							trainingSegments.get(index).setVideopath(filepath);
							// Cancelled, left or replaced by a new start: neither the next segment
							// nor the training follows.
							if (cancelled || downloader != TrainSegmentFragment.this.downloader) {
								return;
							}

							// Last segment done: with 3 segments, index 2 gives 3 >= 3, so the run
							// ends and training is offered; otherwise the next index follows.
							if (index + 1 >= trainingSegments.size()) {
								downloading = false;
								handler.post(new Runnable() {
									@Override
									public void run() {
										btnStartTraining.setText(getString(R.string.start_workout));
										// Training opens only when DeviceUtils.isConnected is true
										// and camera permission is granted; it receives the
										// segment list carrying the stored video paths, plus the
										// plan.
										if ((DeviceUtils.isConnected(getContext()))) {
											PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_CAMERA, new PermissionUtils.PermissionCallback() {
												@Override
												public void onGranted(int requestCode) {
													Intent intent = new Intent(getContext(), VideoTrainingActivity2.class);

													Bundle bundle = new Bundle();
													bundle.putParcelableArrayList("trainingSegmentList", trainingSegments);
													bundle.putParcelable("trainingPlan", trainingPlan);
													intent.putExtras(bundle);
													getActivity().startActivity(intent);
												}
											});
										}
									}
								});
							} else {

								handler.post(new Runnable() {
									@Override
									public void run() {
										// The label counts from 1, so after index 0 of 3 completes
										// it reads 2/3 at 0% before segment 1 starts.
										btnStartTraining.setText(getText(R.string.downloading) + " " + (index + 2) + "/"
												+ trainingSegments.size() + "  0%");
										downloadSegment(index + 1);
									}
								});
							}

						}

						@Override
						public void onProgress(final int progress) {
							// Cancellation stops the download only here and at completion, so a
							// download that sends no further callback is not stopped.
							if (cancelled || downloader != TrainSegmentFragment.this.downloader) {
								// Stopping here ends the transfer itself, not only the chain of
								// following segments.
								downloader.cancel();
								return;
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Shows the 1-based segment number and its percent; index 0 of
									// 3 at 40 reads 1/3 and 40%.
									btnStartTraining.setText(getText(R.string.downloading) + " " + (index + 1) + "/"
											+ trainingSegments.size() + "  " + progress + "%");
								}
							});
							Logger.debug("progress:" + progress);
						}
					});
		}
	}

	/**
	 * Starts the chain off the main thread; no onPostExecute is overridden, so the returned value
	 * is not used.
	 */
	class DownloadTask extends AsyncTask<Integer, Object, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Cleared again here because the permission-result path starts a run without resetting
			// cancelled, which onStop may have set.
			cancelled = false;
			downloadSegment(0);
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionUtils.handlePermissionResult(getActivity(), requestCode, permissions, grantResults, new PermissionUtils.PermissionCallback() {
			@Override
			public void onGranted(int requestCode) {
				// CODE_STORAGE matches startOrCancelDownload. A run that is already in progress
				// is not started twice.
				if (requestCode == PermissionUtils.CODE_STORAGE && !downloading) {
					btnStartTraining.setText(getString(R.string.downloading) + " 1/" + trainingSegments.size());
					downloading = true;
					new DownloadTask().execute();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setLayout comes before initView, which finds its views by id and reads the arguments.
		setLayout(R.layout.fragment_training_segment);
		initView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishActivity();
			break;
		case R.id.btn_left:// 上一个
			// No bounds check here: the arrows disabled at each end keep position inside the list.
			position--;
			updateViews();
			break;
		case R.id.btn_right:// 下一个
			position++;
			updateViews();
			break;
		case R.id.btn_start_training:
			startOrCancelDownload();
			break;

		default:
			break;
		}
	}

	@Override
	public void onStop() {
		// Leaving the screen marks the run cancelled so its next callback stops it; downloading
		// keeps its value, so after a run was in progress the next press of the start button takes
		// the cancel branch.
		cancelled = true;
		Logger.debug("onStop");
		super.onStop();
	}
}
