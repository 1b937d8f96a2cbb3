package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.Model;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * An iCalendar (RFC 5545) recurrence rule such as "FREQ=DAILY;BYDAY=MO,TU,WE,TH,FR;BYHOUR=8".
 * Supported parts: FREQ (MINUTELY to YEARLY), INTERVAL, COUNT, UNTIL, BYMONTH, BYMONTHDAY,
 * BYDAY (with an ordinal such as 1MO or -1FR in monthly and yearly rules), BYHOUR, BYMINUTE and
 * BYSECOND; other parts are ignored. Occurrences count from the start date, whose time of day
 * fills any time part the rule leaves out.
 */
public class RecurrenceRule implements Cloneable {
	/**
	 * The index is the frequency code used in getNextDate and matchesDay: 0 MINUTELY, 1 HOURLY, 2
	 * DAILY, 3 WEEKLY, 4 MONTHLY, 5 YEARLY.
	 */
	private static final String[] FREQUENCIES = {"MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
	/**
	 * Two letters per weekday, starting from Monday. An even index / 2 + 1 gives 1 for MO to 7 for
	 * SU, matching Joda's getDayOfWeek; for example, FR at 8 gives 5.
	 */
	private static final String DAYS = "MOTUWETHFRSASU";
	/** Days searched without an occurrence before giving up. */
	private static final int MAX_DAYS = 100000;

	private Model model;
	private String rule;
	private Date startDate;
	private int frequency;
	private int interval = 1;
	/**
	 * -1 means no count limit.
	 */
	private int count = -1;
	private Date until;
	private int[] byMonth;
	private int[] byMonthDay;
	private int[] byHour;
	private int[] byMinute;
	private int[] bySecond;
	/** Weekdays (1 Monday to 7 Sunday) of BYDAY, with their ordinals (0 for none). */
	private int[] byDay;
	private int[] byDayOrdinal;

	/**
	 * @param model the model, whose start date is used until a start date is set
	 * @param rule the rule text, with or without the "RRULE:" prefix
	 * @throws ParseException if the frequency is missing or unknown or a value is malformed
	 */
	public RecurrenceRule(Model model, String rule) throws ParseException {
		this.model = model;
		this.rule = rule;
		String text = rule.trim();
		if (text.toUpperCase().startsWith("RRULE:")) {
			text = text.substring(6);
		}
		// Stays -1 when FREQ is missing, and indexOf gives -1 for an unknown value; both cases are
		// rejected after the loop.
		frequency = -1;
		try {
			for (String part : text.split(";")) {
				int eq = part.indexOf('=');
				// Parts without "=", such as an empty one after a trailing ";", are skipped.
				if (eq < 0) {
					continue;
				}
				String key = part.substring(0, eq).trim().toUpperCase();
				String value = part.substring(eq + 1).trim().toUpperCase();
				if (key.equals("FREQ")) {
					frequency = Arrays.asList(FREQUENCIES).indexOf(value);
				} else if (key.equals("INTERVAL")) {
					interval = Integer.parseInt(value);
				} else if (key.equals("COUNT")) {
					count = Integer.parseInt(value);
				} else if (key.equals("UNTIL")) {
					// A bad UNTIL throws ParseException directly; only NumberFormatException is
					// caught below.
					until = ICalDateParser.parse(value).getTime();
				} else if (key.equals("BYMONTH")) {
					byMonth = numbers(value);
				} else if (key.equals("BYMONTHDAY")) {
					byMonthDay = numbers(value);
				} else if (key.equals("BYHOUR")) {
					byHour = numbers(value);
				} else if (key.equals("BYMINUTE")) {
					byMinute = numbers(value);
				} else if (key.equals("BYSECOND")) {
					bySecond = numbers(value);
				} else if (key.equals("BYDAY")) {
					String[] days = value.split(",");
					byDay = new int[days.length];
					byDayOrdinal = new int[days.length];
					for (int i = 0; i < days.length; i++) {
						String day = days[i].trim();
						int at = DAYS.indexOf(day.substring(day.length() - 2));
						// An odd index means the two letters straddle two names, for example "OT"
						// from MO and TU.
						if (at < 0 || at % 2 != 0) {
							throw new ParseException("Unknown BYDAY value \"" + day + "\" in \"" + rule + "\".", 0);
						}
						byDay[i] = at / 2 + 1;
						String ordinal = day.substring(0, day.length() - 2).replace("+", "");
						// "+2MO" gives 2, "-1FR" gives -1 and "MO" gives 0.
						byDayOrdinal[i] = ordinal.length() == 0 ? 0 : Integer.parseInt(ordinal);
					}
				}
			}
		} catch (NumberFormatException e) {
			throw new ParseException("Invalid number in the recurrence rule \"" + rule + "\": " + e.getMessage(), 0);
		}
		if (frequency < 0) {
			throw new ParseException("The recurrence rule \"" + rule + "\" has no known FREQ.", 0);
		}
	}

	private static int[] numbers(String value) {
		String[] items = value.split(",");
		int[] result = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = Integer.parseInt(items[i].trim());
		}
		// Sorted so that matchesDay can binary search and getNextDate walks hours, minutes and
		// seconds in ascending order, which makes the first match of a day its earliest.
		Arrays.sort(result);
		return result;
	}

	/** The first occurrence; null means the model's start date. */
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	/**
	 * Returns the first occurrence at or after the given date, or null when the rule has no more.
	 */
	public Date getNextDate(Date from) {
		Calendar start = Calendar.getInstance();
		// The start falls back to the model calendar's time, then to the date asked for.
		start.setTime(startDate != null ? startDate : (model != null && model.getCalendar() != null ? model.getCalendar().getTime() : from));
		LocalDate startDay = new LocalDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
		int startHour = start.get(Calendar.HOUR_OF_DAY);
		int startMinute = start.get(Calendar.MINUTE);
		// MINUTELY and HOURLY rules try every hour, while other frequencies try only the start
		// hour. Minutes work the same way, but for MINUTELY only.
		int[] hours = byHour != null ? byHour : frequency <= 1 ? range(24) : new int[] {startHour};
		int[] minutes = byMinute != null ? byMinute : frequency == 0 ? range(60) : new int[] {startMinute};
		// Seconds never default to a full range, so a MINUTELY rule fires once a minute at the
		// start's second.
		int[] seconds = bySecond != null ? bySecond : new int[] {start.get(Calendar.SECOND)};

		// Without a count, the search can skip straight to the day of the date asked for.
		LocalDate day = startDay;
		// With a count, every occurrence from the start must be counted, so the walk begins at the
		// start day. Skipping ahead is valid because the interval tests measure from startDay, not
		// from the first day walked.
		if (count < 0 && from.after(start.getTime())) {
			Calendar f = Calendar.getInstance();
			f.setTime(from);
			day = new LocalDate(f.get(Calendar.YEAR), f.get(Calendar.MONTH) + 1, f.get(Calendar.DAY_OF_MONTH));
		}
		// Counts occurrences since the start, including those before the date asked for.
		int found = 0;
		// 100000 days is about 273 years past the first day walked.
		for (int n = 0; n < MAX_DAYS; n++, day = day.plusDays(1)) {
			int dayIndex = Days.daysBetween(startDay, day).getDays();
			if (!matchesDay(day, startDay, dayIndex)) {
				continue;
			}
			for (int h : hours) {
				for (int m : minutes) {
					// The hours or minutes since the start time must be a multiple of INTERVAL,
					// across days too. HOURLY with INTERVAL=3 from 08:00 gives 08, 11, ... 23,
					// then 02 the next day.
					if (frequency == 1 && (dayIndex * 24 + h - startHour) % interval != 0
							|| frequency == 0 && (dayIndex * 1440 + h * 60 + m - startHour * 60 - startMinute) % interval != 0) {
						continue;
					}
					for (int s : seconds) {
						Date date = new GregorianCalendar(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth(), h, m, s).getTime();
						// Drops times on the first day that fall before the start, such as a
						// BYHOUR earlier than the start hour.
						if (date.before(start.getTime())) {
							continue;
						}
						// UNTIL is inclusive. With a count, the search ends once that many
						// occurrences have been counted.
						if (until != null && date.after(until) || count >= 0 && found >= count) {
							return null;
						}
						found++;
						// Earlier occurrences are only counted, so COUNT keeps its meaning from
						// the start date.
						if (!date.before(from)) {
							return date;
						}
					}
				}
			}
		}
		return null;
	}

	private static int[] range(int size) {
		int[] result = new int[size];
		for (int i = 0; i < size; i++) {
			result[i] = i;
		}
		return result;
	}

	/** Whether the day is one of the rule's days, by its frequency, interval and BY parts. */
	private boolean matchesDay(LocalDate day, LocalDate startDay, int dayIndex) {
		int months = (day.getYear() - startDay.getYear()) * 12 + day.getMonthOfYear() - startDay.getMonthOfYear();
		boolean noDays = byDay == null && byMonthDay == null;
		switch (frequency) {
			case 2:
				if (dayIndex % interval != 0) return false;
				break;
			case 3:
				// Weeks count from the Monday of the start week, so INTERVAL=2 alternates calendar
				// weeks. From a Wednesday start, the following Monday falls in week 1 and is
				// skipped.
				int weeks = Days.daysBetween(startDay.minusDays(startDay.getDayOfWeek() - 1), day).getDays() / 7;
				if (weeks % interval != 0 || byDay == null && day.getDayOfWeek() != startDay.getDayOfWeek()) return false;
				break;
			case 4:
				// Without BYDAY or BYMONTHDAY the start's day of month is required, so a start on
				// the 31st skips shorter months.
				if (months % interval != 0 || noDays && day.getDayOfMonth() != startDay.getDayOfMonth()) return false;
				break;
			case 5:
				if ((day.getYear() - startDay.getYear()) % interval != 0) return false;
				if (noDays && (day.getDayOfMonth() != startDay.getDayOfMonth()
						|| byMonth == null && day.getMonthOfYear() != startDay.getMonthOfYear())) return false;
				break;
			// MINUTELY and HOURLY rules match every day; their interval is tested per time in
			// getNextDate.
			default:
				break;
		}
		if (byMonth != null && Arrays.binarySearch(byMonth, day.getMonthOfYear()) < 0) {
			return false;
		}
		int daysInMonth = day.dayOfMonth().getMaximumValue();
		// A negative BYMONTHDAY counts from the month's end: 30 April gives 30 - 30 - 1 = -1, the
		// last day.
		if (byMonthDay != null && Arrays.binarySearch(byMonthDay, day.getDayOfMonth()) < 0
				&& Arrays.binarySearch(byMonthDay, day.getDayOfMonth() - daysInMonth - 1) < 0) {
			return false;
		}
		if (byDay != null) {
			for (int i = 0; i < byDay.length; i++) {
				int ordinal = byDayOrdinal[i];
				// Ordinals always count within the month, whatever the frequency. The 15th is the
				// 3rd of its weekday ((15 - 1) / 7 + 1), and the 25th of a 31-day month is the
				// last ((31 - 25) / 7 + 1 = 1).
				if (byDay[i] == day.getDayOfWeek() && (ordinal == 0
						|| ordinal > 0 && (day.getDayOfMonth() - 1) / 7 + 1 == ordinal
						|| ordinal < 0 && (daysInMonth - day.getDayOfMonth()) / 7 + 1 == -ordinal)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow: the clone shares the BY arrays, the model and the Date objects.
		return super.clone();
	}

	/** The rule text as given. */
	@Override
	public String toString() {
		return rule;
	}
}
