package com.norvodex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of a quiz: hands the tile's quiz on to HAQuizScreen and stays beneath it until the quiz
 * closes it. The final quiz is parsed under the category "1".
 */
public class HACategoriesScreen extends Activity {
    private static Activity categoriesScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoriesScreen = this;
        Intent tile = getIntent();
        String chapterId = tile.getStringExtra("quiz_chapter_id");
        String isFinalQuiz = tile.getStringExtra("isfinalquiz");
        Intent quiz = new Intent(this, HAQuizScreen.class);
        quiz.putExtra("category_id", "1".equals(isFinalQuiz) ? "1" : chapterId);
        quiz.putExtra("chapter_id", chapterId);
        quiz.putExtra("chapter_name", tile.getStringExtra("quiz_chapter_name"));
        quiz.putExtra("quiz_file_name", tile.getStringExtra("quizfilename"));
        quiz.putExtra("isfinalquiz", isFinalQuiz);
        startActivity(quiz);
    }

    public static void customfinish() {
        if (categoriesScreen != null) {
            categoriesScreen.finish();
        }
    }
}
