/*
 * Stand-in for the date and time wheel library the app was built with, which no registry serves:
 * a view holding a Calendar, set through a date picker and a time picker, that tells its a_2
 * listener the new time on each change.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimeWheel extends LinearLayout implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private Calendar calendar = Calendar.getInstance();
    private a_2 listener;

    public DateTimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
    }

    /** Shows the calendar's time and keeps the calendar itself, which later changes update. */
    public void setCalendar(Context context, Calendar calendar) {
        this.calendar = calendar;
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setOnTimeChangedListener(null);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(this);
    }

    public void setOnTimeChangedListener(a_2 listener) {
        this.listener = listener;
    }

    /** The live calendar: callers read it and may change it in place. */
    public Calendar a() {
        return calendar;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        datePicker.setEnabled(enabled);
        timePicker.setEnabled(enabled);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        calendar.set(year, month, day);
        changed();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        changed();
    }

    private void changed() {
        if (listener != null) {
            listener.a(calendar.getTimeInMillis());
        }
    }
}
