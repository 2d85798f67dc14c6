package com.dorteren.falckclassroom;

import static com.dorteren.falckclassroom.Backend.dialogTitle;
import static com.dorteren.falckclassroom.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dorteren.falckclassroom.activities.LoginScreen;
import com.dorteren.falckclassroom.activities.SchedulerCourses;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.model.CompetencySchedulerDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class LoginScreenTest extends AppTest {

    @Test
    public void emptyStudentIdShowsInvalidStudentDialog() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.btn_submit).performClick();
        assertEquals(login.getString(R.string.invalid_stud), dialogTitle());
    }

    @Test
    public void knownLearnerGetsCoursesDatesAndWelcome() throws Exception {
        final LoginScreen login = Backend.launch();
        Backend.submit(login, Backend.LEARNER);
        final DatabaseHelper db = new DatabaseHelper(login);
        waitFor("the scheduler rows, manifests and icons", new Backend.Condition() {
            public boolean holds() {
                for (String course : new String[]{"C1", "C2", "C3"}) {
                    if (!db.schedulecourseRecordAlreadyExist(course)
                            || !new File(login.getDir(course, Context.MODE_PRIVATE), "BigIcon.png").exists()) {
                        return false;
                    }
                }
                return db.getInAppPurchaseList().size() == 2;
            }
        });
        assertTrue(new File(login.getDir("C1", Context.MODE_PRIVATE), "Manifest.json").exists());
        assertTrue(db.courseRecordexist("L100"));

        Backend.idleFor(Duration.ofSeconds(25));
        assertEquals(login.getString(R.string.you_r_in), dialogTitle());
        for (String group : db.getAllGroupNamewithGroupType(0)) {
            List<CompetencySchedulerDetails> courses = db.getAllCompetencySchedulerDetailsWithGroupName(group);
            for (CompetencySchedulerDetails course : courses) {
                assertNotNull(course.getCourseID(), course.getStartDate());
                assertNotNull(course.getCourseID(), course.getEndDate());
            }
        }
        Dialog welcome = ShadowDialog.getLatestDialog();
        welcome.findViewById(R.id.btn_ok).performClick();
        assertEquals(SchedulerCourses.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownLearnerGetsInvalidDetailsDialog() throws Exception {
        final LoginScreen login = Backend.launch();
        Backend.submit(login, "nobody");
        waitFor("the invalid details dialog", new Backend.Condition() {
            public boolean holds() {
                return login.getString(R.string.invalid_details).equals(dialogTitle());
            }
        });
    }

    @Test
    public void noNetworkShowsNetworkDialog() throws Exception {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Backend.submit(login, Backend.LEARNER);
        assertEquals(login.getString(R.string.network_issue), dialogTitle());
    }
}
