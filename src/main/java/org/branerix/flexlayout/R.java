package org.branerix.flexlayout;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int align_content = 2130968625;

        public static final int align_item = 2130968626;

        public static final int col_gap = 2130968789;

        public static final int justify_content = 2130969025;

        public static final int orientation = 2130969214;

        public static final int row_gap = 2130969269;

        private attr() {
        }
    }

    public static final class id {

        public static final int center = 2131296415;

        public static final int end = 2131296540;


        public static final int horizontal = 2131296636;


        public static final int space_around = 2131296918;


        public static final int space_between = 2131296919;


        public static final int start = 2131296937;

        public static final int vertical = 2131297075;

        private id() {
        }
    }


    public static final class string {


        public static final int app_name = 2131820610;

        private string() {
        }
    }


    public static final class styleable {


        public static final int[] FlexLayout = new int[]{R.attr.align_content, R.attr.align_item, R.attr.col_gap, R.attr.justify_content, R.attr.row_gap};

        public static final int FlexLayout_align_content = 0;

        public static final int FlexLayout_align_item = 1;

        public static final int FlexLayout_col_gap = 2;


        public static final int FlexLayout_justify_content = 3;

        public static final int FlexLayout_row_gap = 4;

        private styleable() {
        }
    }
}
