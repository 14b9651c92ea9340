/*
 * Turns a timestamp into a localized relative phrase. It takes the absolute distance from now in
 * whole seconds, walks a ladder of thresholds to pick one string or plural resource, and wraps the
 * result with optional prefix and suffix resources.
 */
package model;

import android.content.Context;
import android.content.res.Resources;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import quararen.com.songram.R;

public class TimeAgo {

    protected Context context;

    public TimeAgo(Context context){
        this.context = context;
    }

    public String timeAgo(Date date){
        long time = date.getTime();
        return timeAgo(time);
    }

    public String timeAgo(long time){
        String timeAgoStr;//Where we add the string denoting time since (e.g,. 5 minutes ago)

        //Calculate difference in millisec
        TimeZone timeZone = TimeZone.getTimeZone("America/Bogota");
        Calendar calendar = new GregorianCalendar(timeZone);
        // getTimeInMillis gives epoch milliseconds whatever the calendar's zone, so the zone
        // chosen above does not change the difference.
        long now = calendar.getTimeInMillis();
        // Only the absolute value is used further down, so a future time reads the same as a past
        // one of equal distance.
        long diff = now - time;

        Resources r = context.getResources();
        String prefix = r.getString(R.string.time_ago_prefix);

        String suffix = r.getString(R.string.time_ago_suffix);
        // Integer division truncates to whole seconds, for example 150999 ms gives 150 s.
        double seconds = Math.abs(diff) / 1000;

        double minutes = seconds / 60;
        double hours = minutes / 60;
        double days = hours / 24;
        double years = days / 365;

        // Each step holds a single unit until about 1.5 of it, then rounds. For example 100 s
        // skips the first two branches, minutes is 1.67 and is rounded to 2.
        if (seconds < 45) {
            timeAgoStr = r.getString(R.string.time_ago_seconds, (int) Math.round(seconds));
        } else if (seconds < 90) {
            timeAgoStr = r.getString(R.string.time_ago_minute, 1);
        } else if (minutes < 45) {
            timeAgoStr = r.getQuantityString(R.plurals.time_ago_minutes, (int) Math.round(minutes), (int) Math.round(minutes));
        } else if (minutes < 90) {
            timeAgoStr = r.getString(R.string.time_ago_hour, 1);
        } else if (hours < 24) {
            timeAgoStr = r.getQuantityString(R.plurals.time_ago_hours, (int) Math.round(hours), (int) Math.round(hours));
        } else if (hours < 42) {
            // Between 24 and 42 hours the text is one day. At 42 hours days is 1.75, which the
            // next branch rounds to 2.
            timeAgoStr = r.getString(R.string.time_ago_day, 1);
        } else if (days < 30) {
            timeAgoStr = r.getQuantityString(R.plurals.time_ago_days, (int) Math.round(days), (int) Math.round(days));
        } else if (days < 45) {
            timeAgoStr = r.getString(R.string.time_ago_month, 1);
        } else if (days < 365) {
            // Months are approximated as 30 days, so 100 days gives 3.33, rounded to 3 months.
            timeAgoStr = r.getQuantityString(R.plurals.time_ago_months, (int) Math.round(days / 30), (int) Math.round(days / 30));
        } else if (years < 1.5) {
            timeAgoStr = r.getString(R.string.time_ago_year, 1);
        } else {
            timeAgoStr = r.getQuantityString(R.plurals.time_ago_years, (int) Math.round(years), (int) Math.round(years));
        }
        StringBuilder sb = new StringBuilder();
        // An empty prefix or suffix adds nothing, and the final trim removes any outer spaces left
        // by the resources.
        if (prefix != null && prefix.length() > 0) sb.append(prefix).append(" ");
        sb.append(timeAgoStr);
        if (suffix != null && suffix.length() > 0) sb.append(" ").append(suffix);

        return sb.toString().trim();
    }

}
