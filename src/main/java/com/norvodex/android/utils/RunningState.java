/*
 * A process-wide store of parsed quiz questions. getInstance lazily makes one shared instance
 * under the class lock, callers put each category's question list, and readers fetch it by
 * category id. readAssetFile is a separate helper that reads a whole stream into UTF-8 text.
 */
package com.norvodex.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The quiz questions parsed in this process, by category (a chapter id, or "1" for the final quiz).
 */
public class RunningState {
    private static RunningState instance;
    private final HashMap<String, ArrayList<Quiz>> quizzes = new HashMap<String, ArrayList<Quiz>>();

    public class Quiz {
        public String question;
        public int questionType;
        public int points;
        public int negativePoints;
        public int answer;
        public String imageNm = "";
        public String correct_ans_explaination;
        public String wrong_ans_explaination;
        public ArrayList<String> options = new ArrayList<String>();
    }

    public static synchronized RunningState getInstance(Context context) {
        if (instance == null) {
            instance = new RunningState();
        }
        return instance;
    }

    public void addQuizQuestions(String category, ArrayList<Quiz> questions) {
        // put replaces any list already held for the category, and the list is stored as given
        // rather than copied.
        quizzes.put(category, questions);
    }

    public ArrayList<Quiz> getQuestions(String category) {
        ArrayList<Quiz> questions = quizzes.get(category);
        // An unknown category gives a fresh empty list, never null; adding to that list stores
        // nothing here.
        return questions == null ? new ArrayList<Quiz>() : questions;
    }

    /**
     * The category's id when questions are held for it, else null.
     */
    public String getQuizCategory(String category) {
        return quizzes.containsKey(category) ? category : null;
    }

    public static String readAssetFile(Context context, InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding happens once, after all bytes are collected, so a multi-byte character split
        // across two 4096-byte reads is still decoded whole.
        return out.toString("UTF-8");
    }
}
