// Stand-in for Android-PickerView 3.x (TimePickerView), written for this project from its callers: a dialog with one NumberPicker per field that setType turns on (year, month, day, hour, minute, second), kept within the range, that calls onTimeSelect on 确定.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Draws a plain Dialog of NumberPicker widgets with 取消 and 确定 buttons, where the library draws its
 * own wheel views, so in this stub tests pick a date through NumberPicker.setValue and the button
 * labelled 确定.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar start = new GregorianCalendar(1900, Calendar.JANUARY, 1, 0, 0, 0);
        private Calendar end = new GregorianCalendar(2100, Calendar.DECEMBER, 31, 23, 59, 59);

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            start = new GregorianCalendar(startYear, Calendar.JANUARY, 1, 0, 0, 0);
            end = new GregorianCalendar(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final int[] value = new int[6]; // month 1..12
    private final Calendar start, end;

    private TimePickerView(final Builder b) {
        start = b.start;
        end = b.end;
        Context ctx = b.context;
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout row = new LinearLayout(ctx);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) continue;
            final int field = i;
            pickers[i] = new NumberPicker(ctx);
            pickers[i].setOnValueChangedListener((p, oldVal, newVal) -> { value[field] = newVal; refresh(); });
            row.addView(pickers[i]);
            TextView label = new TextView(ctx);
            label.setText(LABELS[i]);
            row.addView(label);
        }
        Button cancel = new Button(ctx);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button confirm = new Button(ctx);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            for (int i = 0; i < 6; i++) if (pickers[i] != null) value[i] = pickers[i].getValue();
            refresh();
            dialog.dismiss();
            b.listener.onTimeSelect(new GregorianCalendar(value[0], value[1] - 1, value[2],
                    value[3], value[4], value[5]).getTime(), v);
        });
        LinearLayout buttons = new LinearLayout(ctx);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        root.addView(row);
        dialog.setContentView(root);
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) value[i] = part(date, i);
        refresh();
    }

    public void show() {
        dialog.show();
    }

    private static int part(Calendar c, int i) {
        return c.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }

    // From the year down, each field is held within what the range allows given the fields above it.
    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int lo = i == 0 ? start.get(Calendar.YEAR) : i <= 2 ? 1 : 0;
            int hi = i == 0 ? end.get(Calendar.YEAR) : i == 1 ? 12 : i == 3 ? 23 : i > 3 ? 59
                    : new GregorianCalendar(value[0], value[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            if (atStart) lo = Math.max(lo, part(start, i));
            if (atEnd) hi = Math.min(hi, part(end, i));
            value[i] = Math.max(lo, Math.min(hi, value[i]));
            atStart &= value[i] == lo;
            atEnd &= value[i] == hi;
            NumberPicker p = pickers[i];
            if (p != null) {
                p.setMinValue(0);
                p.setMaxValue(hi);
                p.setMinValue(lo);
                p.setValue(value[i]);
            }
        }
    }
}
