// Stand-in for Decoro's MaskFormatWatcher: a FormatWatcher over one mask.
package ru.tinkoff.decoro.watchers;

import ru.tinkoff.decoro.MaskImpl;

public class MaskFormatWatcher extends FormatWatcher {

    public MaskFormatWatcher(MaskImpl mask) {
        super(mask);
    }
}
