package com.rd.pageindicatorview;

public final class R {
    public R() {
    }

    public static final class id {
        public static final int color = 2131296326;
        public static final int drop = 2131296374;
        public static final int fill = 2131296398;
        public static final int horizontal = 2131296420;
        public static final int none = 2131296478;
        public static final int off = 2131296484;
        public static final int on = 2131296487;
        public static final int scale = 2131296567;
        public static final int slide = 2131296608;
        public static final int swap = 2131296637;
        public static final int thinWorm = 2131296651;
        public static final int vertical = 2131296676;
        public static final int worm = 2131296699;
        public static final int auto = 2131296289;

        public id() {
        }
    }

    public static final class attr {
        public static final int piv_orientation = 2130968830;
        public static final int piv_animationDuration = 2130968824;
        public static final int piv_autoVisibility = 2130968826;
        public static final int piv_dynamicCount = 2130968828;
        public static final int piv_rtl_mode = 2130968833;
        public static final int piv_selectedColor = 2130968836;
        public static final int piv_strokeWidth = 2130968837;
        public static final int piv_animationType = 2130968825;
        public static final int piv_count = 2130968827;
        public static final int piv_interactiveAnimation = 2130968829;
        public static final int piv_scaleFactor = 2130968834;
        public static final int piv_select = 2130968835;
        public static final int piv_unselectedColor = 2130968838;
        public static final int piv_padding = 2130968831;
        public static final int piv_radius = 2130968832;
        public static final int piv_viewPager = 2130968839;

        public attr() {
        }
    }

    public static final class styleable {
        public static final int PageIndicatorView_piv_viewPager;
        public static final int PageIndicatorView_piv_select;
        public static final int PageIndicatorView_piv_animationType;
        public static final int PageIndicatorView_piv_radius;
        public static final int PageIndicatorView_piv_dynamicCount;
        public static final int[] PageIndicatorView;
        public static final int PageIndicatorView_piv_orientation;
        public static final int PageIndicatorView_piv_padding;
        public static final int PageIndicatorView_piv_strokeWidth;
        public static final int PageIndicatorView_piv_autoVisibility;
        public static final int PageIndicatorView_piv_interactiveAnimation;
        public static final int PageIndicatorView_piv_unselectedColor;
        public static final int PageIndicatorView_piv_count;
        public static final int PageIndicatorView_piv_scaleFactor;
        public static final int PageIndicatorView_piv_rtl_mode;
        public static final int PageIndicatorView_piv_animationDuration;
        public static final int PageIndicatorView_piv_selectedColor;

        public styleable() {
        }

        static {
            PageIndicatorView_piv_animationDuration = 0;
            PageIndicatorView_piv_animationType = 1;
            PageIndicatorView_piv_autoVisibility = 2;
            PageIndicatorView_piv_count = 3;
            PageIndicatorView_piv_dynamicCount = 4;
            PageIndicatorView_piv_interactiveAnimation = 5;
            PageIndicatorView_piv_orientation = 6;
            PageIndicatorView_piv_padding = 7;
            PageIndicatorView_piv_radius = 8;
            PageIndicatorView_piv_rtl_mode = 9;
            PageIndicatorView_piv_scaleFactor = 10;
            PageIndicatorView_piv_select = 11;
            PageIndicatorView_piv_selectedColor = 12;
            PageIndicatorView_piv_strokeWidth = 13;
            PageIndicatorView_piv_unselectedColor = 14;
            PageIndicatorView_piv_viewPager = 15;
            PageIndicatorView = new int[]{2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839};
        }
    }
}
