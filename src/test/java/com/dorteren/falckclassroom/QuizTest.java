/*
 * Walks the quiz flow that course tiles start: HACategoriesScreen hands straight on to
 * HAQuizScreen, answers are marked and scored, and HAFinalScreen shows and shares the result.
 * Questions come from JSON files in the course's C1 private directory, which are downloaded with a
 * video, copied from the stubs tree by copyQuizzes or written inline. startQuiz and slideIn are
 * the shared helpers, and slideIn follows each change of question so the options are in place
 * before they are read. Scores are checked in the started intent, the database and the final
 * screen's list.
 */
package com.dorteren.falckclassroom;

import static com.dorteren.falckclassroom.Backend.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.falckclassroom.activities.SplitScreenMenu;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.norvodex.android.HACategoriesScreen;
import com.norvodex.android.HAFinalScreen;
import com.norvodex.android.HAQuizScreen;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

public class QuizTest extends AppTest {

    /**
     * Follows a quiz tap from the tile through HACategoriesScreen to the quiz screen it starts.
     */
    static HAQuizScreen startQuiz(Activity from) {
        // The categories screen starts the quiz screen during its own setup, so its next started
        // intent is the one to build.
        Intent categories = shadowOf(from).getNextStartedActivity();
        assertEquals(HACategoriesScreen.class.getName(), categories.getComponent().getClassName());
        HACategoriesScreen screen = Robolectric.buildActivity(HACategoriesScreen.class, categories).setup().get();
        HAQuizScreen quiz = Robolectric.buildActivity(HAQuizScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        slideIn();
        return quiz;
    }

    /**
     * Lets the options slide in, as the screen's next frames do.
     */
    static void slideIn() {
        Backend.idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns the text as a String so assertions compare plain strings rather than CharSequences.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void copyQuizzes(Context context, String... names) throws Exception {
        for (String name : names) {
            // Names starting with hb come from section9 and all others from section1; for example
            // hb901-Handbook.json is read from stubs/content/C1/section9/hb901-Handbook.json,
            // relative to the directory the tests run in.
            File source = new File("stubs/content/C1/section" + (name.startsWith("hb") ? "9/" : "1/") + name);
            // REPLACE_EXISTING lets a test copy over a file that is already present without
            // failing.
            Files.copy(source.toPath(), new File(context.getDir("C1", Context.MODE_PRIVATE), name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void chapterQuizScoresAnswersAndKeepsTheBestScore() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        CourseContentTest.downloadVideo(menu);
        // Tapping the tile's content area, not its image, starts the chapter's quiz.
        Backend.tile(menu, 1, 0).findViewById(R.id.content).performClick();
        HAQuizScreen quiz = startQuiz(menu);
        assertEquals("Introduction", text(quiz, R.id.txtChapterName));
        assertEquals("1/2", text(quiz, R.id.question_number));
        assertEquals("CO2", text(quiz, R.id.option2));
        quiz.findViewById(R.id.option2).performClick();
        // Level 1 on the option's background marks the chosen answer as correct.
        assertEquals(1, quiz.findViewById(R.id.option2).getBackground().getLevel());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.answer_layout).getVisibility());
        assertEquals("Correct Answer", text(quiz, R.id.txtMessageHead));

        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // A pause and resume mid-question must keep the answered state so Next still advances.
        host.callActivityOnPause(quiz);
        host.callActivityOnResume(quiz);
        quiz.findViewById(R.id.txtNext).performClick();
        slideIn();
        assertEquals("2/2", text(quiz, R.id.question_number));
        assertEquals("True", text(quiz, R.id.option1));
        quiz.findViewById(R.id.option1).performClick();
        assertEquals("Wrong Answer", text(quiz, R.id.txtMessageHead));
        assertEquals("Lifts can stop between floors.", text(quiz, R.id.txtMessage));
        // After a wrong answer the chosen option is red and the correct one green.
        assertEquals(R.drawable.redbackground,
                shadowOf(quiz.findViewById(R.id.option1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.green_background,
                shadowOf(quiz.findViewById(R.id.option2).getBackground()).getCreatedFromResId());

        quiz.findViewById(R.id.txtNext).performClick();
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(HAFinalScreen.class.getName(), result.getComponent().getClassName());
        // One right answer out of two gives 50, sent as points in the intent and stored as the
        // current score of chapter 101 in course C1.
        assertEquals(50, result.getIntExtra("points", 0));
        DatabaseHelper db = new DatabaseHelper(menu);
        assertEquals("50", db.getsingleQuiz("C1", "101").get(0).getcurrent_score());

        HAFinalScreen finalScreen = Robolectric.buildActivity(HAFinalScreen.class, result).setup().get();
        assertEquals("You have Scored 50% in this attempt", text(finalScreen, R.id.high_score));
        assertEquals("Introduction", text(finalScreen, android.support.v4.R.id.title));
        ListView scores = finalScreen.findViewById(android.R.id.list);
        View row = Backend.row(scores, 0);
        assertEquals("Introduction", ((TextView) row.findViewById(R.id.category)).getText().toString());
        assertEquals("50%", ((TextView) row.findViewById(R.id.score)).getText().toString());

        finalScreen.findViewById(R.id.txtDone).performClick();
        // Done finishes both the final screen and the quiz beneath it.
        assertTrue(finalScreen.isFinishing() && quiz.isFinishing());
    }

    @Test
    public void finalQuizNeedsThreeQuizFilesAndTakesAllTheirQuestionsUpToTheLimit() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        copyQuizzes(menu, "vd101-Introduction.json");
        Backend.tile(menu, 1, 2).findViewById(R.id.item_image).performClick();
        // Tile 1,2 is the final quiz; with only one quiz file present, the tap shows the quiz
        // requirement toast.
        assertEquals(menu.getString(R.string.quizrequirement), ShadowToast.getTextOfLatestToast());

        copyQuizzes(menu, "pd102-Guide.json", "hb901-Handbook.json");
        // The question limit is stored as a string; with 4 the run shows 1/4, and four Next taps
        // reach the final screen.
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putString("category_questions_max_limit", "4").apply();
        Backend.tile(menu, 1, 2).findViewById(R.id.item_image).performClick();
        HAQuizScreen quiz = startQuiz(menu);
        assertEquals("1/4", text(quiz, R.id.question_number));
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(quiz);
        // A full stop and restart here still leaves the four questions to step through.
        host.callActivityOnStop(quiz);
        host.callActivityOnRestart(quiz);
        host.callActivityOnStart(quiz);
        host.callActivityOnResume(quiz);
        for (int i = 0; i < 4; i++) {
            // Next is tapped without choosing an option, so unanswered questions still advance.
            quiz.findViewById(R.id.txtNext).performClick();
            slideIn();
        }
        assertEquals(HAFinalScreen.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstOptionOfNullStaysHidden() throws Exception {
        SplitScreenMenu menu = Backend.openCourse(0);
        // Overwrites the guide's quiz with a single question whose first option is the string
        // null.
        Files.write(new File(menu.getDir("C1", Context.MODE_PRIVATE), "pd102-Guide.json").toPath(), ("{\"Questions\": ["
                + "{\"question\": \"What does fire need?\", \"question_type\": \"1\", \"points\": \"1\", \"answer\": \"2\","
                + " \"options\": [\"null\", \"Smoke\", \"Oxygen\"]}]}").getBytes("UTF-8"));
        Backend.tile(menu, 1, 1).findViewById(R.id.content).performClick();
        HAQuizScreen quiz = startQuiz(menu);
        // The null option's button is hidden while the others keep their positions, with Oxygen
        // still third.
        assertEquals(View.GONE, quiz.findViewById(R.id.option1).getVisibility());
        assertEquals("Oxygen", text(quiz, R.id.option3));
    }

    @Test
    public void shareBuildsTheScoreTextWithTheAppAddress() throws Exception {
        Backend.launch();
        Context app = Backend.appContext();
        // The final screen reads the score and chapter name from these keys; the chapter key's
        // spelling must stay exactly as written.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("current_score", "80").putString("final_chapter_nmae", "Introduction").apply();
        HAFinalScreen finalScreen = Robolectric.buildActivity(HAFinalScreen.class).setup().get();
        Intent tweet = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        // Registering a handler package for text/plain ACTION_SEND gives the share dialog's icon a
        // package to target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(tweet, twitter);

        finalScreen.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgtw).performClick();
        Intent sent = shadowOf(finalScreen).getNextStartedActivity();
        // The sent intent names that package and carries the app address line, a blank line and
        // the score sentence built from the stored score and chapter.
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals("http://127.0.0.1:8088/app\n\nI have Scored '80%', In 'Introduction' Quiz.",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // Without a network the share tap still raises the network dialog, and the share target
        // still receives text with the same leading address line.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        finalScreen.findViewById(R.id.share).performClick();
        assertEquals(app.getString(R.string.network_issue), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.imgtw).performClick();
        assertTrue(shadowOf(finalScreen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("http://127.0.0.1:8088/app\n"));
    }
}
