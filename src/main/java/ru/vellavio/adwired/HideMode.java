/*
 * Enumerates how a banner may be hidden: never, automatically, or by a button.
 */
package ru.vellavio.adwired;

enum HideMode {
	NON_HIDING,
	AUTO,
	BY_BUTTON
}
