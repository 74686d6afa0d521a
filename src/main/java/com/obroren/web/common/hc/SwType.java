/*
 * Defines a closed set of switch types, each a shared SwType object wrapping an int code.
 * getInstance turns a code into its shared object, and toString turns an object back into a
 * display name, so the two switches over the same codes must be kept in step when a type is added.
 * The constructor is private, so the static fields are the only instances and callers can compare
 * types with ==, as HardwareCapabilityImpl does. Codes without a case in getInstance come back as
 * UNKNOWN after a message on standard error.
 */
package com.obroren.web.common.hc;

public  class SwType {

    /**
     * The raw code, fixed at construction; getType returns it and toString switches on it.
     */
    private final int type;

    /* Switch type enums */
    public static final int SWTYPE_UNKNOWN = -1;
    /**
     * Codes are not contiguous: 19, 20, 23 to 25, 30, 31 and others have no constant, and
     * getInstance maps each such gap to UNKNOWN.
     */
    public static final int SWTYPE_SILKWORM_EXPRESS = 0;
    public static final int SWTYPE_SILKWORM = 1;
    public static final int SWTYPE_COCOON_SR = 2;
    public static final int SWTYPE_COCOON_JR = 3;
    public static final int SWTYPE_ECLIPSE = 4;
    public static final int SWTYPE_MIDAS = 5;
    public static final int SWTYPE_EINSTEIN = 6;
    public static final int SWTYPE_SPIDER = 7;
    public static final int SWTYPE_REDHEAD = 8;
    public static final int SWTYPE_CYLON = 9;
    /**
     * ULYSSES, METEOR and SATURN are the types HardwareCapabilityImpl treats as chassis based.
     */
    public static final int SWTYPE_ULYSSES = 10;
    public static final int SWTYPE_WARP = 11;
    public static final int SWTYPE_TERMINATOR = 12;
    public static final int SWTYPE_SPARROW = 13;
    public static final int SWTYPE_NIGHTHAWK = 14;
    public static final int SWTYPE_SPIDERII = 15;
    public static final int SWTYPE_MOJO = 16;
    public static final int SWTYPE_CENTURION = 17;
    public static final int SWTYPE_BLADERUNNER = 18;
    public static final int SWTYPE_METEOR = 21;
    public static final int SWTYPE_BLAZER = 22;
    public static final int SWTYPE_DAZZLER = 26;
    public static final int SWTYPE_DAZZLERJR = 27;
    public static final int SWTYPE_HAMPTON = 28;
    public static final int SWTYPE_ICECUBE = 29;

    public static final int SWTYPE_PULSAR = 32;
    /**
     * PULSAR2's code 58 sits apart from PULSAR's 32; cases match on value, so the order of the
     * constants in the file has no effect.
     */
    public static final int SWTYPE_PULSAR2 = 58;
    public static final int SWTYPE_GLACIER = 33;
    public static final int SWTYPE_STEALTH = 34;
    public static final int SWTYPE_BLAZER2 = 37;
    public static final int SWTYPE_MARS = 38;
    public static final int SWTYPE_SPRINT = 46;
    public static final int SWTYPE_SABRE = 55;

    public static final int SWTYPE_FRONT_PHANTOM = 40;
    public static final int SWTYPE_XLATE_PHANTOM = 41;
    public static final int SWTYPE_SATURN = 42;
    public static final int SWTYPE_BRADLEY = 43;
    public static final int SWTYPE_VIKING = 44;

    public static final int SWTYPE_GLACIER2 = 45;

    public static final int SWTYPE_DRAGON = 51;

    /* End of switch type enums */
    public static final SwType UNKNOWN = new SwType(SWTYPE_UNKNOWN);
    /**
     * One shared object per code; every comparison against these fields relies on getInstance
     * returning the very same objects.
     */
    public static final SwType SILKWORM_EXPRESS = new SwType(SWTYPE_SILKWORM_EXPRESS);
    public static final SwType SILKWORM = new SwType(SWTYPE_SILKWORM);
    public static final SwType COCOON_SR = new SwType(SWTYPE_COCOON_SR);
    public static final SwType COCOON_JR = new SwType(SWTYPE_COCOON_JR);
    public static final SwType ECLIPSE = new SwType(SWTYPE_ECLIPSE);
    public static final SwType MIDAS = new SwType(SWTYPE_MIDAS);
    public static final SwType EINSTEIN = new SwType(SWTYPE_EINSTEIN);
    public static final SwType SPIDER = new SwType(SWTYPE_SPIDER);
    public static final SwType REDHEAD = new SwType(SWTYPE_REDHEAD);
    public static final SwType CYLON = new SwType(SWTYPE_CYLON);
    public static final SwType ULYSSES = new SwType(SWTYPE_ULYSSES);
    public static final SwType WARP = new SwType(SWTYPE_WARP);
    public static final SwType TERMINATOR = new SwType(SWTYPE_TERMINATOR);
    public static final SwType SPARROW = new SwType(SWTYPE_SPARROW);
    public static final SwType NIGHTHAWK = new SwType(SWTYPE_NIGHTHAWK);
    public static final SwType SPIDERII = new SwType(SWTYPE_SPIDERII);
    public static final SwType MOJO = new SwType(SWTYPE_MOJO);
    public static final SwType CENTURION = new SwType(SWTYPE_CENTURION);
    public static final SwType BLADERUNNER = new SwType(SWTYPE_BLADERUNNER);
    public static final SwType METEOR = new SwType(SWTYPE_METEOR);
    public static final SwType MARS = new SwType(SWTYPE_MARS);
    public static final SwType BLAZER = new SwType(SWTYPE_BLAZER);
    public static final SwType BLAZER2 = new SwType(SWTYPE_BLAZER2);
    public static final SwType PULSAR = new SwType(SWTYPE_PULSAR);
    public static final SwType PULSAR2 = new SwType(SWTYPE_PULSAR2);
    public static final SwType GLACIER = new SwType(SWTYPE_GLACIER);
    public static final SwType STEALTH = new SwType(SWTYPE_STEALTH);
    public static final SwType DAZZLER = new SwType(SWTYPE_DAZZLER);
    public static final SwType DAZZLERJR = new SwType(SWTYPE_DAZZLERJR);
    public static final SwType HAMPTON = new SwType(SWTYPE_HAMPTON);
    public static final SwType ICECUBE = new SwType(SWTYPE_ICECUBE);
    public static final SwType SPRINT = new SwType(SWTYPE_SPRINT);
    public static final SwType SABRE = new SwType(SWTYPE_SABRE);

    public static final SwType FRONT_PHANTOM = new SwType(SWTYPE_FRONT_PHANTOM);
    public static final SwType XLATE_PHANTOM = new SwType(SWTYPE_XLATE_PHANTOM);
    public static final SwType SATURN = new SwType(SWTYPE_SATURN);
    public static final SwType VIKING = new SwType(SWTYPE_VIKING);
    public static final SwType BRADLEY = new SwType(SWTYPE_BRADLEY);

    public static final SwType GLACIER2 = new SwType(SWTYPE_GLACIER2);
    public static final SwType DRAGON = new SwType(SWTYPE_DRAGON);


    /**
     * Private so no second object with the same code can exist; SwType keeps Object's identity
     * equals, so a second instance would compare unequal even with an equal code.
     */
    private SwType(int type) {
        this.type = type;
    }

    /**
     * Example: ULYSSES gives 10, and getInstance(10) returns ULYSSES itself, so a code round-trips
     * to the same object.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Lookup by code; the case order loosely follows the constants and can change freely, since a
     * switch matches on value.
     */
    public static SwType getInstance(int t) {
        switch (t) {
        // SWTYPE_UNKNOWN has no case here, so getInstance(-1) still returns UNKNOWN, but through
        // the default branch and with its message.
        case SWTYPE_SILKWORM_EXPRESS:
            return SILKWORM_EXPRESS;
        case SWTYPE_SILKWORM:
            return SILKWORM;
        case SWTYPE_COCOON_SR:
            return COCOON_SR;
        case SWTYPE_COCOON_JR:
            return COCOON_JR;
        case SWTYPE_ECLIPSE:
            return ECLIPSE;
        case SWTYPE_MIDAS:
            return MIDAS;
        case SWTYPE_EINSTEIN:
            return EINSTEIN;
        case SWTYPE_SPIDER:
            return SPIDER;
        case SWTYPE_REDHEAD:
            return REDHEAD;
        case SWTYPE_CYLON:
            return CYLON;
        case SWTYPE_ULYSSES:
            return ULYSSES;
        case SWTYPE_WARP:
            return WARP;
        case SWTYPE_NIGHTHAWK:
            return NIGHTHAWK;
        case SWTYPE_TERMINATOR:
            return TERMINATOR;
        case SWTYPE_SPARROW:
            return SPARROW;
        case SWTYPE_SPIDERII:
            return SPIDERII;
        case SWTYPE_MOJO:
            return MOJO;
        case SWTYPE_CENTURION:
            return CENTURION;
        case SWTYPE_BLADERUNNER:
            return BLADERUNNER;
        case SWTYPE_METEOR:
            return METEOR;
        case SWTYPE_MARS:
            return MARS;
        case SWTYPE_BLAZER:
            return BLAZER;
        case SWTYPE_BLAZER2:
            return BLAZER2;
        case SWTYPE_PULSAR:
            return PULSAR;
        case SWTYPE_PULSAR2:
            return PULSAR2;
        case SWTYPE_GLACIER:
            return GLACIER;
        case SWTYPE_STEALTH:
            return STEALTH;
        case SWTYPE_DAZZLER:
            return DAZZLER;
        case SWTYPE_DAZZLERJR:
            return DAZZLERJR;
        case SWTYPE_HAMPTON:
            return HAMPTON;
        case SWTYPE_ICECUBE:
            return ICECUBE;
        case SWTYPE_SPRINT:
            return SPRINT;
        case SWTYPE_SABRE:
            return SABRE;
        case SWTYPE_FRONT_PHANTOM:
            return FRONT_PHANTOM;
        case SWTYPE_XLATE_PHANTOM:
            return XLATE_PHANTOM;
        case SWTYPE_SATURN:
            return SATURN;
        case SWTYPE_BRADLEY:
            return BRADLEY;
        case SWTYPE_VIKING:
            return VIKING;
        case SWTYPE_GLACIER2:
            return GLACIER2;
        case SWTYPE_DRAGON:
            return DRAGON;
        default:
            // Covers every code without a case, e.g. 19 or -1; the message goes to standard error
            // and the shared UNKNOWN is returned rather than null.
            System.err.println("UNKNOWN type: " + t);
            return UNKNOWN;
        }
    }

    /**
     * Display names mostly equal the field names; the two phantom types are the exceptions.
     */
    public String toString() {
        switch (type) {
        // Unlike getInstance, this switch has a case for the UNKNOWN code -1.
        case SWTYPE_UNKNOWN:
            return "UNKNOWN";
        case SWTYPE_SILKWORM_EXPRESS:
            return "SILKWORM_EXPRESS";
        case SWTYPE_SILKWORM:
            return "SILKWORM";
        case SWTYPE_COCOON_SR:
            return "COCOON_SR";
        case SWTYPE_COCOON_JR:
            return "COCOON_JR";
        case SWTYPE_ECLIPSE:
            return "ECLIPSE";
        case SWTYPE_MIDAS:
            return "MIDAS";
        case SWTYPE_EINSTEIN:
            return "EINSTEIN";
        case SWTYPE_SPIDER:
            return "SPIDER";
        case SWTYPE_REDHEAD:
            return "REDHEAD";
        case SWTYPE_CYLON:
            return "CYLON";
        case SWTYPE_ULYSSES:
            return "ULYSSES";
        case SWTYPE_WARP:
            return "WARP";
        case SWTYPE_NIGHTHAWK:
            return "NIGHTHAWK";
        case SWTYPE_TERMINATOR:
            return "TERMINATOR";
        case SWTYPE_SPARROW:
            return "SPARROW";
        case SWTYPE_SPIDERII:
            return "SPIDERII";
        case SWTYPE_MOJO:
            return "MOJO";
        case SWTYPE_CENTURION:
            return "CENTURION";
        case SWTYPE_BLADERUNNER:
            return "BLADERUNNER";
        case SWTYPE_METEOR:
            return "METEOR";
        case SWTYPE_MARS:
            return "MARS";
        case SWTYPE_BLAZER:
            return "BLAZER";
        case SWTYPE_BLAZER2:
            return "BLAZER2";
        case SWTYPE_PULSAR:
            return "PULSAR";
        case SWTYPE_PULSAR2:
            return "PULSAR2";
        case SWTYPE_GLACIER:
            return "GLACIER";
        case SWTYPE_STEALTH:
            return "STEALTH";
        case SWTYPE_DAZZLER:
            return "DAZZLER";
        case SWTYPE_DAZZLERJR:
            return "DAZZLERJR";
        case SWTYPE_HAMPTON:
            return "HAMPTON";
        case SWTYPE_ICECUBE:
            return "ICECUBE";
        case SWTYPE_SPRINT:
            return "SPRINT";
        case SWTYPE_SABRE:
            return "SABRE";
        // The display name has a space where the field name FRONT_PHANTOM has an underscore.
        case SWTYPE_FRONT_PHANTOM:
            return "FRONT PHANTOM";
        // XLATE in the field name is spelled out as TRANSLATE in the display name.
        case SWTYPE_XLATE_PHANTOM:
            return "TRANSLATE PHANTOM";
        case SWTYPE_SATURN:
            return "SATURN";
        case SWTYPE_BRADLEY:
            return "BRADLEY";
        case SWTYPE_VIKING:
            return "VIKING";
        case SWTYPE_GLACIER2:
            return "GLACIER2";
        case SWTYPE_DRAGON:
            return "DRAGON";
        default:
            return "UNKNOWN";
        }
    }
}
