/*
 * Holds fixed build metadata and prints it from the command line; getBuild derives a compact id by
 * reparsing the stored creation date string.
 */
package com.obroren.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Build Information for the entire package
public class JavaVersion
{
    /**
     * Must match the pattern in getBuildId, with English day and month names and a zone
     * abbreviation, or getBuild returns an empty string.
     */
    private static final String dateStr = "Fri Apr 24 09:08:43 PDT 2020";
    private static final String versionStr = "9.0.0";
    private static final String buildStr = "";
    private static final String builderStr = "builduser";
    private static final String buildsysStr = "Linux buildhost.example 2.6.32-696.20.1.el6.x86_64 #1 SMP Fri Jan 26 17:51:45 UTC 2018 x86_64 x86_64 x86_64 GNU/Linux";

    /**
     * The arguments are ignored; every value comes from the static fields.
     */
    public JavaVersion(String[] args) {
        // Constructor.
    }

     public String getDate() {
        return dateStr;
     }

     public String getVersion() {
        return versionStr;
     }


     public String getBuild() {
        return getBuildId();
     }

     public String getBuilder() {
        return builderStr;
     }

     public String getBuildsys() {
        return buildsysStr;
     }

     /**
     * Main method that prints the information inside the commandline.
     */
    public static void main(String[] args) {
        JavaVersion jv = new JavaVersion(args);
        System.out.println("Creation Date: " + jv.getDate());
        System.out.println("Version:       " + jv.getVersion());
        System.out.println("Build:         " + jv.getBuild());
        // Only "-v" as the first argument adds the builder and build-system lines.
        if (args.length > 0) {
            if (args[0].equals("-v") ) {
                System.out.println("Builder:       " + jv.getBuilder());
                System.out.println("BuildSystem:   " + jv.getBuildsys());
            }
        }
    }


	private static String getBuildId() {
		// Locale.ENGLISH lets the day and month names parse under any default locale.
		SimpleDateFormat osDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
		// Uses the JVM's default time zone, so the id gives the build instant in local time, not
		// necessarily the zone written in the string.
		SimpleDateFormat buildIdDateFormat= new SimpleDateFormat("yyyyMMdd_HHmmss");
		String id = "";

		try {
			Date buildDt = osDateFormat.parse(dateStr);
			id = buildIdDateFormat.format(buildDt);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}


}
