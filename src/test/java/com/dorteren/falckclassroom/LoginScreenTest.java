package com.dorteren.falckclassroom;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.dorteren.falckclassroom.activities.LoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void emptyStudentIdShowsInvalidStudentDialog() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.btn_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.invalid_stud),
                ((TextView) dialog.findViewById(R.id.txt_db_title)).getText().toString());
    }
}
