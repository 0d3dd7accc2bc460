/*
 * Enumerates two regions, where ordinal() gives 0 for US and 1 for EU.
 */
package app.settings;

public enum Region {
    US,
    EU
}
