/*
 * Holds static values that the framework's user assigns before use: a package name string and a
 * set of resource ids mirrored from the generated R class. check() throws IllegalStateException
 * naming the first checked field still at its unset value.
 */
package com.miletec.framework.gui;

/**
 * Set of global variables and R that must be initialized by users of framework
 */
public final class ProjectContext {

    public static String GAME_PACKAGE = null;

    /**
     * Seven fields are checked in this order, so when several are unset the message names the
     * earliest one.
     */
    public void check() {
        if (R.UNINITIALIZED == R.styleable.TouchableAreasView_appearance_speed)
            throw new IllegalStateException("R was not initialized (TouchableAreasView_appearance_speed)");

        if (R.UNINITIALIZED == R.styleable.TouchableAreasView_map)
            throw new IllegalStateException("R was not initialized (TouchableAreasView_map)");

        if (R.UNINITIALIZED == R.styleable.TouchableAreasView_appearance_type)
            throw new IllegalStateException("R was not initialized (TouchableAreasView_appearance_type)");

        if (null == R.styleable.TouchableAreasView)
            throw new IllegalStateException("R was not initialized (TouchableAreasView)");

        if (R.UNINITIALIZED == R.integer.scrolling_bounds_top)
            throw new IllegalStateException("R was not initialized (scrolling_bounds_top)");

        if (R.UNINITIALIZED == R.integer.scrolling_bounds_bottom)
            throw new IllegalStateException("R was not initialized (scrolling_bounds_bottom)");

        if (R.UNINITIALIZED == R.integer.milliseconds_on_button_vibration)
            throw new IllegalStateException("R was not initialized (milliseconds_on_button_vibration)");
    }

    public static final class R {

        /**
         * -1 marks an unset id; any assigned value other than -1 passes check.
         */
        private static final int UNINITIALIZED = -1;

        public static final class integer {
            // should be initialize externally
            public static int scrolling_bounds_top = UNINITIALIZED;
            public static int scrolling_bounds_bottom = UNINITIALIZED;
            public static int milliseconds_on_button_vibration = UNINITIALIZED;
        }

        public static final class styleable {
            // should be initialize externally
            public static int[] TouchableAreasView = null;
            public static int TouchableAreasView_map = UNINITIALIZED;
            public static int TouchableAreasView_appearance_type = UNINITIALIZED;
            public static int TouchableAreasView_appearance_speed = UNINITIALIZED;
            public static int TouchableAreasView_appearance_desired_width = UNINITIALIZED;
            public static int TouchableAreasView_appearance_desired_height = UNINITIALIZED;
        }
    }

}
