/*
 * Entry gate for the album password, kept in the "Album_data" group under "pwd_data" beside a
 * security question stored as "question$answer" under "answer_data". On first launch an agreement
 * dialog appears: confirming records the choice and requests storage permission, and cancelling
 * calls finishAll. setListener picks the pin pad's listener from whether a password is stored.
 * mFirstListener takes a new password twice and then moves to question setup. mPwdListener checks
 * the password and opens HomeActivity. The forgot path shows the stored question, and a correct
 * answer deletes the password so setListener returns the pad to creation mode; the fields below
 * carry state between these steps.
 */
package com.bralerix.privatealbum.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.util.PreferenceHelper;
import com.bralerix.privatealbum.util.StatusBarCompat;
import com.bralerix.privatealbum.widget.AgreementDialog;
import com.bralerix.privatealbum.widget.PayPassView;

public class PassWordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llForgetPwd;
    private EditText etInput;
    private Button btnSubmit;
    private TextView tvExplain, tvQuestion, tvBack;
    private PayPassView payPassView;
    private Spinner spAsw;

    /**
     * True until the first entry of a new password is taken; nothing here sets it back to true, so
     * after a mismatch the next entry is checked against the same firstPwd.
     */
    private boolean isFirst = true;
    private String firstPwd;
    private int type = 0;  // 0为设置密保，1为忘记密码
    /**
     * Filled by the spinner listener in setPwdProtect and saved as the part before '$'.
     */
    private String selectQst;
    /**
     * Answer half of the stored "question$answer", set by onPayForget and compared with the typed
     * answer.
     */
    private String aswStr;
    /**
     * Set after a correct answer, so that setPwdProtect goes straight to HomeActivity after the
     * new password, since a question already exists.
     */
    private boolean isRight = false;

    /**
     * Asset pages handed to the agreement dialog via setUrlAndTitle.
     */
    private static final String ruleUrl = "file:///android_asset/ys.html";
    private static final String agreeUrl = "file:///android_asset/yh.html";

    //最初设置密码的监听
    private PayPassView.OnPayClickListener mFirstListener = new PayPassView.OnPayClickListener() {
        @Override
        public void onPassFinish(String passText) {
            Log.e("devlog", "输入内容 =  ");
            // First entry: keep it, clear the boxes and ask for a repeat.
            if (isFirst) {
                firstPwd = passText;
                payPassView.cleanAllTv();
                payPassView.setHintText("请再输入一次");
                isFirst = false;
            } else {
                // Matching repeat saves the password under "pwd_data" and goes to setPwdProtect;
                // the back link is hidden afterwards because there is no forgot form to return to.
                if (firstPwd.equals(passText)) {
                    //存储密码
                    PreferenceHelper.put(mContext, "Album_data", "pwd_data", passText);
                    Toast.makeText(mContext, "密码设置成功", Toast.LENGTH_LONG).show();

                    setPwdProtect();
                    tvBack.setVisibility(View.GONE);
                } else {
                    payPassView.cleanAllTv();
                    payPassView.setHintText("两次输入不一致，请重新输入");
                }
            }
        }

        @Override
        public void onPayClose() {
            Log.e("devlog", "onPayClose =  ");
        }

        @Override
        public void onPayForget() {
            Log.e("devlog", "忘记密码 =  ");
        }
    };

    //再次启动验证密码的监听
    private PayPassView.OnPayClickListener mPwdListener = new PayPassView.OnPayClickListener() {
        @Override
        public void onPassFinish(String passText) {
            Log.e("devlog", "输入内容 =  ");
            // Empty default can't match a finished entry here in practice, because setListener
            // installs this listener only when a stored password is non-empty.
            String pwdData = PreferenceHelper.get(mContext, "Album_data", "pwd_data", "");
            if (passText.equals(pwdData)) {
                Intent intent = new Intent(PassWordActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                payPassView.setHintText("密码错误");
                payPassView.cleanAllTv();
            }
        }

        @Override
        public void onPayClose() {
            Log.e("devlog", "onPayClose =  ");
        }

        @Override
        public void onPayForget() {
            // An empty value means no question was ever saved, so there is nothing to verify and
            // the pin pad stays.
            String quest = PreferenceHelper.get(mContext, "Album_data", "answer_data", "");
            if (TextUtils.isEmpty(quest)) {
                Toast.makeText(mContext, "未设置密保", Toast.LENGTH_SHORT).show();
                return;
            }
            type = 1;
            tvBack.setVisibility(View.VISIBLE);
            Log.e("devlog", "忘记密码 =  ");
            // The regex escapes '$', and the limit of 2 splits only at the first one, e.g.
            // "Pet$a$b" gives question "Pet" and answer "a$b".
            String[] answer = quest.split("\\$", 2);
            aswStr = answer[1];
            //去掉密保选择栏  显示输入框
            llForgetPwd.setVisibility(View.VISIBLE);
            payPassView.setVisibility(View.GONE);
            tvExplain.setVisibility(View.GONE);
            spAsw.setVisibility(View.GONE);
            tvQuestion.setVisibility(View.VISIBLE);
            tvQuestion.setText(answer[0]);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBarColor(R.id.tv_status_bar, Color.TRANSPARENT);
        StatusBarCompat.setStatusTextColor(true, mActivity);
        //显示用户协议+权限申请
        showRule();
        // show() does not block, so the views and pin pad listener are set up at once behind the
        // agreement dialog.
        initView();
    }

    /**
     * 显示用户协议+权限申请
     */
    private void showRule() {
        Boolean firstRule = PreferenceHelper.get(mContext, "rule", "firstRule", false);
        if (!firstRule) {
            AgreementDialog agreement = new AgreementDialog(mContext, new AgreementDialog.DialogListener() {
                @Override
                public void onConfirmClick(Dialog dialog) {
                    // The flag is saved before the permission check so the dialog is not offered
                    // again on later launches.
                    PreferenceHelper.put(mContext, "rule", "firstRule", true);
                    checkPermission();
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    finishAll();
                }
            });
            agreement.show();
            agreement.setUrlAndTitle(ruleUrl, agreeUrl);

        }
    }

    private void initView() {
        payPassView = findViewById(R.id.pay_View);
        payPassView.setRandomNumber(true);

        // Safe to call before the other lookups because setListener uses only payPassView.
        setListener();

        llForgetPwd = findViewById(R.id.ll_forget_pwd);
        spAsw = findViewById(R.id.sp_asw);
        etInput = findViewById(R.id.et_input);
        // Pressing Done on the keyboard runs the same save-or-check logic as the submit button,
        // branching on type.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String data = etInput.getText().toString();
                    if (type == 0) {
                        if (TextUtils.isEmpty(data)) {
                            Toast.makeText(mContext, "请输入密保答案", Toast.LENGTH_SHORT).show();
                        } else {
                            // Saved as, e.g., "Pet$cat"; onPayForget later splits this at the
                            // first '$'.
                            String answer = selectQst + "$" + data;
                            Log.e("devlog", "设置密码 = ");
                            PreferenceHelper.put(mContext, "Album_data", "answer_data", answer);
                            Toast.makeText(mContext, "密保设置成功", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(PassWordActivity.this, HomeActivity.class));
                            finish();
                        }
                    } else {
                        // Correct answer removes the stored password, so setListener puts the pad
                        // into creation mode with mFirstListener.
                        if (aswStr.equals(data)) {
                            //正确
                            isRight = true;
                            PreferenceHelper.remove(mContext, "Album_data", "pwd_data");
                            llForgetPwd.setVisibility(View.GONE);
                            payPassView.setVisibility(View.VISIBLE);
                            setListener();
                        } else {
                            Toast.makeText(mContext, "输入结果不正确，请重新输入", Toast.LENGTH_SHORT).show();
                            etInput.setText("");
                        }
                    }
                }
                // Returning false leaves the keyboard's default Done handling in place.
                return false;
            }
        });
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        tvExplain = findViewById(R.id.tv_explain);
        tvQuestion = findViewById(R.id.tv_question);
        tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
    }

    private void setListener() {
        // Called at startup, after a reset and from setPwdProtect; a missing or empty password
        // selects creation mode, anything else selects checking mode.
        String pwd = PreferenceHelper.get(mContext, "Album_data", "pwd_data", "");
        if (TextUtils.isEmpty(pwd)) {
            payPassView.setPayClickListener(mFirstListener);
            payPassView.setHintText("创建相册密码");
        } else {
            payPassView.setPayClickListener(mPwdListener);
            payPassView.setHintText("请输入相册密码");
        }
    }

    private void setPwdProtect() {
        // Type 0 makes the answer form save a new question instead of checking one.
        type = 0;
        String quest = PreferenceHelper.get(mContext, "Album_data", "answer_data", "");
        if (TextUtils.isEmpty(quest)) {
            //没有设置密保 设置密保
            llForgetPwd.setVisibility(View.VISIBLE);
            payPassView.setVisibility(View.GONE);
            spAsw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selected position picks the string at the same index in R.array.answer
                    // as the question text.
                    String[] answers = getResources().getStringArray(R.array.answer);
                    selectQst = answers[i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            //判断一下是不是修改了密码
            if (isRight) {
                //跳转首页
                startActivity(new Intent(PassWordActivity.this, HomeActivity.class));
                finish();
            } else {
                //直接显示密码输入框
                llForgetPwd.setVisibility(View.GONE);
                payPassView.setVisibility(View.VISIBLE);
                payPassView.cleanAllTv();
                setListener();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so this gate is still
        // in place when the app returns.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Same branch as the keyboard Done action: type 0 saves a question, type 1 checks
                // the answer.
                String data = etInput.getText().toString();
                if (type == 0) {
                    if (TextUtils.isEmpty(data)) {
                        Toast.makeText(mContext, "请输入密保答案", Toast.LENGTH_SHORT).show();
                    } else {
                        String answer = selectQst + "$" + data;
                        Log.e("devlog", "设置密码 = ");
                        PreferenceHelper.put(mContext, "Album_data", "answer_data", answer);
                        Toast.makeText(mContext, "密保设置成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(PassWordActivity.this, HomeActivity.class));
                        finish();
                    }
                } else {
                    // aswStr was filled by onPayForget, the only place type becomes 1.
                    if (aswStr.equals(data)){
                        //正确
                        isRight = true;
                        PreferenceHelper.remove(mContext, "Album_data", "pwd_data");
                        llForgetPwd.setVisibility(View.GONE);
                        payPassView.setVisibility(View.VISIBLE);
                        setListener();
                    }else {
                        Toast.makeText(mContext, "输入结果不正确，请重新输入", Toast.LENGTH_SHORT).show();
                        etInput.setText("");
                    }
                }
                break;
            case R.id.tv_back:
                // Goes back from the answer form to the pin pad without changing type or the pad's
                // listener.
                llForgetPwd.setVisibility(View.GONE);
                payPassView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 6.0运行时权限
     */
    private void checkPermission() {//添加运行时权限
        //Android6.0动态请求权限
        if (ActivityCompat.checkSelfPermission(PassWordActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //是否应该显示权限请求：用户只要上回选择了“拒绝”就会返回true
            if (ActivityCompat.shouldShowRequestPermissionRationale(PassWordActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The toast appears only when the system says a rationale should be shown; the
                // request is made with code 10000 in either case.
                Toast.makeText(PassWordActivity.this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }

            ActivityCompat.requestPermissions(PassWordActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
        }
    }
}
