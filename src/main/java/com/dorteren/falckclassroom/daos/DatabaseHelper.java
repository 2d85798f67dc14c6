/*
 * Stores the app's local SQLite data: chapter reminders, course-level reminders, downloaded
 * courses, quiz scores, in-app purchase offers and competency scheduler rows. Each public method
 * serves one read or write. It gets the helper's database, runs one query or statement through
 * ContentValues or a Cursor, and copies the rows into model objects, lists, counts or flags. Many
 * of these methods close the database before returning, and the helper reopens it on the next
 * call. Many reads select every column and read by position, so they depend on the column order
 * fixed in the table definition strings. Status filters compare against the strings "1" and "0".
 */
package com.dorteren.falckclassroom.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.model.CompetencySchedulerDetails;
import com.dorteren.falckclassroom.model.CourseModel;
import com.dorteren.falckclassroom.model.CourseReminderModel;
import com.dorteren.falckclassroom.model.InAppPurchaseDetails;
import com.dorteren.falckclassroom.model.QuizModel;
import com.dorteren.falckclassroom.model.ReminderModel;
import com.dorteren.falckclassroom.utils.Const;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatabaseHelper  extends SQLiteOpenHelper{
    /**
     * Name of the SQLite file the helper opens. A different name would open a separate, empty
     * database.
     */
    private static final String DATABASE_NAME = "falckClassroomAppDB";

    //course details
    private static final String COURSE_ID = "id";
    private static final String COURSE_FOLDER = "folder";
    private static final String COURSE_NAME = "name";
    private static final String COURSE_IMAGE = "image";
    private static final String LEARNING_TYPE = "learning_type";
    private static final String COURSE_LANG = "lang";
    private static final String COURSE_CREATED_AT = "created_at";

    // Table reminder Columns names

    private static final String REMINDER_ID = "reminder_id";
    /**
     * REMINDER_COURSE_NAME, QUIZ_COURSE and CR_COURSE_NAME all name the column course_name. The
     * badge and chapter-id methods match it against an argument called course_id.
     */
    private static final String REMINDER_COURSE_NAME = "course_name";
    /**
     * Column-name constants for the reminder table, despite their lowercase names. Together with
     * the course name, chapterId is what updateReminder, updateremred, updateremredNever and
     * deleteReminderRecord match on; deleteReminderRecord writes the same column as a literal.
     */
    private static final String sectionId = "section_id";
    private static final String chapterId = "chapter_id";

    /**
     * The quiz and course tables both use "id" for their autoincrement key. Readers take it from
     * position 0 and parse it with Integer.parseInt.
     */
    private static final String QUIZ_ID = "id";
    private static final String QUIZ_COURSE= "course_name";
    private static final String QUIZ_CHAPTER_ID= "chapter_id";
    private static final String QUIZ_CHAPTER_NAME= "chapter_name";
    private static final String ISFINALQUIZ = "isFinalQuiz";
    private static final String CURRENT_SCORE = "current_score";
    private static final String TEMP_SCORE = "temp_score";
    private static final String QUIZ_STATUS = "status";
    private static final String QUIZ_CREATED_AT= "created_at";

    /**
     * The reminder table's "staus" column. The badge counts, getTotalReminders, getSection_name
     * and the two chapter-id lists filter on it with "1" or "0". updateremred sets it to "1", and
     * getTotalActiveReminder names it as a literal in raw SQL.
     */
    private static final String REMINDER_MAIN_STATUS = "staus";

    /**
     * Same column name as QUIZ_CHAPTER_NAME, which is why getAllQuiz can pass it as the ORDER BY
     * of a quiz query.
     */
    private static final String chapterName = "chapter_name";
    private static final String REMINDER_DATE = "reminder_date";
    private static final String REMINDER_TIME = "reminder_time";
    /**
     * Second reminder flag, "reminder_staus". getTileReminders and getAllReminders filter on it
     * with "1" without looking at staus, and updateremredNever sets both flags to "0".
     */
    private static final String REMINDER_STATUS = "reminder_staus";
    private static final String REMINDER_FREQUENCY = "reminder_frequency";

    private static final String CREATED_AT = "created_at";
    /**
     * No method here writes UPDATED_AT, so reminder rows inserted by addReminder keep it NULL.
     */
    private static final String UPDATED_AT = "updated_at";
    private static final String TABLE_REMINDER = "reminder";
    private static final String TABLE_COURSE = "course";
    private static final String TABLE_QUIZ = "quiz";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * file. Lowering it makes opening fail with a downgrade error.
     */
    private static final int DATABASE_VERSION = 4;

    //COURSE REMINDER TABLE
    private static final String CR_ID = "crsrem_id";
    private static final String CR_COURSE_NAME = "course_name";
    private static final String CR_DATE = "reminder_date";
    private static final String CR_TIME = "reminder_time";
    /**
     * Same "staus" name as the reminder table's main status, but in courseReminder.
     * getTotalCourseReminders filters on it with "1".
     */
    private static final String CR_MAIN_STATUS = "staus";
    private static final String CR_STATUS = "reminder_staus";
    private static final String CR_CREATED_AT = "created_at";
    private static final String TABLE_COURSEREMINDER = "courseReminder";

    //TABLE INAPP PURCHASE
    private static final String IAP_CREDITS_COUNT = "creditsCount";
    private static final String IAP_PRICE = "price";
    private static final String IAP_IS_ACTIVE = "isActive";
    private static final String IAP_PRODUCTID = "androidProductId";
    /**
     * IAP_UPDATED_AT, CSD_UPDATED_AT and CD_UPDATED_AT all name "updatedAt". This is what lets
     * getLastUpdateAtFromTableWithTableName read any of these three tables through the CSD
     * constant.
     */
    private static final String IAP_UPDATED_AT = "updatedAt";
    private static final String IAP_OBJECT_ID = "objectId";
    private static final String IAP_SORTING_ORDER = "sortingOrder";
    private static final String IAP_LANGUAGE = "language";
    private static final String TABLE_INAPPPURCHASE = "inAppPurchaseDetails";

    //TABLE COMPETENCYSCHEDULER DETAILS
    private static final String CSD_OBJECT_ID = "objectId";
    private static final String CSD_COMPETENCYSCDULERID = "competencySchedulerID";
    private static final String CSD_TITLE = "competencySchedulerTitle";
    private static final String CSD_COURSEID = "courseID";
    private static final String CSD_COURSE_VALID = "numberOfDaysCourseValid";
    private static final String CSD_GROUPNAME = "groupName";
    private static final String CSD_CREDITS_FOR_COURSE = "totalNumberOfCreditsForCourse";
    private static final String CSD_REMINDER_BEFORE_ENABLE_DATE = "reminderUserBeforeEnableDate";
    private static final String CSD_COURSE_START_DATE = "courseStartDate";
    private static final String CSD_COURSE_END_DATE = "courseEndDate";
    /**
     * Apart from the primary keys, enableOrder is the only column declared INTEGER. ORDER BY on it
     * therefore sorts numerically, while LIKE in getAllGroupNamewithGroupType compares its text
     * form.
     */
    private static final String CSD_ENABLE_ORDER = "enableOrder";
    private static final String CSD_UPDATED_AT = "updatedAt";
    private static final String TABLE_COMPETENCYSCHEDULERDETAILS = "competencySchedulerDetails";

    //TABLE COURSE DETAILS
    private static final String CD_OBJECT_ID = "objectId";
    private static final String CD_COURSEID = "courseID";
    private static final String CD_COURSE_VALID = "numberOfDaysCourseValid";
    private static final String CD_CREDITSFORCOURSE = "totalNumberOfCreditsForCourse";
    private static final String CD_COURSE_START_DATE = "courseStartDate";
    private static final String CD_COURSE_END_DATE = "courseEndDate";
    private static final String CD_UPDATED_AT = "updatedAt";
    private static final String TABLE_COURSEDETAILS = "courseDetails";

    /**
     * Table definitions are held without the CREATE TABLE prefix, which onCreate and onUpgrade
     * add. This column order fixes the positions that readers using an empty column list rely on:
     * reminder_id 0, course_name 1, section_id 2, chapter_id 3, chapter_name 4, reminder_date 5,
     * reminder_time 6, staus 7, reminder_staus 8, reminder_frequency 9, then created_at and
     * updated_at.
     */
    String reminderQuery = "reminder(" + REMINDER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + REMINDER_COURSE_NAME + " TEXT,"
            + sectionId + " TEXT,"
            + chapterId + " TEXT,"
            + chapterName + " TEXT,"
            + REMINDER_DATE + " TEXT,"
            + REMINDER_TIME + " TEXT,"
            + REMINDER_MAIN_STATUS + " TEXT,"
            + REMINDER_STATUS + " TEXT,"
            + REMINDER_FREQUENCY + " TEXT,"
            + CREATED_AT + " TEXT,"
            + UPDATED_AT + " TEXT)";

    /**
     * Positions used by getAllCourses: id 0, folder 1, name 2, image 3, learning_type 4. lang and
     * created_at follow at 5 and 6.
     */
    String courseQuery = "course(" + COURSE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COURSE_FOLDER + " TEXT,"
            + COURSE_NAME + " TEXT,"
            + COURSE_IMAGE + " TEXT,"
            + LEARNING_TYPE + " TEXT,"
            + COURSE_LANG + " TEXT,"
            + COURSE_CREATED_AT + " TEXT)";

    /**
     * Here reminder_staus comes before staus, the reverse of the reminder table.
     * getTotalCourseReminders therefore reads the main status from position 5 and the reminder
     * status from position 4.
     */
    String courseReminderQuery = "courseReminder(" + CR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CR_COURSE_NAME + " TEXT,"
            + CR_DATE + " TEXT,"
            + CR_TIME + " TEXT,"
            + CR_STATUS + " TEXT,"
            + CR_MAIN_STATUS + " TEXT,"
            + CR_CREATED_AT + " TEXT)";

    /**
     * Positions used by getAllQuiz and getsingleQuiz: id 0, course_name 1, chapter_id 2,
     * chapter_name 3, isFinalQuiz 4, current_score 5, temp_score 6, status 7, created_at 8.
     */
    String quizQuery = "quiz(" + QUIZ_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + QUIZ_COURSE + " TEXT,"
            + QUIZ_CHAPTER_ID + " TEXT,"
            + QUIZ_CHAPTER_NAME + " TEXT,"
            + ISFINALQUIZ + " TEXT,"
            + CURRENT_SCORE + " TEXT,"
            + TEMP_SCORE + " TEXT,"
            + QUIZ_STATUS + " TEXT,"
            + QUIZ_CREATED_AT + " TEXT)";


    /**
     * This table has no primary key or unique constraint. There is one row per objectId only
     * because insertOrUpdateInAppPurchaseDetails looks the id up before writing.
     * getInAppPurchaseList reads creditsCount, price, androidProductId and updatedAt from
     * positions 0, 1, 3 and 4.
     */
    String inappPurchaseQuery = "inAppPurchaseDetails(" + IAP_CREDITS_COUNT + " TEXT,"
            + IAP_PRICE + " TEXT,"
            + IAP_IS_ACTIVE + " TEXT,"
            + IAP_PRODUCTID + " TEXT,"
            + IAP_UPDATED_AT + " TEXT,"
            + IAP_OBJECT_ID + " TEXT,"
            + IAP_SORTING_ORDER + " TEXT,"
            + IAP_LANGUAGE + " TEXT)";

    /**
     * Also without a key; insertOrUpdateCompetencySchedulerDetails keeps objectId unique the same
     * way. The start and end dates are TEXT, read back with the pattern MM.dd.yyyy by
     * isCourseActive and getActiveCourseID.
     */
    String compSchedulerQuery = "competencySchedulerDetails(" + CSD_OBJECT_ID + " TEXT,"
            + CSD_COMPETENCYSCDULERID + " TEXT,"
            + CSD_TITLE + " TEXT,"
            + CSD_COURSEID + " TEXT,"
            + CSD_COURSE_VALID + " TEXT,"
            + CSD_GROUPNAME + " TEXT,"
            + CSD_CREDITS_FOR_COURSE + " TEXT,"
            + CSD_REMINDER_BEFORE_ENABLE_DATE + " TEXT,"
            + CSD_COURSE_START_DATE + " TEXT,"
            + CSD_COURSE_END_DATE + " TEXT,"
            + CSD_ENABLE_ORDER + " INTEGER,"
            + CSD_UPDATED_AT + " TEXT)";

    /**
     * Holds a subset of the scheduler columns. Its updatedAt column means
     * getLastUpdateAtFromTableWithTableName can also be called with this table's name.
     */
    String courseDetailQuery = "courseDetails(" + CD_OBJECT_ID + " TEXT,"
            + CD_COURSEID + " TEXT,"
            + CD_CREDITSFORCOURSE + " TEXT,"
            + CD_COURSE_START_DATE + " TEXT,"
            + CD_COURSE_END_DATE + " TEXT,"
            + CD_COURSE_VALID + " TEXT,"
            + CD_UPDATED_AT + " TEXT)";

    /**
     * Only records the name and version. The file is opened, and onCreate or onUpgrade run, at the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file is first created. Every statement uses IF NOT EXISTS, so
     * running it against a database that already has these tables, as onUpgrade does, creates only
     * the missing ones.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_REMINDER_TABLE = "CREATE TABLE IF NOT EXISTS " + reminderQuery;
        String CREATE_COURSE_TABLE = "CREATE TABLE IF NOT EXISTS " + courseQuery;
        String CREATE_COURSEREMINDER_TABLE = "CREATE TABLE IF NOT EXISTS " + courseReminderQuery;
        String CREATE_QUIZ_TABLE = "CREATE TABLE IF NOT EXISTS " + quizQuery;
        String CREATE_INAPPPURCHASE_TABLE = "CREATE TABLE IF NOT EXISTS " + inappPurchaseQuery;
        String CREATE_COMPETENCYSCHEDULER_TABLE = "CREATE TABLE IF NOT EXISTS " + compSchedulerQuery;
        String CREATE_COURSEDETAILS_TABLE = "CREATE TABLE IF NOT EXISTS " + courseDetailQuery;

        db.execSQL(CREATE_REMINDER_TABLE);
        db.execSQL(CREATE_COURSE_TABLE);
        db.execSQL(CREATE_QUIZ_TABLE);
        db.execSQL(CREATE_INAPPPURCHASE_TABLE);
        db.execSQL(CREATE_COMPETENCYSCHEDULER_TABLE);
        db.execSQL(CREATE_COURSEDETAILS_TABLE);
        db.execSQL(CREATE_COURSEREMINDER_TABLE);

    }

    /**
     * An upgrade only adds tables that are missing; existing tables are neither dropped nor
     * altered. Rows survive, but a column added to a definition string never reaches a table that
     * already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("CREATE TABLE IF NOT EXISTS " + reminderQuery);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + courseQuery);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quizQuery);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + inappPurchaseQuery);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + compSchedulerQuery);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + courseDetailQuery);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + courseReminderQuery);

        // Repeats the same seven IF NOT EXISTS statements, so after the lines above it finds every
        // table present and changes nothing.
        onCreate(db);

    }
    /**
     * Inserts a new reminder row on every call, with no check for an existing row for the same
     * course and chapter. updateReminder and the other update and delete methods later match all
     * such rows at once. The return value is 1 whatever db.insert reports.
     */
    public int addReminder(ReminderModel remindermodel) {
        SQLiteDatabase db = this.getWritableDatabase();

        // created_at is the device's local time at insert, formatted as year-month-day and
        // hours:minutes:seconds on a 24-hour clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createdAt = simpleDateFormat.format(new Date());


        ContentValues values = new ContentValues();
        values.put(REMINDER_COURSE_NAME, remindermodel.getcourse_name());
        values.put(sectionId, remindermodel.getsection_id());
        values.put(chapterId, remindermodel.getchapter_id());
        values.put(chapterName, remindermodel.getchapter_name());
        values.put(REMINDER_DATE, remindermodel.getreminder_date());
        values.put(REMINDER_TIME, remindermodel.getreminder_time());
        values.put(REMINDER_MAIN_STATUS, remindermodel.getremindermain_status());
        values.put(REMINDER_STATUS, remindermodel.getreminder_status());
        values.put(REMINDER_FREQUENCY, remindermodel.getreminder_frequency());
        values.put(CREATED_AT, createdAt);

        db.insert(TABLE_REMINDER, null, values);
        db.close();
        return 1;
    }

    /**
     * Adds a course-level reminder row without checking for an existing one. updateCourseReminder
     * later changes every row with the same course name.
     */
    public int addCourseReminder(CourseReminderModel coursemodel) {
        SQLiteDatabase db = this.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createdAt = simpleDateFormat.format(new Date());

        ContentValues values = new ContentValues();
        values.put(CR_COURSE_NAME, coursemodel.getcourse_name());
        values.put(CR_DATE, coursemodel.getreminder_date());
        values.put(CR_TIME, coursemodel.getreminder_time());
        values.put(CR_STATUS, coursemodel.getreminder_status());
        values.put(CR_MAIN_STATUS, coursemodel.getremindermain_status());
        values.put(CR_CREATED_AT, createdAt);
        db.insert(TABLE_COURSEREMINDER, null, values);
        db.close(); // Closing database connection
        return 1;
    }

    /**
     * Inserts a course without checking for duplicates. courseRecordAlreadyExist (by folder) and
     * courseRecordexist (by name) report whether a matching row is already present.
     */
    public int addCourse(CourseModel coursemodel) {
        SQLiteDatabase db = this.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createdAt = simpleDateFormat.format(new Date());

        ContentValues values = new ContentValues();
        values.put(COURSE_FOLDER, coursemodel.getFolder());
        values.put(COURSE_NAME, coursemodel.getCourse_name());
        values.put(COURSE_IMAGE, coursemodel.getCourse_image());
        values.put(LEARNING_TYPE, coursemodel.getLearning_Type());
        values.put(COURSE_LANG, coursemodel.getLang());
        values.put(COURSE_CREATED_AT, createdAt);
        db.insert(TABLE_COURSE, null, values);
        db.close(); // Closing database connection
        return 1;
    }

    /**
     * Inserts one quiz row per call. updateQuiz matches on chapter id and course, and
     * deleteQuizRecord on chapter id alone, so repeated rows for a chapter are changed together.
     */
    public int addQuiz(QuizModel quizmodel) {
        SQLiteDatabase db = this.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createdAt = simpleDateFormat.format(new Date());

        ContentValues values = new ContentValues();
        values.put(QUIZ_COURSE, quizmodel.getcourse_name());
        values.put(QUIZ_CHAPTER_ID, quizmodel.getchapter_id());
        values.put(QUIZ_CHAPTER_NAME, quizmodel.getchapter_name());
        values.put(ISFINALQUIZ, quizmodel.getisFinalQuiz());
        values.put(CURRENT_SCORE, quizmodel.getcurrent_score());
        values.put(TEMP_SCORE, quizmodel.gettemp_score());
        values.put(QUIZ_STATUS, quizmodel.getstatus());
        values.put(QUIZ_CREATED_AT, createdAt);

        db.insert(TABLE_QUIZ, null, values);
        db.close(); // Closing database connection
        return 1;
    }

    /**
     * Returns every quiz row of one course, sorted by chapter_name as text. created_at at position
     * 8 is not copied. A course with no quiz rows gives an empty list.
     */
    public List<QuizModel> getAllQuiz(String course_name) {

        List<QuizModel> quizList = new ArrayList<QuizModel>();
        SQLiteDatabase db = this.getWritableDatabase();
        // An empty column array makes SQLiteDatabase.query select every column, which is what lets
        // the loop below read by table position.
        String[] columns = new String[] {};
        // DISTINCT is passed, but the selected id makes every row distinct, so no rows are merged.
        Cursor cursor = db.query(true,TABLE_QUIZ, columns, QUIZ_COURSE+"=?", new String[]{course_name}, null, null, chapterName, null);

        if (cursor.moveToFirst()) {
            do {
                QuizModel model = new QuizModel();
                // The id is read as text and parsed; it comes from the autoincrement key, so it
                // holds digits.
                model.setquiz_id(Integer.parseInt(cursor.getString(0)));
                model.setcourse_name(cursor.getString(1));
                model.setchapter_id(cursor.getString(2));
                model.setchapter_name(cursor.getString(3));
                model.setisFinalQuiz(cursor.getString(4));
                model.setcurrent_score(cursor.getString(5));
                model.settemp_score(cursor.getString(6));
                model.setstatus(cursor.getString(7));
                quizList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();

        return quizList;
    }
    /**
     * Only current_score (position 5) is filled in on each model; every other field keeps its
     * QuizModel default. One model is returned for each row matching the course and chapter.
     */
    public List<QuizModel> getsingleQuiz(String course_name,String chapter_id) {

        List<QuizModel> quizList = new ArrayList<QuizModel>();
        SQLiteDatabase db = this.getWritableDatabase();

        String[] columns = new String[] {};
        Cursor cursor = db.query(true,TABLE_QUIZ, columns, QUIZ_COURSE+"=? and "+QUIZ_CHAPTER_ID+"=?", new String[]{course_name,chapter_id}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                QuizModel model = new QuizModel();

                model.setcurrent_score(cursor.getString(5));

                quizList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();

        return quizList;
    }

    /**
     * Sets current_score on every quiz row matching the model's chapter id and course name. If no
     * row matches, the method still returns 1.
     */
    public int updateQuiz(QuizModel quiz) {

        SQLiteDatabase db = this.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createdAt = simpleDateFormat.format(new Date());

        ContentValues values1 = new ContentValues();
        // created_at is overwritten with the save time. After any update it therefore holds the
        // last save rather than the insert time.
        values1.put(CURRENT_SCORE, quiz.getcurrent_score());
        values1.put(QUIZ_CREATED_AT, createdAt);
        // updating row
        db.update(TABLE_QUIZ, values1, QUIZ_CHAPTER_ID + " = ? "+" AND "+QUIZ_COURSE+"=?", new String[]{String.valueOf(quiz.getchapter_id()),String.valueOf(quiz.getcourse_name())});
        db.close();
        return 1;
    }

    /**
     * Lists all course rows with no filter, copying id, folder, name, image and learning type.
     * lang and created_at are left unset on the models.
     */
    public List<CourseModel> getAllCourses() {

        List<CourseModel> courselist = new ArrayList<CourseModel>();
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = new String[] {};
        Cursor cursor = db.query(true,TABLE_COURSE, columns, null, null, null, null,null,  null);
        if (cursor.moveToFirst()) {
            do {
                CourseModel model = new CourseModel();
                model.setid(Integer.parseInt(cursor.getString(0)));
                model.setFolder(cursor.getString(1));
                model.setcourse_name(cursor.getString(2));
                model.setcourse_image(cursor.getString(3));
                model.setLearning_Type(cursor.getString(4));


                courselist.add(model);
            } while (cursor.moveToNext());

            cursor.close();
            db.close();
        }
        cursor.close();

        return courselist;
    }

    /**
     * Returns course id, group name and title for one scheduler id, sorted numerically by
     * enableOrder. Because only these three columns are selected with DISTINCT, rows that agree on
     * all three come back once.
     */
    public List<CompetencySchedulerDetails> getAllschedulerCourses(String  competencyId) {

        List<CompetencySchedulerDetails> schedulerList = new ArrayList<CompetencySchedulerDetails>();
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = new String[] {CSD_COURSEID,CSD_GROUPNAME,CSD_TITLE};

        Cursor cursor = db.query(true,TABLE_COMPETENCYSCHEDULERDETAILS, columns, CSD_COMPETENCYSCDULERID+"=?", new String[] {competencyId}, null, null,CSD_ENABLE_ORDER,  null);

        if (cursor.moveToFirst()) {
            do {
                CompetencySchedulerDetails csd = new CompetencySchedulerDetails();

                // Columns are read by name here because the cursor holds only the three selected
                // columns, in the order of the columns array.
                csd.setCourseID(cursor.getString(cursor.getColumnIndex(CSD_COURSEID)));
                csd.setGroupName(cursor.getString(cursor.getColumnIndex(CSD_GROUPNAME)));
                csd.setCompetencySchedulerTitle(cursor.getString(cursor.getColumnIndex(CSD_TITLE)));

                schedulerList.add(csd);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();
        return schedulerList;
    }

    /**
     * Active reminders for one chapter of one course, where active means reminder_staus equals
     * "1". The staus column is not checked.
     */
    public List<ReminderModel> getTileReminders(String course_name,String chapter_id) {
        List<ReminderModel> reminderList = new ArrayList<ReminderModel>();
        SQLiteDatabase db = this.getWritableDatabase();

        String ACTIVE_STATUS = "1";
        String[] columns = new String[] {};

        Cursor cursor = db.query(true,TABLE_REMINDER, columns, REMINDER_COURSE_NAME+"=? and "+chapterId+"=? and "+REMINDER_STATUS+"=?", new String[]{course_name,chapter_id,ACTIVE_STATUS}, null, null, null,null);

        if (cursor.moveToFirst()) {
            do {
                ReminderModel model = new ReminderModel();
                model.setreminder_id(Integer.parseInt(cursor.getString(0)));
                model.setcourse_name(cursor.getString(1));
                model.setsection_id(cursor.getString(2));
                model.setchapter_id(cursor.getString(3));
                model.setchapter_name(cursor.getString(4));
                model.setreminder_date(cursor.getString(5));
                model.setreminder_time(cursor.getString(6));
                model.setremindermain_status(cursor.getString(7));
                model.setreminder_status(cursor.getString(8));
                model.setreminder_frequency(cursor.getString(9));
                reminderList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();
        return reminderList;
    }

    /**
     * Every reminder whose staus is "1", across all courses; unlike getTileReminders, it ignores
     * reminder_staus. getTotalActiveReminder counts the same rows through raw SQL.
     */
    public List<ReminderModel> getTotalReminders() {

        List<ReminderModel> reminderList = new ArrayList<ReminderModel>();
        SQLiteDatabase db = this.getWritableDatabase();

        String ACTIVE_STATUS = "1";
        String[] columns = new String[] {};

        Cursor cursor = db.query(true,TABLE_REMINDER, columns, REMINDER_MAIN_STATUS+"=?", new String[]{ACTIVE_STATUS}, null, null, null,null);
        if (cursor.moveToFirst()) {
            do {
                ReminderModel model = new ReminderModel();
                model.setreminder_id(Integer.parseInt(cursor.getString(0)));
                model.setcourse_name(cursor.getString(1));
                model.setsection_id(cursor.getString(2));
                model.setchapter_id(cursor.getString(3));
                model.setchapter_name(cursor.getString(4));
                model.setreminder_date(cursor.getString(5));
                model.setreminder_time(cursor.getString(6));
                model.setremindermain_status(cursor.getString(7));
                model.setreminder_status(cursor.getString(8));
                model.setreminder_frequency(cursor.getString(9));
                reminderList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();
        return reminderList;
    }

    /**
     * Course-level reminders whose staus is "1", copied into CourseReminderModel objects with id,
     * course name, date, time and both status flags.
     */
    public List<CourseReminderModel> getTotalCourseReminders() {

        List<CourseReminderModel> reminderList = new ArrayList<CourseReminderModel>();
        SQLiteDatabase db = this.getWritableDatabase();

        String ACTIVE_STATUS = "1";
        String[] columns = new String[] {};

        Cursor cursor = db.query(true,TABLE_COURSEREMINDER, columns, CR_MAIN_STATUS+"=?", new String[]{ACTIVE_STATUS}, null, null, null,null);

        if (cursor.moveToFirst()) {
            do {
                CourseReminderModel model = new CourseReminderModel();

                model.setreminder_id(Integer.parseInt(cursor.getString(0)));
                model.setcourse_name(cursor.getString(1));
                model.setreminder_date(cursor.getString(2));
                model.setreminder_time(cursor.getString(3));
                // Positions 5 and 4 follow the courseReminder column order, where reminder_staus
                // comes before staus.
                model.setremindermain_status(cursor.getString(5));
                model.setreminder_status(cursor.getString(4));
                reminderList.add(model);

            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();
        return reminderList;
    }

    /**
     * All reminders of a course whose reminder_staus is "1". They come back in whatever order
     * SQLite returns, since no ORDER BY is given.
     */
    public List<ReminderModel> getAllReminders(String course_name) {

        List<ReminderModel> reminderList = new ArrayList<ReminderModel>();
        SQLiteDatabase db = this.getWritableDatabase();
        String ACTIVE_STATUS = "1";
        String[] columns = new String[] {};

        Cursor cursor = db.query(true,TABLE_REMINDER, columns, REMINDER_COURSE_NAME+"=? and "+REMINDER_STATUS+"=?", new String[]{course_name,ACTIVE_STATUS}, null, null, null,null);
        if (cursor.moveToFirst()) {
            do {
                ReminderModel model = new ReminderModel();
                model.setreminder_id(Integer.parseInt(cursor.getString(0)));
                model.setcourse_name(cursor.getString(1));
                model.setsection_id(cursor.getString(2));
                model.setchapter_id(cursor.getString(3));
                model.setchapter_name(cursor.getString(4));
                model.setreminder_date(cursor.getString(5));
                model.setreminder_time(cursor.getString(6));
                model.setremindermain_status(cursor.getString(7));
                model.setreminder_status(cursor.getString(8));
                model.setreminder_frequency(cursor.getString(9));
                reminderList.add(model);

            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();
        return reminderList;
    }

    /**
     * Counts reminders whose course_name column equals the course_id argument and whose staus is
     * "1". Because reminder_id is selected, DISTINCT merges nothing and the count equals the
     * number of matching rows. A course with none returns 0.
     */
    public int getAllBadgeCountofUntriggeredReminderwithCourseID(String course_id) {
        int count;
        SQLiteDatabase db = this.getWritableDatabase();
        String ACTIVE_STATUS = "1";
        String[] columns = new String[] {};

        Cursor cursor = db.query(true,TABLE_REMINDER, columns, REMINDER_COURSE_NAME+"=? and "+REMINDER_MAIN_STATUS+"=?", new String[]{course_id,ACTIVE_STATUS}, null, null, null,null);
        if (cursor != null) {

            cursor.moveToFirst();
        }

        // getCount does not depend on the moveToFirst call above; it returns the row total either
        // way.
        count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Same count as the untriggered variant, but for rows whose staus is "0".
     */
    public int getAllBadgeCountofTriggeredReminderwithCourseID(String course_id) {
        int count;
        SQLiteDatabase db = this.getWritableDatabase();
        String TRIGGERED_STATUS = "0";
        String[] columns = new String[] {};
        Cursor cursor = db.query(true,TABLE_REMINDER, columns, REMINDER_COURSE_NAME+"=? and "+REMINDER_MAIN_STATUS+"=?", new String[]{course_id,TRIGGERED_STATUS}, null, null, null, null);
        if (cursor != null) {

            cursor.moveToFirst();
        }

        count = cursor.getCount();

        cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns a two-item list of [count, status] for one section of a course, with reminders at
     * staus "0" taking priority. With 2 rows at "0" and 3 at "1" the result is ["2","0"]. With
     * none at "0" and 3 at "1" it is ["3","1"]. With none at either, the list is empty. It is null
     * only if an exception is raised before the list is created.
     */
    public ArrayList<String> getSection_name(String course_name,String section_id){
        ArrayList<String> countAndStatus = null;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            Cursor cursor;

            String[] columns = new String[] {};

            cursor = db.query(true, TABLE_REMINDER, columns, REMINDER_COURSE_NAME+"=? and "+sectionId+"=? and "+REMINDER_MAIN_STATUS+"=?", new String[]{course_name,section_id,"0"}, null,null,  null,null );


            if (cursor != null) {
                cursor.moveToFirst();
            }
            int triggeredCount = cursor.getCount();
            countAndStatus = new ArrayList<String>();
            // The second query, for staus "1", runs only when no row has staus "0". The first
            // cursor is closed before the variable is reused.
            if (triggeredCount == 0){

                columns = new String[] {};
                cursor.close();
                cursor = db.query(true, TABLE_REMINDER, columns, REMINDER_COURSE_NAME+"=? and "+sectionId+"=? and "+REMINDER_MAIN_STATUS+"=?", new String[]{course_name,section_id,"1"}, null,null,  null,null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                int activeCount = cursor.getCount();
                if (activeCount != 0){
                    countAndStatus.add(activeCount+"");
                    countAndStatus.add("1");

                }

            }else {
                countAndStatus.add(triggeredCount+"");
                countAndStatus.add("0");

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return countAndStatus;
    }

    /**
     * Distinct chapter ids of a course with staus "1". Only chapter_id is selected, so a chapter
     * with several reminder rows appears once. Returns null only if the query throws before the
     * list is made, and an empty list when nothing matches.
     */
    public ArrayList<String> getAllChapterIDOfActiveReminder(String course_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<String> list = null;
        try {
            String ACTIVE_STATUS = "1";
            String[] columns = new String[]{chapterId};
            Cursor cursor = db.query(true, TABLE_REMINDER, columns, REMINDER_COURSE_NAME + "=? and " + REMINDER_MAIN_STATUS + "=?", new String[]{course_id, ACTIVE_STATUS}, null, null, null, null);

            list = new ArrayList<String>();

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
                cursor.close();
                db.close();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }


        return list;
    }
    /**
     * Same as getAllChapterIDOfActiveReminder but for staus "0", and without a try block, so a
     * query error reaches the caller.
     */
    public ArrayList<String> getAllChapterIDOfDeactiveReminder(String course_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String TRIGGERED_STATUS = "0";
        String[] columns = new String[] {chapterId};
        Cursor cursor = db.query(true,TABLE_REMINDER, columns, REMINDER_COURSE_NAME+"=? and "+REMINDER_MAIN_STATUS+"=?", new String[]{course_id,TRIGGERED_STATUS}, null, null, null,null);
        ArrayList<String> list = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();
        return list;
    }

    /**
     * Every reminder row of a chapter in a course, whatever its status flags, fully copied from
     * positions 0 to 9.
     */
    public List<ReminderModel> getChapter_name(String course_name,String chapter_id) {

        List<ReminderModel> reminderList = new ArrayList<ReminderModel>();
        SQLiteDatabase db = this.getWritableDatabase();


        String[] columns = new String[] {};
        Cursor cursor = db.query(true,TABLE_REMINDER, columns, REMINDER_COURSE_NAME+"=? and "+chapterId+"=?", new String[]{course_name,chapter_id}, null, null, null,null);
        if (cursor.moveToFirst()) {
            do {
                ReminderModel model = new ReminderModel();
                model.setreminder_id(Integer.parseInt(cursor.getString(0)));
                model.setcourse_name(cursor.getString(1));
                model.setsection_id(cursor.getString(2));
                model.setchapter_id(cursor.getString(3));
                model.setchapter_name(cursor.getString(4));
                model.setreminder_date(cursor.getString(5));
                model.setreminder_time(cursor.getString(6));
                model.setremindermain_status(cursor.getString(7));
                model.setreminder_status(cursor.getString(8));
                model.setreminder_frequency(cursor.getString(9));
                reminderList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();
        return reminderList;
    }

    /**
     * Writes date, time, both status flags and frequency to every reminder row matching the
     * model's chapter id and course name. Section id and chapter name are left as stored. Returns
     * 1 even when no row matched.
     */
    public int updateReminder(ReminderModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(REMINDER_DATE, model.getreminder_date());
        values.put(REMINDER_TIME, model.getreminder_time());
        values.put(REMINDER_MAIN_STATUS, model.getremindermain_status());
        values.put(REMINDER_STATUS, model.getreminder_status());
        values.put(REMINDER_FREQUENCY, model.getreminder_frequency());


        // updating row
        db.update(TABLE_REMINDER, values, chapterId + " = ? "+" AND "+REMINDER_COURSE_NAME+"=?", new String[]{String.valueOf(model.getchapter_id()),String.valueOf(model.getcourse_name())});
        db.close();
        return 1;
    }

    /**
     * Matches on course name alone, so every courseReminder row of that course gets the same date,
     * time and statuses.
     */
    public int updateCourseReminder(CourseReminderModel cmodel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CR_DATE, cmodel.getreminder_date());
        values.put(CR_TIME, cmodel.getreminder_time());
        values.put(CR_MAIN_STATUS, cmodel.getremindermain_status());
        values.put(CR_STATUS, cmodel.getreminder_status());


        // updating row
        db.update(TABLE_COURSEREMINDER, values, CR_COURSE_NAME + " = ? ", new String[]{String.valueOf(cmodel.getcourse_name())});
        db.close();
        return 1;
    }
    /**
     * Sets only staus to "1" for the chapter and course. reminder_staus is untouched, so
     * getTileReminders and getAllReminders still see whatever value it had.
     */
    public int updateremred(ReminderModel remindermodel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        String ACTIVE_STATUS = "1";
        values.put(REMINDER_MAIN_STATUS, ACTIVE_STATUS);

        // updating row
        db.update(TABLE_REMINDER, values, chapterId + " = ? "+" AND "+REMINDER_COURSE_NAME+"=?", new String[]{String.valueOf(remindermodel.getchapter_id()),String.valueOf(remindermodel.getcourse_name())});
        db.close();
        return 1;
    }

    /**
     * Sets both staus and reminder_staus to "0". This drops the rows from every query here that
     * filters on "1" and adds them to the staus "0" counts and lists.
     */
    public int updateremredNever(ReminderModel remindermodel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        String NEVER_REMIND_STATUS = "0";
        values.put(REMINDER_MAIN_STATUS, NEVER_REMIND_STATUS);
        values.put(REMINDER_STATUS, NEVER_REMIND_STATUS);

        // updating row
        db.update(TABLE_REMINDER, values, chapterId + " = ? "+" AND "+REMINDER_COURSE_NAME+"=?", new String[]{String.valueOf(remindermodel.getchapter_id()),String.valueOf(remindermodel.getcourse_name())});
        db.close();
        return 1;
    }

    /**
     * Upserts one purchase offer keyed by objectId: a lookup query decides between update and
     * insert, and all eight columns are written either way. The lookup and the write are two
     * separate statements with no transaction around them.
     */
    public int insertOrUpdateInAppPurchaseDetails(InAppPurchaseDetails iap){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = new String[] {IAP_OBJECT_ID};
        // The lookup selects only objectId; the code only checks whether the cursor has a first
        // row.
        Cursor cursor = db.query(true,TABLE_INAPPPURCHASE, columns, IAP_OBJECT_ID+"=?", new String[] {iap.objectId}, null, null, null, null);

        ContentValues values = new ContentValues();
        values.put(IAP_CREDITS_COUNT, iap.creditsCount);
        values.put(IAP_PRICE, iap.price);
        values.put(IAP_IS_ACTIVE, iap.isActive);
        values.put(IAP_PRODUCTID, iap.androidProductId);
        values.put(IAP_UPDATED_AT, iap.updatedAt);
        values.put(IAP_OBJECT_ID, iap.objectId);
        values.put(IAP_SORTING_ORDER, iap.sortingOrder);
        values.put(IAP_LANGUAGE, iap.language);

        //if row exists update element else insert new
        if (cursor.moveToFirst()) {
            // If more than one row already shares the objectId, all of them are updated.
            db.update(TABLE_INAPPPURCHASE, values,IAP_OBJECT_ID + " = ?",
                    new String[]{String.valueOf(iap.objectId)});
        } else {
            db.insert(TABLE_INAPPPURCHASE, null, values);
        }

        cursor.close();
        db.close();
        return 1;
    }

    /**
     * Same lookup-then-write upsert as the purchase table, keyed by objectId. The start and end
     * date columns are not in the values. An update therefore keeps dates set by
     * updateDateInCompetencySchedulerTable, and a new row gets NULL dates.
     */
    public int insertOrUpdateCompetencySchedulerDetails(CompetencySchedulerDetails compSchedulerDetail){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = new String[] {CSD_OBJECT_ID};
        Cursor cursor = db.query(true,TABLE_COMPETENCYSCHEDULERDETAILS, columns, CSD_OBJECT_ID+"=?", new String[]{compSchedulerDetail.objectId},null, null, null, null);

        ContentValues values = new ContentValues();
        values.put(CSD_OBJECT_ID, compSchedulerDetail.objectId);
        values.put(CSD_COMPETENCYSCDULERID, compSchedulerDetail.competencySchedulerID);
        values.put(CSD_TITLE, compSchedulerDetail.competencySchedulerTitle);
        values.put(CSD_COURSEID, compSchedulerDetail.courseID);
        values.put(CSD_GROUPNAME, compSchedulerDetail.groupName);
        values.put(CSD_CREDITS_FOR_COURSE, compSchedulerDetail.credits);
        values.put(CSD_COURSE_VALID, compSchedulerDetail.courseValid);
        values.put(CSD_REMINDER_BEFORE_ENABLE_DATE, compSchedulerDetail.reminder);
        values.put(CSD_ENABLE_ORDER, compSchedulerDetail.enableOrder);
        values.put(CSD_UPDATED_AT, compSchedulerDetail.updatedAt);

        //if row exists update element else insert new
        if (cursor.moveToFirst()) {
            db.update(TABLE_COMPETENCYSCHEDULERDETAILS, values,CSD_OBJECT_ID + " = ?",
                    new String[]{String.valueOf(compSchedulerDetail.objectId)});
        } else {
            db.insert(TABLE_COMPETENCYSCHEDULERDETAILS, null, values);
        }

        cursor.close();
        db.close();
        return 1;
    }

    /**
     * Returns active English offers only: isActive must be "1" and language "en". Rows are sorted
     * by sortingOrder, a TEXT column, so values compare as text; for example, "10" sorts before
     * "2".
     */
    public List<InAppPurchaseDetails> getInAppPurchaseList() {
        List<InAppPurchaseDetails> purchaseList = new ArrayList<InAppPurchaseDetails>();
        SQLiteDatabase db = this.getWritableDatabase();

        String ACTIVE_STATUS = "1";
        String LANGUAGE = "en";
        String[] columns = new String[] {};

        Cursor cursor = db.query(true,TABLE_INAPPPURCHASE, columns, IAP_IS_ACTIVE+"=? and "+IAP_LANGUAGE+"=?", new String[]{ACTIVE_STATUS,LANGUAGE}, null, null, IAP_SORTING_ORDER,null);
        if (cursor.moveToFirst()) {
            do {
                InAppPurchaseDetails model = new InAppPurchaseDetails();
                // creditsCount is a TEXT column read with getInt, relying on SQLite to convert the
                // stored text; a value that is not numeric text reads as 0.
                model.setcreditsCount(cursor.getInt(0));
                model.setprice(cursor.getString(1));
                model.setandroidProductId(cursor.getString(3));
                model.setupdatedAt(cursor.getString(4));
                purchaseList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();
        return purchaseList;
    }

    /**
     * Returns the newest updatedAt of the named table. It returns null when the table is empty,
     * when the name matches no table with an updatedAt column, or when the value does not parse.
     * tablename goes into the SQL as given and must name a table with that column, such as
     * inAppPurchaseDetails, competencySchedulerDetails or courseDetails.
     */
    public Date getLastUpdateAtFromTableWithTableName(String tablename) {
        Date date = null;
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            Cursor cursor;
            String[] columns = new String[] {CSD_UPDATED_AT};
            // Ordering is DESC on the stored text with LIMIT 1. The row picked is the latest only
            // when the stored format sorts in time order.
            cursor = db.query(true, tablename, columns, null, null, null, null,CSD_UPDATED_AT+" DESC", "1" );

            try {
                if (cursor.moveToFirst()) {
                    String update_at = cursor.getString(cursor.getColumnIndex(CSD_UPDATED_AT));
                    // Parsing uses the formatter that FileManager supplies. A ParseException is
                    // caught below and leaves date null.
                    date = FileManager.getNSDateFormatterUpdateAtForParse().parse(update_at);
                    db.close();
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // Every failure, including an unknown table name, is only logged under the tag
            // "Exception".
            Log.d("Exception", "" + e.getMessage());
        }
        return date;
    }
    /**
     * Deletes every reminder row of a chapter in a course and reports whether at least one row was
     * removed.
     */
    public boolean deleteReminderRecord(String chapterid,String coursename){
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete("reminder","chapter_id"+"=?" +" AND "+REMINDER_COURSE_NAME+" = ?",new String[]{String.valueOf(chapterid),String.valueOf(coursename)});
        if(result > 0)
            return true;
        else
            return false;
    }
    /**
     * Matches on chapter_id alone, so quiz rows with that chapter id are removed in every course.
     * Returns true when one or more rows were deleted.
     */
    public boolean deleteQuizRecord(String chapterid ){
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete("quiz",QUIZ_CHAPTER_ID+"=?" ,new String[]{String.valueOf(chapterid)});
        if(result > 0)
            return true;
        else
            return false;
    }
    /**
     * True when at least one course row has this folder. Duplicate folders each add to the count,
     * but any count above zero gives the same answer.
     */
    public boolean courseRecordAlreadyExist(String folder) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(true, TABLE_COURSE, new String[]{},COURSE_FOLDER+"=?", new String[]{folder},null	,null,null,null);
        if (cursor.getCount()<=0){
            cursor.close();
            return false ;
        }
        cursor.close();
        db.close();
        return true;
    }
    /**
     * Same check as courseRecordAlreadyExist, but keyed on the course name instead of the folder.
     */
    public boolean courseRecordexist(String Coursename) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(true, TABLE_COURSE, new String[]{},COURSE_NAME+"=?", new String[]{Coursename},null	,null,null,null);
        if (cursor.getCount()<=0){
            cursor.close();
            return false ;
        }
        cursor.close();
        db.close();
        return true;
    }

    /**
     * True when any scheduler row has this course id.
     */
    public boolean schedulecourseRecordAlreadyExist(String Course_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(true, TABLE_COMPETENCYSCHEDULERDETAILS, new String[]{},CSD_COURSEID+"=?", new String[]{Course_id},null	,null,null,null);
        if (cursor.getCount()<=0){
            cursor.close();
            return false ;
        }
        cursor.close();
        db.close();
        return true;
    }

    /**
     * True when any quiz row has this chapter id, whatever its course.
     */
    public boolean quizRecordAlreadyExist(String chapter_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(true, TABLE_QUIZ, new String[]{},QUIZ_CHAPTER_ID+"=?", new String[]{chapter_id},null	,null,null,null);
        if (cursor.getCount()<=0){
            cursor.close();
            return false ;
        }
        cursor.close();
        db.close();
        return true;
    }
    /**
     * Returns title, start date and end date for every scheduler row of one course id. The indexes
     * follow the columns array, not the table order. Dates are returned as stored and may be null.
     */
    public List<CompetencySchedulerDetails> getCourseDate(String course_id){

        List<CompetencySchedulerDetails> schedulerList = new ArrayList<CompetencySchedulerDetails>();
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = new String[] {CSD_TITLE,CSD_COURSE_START_DATE,CSD_COURSE_END_DATE};

        Cursor cursor = db.query(true,TABLE_COMPETENCYSCHEDULERDETAILS, columns, CSD_COURSEID+"=?", new String[] {course_id}, null, null,null,  null);
        if (cursor.moveToFirst()) {
            do {
                CompetencySchedulerDetails csd = new CompetencySchedulerDetails();
                csd.setCompetencySchedulerTitle(cursor.getString(0));
                csd.setStartDate(cursor.getString(1));
                csd.setEndDate(cursor.getString(2));

                schedulerList.add(csd);
            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        cursor.close();

        return schedulerList;
    }

    /**
     * Reads the start and end dates of the course's scheduler rows. The WHERE clause's courseid
     * matches the courseID column because SQLite column names are case-insensitive. When several
     * rows match, the loop keeps the last row's dates. Returns false if either date is NULL or no
     * row exists; an unparseable date throws ParseException to the caller.
     */
    public boolean isCourseActive(String course_id) throws ParseException {
        SQLiteDatabase db = this.getReadableDatabase();
        String enter_date,exit_date;
        enter_date = null;
        exit_date = null;
        String query = "SELECT " + CSD_COURSE_START_DATE + "," + CSD_COURSE_END_DATE + " FROM "+ TABLE_COMPETENCYSCHEDULERDETAILS +" WHERE courseid = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(course_id)});
        while(cursor.moveToNext()){
            enter_date = cursor.getString(cursor.getColumnIndex(CSD_COURSE_START_DATE));
            exit_date = cursor.getString(cursor.getColumnIndex(CSD_COURSE_END_DATE));
        }

        cursor.close();
        db.close();

        boolean isCourseActive = false;

        if (enter_date != null && exit_date != null){
            // Each date parses as midnight at the start of that day in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");
            Date start_date = sdf.parse(enter_date);
            Date end_date = sdf.parse(exit_date);

            if (start_date != null && end_date != null){
                Calendar calendar = Calendar.getInstance();
                // Both bounds are inclusive, but they are compared against midnight. On the start
                // day, any time counts as in range. On the end day, any moment after midnight is
                // past end_date, so the course reads as inactive for that whole day.
                if (calendar.getTime().compareTo(start_date) >= 0 && calendar.getTime().compareTo(end_date) <= 0)
                    isCourseActive = true;
            }

        }

        return isCourseActive;
    }

    /**
     * Both stored dates and Today_date are parsed with the same pattern. A row with a NULL or
     * unreadable date is skipped.
     */
    public String getActiveCourseID(String competencyId,String Today_date) throws ParseException {
        SQLiteDatabase db = this.getReadableDatabase();
        // Stays empty when no row is in range, when the scheduler id has no rows, or when the
        // query fails.
        String coursID = "";
        try {
            String [] colums = new String[] {CSD_COURSEID,CSD_COURSE_START_DATE,CSD_COURSE_END_DATE};
            Cursor cursor = db.query(true,TABLE_COMPETENCYSCHEDULERDETAILS, colums, CSD_COMPETENCYSCDULERID+" = ? ", new String[]{competencyId},null,null,null,null);
            // One formatter parses all the dates. SimpleDateFormat is lenient by default, so an
            // out-of-range month such as 13 rolls into the next year instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");

            if (cursor.moveToFirst()) {

                do{
                    final String Course_id = cursor.getString(0);
                    final String CourseStartDate = cursor.getString(1);
                    final String CourseEndDate = cursor.getString(2);

                    try {
                        Date Sdate = sdf.parse(CourseStartDate);
                        // Today_date is parsed again for every row. If it does not match the
                        // pattern, every row fails here and the result stays empty.
                        Date currentDate = sdf.parse(Today_date);
                        Date Edate = sdf.parse(CourseEndDate);


                        // The end date is exclusive here, unlike in isCourseActive. When several
                        // rows are in range, the one read last wins. A row whose dates are NULL or
                        // not "MM.dd.yyyy" (an elective group not yet enabled) is skipped.
                        if (currentDate.compareTo(Sdate) >= 0 && currentDate.compareTo(Edate) < 0)
                            coursID = Course_id;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }while(cursor.moveToNext());
                cursor.close();
                db.close();
            }
            cursor.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return coursID;
    }

    /**
     * Returns the scheduler id from one row of the table, chosen by SQLite since there is no ORDER
     * BY. Returns an empty string when the table is empty or the query fails.
     */
    public String getCompetencySchedulerID() throws ParseException {
        SQLiteDatabase db = this.getReadableDatabase();
        String competencySchedulerID = "";
        String query = "SELECT " + CSD_COMPETENCYSCDULERID + " FROM " + TABLE_COMPETENCYSCHEDULERDETAILS + " LIMIT 1";
        try {
            Cursor cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                competencySchedulerID = cursor.getString(0);
            }
            while (cursor.moveToNext()) {

            }
            cursor.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return competencySchedulerID;
    }


    // groupType: 0 = all groups, 1 = compulsory groups, 2 = elective groups
    public ArrayList<String> getAllGroupNamewithGroupType(int groupType){
        // Returns distinct group names from the scheduler table for one of three group types. An
        // unrecognised groupType leaves query null; the rawQuery call then fails inside the try,
        // and the method returns null. An empty table gives an empty list.
        SQLiteDatabase db = this.getReadableDatabase();
        String query = null;
        if (groupType == Const.GroupTypeAll){
            query = "SELECT DISTINCT " + CSD_GROUPNAME  + " FROM " + TABLE_COMPETENCYSCHEDULERDETAILS +" ORDER BY "+CSD_ENABLE_ORDER+" ASC";
        }else if (groupType == Const.GroupTypeDefaultActive){
            // enableOrder is an INTEGER, and LIKE compares its text form. A group qualifies when
            // any of its rows has an enableOrder ending in the digits 01: 101 and 301 match, 110
            // does not.
            query = "SELECT DISTINCT " + CSD_GROUPNAME + " FROM " + TABLE_COMPETENCYSCHEDULERDETAILS +" WHERE "+CSD_ENABLE_ORDER+" LIKE '%01' ORDER BY "+CSD_ENABLE_ORDER+" ASC";
        }else if (groupType == Const.GroupTypeDefaultInactive){
            // Selects groups in which no row ends in 01. This query and the one above split the
            // group names between them, with no name appearing in both.
            query = "SELECT DISTINCT " + CSD_GROUPNAME + " FROM " + TABLE_COMPETENCYSCHEDULERDETAILS +" WHERE "+ CSD_GROUPNAME +" NOT IN" +" (SELECT "+ CSD_GROUPNAME +" FROM "+TABLE_COMPETENCYSCHEDULERDETAILS+" WHERE "+CSD_ENABLE_ORDER+" LIKE '%01') ORDER BY "+CSD_ENABLE_ORDER+" ASC";
        }

        ArrayList<String> titles = null;
        try {
            Cursor cursor = db.rawQuery(query,null);
            titles= new ArrayList<String>();
            if(cursor.moveToFirst()){
                do {
                    titles.add(cursor.getString(0));
                }while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return titles;
    }

    /**
     * Returns every column of each scheduler row in a group, ordered by enableOrder ascending.
     * Columns are read by name because the query selects *. An unknown group gives an empty list.
     */
    public List<CompetencySchedulerDetails> getAllCompetencySchedulerDetailsWithGroupName(String groupName){
        List<CompetencySchedulerDetails> competencySchedulerDetails = new ArrayList<CompetencySchedulerDetails>();;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_COMPETENCYSCHEDULERDETAILS + " WHERE " + CSD_GROUPNAME + " = ? " + " ORDER BY " + CSD_ENABLE_ORDER + " ASC";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(groupName)});
        while(cursor.moveToNext()){
            CompetencySchedulerDetails model = new CompetencySchedulerDetails();
            // Credits, valid days and reminder days are TEXT columns read with getInt, relying on
            // SQLite to convert the stored text.
            model.setCredits(cursor.getInt(cursor.getColumnIndex(CSD_CREDITS_FOR_COURSE)));
            model.courseValid = cursor.getInt(cursor.getColumnIndex(CSD_COURSE_VALID));
            model.setReminder(cursor.getInt(cursor.getColumnIndex(CSD_REMINDER_BEFORE_ENABLE_DATE)));
            model.setCompetencySchedulerID(cursor.getString(cursor.getColumnIndex(CSD_COMPETENCYSCDULERID)));
            model.setCompetencySchedulerTitle(cursor.getString(cursor.getColumnIndex(CSD_TITLE)));
            model.setCourseID(cursor.getString(cursor.getColumnIndex(CSD_COURSEID)));
            model.setGroupName(cursor.getString(cursor.getColumnIndex(CSD_GROUPNAME)));
            model.setUpdatedAt(cursor.getString(cursor.getColumnIndex(CSD_UPDATED_AT)));
            model.setObjectId(cursor.getString(cursor.getColumnIndex(CSD_OBJECT_ID)));
            model.setEnableOrder(cursor.getInt(cursor.getColumnIndex(CSD_ENABLE_ORDER)));
            model.setStartDate(cursor.getString(cursor.getColumnIndex(CSD_COURSE_START_DATE)));
            model.setEndDate(cursor.getString(cursor.getColumnIndex(CSD_COURSE_END_DATE)));
            competencySchedulerDetails.add(model);
        }
        cursor.close();
        db.close();
        return competencySchedulerDetails;
    }

    /**
     * Writes only the start and end dates of the row with the model's objectId. Passing null dates
     * stores NULL, which isGroupScheduledWithGroupName then treats as unscheduled. The updated row
     * count is only logged, and 1 is returned in every case.
     */
    public int updateDateInCompetencySchedulerTable(CompetencySchedulerDetails model){
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(CSD_COURSE_START_DATE, model.startDate);
            values.put(CSD_COURSE_END_DATE, model.endDate);
            int rows = db.update(TABLE_COMPETENCYSCHEDULERDETAILS, values, CSD_OBJECT_ID + " = ?", new String[]{String.valueOf(model.objectId)});
            Log.i("test", "fsr"+rows);
            db.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * True when at least one row of the group has a non-NULL start date; the end date is not
     * checked. Returns false when the group is unknown or the query throws.
     */
    public boolean isGroupScheduledWithGroupName(String groupName){
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String query = "SELECT " + CSD_GROUPNAME + " FROM " + TABLE_COMPETENCYSCHEDULERDETAILS + " WHERE " + CSD_COURSE_START_DATE + " IS NOT NULL AND " + CSD_GROUPNAME + " = ?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(groupName)});
            if(cursor.moveToNext()){
                cursor.close();
                db.close();
                return true;
            }
            else {
                cursor.close();
                db.close();
                return false;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Counts reminders with staus 1 across all courses, the same rows getTotalReminders returns.
     * The literal 1 matches a stored "1" because SQLite applies the column's TEXT affinity to the
     * number before comparing. Returns 0 on an empty table or on any failure.
     */
    public int getTotalActiveReminder(){
        SQLiteDatabase db = this.getReadableDatabase();
        int itemCount = 0;
        try {
            String query = "SELECT * from reminder where staus=1 ";
            Cursor cursor = db.rawQuery(query, null);
            if(cursor != null){
                cursor.moveToNext();
            }
            itemCount = cursor.getCount();
            cursor.close();
            db.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return itemCount;
    }

}
