/*
 * Shows one training plan, taken from the arguments, in a list header above that plan's segments,
 * which are fetched from the server. The header button toggles whether the plan is collected on
 * the server. The start button asks for storage permission and then downloads each segment's video
 * in turn. The button label shows the segment number and percentage as it goes. After the last
 * download, if a network is available, it asks for camera permission and opens the video training
 * screen with the segments and plan. The downloading and paused flags and the downloader field are
 * shared by the button, the list clicks, onStop and the download callbacks, and these decide
 * whether the chain goes on.
 */
package com.cmcc.childweightmanagement.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.VideoTrainingActivity2;
import com.cmcc.childweightmanagement.adapter.TrainingSegmentAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.TrainingPlan;
import com.cmcc.childweightmanagement.bean.TrainingSegment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.DeviceUtils;
import com.cmcc.childweightmanagement.util.FileDownloader;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.PermissionUtils;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StorageUtils;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

@Options(leftText = R.string.back, titleText = R.string.training_plan)
public class TrainingPlanFragment extends IOCFragment implements View.OnClickListener{

    /**
     * Read from the "trainingPlan" argument in loadPlan and passed on, together with the segments,
     * to both follow-on screens.
     */
    private TrainingPlan plan;
    /**
     * Replaced as a whole when the segment request succeeds. Each entry gets its local video path
     * as its download finishes.
     */
    private ArrayList<TrainingSegment> segments = new ArrayList<>();

    private ListView listView;
    private TextView startButton, addButton, nameView, describeView;
    private ImageView thumbnailView;
    private TrainingSegmentAdapter segmentAdapter;
    /**
     * The download listener posts its button and toast updates through this handler instead of
     * touching the views directly.
     */
    private Handler handler = createAddedHandler();
    // The latest segment download. Callbacks of an older one stop, so a pause and a new start
    // never leave two chains running.
    private FileDownloader downloader;

    private AppPreferences userSession;
    /**
     * Stays true from a start until a pause tap, an item click, a download error or the last
     * segment finishing. startWorkout reads it to choose between starting and pausing.
     */
    private boolean downloading = false;

    /**
     * Set by a pause tap, an item click and onStop. Cleared by a new start and by DownloadTask.
     * The download callbacks check it to stop the chain.
     */
    private boolean paused = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_training_plan);
        userSession = AppPreferences.getInstance(getContext());

        initViews();
    }

    private void initViews() {
        // The header is inflated without a parent and added to the list, so list position 0 is the
        // header and segment rows start at 1.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_training_plan_layout, null);

        nameView = (TextView) header.findViewById(R.id.tv_name);
        describeView = (TextView) header.findViewById(R.id.tv_describe);
        thumbnailView = (ImageView) header.findViewById(R.id.image_training_plan);

        listView = (ListView) findView(R.id.listview);


        // 初始化adapter
        segmentAdapter = new TrainingSegmentAdapter();
        listView.setAdapter(segmentAdapter);
        listView.addHeaderView(header);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. Any segment row opens the segment screen with the
                // whole list and the plan, not just the tapped row, and it first pauses a running
                // download.
                if (position > 0) {
                    paused = true;
                    downloading = false;
                    startButton.setText(getString(R.string.start_workout));

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("trainingSegmentList", segments);
                    bundle.putParcelable("trainingPlan", plan);
                    IOCFragmentActivity.startFragmentByClass(getContext(), TrainSegmentFragment.class, bundle);

                }
            }
        });

        startButton = (TextView) findView(R.id.btn_start_training);
        startButton.setOnClickListener(this);

        addButton = (TextView) header.findViewById(R.id.btn_add_training_plan);
        addButton.setOnClickListener(this);

        // This runs last because loadPlan writes into the header views and the add button found
        // above.
        loadPlan();
    }

    private void loadPlan() {

        // If no plan was passed, nothing is filled in and segments stays empty, so the start
        // button does nothing.
        plan = getArguments().getParcelable("trainingPlan");
        if (plan != null) {
            nameView.setText(plan.getName());
            describeView.setText(plan.getGroupinfo());
            // "0" means not collected. Any other value shows the plan as already added.
            if (plan.getCollectedflag().equals("0")) {
                addButton.setText(getString(R.string.add_training));
            } else {
                addButton.setText(getString(R.string.has_add_training));
            }
            ViewUtils.loadPlaceholderImage(plan.getThumbnail(), thumbnailView);


            ApiRequest.getVideoResourceList(getContext(), userSession.getUserId(), userSession.getUserPhone(), plan.getId(), new HttpCallback.ResultCallback<String>() {
                @Override
                public void onNetworkError() {
                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String response) {
                    Map<String, Object> map = ResponseParser.parseTrainingSegments(response);
                    // A resultCode of 1 means success. The field is replaced here, so later
                    // downloads and both intents use the fetched list.
                    if ((int) map.get("resultCode") == 1) {
                        segments = (ArrayList<TrainingSegment>)map.get("trainingSegmentList");
                        segmentAdapter.setSegments(segments);
                        listView.setAdapter(segmentAdapter);
                        segmentAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(String response) {
                    Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                }
            });
        }

    }


    private void startWorkout() {
        // The request code must match the branch in onRequestPermissionsResult. The button is a
        // toggle: the first tap starts downloading, and a tap during a download pauses it.
        PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_STORAGE, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                if (segments.isEmpty()) {
                    // Not loaded yet, or the plan has no segments: nothing to download.
                    return;
                }
                if (!downloading) {
                    startButton.setText(getString(R.string.downloading) + " " + 1 + "/" + segments.size());
                    downloading = true;
                    paused = false;

                    DownloadTask downloadTask = new DownloadTask();
                    // The argument is ignored: DownloadTask always starts at segment 0, so a start
                    // after a pause downloads again from the first segment.
                    downloadTask.execute(0);
                } else {
                    paused = true;
                    downloading = false;
                    startButton.setText(getString(R.string.start_workout));
                }

            }
        });

    }

    private void toggleCollect() {
        // The new flag is the opposite of the current one: "0" becomes "1", and anything else
        // becomes "0". The plan keeps its old flag until the server confirms the change.
        final String collectFlag = plan.getCollectedflag().equals("0") ? "1" : "0";
        ApiRequest.collectVideoGroup(getContext(), userSession.getUserId(), userSession.getUserPhone(), userSession.getStudentMark(), plan.getId(), collectFlag, new HttpCallback.ResultCallback<String>() {
            @Override
            public void onNetworkError() {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response) {
                int resultCode = (int) ResponseParser.parseMessage(response).get("resultCode");
                if (resultCode == 1) {
                    if (collectFlag.equals("1")) {
                        Toast.makeText(getContext(), getString(R.string.add_training_plan_success), Toast.LENGTH_LONG).show();
                        addButton.setText(getString(R.string.has_add_training));
                    } else {
                        Toast.makeText(getContext(), getString(R.string.delete_training_plan_success), Toast.LENGTH_LONG).show();
                        addButton.setText(getString(R.string.add_training));
                    }
                    // The plan is updated only on success, so a failed request leaves both the
                    // flag and the label as they were.
                    plan.setCollectedflag(collectFlag);
                } else {
                    if (collectFlag.equals("1")) {
                        Toast.makeText(getContext(), getString(R.string.add_training_plan_failed), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.delete_training_plan_failed), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(String response) {
                if (collectFlag.equals("1")) {
                    Toast.makeText(getContext(), getString(R.string.add_training_plan_failed), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.delete_training_plan_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_training_plan:
                toggleCollect();
                break;
            case R.id.btn_start_training:
                startWorkout();
                break;
            default:
                break;
        }
    }

    /**
     * Downloads one segment into the app's "video/" folder and, when it completes, posts the
     * download of the next one. An index at or past the end does nothing. Each call records its
     * downloader in the field, so callbacks of an older call see a mismatch and stop.
     */
    private void downloadSegment(final int index) {
        Logger.debug("download:" + index);
        if (index < segments.size()) {
            // The listener keeps this local reference so it can compare itself against the field,
            // and so it cancels its own download rather than the newest one.
            final FileDownloader downloader = FileDownloader.getInstance(getContext());
            TrainingPlanFragment.this.downloader = downloader;
            downloader.download(segments.get(index).getVideourl(), StorageUtils.getAppRootDir() + "video/", new FileDownloader.DownloadListener() {
                @Override
                public void onError() {
                    Logger.debug("onDownloadFailed");
                    // paused is left as it is; the next tap takes the start branch and begins
                    // again from segment 0.
                    downloading = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startButton.setText(getString(R.string.start_workout));
                            Toast.makeText(getActivity(), getText(R.string.download_failed), Toast.LENGTH_LONG).show();
                        }
                    });

                }
                @Override
                public void onComplete(String destFile) {
                    // 当前视频下载完成
                    segments.get(index).setVideopath(destFile);
                    // Paused, left or replaced by a new start: neither the next segment nor the
                    // training follows.
                    if (paused || downloader != TrainingPlanFragment.this.downloader) {
                        return;
                    }
                    // This is the last segment when index + 1 reaches the size. For example, with
                    // 3 segments, finishing index 2 gives 3 >= 3.
                    if (index + 1 >= segments.size()) {
                        // 已全部下载完成
                        downloading = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startButton.setText(getString(R.string.start_workout));
                                // Without a network, the label is reset but the training screen is
                                // not opened.
                                if (DeviceUtils.isNetworkAvailable(getContext())) {
                                    // 开始锻炼
                                    PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_CAMERA, new PermissionUtils.PermissionCallback() {
                                        @Override
                                        public void onGranted(int requestCode) {
                                            Intent intent = new Intent(getContext(), VideoTrainingActivity2.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelableArrayList("trainingSegmentList", segments);
                                            bundle.putParcelable("trainingPlan", plan);
                                            intent.putExtras(bundle);

                                            getActivity().startActivity(intent);
                                        }
                                    });
                                }
                            }
                        });

                    } else {
                        // 开始下一个
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // index + 2 is the one-based number of the next segment. For
                                // example, after index 0 of 3, the label reads "2/3  0%".
                                startButton.setText(getText(R.string.downloading) + " " + (index + 2) + "/" + segments.size() + "  0%");
                                downloadSegment(index + 1);
                            }
                        });
                    }
                }
                @Override
                public void onProgress(final int progress) {
                    // A pause takes effect only at the next progress report or completion, not at
                    // the moment it is set.
                    if (paused || downloader != TrainingPlanFragment.this.downloader) {
                        // Cancelling through the local reference stops only this stale download,
                        // whichever downloader the field now holds.
                        downloader.cancel();
                        return;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // index + 1 turns the zero-based index into the one-based number
                            // shown. For example, index 0 at 40% of 3 segments shows "1/3  40%".
                            startButton.setText(getText(R.string.downloading) + " " + (index + 1) + "/" + segments.size() + "  " + progress + "%");
                        }
                    });
                    Logger.debug("progress:" + progress);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.handlePermissionResult(getActivity(), requestCode, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                // Both codes must stay in sync with the requests in startWorkout and
                // downloadSegment.
                if (requestCode == PermissionUtils.CODE_STORAGE) {
                    // This guards against starting a second chain when one is already running, or
                    // when there is nothing to download.
                    if (!downloading && !segments.isEmpty()) {
                        startButton.setText(getString(R.string.downloading) + " " + 1 + "/" + segments.size());
                        downloading = true;

                        DownloadTask downloadTask = new DownloadTask();
                        // Called with no argument, which is fine because DownloadTask ignores its
                        // parameters and clears paused itself.
                        downloadTask.execute();
                    }
                } else if (requestCode == PermissionUtils.CODE_CAMERA) {
                    Intent intent = new Intent(getContext(), VideoTrainingActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("trainingSegmentList", segments);
                    bundle.putParcelable("trainingPlan", plan);
                    intent.putExtras(bundle);

                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Only paused is set, so the chain stops at its next callback. downloading stays true, so
        // the next tap takes the pause branch of startWorkout, which resets the label.
        paused = true;
        Logger.debug("onStop");
        super.onStop();
    }

    /**
     * Clears paused and then starts the chain at segment 0 from the task's background thread. It
     * ignores its parameters, and nothing reads the returned value.
     */
    class DownloadTask extends AsyncTask<Integer, String, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {
            paused = false;
            downloadSegment(0);
            return true;
        }
    }


}
