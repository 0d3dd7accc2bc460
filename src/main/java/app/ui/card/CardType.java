/*
 * Lists the card kinds, each with a fixed integer code.
 */
package app.ui.card;

public enum CardType {
    RECOMMENDED(0x00),
    LIVE(0x01),
    TRANSACTIONAL(0x02),
    PROMOTIONS(0x03),
    CONTENTS(0x04),
    EMPTY(0x05),
    SEPARATION(0x06),
    RELATED_CONTENT(0x07);

    public final int value;

    CardType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Scans every constant; any unmatched code falls back to EMPTY.
     */
    public static CardType fromInt(int value) {
        for (CardType type : CardType.values()  ) {
            if (type.value() == value) {
                return type;
            }
        }
        return CardType.EMPTY;
    }
}
