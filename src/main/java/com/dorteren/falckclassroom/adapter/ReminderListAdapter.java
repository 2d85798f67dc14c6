/*
 * Binds each chapter of a course to a list row whose badge colour shows whether the chapter has an
 * active stored reminder, an inactive one, or none. Clicking a row opens a dialog for setting that
 * chapter's reminder. The constructor reads the active and inactive chapter ids from
 * DatabaseHelper once, and getView colours rows from those lists and wires the click. The open
 * dialog's views, the reminder_status flag and course_name live in adapter fields shared by the
 * switch, save and date-picker listeners, so opening a new dialog replaces them. Saving checks the
 * date and time text, then adds, updates or deletes the stored reminder, calls
 * FileManager.reminderNotification and opens SplitScreenMenu.
 */
package com.dorteren.falckclassroom.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorteren.falckclassroom.FalckClassroomApp;
import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.activities.SplitScreenMenu;
import com.dorteren.falckclassroom.controllers.CustomOnItemSelectedListener;
import com.dorteren.falckclassroom.controllers.FileManager;
import com.dorteren.falckclassroom.daos.DatabaseHelper;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;
import com.dorteren.falckclassroom.model.ChapterModel;
import com.dorteren.falckclassroom.model.ReminderModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReminderListAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> arrayName;
	ArrayList<String> arrayId;
	/**
	 * Holder of the row most recently bound by getView; the click listeners below never read it.
	 */
	ViewHolder holder;
    Switch switchbutton;
	int red, green, blue;
	/**
	 * reminder_status is "1" or "0" and follows the open dialog's switch. course_name is reread
	 * from the default SharedPreferences on every getView and keys every reminder lookup, update,
	 * delete and insert.
	 */
	String reminder_status,course_name;
	protected TextView txtchptrname, txtTime, txtSetDate,
    txtSave;
	Spinner spinner;
	ArrayAdapter<String> dataAdapter;
	/**
	 * Chapter ids that have an active or an inactive stored reminder, loaded once in the
	 * constructor; notifyDataSetChanged redraws rows from these same lists without reloading them.
	 */
	ArrayList<String> chapterIdsOfActiveReminder,chapterIdsOfDeactiveReminder;
	private LayoutInflater mInflater;
	DatabaseHelper db;
	ArrayList<ChapterModel> chapterlist;
	View view1,view2;
	FileManager fm;
	FalckClassroomApp fcApp;

	/**
	 * courseName only selects the two id lists; reminder reads and writes in the dialog use
	 * course_name from preferences instead.
	 */
	public ReminderListAdapter(Context c, ArrayList<ChapterModel> q,
							   String courseName) {
		db = new DatabaseHelper(c);
		fm = new FileManager();
		 fcApp = new FalckClassroomApp();
        chapterIdsOfActiveReminder = db.getAllChapterIDOfActiveReminder(courseName);
		chapterIdsOfDeactiveReminder = db.getAllChapterIDOfDeactiveReminder(courseName);
		chapterlist = q;
		context = c;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chapterlist.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position; rows are reached through
	 * getchapter instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * A position outside chapterlist throws IndexOutOfBoundsException, as ArrayList.get does.
	 */
	public ChapterModel getchapter(int position) {
		return chapterlist.get(position);
	}

	/**
	 * These colour components come straight from the chapter and tint the row background in
	 * getView.
	 */
	public int getSecRed(int position) {
		return getchapter(position).getRed();
	}

	public int getSecGreen(int position) {
		return getchapter(position).getGreen();
	}

	public int getSecBlue(int position) {
		return getchapter(position).getBlue();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // course_name is read each time a row is bound, and the dialog listeners use whatever
        // value was read last. Each call also sends an analytics screen view, so one is sent for
        // every row bound while scrolling.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        course_name = prefs.getString("course_name", "");
		// Get tracker.
		Tracker t = ((FalckClassroomApp) context.getApplicationContext())
				.getTracker(FalckClassroomApp.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName(context.getString(R.string.title_activity_homeactivity));

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());
		ChapterModel q = getchapter(position);
		// Only the first entry of the chapter's name list and id list is used, both for the row
		// text and as the key of its reminder.
		arrayName = q.getNameList();
		arrayId = q.getList();
		red = getSecRed(position);
		green = getSecGreen(position);
		blue = getSecBlue(position);

		// A recycled row keeps its ViewHolder in its tag, so views are looked up and the font
		// applied only when a row is first inflated.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.reminder_list_item, null);

			holder = new ViewHolder();
			ReplaceDefaultFont.applyFont(context, convertView.findViewById(R.id.txtreminder_name),"FontStyle/Verdana.ttf");
			holder.txtreminder_name = (TextView) convertView
					.findViewById(R.id.txtreminder_name);
			holder.txtEdit = (TextView) convertView.findViewById(R.id.txtEdit);

			holder.rel_list = (RelativeLayout) convertView
					.findViewById(R.id.rel_list);
			
			holder.btnrem = (Button) convertView.findViewById(R.id.btnrem);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtreminder_name.setText(arrayName.get(0));
		// The chapter id is stored as the tag of the edit label.
		holder.txtEdit.setTag(arrayId.get(0));
        holder.txtEdit.setText(context.getResources().getString(R.string.set));
        holder.rel_list.setBackgroundColor(Color.argb(600, red, green, blue)); //default color

		// The chapter id picks one of three states. An id in the active list gives the edit label
		// and a green badge, an id in the inactive list gives the edit label and a red badge, and
		// any other id gives the set label and a grey badge. Every branch sets the label,
		// background and badge, so a recycled row never keeps the state of the row it showed
		// before.
		String chapterId = arrayId.get(0);
        if (chapterIdsOfActiveReminder.contains(chapterId)) {
            holder.txtEdit.setText(context.getResources().getString(R.string.edit));
            holder.rel_list.setBackgroundColor(Color.rgb(red, green, blue));

            GradientDrawable bgShape = new GradientDrawable();
            bgShape.setColor(Color.rgb(34, 139, 34)); //green color
            bgShape.setCornerRadius(15);
            holder.btnrem.setBackground(bgShape);
        }
        else if (chapterIdsOfDeactiveReminder.contains(chapterId)) {
            holder.txtEdit.setText(context.getResources().getString(R.string.edit));
            holder.rel_list.setBackgroundColor(Color.rgb(red, green, blue));

            GradientDrawable bgShape = new GradientDrawable();
            bgShape.setColor(Color.rgb(220, 20, 60)); //red color
            bgShape.setCornerRadius(15);
            holder.btnrem.setBackground(bgShape);
        }
        else {
            holder.txtEdit.setText(context.getResources().getString(R.string.set));
            holder.rel_list.setBackgroundColor(Color.argb(600, red, green, blue));

            GradientDrawable bgShape = new GradientDrawable();
            bgShape.setColor(Color.rgb(224, 224, 224)); //grey color
            bgShape.setCornerRadius(15);
            holder.btnrem.setBackground(bgShape);
        }
		
		// A new listener is attached on each bind and captures this position, so a recycled row
		// always opens the dialog for its current chapter.
		holder.rel_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ChapterModel chaptermodel = chapterlist
						.get(position);
				// Each click builds a fresh dialog and stores its views in the adapter fields that
				// showDatePicker and the save listener read.
				db = new DatabaseHelper(context);
				final Dialog dialog_text = new Dialog(context);
				final ReminderModel rem = new ReminderModel();
				dialog_text.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_text.getWindow().setBackgroundDrawableResource(
						R.color.transparent);
				dialog_text.setContentView(R.layout.reminder_alertbox);
				ReplaceDefaultFont.applyFont(context, dialog_text.findViewById(R.id.setreminder_font),"FontStyle/Verdana.ttf");
				dialog_text.setCanceledOnTouchOutside(false);
				
				final TextView txtDateAndTime, txtFrequency ;
				TextView txtCancle;
				txtCancle = (TextView) dialog_text.findViewById(R.id.txtCancle);
				txtSave = (TextView) dialog_text.findViewById(R.id.txtSave);
				txtSetDate = (TextView) dialog_text.findViewById(R.id.txtSetDate);
				txtTime = (TextView) dialog_text.findViewById(R.id.txtTime);
				txtFrequency = (TextView) dialog_text.findViewById(R.id.txtFrequency);
				txtDateAndTime = (TextView) dialog_text.findViewById(R.id.txtAlarm);
				TextView txtdate = (TextView) dialog_text.findViewById(R.id.txtlblTime);
				view1 = dialog_text.findViewById(R.id.view1);
				view2 = dialog_text.findViewById(R.id.view2);


				spinner = (Spinner) dialog_text.findViewById(R.id.spinner1);

				// The spinner lists the reminder_frequency array. The saved frequency is the
				// selected item's text, and a stored frequency is matched back by that text.
				dataAdapter = new ArrayAdapter<String>(context, R.layout.spiner_list_item, context.getResources().getStringArray(R.array.reminder_frequency));

				// Drop down layout style
				dataAdapter.setDropDownViewResource(R.layout.spiner_list_item);


				// attaching data adapter to spinner
				spinner.setAdapter(dataAdapter);
				spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
				
				switchbutton = (Switch)dialog_text.findViewById(R.id.switchbutton);
				
				txtchptrname = (TextView) dialog_text
						.findViewById(R.id.txtchptrname);
				txtchptrname.setText(chaptermodel.getNameList().get(0));
					
					// reminder_status follows this listener. The listener is set before the
					// setChecked calls below so those calls can fire it, but a switch only fires
					// when its checked state actually changes.
					switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								reminder_status ="1";
								txtSetDate.setVisibility(View.VISIBLE);
								txtTime.setVisibility(View.VISIBLE);
								txtFrequency.setVisibility(View.VISIBLE);
								txtDateAndTime.setVisibility(View.VISIBLE);
								txtdate.setVisibility(View.VISIBLE);
								view1.setVisibility(View.VISIBLE);
								view2.setVisibility(View.VISIBLE);
								spinner.setVisibility(View.VISIBLE);
							}
							else{
								reminder_status ="0";
								txtSetDate.setVisibility(View.GONE);
								txtTime.setVisibility(View.GONE);
								txtFrequency.setVisibility(View.GONE);
								txtDateAndTime.setVisibility(View.GONE);
								txtdate.setVisibility(View.GONE);
								view1.setVisibility(View.GONE);
								view2.setVisibility(View.GONE);
								spinner.setVisibility(View.GONE);

							}
						}
					});

				txtCancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog_text.dismiss();

					}
				});
				
				// The switch starts off, and reminder_status with it, until the switch changes.
				reminder_status = "0";
				// Looks up stored reminders for this course and the chapter's first id. When there
				// are several, the last one in the list decides the switch state.
				List<ReminderModel> reminders = db.getChapter_name(course_name,
						chaptermodel.getList().get(0));

				if(reminders.size()>0){
					for (ReminderModel reminder : reminders) {
						// An active reminder fills in its stored date, time and frequency.
						// setChecked(true) sets reminder_status to "1" through the listener above.
						// ArrayAdapter.getPosition finds the stored frequency by its text.
						if(reminder.getreminder_status().equals("1")){
							txtSetDate.setVisibility(View.VISIBLE);
							txtTime.setVisibility(View.VISIBLE);
							txtFrequency.setVisibility(View.VISIBLE);
							txtDateAndTime.setVisibility(View.VISIBLE);
							txtdate.setVisibility(View.VISIBLE);
							view1.setVisibility(View.VISIBLE);
							view2.setVisibility(View.VISIBLE);
							spinner.setVisibility(View.VISIBLE);
							// Display reminder date and time
							txtSetDate.setText(reminder.getreminder_date());
							txtTime.setText(reminder.getreminder_time());
							rem.setreminder_frequency(reminder.getreminder_frequency());
							switchbutton.setChecked(true);

							int spinnerPosition = dataAdapter.getPosition(reminder.getreminder_frequency());
							spinner.setSelection(spinnerPosition);

						}else{
							switchbutton.setChecked(false);

						}
					}
				}

				// Parse failures from the picker are caught here. showDatePicker writes the chosen
				// date back into txtSetDate.
				txtSetDate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							showDatePicker(txtSetDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
				
				txtTime.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Calendar mcurrentTime = Calendar.getInstance();
						int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
						int minute = mcurrentTime.get(Calendar.MINUTE);
						TimePickerDialog mTimePicker;
						// The picker opens on the current time in 12-hour mode.
						mTimePicker = new TimePickerDialog(context,
								new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker timePicker,
														  int selectedHour, int selectedMinute) {

										// The time is written without zero padding, so 9 hours and
										// 5 minutes become "9:5".
										txtTime.setText(selectedHour + ":" + selectedMinute);

									}
								}, hour, minute, false);

						mTimePicker.show();
					}
				});
				txtSave.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// String.valueOf turns a null selection into the text "null".
						String frequency = String.valueOf(spinner.getSelectedItem());
						ChapterModel chaptermodel = chapterlist
								.get(position);
						db = new DatabaseHelper(context);
						int validate = 1;

						String date = txtSetDate.getText().toString();
						String time = txtTime.getText().toString();

						// The date and time fields hold a prompt string until a value is picked.
						// Matching either the first prompt or the red error prompt blocks saving.
						// Only the first failing field is flagged per tap, and the check runs even
						// when the switch is off and the fields are hidden.
						if (date.equals(context
								.getString(R.string.selectDate))
								|| date.equals(context
								.getString(R.string.plzselectDate))) {
							validate = 0;
							Toast.makeText(context,
									context.getString(R.string.plzselectDate),
									Toast.LENGTH_LONG).show();
							txtSetDate
									.setText(Html
											.fromHtml("<small><font color='#ff0000'>"
													+ context
													.getString(R.string.plzselectDate)
													+ "</font></small>"));
						}

						else if (time.equals(context
								.getString(R.string.selecttime))
								|| time.equals(context
								.getString(R.string.plzselecttime))) {
							validate = 0;
							Toast.makeText(
									context,
									context.getString(R.string.plzselecttime),
									Toast.LENGTH_LONG).show();
							txtTime.setText(Html
									.fromHtml("<small><font color='#ff0000'>"
											+ context
											.getString(R.string.plzselecttime)
											+ "</font></small>"));
						}

						if (validate == 1) {
							
							List<ReminderModel> reminders = db.getChapter_name(course_name,
									chaptermodel.getList().get(0));
							// When a reminder is already stored, the switch decides the action:
							// off deletes the chapter's record and on updates it. Both paths then
							// open SplitScreenMenu with display 3 and close the dialog, whatever
							// updateReminder returned.
							if (reminders.size() > 0) {
								if(reminder_status.equals("0")){
									db.deleteReminderRecord(chaptermodel.getList().get(0), course_name);
								} else{

									ReminderModel rem1 = new ReminderModel(course_name, chaptermodel.getList().get(0),
											date, time, "1", reminder_status, frequency);

									int savereminder = db.updateReminder(rem1);

									// Only an update result of 1 calls reminderNotification and
									// sets the setremider preference to "1". A ParseException from
									// that call is printed and the save still completes.
									if (savereminder == 1) {
										try {
											fm.reminderNotification(context, db);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString("setremider", "1");
                                            editor.apply();
										} catch (ParseException e) {
											e.printStackTrace();
										}
									}
								}



								Intent i = new Intent(context,
										SplitScreenMenu.class);
								i.putExtra("display", 3);
								context.startActivity(i);
								dialog_text.dismiss();
							} else {
								// Without a stored reminder a new one is added, even when
								// reminder_status is "0". A result of 1 calls
								// reminderNotification, navigates, logs analytics, updates the
								// badge count and redraws the list. Any other result leaves the
								// dialog open with nothing changed.
								ReminderModel rem1 = new ReminderModel(course_name,
										chaptermodel.getSectionId(), chaptermodel.getList().get(0), chaptermodel.getNameList().get(0),
										date, time, "1", reminder_status, frequency);
								int savereminder = db.addReminder(rem1);
								if (savereminder == 1) {
									try {
										fm.reminderNotification(context, db);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("setremider", "1");
                                        editor.apply();
									} catch (ParseException e) {
										e.printStackTrace();
									}
									Intent i = new Intent(context,
											SplitScreenMenu.class);
									i.putExtra("display", 3);
									context.startActivity(i);

									dialog_text.dismiss();
								}
								if (savereminder == 1) {
									t.send(new HitBuilders.ScreenViewBuilder()
											.build());
									t.send(new HitBuilders.EventBuilder()
											.setCategory("ReminderPopUpView")
											.setAction("Reminder Saved")
											.setLabel(chaptermodel.getNameList().get(0))
											.build());
									//update badges and counter to display updated environment 
									fcApp.setTotalBadges();
									notifyDataSetChanged();
									dialog_text.dismiss();
								}
							}
						}
					}
				});

				dialog_text.show();
			}
		});

		return convertView;
	}
	/**
	 * Views of one row, kept as the row's tag.
	 */
	static class ViewHolder {
		TextView txtreminder_name, txtEdit;
		Button btnrem;
		RelativeLayout rel_list;
	}
	
	/**
	 * Shows a date dialog opened on the date in txtDate, or on today when that text does not parse
	 * as MM.dd.yyyy. Choose writes the picked date and go_to_day writes today, both into
	 * txtSetDate in MM.dd.yyyy form, which is the form this method parses back when the dialog is
	 * opened again.
	 */
	public void showDatePicker(final TextView txtDate) throws ParseException {
		final ReminderModel rem = new ReminderModel();
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dateSelectLayout = inflater.inflate(R.layout.calender, null);
		builder.setView(dateSelectLayout);
		final Calendar c = Calendar.getInstance();
		final DatePicker dp = (DatePicker) dateSelectLayout
				.findViewById(R.id.dialog_datepicker);
		final TextView dv = (TextView) dateSelectLayout
				.findViewById(R.id.dialog_dateview);
		// sdf and sdf1 use the same US-locale pattern, so either one gives the same text.
		final SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
		final SimpleDateFormat sdf1 = new SimpleDateFormat("MM.dd.yyyy",
				Locale.US);
		final Calendar c1 = Calendar.getInstance();
		try {
			// A fixed earliest date sets the picker's minimum. A java.text.ParseException from
			// this parse is not caught here and leaves through the method's throws clause, which
			// the date field's click listener catches.
			c1.setTime(sdf1.parse("12.12.2010"));
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		dp.setMinDate(c1.getTimeInMillis());
		builder.setTitle("Choose a date");
		// These default to today. Calendar and DatePicker months are both zero-based, while the MM
		// pattern prints month plus one.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		try {
			final Calendar c2 = Calendar.getInstance();
			// A prompt string or empty text fails to parse, and the catch keeps today's values.
			c2.setTime(sdf.parse(txtDate.getText().toString()));
			year = c2.get(Calendar.YEAR);
			month = c2.get(Calendar.MONTH);
			day = c2.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The header shows the starting date before the user changes anything.
		Calendar shown = Calendar.getInstance();
		shown.set(year, month, day);
		dv.setText(sdf.format(shown.getTime()));

		builder.setNegativeButton(context.getString(R.string.go_to_day),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
										int which) {
						// c holds the moment this dialog was built, so go_to_day writes that day.
						rem.setreminder_date(sdf1.format(c.getTime()));
						txtSetDate.setText(sdf1.format(c.getTime()));
						dialogInterface.dismiss();

					}
				});
		builder.setPositiveButton(context.getString(R.string.choose),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface,
										int which) {
						// Only the picker's year, month and day are taken. The time of day comes
						// from the current clock and is dropped by the date-only pattern.
						Calendar chosen = Calendar.getInstance();
						chosen
								.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
						rem.setreminder_date(sdf.format(chosen.getTime()));
						txtSetDate.setText(sdf.format(chosen.getTime()));
						dialogInterface.dismiss();

					}
				});

		// The dialog is created before init so the change listener can reach its positive button.
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);

		dp.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view,
									  int selectedYear, int selectedMonth,
									  int selectedDay) {
				Calendar selected = Calendar.getInstance();
				selected.set(selectedYear, selectedMonth,
						selectedDay);
				dv.setText(sdf.format(selected.getTime()));

				// selected takes its time of day from a later clock reading than c. Because of
				// that, today can still compare greater than c and keep Choose enabled. The
				// starting date is never checked, since this listener runs only when the date
				// changes.
				int weekday = selected.get(Calendar.DAY_OF_WEEK);
				// past dates other than Sundays disable the choose button
				if (weekday != Calendar.SUNDAY && c.compareTo(selected) >= 0) {

					dv.setTextColor(Color.parseColor("#ff0000"));

					dialog.getButton(DialogInterface.BUTTON_POSITIVE)
							.setEnabled(false);
				} else {
					dv.setTextColor(Color.parseColor("#000000"));
					dialog.getButton(DialogInterface.BUTTON_POSITIVE)
							.setEnabled(true);
				}
			}

		});

		// The positive button starts enabled and is only disabled after the user moves the picker.
		dialog.show();

	}
}
