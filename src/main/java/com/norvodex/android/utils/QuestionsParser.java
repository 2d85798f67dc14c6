/*
 * Turns JSON question sets into lists of Quiz objects and hands them to the shared RunningState
 * under a quiz id. The constructor stores RunningState in a static field, so an instance must be
 * built before parse or finalQuiz can work, and each new instance overwrites that field. parse
 * handles one JSON string, while finalQuiz reads several files from a private app directory and
 * merges all their questions. Both pass through the nested enum, whose constants double as the
 * accepted question field names, and both print and drop any exception that reaches them.
 */
package com.norvodex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.norvodex.android.utils.RunningState.Quiz;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsParser
{
	/**
	 * Static, so it is shared by all instances and set by whichever constructor ran last; the
	 * enum's static methods read it to create Quiz objects and to store the finished lists.
	 */
	private static RunningState			mState;
	private static SharedPreferences	mPrefsManager;

	public QuestionsParser(Context context)
	{
		// The application context is used for both lookups, so the static fields keep no reference
		// to the caller's own context.
		mState = RunningState.getInstance(context.getApplicationContext());
		mPrefsManager = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * Any failure that escapes, such as invalid top-level JSON, is printed, and in that case
	 * nothing is stored for quizId.
	 */
	public void parse(String stringData, String quizId)
	{
		try
		{
			QuestionKeys.parseQuestions(stringData, quizId);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void finalQuiz(Context context,String dirName, List<String> fileNames)
	{
		try
		{
			QuestionKeys.finalquizparseQuestions(context,dirName, fileNames);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Constants are matched against trimmed, lowercased JSON keys through valueOf, and defaultkey
	 * stands in for any name that matches none of them.
	 */
	private enum QuestionKeys
	{
		defaultkey, question, question_type, points, negative_points, answer, correct_ans_explanation, wrong_ans_explanation, options, imagename;

		/**
		 * Each element of "Questions" becomes one Quiz. An element that throws, for example on a
		 * non-numeric points value, is skipped and the rest are kept. The list is stored even when
		 * it is empty.
		 */
		private static void parseQuestions(String stringJson, String quiz_id) throws JSONException
		{
			JSONObject obj = new JSONObject(stringJson);
			// optJSONArray gives null when the key is missing or is not an array; length() then
			// throws, and the exception escapes to parse.
			JSONArray quizArray = obj.optJSONArray("Questions");
			ArrayList<Quiz> questionsList = new ArrayList<Quiz>();

			for (int i = 0; i < quizArray.length(); i++)
			{
				try
				{
					Quiz quizContent = mState.new Quiz();
					JSONObject jsonQues = quizArray.getJSONObject(i);
					JSONArray quesKeys = jsonQues.names();

					for (int j = 0; j < quesKeys.length(); j++)
					{
						String keyname = quesKeys.getString(j).trim();
						// Android's getString coerces non-string values to text, so "points": 5
						// arrives as "5" for the Integer.parseInt cases below.
						String keyValue = jsonQues.getString(keyname).trim();
						
						// A key or value that is blank after trimming is ignored, and the field
						// keeps its default.
						if (TextUtils.isEmpty(keyValue) || TextUtils.isEmpty(keyname.trim()))
						{
							continue;
						}
						QuestionKeys key = QuestionKeys.defaultkey;
						try
						{
							// "Question_Type" matches question_type here; an unknown name throws
							// IllegalArgumentException, which leaves defaultkey and falls to the
							// default branch.
							key = QuestionKeys.valueOf(keyname.trim().toLowerCase());
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						switch (key)
						{
						case question:
							quizContent.question = keyValue;
							break;

						case question_type:
							quizContent.questionType = Integer.parseInt(keyValue);
							break;

						case points:
							quizContent.points = Integer.parseInt(keyValue);
							break;

						case negative_points:
							quizContent.negativePoints = Integer.parseInt(keyValue);
							break;

						case answer:
							Log.d("answer-->",keyValue);
							quizContent.answer = Integer.parseInt(keyValue);				
							break;

						case imagename:
							quizContent.imageNm = keyValue;
							break;

						case correct_ans_explanation:
							quizContent.correct_ans_explaination = keyValue;
							break;

						case wrong_ans_explanation:
							quizContent.wrong_ans_explaination = keyValue;
							break;

						case options:

							// The option array arrives as JSON text through getString and is
							// parsed again; its elements are appended in order.
							JSONArray quizOptionArray = new JSONArray(keyValue);
							for (int k = 0; k < quizOptionArray.length(); k++)
							{
								quizContent.options.add(quizOptionArray.getString(k));
							}
							break;
						default:
							break;

						}

					}
					// Map the answer index to the first option carrying the same text
					if(quizContent.questionType != 4){
						// With options [A, B, A] and answer 2, the text is A, and the answer
						// becomes 0. An answer out of range, or no options at all, throws here and
						// drops the question. Type 4 skips this step.
						String correctAnswerText = quizContent.options.get(quizContent.answer);
						for(int k=0;k<quizContent.options.size();k++){
							if(correctAnswerText.equals(quizContent.options.get(k))){
								quizContent.answer =  k;
								break;
							}
						}
					}
					questionsList.add(quizContent);
					
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			mState.addQuizQuestions(quiz_id, questionsList);

		}
		
		/**
		 * Questions are collected file by file, in the order of fileNames, into one list.
		 */
		private static void finalquizparseQuestions(Context context,String dirName, List<String> fileNames) throws JSONException
		{
			JSONObject obj;
			String stringJson = null;
			ArrayList<Quiz> questionsList_temp = new ArrayList<RunningState.Quiz>();
			
			for(int k=0;k<fileNames.size();k++){
				JSONArray quizArray;
				obj = null;
				
				// Each name in fileNames is a file inside this private app directory.
				File cDir = context.getDir(dirName, Context.MODE_PRIVATE);
				File file = new File(cDir, fileNames.get(k));
				FileInputStream stream;
				try
				{
					stream = new FileInputStream(file);
					stringJson = RunningState.readAssetFile(context,stream);
				} catch (Exception e1)
				{
					e1.printStackTrace();
					continue; // an unreadable file adds no questions
				}
				
				// A read failure only skips its file, but invalid JSON or a missing "Questions"
				// array here ends the whole method, so nothing is stored for any file.
				obj = new JSONObject(stringJson);
				quizArray = obj.optJSONArray("Questions");
				for (int i = 0; i < quizArray.length(); i++)
					{
					try
					{
						Quiz quizContent = mState.new Quiz();
						JSONObject jsonQues = quizArray.getJSONObject(i);
						JSONArray quesKeys = jsonQues.names();
	
						for (int j = 0; j < quesKeys.length(); j++)
						{
							String keyname = quesKeys.getString(j).trim();
							String keyValue = jsonQues.getString(keyname).trim();
							
							if (TextUtils.isEmpty(keyValue) || TextUtils.isEmpty(keyname.trim()))
							{
								continue;
							}
							QuestionKeys key = QuestionKeys.defaultkey;
							try
							{
								key = QuestionKeys.valueOf(keyname.trim().toLowerCase());
							} catch (Exception e)
							{
								e.printStackTrace();
							}
							switch (key)
							{
							case question:
								quizContent.question = keyValue;
								break;
	
							case question_type:
								quizContent.questionType = Integer.parseInt(keyValue);
								break;
	
							case points:
								quizContent.points = Integer.parseInt(keyValue);
								break;
	
							case negative_points:
								quizContent.negativePoints = Integer.parseInt(keyValue);
								break;
	
							case answer:
								quizContent.answer = Integer.parseInt(keyValue);				
								break;
	
							case imagename:
								quizContent.imageNm = keyValue;
								break;
	
							case correct_ans_explanation:
								quizContent.correct_ans_explaination = keyValue;
								break;
	
							case wrong_ans_explanation:
								quizContent.wrong_ans_explaination = keyValue;
								break;
	
							case options:
	
								JSONArray quizOptionArray = new JSONArray(keyValue);
								for (int m = 0; m < quizOptionArray.length(); m++)
								{
									quizContent.options.add(quizOptionArray.getString(m));
								}
								break;
							default:
								break;
	
							}
	
						}
						// Map the answer index to the first option carrying the same text
						if(quizContent.questionType != 4){
							String correctAnswerText = quizContent.options.get(quizContent.answer);
							for(int n=0;n<quizContent.options.size();n++){
								if(correctAnswerText.equals(quizContent.options.get(n))){
									quizContent.answer =  n;
									break;
								}
							}
						}
						questionsList_temp.add(quizContent);						
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			Log.d("questionsList_temp",""+questionsList_temp.size());
			// The merged list is always stored under id "1", whatever files were read.
			mState.addQuizQuestions("1", questionsList_temp);

		}
	}
}
