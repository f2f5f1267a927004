package talvotia.familyphotoframe.Frag;

import talvotia.familyphotoframe.R;

/**
 * Collage_3_1 with the cells arranged by fragment_collage_3_6.
 */
public class Collage_3_6 extends Collage_3_1 {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collage_3_6;
    }
}
