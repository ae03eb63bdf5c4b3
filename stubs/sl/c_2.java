// Stand-in for the input-mask library's MaskFormatWatcher (R8 name sl.c): a FormatWatcher over one mask.
package sl;

import pl.d_2;

public class c_2 extends b_2 {

    public c_2(d_2 mask) {
        super(mask);
    }
}
