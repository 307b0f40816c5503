/*
 * A time picker whose minute wheel moves in steps of 15 minutes (opening hours are set to the
 * quarter hour). The listener receives the real minute, 0, 15, 30 or 45. Where the platform's
 * picker has no minute wheel to restep, every minute stays selectable.
 */
package au.com.valtevio.today.views;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * The platform dialog gets a null listener while this class keeps its own, so the chosen time
 * reaches the caller only through the onClick override. onAttachedToWindow finds the platform's
 * picker views by their system resource ids. When the minute NumberPicker is present, it replaces
 * the 0-59 range with indexes 0-3 labelled 00, 15, 30 and 45, and stepped records that this
 * happened. onClick then turns the index back into minutes.
 */
public class MinuteStepTimePickerDialog extends TimePickerDialog {
    private static final int STEP = 15;
    private final OnTimeSetListener listener;
    private final int initialMinute;
    private TimePicker picker;
    private boolean stepped;

    public MinuteStepTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, TimePickerDialog.THEME_HOLO_LIGHT, null, hourOfDay, minute, is24HourView);
        this.listener = listener;
        this.initialMinute = minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Keeps the picker that reported a change, so onClick still has one if the lookup in
        // onAttachedToWindow found nothing.
        picker = view;
        super.onTimeChanged(view, hourOfDay, minute);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the system id finds no picker, nothing is restepped, and onClick relies on
        // onTimeChanged having set picker.
        picker = findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        if (picker == null) return;
        NumberPicker minutes = picker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        if (minutes != null) {
            String[] values = new String[60 / STEP];
            for (int i = 0; i < values.length; i++) values[i] = String.format("%02d", i * STEP);
            minutes.setMinValue(0);
            minutes.setMaxValue(values.length - 1);
            minutes.setDisplayedValues(values);
            // Rounds the starting minute down to its quarter: a minute of 40 gives index 2, shown
            // as 30.
            minutes.setValue(initialMinute / STEP);
            stepped = true;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && listener != null && picker != null) {
            // Only the positive button reports a time. With the stepped wheel, getMinute returns
            // the index, so index 3 becomes 45; otherwise the minute is passed on as it stands.
            listener.onTimeSet(picker, picker.getHour(), stepped ? picker.getMinute() * STEP : picker.getMinute());
        }
    }
}
