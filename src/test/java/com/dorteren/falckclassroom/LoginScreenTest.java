/*
 * Covers sign-in from LoginScreen: the dialogs for an empty id, an unknown learner and no network,
 * and for a known learner the stored schedule, the downloaded manifests and icons and the welcome
 * dialog whose OK leads to SchedulerCourses. Backend supplies launch, submit and signIn and
 * advances the looper or clock, and dialogTitle reads the latest dialog. One test sets
 * DownloadShadow's static hold switch and watches its held list to stall the downloads, proving
 * the welcome waits until this sign-in's files are written.
 */
package com.dorteren.falckclassroom;

import static com.dorteren.falckclassroom.Backend.dialogTitle;
import static com.dorteren.falckclassroom.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.dorteren.falckclassroom.activities.LoginScreen;
import com.dorteren.falckclassroom.activities.SchedulerCourses;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.model.CompetencySchedulerDetails;
import com.dorteren.falckclassroom.model.CourseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class LoginScreenTest extends AppTest {

    @Test
    public void emptyStudentIdShowsInvalidStudentDialog() {
        // The empty field is submitted straight away; the invalid-student dialog appears without
        // any waiting.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.btn_submit).performClick();
        assertEquals(login.getString(R.string.invalid_stud), dialogTitle());
    }

    @Test
    public void knownLearnerGetsCoursesDatesAndWelcome() throws Exception {
        LoginScreen login = Backend.signIn(Backend.LEARNER);
        DatabaseHelper db = new DatabaseHelper(login);
        // The schedule record L100 is stored, and every course in Backend.COURSES has a
        // Manifest.json in its private directory.
        assertTrue(db.courseRecordexist("L100"));
        for (String course : Backend.COURSES) {
            assertTrue(new File(login.getDir(course, Context.MODE_PRIVATE), "Manifest.json").exists());
        }
        assertEquals(login.getString(R.string.you_r_in), dialogTitle());
        for (String group : db.getAllGroupNamewithGroupType(0)) {
            for (CompetencySchedulerDetails course : db.getAllCompetencySchedulerDetailsWithGroupName(group)) {
                // The course id is the assertion message, so a failure names the course that lacks
                // a start or end date.
                assertNotNull(course.getCourseID(), course.getStartDate());
                assertNotNull(course.getCourseID(), course.getEndDate());
            }
        }
        // The welcome dialog's OK moves on to the course schedule screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(SchedulerCourses.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeWaitsForThisSignInsDownloads() throws Exception {
        // The iscoursesnotavailable preference is set before launch; with it, the sign-in starts
        // the manifest downloads that DownloadShadow then stalls.
        PreferenceManager.getDefaultSharedPreferences(Backend.appContext()).edit()
                .putString("iscoursesnotavailable", "true").apply();
        LoginScreen login = Backend.launch();
        // hold is set after launch and before submit, so each download this sign-in starts is
        // parked in held instead of completing.
        DownloadShadow.hold = true;
        Backend.submit(login, Backend.LEARNER);
        waitFor("the manifest downloads", () -> DownloadShadow.held.size() == Backend.COURSES.length);
        // Even 25 simulated seconds with every manifest held must not bring the welcome dialog.
        Backend.idleFor(Duration.ofSeconds(25));
        assertNotEquals(login.getString(R.string.you_r_in), dialogTitle());
        // Releasing the held downloads lets them finish; the welcome then appears and each course
        // has its BigIcon.png.
        DownloadShadow.letGo();
        waitForWelcome(login);
        for (String course : Backend.COURSES) {
            assertTrue(new File(login.getDir(course, Context.MODE_PRIVATE), "BigIcon.png").exists());
        }
    }

    @Test
    public void welcomeComesWhenAScheduledCourseIsAlsoInTheCatalogue() throws Exception {
        // A catalogue course C2 is already in the database before sign-in, and the welcome must
        // still come.
        new DatabaseHelper(Backend.appContext()).addCourse(new CourseModel("C2", "First Aid", "BigIcon.png", "en", "course"));
        LoginScreen login = Backend.launch();
        Backend.submit(login, Backend.LEARNER);
        waitForWelcome(login);
    }

    static void waitForWelcome(LoginScreen login) throws Exception {
        // Each poll advances the clock by one second before comparing the latest dialog title, so
        // delayed work can finish between checks.
        waitFor("the welcome", () -> {
            Backend.idleFor(Duration.ofSeconds(1));
            return login.getString(R.string.you_r_in).equals(dialogTitle());
        });
    }

    @Test
    public void unknownLearnerGetsInvalidDetailsDialog() throws Exception {
        LoginScreen login = Backend.launch();
        Backend.submit(login, "nobody");
        // The unknown id is rejected only after the request runs, so the test polls for the
        // invalid-details dialog.
        waitFor("the invalid details dialog", () -> login.getString(R.string.invalid_details).equals(dialogTitle()));
    }
    @Test
    public void noNetworkShowsNetworkDialog() throws Exception {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes submit stop at the network dialog at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Backend.submit(login, Backend.LEARNER);
        assertEquals(login.getString(R.string.network_issue), dialogTitle());
    }
}
