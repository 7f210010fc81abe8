package com.flask.floatingactionmenu;

public final class R
{
    private R()
    {
    }

    public static final class attr
    {
        public static final int fab_colorDisabled = 2130969021;
        public static final int fab_colorNormal = 2130969022;
        public static final int fab_colorPressed = 2130969023;
        public static final int fab_colorRipple = 2130969024;
        public static final int fab_defaultPressedColor = 2130969025;
        public static final int fab_fadingBackground = 2130969026;
        public static final int fab_fadingColor = 2130969027;
        public static final int fab_labelStyle = 2130969028;
        public static final int fab_labelText = 2130969029;
        public static final int fab_normal_icon = 2130969030;
        public static final int fab_shadow = 2130969031;
        public static final int fab_toggle_icon = 2130969032;
        public static final int fab_type = 2130969033;

        private attr()
        {
        }
    }

    public static final class color
    {
        public static final int inbox_fab;
        public static final int inbox_fab_pressed;

        private color()
        {
        }

        static 
        {
            inbox_fab = 2131099870;
            inbox_fab_pressed = 2131099871;
        }
    }

    public static final class dimen
    {
        public static final int fab_elevation_lollipop = 2131165500;
        public static final int fab_icon_size;
        public static final int fab_icon_size_mini;
        public static final int fab_label_margin;
        public static final int fab_margin = 2131165504;
        public static final int fab_scroll_threshold = 2131165505;
        public static final int fab_shadow_size;
        public static final int fab_size_mini;
        public static final int fab_size_normal;
        public static final int fab_stroke_size;

        private dimen()
        {
        }

        static 
        {
            fab_icon_size = 2131165501;
            fab_icon_size_mini = 2131165502;
            fab_label_margin = 2131165503;
            fab_shadow_size = 2131165506;
            fab_size_mini = 2131165507;
            fab_size_normal = 2131165508;
            fab_stroke_size = 2131165509;
        }
    }

    public static final class drawable
    {
        public static final int shadow;
        public static final int shadow_mini;

        private drawable()
        {
        }

        static 
        {
            shadow = 2131231572;
            shadow_mini = 2131231575;
        }
    }

    public static final class id
    {
        public static final int mini = 2131296953;
        public static final int normal = 2131297007;

        private id()
        {
        }
    }

    public static final class styleable
    {
        public static final int FloatingActionButton_backgroundTint = 0;
        public static final int FloatingActionButton_backgroundTintMode = 1;
        public static final int FloatingActionButton_borderWidth = 2;
        public static final int FloatingActionButton_elevation = 3;
        public static final int FloatingActionButton_ensureMinTouchTargetSize = 4;
        public static final int FloatingActionButton_fabCustomSize = 5;
        public static final int FloatingActionButton_fabSize = 6;
        public static final int FloatingActionButton_fab_colorDisabled;
        public static final int FloatingActionButton_fab_colorNormal;
        public static final int FloatingActionButton_fab_colorPressed;
        public static final int FloatingActionButton_fab_colorRipple = 10;
        public static final int FloatingActionButton_fab_defaultPressedColor;
        public static final int FloatingActionButton_fab_fadingBackground = 12;
        public static final int FloatingActionButton_fab_fadingColor;
        public static final int FloatingActionButton_fab_labelStyle;
        public static final int FloatingActionButton_fab_labelText;
        public static final int FloatingActionButton_fab_normal_icon;
        public static final int FloatingActionButton_fab_shadow = 17;
        public static final int FloatingActionButton_fab_toggle_icon;
        public static final int FloatingActionButton_fab_type;
        public static final int FloatingActionButton_hideMotionSpec = 20;
        public static final int FloatingActionButton_hoveredFocusedTranslationZ = 21;
        public static final int FloatingActionButton_maxImageSize = 22;
        public static final int FloatingActionButton_pressedTranslationZ = 23;
        public static final int FloatingActionButton_rippleColor = 24;
        public static final int FloatingActionButton_shapeAppearance = 25;
        public static final int FloatingActionButton_shapeAppearanceOverlay = 26;
        public static final int FloatingActionButton_showMotionSpec = 27;
        public static final int FloatingActionButton_useCompatPadding = 28;
        public static final int[] FloatingActionButton;

        private styleable()
        {
        }

        static 
        {
            FloatingActionButton_fab_colorDisabled = 7;
            FloatingActionButton_fab_colorNormal = 8;
            FloatingActionButton_fab_colorPressed = 9;
            FloatingActionButton_fab_defaultPressedColor = 11;
            FloatingActionButton_fab_fadingColor = 13;
            FloatingActionButton_fab_labelStyle = 14;
            FloatingActionButton_fab_labelText = 15;
            FloatingActionButton_fab_normal_icon = 16;
            FloatingActionButton_fab_toggle_icon = 18;
            FloatingActionButton_fab_type = 19;
            FloatingActionButton = (new int[] {
                2130968668, 2130968669, 2130968688, 2130968976, 2130968989, 2130969016, 2130969019, 2130969021, 2130969022, 2130969023,
                2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033,
                2130969099, 2130969111, 2130969302, 2130969400, 2130969426, 2130969463, 2130969466, 2130969473, 2130969708
            });
        }
    }
}
