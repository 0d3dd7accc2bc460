/*
 * Plain constants for font weight and style choices, with no values attached.
 */
package app.ui.typography;

public enum FontWeight {
  DEFAULT,
  LIGHT,
  REGULAR,
  EXTRA_BOLD,
  SEMI_BOLD,
  ITALIC
}
