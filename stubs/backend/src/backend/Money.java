package backend;

/**
 * Prices, fees, bank cards, bills and settlement (kzyisheng: moneyNew, modify, modifyNew, Fwzixun, Suoshuyinheng, Bdyinghengka, Thyinghengka, Bjyinghengka, billstatistics, billdetails).
 */
final class Money {

    private Money() {
    }

    /** Registers this area's handlers with {@link Server#on}. */
    static void register() {
    }
}
