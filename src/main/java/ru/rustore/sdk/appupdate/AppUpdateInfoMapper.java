/*
 * Converts the Bundle that the store service sends back into an AppUpdateInfo, reading every key
 * with a fallback so that no field comes out null. Missing strings become empty, missing numbers
 * become zero, and priority is clamped to 0..5. A missing update time falls back to a time string
 * from the injected DateUtils calendar. fromBundle needs a non-null Bundle, and the factory
 * assembles the result.
 */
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

    public final AppUpdateInfo fromBundle(Bundle bundle) {
        int zero = 0;
        Float floatZero = 0f;
        bundle.getClass();
        long applicationId = bundle.getLong("APPLICATION_ID", 0L);
        String appNameOrNull = bundle.getString("APP_NAME");
        String appName = appNameOrNull == null ? "" : appNameOrNull;
        String iconUrlOrNull = bundle.getString("ICON_URL");
        String iconUrl = iconUrlOrNull != null ? iconUrlOrNull : "";
        long fileSize = bundle.getLong("FILE_SIZE", 0L);
        String packageNameOrNull = bundle.getString("PACKAGE_NAME");
        String packageName = packageNameOrNull == null ? "" : packageNameOrNull;
        String availableVersionName = bundle.getString("AVAILABLE_VERSION_NAME");
        if (availableVersionName == null) {
            availableVersionName = "";
        }
        // The long key wins. If only AVAILABLE_VERSION_CODE=42 is present, the int is read as the
        // default and availableVersionCode is 42.
        long availableVersionCode = bundle.getLong("AVAILABLE_VERSION_CODE_LONG", bundle.getInt("AVAILABLE_VERSION_CODE"));
        // Status, availability and priority each read as 0 when their key is absent.
        int installStatus = bundle.getInt("INSTALL_STATUS", zero);
        int updateAvailability = bundle.getInt("UPDATE_AVAILABILITY", zero);
        int priority = bundle.getInt("UPDATE_PRIORITY", zero);
        // Priority is clamped to the range 0..5
        kotlin.ranges.IntRange priorityRange = new kotlin.ranges.IntRange(zero, 5);
        Number coercedPriority = floatZero;
        if ((Object) priorityRange instanceof kotlin.ranges.ClosedFloatingPointRange) {
            Integer boxed = priority;
            kotlin.ranges.ClosedFloatingPointRange floatRange = (kotlin.ranges.ClosedFloatingPointRange) (Object) priorityRange;
            float start = (Float) floatRange.getStart();
            if (!(0.0F <= start)) {
                throw new IllegalArgumentException("Cannot coerce value to an empty range: " + priorityRange + '.');
            }
            if (!floatRange.lessThanOrEquals(boxed, floatZero) || floatRange.lessThanOrEquals(floatZero, boxed)) {
                if (floatRange.lessThanOrEquals(start, boxed) && !floatRange.lessThanOrEquals(boxed, start)) {
                    coercedPriority = start;
                } else {
                    coercedPriority = boxed;
                }
            }
        } else if (priorityRange.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: "+priorityRange+'.');
        } else if (priority < zero) {
            coercedPriority = zero;
        } else if (priority > priorityRange.getLast()) {
            coercedPriority = priorityRange.getLast();
        } else {
            coercedPriority = priority;
        }
        int updatePriority = coercedPriority.intValue();
        // The fallback is Date.toString of the injected calendar, which holds the time set when
        // that DateUtils was built, not the time of this call. The string is built even when the
        // key exists.
        String updatedAt = bundle.getString(
                "UPDATED_AT",
                this.calendarHolder.calendar.getTime().toString()
        );
        // This key is lowercase, unlike the others. A missing value becomes an empty string in the
        // call below.
        String whatsNew = bundle.getString("whatsNew");
        // The arguments must follow the factory's parameter order. Size and version code go in as
        // longs, and priority goes in as the clamped int.
        return factory.create$sdk_public_appupdate_release(
                applicationId, appName, iconUrl, fileSize, packageName, availableVersionName, availableVersionCode,
                installStatus, updateAvailability, updatePriority, updatedAt, whatsNew == null ? "" : whatsNew
        );
    }
}
