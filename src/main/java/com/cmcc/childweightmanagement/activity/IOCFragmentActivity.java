/*
 * Hosts a stack of fragments in one activity, each named by class in the launching intent.
 * startFragmentByName packs the class name and arguments into an intent and starts this activity.
 * handleIntent runs from onCreate and again from onNewIntent: it finds or builds the fragment,
 * hides the previous top, shows the new one and makes it the last entry of fragmentStack. The
 * title bar follows the top fragment's Options annotation, and its buttons route to handleBack and
 * onCommit. Back pops the stack, and activity and permission results go to the top fragment.
 */
package com.cmcc.childweightmanagement.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.util.DeviceUtils;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.UiUtils;
import com.cmcc.childweightmanagement.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class IOCFragmentActivity extends FragmentActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * Launch order; the last element is the fragment on screen and the target of back, commit and
     * result calls.
     */
    private List<IOCFragment> fragmentStack;
    private View titleLayout;
    private TextView backButton;
    private TextView titleText;
    private TextView commitButton;
    private ImageView commitImageButton;
    private CircleProgressBar progressBar;
    /**
     * Kept so onKeyDown can read the swipe-back setting.
     */
    private boolean gestureEnabled = true;
    private SwipeBackActivityHelper swipeBackHelper;
    /**
     * Exit animation read from the intent; finish() applies it only when it is non-zero.
     */
    private int activityOutAnim;
    private int requestCode;

    /**
     * A null class is ignored and nothing is started.
     */
    public static void startFragmentByClass(Context context, Class<? extends IOCFragment> fragmentClass, Bundle args) {
        if (fragmentClass != null) {
            startFragmentByName(context, fragmentClass.getName(), args);
        }
    }

    /**
     * All entries of args become intent extras, so they reach the fragment as its arguments next
     * to "fragment_name". Example: null args use in_from_right; args with "activity_in_anim" set
     * to 0 skip the override, leaving the default transition. The caller plays R.anim.still, so it
     * stays in place while this activity slides in.
     */
    public static void startFragmentByName(Context context, String fragmentName, Bundle args) {
        int inAnim = R.anim.in_from_right;
        Intent intent = new Intent(context, IOCFragmentActivity.class);
        intent.putExtra("fragment_name", fragmentName);
        if (args != null) {
            intent.putExtras(args);
            inAnim = args.getInt("activity_in_anim", R.anim.in_from_right);
        }
        context.startActivity(intent);
        if (inAnim != 0 && (context instanceof Activity)) {
            ((Activity) context).overridePendingTransition(inAnim, R.anim.still);
        }
    }

    private void handleIntent(Intent intent) {
        // Runs before any fragment work and needs swipeBackHelper, which onCreate creates before
        // calling handleIntent.
        setSwipeBackEnabled(intent.getBooleanExtra("swipeback_enabled", true));
        String fragmentName = intent.getStringExtra("fragment_name");
        requestCode = intent.getIntExtra("request_code", 0);
        // With no fragment name, only the swipe-back flag and request code are taken from the
        // intent.
        if (!TextUtils.isEmpty(fragmentName)) {
            activityOutAnim = intent.getIntExtra("activity_out_anim", R.anim.out_to_right);
            try {
                String tag = intent.getStringExtra("fragment_tag");
                // A fragment restored after a re-creation is still in the container under its tag:
                // it is taken again instead of adding a second instance beside it.
                IOCFragment fragment = (IOCFragment) fragmentManager.findFragmentByTag(TextUtils.isEmpty(tag) ? fragmentName : tag);
                if (fragment == null) {
                    // The class needs a public no-argument constructor, and a class that is not an
                    // IOCFragment fails the cast. Each failure is printed and leaves the stack
                    // unchanged.
                    fragment = (IOCFragment) Class.forName(fragmentName).newInstance();
                }
                IOCFragment top = getCurrentFragment();
                if (top != null) {
                    // The old top is hidden but stays in fragmentStack, so back can return to it.
                    fragmentManager.beginTransaction().hide(top).commit();
                    top.onDetach(this);
                }
                fragment.setArguments(intent.getExtras());
                // The title bar follows the annotation before the fragment is created, so a title
                // the fragment sets while being created (showMessage) is not overwritten.
                updateTitleBar(fragment);
                // A new fragment is added and run at once before it is pushed. A fragment already
                // in the container is moved to the top instead, so it appears only once in the
                // stack.
                if (!fragment.isAdded()) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.container, fragment, TextUtils.isEmpty(tag) ? fragmentName : tag);
                    transaction.commit();
                    fragmentManager.executePendingTransactions();
                    fragmentStack.add(fragment);
                } else {
                    fragmentStack.remove(fragment);
                    fragmentStack.add(fragment);
                }
                // The show runs in its own transaction, covering both the freshly added and the
                // re-raised fragment.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(fragment);
                transaction.commit();
                // The fragment is already on top of the stack when onAttach runs.
                fragment.onAttach(this);
                // Gets the same extras as its arguments, so state passed in a later intent also
                // reaches a re-raised fragment.
                fragment.onRestoreState(intent.getExtras());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void updateTitleBar(IOCFragment fragment) {
        Options options = fragment.getClass().getAnnotation(Options.class);
        // A missing annotation, or one with enabled false, hides the whole title bar.
        if (options != null && options.enabled()) {
            titleLayout.setVisibility(View.VISIBLE);
            // Each Options value is used as a resource id, and zero or negative hides the matching
            // view. leftText is the back text, rightText the commit text and rightImage the commit
            // image.
            int opt = options.titleText();
            if (opt > 0) {
                titleText.setText(opt);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }
            opt = options.leftText();
            if (opt > 0) {
                backButton.setText(opt);
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
            opt = options.rightText();
            if (opt <= 0) {
                commitButton.setVisibility(View.GONE);
            } else {
                commitButton.setText(opt);
                commitButton.setVisibility(View.VISIBLE);
            }
            opt = options.rightImage();
            if (opt > 0) {
                commitImageButton.setImageResource(opt);
                commitImageButton.setVisibility(View.VISIBLE);
            } else {
                commitImageButton.setVisibility(View.GONE);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView. It creates fragmentStack and fragmentManager, which
     * handleIntent uses.
     */
    private void initViews() {
        fragmentStack = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        titleLayout = findViewById(R.id.title_layout);
        backButton = (TextView) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        commitButton = (TextView) findViewById(R.id.commit_btn);
        commitImageButton = (ImageView) findViewById(R.id.commit_image_btn);
        progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        commitImageButton.setOnClickListener(this);
    }

    /**
     * The top fragment gets first chance; when handleBackPressed returns true, nothing else
     * happens. Otherwise it is popped. Example: with stack [A, B], B is removed, A is shown, A's
     * annotation sets the title and A gets onAttach. With only [B], the activity finishes without
     * a remove transaction.
     */
    private void handleBack() {
        IOCFragment fragment = getCurrentFragment();
        if (fragment == null) {
            fragmentStack.clear();
            finish();
        } else if (!fragment.handleBackPressed()) {
            fragmentStack.remove(fragment);
            fragment.onDetach(this);
            if (fragmentStack.isEmpty()) {
                finish();
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                IOCFragment top = getCurrentFragment();
                transaction.show(top);
                transaction.commit();
                fragmentManager.executePendingTransactions();
                updateTitleBar(top);
                top.onAttach(this);
            }
        }
    }

    /**
     * Both the commit text and the commit image lead here; with an empty stack nothing happens.
     */
    private void onCommit() {
        IOCFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onHookStart();
        }
    }

    private IOCFragment getCurrentFragment() {
        return fragmentStack.isEmpty() ? null : fragmentStack.get(fragmentStack.size() - 1);
    }

    /**
     * Shows the title even if the annotation hid it, so a fragment can set its title at run time.
     */
    public void setTitleText(CharSequence title) {
        if (titleText.getVisibility() != View.VISIBLE) {
            titleText.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
    }

    public void setSwipeBackEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
        // getSwipeBackLayout returns null until onCreate creates the helper, so this must not run
        // earlier.
        getSwipeBackLayout().setEnableGesture(gestureEnabled);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The swipe-back helper is asked only when the normal lookup finds nothing. During initViews
     * the helper does not exist yet, so only the normal lookup runs.
     */
    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        return view == null && swipeBackHelper != null ? swipeBackHelper.findViewById(id) : view;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero keeps the default exit transition.
        if (activityOutAnim != 0) {
            overridePendingTransition(0, activityOutAnim);
        }
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper != null ? swipeBackHelper.getSwipeBackLayout() : null;
    }

    /**
     * The result goes to whichever fragment is on top when it arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                handleBack();
                break;
            case R.id.commit_btn:
                onCommit();
                break;
            case R.id.commit_image_btn:
                onCommit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarColor(this, this.getResources().getColor(R.color.basic_green));
        setContentView(R.layout.activity_ioc);
        initViews();
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        handleIntent(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the music stream with sound and on-screen UI and are consumed. This
        // happens when swipe-back is on or the device is not a tablet; otherwise default handling
        // applies.
        if (gestureEnabled || !DeviceUtils.isTablet(this)) {
                switch (keyCode) {
                    // 音量加
                    case KeyEvent.KEYCODE_VOLUME_UP: {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                        return true;
                    }
                    // 音量减
                    case KeyEvent.KEYCODE_VOLUME_DOWN: {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                        return true;
                    }
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new intent to this activity is handled like the first one: it pushes or raises the named
     * fragment on the existing stack.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("onNewIntent");
        handleIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper's post-create step runs after the activity's own.
        swipeBackHelper.onPostCreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the top fragment.
        getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
