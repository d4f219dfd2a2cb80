/*
 * A bottom popup with three wheels for day, hour and minute that reports the confirmed time as
 * epoch milliseconds to an OnTimePickListener. The constructor builds the wheel labels once, and
 * open() moves the wheels to the earliest time allowed before showing the popup. When OK is
 * pressed, onClick rebuilds a time from the wheel indexes and sends it to the listener. preTime is
 * shared by open() and onClick: open() uses it to choose where the wheels start, and onClick uses
 * it to reject a time that is too early.
 */
package com.jframe.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kp56.c.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day, hour and minute picker sliding up over the bottom of the given view. Confirming reports
 * the chosen time in milliseconds, or 0 when it is earlier than now plus the lead time.
 */
public class MyTimePicker implements View.OnClickListener {

	/**
	 * Receives a time in epoch milliseconds, or 0 when the picked time is earlier than now plus
	 * the lead time.
	 */
	public interface OnTimePickListener {
		void onTimePicked(long time);
	}

	/**
	 * Number of day entries, counted from today, so the day wheel holds indexes 0 to 6.
	 */
	private static final int DAYS = 7;
	/**
	 * Minute granularity: the minute wheel holds 60 / 10 = 6 entries, and entry i stands for i *
	 * 10 minutes.
	 */
	private static final int MINUTE_STEP = 10;

	private View parent;
	private OnTimePickListener lsn;
	private PopupWindow window;
	private TextView titleView;
	private NumberPicker dayPicker, hourPicker, minutePicker;
	/** Least lead time in minutes. */
	private int preTime;

	public MyTimePicker(View parent, OnTimePickListener lsn) {
		this.parent = parent;
		this.lsn = lsn;
		Context context = parent.getContext();
		View root = LayoutInflater.from(context).inflate(R.layout.fw_time_picker, null);
		titleView = (TextView) root.findViewById(R.id.fw_tp_title);
		dayPicker = (NumberPicker) root.findViewById(R.id.fw_tp_day);
		hourPicker = (NumberPicker) root.findViewById(R.id.fw_tp_hour);
		minutePicker = (NumberPicker) root.findViewById(R.id.fw_tp_minute);
		root.findViewById(R.id.fw_tp_ok).setOnClickListener(this);
		root.findViewById(R.id.fw_tp_cancel).setOnClickListener(this);

		// Labels come from fw_near_days while that array has entries, and a formatted date fills
		// the rest. The calendar moves forward on every pass, so a formatted label at index i is
		// always today plus i days.
		String[] days = new String[DAYS];
		Calendar c = Calendar.getInstance();
		SimpleDateFormat fmt = new SimpleDateFormat(context.getString(R.string.fw_month_day), Locale.CHINA);
		String[] names = context.getResources().getStringArray(R.array.fw_near_days);
		for (int i = 0; i < DAYS; i++) {
			days[i] = i < names.length ? names[i] : fmt.format(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		setValues(dayPicker, days);
		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = context.getString(R.string.fw_some_hour, i);
		}
		setValues(hourPicker, hours);
		// Each label shows i * MINUTE_STEP, so index 3 reads as minute 30.
		String[] minutes = new String[60 / MINUTE_STEP];
		for (int i = 0; i < minutes.length; i++) {
			minutes[i] = context.getString(R.string.fw_some_minute, i * MINUTE_STEP);
		}
		setValues(minutePicker, minutes);

		// The popup is full width and as tall as its content. Focusable lets it take key input,
		// and the ColorDrawable(0) background is fully transparent.
		window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * The wheels hold indexes, and the strings are only what is displayed. With wrapping off, the
	 * wheel stops at its first and last entries.
	 */
	private static void setValues(NumberPicker picker, String[] values) {
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setWrapSelectorWheel(false);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	/** Sets the least lead time in minutes. */
	public void setPreTime(int minutes) {
		preTime = minutes;
	}

	/** Opens the picker at the earliest time it accepts. */
	public void open() {
		// Example: with preTime 30 and a current time of 14:07:20, earliest becomes 14:37:20. A
		// leftover second moves it to 14:38, seconds are then cleared, and rounding up to the next
		// step gives 14:40.
		Calendar earliest = Calendar.getInstance();
		earliest.add(Calendar.MINUTE, preTime);
		// Any part of a minute rounds up, so the start time is never earlier than now plus
		// preTime.
		if (earliest.get(Calendar.SECOND) > 0 || earliest.get(Calendar.MILLISECOND) > 0) {
			earliest.add(Calendar.MINUTE, 1);
		}
		earliest.set(Calendar.SECOND, 0);
		earliest.set(Calendar.MILLISECOND, 0);
		// Rounds up to a multiple of MINUTE_STEP so that the time is exactly one of the minute
		// entries.
		int rest = earliest.get(Calendar.MINUTE) % MINUTE_STEP;
		if (rest > 0) {
			earliest.add(Calendar.MINUTE, MINUTE_STEP - rest);
		}
		Calendar today = startOfToday();
		// Counts whole 24-hour spans from midnight today. A time after midnight therefore lands on
		// day index 1.
		int day = (int) ((earliest.getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600 * 1000L));
		// A time more than six days ahead is capped to the last day entry.
		dayPicker.setValue(Math.min(day, DAYS - 1));
		hourPicker.setValue(earliest.get(Calendar.HOUR_OF_DAY));
		minutePicker.setValue(earliest.get(Calendar.MINUTE) / MINUTE_STEP);
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void close() {
		window.dismiss();
	}

	public boolean isShown() {
		return window.isShowing();
	}

	@Override
	public void onClick(View v) {
		// The popup closes for both OK and Cancel, and only OK reports a time.
		close();
		if (R.id.fw_tp_ok == v.getId()) {
			// Rebuilds the time as midnight today plus the day index, then sets the hour and the
			// index times MINUTE_STEP, with seconds and milliseconds at 0.
			Calendar c = startOfToday();
			c.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
			c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
			c.set(Calendar.MINUTE, minutePicker.getValue() * MINUTE_STEP);
			long time = c.getTimeInMillis();
			// Example: with preTime 30, a pick of 14:30 today made at 14:07 is earlier than 14:37,
			// so 0 is sent.
			lsn.onTimePicked(time < System.currentTimeMillis() + preTime * 60000L ? 0 : time);
		}
	}

	/**
	 * Midnight at the start of the current day, used by both open and onClick so that day indexes
	 * mean the same thing in each.
	 */
	private static Calendar startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
