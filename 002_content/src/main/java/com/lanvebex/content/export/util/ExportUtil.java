/*
 * Static helpers that turn keys and raw attribute values into display text for the export.
 * Resource lookups fall back to the name they were given when the text is empty or the lookup
 * throws. dateFormatter falls back to its input, so a failed lookup or parse shows the raw value
 * instead of raising an error.
 */
package com.lanvebex.content.export.util;

import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkUtil;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.Date;
import java.util.Locale;

import matrix.db.Context;
import matrix.util.StringList;

public class ExportUtil {

    /**
     * Builds "emxFramework.<bundle>.<name>" with spaces in the name turned into underscores, so
     * bundle "Type" and name "Part Number" give "emxFramework.Type.Part_Number". The plain name is
     * returned when the lookup is empty, echoes the key, or throws.
     */
    public static String getMXI18NString(final Context context, final String sBundle, final String strPropertyName) {
        final String cStringResFileId = "emxFramework";
        final String propertyKey = cStringResFileId + "." + sBundle + "." + strPropertyName.replace(' ', '_');
        try {
            String sValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                    propertyKey);
            if (ContentCommonUtilities.isNotNullAndNotEmpty(sValue) && !sValue.equalsIgnoreCase(propertyKey)) {
                return sValue;
            } else {
                return strPropertyName;
            }
        } catch (Exception e) {
            return strPropertyName;
        }
    }

    /**
     * For example, "Part" gives "XP_Part_Ext".
     */
    public static String getInterfaceForType(final String type) {
        return "XP_" + type + "_Ext";
    }

    /**
     * Any failure, including a null attValue, returns attValue unchanged.
     */
    public static String dateFormatter(String attValue, String dateFormat, int timeZone, Locale locale) {
        SimpleDateFormat simpleDFormat;
        try {
            String formattedDateVal = attValue;
            simpleDFormat = new SimpleDateFormat(dateFormat, locale);

            // Rewrites the "@" and ":GMT" form as ISO text: "/" becomes "-", "@" becomes "T" and
            // ":GMT" becomes "Z".
            if (attValue.indexOf("@") > -1 && attValue.indexOf(":GMT") > -1) {
                formattedDateVal = formattedDateVal.replace("@", "T");
                formattedDateVal = formattedDateVal.replace("/", "-");
                formattedDateVal = formattedDateVal.replace(":GMT", "Z");
            }

            if (formattedDateVal.indexOf("T") > -1 && formattedDateVal.indexOf("Z") > -1) {
                boolean isSeconds = false;
                // A zero seconds value is bumped to 01 so the formatted output keeps its seconds, then restored below
                if (dateFormat.contains(":ss") && formattedDateVal.contains("00Z")) {
                    formattedDateVal = formattedDateVal.replace("00Z", "01Z");
                    isSeconds = true;
                }
                OffsetDateTime dateTime = OffsetDateTime.parse(formattedDateVal);
                // Shifts by whole hours from the difference between timeZone and the server's own
                // offset at that date. The leftover minutes are subtracted just below.
                int serverOffset = Date.from(dateTime.toInstant()).getTimezoneOffset();
                // Example with a server offset of 0 and timeZone -330: -330 / -60 truncates to 5
                // hours, and -330 % 60 is -30. That adds 30 minutes below, for 5 h 30 min in all.
                Date date = Date.from(dateTime.plusHours((timeZone - serverOffset) / -60).toInstant());
                long dateTimeObj = date.getTime();
                double partOfHour = (timeZone - serverOffset) % 60;
                if (partOfHour != 0) {
                    dateTimeObj += -(partOfHour * 60 * 1000);
                    date = new Date(dateTimeObj);
                }
                formattedDateVal = simpleDFormat.format(date);
                if (isSeconds) {
                    // The first space-separated token is copied as it is; only later tokens get
                    // the seconds restored.
                    StringList lst = FrameworkUtil.splitString(formattedDateVal, " ");
                    for (int i = 0; i < lst.size(); i++) {
                        if (i == 0) {
                            formattedDateVal = lst.get(i);
                        } else if (lst.get(i).contains(":")) {
                            // Only the time, the space-separated part holding ':', has its trailing
                            // "01" turned back into "00".
                            formattedDateVal = formattedDateVal + " " + lst.get(i).replaceAll("01$", "00");
                        } else {
                            formattedDateVal = formattedDateVal + " " + lst.get(i);
                        }
                    }
                }
            } else {
                // Text without both T and Z is parsed by the Date(String) constructor. Text it
                // cannot parse goes to the catch and is returned as given.
                formattedDateVal = simpleDFormat.format(new Date(formattedDateVal));
            }
            return formattedDateVal;
        } catch (Exception e) {
            return attValue;
        }
    }

    /**
     * Looks up propertyName in the XEngineer resources and returns the name itself if the lookup
     * throws.
     */
    public static String getDisplayPropertyValue(Context context, final String propertyName) {
        try {

            return ContentCommonUtilities.createNlsMsg(context, null, null, "XEngineer", propertyName);
        } catch (Exception e) {
            return propertyName;
        }
    }

}
