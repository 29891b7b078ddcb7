/*
 * Shows the parent's home tab: a header with the student's avatar, name, weight, BMI and score, a
 * notice line, and a banner pager of articles with one dot per page. onCreate sets the layout and
 * looks up the views, and each logEnter call requests the home data and redraws everything through
 * showStudentInfo. While the page is resumed, a single-thread scheduler moves the banner forward
 * every four seconds on the UI thread. currentPosition is shared by the page listener, the timer
 * and showStudentInfo. It always holds the index of the page whose dot is highlighted.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.BannerPagerAdapter;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.Article;
import com.cmcc.childweightmanagement.bean.Notice;
import com.cmcc.childweightmanagement.bean.Student;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.fragment.TrainingFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页 业务模块 家长端
 */
public class TabHealthParentsFragment extends BaseFragment implements OnClickListener
{

    /**
     * Provides the user id, phone and student mark sent with the home page request.
     */
    private AppPreferences userHelper;

    /**
     * Set only from a successful response and may still be null, which showStudentInfo checks
     * before use.
     */
    private Student student;
    private Notice notice;
    // 首页 文章列表
    private List<Article> articleList;

    // 姓名
    private TextView tvUserName;

    // 体重
    private TextView tvStudentWeight;
    // bmi
    private TextView tvStudentBmi;
    // 累计积分
    private TextView tvStudentScore;
    // 通告
    private TextView tvNoticeText;
    // 头像
    private ImageView ivUserAvatar;

    // 轮播器
    private ViewPager viewPager;
    // ViewPager适配器
    private BannerPagerAdapter bannerAdapter;
    // 点指示器容器
    private LinearLayout layoutPointGroup;
    // 点Vies列表
    private List<View> dotViews;

    /**
     * The page listener updates this after swapping dots, and the timer reads it to pick the next
     * page.
     */
    private int currentPosition = 0;

    // 自动刷新定时器
    private ScheduledExecutorService bannerScheduler;

    /**
     * Called from onCreate after setLayout, so every lookup below finds its view in that layout.
     */
    private void initViews()
    {
        ivUserAvatar = (ImageView) findView(R.id.image_user);
        tvUserName = (TextView) findView(R.id.tv_user_name);
        tvStudentWeight = (TextView) findView(R.id.tv_student_weight);
        tvStudentBmi = (TextView) findView(R.id.tv_student_bmi);
        tvStudentScore = (TextView) findView(R.id.tv_student_score);
        tvNoticeText = (TextView) findView(R.id.tv_notice_text);

        findView(R.id.layout_weight_data).setOnClickListener(this);
        findView(R.id.btn_questionnaire).setOnClickListener(this);
        findView(R.id.btn_evaluation).setOnClickListener(this);
        findView(R.id.layout_notice).setOnClickListener(this);
        findView(R.id.btn_start_training).setOnClickListener(this);

        viewPager = (ViewPager) findView(R.id.viewpager_banner);
        // The adapter starts with no articles; showStudentInfo supplies them once the server
        // answers.
        bannerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(bannerAdapter);

        layoutPointGroup = (LinearLayout) findView(R.id.layout_point_group);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // The dot at the new position is highlighted first, then the dot still recorded in
                // currentPosition is reset. The new index is stored only after that. For example,
                // going from page 2 to page 3 selects dot 3, clears dot 2 and stores 3.
                dotViews.get(position).setBackground(getResources().getDrawable(R.drawable.shape_dot_selected));
                dotViews.get(currentPosition).setBackground(getResources().getDrawable(R.drawable.shape_dot_normal));
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    /**
     * On success with resultCode 1 the student, notice and article list replace the fields and the
     * views are redrawn. Network errors and failures show a toast and leave the old data on
     * screen.
     */
    private void loadHomeData()
    {
        // 与服务器进行交互获取家长个人信息
        ApiRequest.getParentFirstPage(getContext(), userHelper.getUserId(), userHelper.getUserPhone(), userHelper.getStudentMark(), new HttpCallback.ResultCallback<String>()
        {

            @Override
            public void onNetworkError()
            {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response)
            {
                Map<String, Object> map = ResponseParser.parseStudentNotice(response);
                // A resultCode other than 1 is ignored without any message, and the fields and
                // views stay as they were.
                int resultCode = (Integer) map.get("resultCode");
                if (resultCode == 1)
                {
                    student = (Student) map.get("student");
                    notice = (Notice) map.get("notice");
                    articleList = (List<Article>) map.get("articleList");
                    showStudentInfo();
                }
            }

            @Override
            public void onFailure(String errorMsg)
            {
                Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showStudentInfo()
    {
        // 学生信息
        if (student != null)
        {
            // Sex "1" selects the boy avatar, and any other value selects the girl avatar.
            if (student.getSex().equals("1"))
            {
                ivUserAvatar.setImageResource(R.drawable.user_image_boy);
            }
            else
            {
                ivUserAvatar.setImageResource(R.drawable.user_image_girl);
            }
            // The relation chooses the name format: "mother", "father", or a generic parent format
            // for any other value.
            if (student.getRelation().equals("mother"))
            {
                String nameText = getString(R.string.student_mother, student.getName());
                tvUserName.setText(nameText);
            }
            else if (student.getRelation().equals("father"))
            {
                String nameText = getString(R.string.student_father, student.getName());
                tvUserName.setText(nameText);
            }
            else
            {
                String nameText = getString(R.string.student_parent, student.getName());
                tvUserName.setText(nameText);
            }
            // Weight and BMI are converted to text before display, while the score is passed to
            // setText as returned.
            tvStudentWeight.setText(student.getWeight() + "");
            tvStudentBmi.setText(student.getBmi() + "");
            tvStudentScore.setText(student.getAllscore());
        }

        // 学生通知
        if (notice != null && !StringUtils.isEmpty(notice.getContent()) && !StringUtils.isEmpty(notice.getAdminname()))
        {
            String noticeText = getString(R.string.notice_format, notice.getAdminname(), notice.getContent());
            tvNoticeText.setText(noticeText);
        }
        else
        {
            String noticeText = getString(R.string.has_no_notice);
            tvNoticeText.setText(noticeText);
        }

        // 文章
        if (articleList != null)
        {
            Logger.debug(articleList.size() + "articleList.size()");
            bannerAdapter.setArticles(articleList);
            // The adapter is set again so the pager rebuilds its pages from the new article list.
            viewPager.setAdapter(bannerAdapter);
            // Old dots are removed first so that repeated loads don't add a second row of dots.
            layoutPointGroup.removeAllViews();
            // One dot is created per article, all in the normal style, so dot i matches page i.
            dotViews = createDots(layoutPointGroup, getResources().getDrawable(R.drawable.shape_dot_normal), articleList.size());
            if (dotViews != null && dotViews.size() > 0)
            {
                // The page index is kept across reloads unless fewer articles came back; the timer
                // starts only when at least one dot exists and the page is resumed.
                if (currentPosition >= dotViews.size())
                {
                    currentPosition = 0;
                }
                // Highlights the dot for the kept or reset index and moves the pager to that page.
                dotViews.get(currentPosition).setBackground(getResources().getDrawable(R.drawable.shape_dot_selected));
                viewPager.setCurrentItem(currentPosition);
                if (isResumed())
                {
                    startBannerTimer();
                }
            }
        }
    }

    /**
     * 轮播图自动切换定时器
     */
    private void startBannerTimer()
    {
        // Any running scheduler is shut down first, so the calls from onResume and showStudentInfo
        // leave only one timer ticking.
        stopBannerTimer();

        // A new executor is needed for each start, because shutdownNow makes the previous one
        // unusable.
        bannerScheduler = Executors.newSingleThreadScheduledExecutor();
        // 참고: 실행할 Task와 Timer 카운트를 인자로 넣어준다.
        // 4초후 첫 실행, 이후, 4초마다 계속 실행
        bannerScheduler.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                // ui thread가 아닌 Task이기 때문에 runOnUiThread를 이용해 Handler를 대신할 수 있다.
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Until the first successful load the list is null, so ticks do nothing.
                        if (articleList != null)
                        {
                            // The banner wraps to the first page at the end. With 3 articles and
                            // currentPosition 2, 2 + 1 >= 3, so page 0 is shown, and the page
                            // listener then sets currentPosition to 0.
                            if ((currentPosition + 1) >= articleList.size())
                            {
                                viewPager.setCurrentItem(0);
                            }
                            else
                            {
                                viewPager.setCurrentItem(currentPosition + 1);
                            }
                        }
                    }
                });
            }
        }, 4, 4, TimeUnit.SECONDS);
    }

    /**
     * shutdownNow stops future ticks, but the field is kept, so calling this again just shuts down
     * the same executor.
     */
    private void stopBannerTimer()
    {
        if (bannerScheduler != null)
        {
            bannerScheduler.shutdownNow();
        }
    }

    /**
     * 添加一个点，返回view资源ID
     */
    public int addDot(LinearLayout container, Drawable drawable)
    {

        // Each dot is a 16 by 16 pixel view with 6 pixel side margins. These sizes overwrite the
        // MATCH_PARENT and WRAP_CONTENT values passed to the constructor.
        View view = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = 16;
        lp.height = 16;
        lp.setMargins(6, 0, 6, 0);
        view.setLayoutParams(lp);
        view.setBackground(drawable);
        // A generated id lets createDots look the new dot up again after it is added.
        view.setId(View.generateViewId());
        container.addView(view);
        return view.getId();
    }

    /**
     * Returns the dots in creation order. numDots 0 gives an empty list, which makes
     * showStudentInfo skip highlighting and the timer.
     */
    public List<View> createDots(LinearLayout container, Drawable drawable, int numDots)
    {
        List<View> dots = new ArrayList<View>();
        for (int i = 0; i < numDots; i++)
        {
            int viewId = addDot(container, drawable);
            dots.add(findView(viewId));
        }
        return dots;
    }

    @Override
    public void logEnter()
    {
        super.logEnter();

        // Home data is requested again on every logEnter, not only on the first one.
        loadHomeData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, which looks up every view from it.
        setLayout(R.layout.fragment_tab_health_parents);

        userHelper = AppPreferences.getInstance(getContext());

        initViews();
    }

    @Override
    public void logExit()
    {
        super.logExit();

        // Stops the banner timer when leaving, in addition to the stop in onPause.
        stopBannerTimer();
    }

    @Override
    public void onClick(View v)
    {
        // Each target screen is opened through IOCFragmentActivity with no arguments.
        switch (v.getId())
        {
            case R.id.layout_weight_data:
                // 点击跳转到体重管理页面
                IOCFragmentActivity.startFragmentByClass(getContext(), WeightManagementFragment.class, null);
                break;
            case R.id.btn_questionnaire:
                // 点击跳转到健康状况调查页面
                IOCFragmentActivity.startFragmentByClass(getContext(), QuestionnaireListFragment.class, null);
                break;
            case R.id.btn_evaluation:
                // 点击跳转到评测列表
                IOCFragmentActivity.startFragmentByClass(getContext(), EvaluationListFragment.class, null);
                break;
            case R.id.layout_notice:
                // 点击跳转到学生所有通知页面
                IOCFragmentActivity.startFragmentByClass(getContext(), NoticeForParentFragment.class, null);
                break;
            case R.id.btn_start_training:
                // 点击开始训练
                IOCFragmentActivity.startFragmentByClass(getContext(), TrainingFragment.class, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The timer may start before any data has arrived; its ticks are skipped until articleList
        // is set.
        startBannerTimer();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stopping here means no page change is posted while the fragment is paused.
        stopBannerTimer();
    }
}
