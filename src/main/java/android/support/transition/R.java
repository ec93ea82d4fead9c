package android.support.transition;

public final class R {
    public static final class id {
        public static final int ghost_view = 2131296553;
        public static final int parent_matrix = 2131296761;
        public static final int save_non_transition_alpha = 2131296847;

        public static final int action_container = 2131296274;
        public static final int action_divider = 2131296276;
        public static final int action_image = 2131296277;
        public static final int action_text = 2131296284;
        public static final int actions = 2131296285;
        public static final int async = 2131296359;
        public static final int blocking = 2131296371;
        public static final int chronometer = 2131296434;
        public static final int forever = 2131296550;
        public static final int icon = 2131296567;
        public static final int icon_group = 2131296568;
        public static final int info = 2131296571;
        public static final int italic = 2131296573;
        public static final int line1 = 2131296645;
        public static final int line3 = 2131296646;
        public static final int normal = 2131296742;
        public static final int notification_background = 2131296750;
        public static final int notification_main_column = 2131296751;
        public static final int notification_main_column_container = 2131296752;
        public static final int right_icon = 2131296812;
        public static final int right_side = 2131296813;
        public static final int save_image_matrix = 2131296846;
        public static final int save_scale_type = 2131296851;
        public static final int tag_transition_group = 2131296938;
        public static final int text = 2131296944;
        public static final int text2 = 2131296946;
        public static final int time = 2131296957;
        public static final int title = 2131296958;
        public static final int transition_position = 2131296969;
        public static final int transition_transform = 2131296971;
        public static final int transition_current_scene = 2131296967;
        public static final int transition_layout_save = 2131296968;
        public static final int transition_scene_layoutid_cache = 2131296970;
    }
}
