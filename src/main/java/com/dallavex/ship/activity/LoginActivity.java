/*
 * Runs a phone-number login screen that saves the number locally once the user has tapped get-code
 * and typed a code. initView wires the back, get-code and submit views to onClick and attaches a
 * grouping watcher to the phone field. The codeRequested flag carries state from a get-code tap to
 * a later submit tap. On success the number is stored under "iphone" in the "wzsp" preferences and
 * the screen closes.
 */
package com.dallavex.ship.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavex.ship.BaseActivity;
import com.dallavex.ship.R;
import com.dallavex.ship.util.AutoSeparateTextWatcher;

//登陆界面
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText login_iphone;
    private EditText login_code;
    private TextView login_code_get;
    private SharedPreferences sharedPreferences;
    /**
     * Set only by a get-code tap that passed the length check, and never reset, so editing the
     * number afterwards does not clear it.
     */
    boolean codeRequested=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initView();
    }

    private void initView() {
        ImageView back= findViewById(R.id.login_back);//返回登陆上一页
        back.setOnClickListener(this);
        login_iphone= findViewById(R.id.login_iphone);//手机号码
        AutoSeparateTextWatcher iphoneWatcher= new AutoSeparateTextWatcher(login_iphone);
//setWatcher
        iphoneWatcher.setRULES(new int[]{3,4,4});
        iphoneWatcher.setSeparator(' ');
        login_iphone.addTextChangedListener(iphoneWatcher);
        login_code= findViewById(R.id.login_code);//验证码
        login_code_get= findViewById(R.id.login_code_get);//获取验证码
        login_code_get.setOnClickListener(this);
        TextView login_sumbit= findViewById(R.id.login_sumbit);//登陆
        login_sumbit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_back:
                finish();
                break;
            case R.id.login_code_get:
                // 13 is 3 + 4 + 4 digits plus the two spaces configured above, e.g. "138 1234
                // 5678"; trim strips only outer whitespace, so inner spaces count. This branch
                // only sets the flag and shows a toast.
                if (login_iphone.getText().toString().trim().length() == 13){
                    codeRequested=true;
                    Toast.makeText(this,"获取验证码成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this,"请输入11位正确的手机号码",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_sumbit:
                // Checks run in this order, so an empty number is reported before a missing code
                // request.
                if (login_iphone.getText().toString().equals("")){
                    Toast.makeText(LoginActivity.this,"手机号码不能为空",Toast.LENGTH_SHORT).show();
                }else if (!codeRequested){
                    Toast.makeText(LoginActivity.this,"请先获取验证码",Toast.LENGTH_SHORT).show();
                }else if (login_code.getText().toString().equals("")){
                    Toast.makeText(LoginActivity.this,"验证码不正确",Toast.LENGTH_SHORT).show();
                }else {
                    // The stored value is the untrimmed field text, separators included; commit
                    // writes synchronously before finish.
                    sharedPreferences= getSharedPreferences("wzsp",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor= sharedPreferences.edit();
                    editor.putString("iphone",login_iphone.getText().toString());
                    editor.commit();
                    Toast.makeText(LoginActivity.this,"登陆成功",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
