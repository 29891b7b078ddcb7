/*
 * Edits the text, pictures and optional video of a homework entry and sends it to the server. The
 * type value sets the mode: "hand_in_homework" submits a student's answer without a video, and any
 * other type assigns new homework and shows the video box. Pictures live in one list that mixes
 * network entries, which come from the arguments, with local files added from the gallery. At
 * submit time the local files are uploaded and the network paths are sent as a JSON array. Gallery
 * and preview activities report back through onActivityResult by request code, and pickingImage
 * tells a deferred storage-permission grant which picker to open.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.PictureActivity;
import com.cmcc.childweightmanagement.activity.VideoActivity;
import com.cmcc.childweightmanagement.adapter.PictureGridAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.Picture;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.util.ImageUtils;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.PermissionUtils;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.UsageTracker;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@Options(leftText = R.string.back, titleText = R.string.edit_task, rightText = R.string.submit)
public class HomeworkEditFragment extends IOCFragment implements View.OnClickListener {

    /**
     * Chooses the submit path in onHookStart and the video box visibility in loadArguments. It is
     * replaced from the activity intent during onCreate.
     */
    private String type = "hand_in_homework";
    private AppPreferences userSession;
    /**
     * Empty for a new answer. A non-empty id from the arguments makes loadArguments prefill
     * pictures and text, and the id is sent along when submitting.
     */
    private String answerId = "";
    private String homeworkId = "";
    private EditText contentEdit;
    private ImageView addVideoButton, videoPlayIcon;
    private FrameLayout videoLayout;
    /**
     * Both empty means no video is chosen. In that case getVideoFile returns null, and the video
     * button opens the picker instead of the preview.
     */
    private String videoPath = "", videoImagePath = "";
    /**
     * Holds TYPE_NET and TYPE_LOCAL entries together. The grid, the preview activity and both
     * upload helpers all read this one list, and results for requests 1001 and 2002 change it.
     */
    private List<Picture> pictures = new ArrayList<>();
    /**
     * Set at each resume. Together with the current time at pause, it forms the interval recorded
     * in onPause.
     */
    private long startTime = 0L;
    /**
     * Set by a grid tap or the video button and cleared on resume, so only visits that include
     * such an action are recorded.
     */
    private boolean shouldLogVisit = false;

    /**
     * A null list yields an empty result. Each path becomes a TYPE_NET picture, so it is later
     * sent back as a path rather than uploaded as a file.
     */
    private List<Picture> toPictureList(List<String> paths) {
        int numOfPictures = paths == null ? 0 : paths.size();
        List<Picture> pictures = new ArrayList<Picture>();
        for (int i = 0; i < numOfPictures; i++) {
            pictures.add(new Picture(Picture.TYPE_NET, paths.get(i)));
        }
        return pictures;
    }

    private GridView pictureGrid;
    private PictureGridAdapter pictureAdapter;
    private ScrollView scrollView;


    private void initViews() {
        scrollView = (ScrollView) findView(R.id.scrollview);
        contentEdit = (EditText) findView(R.id.edittext_input);
        videoLayout = (FrameLayout) findView(R.id.layout_add_video);
        addVideoButton = (ImageView) findView(R.id.btn_add_video);
        videoPlayIcon = (ImageView) findView(R.id.image_video_play);
        pictureGrid = (GridView) findView(R.id.gridview);
        pictureAdapter = new PictureGridAdapter(getActivity());
        pictureGrid.setAdapter(pictureAdapter);
        addVideoButton.setOnClickListener(this);
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shouldLogVisit = true;
                // A tap at an index equal to the picture count is treated as the add slot. With 3
                // pictures, position 3 asks for storage permission and picks an image, while
                // positions 0 to 2 open the preview.
                if (position == pictures.size()) {
                    // A grant routed through onRequestPermissionsResult must open the image picker.
                    pickingImage = true;
                    PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_STORAGE, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode) {
                            // Runs when permission is granted through PermissionUtils directly.
                            // The chosen image comes back as request 1001.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            getActivity().startActivityForResult(intent, 1001);
                        }
                    });
                } else {
                    Intent intent = new Intent(getContext(), PictureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    // Sent with type 1 and request 2002. The preview may return result 2010 with a
                    // changed list, which then replaces pictures.
                    bundle.putParcelableArrayList("pictureList", (ArrayList<? extends Parcelable>) pictures);
                    bundle.putInt("currentPosition", position);
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, 2002);
                }
            }
        });
    }

    /**
     * type comes from the activity intent, while the other values come from fragment arguments.
     * Must run after initViews, since it touches videoLayout, the adapter and the edit box.
     */
    private void loadArguments() {
        type = getActivity().getIntent().getStringExtra("type");
        homeworkId = getArguments().getString("homeworkId", "");
        // Handing in an answer has no video, so the video box is hidden. Prefill happens only when
        // an existing answerId was passed.
        if (type.equals("hand_in_homework")) {
            videoLayout.setVisibility(View.GONE);
            answerId = getArguments().getString("answerId", "");
            if (!StringUtils.isEmpty(answerId)) {
                pictures = toPictureList(getArguments().getStringArrayList("pictureList"));
                pictureAdapter.setPictures(pictures);
                pictureGrid.setAdapter(pictureAdapter);
                pictureAdapter.notifyDataSetChanged();
                String content = getArguments().getString("content", "");
                contentEdit.setText(content);
            }
        } else {
            videoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no video chosen, it asks for storage permission and picks one (request 1002). Otherwise
     * it opens the chosen video in VideoActivity (request 2001), which may return 2010 to remove
     * it.
     */
    private void onAddVideoClick() {
        shouldLogVisit = true;
        if (StringUtils.isEmpty(videoPath)) {
            // Cleared so that a grant arriving through onRequestPermissionsResult opens the video
            // picker rather than the image picker.
            pickingImage = false;
            PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_STORAGE, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted(int requestCode) {
                    // Restores the default image-picker choice before opening the video picker
                    // directly.
                    pickingImage = true;
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    HomeworkEditFragment.this.getActivity().startActivityForResult(intent, 1002);
                }
            });
        } else {
            Intent intent = new Intent(getContext(), VideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("videoPath", videoPath);
            bundle.putString("videoImagePath", videoImagePath);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 2001);
        }
    }

    /**
     * Shown after a successful hand-in. Both buttons dismiss the dialog and close the activity.
     */
    private void showSubmitConfirm() {
        CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(getContext());
        customBuilder.setTitle(getString(R.string.title_alert));
        customBuilder.setMessage(getString(R.string.homework_hand_in_alert));
        customBuilder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishActivity();
                    }
                });
        customBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishActivity();
                    }
                });
        customBuilder.create().show();
    }

    /**
     * Keeps only TYPE_LOCAL pictures whose file exists. For example, [net a, local b present,
     * local c missing] gives the array [b], and the missing file is dropped without notice.
     */
    private File[] collectLocalFiles() {
        List<File> files = new ArrayList<File>();
        int numOfPictures = pictures == null ? 0 : pictures.size();
        for (int i = 0; i < numOfPictures; i++) {
            if (pictures.get(i).getType() == Picture.TYPE_LOCAL) {
                Logger.debug(pictures.get(i).getPath());
                File file = new File(pictures.get(i).getPath());
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files.toArray(new File[files.size()]);
    }

    /**
     * Returns null when no video was chosen, so assignHomework sends no video file.
     */
    private File getVideoFile() {
        if (StringUtils.isEmpty(videoPath))
            return null;
        return new File(videoPath);
    }

    /**
     * Counterpart of collectLocalFiles. The same example list gives ["a"], so already-uploaded
     * pictures are kept by path instead of sent again.
     */
    private JSONArray collectNetPaths() {
        JSONArray paths = new JSONArray();
        int numOfImages = pictures == null ? 0 : pictures.size();
        for (int i = 0; i < numOfImages; i++) {
            Picture picture = pictures.get(i);
            if (picture.getType() == Picture.TYPE_NET) {
                paths.put(pictures.get(i).getPath());
            }
        }
        return paths;
    }

    /**
     * Every callback ends with hideLoading, matching the showLoading call in onHookStart.
     */
    private void submitHomework(final String content) {
        ApiRequest.addHomeworkAnswer(getContext(), userSession.getUserId(), userSession.getUserPhone(), collectLocalFiles(), answerId, homeworkId, userSession.getStudentMark(), userSession.getStudentName(), content, collectNetPaths(), new HttpCallback.ResultCallback<String>() {
            @Override
            public void onNetworkError() {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                Map<String, Object> result = ResponseParser.parseMessage(response);
                int resultCode = (int) result.get("resultCode");
                // Result 1 shows the confirm dialog that closes the screen. Result 25 shows the
                // server's message in a dialog whose buttons only dismiss it, keeping the input.
                // Any other code shows a failure toast.
                if (resultCode == 1) {
                    showSubmitConfirm();
                } else if (resultCode == 25) {
                    String message = (String) result.get("message");
                    CustomDialog.CustomDialogBuilder alertBuilder = new CustomDialog.CustomDialogBuilder(getContext());
                    alertBuilder.setTitle(R.string.title_alert);
                    alertBuilder.setMessage(message);
                    alertBuilder.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertBuilder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertBuilder.create().show();
                } else {
                    Toast.makeText(getContext(), R.string.hand_in_homework_failed, Toast.LENGTH_LONG).show();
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
     * Assign mode sends local pictures, the optional video and the text. Network picture paths and
     * answerId are not part of this request.
     */
    private void assignHomework(final String content) {
        ApiRequest.addHomework(getContext(), userSession.getUserId(), userSession.getUserPhone(), collectLocalFiles(), getVideoFile(), content, new HttpCallback.ResultCallback<String>() {
            @Override
            public void onNetworkError() {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                Map<String, Object> result = ResponseParser.parseMessage(response);
                int resultCode = (int) result.get("resultCode");
                // Unlike hand-in, success here closes the screen at once with no confirm dialog.
                // Codes 25 and others behave as in submitHomework.
                if (resultCode == 1) {
                    finishActivity();
                } else if (resultCode == 25) {
                    String message = (String) result.get("message");
                    CustomDialog.CustomDialogBuilder alertBuilder = new CustomDialog.CustomDialogBuilder(getContext());
                    alertBuilder.setTitle(R.string.title_alert);
                    alertBuilder.setMessage(message);
                    alertBuilder.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertBuilder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertBuilder.create().show();
                } else {
                    Toast.makeText(getContext(), R.string.assign_homework_failed, Toast.LENGTH_LONG).show();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes are 1001 for image pick, 1002 for video pick, 2001 for video preview and
        // 2002 for picture preview. Result 2010 is the preview result that changes the selection.
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    // Any exception while resolving the chosen image, such as a null intent or
                    // cursor, is caught and shown as an operate-failed toast. A failure before the
                    // add leaves pictures unchanged.
                    try {
                        Uri selectedImageUri = intent.getData();
                        String imagePath = null;
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = (getActivity().getContentResolver())
                                .query(selectedImageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imagePath = cursor.getString(columnIndex);
                        cursor.close();
                        Logger.debug(Environment.getExternalStorageDirectory().getAbsolutePath());
                        // Added as TYPE_LOCAL so collectLocalFiles uploads it on submit. The
                        // stored path comes from ImageUtils.getImagePath for the picked URI.
                        pictures.add(new Picture(Picture.TYPE_LOCAL,
                                ImageUtils.getImagePath(getContext(), selectedImageUri)));
                        pictureAdapter.setPictures(pictures);
                        pictureGrid.setAdapter(pictureAdapter);
                        pictureAdapter.notifyDataSetChanged();
                        // Posted so the scroll runs after the grid has laid out the new cell,
                        // bringing the bottom of the form into view.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.operate_failed, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedVideoUri = intent.getData();
                    String[] filePathColumn = {MediaStore.Video.Media.DATA};
                    Cursor cursor = (getActivity().getContentResolver()).query(selectedVideoUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    // Reads the file path from the DATA column. videoImagePath is then read from
                    // that same column, so Glide below is given the video's path for the button
                    // image.
                    videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    Logger.debug(videoPath);
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    videoImagePath = cursor.getString(columnIndex);
                    cursor.close();
                    Glide.with(addVideoButton.getContext()).load(videoImagePath).into(addVideoButton);
                    // The play icon marks that a video is set. From now on, onAddVideoClick opens
                    // the preview instead of the picker.
                    videoPlayIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 2001:
                // Result 2010 from the video preview clears both paths and restores the add icon,
                // so the next tap picks a video again.
                if (resultCode == 2010) {
                    videoImagePath = "";
                    videoPath = "";
                    addVideoButton.setImageResource(R.drawable.selector_add_video);
                    videoPlayIcon.setVisibility(View.GONE);
                }
                break;
            case 2002:
                // Result 2010 from the picture preview replaces the whole list with the returned
                // one, for example after pictures were removed there.
                if (resultCode == 2010) {
                    pictures = intent.getParcelableArrayListExtra("pictureList");
                    pictureAdapter.setPictures(pictures);
                    pictureGrid.setAdapter(pictureAdapter);
                    pictureAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback below handles a grant delivered through this result method. By then the
        // original picker callback is not in play, so the picker choice rests on pickingImage.
        PermissionUtils.handlePermissionResult(getActivity(), requestCode, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int code) {
                // Only CODE_STORAGE is handled. pickingImage chooses between the image picker
                // (1001) and the video picker (1002).
                if (code == PermissionUtils.CODE_STORAGE) {
                    if (pickingImage) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        getActivity().startActivityForResult(intent, 1001);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        getActivity().startActivityForResult(intent, 1002);
                    }
                }
            }
        });
    }

    // false while a video pick waits for the permission result
    private boolean pickingImage = true;

    /**
     * The session must be set before any submit, and initViews must run before loadArguments,
     * which fills the views it creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_homework_edit);
        userSession = AppPreferences.getInstance(getContext());
        initViews();
        loadArguments();
    }

    /**
     * Hides the keyboard, then checks the text. Empty text stops with a toast and sends no
     * request; otherwise loading is shown and type picks hand-in or assign.
     */
    @Override
    public void onHookStart() {
        super.onHookStart();
        ViewUtils.hideKeyboard(contentEdit);
        String content = contentEdit.getText().toString();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.content_null_toast, Toast.LENGTH_LONG).show();
        } else {
            showLoading();
            if (type.equals("hand_in_homework")) {
                submitHomework(content);
            } else {
                assignHomework(content);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_video:
                onAddVideoClick();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a fresh timing window and clears the action flag each time the screen comes to
        // the front.
        startTime = System.currentTimeMillis();
        shouldLogVisit = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Opening a picker or preview also pauses this screen, so the tap that opened it records
        // the window right then. For example, resumed at 1000 ms, then a grid tap, then paused at
        // 6000 ms records 1000 to 6000.
        if (shouldLogVisit) {
            UsageTracker.record(getContext(), UsageTracker.HOMEWORK, startTime, System.currentTimeMillis());
        }
    }
}
