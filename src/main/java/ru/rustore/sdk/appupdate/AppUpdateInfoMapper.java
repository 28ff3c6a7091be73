package ru.rustore.sdk.appupdate;

import android.os.Bundle;

import ru.rustore.sdk.appupdate.model.AppUpdateInfo;

public final class AppUpdateInfoMapper {
    public final AppUpdateInfo.Factory factory;
    public final DateUtils calendarHolder;

    public AppUpdateInfoMapper(AppUpdateInfo.Factory factory, DateUtils calendarHolder) {
        factory.getClass();
        calendarHolder.getClass();
        this.factory = factory;
        this.calendarHolder = calendarHolder;
    }

    /**
     * Every key is optional. Missing strings become "", missing numbers become 0, and whatsNew
     * likewise becomes "".
     */
    public final AppUpdateInfo fromBundle(Bundle bundle) {
        int coerceIn = 0;
        Float von = 0f;
        bundle.getClass();
        AppUpdateInfo.Factory factory = this.factory;
        long j = bundle.getLong("APPLICATION_ID", 0L);
        String string = bundle.getString("APP_NAME");
        String str = string == null ? "" : string;
        String string2 = bundle.getString("ICON_URL");
        String str2 = string2 != null ? string2 : "";
        long j2 = bundle.getLong("FILE_SIZE", 0L);
        String string3 = bundle.getString("PACKAGE_NAME");
        String str3 = string3 == null ? "" : string3;
        String string4 = bundle.getString("AVAILABLE_VERSION_NAME");
        if (string4 == null) {
            string4 = "";
        }
        String str4 = string4;
        // The long key wins. If only AVAILABLE_VERSION_CODE=42 is present, the int is read as the
        // default and j3 is 42.
        long j3 = bundle.getLong("AVAILABLE_VERSION_CODE_LONG", bundle.getInt("AVAILABLE_VERSION_CODE"));
        int i = bundle.getInt("INSTALL_STATUS", coerceIn);
        int i2 = bundle.getInt("UPDATE_AVAILABILITY", coerceIn);
        int i3 = bundle.getInt("UPDATE_PRIORITY", coerceIn);
        // Priority is clamped to the range 0..5
        kotlin.ranges.IntRange coerceAtMost = new kotlin.ranges.IntRange(coerceIn, 5);
        Number intValue = von;
        if ((Object) coerceAtMost instanceof kotlin.ranges.ClosedFloatingPointRange) {
            Integer boxed = i3;
            kotlin.ranges.ClosedFloatingPointRange floatRange = (kotlin.ranges.ClosedFloatingPointRange) (Object) coerceAtMost;
            float start = (Float) floatRange.getStart();
            if (!(0.0F <= start)) {
                throw new IllegalArgumentException("Cannot coerce value to an empty range: " + coerceAtMost + '.');
            }
            if (!floatRange.lessThanOrEquals(boxed, von) || floatRange.lessThanOrEquals(von, boxed)) {
                if (floatRange.lessThanOrEquals(start, boxed) && !floatRange.lessThanOrEquals(boxed, start)) {
                    intValue = start;
                } else {
                    intValue = boxed;
                }
            }
        } else if (coerceAtMost.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: "+coerceAtMost+'.');
        } else if (i3 < coerceIn) {
            intValue = coerceIn;
        } else if (i3 > coerceAtMost.getLast()) {
            intValue = coerceAtMost.getLast();
        } else {
            intValue = i3;
        }
        int intValue2 = intValue.intValue();
        // The fallback is the time the DateUtils calendar was created, not the parse time,
        // formatted by Date.toString.
        String valueOf = bundle.getString(
                "UPDATED_AT",
                this.calendarHolder.calendar.getTime().toString()
        );
        String string5 = bundle.getString("whatsNew");
        return factory.create$sdk_public_appupdate_release(
                j, str, str2, j2, str3, str4, j3,
                i, i2, intValue2, valueOf, string5 == null ? "" : string5
        );
    }
}
