/*
 * Lets a signed-in user pick a security question and set its answer. initData parses the question
 * list from the launching intent's extras and marks the question and answer already on record, and
 * the spinner starts on that entry. On save the answer is length-checked, escaped and sent with
 * the chosen question id to AccountService while the screen is locked in a waiting state.
 * SecuritySettingHandler receives the outcome, unlocks the screen, and either finishes with result
 * 153 or shows the error text. mIsWaiting, set and cleared by that pair, also holds back
 * navigation and the keyboard during a submit.
 */
package com.obtatec.account.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.Question;
import com.obtatec.account.R;
import com.obtatec.account.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecuritySettingActivity extends BaseActivity {
    private static final String TAG = "SecuritySettingActivity";
    private ProgressBar mProgressBar;
    private Spinner mQuestionSpinner;
    private EditText mAnswerEt;
    private Button mSaveBtn;
    private ActionBar mActionBar;
    private Toast mToast;
    /**
     * Filled once by initData and then given to the spinner adapter; spinner positions are indexes
     * into this list.
     */
    private List<Question> mQuestionList = null;
    /**
     * Set only by the spinner's selection callback, so it stays null until the first selection is
     * delivered, and saving before then shows the no-selection toast.
     */
    private Question mSelectedQuestion = null;
    /**
     * Position the typed answer belongs to; moving the selection away from it clears the answer
     * field.
     */
    private int mQuestionIndex;
    /**
     * 是否正在提交数据
     */
    private boolean mIsWaiting;
    /**
     * Index of the question already on record; stays 0 when no listed qid equals the stored
     * questionId.
     */
    private int mOldQuestionIndex = 0;
    private String mOldQuestionAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_setting);
        mApp = (GNAccountSDKApplication) getApplication();
        mHandler = new SecuritySettingHandler();
        mActivityName = "SecuritySettingActivity";

        initView();
    }

    private void initView() {
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setTitle(R.string.password_safty);
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gn_title_bar_bg_light));

        mProgressBar = (ProgressBar) findViewById(R.id.wait_pb);

        mQuestionSpinner = (Spinner) findViewById(R.id.security_question_spinner);
        mQuestionSpinner.setPadding(0, 0, 0, 0);

        mAnswerEt = (EditText) findViewById(R.id.security_answer_et);
        mEt = mAnswerEt;

        mSaveBtn = (Button) findViewById(R.id.save_answer_btn);
        mSaveBtn.setOnClickListener(this);
        // Runs after mAnswerEt is found because it writes the stored answer into it, and before
        // the adapter is built because it fills mQuestionList.
        initData();
        mQuestionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: the stored question is at index 2 and the user picks 4, so the index
                // becomes 4 and the field is cleared; picking 2 again clears it and the next check
                // restores the stored answer. The first callback from setSelection arrives with
                // position equal to mQuestionIndex, so nothing is cleared then.
                if (position != mQuestionIndex) {
                    mQuestionIndex = position;
                    mAnswerEt.setText("");
                }

                // 选回原来的问题时恢复原答案
                if (position == mOldQuestionIndex) {
                    mAnswerEt.setText(mOldQuestionAnswer);
                }

                mSelectedQuestion = mQuestionList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<Question> adapter = new ArrayAdapter<Question>(this, R.layout.question_item, mQuestionList);
        // 设置下拉列表选项的布局样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 给下拉列表设置适配器
        mQuestionSpinner.setAdapter(adapter);

        mQuestionSpinner.setSelection(mOldQuestionIndex);

        // Returning false lets the spinner still handle the touch and open its list; the listener
        // only hides the keyboard first.
        mQuestionSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeyboard();
                return false;
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // The caller must supply questionList as a JSON array of objects with qid and q fields,
        // plus the current questionId and answer.
        String questionListStr = b.getString("questionList");
        final String questionId = b.getString("questionId");
        final String answer = b.getString("answer");
        mQuestionList = new ArrayList<Question>();
        try {
            JSONArray questionListJson = new JSONArray(questionListStr);
            for (int i = 0; i < questionListJson.length(); i++) {
                JSONObject jsonObject = questionListJson.getJSONObject(i);
                String qid = jsonObject.getString("qid");
                String q = jsonObject.getString("q");
                Question question = new Question(qid, q);
                // 记录原来设置的问题及答案
                if (qid.equals(questionId)) {
                    mAnswerEt.setText(answer);
                    mOldQuestionAnswer = answer;

                    mOldQuestionIndex = i;
                    mQuestionIndex = i;
                }
                mQuestionList.add(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // During a submit the field is disabled, so the keyboard is not raised again on return.
        if (!mIsWaiting) {
            showSoftKeyboard();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelSoftKeyboard();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // S: 保存答案按钮
            case R.id.save_answer_btn:
                if (checkAnswerFormat()) {
                    if (Utils.checkNetworkConnected(SecuritySettingActivity.this)) {
                        if (mSelectedQuestion != null) {
                            String qid = mSelectedQuestion.getId();
                            // The answer is trimmed, then backslashes are doubled before quotes
                            // are escaped, so the backslash added for each quote is not doubled
                            // again: a\b becomes a\\b and ab"c becomes ab\"c.
                            String abswer = mAnswerEt.getText().toString().trim().replace("\\", "\\\\")
                                    .replace("\"", "\\\"");

                            Intent intent = new Intent(SecuritySettingActivity.this, AccountService.class);
                            intent.putExtra("answer", abswer);
                            intent.putExtra("questionId", qid);
                            intent.putExtra("task", 11);
                            intent.putExtra("session", getIntent().getStringExtra("session"));
                            intent.putExtra("activityName", mActivityName);

                            // The controls are locked before the service starts, so another tap
                            // cannot send a second request while this one is pending.
                            setWaitingState();
                            startService(intent);
                        } else {
                            mApp.showToast(R.string.question_no_select);
                        }
                    } else {
                        mApp.showToast(R.string.network_dialog_content);
                    }
                }
                // E: 保存答案按钮
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                LogUtil.i(TAG, "onMenuItemSelected item = android.R.id.home");
                // 如果正在提交，则保持当前状态不处理
                if (!mIsWaiting) {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                break;

            default:
                break;
        }
        // Reached for every item, including home during a submit, so the framework still receives
        // the selection.
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * 验证答案是否合法
     * 
     * @return true 答案合法,false 答案不合法
     */
    private boolean checkAnswerFormat() {
        // The trimmed length must be 2 to 32 inclusive: " a " trims to 1 and is too short, 33
        // letters are too long, and an all-space entry counts as 0, gets the empty-answer error
        // and is cleared.
        int length = mAnswerEt.getText().toString().trim().length();
        boolean answerLegal = true;

        if (length < 2) {
            answerLegal = false;
            if (length == 0) {
                mAnswerEt.setError(getString(R.string.answer_not_null));
                mAnswerEt.setText("");
            } else {
                mAnswerEt.setError(getString(R.string.answer_short));
            }
            mAnswerEt.requestFocus();
        } else if (length > 32) {
            answerLegal = false;
            mAnswerEt.setError(getString(R.string.answer_long));
            mAnswerEt.requestFocus();
        }
        return answerLegal;
    }

    // 显示吐司位置的自定义toast
    public void showToast(String message, int gravity, int xOffset, int yOffset) {
        // One Toast instance is kept and reused, so a new message replaces the text of the
        // previous one.
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        // 设置Toast的位置
        mToast.setGravity(gravity, xOffset, yOffset);
        // 显示Toast
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void onBackPressed() {
        // 如果正在等待提交，则保持当前状态不处理
        if (!mIsWaiting) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * 更新界面- 正在提交
     */
    private void setWaitingState() {
        // This flag is what onResume, onBackPressed and the home item check to hold the screen
        // during a submit.
        mIsWaiting = true;
        // 设置Et不可编辑
        mAnswerEt.setEnabled(false);
        // 设置EditText背景白底灰框
        mAnswerEt.setBackgroundResource(R.drawable.gn_input_normal);

        // 设置消息确认按钮不可点击
        mSaveBtn.setEnabled(false);
        // 设置消息确认按钮背景为灰色
        mSaveBtn.setBackgroundResource(R.drawable.gn_button_pressed);

        mQuestionSpinner.setEnabled(false);

        // 显示等待progressbar
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 更新界面-恢复默认
     */
    private void removeWaitingState() {
        mIsWaiting = false;
        // 设置Et可编辑
        mAnswerEt.setEnabled(true);
        // 设置EditText背景蓝色
        mAnswerEt.setBackgroundResource(R.drawable.gn_input_selector);
        // 设置消息确认按钮可点击
        mSaveBtn.setEnabled(true);
        // 设置消息确认按钮背景为蓝色
        mSaveBtn.setBackgroundResource(R.drawable.gn_button_selector);

        mQuestionSpinner.setEnabled(true);

        // 去除等待progressbar
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Created in onCreate, so it is bound to the main thread's looper and may touch views
     * directly.
     */
    class SecuritySettingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what + "");
            int flag = msg.what;
            Bundle b = msg.getData();
            String failedInfo;
            // The server text under info is preferred; without it a generic message is shown.
            if (b.getString("info") == null) {
                // 错误原因未知
                failedInfo = getResources().getString(R.string.unusual);
            } else {
                failedInfo = b.getString("info");
            }

            // Unlocked before the code is examined, so the screen becomes usable again for every
            // message, including codes neither case handles.
            removeWaitingState();

            switch (flag) {

                // 设置密码问题成功
                case 153:
                    // 返回上一界面,提示设置成功
                    setResult(153);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    mApp.showToast(R.string.set_problem_success);
                    break;
                // 请求出错
                case 53:
                    mApp.showToast(failedInfo);
                    break;
                default:
                    break;
            }
        }
    }
}
