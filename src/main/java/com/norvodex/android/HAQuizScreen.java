/*
 * Runs one quiz session. onCreate parses quiz JSON from the app's private course directory, either
 * one named chapter file or every lesson file for a final quiz. It then copies the category's
 * questions from RunningState into mQuestions and fixes how many will be asked. setupData draws
 * the question at mCurrentQuestion, answerSelected scores a tap and colours the buttons through
 * changeDrawableState, and the Next button advances the index. At the end, showFinalScreen turns
 * the summed points into a percentage, stores it in preferences and the database, and opens
 * HAFinalScreen. Option buttons are disabled after an answer and are re-enabled only when
 * OptionsSlideAnimation brings in the next question's buttons.
 */
package com.norvodex.android;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.HandlerThread;
import android.os.Process;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.ConnectionDetector;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.DialogBox;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;
import com.dorteren.falckclassroom.model.DownloadVideo;
import com.dorteren.falckclassroom.model.QuizModel;
import com.dorteren.falckclassroom.model.ShowDialogBox;
import com.norvodex.android.ui.TwoTextButton;
import com.norvodex.android.utils.QuestionsParser;
import com.norvodex.android.utils.RunningState;
import com.norvodex.android.utils.RunningState.Quiz;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Activity that shows quiz questions with up to four option buttons; its SurfaceHolder and
 * MediaPlayer callbacks only log or track video state flags.
 */
public class HAQuizScreen extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback, OnBufferingUpdateListener, OnCompletionListener,
		OnPreparedListener  {

	/**
	 * Used both as the log tag and as the name of the background HandlerThread.
	 */
	private static final String TAG = "QuizActivity";
	private String mCategoryId;
	private String chapter_name;
	protected DownloadManager manager;
	/**
	 * Number of questions asked in this session: the whole list for a chapter quiz, or the list
	 * capped by the stored limit for a final quiz. Next ends the quiz when the index reaches it,
	 * and Back or onActivityResult set it to 0.
	 */
	private int maxQuestions;
	Animation myFadeInAnimation;
	private SharedPreferences mPrefsManager;

	/**
	 * Zero-based index into mQuestions of the question on screen; only the Next button raises it.
	 */
	private int mCurrentQuestion;
	/**
	 * Sum of the points of correctly answered questions; showFinalScreen turns it into a
	 * percentage of maxQuestions.
	 */
	private int mScore;

	/**
	 * ArrayList copy of the list RunningState returns for mCategoryId, taken after the JSON is
	 * parsed in onCreate.
	 */
	private ArrayList<RunningState.Quiz> mQuestions;
	private HandlerThread mThread;

	private TextView mQuestion;
	private TextView mQuestionNumber;
	DialogBox adb;
	private TextView txtMessageHead;
	private TextView txtMessage;
	private RelativeLayout right_wrong_answer;

	/**
	 * The four answer buttons. Their field names end in the option index 0 to 3, which
	 * changeDrawableState relies on when it looks them up by name.
	 */
	private TwoTextButton mOption0;
	private TwoTextButton mOption1;
	private TwoTextButton mOption2;
	private TwoTextButton mOption3;
	private View mSmallLayout;
	DatabaseHelper db;
	ImageView questionimg;
	CountDownTimer mTimer;
	FileManager fm;
	private DisplayMetrics mMetrics;
	private String chapter_id;
	ConnectionDetector cd;
	private View m_imagelayout;
	private String course_name;
	private String filepath;
	private String quiz_file_name;
	/**
	 * Static handle set in onCreate so that customfinish can close this screen from another
	 * activity.
	 */
	public static Activity quizScreenActivity;
	private int mVideoWidth;
	private int mVideoHeight;

	/**
	 * True until the first onStart, so setupData draws the first question only once and a later
	 * restart of the activity keeps the current question on screen.
	 */
	private boolean isStarting;
	/**
	 * Video readiness flags: onPrepared starts playback only when both are set, and doCleanUp
	 * clears them.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	SurfaceHolder mSmallHolder;

	/**
	 * Reads intent extras and preferences, parses the quiz JSON and builds the question list
	 * before setupViews looks up the widgets; setupData is left to onStart. The "isfinalquiz"
	 * extra picks the branch. For a final quiz, the "category_questions_max_limit" preference must
	 * be a decimal integer string for Integer.parseInt.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isStarting = true;
		setContentView(R.layout.quiz_activity1);
		ReplaceDefaultFont.applyFont(HAQuizScreen.this,findViewById(R.id.quiz_font), "FontStyle/Verdana.ttf");
		db = new DatabaseHelper(this);
		try {
			myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.answer);
			quizScreenActivity = this;
			Intent i = getIntent();
			mCategoryId = i.getStringExtra("category_id");
			chapter_id = i.getStringExtra("chapter_id");
			chapter_name = i.getStringExtra("chapter_name");
			quiz_file_name = i.getStringExtra("quiz_file_name");
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		}

		RunningState state = RunningState.getInstance(getApplicationContext());

		mMetrics = getResources().getDisplayMetrics();

		mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);

		// course_name names both the private directory that holds quiz JSON and the external files
		// subdirectory for question images; filepath is the prefix that image URLs are built from.
		course_name = mPrefsManager.getString("course_name", "");
		filepath = mPrefsManager.getString("filepath", "");

		state.getQuizCategory(mCategoryId);

		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		fm = new FileManager();
		adb = new DialogBox();
		cd = new ConnectionDetector(getApplicationContext());

		String is_final_quiz = getIntent().getStringExtra("isfinalquiz");

		Log.e("isfinalquiz", is_final_quiz);

		// For a final quiz, at most the stored limit is asked: with 30 questions parsed and a
		// limit of 20, maxQuestions is 20; with 12 parsed, it is 12.
		if (is_final_quiz.equals("1")) {
			String _max_limit = mPrefsManager.getString(
					"category_questions_max_limit", null);
			Log.e(" _max_limit ", _max_limit);

			int maxlimit = Integer.parseInt(_max_limit);

			try {
				// A parsing failure is logged, and the method goes on with whatever RunningState
				// returns for the category.
				readfinalQuiz();
			} catch (JSONException e) {

				e.printStackTrace();
			}

			mQuestions = new ArrayList<RunningState.Quiz>();
			mQuestions = new ArrayList(state.getQuestions(mCategoryId));

			mCurrentQuestion = 0;
			if (mQuestions != null && mQuestions.size() < maxlimit) {
				maxQuestions = mQuestions.size();
			} else {
				maxQuestions = maxlimit;
			}

		} else {

			mQuestions = new ArrayList<RunningState.Quiz>();

			try {
				// readQuestions swallows its own read and parse errors, so only a failing close
				// reaches this catch.
				readQuestions();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mQuestions = new ArrayList(state.getQuestions(mCategoryId));

			mCurrentQuestion = 0;
			if (mQuestion != null) {
				maxQuestions = mQuestions.size();
			} else {
				maxQuestions = mQuestions.size();
			}

		}

		// The started background thread is quit in onDestroy; no work is posted to it in this
		// class.
		mThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
		mThread.start();

		setupViews();
	}

	/**
	 * setupData runs here, and only on the first start, so returning from the background does not
	 * redraw the question or restart its slide-in.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (isStarting) {
			setupData();
			isStarting = false;
		}
	}

	/**
	 * Stops any pending timer, clears the video state and quits the background thread.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mTimer != null) {
			mTimer.cancel();
		}

		doCleanUp();

		if (mThread != null) {
			mThread.quit();
		}
	}

	/**
	 * Ends the quiz without scoring by finishing both the categories screen (through its static
	 * customfinish) and this screen.
	 */
	@Override
	public void onBackPressed() {
		maxQuestions = 0;
		HACategoriesScreen.customfinish();
		finish();

	}

	@Override
	protected void onPause() {
		super.onPause();
		doCleanUp();
	}

	/**
	 * With maxQuestions at 0, the next Next press ends the quiz through showFinalScreen, because
	 * the incremented index is never below 0, and the score comes out as 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		maxQuestions = 0;
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up the widgets once, wires this activity as the click listener for Next, Done and the
	 * four options, and numbers the options 1 to 4.
	 */
	private void setupViews() {

		// The bounds are set to the drawable's intrinsic size; the drawable is not attached to any
		// view in this method.
		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_seekbar1);

		d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d
				.getIntrinsicHeight()));

		d.setCallback(null);

		mSmallLayout = findViewById(R.id.small_layout);
		questionimg = (ImageView) findViewById(R.id.questionimg);
		m_imagelayout = findViewById(R.id.m_imagelayout);
		TextView mNext = (TextView) findViewById(R.id.txtNext);
		TextView txtDone = (TextView) findViewById(R.id.txtDone);

		TextView chapterName = (TextView) findViewById(R.id.txtChapterName);
		chapterName.setText(chapter_name);
		mNext.setOnClickListener(this);
		txtDone.setOnClickListener(this);

		txtMessageHead = (TextView) findViewById(R.id.txtMessageHead);
		txtMessage = (TextView) findViewById(R.id.txtMessage);

		mQuestion = (TextView) findViewById(R.id.question);
		mQuestionNumber = (TextView) findViewById(R.id.question_number);

		mOption0 = (TwoTextButton) findViewById(R.id.option1);
		mOption0.setAlternateText("1");
		mOption0.setOnClickListener(this);

		mOption1 = (TwoTextButton) findViewById(R.id.option2);
		mOption1.setAlternateText("2");
		mOption1.setOnClickListener(this);

		mOption2 = (TwoTextButton) findViewById(R.id.option3);
		mOption2.setAlternateText("3");
		mOption2.setOnClickListener(this);

		mOption3 = (TwoTextButton) findViewById(R.id.option4);
		mOption3.setAlternateText("4");
		mOption3.setOnClickListener(this);

		right_wrong_answer = (RelativeLayout) findViewById(R.id.answer_layout);

		View pointsParent = findViewById(R.id.points_layout);

		LayoutParams params = (LayoutParams) pointsParent.getLayoutParams();

		// Converts 10 dp to pixels for the current density (20 px at density 2.0) and takes it off
		// the points layout's top margin.
		int top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mMetrics);

		params.topMargin -= top_margin;

	}

	/**
	 * Resets all four option buttons to a neutral look (background level 2, black left-aligned
	 * text, 50 dp left padding, labels 1 to 4, hidden), then fills them for the question at
	 * mCurrentQuestion. It also cancels mTimer and rebuilds the image tap listener, so it must run
	 * after setupViews.
	 */
	private void setupData() {

		right_wrong_answer.setVisibility(View.GONE);

		mOption0.setBackgroundResource(R.drawable.options_button);
		mOption1.setBackgroundResource(R.drawable.options_button);
		mOption2.setBackgroundResource(R.drawable.options_button);
		mOption3.setBackgroundResource(R.drawable.options_button);

		mOption0.setVisibility(View.GONE);
		mOption1.setVisibility(View.GONE);
		mOption2.setVisibility(View.GONE);
		mOption3.setVisibility(View.GONE);

		mOption0.setAlternateText("1");
		mOption1.setAlternateText("2");
		mOption2.setAlternateText("3");
		mOption3.setAlternateText("4");

		mOption0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mOption1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mOption2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mOption3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		mOption0.setTextColor(Color.BLACK);
		mOption1.setTextColor(Color.BLACK);
		mOption2.setTextColor(Color.BLACK);
		mOption3.setTextColor(Color.BLACK);

		// Level 2 is the neutral state of the option background; changeDrawableState sets level 1
		// on the correct option and level 0 on a wrong pick.
		mOption0.getBackground().setLevel(2);
		mOption1.getBackground().setLevel(2);
		mOption2.getBackground().setLevel(2);
		mOption3.getBackground().setLevel(2);

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mMetrics);

		mOption0.setPadding(padding, 0, 0, 0);
		mOption1.setPadding(padding, 0, 0, 0);
		mOption2.setPadding(padding, 0, 0, 0);
		mOption3.setPadding(padding, 0, 0, 0);

		if (mTimer != null) {
			mTimer.cancel();
		}

		// Past the end of the list, the buttons stay hidden and nothing else is drawn.
		if (mCurrentQuestion >= mQuestions.size())
			return;

		final Quiz question = mQuestions.get(mCurrentQuestion);

		String QuizQuestionFolder = "quiz-question-images/";

		// Tapping the image opens it in a dialog. If a local copy exists, the dialog uses it;
		// otherwise it uses the remote URL while the file downloads into the course's external
		// files directory, where later taps and setupData look for it.
		questionimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!question.imageNm.equals("")) {

					File imagePath = new File(
							getExternalFilesDir(course_name), question.imageNm);

					if (imagePath.exists()) {

						Log.d("", "Already Downloaded");

						String QuizQuestionPath = "file://" + imagePath.toString();
						adb.legalDialog(new ShowDialogBox(HAQuizScreen.this,QuizQuestionPath));

					} else {

						// The remote path is filepath + course_name + "/quiz-question-images/" +
						// the image name, the same layout setupData uses for type 2 questions.
						String QuizQuestionPath = filepath + course_name + "/" +  "quiz-question-images" + "/"  + question.imageNm;

						Uri downloadUri = Uri.parse(QuizQuestionPath);

						adb.legalDialog(new ShowDialogBox(HAQuizScreen.this,QuizQuestionPath));

						DownloadManager.Request request = new DownloadManager.Request(downloadUri);
						request.setDestinationInExternalFilesDir(HAQuizScreen.this, course_name, question.imageNm)
								.setNotificationVisibility(
								DownloadManager.Request.VISIBILITY_HIDDEN)
								.setVisibleInDownloadsUi(false);
						Log.d("Download_Uri-->", "" + downloadUri);

						// The download id ties the polling below to this one request.
						final long downLoadId = manager.enqueue(request);

						// The timer fires at once and then every 1000 ms. Each tick moves to the
						// UI thread, queries the download row and hands the cursor to
						// FileManager.checkStatus.
						final Timer myTimer = new Timer();
						// Polls the download once a second until it completes
						TimerTask doAsynchronousTask = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									public void run() {
										DownloadManager.Query query = new DownloadManager.Query();
										query.setFilterById(downLoadId);
										Cursor cursor = manager.query(query);
										cursor.moveToFirst();
										long bytes_downloaded_;
										long total_bytes_;
										long percent = 0;
										bytes_downloaded_ = cursor
												.getLong(cursor
														.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
										total_bytes_ = cursor
												.getLong(cursor
														.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

										try {
											// Integer percent: 512 of 2048 bytes gives 51200 /
											// 2048 = 25. When the total size is 0, the division
											// throws ArithmeticException and the catch still calls
											// checkStatus.
											percent = ((bytes_downloaded_ * 100L) / total_bytes_);
											fm.checkStatus(new DownloadVideo(cursor,
															HAQuizScreen.this,
															myTimer, manager,
															downLoadId, adb));

										} catch (ArithmeticException e) {

											fm.checkStatus(new DownloadVideo(
															cursor,
															HAQuizScreen.this,
															myTimer, manager,
															downLoadId, adb));

										}
										cursor.close();
										Log.d("dl_progress-->", "" + percent);
										// Polling stops once the downloaded byte count equals the
										// total; this block also closes the database helper.
										if (bytes_downloaded_ == total_bytes_) {
											cursor.close();
											db.close();
											myTimer.cancel();
										}
									}
								});
							}
						};
						myTimer.schedule(doAsynchronousTask, 0, 1000);
					}

				}
			}
		});

		// True/false questions (type 4) use only the first two buttons, with 22 sp text and 20 dp
		// margins; other types use 16 sp text and 8 dp margins on all four buttons.
		if (question.questionType == 4) {

			mOption0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			mOption1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

			float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mMetrics);

			LayoutParams layout_true_params = (LayoutParams) mOption0.getLayoutParams();
			layout_true_params.topMargin = (int) margin;
			layout_true_params.bottomMargin = (int) margin;

			LayoutParams layout_false_params = (LayoutParams) mOption1.getLayoutParams();
			layout_false_params.bottomMargin = (int) margin;

		} else {
			mOption0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mOption1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mOption2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mOption3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mMetrics);

			LayoutParams layout_true_params = (LayoutParams) mOption0.getLayoutParams();
			layout_true_params.topMargin = (int) margin;
			layout_true_params.bottomMargin = (int) margin;

			LayoutParams layout_false_params = (LayoutParams) mOption1.getLayoutParams();
			layout_false_params.bottomMargin = (int) margin;

			LayoutParams layout_False1_params = (LayoutParams) mOption2.getLayoutParams();
			layout_False1_params.bottomMargin = (int) margin;

			LayoutParams layout_false2_params = (LayoutParams) mOption3.getLayoutParams();
			layout_false2_params.bottomMargin = (int) margin;

		}

		mQuestion.setText(question.question);

		int questionNumber = mCurrentQuestion + 1;
		mQuestionNumber.setText(questionNumber + "/" + maxQuestions);

		// Type 1 is text only, type 2 shows an image and type 4 is true/false; other types leave
		// the image and small layouts as they were.
		if (question.questionType == 1) {

			mSmallLayout.setVisibility(View.GONE);
			m_imagelayout.setVisibility(View.GONE);

		} else if (question.questionType == 2) {
			m_imagelayout.setVisibility(View.VISIBLE);
			mSmallLayout.setVisibility(View.GONE);

			// permitAll lifts StrictMode checks for this thread, so the blocking HTTP request in
			// getBitmapFromURL below can run on the UI thread without StrictMode raising an error.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			// A downloaded copy under the course's external files directory is used first. Without
			// one, an offline device shows a tap-to-view placeholder and an online one fetches the
			// image directly; a null fetch result leaves the view without a bitmap.
			File file = new File(getExternalFilesDir(course_name), question.imageNm);

			if (file.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(file.toString());
				questionimg.setImageBitmap(myBitmap);
			} else {
				if (!cd.isConnectingToInternet()) {
					questionimg.setImageDrawable(getResources().getDrawable(R.drawable.icontaptoviewimage));
				} else {

					String filepath = PreferenceManager.getDefaultSharedPreferences(this).getString("filepath", "")
							+ course_name + "/"
							+ QuizQuestionFolder + question.imageNm;

					Bitmap bitmap = getBitmapFromURL(filepath);

					questionimg.setImageBitmap(bitmap);

				}
			}

		} else if (question.questionType == 4) {

			mSmallLayout.setVisibility(View.GONE);

			m_imagelayout.setVisibility(View.GONE);

			// Both buttons are centred with no number labels or padding, reading "True" at index 0
			// and "False" at index 1; answerSelected relies on this order.
			mOption0.setBackgroundResource(R.drawable.layout_question_bg);
			mOption0.setText("True");
			mOption0.setVisibility(View.VISIBLE);

			// Slides the button in from the right screen edge to its place. The last argument is
			// the button's 1-based position, which OptionsSlideAnimation checks before re-enabling
			// the buttons.
			OptionsSlideAnimation anim0 = new OptionsSlideAnimation(
					mMetrics.widthPixels, 0, 0, 0, 1);
			mOption0.startAnimation(anim0);

			mOption1.setVisibility(View.VISIBLE);

			OptionsSlideAnimation anim1 = new OptionsSlideAnimation(
					mMetrics.widthPixels, 0, 0, 0, 2);
			mOption1.startAnimation(anim1);

			mOption0.setAlternateText("");
			mOption0.setGravity(Gravity.CENTER);
			mOption0.setPadding(0, 0, 0, 0);

			mOption1.setText("False");
			mOption1.setBackgroundResource(R.drawable.layout_question_bg);
			mOption1.setAlternateText("");
			mOption1.setGravity(Gravity.CENTER);
			mOption1.setPadding(0, 0, 0, 0);

		}

		Log.d("question.options.size", ""+question.options.size());

		// Fills the buttons from the option list. All slide-in animations start inside the index 0
		// case, so a question with no options gets none. Button 1 is shown whenever there is any
		// option, button 2 from three options on, and button 3 from four.
		for (int i = 0, k = question.options.size(); i < k; i++) {
			switch (i) {
			case 0:
				// If the first option is the literal string "null", button 0 is hidden and the
				// remaining labels are renumbered 1 to 3; later options are hidden when they are
				// empty.
				if (question.options.get(0).equals("null")) {
					mOption0.setVisibility(View.GONE);
					mOption1.setAlternateText("1");
					mOption2.setAlternateText("2");
					mOption3.setAlternateText("3");
				} else {
					mOption0.setText(question.options.get(0));

				}

				OptionsSlideAnimation anim0 = new OptionsSlideAnimation(
						mMetrics.widthPixels, 0, 0, 0, 1);
				if (!question.options.get(0).equals("null")) {
					mOption0.setVisibility(View.VISIBLE);
				}
				mOption0.startAnimation(anim0);

				OptionsSlideAnimation anim1 = new OptionsSlideAnimation(
						mMetrics.widthPixels, 0, 0, 0, 2);
				mOption1.setVisibility(View.VISIBLE);
				mOption1.startAnimation(anim1);

				if (k > 2) {
					OptionsSlideAnimation anim2 = new OptionsSlideAnimation(
							mMetrics.widthPixels, 0, 0, 0, 3);
					mOption2.setVisibility(View.VISIBLE);
					mOption2.startAnimation(anim2);
				}

				// With three or fewer options, button 3 is hidden, though its animation is still
				// started.
				if (k > 3) {
					OptionsSlideAnimation anim3 = new OptionsSlideAnimation(
							mMetrics.widthPixels, 0, 0, 0, 4);
					mOption3.setVisibility(View.VISIBLE);
					mOption3.startAnimation(anim3);
				} else {
					OptionsSlideAnimation anim3 = new OptionsSlideAnimation(
							mMetrics.widthPixels, 0, 0, 0, 4);
					mOption3.setVisibility(View.GONE);
					mOption3.startAnimation(anim3);
				}

				break;
			case 1:
				if (question.options.get(1).equals("")) {
					mOption1.setVisibility(View.GONE);
					mOption2.setAlternateText("2");
					mOption3.setAlternateText("3");
				} else {
					mOption1.setText(question.options.get(1));
				}
				break;

			case 2:
				if (question.options.get(2).equals("")) {
					mOption2.setVisibility(View.GONE);
					mOption3.setAlternateText("3");
				} else {
					mOption2.setText(question.options.get(2));
				}
				break;
			case 3:
				if (question.options.get(3).equals("")) {
					mOption3.setVisibility(View.GONE);
				} else {
					mOption3.setText(question.options.get(3));
				}
				break;
			}

		}

	}

	/**
	 * Parses the chapter quiz file quiz_file_name, found in the app's private directory for
	 * course_name, with QuestionsParser under mCategoryId. Any failure to open, read or parse is
	 * logged and swallowed. The parse result isn't returned; onCreate next reads the questions
	 * from RunningState.
	 */
	private void readQuestions() throws IOException {
		InputStream in = null;

		File headingDirectory = getDir(course_name, Context.MODE_PRIVATE);
		File file = new File(headingDirectory, quiz_file_name);

		try {
			try {
				in = new FileInputStream(file);
				String jsonTxt = RunningState.readAssetFile(
						getApplicationContext(), in);
				QuestionsParser parser = new QuestionsParser(
						getApplicationContext());
				parser.parse(jsonTxt, mCategoryId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (in != null)
				in.close();
		}
	}
	/**
	 * Gathers the names of every .json file in the private course directory except Manifest.json,
	 * and passes them with the course name to QuestionsParser.finalQuiz.
	 */
	private void readfinalQuiz() throws JSONException {
		List<String> json_files = new ArrayList<String>();
		File headingDirectory = getDir(course_name, Context.MODE_PRIVATE);
		File[] Files = headingDirectory.listFiles();

		for (int i = 0; i < Files.length; i++) {
			File file = Files[i];
			if (file.getName().endsWith(".json")
					&& !file.getName().equals("Manifest.json")) {
				json_files.add(file.getName());
			}
		}

		QuestionsParser parser = new QuestionsParser(getApplicationContext());
		parser.finalQuiz(HAQuizScreen.this, course_name, json_files);
		return;
	}

	/**
	 * Scores a tap on option selection (0 to 3) and shows the explanation panel when at least one
	 * explanation exists. It then disables all four buttons so the question can't be answered
	 * twice and colours them. Taps past the end of the list are ignored.
	 */
	private void answerSelected(int selection) {

		if (mCurrentQuestion >= mQuestions.size())
			return;

		Quiz question = mQuestions.get(mCurrentQuestion);


		// For true/false, answer 1 means "True" (button 0) is right and answer 0 means "False"
		// (button 1) is right. The stored answer and the button index are therefore opposite:
		// answer 1 with selection 0 scores.
		if (question.questionType == 4) {

			if ((question.answer == 1 && selection == 0)) {

				mScore += question.points;

				if (question.correct_ans_explaination == null && question.wrong_ans_explaination == null) {
					right_wrong_answer.setVisibility(View.GONE);
				} else {
					right_wrong_answer.setVisibility(View.VISIBLE);
					txtMessageHead.setText("Correct Answer");
					txtMessageHead.setTextColor(Color.BLACK);
					txtMessage.setText(question.correct_ans_explaination);
				}

			} else if ((question.answer == 0 && selection == 1)) {

				mScore += question.points;

				if (question.correct_ans_explaination == null && question.wrong_ans_explaination == null) {
					right_wrong_answer.setVisibility(View.GONE);
				} else {
					right_wrong_answer.setVisibility(View.VISIBLE);
					txtMessageHead.setText("Correct Answer");
					txtMessageHead.setTextColor(Color.BLACK);
					txtMessage.setText(question.correct_ans_explaination);
				}

			} else {
				mScore += 0;

				if (question.correct_ans_explaination == null && question.wrong_ans_explaination == null) {
					right_wrong_answer.setVisibility(View.GONE);
				} else {
					right_wrong_answer.setVisibility(View.VISIBLE);
					txtMessageHead.setText("Wrong Answer");
					txtMessageHead.setTextColor(Color.RED);
					txtMessage.setText(question.wrong_ans_explaination);
				}

			}
		} else {

			// Other types store the 0-based index of the right button, so answer 2 matches a tap
			// on the third button.
			if (question.answer == selection) {

				mScore += question.points;

				if (question.correct_ans_explaination == null && question.wrong_ans_explaination == null) {
					right_wrong_answer.setVisibility(View.GONE);
				} else {
					right_wrong_answer.setVisibility(View.VISIBLE);
					txtMessageHead.setText("Correct Answer");
					txtMessageHead.setTextColor(Color.BLACK);
					txtMessage.setText(question.correct_ans_explaination);
				}
			} else {
				mScore += 0;

				if (question.correct_ans_explaination == null && question.wrong_ans_explaination == null) {
					right_wrong_answer.setVisibility(View.GONE);
				} else {
					right_wrong_answer.setVisibility(View.VISIBLE);
					txtMessageHead.setText("Wrong Answer");
					txtMessageHead.setTextColor(Color.RED);
					txtMessage.setText(question.wrong_ans_explaination);
				}
			}

		}

		// The buttons stay disabled until the next question's options have nearly finished sliding
		// in.
		mOption0.setEnabled(false);
		mOption1.setEnabled(false);
		mOption2.setEnabled(false);
		mOption3.setEnabled(false);

		changeDrawableState(selection);
	}

	/**
	 * Marks the result on the buttons. For multiple choice it sets background level 1 on the
	 * correct button and level 0 on a wrong pick. For true/false it swaps in green and red
	 * backgrounds and updates the explanation panel again.
	 */
	private void changeDrawableState(int selection) {
		if (mCurrentQuestion >= mQuestions.size())
			return;
		Quiz question = mQuestions.get(mCurrentQuestion);

		if (question.questionType != 4) {
			TwoTextButton selected;
			try {
				// Option buttons are looked up by field name (mOption0..mOption3)
				selected = (TwoTextButton) HAQuizScreen.class
						.getDeclaredField("mOption" + selection).get(this);
				TwoTextButton correct = (TwoTextButton) HAQuizScreen.class
						.getDeclaredField("mOption" + question.answer).get(this);
				correct.getBackground().setLevel(1);
				// When the pick is right, the same button is both selected and correct, so it
				// keeps level 1. An answer outside 0 to 3 has no matching field, so the exception
				// is logged and no colour changes.
				if (selected != correct)
					selected.getBackground().setLevel(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// Answer 1 with selection 0 means "True" was picked and is right, so only button 0
			// turns green.
			if ((question.answer == 1 && selection == 0)) {

				Log.d("true", "true");

				mOption0.setBackgroundResource(R.drawable.green_background);

				if (question.correct_ans_explaination == null && question.wrong_ans_explaination == null) {
					right_wrong_answer.setVisibility(View.GONE);
				} else {
					right_wrong_answer.setVisibility(View.VISIBLE);
					txtMessageHead.setText("Correct Answer");
					txtMessageHead.setTextColor(Color.BLACK);
					txtMessage.setText(question.correct_ans_explaination);
				}

			} else if ((question.answer == 1 && selection == 1)) {

				// "True" is right but "False" was picked, so button 0 turns green and button 1
				// turns red.
				Log.d("true-->", "false");
				mOption0.setBackgroundResource(R.drawable.green_background);
				mOption1.setBackgroundResource(R.drawable.redbackground);

				if (question.correct_ans_explaination == null && question.wrong_ans_explaination == null) {
					right_wrong_answer.setVisibility(View.GONE);
				} else {
					right_wrong_answer.setVisibility(View.VISIBLE);
					txtMessageHead.setText("Wrong Answer");
					txtMessageHead.setTextColor(Color.RED);
					txtMessage.setText(question.wrong_ans_explaination);
				}

			} else if ((question.answer == 0 && selection == 0)) {

				// "False" is right but "True" was picked, so button 0 turns red and button 1 turns
				// green.
				Log.d("false", "true");

				mOption0.setBackgroundResource(R.drawable.redbackground);
				mOption1.setBackgroundResource(R.drawable.green_background);

				if (question.correct_ans_explaination == null && question.wrong_ans_explaination == null) {
					right_wrong_answer.setVisibility(View.GONE);
				} else {
					right_wrong_answer.setVisibility(View.VISIBLE);
					txtMessageHead.setText("Wrong Answer");
					txtMessageHead.setTextColor(Color.RED);
					txtMessage.setText(question.wrong_ans_explaination);
				}

			} else if ((question.answer == 0 && selection == 1)) {

				// "False" is right and was picked, so only button 1 turns green.
				Log.d("true", "true");

				mOption1.setBackgroundResource(R.drawable.green_background);

				if (question.correct_ans_explaination == null && question.wrong_ans_explaination == null) {
					right_wrong_answer.setVisibility(View.GONE);
				} else {
					right_wrong_answer.setVisibility(View.VISIBLE);
					txtMessageHead.setText("Correct Answer");
					txtMessageHead.setTextColor(Color.BLACK);
					txtMessage.setText(question.correct_ans_explaination);
				}

			}
		}
	}

	/**
	 * Next moves to the following question or, once the index reaches maxQuestions, to the score
	 * screen. It advances whether or not an option was tapped, so a skipped question adds no
	 * points. With maxQuestions 10, pressing Next on index 9 makes it 10 and ends the quiz. Done
	 * closes this screen and the categories screen without scoring.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txtNext) {
			mCurrentQuestion++;
			if (mCurrentQuestion < maxQuestions) {
				setupData();
			} else {
				showFinalScreen();
			}
		} else if (id == R.id.option1) {
			answerSelected(0);
		} else if (id == R.id.option2) {
			answerSelected(1);
		} else if (id == R.id.option3) {
			answerSelected(2);
		} else if (id == R.id.option4) {
			answerSelected(3);
		} else if (id == R.id.small_image) {
			if (mCurrentQuestion >= mQuestions.size())
				return;

		} else if (id == R.id.txtDone) {
			HACategoriesScreen.customfinish();
			finish();
		}

	}

	/**
	 * Logs the buffering percentage only.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.d(TAG, "onBufferingUpdate percent:" + percent);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion called");
	}

	/**
	 * Marks the video as prepared and starts playback once its size is also known.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		Log.d(TAG, "surfaceChanged called");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");

	}

	/**
	 * Resets the video state flags. The question count stays, so a paused quiz goes on.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * Applies the stored video width and height to mSmallHolder.
	 */
	private void startVideoPlayback() {
		Log.v(TAG, "!startVideoPlayback, width: " + mVideoWidth + ", height: " + mVideoHeight);

		mSmallHolder.setFixedSize(mVideoWidth, mVideoHeight);
	}

	/**
	 * Slide-in animation for one option button; the index is the button's 1-based position, used
	 * to tell when the last visible button has nearly arrived.
	 */
	private class OptionsSlideAnimation extends TranslateAnimation {

		private int optionIndex;

		public OptionsSlideAnimation(float fromXDelta, float toXDelta,
				float fromYDelta, float toYDelta, int index) {
			super(fromXDelta, toXDelta, fromYDelta, toYDelta);
			optionIndex = index;

			// This is an inner class, so getBaseContext resolves to the enclosing activity's base
			// context.
			setInterpolator(getBaseContext(),
					android.R.anim.accelerate_decelerate_interpolator);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// Reads the current question on every frame, so it relies on mCurrentQuestion pointing
			// inside mQuestions while any animation runs.
			Quiz question = mQuestions.get(mCurrentQuestion);

			// Re-enable the options once the last option shown has nearly finished sliding in
			if ((question.questionType == 4 && optionIndex == 2 && interpolatedTime > .95)
					|| (question.questionType != 4 && optionIndex == Math.min(question.options.size(), 4) && interpolatedTime > .95)) {

				// The trigger is position 2 ("False") for true/false, and otherwise the option
				// count capped at 4. With three options, mOption2's animation (position 3) fires
				// it once interpolated time passes 0.95, enabling all four buttons and hiding the
				// explanation panel.
				mOption0.setEnabled(true);
				mOption1.setEnabled(true);
				mOption2.setEnabled(true);
				mOption3.setEnabled(true);

				right_wrong_answer.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Turns the points into a whole percentage of maxQuestions, saves it with the chapter name in
	 * preferences, records it in the database and opens HAFinalScreen with it as "points". For
	 * example, 7 points over 10 questions gives 70; maxQuestions 0 gives 0 instead of dividing by
	 * zero.
	 */
	private void showFinalScreen() {

		try {

			int _score = maxQuestions > 0 ? (mScore * 100) / maxQuestions : 0;

			SharedPreferences.Editor mEditor = mPrefsManager.edit();
			mEditor.putString("current_score", String.valueOf(_score));
			mEditor.putString("final_chapter_nmae", chapter_name);
			mEditor.apply();

			List<QuizModel> objList = db
					.getsingleQuiz(course_name, chapter_id);

			// An existing row for this course and chapter is overwritten only when the new score
			// beats its stored current_score; without a row, a new one is added. A stored score
			// that isn't an integer throws NumberFormatException, which skips the final screen and
			// leaves this activity open after preferences are already saved.
			if (objList.size() > 0) {
				for (QuizModel object : objList) {
					if (_score > Integer.parseInt(object.getcurrent_score())) {
						db.updateQuiz(new QuizModel(course_name, chapter_id, String.valueOf(_score)));
					}
				}

			} else
				db.addQuiz(new QuizModel(course_name, chapter_id,
						chapter_name, "0", String.valueOf(_score),
						String.valueOf(_score), "1"));

			Intent i = new Intent(this, HAFinalScreen.class);
			i.putExtra("points", _score);

			startActivity(i);

			finish();

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches and decodes an image over HTTP, blocking the calling thread. It returns null on an
	 * I/O failure, and BitmapFactory also returns null for data it can't decode. The connection is
	 * disconnected after the stream is read.
	 */
	public Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			try (InputStream input = connection.getInputStream()) {
				return BitmapFactory.decodeStream(input);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Finishes the instance that onCreate stored in quizScreenActivity.
	 */
	public static void customfinish() {
		quizScreenActivity.finish();
	}
}
