/*
 * Exercises LoginActivity's phone form through its views only. type appends one digit at a time,
 * so the screen's handling of each keystroke inserts the spaces. click presses a view and returns
 * the newest toast. One test covers the grouping and the eleven-digit rule for requesting a code.
 * The other walks the submit checks in the order the screen applies them.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Phone login: the number grouped 3-4-4 while typed, the code request, and the submit rules. */
public class LoginActivityTest extends AppTestBase {
    private LoginActivity login;
    private EditText phone;

    @Before
    public void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = login.findViewById(R.id.login_iphone);
    }

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            phone.append(String.valueOf(c));
        }
    }

    private String click(int id) {
        login.findViewById(id).performClick();
        return toast();
    }

    @Test
    public void numberIsGroupedAndTheCodeNeedsElevenDigits() {
        type("1380");
        // Four digits become "138 0": a space is placed after the third digit.
        assertEquals("138 0", phone.getText().toString());
        assertEquals("请输入11位正确的手机号码", click(R.id.login_code_get));
        type("0000000");
        // Eleven digits are grouped 3-4-4 with two spaces, and only now does the code request
        // succeed.
        assertEquals("138 0000 0000", phone.getText().toString());
        assertEquals("获取验证码成功", click(R.id.login_code_get));
    }

    @Test
    public void submitNeedsNumberCodeRequestAndCode() {
        assertEquals("手机号码不能为空", click(R.id.login_sumbit));
        type("13800000000");
        // The code field is judged only after a code has been requested, and a wrong or empty code
        // keeps the screen open.
        assertEquals("请先获取验证码", click(R.id.login_sumbit));
        click(R.id.login_code_get);
        assertEquals("验证码不正确", click(R.id.login_sumbit));
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.login_code)).setText("1234");
        // "1234" is the code this setup accepts.
        assertEquals("登陆成功", click(R.id.login_sumbit));
        // The number is stored with its spaces, exactly as the field shows it.
        assertEquals("138 0000 0000", RuntimeEnvironment.getApplication()
                .getSharedPreferences("wzsp", Context.MODE_PRIVATE).getString("iphone", ""));
        assertTrue(login.isFinishing());
    }
}
