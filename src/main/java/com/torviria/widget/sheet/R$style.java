/*
 * Constant integer ids for the two bottom-sheet dialog styles.
 */
package com.torviria.widget.sheet;

public final class R$style {
    public static final int BottomSheetDialog = 0x7f1100aa;
    public static final int BottomSheetDialogFloating = 0x7f1100ab;

    private R$style() {
    }
}
